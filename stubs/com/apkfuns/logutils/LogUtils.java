/* Stand-in for the LogUtils library (not served by any registry): only the members this app calls. */
package com.apkfuns.logutils;

import android.util.Log;

/**
 * Logging helper: writes through android.util.Log with the calling class's simple name as tag.
 * A message with extra arguments is formatted when it holds a format specifier, otherwise the
 * parts are joined with spaces (so d(tag, text) logs "tag text").
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void d(Object msg) {
        Log.d(callerTag(), String.valueOf(msg));
    }

    public static void d(String msg, Object... args) {
        Log.d(callerTag(), build(msg, args));
    }

    public static void i(Object msg) {
        Log.i(callerTag(), String.valueOf(msg));
    }

    public static void i(String msg, Object... args) {
        Log.i(callerTag(), build(msg, args));
    }

    public static void e(Object msg) {
        Log.e(callerTag(), String.valueOf(msg));
    }

    public static void e(String msg, Object... args) {
        Log.e(callerTag(), build(msg, args));
    }

    private static String build(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        if (msg != null && msg.matches("(?s).*%[-#+ 0,(]*\\d*(\\.\\d+)?[sdfxXcbeEgGoh%n].*")) {
            try {
                return String.format(msg, args);
            } catch (RuntimeException ignored) {
                // not a usable format: fall back to joining
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            if (!cls.equals(LogUtils.class.getName())) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                if (inner > 0) {
                    simple = simple.substring(0, inner);
                }
                return simple.length() > 23 ? simple.substring(0, 23) : simple;
            }
        }
        return "LogUtils";
    }
}
