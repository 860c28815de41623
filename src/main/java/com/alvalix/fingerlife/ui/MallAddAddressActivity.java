/*
 * Gathers a recipient's name, phone, street address and postal code, plus province, city and area
 * from three spinners, and submits them as a new mall address. validateInput and submitAddress
 * take the form values as arguments instead of reading the fields. submitAddress shows a loading
 * dialog and sends the request to the mall endpoint, and an AddressResponseHandler built with this
 * activity handles the reply. The province spinner is filled from AppCache.provinceNames, and
 * spinner selections go to separate listener objects built with this activity.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.b.a.a.r;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.data.AppCache;
import com.alvalix.fingerlife.util.AppManager;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;

/**
 * 商城增加地址
 *
 */
public class MallAddAddressActivity extends BaseActivity {
    IconTitleView titleView;
    EditText nameEdit, phoneEdit, addressEdit, zipcodeEdit;
    private Button submitButton;
    private Spinner provinceSpinner;
    Spinner citySpinner, areaSpinner;
    String provinceName, cityName, areaName;
    List provinces, cities;
    Dialog loadingDialog;

    @Override
    public void initViews() {
        setContentView(R.layout.add_address_activity);
        titleView = (IconTitleView) findView(R.id.titleView);
        titleView.getIconView(1).setVisibility(View.GONE);
        nameEdit = (EditText) findViewById(R.id.add_address_name);
        phoneEdit = (EditText) findViewById(R.id.add_address_phone);
        addressEdit = (EditText) findViewById(R.id.add_address_addr);
        zipcodeEdit = (EditText) findViewById(R.id.add_address_zipcode);
        submitButton = (Button) findViewById(R.id.submit_btn);
        provinceSpinner = (Spinner) findViewById(R.id.spprovince);
        citySpinner = (Spinner) findViewById(R.id.spcity);
        areaSpinner = (Spinner) findViewById(R.id.sparea);
    }

    @Override
    public void setListeners() {
        titleView.setOnIconClickListener(new TitleBackClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Checks the fields in order and toasts only the first problem. The postal code must be
     * exactly six characters, so '10001' fails with the format toast while '100010' passes.
     * Returns true only when every check passes.
     */
    final boolean validateInput(String name, String phone, String address,
                          String zipcode) {
        boolean valid = false;
        if (name.equals("")) {
            AppUtils.showToast(this, "请输入收货人姓名");
        } else if (phone.equals("")) {
            AppUtils.showToast(this, "请输入联系电话");
        } else if (address.equals("")) {
            AppUtils.showToast(this, "请输入收货人地址");
        } else if (zipcode.equals("")) {
            AppUtils.showToast(this, "请输入邮政编码");
        } else if (zipcode.length() != 6) {
            AppUtils.showToast(this, "请输入正确的邮政编码");
        } else {
            valid = true;
        }
        return valid;
    }

    final void submitAddress(String name, String phone, String address,
                       String zipcode) {
        // Reuses the dialog after the first submit instead of creating a new one each time.
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = AppUtils.showLoadingDialog(this);
        }
        try {
            // Name, phone and postal code are each passed twice, along with the street address.
            r params = com.alvalix.fingerlife.util.RequestParams.addAddressParams(AppUtils.getUserId(this),
                    name, phone, zipcode, name, phone, address,
                    zipcode);
            ZApplication.sendRequest(this, params,
                    "http://www.orderapp.example/mall/mobile.do",
                    new AddressResponseHandler(this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        initProvinceSpinner();
    }

    @Override
    public void register() {
        AppManager.getInstance().addActivity(this);
    }

    /**
     * Starts empty and is package-visible, like cityCode and areaCode, so the listener objects
     * built from this activity can reach it.
     */
    String provinceCode = "";
    /**
     * Built during construction, before any lifecycle method runs, so initProvinceSpinner can
     * attach it.
     */
    private AdapterView.OnItemSelectedListener provinceSelectedListener = new ProvinceItemSelectedListener(
            this);

    // 初始化省
    private void initProvinceSpinner() {
        try {
            ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item,
                    AppCache.provinceNames);
            provinceAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            provinceSpinner.setAdapter(provinceAdapter);
            provinceSpinner.setOnItemSelectedListener(provinceSelectedListener);

        } catch (Exception e) {
            // Any exception while filling the spinner is logged under the WineStock tag rather
            // than thrown.
            Log.d("WineStock", "InitialProvince:" + e.getMessage());
        }
    }

    String cityCode = "";
    /**
     * Only the province listener is attached in initProvinceSpinner. The city and area listeners
     * are created the same way and are not attached there.
     */
    AdapterView.OnItemSelectedListener citySelectedListener = new CityItemSelectedListener(
            this);
    String areaCode = "";
    AdapterView.OnItemSelectedListener areaSelectedListener = new AreaItemSelectedListener(
            this);
}
