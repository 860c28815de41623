/*
 * Lets the user add a new delivery address, or edit or delete an existing one, and sends the
 * result to the server. initView reads the intent extras and, in edit mode, fills the form. The
 * region dialog and the map picker both overwrite the same fields: region ids, region names and
 * coordinates. Save checks the form, then sends an add or edit request built from those fields.
 * The callbacks tell delete from save by the action string, store the returned default address on
 * the saved user, re-enable the save button on failure and close the screen on success.
 */
package com.alvalix.fingerlife.ui.users.address;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.AddressDialog;
import com.alvalix.fingerlife.dialog.HintMessageDialog;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.HintDialogListener;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.OngetTimesLinstener;
import com.alvalix.fingerlife.presenter.OrderDetailPresenter;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.utils.Addressdata;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/编辑地址信息
 */
public class ActivityAddressOperation extends BaseActivity implements View.OnClickListener, HttpResponse {

    /**
     * Request code sent with the map picker intent; onActivityResult only acts on results that
     * carry this code.
     */
    public static final int RequestCodeMapSiteAddress = 240;

    /**
     * Read once in initView. It selects the edit request over the add request and the edit toolbar
     * title, and it is what makes mTakeAddress available for delete.
     */
    private boolean isChange = false;

    private Button btn_save = null;
    private TextView btn_city = null;
    private EditText ed_useName = null;
    private TextView ed_addrDetail = null;
    private EditText ed_phone = null;
    private EditText ed_mailcode = null;
    private EditText door_num = null;

    private TakeAddress mTakeAddress = null;
    private AddressDialog addrDialog = null;
    private UserInfo userInfo = null;

    /**
     * Region ids sent with every add or edit request. They stay empty until edit mode, the region
     * dialog or the map picker fills them.
     */
    private String proId = "";
    private String cityId = "";
    private String disId = "";

    /**
     * Region names are set only by the region dialog or the map picker, not by edit-mode prefill.
     * They are used only to build the TakeAddress returned for the "addAddress" operation.
     */
    private String proName = "";
    private String cityName = "";
    private String disName = "";
    /**
     * May be null when the extra is absent, which is why the comparison in onSuccess checks for
     * null first.
     */
    private String operation = "";

    /**
     * -1 marks "no location chosen yet". These values are sent as they are with add and edit
     * requests unless edit prefill or the map picker replaces them.
     */
    private double longitude = -1;
    private double latitude = -1;

    private HintMessageDialog hintDialog = null;

    /**
     * Sent with add, edit and delete requests and copied onto the returned address. It defaults to
     * 1 when the intent carries no "belong" extra.
     */
    private int belong = 1;

    /**
     * Must run before setListener and setOthers, because they use the views found here.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_address_map);
        isChange = getIntent().getBooleanExtra("isChange", false);
        operation = getIntent().getStringExtra("operation");
        belong = getIntent().getIntExtra("belong", 1);
        btn_save = (Button) findView(R.id.btn_save);
        btn_city = (TextView) findView(R.id.btn_city);
        ed_useName = (EditText) findView(R.id.ed_contact);
        ed_addrDetail = (TextView) findView(R.id.ed_addrDetail);
        ed_phone = (EditText) findView(R.id.ed_phone);
        door_num = (EditText) findView(R.id.door_num);
        ed_mailcode = (EditText) findView(R.id.ed_mailcode);
        // In edit mode the form is prefilled from the passed TakeAddress, region ids included;
        // picking a region or a map location replaces them.
        if (isChange) {// 修改地址
            setToolbar("编辑地址", null);
            mTakeAddress = (TakeAddress) getIntent().getSerializableExtra("TakeAddress");
            if (mTakeAddress != null) {
                btn_city.setText(mTakeAddress.getProvince() + mTakeAddress.getCity() + mTakeAddress.getArea());
                ed_useName.setText(mTakeAddress.getUserName());
                ed_addrDetail.setText(mTakeAddress.getAddress());
                ed_phone.setText(mTakeAddress.getMobile());
                door_num.setText(mTakeAddress.getStreet());
                ed_mailcode.setText(mTakeAddress.getZipcode());
                proId = mTakeAddress.getTakeProviceId();
                cityId = mTakeAddress.getTakeCityId();
                disId = mTakeAddress.getTakeAreaId();
                longitude = mTakeAddress.getLongitude();
                latitude = mTakeAddress.getLatitude();
            }
        } else {
            setToolbar("添加地址", null);
        }
    }

    @Override
    public void setListener() {
        btn_save.setOnClickListener(this);
        btn_city.setOnClickListener(this);
        ed_addrDetail.setOnClickListener(this);
    }

    @Override
    public void setOthers() {
        // The stored user supplies the user id for every request, and it is rewritten with the new
        // default address after a successful call.
        userInfo = Utils.getUserLogin(this);
        addrDialog = new AddressDialog(this);
        // The dialog hands back a JSON string. The keys read below overwrite the region ids and
        // names and the city label. The dialog is dismissed whether or not parsing succeeds, so
        // bad JSON just leaves the previous selection in place.
        addrDialog.setLinstener(new OngetTimesLinstener() {

            @Override
            public void getString(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj != null) {
                        // optString yields an empty string for a missing key, so a partial payload
                        // clears the matching field instead of throwing.
                        String address = obj.optString("address");

                        btn_city.setText(address);
                        proId = obj.optString("proId");
                        cityId = obj.optString("cityId");
                        disId = obj.optString("disId");

                        proName = obj.optString("proName");
                        cityName = obj.optString("cityName");
                        disName = obj.optString("disName");

                    }
                    addrDialog.dismiss();
                } catch (JSONException e) {
                    addrDialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the map picker result is handled; any other request code falls through to the
        // default branch and is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RequestCodeMapSiteAddress:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        TakeAddress address = (TakeAddress) data.getSerializableExtra("address");
                        if (address != null) {
                            Addressdata addData = new Addressdata();
                            // The picked address is passed through Addressdata.TakeAddressGeneId,
                            // and the returned object supplies the region ids, names and
                            // coordinates that replace the current ones.
                            address = addData.TakeAddressGeneId(this, address);
                            // The detail field shows province, city, area and address run
                            // together. The separate region label is left unchanged.
                            ed_addrDetail.setText(address.getProvince() + address.getCity() + address.getArea()
                                    + address.getAddress());
                            proId = address.getTakeProviceId();
                            cityId = address.getTakeCityId();
                            disId = address.getTakeAreaId();

                            proName = address.getProvince();
                            cityName = address.getCity();
                            disName = address.getArea();

                            longitude = address.getLongitude();
                            latitude = address.getLatitude();

                            // The door number is cleared because it belonged to the previous
                            // location.
                            door_num.setText("");
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_city:
                // Shows the region picker. Its callback, set in setOthers, updates the region
                // fields.
                addrDialog.showDialogForTiems();
                break;
            case R.id.ed_addrDetail:
                Intent intent = new Intent(this, ActivityMapSiteAddress.class);
                startActivityForResult(intent, RequestCodeMapSiteAddress);
                break;
            case R.id.btn_save:
                // Checks run in order and stop at the first failure, each with its own toast. Name
                // must be non-blank, then the map address, then the phone, then the trimmed phone
                // must pass Utils.isMobileNO. Only when all pass is the request sent.
                if (ed_useName.getText().toString().isEmpty() || ed_useName.getText().toString().trim().length() == 0) {
                    Utils.toastError(ActivityAddressOperation.this, "请填写联系人");
                    break;
                } else if (ed_addrDetail.getText().toString().trim().equals("")
                        || ed_addrDetail.getText().toString().trim().length() == 0) {
                    Utils.toastError(ActivityAddressOperation.this, "请选择配送地址");
                    break;
                } else if (ed_phone.getText().toString().isEmpty()
                        || ed_phone.getText().toString().trim().length() == 0) {
                    Utils.toastError(ActivityAddressOperation.this, "请填写联系电话");
                    break;
                } else if (!Utils.isMobileNO(ed_phone.getText().toString().trim())) {
                    Utils.toastError(ActivityAddressOperation.this, "请填写正确的手机号");
                    break;
                }
                addorChangeAddress();
                break;
            case R.id.left_button:
                finish();
                break;
            // Deleting depends on mTakeAddress, which is only set in edit mode when the intent
            // carried a TakeAddress.
            case R.id.right_button:
                hintDialog = new HintMessageDialog(this);
                hintDialog.showHintDialog("确定删除此收货地址？", null, new HintDialogListener() {

                    @Override
                    public void submitListener() {
                        hintDialog.dismiss();
                        deleteAddress();
                    }

                    @Override
                    public void cancelListener() {
                        hintDialog.dismiss();
                    }
                });
                break;

        }
    }

    /**
     * Sends a delete request for the current address id. The same action string is passed to the
     * handler so that onSuccess and onFailure can tell this reply apart from a save.
     */
    private void deleteAddress() {
        try {
            ZApplication.useHttp(
                    this,
                    HttpRequesterUtil.deleteAddress(userInfo.getUserId(), mTakeAddress.getId(), belong),
                    "http://www.app.example/userInfo/1207",
                    new HttpResponseHandler("http://www.app.example/userInfo/1207", ActivityAddressOperation.this, this));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 添加或修改地址
    private void addorChangeAddress() {

        // Blocks repeated taps while the request is pending. onFailure, dataError and an
        // unexpected result code turn it back on. A successful save finishes the activity instead.
        btn_save.setClickable(false);
        try {
            // Both requests carry the same form fields. The edit request also sends
            // mTakeAddress.getId() and uses its own action string, which routes its reply to the
            // save branch of onSuccess.
            if (isChange) {// 修改收货地址
                ZApplication.useHttp(
                        this,
                        HttpRequesterUtil.editAddress(userInfo, disId, cityId, proId, ed_addrDetail.getText()
                                .toString(), ed_phone.getText().toString(), mTakeAddress.getId(), ed_useName.getText()
                                .toString(), belong, door_num.getText().toString().trim(), longitude, latitude,
                                ed_mailcode.getText().toString()), "http://www.app.example/userInfo/1208",
                        new HttpResponseHandler("http://www.app.example/userInfo/1208", ActivityAddressOperation.this, this));
            } else {// 增加收货地址
                ZApplication.useHttp(
                        this,
                        HttpRequesterUtil.addAddress(userInfo, disId, cityId, proId, ed_addrDetail.getText()
                                .toString(), ed_phone.getText().toString(), ed_useName.getText().toString(), belong,
                                door_num.getText().toString().trim(), longitude, latitude, ed_mailcode.getText()
                                        .toString()), "http://www.app.example/userInfo/1206",
                        new HttpResponseHandler("http://www.app.example/userInfo/1206", ActivityAddressOperation.this, this));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String action) {
        // Any action other than delete is reported as a save failure, so add and edit share one
        // message.
        if (action.equals("http://www.app.example/userInfo/1207")) {
            Utils.toastError(ActivityAddressOperation.this, "删除失败");
        } else {
            Utils.toastError(ActivityAddressOperation.this, "保存失败");
        }
        btn_save.setClickable(true);
        LLog.e("ActivityAddressMapSite onFailure", "onFailure");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response, int result, String action) {
        try {
            // getString throws JSONException when "result" is missing. The outer catch then only
            // logs, leaving the button state and the screen unchanged.
            String reresult = response.getString("result");
            LLog.e("ActivityAddressMapSite", response.toString());
            if (action.equals("http://www.app.example/userInfo/1207")) {
                // Only the result "1200" updates the saved user and closes the screen. Any other
                // value shows the response's "error" text and keeps the screen open.
                if (reresult.equals("1200")) {
                    // The full response goes to OrderDetailPresenter before the default address is
                    // parsed. Only the delete path makes this call.
                    OrderDetailPresenter.parseJsonAddressNumbers(response);
                    JSONArray defaultaddr = response.optJSONArray("defaultAddress");
                    TakeAddress defaultAddress = null;
                    // Every element is parsed, but each pass overwrites the previous result, so
                    // the last element wins. For example, with two entries the second becomes the
                    // default. A missing or empty array stores null as the default.
                    if (defaultaddr != null && defaultaddr.length() > 0) {
                        for (int i = 0; i < defaultaddr.length(); i++) {
                            JSONObject address = defaultaddr.optJSONObject(i);
                            TakeAddress addr = new TakeAddress();
                            // The inner catch covers a null element from optJSONObject. The
                            // half-filled TakeAddress is still kept as the default.
                            try {
                                addr.setAddress(address.optString("address"));
                                // Keys without an "s" fill the display fields, and keys ending in
                                // "s" fill the id fields. "mapx" becomes longitude and "mapy"
                                // latitude. optDouble gives NaN when a key is absent.
                                addr.setArea(address.optString("areaId"));
                                addr.setCity(address.optString("cityId"));
                                addr.setId(address.optString("id"));
                                addr.setMobile(address.optString("mobile"));
                                addr.setProvince(address.optString("provinceId"));
                                addr.setUserName(address.optString("userName"));
                                addr.setTakeAreaId(address.optString("areaIds"));
                                addr.setTakeCityId(address.optString("cityIds"));
                                addr.setTakeProviceId(address.optString("provinceIds"));
                                addr.setBelong((address.optInt("belong")));
                                addr.setStreet(address.optString("street"));
                                addr.setLongitude(address.optDouble("mapx"));
                                addr.setLatitude(address.optDouble("mapy"));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            defaultAddress = addr;
                        }
                    }
                    userInfo.setDefaultAddress(defaultAddress);
                    // The updated user is saved at once, so other screens that read the stored
                    // login see the new default address.
                    Utils.saveUserLogin(userInfo, this);
                    Utils.toastError(ActivityAddressOperation.this, "删除成功");
                    finish();
                } else {
                    Utils.toastError(ActivityAddressOperation.this, response.optString("error"));
                }
            } else {
                if (reresult.equals("1200")) {
                    // Same parsing as the delete branch, last element wins, without the
                    // OrderDetailPresenter call.
                    JSONArray defaultaddr = response.optJSONArray("defaultAddress");
                    TakeAddress deAddress = null;
                    if (defaultaddr != null && defaultaddr.length() > 0) {
                        for (int i = 0; i < defaultaddr.length(); i++) {
                            JSONObject address = defaultaddr.optJSONObject(i);
                            TakeAddress addr = new TakeAddress();
                            try {
                                addr.setAddress(address.optString("address"));
                                addr.setArea(address.optString("areaId"));
                                addr.setCity(address.optString("cityId"));
                                addr.setId(address.optString("id"));
                                addr.setMobile(address.optString("mobile"));
                                addr.setProvince(address.optString("provinceId"));
                                addr.setUserName(address.optString("userName"));
                                addr.setBelong((address.optInt("belong")));
                                addr.setTakeAreaId(address.optString("areaIds"));
                                addr.setTakeCityId(address.optString("cityIds"));
                                addr.setTakeProviceId(address.optString("provinceIds"));
                                addr.setStreet(address.optString("street"));
                                addr.setLongitude(address.optDouble("mapx"));
                                addr.setLatitude(address.optDouble("mapy"));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                            deAddress = addr;
                        }
                    }
                    userInfo.setDefaultAddress(deAddress);
                    Utils.saveUserLogin(userInfo, this);
                    Utils.toastError(ActivityAddressOperation.this, "保存成功");
                    // Only when opened with operation "addAddress" is a result returned. That
                    // result is built from the form and the current region fields, with an empty
                    // id, because this reply is not parsed for the new address's id.
                    if (operation != null && operation.equals("addAddress")) {
                        Intent intent = new Intent();
                        TakeAddress takeAddress = new TakeAddress();
                        takeAddress.setId("");
                        takeAddress.setArea(disName);
                        takeAddress.setCity(cityName);
                        takeAddress.setProvince(proName);
                        takeAddress.setTakeAreaId(disId);
                        takeAddress.setTakeCityId(cityId);
                        takeAddress.setTakeProviceId(proId);
                        takeAddress.setAddress(ed_addrDetail.getText().toString());
                        takeAddress.setUserName(ed_useName.getText().toString());
                        takeAddress.setMobile(ed_phone.getText().toString());
                        takeAddress.setBelong(belong);
                        intent.putExtra("takeAddress", takeAddress);
                        Utils.getUserLogin(this);
                        setResult(RESULT_OK, intent);
                    }
                    // The activity finishes after any successful save. Callers that did not ask
                    // for "addAddress" get no result data.
                    finish();
                } else {
                    // Re-enables saving so the user can correct the input and retry after the
                    // server refuses it.
                    btn_save.setClickable(true);
                    Utils.toastError(ActivityAddressOperation.this, response.optString("error"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dataError(int result, JSONObject response) {
        LLog.e("ActivityAddressMapSite", "error");
        btn_save.setClickable(true);
    }
}
