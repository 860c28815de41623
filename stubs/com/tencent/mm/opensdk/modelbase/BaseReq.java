/* Stand-in for the WeChat Open SDK (not served by any registry): only the members this app calls. */
package com.tencent.mm.opensdk.modelbase;

/** A request to WeChat. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
