package com.alvalix.fingerlife.constants;

import com.alvalix.fingerlife.entity.Category;
import com.alvalix.fingerlife.entity.CityArea;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.entity.Province;
import com.alvalix.fingerlife.entity.ZShoppingCart;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between screens for the life of the process: the chosen city, the shopping cart
 * being filled, and the settings the init reply brings (service cities, customer phone, start tab,
 * ...). Nothing here is saved; what must survive a restart lives in Utils' preferences.
 */
public class AppHolder {

    private static AppHolder instance;

    /** The city the user works in (chosen or located); null until one is known. */
    public CityInfo currentCity;
    /** Every city the app knows, loaded from the local city list. */
    public List<CityInfo> allCitys;
    /** The dishes in the cart of the shop being ordered from. */
    public ArrayList<ZShoppingCart> carList = new ArrayList<ZShoppingCart>();

    /** Names of the cities the service covers. */
    public static ArrayList<String> serviceCityList;
    /** Page shown in place of the home page when the city is not covered. */
    public static String cityNotAvailableAddress;
    /** Customer service phone number. */
    public static String phoneNumber = "";
    /** Delivery duty (extra charge) passed to the order screens; 0 when none. */
    public static double duty;
    /** Whether the shop screens show their order-list page. */
    public static boolean isShowModelOrderList = true;
    /** Tab MainTabActivity opens on, as a number string; null for the default. */
    public static String startShowPage;
    /** Seconds the start advert stays up; 0 or less means the default 5. */
    public static int adShowSec;
    /** Group-buy categories and areas for the filter menus. */
    public static List<Category> categories;
    public static List<CityArea> areas;
    /** Provinces (with their cities) for the address forms, and their names in the same order. */
    public static List<Province> province;
    public static List<String> proName;

    private AppHolder() {
    }

    public static synchronized AppHolder getInstance() {
        if (instance == null) {
            instance = new AppHolder();
        }
        return instance;
    }
}
