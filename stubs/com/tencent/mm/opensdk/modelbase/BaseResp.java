/* Stand-in for the WeChat Open SDK (not served by any registry): only the members this app calls. */
package com.tencent.mm.opensdk.modelbase;

/** WeChat's answer to a request, delivered to the app's wxapi entry activity. */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
