/*
 * Lets a logged-in user record an offline bank payment. It fills the account field from the stored
 * login and fetches the platform's bank accounts so the user can pick one. It takes a voucher
 * photo and uploads the form and the photo together in one multipart request. Both network calls
 * report to the same onSuccess, which tells them apart by request path. The voucher image lives in
 * one fixed file under external storage: it is cleared on start, written by the camera or crop
 * activity, and checked before submit. Picking an image runs as a chain of activity results:
 * gallery or camera first, then crop, then preview.
 */
package com.alvalix.fingerlife.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.dialog.BankPickerDialog;
import com.alvalix.fingerlife.dialog.ConfirmDialog;
import com.alvalix.fingerlife.dialog.ConfirmListener;
import com.alvalix.fingerlife.entity.BankInfo;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffLinePayActivity extends BaseActivity implements View.OnClickListener, HttpResponse {

    private TitleView titleView=null;
    private EditText zdAccountText,userNameText,userPhoneText;
    EditText payMoneyText,bankText;
    private EditText noteText;
    private ImageView image1View,image2View;
    private Button submitButton;
    private UserInfo userInfo=null;
    private BankInfo bankInfo=null;
    /**
     * Raw list of BankInfo built by parseBankList from the bank-list response and handed to the
     * picker dialog unchanged.
     */
    private ArrayList bankList;
    
    
    BankPickerDialog bankPickerDialog=null;
    /**
     * One fixed file shared by camera capture, crop output, preview and upload; it is assigned in
     * setOthers and is null before that.
     */
    File voucherFile=null;
    
    /**
     * Sent as bankId on submit. It is preset from the user's saved bank in setOthers and replaced
     * when a bank is chosen in the picker; it stays empty if neither happens.
     */
    String bankId="";
    String paymentRemark="";
    
    /**
     * True only after a successful bank-list response with at least one entry; the bank field's
     * click and focus handlers refuse to open the picker until then.
     */
    boolean bankListLoaded=false;
    
    /**
     * Updated as the amount field changes, parsed again on submit, then sent as money.
     */
    private double payAmount=0;
    /**
     * Holds the wait dialog shown last; each new request overwrites it, and the response callbacks
     * dismiss it.
     */
    private Dialog loadingDialog=null;
 
    
    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }


    @Override
    public void initView() {
        setContentView(R.layout.activity_offline_pay);
        zdAccountText=(EditText) findView(R.id.et_zdaccont);
        userNameText=(EditText) findView(R.id.et_username);
        userPhoneText=(EditText) findView(R.id.et_userphone);
        payMoneyText=(EditText) findView(R.id.et_paymoney);
        bankText=(EditText) findView(R.id.et_bank);
        noteText=(EditText) findView(R.id.et_note);
        image1View=(ImageView) findView(R.id.img_img1);
        image2View=(ImageView) findView(R.id.img_img2);
        submitButton=(Button) findView(R.id.btn_submint);
        titleView=(TitleView) findView(R.id.titleView);
        titleView.setTitleText("线下银行支付");
        titleView.getTitleButton(1).setVisibility(View.INVISIBLE);
    }


    @Override
    public void setListener() {
        bankText.setOnClickListener(this);
        image1View.setOnClickListener(this);
        image2View.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        titleView.getTitleButton(0).setOnClickListener(this);
        
        // Keeps payAmount in sync with the field and normalises what is typed.
        payMoneyText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Empty text leaves payAmount at its previous value rather than resetting it to
                // zero.
                if(payMoneyText.getText().toString().trim().length()>0){
                    payAmount=Double.parseDouble(payMoneyText.getText().toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // keep at most two decimal places
                if(s.toString().contains(".")) {
                    // Digits after the point are length - 1 - index of the point. For example,
                    // "12.345" gives 6 - 1 - 2 = 3, which exceeds 2, so the text is cut to "12.34"
                    // and the cursor moved to its end.
                    if(s.length()- 1 - s.toString().indexOf(".") > 2)   
                    {
                        s = s.toString().subSequence(0,s.toString().indexOf(".")+3);
                        payMoneyText.setText(s);    
                        payMoneyText.setSelection(s.length());
                    }      
                }   
                // A lone "." becomes "0." with the cursor placed after the point.
                if(s.toString().trim().substring(0).equals(".")) {   
                    s = "0"+s;    
                    payMoneyText.setText(s);    
                    payMoneyText.setSelection(2);
                    return; 
                } 
                // A leading zero followed by anything other than a point collapses back to "0";
                // for example, typing "05" leaves "0".
                if(s.toString().startsWith("0") && s.toString().trim().length()>1) {   
                    if(!s.toString().substring(1, 2).equals(".")) {   
                         payMoneyText.setText(s.subSequence(0, 1));   
                         payMoneyText.setSelection(1);   
                         return; 
                    } 
                }   
            }
            
        });
        
        // TYPE_NULL keeps the soft keyboard from opening, so the bank field only acts as a trigger
        // for the picker on click or focus.
        bankText.setInputType(InputType.TYPE_NULL);
        bankText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                if(arg1){
                    if(bankListLoaded){
                        showBankPicker();
                    }else{
                        Utils.toastError(OffLinePayActivity.this, "获取银行信息失败");
                    }
                    
                }

            }
        });

        
    }

    @Override
    public void setOthers() {
        // userInfo is null when nobody is logged in, and submitVoucher then refuses to send.
        userInfo=Utils.getUserLogin(this);
        if(userInfo!=null){
            
            // Shows the account when it is set, otherwise falls back to the login name.
            if(userInfo.getAccount()==null||userInfo.getAccount().equals("")){
                zdAccountText.setText(userInfo.getLoginName());
            }else{
                zdAccountText.setText(userInfo.getAccount());
            }
            
            
            // A saved bank on the user prefills both the bank field and bankId, so submit can pass
            // validation without opening the picker.
            bankInfo=userInfo.getBankInfo();
        }
        
        if(bankInfo!=null){
            bankText.setText(bankInfo.getBankName());
            bankId=bankInfo.getId();
        }
        
        
        // The voucher is stored at temp/theofflinepay.jpg under external storage; the directory is
        // created if it does not exist.
        File imageDir=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp");
        if(!imageDir.exists()){
            imageDir.mkdirs();
        }
        voucherFile=new File(imageDir,"/theofflinepay.jpg");
        // Deleting any earlier file makes the submit check (file exists and is non-empty) fail
        // until a new image is captured or cropped.
        if(voucherFile.exists()){
            voucherFile.delete();
        }
        
        try {
            // Requests the bank list at start; its response is handled in the non-submit branch of
            // onSuccess. The wait dialog is created after the call is issued.
            ZApplication.useHttp(this, new RequestParams(), "http://www.shopservice.example/recharge/1305", new HttpResponseHandler("http://www.shopservice.example/recharge/1305", this, this));
            loadingDialog=Utils.showWaitDialog(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    
    /**
     * Each step hands off to the next: results 1 and 2 start a crop on the picked or captured
     * image, and result 3 previews the cropped file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: picked from gallery, 2: taken with camera, 3: cropped
        switch (requestCode) {
            case 1:
                // A gallery pick returns a content Uri in data; a cancelled pick returns without
                // cropping.
                if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                    cropImage(data.getData());
                }
                break;

            case 2:
                // The camera wrote straight into voucherFile through EXTRA_OUTPUT, so that file is
                // what gets cropped.
                if (resultCode == Activity.RESULT_OK && voucherFile != null&&voucherFile.exists()) {
                    cropImage(Uri.fromFile(voucherFile));
                }
                break;

            case 3:
                // The crop wrote its output into voucherFile, so the preview is loaded back from
                // that path.
                if (voucherFile != null&&voucherFile.exists()) {
                    Drawable drawable =BitmapDrawable.createFromPath(voucherFile.getAbsolutePath());
                    image1View.setImageDrawable(drawable);
                    // After a preview, image1View shows the voucher and image2View is hidden; both
                    // views open the same image chooser.
                    image1View.setVisibility(View.VISIBLE);
                    image2View.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    
    }
    

    @Override
    public void onClick(View arg0) {
        // Dispatches on view id for the bank field, the submit button, the title back button and
        // the two image views.
        switch (arg0.getId()) {
            case R.id.et_bank:
                if(bankListLoaded){
                    showBankPicker();
                }else{
                    Utils.toastError(this, "获取银行信息失败");
                }
                break;
            case R.id.btn_submint:
                // Checks run in order and stop at the first failure: name, phone present, phone
                // format, bank, amount, then voucher file.
                if(userNameText.getText().toString().trim().length()==0){
                    Utils.toastError(this, "请输入姓名");
                }else if(userPhoneText.getText().toString().trim().length()==0){
                    Utils.toastError(this, "请输入电话号码");
                }else if(!Utils.isMobileNO(userPhoneText.getText().toString())){
                    Utils.toastError(this, "请输入正确的电话号码");
                }else if(bankText.getText().toString().trim().length()==0){
                    Utils.toastError(this, "请选择银行信息");
                }else if(payMoneyText.getText().toString().trim().length()==0){
                    Utils.toastError(this, "请输入金额");
                }else{
                    // Re-parses the field so payAmount matches the exact text being submitted.
                    payAmount=Double.valueOf(payMoneyText.getText().toString());
                    // An empty file counts as missing, which covers the camera path creating the
                    // file without anything being written to it.
                    if(voucherFile==null||!voucherFile.exists()||voucherFile.length()==0){
                        Utils.toastError(this, "请上传汇款凭证");
                    }else{
                        submitVoucher();
                    }
                }
                
                break;
                
            case R.id.left_button:
                finish();
                break;

            case R.id.img_img1:
                showImagePicker();
                break;
                
            case R.id.img_img2:
                showImagePicker();
                break;
            
            default:
                break;
        }
    }

    /**
     * Builds a two-button dialog where OK takes a photo and Cancel picks from the gallery; results
     * come back to onActivityResult as request codes 2 and 1.
     */
    private void showImagePicker(){
        ConfirmDialog confirmDialog=new ConfirmDialog(this);
        confirmDialog.setConfirmListener(new ConfirmListener() {
            
            @Override
            public void onOKClick(ConfirmDialog dialog) {
                dialog.dismiss();
                Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
                // The file is created if missing before its Uri is handed to the camera as
                // EXTRA_OUTPUT; a creation failure is only logged.
                if (voucherFile != null && !voucherFile.exists()) {
                    try {
                        voucherFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(voucherFile));                  
                startActivityForResult(intentFromCamera, 2);
            }

            @Override
            public void onCancelClick(ConfirmDialog dialog) {
                dialog.dismiss();
                Intent intentFromGallery = new Intent();  
                intentFromGallery.setType("image/*"); // 设置文件类型  
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);  
                startActivityForResult(intentFromGallery, 1);
            }
            
            
        });
    }
    
    
    /** 
     * Change the size of the picture 
     */  
    public void cropImage(Uri uri) {  
        try{
            // Sends the image to the system crop action, which writes a 300x300 square into
            // voucherFile rather than returning it in the intent (return-data is false); the
            // result arrives as request code 3.
            Intent intent = new Intent("com.android.camera.action.CROP");  
            intent.setDataAndType(uri, "image/*");  
            // Set to true to crop  
            intent.putExtra("crop", "true");  
            // Aspect ratio of cropframe  
            intent.putExtra("aspectX", 1);  
            intent.putExtra("aspectY", 1);  
            // crop size  
            intent.putExtra("outputX", 300);  
            intent.putExtra("outputY", 300);  
            intent.putExtra("scale", true);  
            // return Uri  
            intent.putExtra("output", Uri.fromFile(voucherFile));  
            intent.putExtra("return-data", false);  
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  
            intent.putExtra("noFaceDetection", true); // no face detection  
            startActivityForResult(intent, 3);  
        }catch(Exception e){
            // If no activity handles the crop action, startActivityForResult throws, and a toast
            // is shown instead.
            Utils.toastError(this, getString(R.string.file_unhave));
            
        }
 
    }

     
    /**
     * Sends the form as multipart, with a JSON object under data and the voucher file under file.
     * It needs a logged-in user, and onSuccess matches the response by its path.
     */
    private void submitVoucher(){
        
        try {
            if(userInfo==null){
                Utils.toastError(this, "请先登录");
                return;
            }
            if(voucherFile!=null&&voucherFile.exists()){
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", userInfo.getUserId());
                jsonObject.put("userName", userNameText.getText().toString());
                jsonObject.put("mobile", userPhoneText.getText().toString());
                // money is the parsed double, so for example "12.50" is sent as 12.5.
                jsonObject.put("money", payAmount);
                jsonObject.put("bankId", bankId);
                jsonObject.put("remark", noteText.getText().toString());
                RequestParams params = new RequestParams();
                params.put("data", jsonObject);
                params.put("file", voucherFile);
                ZApplication.useHttp(this, params, "https://www.shopservice.example/recharge/1303", new HttpResponseHandler("https://www.shopservice.example/recharge/1303", this, this));
                loadingDialog=Utils.showWaitDialog(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        
    }
    
    
    /**
     * Shared by both requests: it dismisses the wait dialog and shows a generic failure toast.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            String responseString) {
        Utils.dismissWaitDialog(loadingDialog);
        Utils.toastError(this, "操作失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response,
            int sequence, String path) {
        LLog.d("线下充值response", response.toString());
        // optString returns an empty string when result is absent, so a missing code falls into
        // the error branches.
        String result=response.optString("result");
        
        
        // Submit response: result code 1300 closes the screen with RESULT_OK, and any other code
        // shows the server's error text.
        if(path.equals("https://www.shopservice.example/recharge/1303")){
            if(result.equals("1300")){
                Utils.toastError(this, "操作成功,请等待审核");
                this.setResult(RESULT_OK);
                finish();
            }else{
                Utils.toastError(this, response.optString("error"));
            }
        }else{
            // Any other path is treated as the bank-list response; an empty list leaves the picker
            // disabled.
            if(result.equals("1300")){
                bankList=parseBankList(response);
                if(bankList.size()>0){
                    bankListLoaded=true;
                }else{
                    bankListLoaded=false;
                }
            }else{
                Utils.toastError(this, response.optString("error"));
                bankListLoaded=false;
            }
        }
        
        // Runs after both branches, including after finish() has been called.
        Utils.dismissWaitDialog(loadingDialog);
    }

    @Override
    public void dataError(int statusCode, JSONObject response) {
        // Only closes the wait dialog; no message is shown.
        Utils.dismissWaitDialog(loadingDialog);
    }
    
    /**
     * 解析银行列表
     */
    private ArrayList parseBankList(JSONObject jsonObject){
        
        // Builds one BankInfo per element of platBank, copying accountNo, bankName and id; a
        // missing or empty array gives an empty list.
        ArrayList rtnList=new ArrayList();
        JSONArray jArray=jsonObject.optJSONArray("platBank");
        
        if(jArray!=null){
            if(jArray.length()>0){
                for(int i=0;i<jArray.length();i++){
                    JSONObject jObject=jArray.optJSONObject(i);
                    BankInfo bankInfo=new BankInfo();
                    bankInfo.setAccountNo(jObject.optString("accountNo"));
                    bankInfo.setBankName(jObject.optString("bankName"));
                    bankInfo.setId(jObject.optString("id"));
                    
                    rtnList.add(bankInfo);
                }
            }
        }
        
        return rtnList;
    }

    /**
     * 显示银行列表
     */
    final void showBankPicker(){
        // Builds a new picker each time from the current bankList. OK copies the chosen bank's
        // name and id into the form, and a null selection leaves them unchanged.
        bankPickerDialog=new BankPickerDialog(this);
        bankPickerDialog.setBankList(bankList, "请选择银行信息");
        bankPickerDialog.setConfirmListener(new ConfirmListener() {
            
            @Override
            public void onOKClick(ConfirmDialog dialog) {
                BankInfo bankInfo=bankPickerDialog.getBankInfo();
                if(bankInfo!=null){
                    bankText.setText(bankInfo.getBankName());
                    bankId=bankInfo.getId();
                }
                dialog.dismiss();
            }
            
            @Override
            public void onCancelClick(ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
    }
    


}
