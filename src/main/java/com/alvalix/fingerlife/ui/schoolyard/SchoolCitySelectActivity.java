package com.alvalix.fingerlife.ui.schoolyard;

import android.content.Intent;

import com.alvalix.fingerlife.entity.CityInfo;
import com.alvalix.fingerlife.ui.common.IndexableListViewActivity;

/**
 * 校园选择城市
 * <p>
 * The app's city list (IndexableListViewActivity), returning the picked city to
 * SchoolyardCatActivity as RESULT_OK with the CityInfo in "city". Unlike the home city picker it
 * leaves the current city alone: the choice only decides which city's schools are listed.
 */
public class SchoolCitySelectActivity extends IndexableListViewActivity {

    @Override
    protected void selectCity(CityInfo city) {
        Intent data = new Intent();
        data.putExtra("city", city);
        setResult(RESULT_OK, data);
        finish();
    }
}
