package com.alvalix.fingerlife.constants;

import java.util.HashMap;

/**
 * App-wide values: the channel the build is published under, the city and coordinates of the last
 * Baidu location fix (written by BaseActivity), and which web bank payments the server enabled
 * (filled from the init reply, see HttpRequesterUtil.parseAppInitJson).
 */
public class Constant {

    /** Channel number sent with init, login and order requests. */
    public static final String CHANNEL_ID = "android";

    /** City name of the last fix, matched against the service cities; "" before a fix. */
    public static String BDLocationCity = "";
    /** Code of the service city the last fix lies in; "" before a match. */
    public static String BDLocationCityCode = "";
    /** Longitude of the last fix (bd09ll). */
    public static double MapX = 0;
    /** Latitude of the last fix (bd09ll). */
    public static double MapY = 0;

    /**
     * Web bank payments by key ("jiaotong", "minsheng", "zhaoshangv1", "jianhang", "zhaoshang"):
     * true when the server offers it.
     */
    public static HashMap<String, Boolean> webPayBankMap = new HashMap<String, Boolean>();
}
