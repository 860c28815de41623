/* Stand-in for the WeChat Open SDK (not served by any registry): only the members this app calls. */
package com.tencent.mm.opensdk.modelmsg;

/** A shared web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {
    }

    public WXWebpageObject(String url) {
        this.webpageUrl = url;
    }
}
