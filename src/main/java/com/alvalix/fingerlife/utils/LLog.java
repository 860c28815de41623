package com.alvalix.fingerlife.utils;

import android.util.Log;

/**
 * The app's log calls, in one place so they can be switched off: with DEBUG false nothing is
 * written.
 */
public class LLog {

    public static boolean DEBUG = true;

    private static final String DEFAULT_TAG = "fingerlife";

    private static String tag(String tag) {
        return (tag == null || tag.length() == 0) ? DEFAULT_TAG : tag;
    }

    private static String msg(Object msg) {
        return String.valueOf(msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag(tag), msg(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag(tag), msg(msg));
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag(tag), msg(msg));
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag(tag), msg(msg));
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }
}
