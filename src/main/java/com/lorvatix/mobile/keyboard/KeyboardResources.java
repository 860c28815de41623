/*
 * Maps numeric key ids from the keyboard views to the characters they type, and holds the
 * classpath paths of the keyboard images. keyCodeToString is the only public method. Ids 991 to
 * 1000 become the digits 0 to 9, and ids 1001 to 1026 index the three letter rows in QWERTY order.
 * Letters come back in upper or lower case depending on the shift flag.
 */
package com.lorvatix.mobile.keyboard;

import android.annotation.SuppressLint;

import java.util.Locale;

public final class KeyboardResources {
    /**
     * Rows hold uppercase letters in on-screen order; id 1001 selects index 0 of this row, so 1001
     * gives 'Q' and 1010 gives 'P'.
     */
    public static final char[] QWERTY_ROW = { 'Q', 'W', 'E', 'R', 'T', 'Y', 'U', 'I', 'O', 'P' };
    /**
     * Selected by ids 1011 to 1019, so id 1015 gives index 4, which is 'G'.
     */
    public static final char[] ASDF_ROW = { 'A', 'S', 'D', 'F', 'G', 'H', 'J', 'K', 'L' };
    /**
     * Selected by ids 1020 to 1026, so id 1020 gives 'Z' and id 1026 gives 'M'.
     */
    public static final char[] ZXCV_ROW = { 'Z', 'X', 'C', 'V', 'B', 'N', 'M' };

    private static char[] SPECIAL_CHARS_1 = {
            '!', '@', '#', '$', '%', '^', '&', '*', '(', ')'
    };

    private static char[] SPECIAL_CHARS_2 = {
            '-', '_', '+', '{', '}', '[', ']', '<', '>'
    };

    private static char[] SPECIAL_CHARS_3 = {
            ':', ';', '"', '\'', ',', '.', '?', '='
    };
    private static char[] SPECIAL_CHARS_4 = {
            '/', '\\', '|', '~', '`'
    };

    private static int KEY_100 = 100;
    private static int KEY_101 = 101;
    private static int KEY_102 = 102;
    private static int KEY_103 = 103;

    private static int KEY_104 = 104;
    private static int KEY_105 = 105;
    private static int KEY_106 = 106;

    /**
     * KEY_991 equals the lowest digit id tested in keyCodeToString, and KEY_1001, KEY_1011 and
     * KEY_1020 equal the first id of each letter row, but that method compares against literal
     * numbers, not these fields.
     */
    private static int KEY_990 = 990;
    private static int KEY_991 = 991;
    private static int KEY_1001 = 1001;
    private static int KEY_1002 = 1002;
    private static int KEY_1003 = 1003;
    private static int KEY_1004 = 1004;
    private static int KEY_1005 = 1005;
    private static int KEY_1006 = 1006;
    private static int KEY_1007 = 1007;
    private static int KEY_1008 = 1008;
    private static int KEY_1009 = 1009;
    private static int KEY_1010 = 1010;
    private static int KEY_1011 = 1011;
    private static int KEY_1012 = 1012;
    private static int KEY_1013 = 1013;
    private static int KEY_1014 = 1014;
    private static int KEY_1015 = 1015;
    private static int KEY_1016 = 1016;
    private static int KEY_1017 = 1017;
    private static int KEY_1018 = 1018;
    private static int KEY_1019 = 1019;
    private static int KEY_1020 = 1020;
    private static int KEY_1021 = 1021;
    private static int KEY_1022 = 1022;
    private static int KEY_1023 = 1023;
    private static int KEY_1024 = 1024;
    private static int KEY_1025 = 1025;
    private static int KEY_1026 = 1026;
    private static int KEY_1027 = 1027;
    private static int KEY_2027 = 2027;
    private static int KEY_2037 = 2037;
    private static int KEY_2046 = 2046;
    private static int KEY_2055 = 2055;

    /**
     * Paths start with a slash, so Class.getResourceAsStream in BitmapCache resolves them from the
     * classpath root rather than from this package.
     */
    private static String BACKGROUND_IMAGE = "/picture/background.png";

    private static String BUTTON_IMAGE_9PATCH = "/picture/button.9.png";
    private static String BUTTON_IMAGE = "/picture/button.png";
    private static String BUTTON_PRESS_IMAGE = "/picture/button_press.png";
    private static String BUTTON_PRESS_9PATCH_IMAGE = "/picture/button_press.9.png";

    private static String BACKSPACE_IMAGE = "/picture/backspace.png";
    private static String SHIFT_ON_IMAGE = "/picture/shift_on.png";
    private static String SHIFT_IMAGE = "/picture/shift.png";
    private static String CHANGE_NUMBER_IMAGE = "/picture/changenumber.png";
    private static String CHANGE_LETTER_IMAGE = "/picture/changeletter.png";
    private static String LETTER_IMAGE = "/picture/letter.png";

    private static String DONE_IMAGE = "/picture/done.png";

    private static String BT_IMAGE = "/picture/bt.png";
    private static String BT_PRESSED_IMAGE = "/picture/bt_pressed.png";

    private static String NUMBT_IMAGE = "/picture/numbt.png";
    private static String NUMBT_PRESSED_IMAGE = "/picture/numbt_pressed.png";

    private static String SPACE_IMAGE = "/picture/space.png";
    private static String SPACE_PRESS_IMAGE = "/picture/space_press.png";

    private static String SPACE_PAD_IMAGE = "/picture/space_pad.png";
    private static String SPACE_PAD_PRESSED_IMAGE = "/picture/space_pad_pressed.png";
    private static String SPACE_PAD_VER_IMAGE = "/picture/space_pad_ver.png";
    private static String SPACE_PAD_VER_PRESSED_IMAGE = "/picture/space_pad_ver_pressed.png";

    private static String BLANK_SPACE_IMAGE = "/picture/blank_space.png";
    private static String BLANK_SPACE_PRESS_IMAGE = "/picture/blank_space_press.png";

    private static String BLANK_SPACE_PAD_IMAGE = "/picture/blank_space_pad.png";
    private static String BLANK_SPACE_PAD_PRESSED_IMAGE = "/picture/blank_space_pad_pressed.png";
    private static String BLANK_SPACE_PAD_VER_IMAGE = "/picture/blank_space_pad_ver.png";
    private static String BLANK_SPACE_PAD_VER_PRESSED_IMAGE = "/picture/blank_space_pad_ver_pressed.png";

    private static int getNumbericKeyCode(final int keyid){
        // 48 is the ASCII code of '0', so id 991 yields '0' and id 1000 yields '9'.
        return keyid - 991 + 48;
    }

    @SuppressLint("DefaultLocale")
    public static String keyCodeToString(int keyCode, boolean isShift) {
        // Digit ids 991 to 1000 take the else branch; every other id goes through the letter rows
        // below.
        if (keyCode < 991 || keyCode > 1000) {
            String str = "";

            // For example, id 1003 with isShift false picks 'E' from QWERTY_ROW and returns "e".
            if (keyCode >= 1001 && keyCode <= 1010) {
                str = String.valueOf(QWERTY_ROW[keyCode - 1001]);
            } else if (keyCode >= 1011 && keyCode <= 1019) {
                str =String.valueOf(ASDF_ROW[keyCode - 1011]);
            } else if (keyCode >= 1020 && keyCode <= 1026) {
                str =String.valueOf(ZXCV_ROW[keyCode - 1020]);
            }
            // The rows hold uppercase letters, so unshifted keys are lowered. This uses the
            // root locale, so the result does not depend on the device locale.
            if(!isShift) str = str.toLowerCase(Locale.ROOT);
            return str;
        } else {
            return String.valueOf((char) getNumbericKeyCode(keyCode));
        }
    }
}
