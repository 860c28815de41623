/*
 * Runs a three-level region picker. showDialogForTiems either shows the wheels at once or first
 * calls loadRegions, whose reply parseRegions turns into the Province/City/Country tree in
 * AppHolder; showWheels runs after that. The wheels cascade: a province change refills the city
 * wheel, and a city change refills the district wheel, each read through currentCities and
 * currentDistricts by the wheels' current indexes. submit reads the same indexes to build the
 * listener's JSON. A loaded tree stays in AppHolder, so later dialogs skip the request.
 */
package com.alvalix.fingerlife.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.City;
import com.alvalix.fingerlife.entity.Country;
import com.alvalix.fingerlife.entity.Province;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.view.wheel.ArrayWheelAdapter;
import com.alvalix.fingerlife.view.wheel.OnWheelChangedListener;
import com.alvalix.fingerlife.view.wheel.WheelView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker for province, city and district on three wheels. The region tree is
 * AppHolder.province; when it is still empty the dialog loads it from the server first. Confirm
 * passes the choice to the listener as JSON with address (the three names joined), proId, cityId,
 * disId, proName, cityName and disName; the dialog stays open, callers dismiss it.
 */
public class AddressDialog extends Dialog {

    private static final String TAG = "AddressDialog";

    /**
     * An Activity is required here: setShowPosition reads the screen height from its window
     * manager, and loadRegions checks isFinishing on it.
     */
    private final Activity mContext;
    private OngetTimesLinstener linstener = null;
    /**
     * Null until the first showWheels. It also marks that the views and listeners were built, so
     * reshowing the dialog does not add the wheel listeners a second time.
     */
    private View parentView = null;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    public AddressDialog(Activity context) {
        super(context, R.style.transparentFrameWindowStyle);
        mContext = context;
    }

    public void setLinstener(OngetTimesLinstener linstener) {
        this.linstener = linstener;
    }

    /**
     * Shows the picker, loading the regions first when needed.
     */
    public void showDialogForTiems() {
        // When the tree is missing, the wheels appear only after a successful load. If the request
        // fails, nothing is shown.
        if (AppHolder.province == null || AppHolder.province.isEmpty()) {
            loadRegions(mContext, this);
        } else {
            showWheels();
        }
    }

    private void showWheels() {
        // The content view is built only once per dialog; later shows only refill the wheels.
        if (parentView == null) {
            parentView = getLayoutInflater().inflate(R.layout.dialog_address, null);
            provinceWheel = (WheelView) parentView.findViewById(R.id.province_wheel);
            cityWheel = (WheelView) parentView.findViewById(R.id.city_wheel);
            districtWheel = (WheelView) parentView.findViewById(R.id.district_wheel);
            provinceWheel.setVisibleItems(5);
            cityWheel.setVisibleItems(5);
            districtWheel.setVisibleItems(5);
            // Each province change refills the city wheel, and through fillCities also the
            // district wheel.
            provinceWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    fillCities();
                }
            });
            cityWheel.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    fillDistricts();
                }
            });
            Button sub = (Button) parentView.findViewById(R.id.btn_sub);
            Button cancel = (Button) parentView.findViewById(R.id.btn_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            setContentView(parentView);
        }
        // Province names are rebuilt on every show, so a tree reloaded in the meantime is
        // reflected. fillCities then resets the lower two wheels to index 0.
        List<String> names = new ArrayList<String>();
        for (Province province : AppHolder.province) {
            names.add(province.getName());
        }
        provinceWheel.setAdapter(new ArrayWheelAdapter<String>(names));
        fillCities();
        // The window is positioned before show so it opens at the bottom with the slide animation.
        setShowPosition();
        show();
    }

    /**
     * Returns an empty list instead of null when the index is past the end or the province has no
     * cities. This lets the fill and submit methods iterate and check isEmpty without null tests.
     * The list returned is the one held in AppHolder, not a copy.
     */
    private List<City> currentCities() {
        int p = provinceWheel.getCurrentItem();
        if (AppHolder.province == null || p >= AppHolder.province.size() || AppHolder.province.get(p).getCity() == null) {
            return new ArrayList<City>();
        }
        return AppHolder.province.get(p).getCity();
    }

    private List<Country> currentDistricts() {
        List<City> cities = currentCities();
        // The city index is checked against the current province's list, which may be shorter than
        // the list the index was set for.
        int c = cityWheel.getCurrentItem();
        if (c >= cities.size() || cities.get(c).getCountry() == null) {
            return new ArrayList<Country>();
        }
        return cities.get(c).getCountry();
    }

    private void fillCities() {
        List<String> names = new ArrayList<String>();
        for (City city : currentCities()) {
            names.add(city.getName());
        }
        cityWheel.setAdapter(new ArrayWheelAdapter<String>(names));
        // The city index must be reset before fillDistricts, because fillDistricts reads this
        // index. Example: city 5 was selected and the new province has 2 cities; without the
        // reset, currentDistricts finds 5 >= 2 and the district wheel stays empty.
        cityWheel.setCurrentItem(0);
        fillDistricts();
    }

    private void fillDistricts() {
        List<String> names = new ArrayList<String>();
        for (Country country : currentDistricts()) {
            names.add(country.getName());
        }
        districtWheel.setAdapter(new ArrayWheelAdapter<String>(names));
        districtWheel.setCurrentItem(0);
    }

    private void submit() {
        // Nothing is sent without a listener or a loaded tree, since the province lookup below
        // indexes AppHolder.province directly.
        if (linstener == null || AppHolder.province == null || AppHolder.province.isEmpty()) {
            return;
        }
        Province province = AppHolder.province.get(provinceWheel.getCurrentItem());
        List<City> cities = currentCities();
        // An empty city list gives null. The city's id and name then go out as "" and add nothing
        // to the address.
        City city = cities.isEmpty() ? null : cities.get(cityWheel.getCurrentItem());
        List<Country> districts = currentDistricts();
        Country district = districts.isEmpty() ? null : districts.get(districtWheel.getCurrentItem());
        try {
            JSONObject obj = new JSONObject();
            // The names are joined without separators: province A, city B and district C give the
            // address "ABC".
            String address = province.getName() + (city == null ? "" : city.getName())
                    + (district == null ? "" : district.getName());
            obj.put("address", address);
            obj.put("proId", province.getId());
            obj.put("proName", province.getName());
            obj.put("cityId", city == null ? "" : city.getId());
            obj.put("cityName", city == null ? "" : city.getName());
            obj.put("disId", district == null ? "" : district.getId());
            obj.put("disName", district == null ? "" : district.getName());
            linstener.getString(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setShowPosition() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsetting y by the full display height pushes the window to the lowest position the
        // screen allows, against the bottom edge.
        wl.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(wl);
        // A tap outside the dialog closes it, the same as the cancel button.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Loads the region tree (province[] of id, name, city[]; city of id, name, country[]; country
     * of id, name) into AppHolder and then shows the dialog's wheels (when a dialog is given).
     */
    public static void loadRegions(final Activity context, final AddressDialog dialog) {
        try {
            ZApplication.requestHttp(context, HttpRequesterUtil.FP_getProvinceCity(),
                    "http://www.service.example/api/mobile.do", new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                            // A failure is only logged, so a dialog waiting on this load is never
                            // shown.
                            LLog.e(TAG, "region list failed");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            try {
                                parseRegions(new JSONObject(response));
                                // The wheels are shown only when a dialog was passed, the parse
                                // produced provinces, and the activity is not closing. Showing a
                                // dialog over a finishing activity fails, which the last check
                                // avoids.
                                if (dialog != null && AppHolder.province != null && !AppHolder.province.isEmpty()
                                        && !context.isFinishing()) {
                                    dialog.showWheels();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole tree in local lists and assigns AppHolder only at the end. A missing key
     * makes getJSONArray or getString throw, which leaves the previous tree untouched. Each
     * level's name list is kept in the same order as its objects.
     */
    private static void parseRegions(JSONObject json) throws JSONException {
        JSONArray provinces = json.getJSONArray("province");
        List<Province> proList = new ArrayList<Province>();
        List<String> proNames = new ArrayList<String>();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.getJSONObject(i);
            Province province = new Province();
            province.setId(p.getString("id"));
            province.setName(p.getString("name"));
            proNames.add(p.getString("name"));
            JSONArray cityArray = p.getJSONArray("city");
            List<City> cities = new ArrayList<City>();
            List<String> cityNames = new ArrayList<String>();
            for (int j = 0; j < cityArray.length(); j++) {
                JSONObject c = cityArray.getJSONObject(j);
                City city = new City();
                city.setId(c.getString("id"));
                city.setName(c.getString("name"));
                cityNames.add(c.getString("name"));
                JSONArray countryArray = c.getJSONArray("country");
                List<Country> countries = new ArrayList<Country>();
                List<String> countryNames = new ArrayList<String>();
                for (int k = 0; k < countryArray.length(); k++) {
                    JSONObject d = countryArray.getJSONObject(k);
                    Country country = new Country();
                    country.setId(d.getString("id"));
                    country.setName(d.getString("name"));
                    countryNames.add(d.getString("name"));
                    countries.add(country);
                }
                city.setCountry(countries);
                city.setCountryName(countryNames);
                cities.add(city);
            }
            province.setCity(cities);
            province.setCityName(cityNames);
            proList.add(province);
        }
        // Both fields are replaced together, so AppHolder.proName stays index-aligned with
        // AppHolder.province.
        AppHolder.province = proList;
        AppHolder.proName = proNames;
    }
}
