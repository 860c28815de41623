/*
 * initView, setListener and setOthers are the BaseActivity hooks; setOthers calls filter, which
 * uses the adapter built in initView, so initView must run first. setOthers fills allCities once,
 * and filter rebuilds shownCities and shownNames from it on each search change. A tapped row
 * position indexes shownCities because both lists are filled in the same loop.
 */
package com.alvalix.fingerlife.ui.common;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.StringMatcher;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.utils.XML2List;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 城市选择
 * <p>
 * Lists the app's cities (AppHolder.allCitys, read from res/raw/cities.xml when not loaded yet)
 * in a fast-scroll list that the search box narrows by name (StringMatcher). Picking a city makes
 * it the current city, saves it (Utils.saveCityLocalInfo, read back by Utils.getCityLocalInfo) and
 * returns RESULT_OK with "city" and "cityCode".
 */
public class IndexableListViewActivity extends BaseActivity {

    private EditText searchEdit;
    private ListView listView;
    private TextView currentView;
    /**
     * Cities with a non-empty name, filled once in setOthers; filter reads only this list.
     */
    private final List<CityInfo> allCities = new ArrayList<>();
    /**
     * shownCities and shownNames run in parallel: index i in both is the same city and row i in
     * the list.
     */
    private final List<CityInfo> shownCities = new ArrayList<>();
    private final List<String> shownNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_indexable_list_view);
        setToolbar("选择城市", null);
        searchEdit = (EditText) findViewById(R.id.city_search_edit);
        listView = (ListView) findViewById(R.id.city_list_view);
        currentView = (TextView) findViewById(R.id.city_current);
        // The adapter holds shownNames itself, so filter only needs notifyDataSetChanged, not a
        // new adapter.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shownNames);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
    }

    @Override
    public void setListener() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a box of spaces show every city: "  " becomes "".
                filter(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for shownCities because the adapter shows shownNames, which
                // has the same length and order.
                selectCity(shownCities.get(position));
            }
        });
    }

    @Override
    public void setOthers() {
        // Both checks keep a city without a name from showing as "当前城市：null".
        if (AppHolder.getInstance().currentCity != null
                && AppHolder.getInstance().currentCity.getCityName() != null) {
            currentView.setText("当前城市：" + AppHolder.getInstance().currentCity.getCityName());
        } else {
            currentView.setVisibility(View.GONE);
        }
        List<CityInfo> cities = AppHolder.getInstance().allCitys;
        // An empty list counts as not loaded: the raw XML is parsed and kept in AppHolder so later
        // opens of this screen skip parsing.
        if (cities == null || cities.isEmpty()) {
            cities = readCities();
            // Can store null when parsing failed; the next open then tries again, since null also
            // counts as not loaded.
            AppHolder.getInstance().allCitys = cities;
        }
        if (cities != null) {
            for (CityInfo city : cities) {
                // Nameless entries are dropped, so filter never passes a null name to
                // StringMatcher or shows an empty row.
                if (city != null && city.getCityName() != null && city.getCityName().length() > 0) {
                    allCities.add(city);
                }
            }
        }
        // An empty keyword shows every city.
        filter("");
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Returns null on any parse or I/O error after printing the trace; setOthers then shows an
     * empty list.
     */
    private List<CityInfo> readCities() {
        try {
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            XML2List handler = new XML2List();
            xmlReader.setContentHandler(handler);
            InputStream stream = getResources().openRawResource(R.raw.cities);
            try {
                xmlReader.parse(new InputSource(stream));
            } finally {
                // Runs even when parse throws, so the raw resource stream is always closed.
                stream.close();
            }
            return handler.getList();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rebuilds both lists from allCities on every change, so results never depend on the previous
     * keyword.
     */
    private void filter(String keyword) {
        shownCities.clear();
        shownNames.clear();
        for (CityInfo city : allCities) {
            // An empty keyword matches every city without calling StringMatcher.
            if (keyword.length() == 0 || StringMatcher.match(city.getCityName(), keyword)) {
                shownCities.add(city);
                shownNames.add(city.getCityName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Makes the picked city the current one, saves it and returns its name and code. */
    protected void selectCity(CityInfo city) {
        // The current city is set and saved before the result is set; finish comes last, so the
        // caller receives "city" and "cityCode" with RESULT_OK.
        AppHolder.getInstance().currentCity = city;
        Utils.saveCityLocalInfo(this, city);
        Intent data = new Intent();
        data.putExtra("city", city.getCityName());
        data.putExtra("cityCode", city.getCode());
        setResult(RESULT_OK, data);
        finish();
    }
}
