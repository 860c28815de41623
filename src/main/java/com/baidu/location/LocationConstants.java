/*
 * Collects integer codes, one service name and one storage path as constants for the
 * com.baidu.location package. The interface has no access modifier, so only code in that package
 * can reach these members. As interface fields each one is implicitly public, static and final, so
 * the int values are compile-time constants that javac copies into the code that reads them.
 */
package com.baidu.location;

import android.os.Environment;

interface LocationConstants {
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    /**
     * Equal to CODE_1, so the two names cannot both be case labels in one switch, and code
     * comparing a result against either name cannot tell them apart.
     */
    public static final int CODE_1_ALT = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_12000 = 12000;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_31 = 31;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;
    public static final int CODE_53 = 53;
    public static final int CODE_54 = 54;
    public static final int CODE_55 = 55;
    public static final int CODE_56 = 56;
    public static final int CODE_57 = 57;
    public static final int CODE_61 = 61;
    public static final int CODE_62 = 62;
    public static final int CODE_63 = 63;
    public static final int CODE_64 = 64;
    public static final int CODE_65 = 65;
    public static final int CODE_71 = 71;
    public static final int CODE_81 = 81;
    public static final int CODE_91 = 91;
    public static final int CODE_92 = 92;
    public static final int CODE_101 = 101;
    public static final int CODE_110 = 110;
    public static final int CODE_111 = 111;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_204 = 204;
    public static final int CODE_205 = 205;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;
    public static final int CODE_208 = 208;
    public static final int CODE_209 = 209;
    public static final int CODE_5120 = 5120;
    public static final String SERVICE_NAME = "baidu_location_service";
    /**
     * Evaluated once, when the interface is first initialized, by appending a fixed subfolder to
     * the external storage root. It is not a compile-time constant, so reading it triggers that
     * initialization, and a later change of the storage root is not picked up.
     */
    public static final String TEMP_DATA_DIR = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
}
