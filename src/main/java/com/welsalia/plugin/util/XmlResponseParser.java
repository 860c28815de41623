/*
 * Reads a merchant request document with Android's pull parser and copies each leaf element's text
 * into a new MerchantRequest. parseMerchantRequest walks the events once: the first start tag must
 * be the root, the request and trade wrappers are stepped into, and every other start tag has its
 * text read and handed to setField, which matches the tag name to a setter. Depth is not checked
 * below the root, so a leaf is accepted wherever it sits.
 */
package com.welsalia.plugin.util;

import android.util.Xml;

import com.welsalia.plugin.model.MerchantRequest;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析商家请求报文：&lt;welsalia&gt;&lt;request&gt;&lt;merchant_code/&gt;...&lt;trade&gt;&lt;order_no/&gt;...&lt;/trade&gt;&lt;/request&gt;&lt;/welsalia&gt;。
 */
public final class XmlResponseParser {

    private XmlResponseParser() {
    }

    public static MerchantRequest parseMerchantRequest(InputStream input) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(input, "UTF-8");
        MerchantRequest request = new MerchantRequest();
        boolean rootSeen = false;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (!rootSeen) {
                    if (!"welsalia".equals(name)) {
                        throw new IllegalArgumentException("root element is " + name);
                    }
                    rootSeen = true;
                } else if (!"request".equals(name) && !"trade".equals(name)) {
                    // nextText returns the element's text and leaves the parser on its end tag,
                    // which the following next() moves past; it fails on an element that has child
                    // elements, so the two wrappers are left out here.
                    setField(request, name, parser.nextText());
                }
            }
            event = parser.next();
        }
        // Reached by a document that has no start tag at all.
        if (!rootSeen) {
            throw new IllegalArgumentException("empty request");
        }
        return request;
    }

    private static void setField(MerchantRequest request, String name, String value) {
        // Text is trimmed, so <order_no> 123 </order_no> stores "123"; an unknown tag matches no
        // branch and is dropped, and a repeated tag overwrites the earlier value.
        String text = value == null ? null : value.trim();
        if ("merchant_code".equals(name)) {
            request.setMerchantCode(text);
        } else if ("notify_url".equals(name)) {
            request.setNotifyUrl(text);
        } else if ("interface_version".equals(name)) {
            request.setInterfaceVersion(text);
        } else if ("sign_type".equals(name)) {
            request.setSignType(text);
        } else if ("sign".equals(name)) {
            request.setSign(text);
        } else if ("order_no".equals(name)) {
            request.setOrderNo(text);
        } else if ("order_time".equals(name)) {
            request.setOrderTime(text);
        } else if ("order_amount".equals(name)) {
            request.setOrderAmount(text);
        } else if ("product_name".equals(name)) {
            request.setProductName(text);
        } else if ("redo_flag".equals(name)) {
            request.setRedoFlag(text);
        } else if ("product_code".equals(name)) {
            request.setProductCode(text);
        } else if ("product_num".equals(name)) {
            request.setProductNum(text);
        } else if ("product_desc".equals(name)) {
            request.setProductDesc(text);
        } else if ("extra_return_param".equals(name)) {
            request.setExtraReturnParam(text);
        }
    }
}
