package com.alvalix.fingerlife.ui.schoolyard;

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
import com.alvalix.fingerlife.utils.XML2List;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 校园选择城市
 * <p>
 * Lists the app's cities (AppHolder.allCitys, read from res/raw/cities.xml when not loaded yet),
 * narrowed by the search box, and returns the picked one to SchoolyardCatActivity as RESULT_OK
 * with the CityInfo in "city". Unlike the home city picker it leaves the current city alone: the
 * choice only decides which city's schools are listed.
 */
public class SchoolCitySelectActivity extends BaseActivity {

    private EditText searchEdit;
    private ListView listView;
    private TextView currentView;
    private final List<CityInfo> allCities = new ArrayList<CityInfo>();
    private final List<CityInfo> shownCities = new ArrayList<CityInfo>();
    private final List<String> shownNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_indexable_list_view);
        setToolbar("选择城市", null);
        searchEdit = (EditText) findView(R.id.city_search_edit);
        listView = (ListView) findView(R.id.city_list_view);
        currentView = (TextView) findView(R.id.city_current);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shownNames);
        listView.setAdapter(adapter);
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
                filter(s.toString().trim());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("city", shownCities.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void setOthers() {
        CityInfo current = AppHolder.getInstance().currentCity;
        if (current != null && current.getCityName() != null && current.getCityName().length() > 0) {
            currentView.setText("当前城市：" + current.getCityName());
        } else {
            currentView.setVisibility(View.GONE);
        }
        List<CityInfo> cities = AppHolder.getInstance().allCitys;
        if (cities == null || cities.isEmpty()) {
            cities = readCities();
            AppHolder.getInstance().allCitys = cities;
        }
        if (cities != null) {
            for (CityInfo city : cities) {
                if (city != null && city.getCityName() != null && city.getCityName().length() > 0) {
                    allCities.add(city);
                }
            }
        }
        filter("");
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    private List<CityInfo> readCities() {
        try {
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            XML2List handler = new XML2List();
            xmlReader.setContentHandler(handler);
            InputStream stream = getResources().openRawResource(R.raw.cities);
            try {
                xmlReader.parse(new InputSource(stream));
            } finally {
                stream.close();
            }
            return handler.getList();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void filter(String keyword) {
        shownCities.clear();
        shownNames.clear();
        for (CityInfo city : allCities) {
            if (keyword.length() == 0 || StringMatcher.match(city.getCityName(), keyword)) {
                shownCities.add(city);
                shownNames.add(city.getCityName());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
