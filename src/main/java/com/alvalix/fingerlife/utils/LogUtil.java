package com.alvalix.fingerlife.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a JSON reply indented, one line per log entry, between two rules.
 */
public class LogUtil {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * @param tag        log tag
     * @param msg        the JSON text (an object or an array; anything else is logged as it is)
     * @param headString printed above the JSON
     */
    public static void printJson(String tag, String msg, String headString) {
        if (!LLog.DEBUG) {
            return;
        }
        String message;
        try {
            String trimmed = msg == null ? "" : msg.trim();
            if (trimmed.startsWith("{")) {
                message = new JSONObject(trimmed).toString(4);
            } else if (trimmed.startsWith("[")) {
                message = new JSONArray(trimmed).toString(4);
            } else {
                message = msg;
            }
        } catch (JSONException e) {
            message = msg;
        }
        printLine(tag, true);
        message = (headString == null ? "" : headString) + LINE_SEPARATOR + message;
        String[] lines = message.split(LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "║ " + line);
        }
        printLine(tag, false);
    }

    private static void printLine(String tag, boolean isTop) {
        if (isTop) {
            Log.d(tag, "╔═══════════════════════════════════════════════════════════════════════════════════════");
        } else {
            Log.d(tag, "╚═══════════════════════════════════════════════════════════════════════════════════════");
        }
    }
}
