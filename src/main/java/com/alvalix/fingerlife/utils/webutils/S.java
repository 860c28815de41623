package com.alvalix.fingerlife.utils.webutils;

/**
 * String helpers for text that comes back from the server.
 */
public class S {

    /**
     * Article bodies arrive HTML-escaped (&lt;p&gt;...); this gives the markup back so a WebView
     * renders it. null gives "".
     */
    public static String getStr(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&nbsp;", " ")
                .replace("&amp;", "&");
    }
}
