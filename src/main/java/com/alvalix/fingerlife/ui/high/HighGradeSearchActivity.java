/*
 * Shows a search page whose setup requests hot-search data from one endpoint and turns the reply
 * into three paged ViewFlow carousels: popular shops, keyword pages and hot food items. The wait
 * dialog opens before the request and closes on success, failure or dataError. onSuccess parses
 * only when the endpoint name matches and the result code is "3000". optJsonData fills each
 * carousel, or hides its layout when its array is missing or empty. The search button and
 * onKeyWord both open HighGradeSearchResultActivity with the search text, passing
 * parentSelectorTag as seekType; the popup under the tag button switches that tag between "ct" and
 * "ms".
 */
package com.alvalix.fingerlife.ui.high;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.loopj.android.http.RequestParams;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.customflow.CustomGridSearchAdapter;
import com.alvalix.fingerlife.customflow.HighHotSearchFoodAdapter;
import com.alvalix.fingerlife.customflow.HighHotSearchShopAdapter;
import com.alvalix.fingerlife.entity.TakeOutMerchant;
import com.alvalix.fingerlife.listener.HttpResponse;
import com.alvalix.fingerlife.listener.HttpResponseHandler;
import com.alvalix.fingerlife.listener.ZKeyWordListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.takeout.MenuActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class HighGradeSearchActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, HttpResponse, ZKeyWordListener {
    private ImageButton btn_goback = null;
    private Button tv_tag = null;
    private EditText ed_searchContent = null;
    private Button btn_search = null;
    /**
     * Recreated on each showSelectorPopWindows call; the ll_food and ll_takeout clicks dismiss it,
     * and since those views exist only inside it, it is always set when they fire.
     */
    private PopupWindow pop = null;
    private Dialog dialog=null;

    private static final String TAG = "HighGradeSearchActivity";
    /**
     * Sent as seekType; "ct" pairs with the 餐厅 label and "ms" with 美食, both set in onClick.
     */
    private String parentSelectorTag = "ct";
    private ViewFlow  gridViewFlow ;
    private ViewFlow  foodViewFlow ;
    private ViewFlow  shopViewFlow ;
    private CustomGridSearchAdapter gridSearchAdapter;
    private HighHotSearchFoodAdapter foodAdapter;
    /**
     * Filled by optJsonData; entries are only appended and nothing clears the list, so a second
     * parse would add to the first.
     */
    private ArrayList<PartnerHot> partnerHotList=new ArrayList<PartnerHot>();
    HighHotSearchShopAdapter shopAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_search_high_grade);
        btn_goback = (ImageButton) findView(R.id.ibtn_goback);
        tv_tag = (Button) findView(R.id.btn_searchTag);
        ed_searchContent = (EditText) findView(R.id.ed_search_content);
        btn_search = (Button) findView(R.id.btn_start_search);
        gridViewFlow = (ViewFlow) findViewById( R.id.viewflow );
        foodViewFlow = (ViewFlow) findViewById( R.id.viewflow1 );
        shopViewFlow=(ViewFlow)findViewById(R.id.viewflow2);

    }

    @Override
    public void setListener() {
        btn_goback.setOnClickListener(this);
        tv_tag.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        shopViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.getTag().toString();

            }
        });
        // Returning false leaves each touch unconsumed, so the ViewFlow still handles it itself.
        shopViewFlow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    @Override
    public void setOthers() {
        initSearch();
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    private void initSearch() {
        // The dialog opened here is closed in onSuccess, onFailure or dataError.
        showWait();
        // 发送给服务端的参数
        RequestParams params = new RequestParams();
        try {

            // The URL doubles as the protocol name given to HttpResponseHandler, and onSuccess
            // compares against it to recognise this reply; no parameters are added.
            ZApplication.useHttp(this, params, "http://www.server.example/zHomePage/3003",
                    new HttpResponseHandler("http://www.server.example/zHomePage/3003", this, this));

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_searchTag:
                showSelectorPopWindows();
                break;
            case R.id.ibtn_goback:
                finish();
                break;
            case R.id.btn_start_search:
                // The text is trimmed, so input made only of spaces counts as empty and just shows
                // the toast.
                String content = ed_searchContent.getText().toString().trim();
                if(content!=null&&content.length()>0){
                    Intent intent = new Intent(this,
                            HighGradeSearchResultActivity.class);
                    intent.putExtra("content", content);
                    intent.putExtra("seekType", parentSelectorTag);
                    startActivity(intent);
                }else Utils.toastError(this, "请输入搜索内容");

                break;
            // ll_food and ll_takeout belong to the popup; each closes it and sets the label,
            // seekType tag and hint together.
            case R.id.ll_food:
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                tv_tag.setText("美食");
                parentSelectorTag = "ms";
                ed_searchContent.setHint("搜索您附近的美食");
                break;
            case R.id.ll_takeout:
                if (pop.isShowing()) {
                    pop.dismiss();
                }
                tv_tag.setText("餐厅");
                parentSelectorTag = "ct";
                ed_searchContent.setHint("搜索您附近的餐厅");
                break;
            default:
                break;

        }
    }

    private void showSelectorPopWindows() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_selector, null);
        LinearLayout tv_food = (LinearLayout) contentView.findViewById(R.id.ll_food);
        LinearLayout tv_takeout = (LinearLayout) contentView.findViewById(R.id.ll_takeout);
        tv_food.setOnClickListener(this);
        tv_takeout.setOnClickListener(this);
        // The popup is sized to its layout; a background drawable is set because a PopupWindow
        // only dismisses on outside touches when it has one, and focusable lets it take the back
        // key.
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Anchored below tv_tag, shifted by -30 and 20 after each is run through Utils.dip2px.
        pop.showAsDropDown(tv_tag, Utils.dip2px(-30.0F, HighGradeSearchActivity.this),
                Utils.dip2px(20.0F, HighGradeSearchActivity.this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The clicked adapter item must be a TakeOutMerchant, which goes to MenuActivity under the
        // "TakeOutMerchant" key; any other item type throws ClassCastException.
        Intent intent = new Intent(HighGradeSearchActivity.this,
                MenuActivity.class);
        intent.putExtra("TakeOutMerchant",
                (TakeOutMerchant) parent.getAdapter().getItem(position));
        startActivity(intent);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          String protocalName) {
        // Only the dialog is closed; the carousels stay empty and no message is shown.
        dismissWait();

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          JSONObject response, int result, String protocalName) {
        LLog.d(TAG, "" + response.toString());

        if ("http://www.server.example/zHomePage/3003".equals(protocalName)) {
            // optString gives an empty string when "result" is missing, so such a reply is skipped
            // without an exception; the dialog is still dismissed below.
            if (response.optString("result").equals("3000")) {
                optJsonData(response);
            }
        }
        dismissWait();

    }

    public void optJsonData(JSONObject response) {
        // A null response is skipped.
        if (response != null && !response.toString().equals("")) {
            // dictKeyword 关键字
            // hotList 热销单品

            // 商家列表
            JSONArray saleArray = response.optJSONArray("partnerHotList");
            if (saleArray != null && saleArray.length() > 0){
                 for(int i=0;i<saleArray.length();i++){
                     JSONObject object=saleArray.optJSONObject(i);
                     PartnerHot hot=new PartnerHot();
                     // Through the opt getters, missing numbers read as 0, missing strings as
                     // empty and a missing sPrice as NaN; no entry is filtered out.
                     hot.id=object.optString("id");
                     hot.logo=object.optString("logo");
                     hot.num=object.optInt("num");
                     hot.isPay=object.optInt("isPay");
                     hot.salename=object.optString("salename");
                     hot.grade=object.optInt("grade");
                     hot.isCompensate=object.optInt("isCompensate");
                     hot.isBook=object.optInt("isBook");
                     hot.isOpen=object.optInt("isOpen");
                     hot.spend=object.optString("spend");
                     hot.sPrice=object.optDouble("sPrice");
                     partnerHotList.add(hot);
                 }
                 // The adapter is built only after the whole list is parsed; the side buffer is
                 // set to the list size, and the indicator becomes visible only when there is
                 // data.
                 shopAdapter=new HighHotSearchShopAdapter(HighGradeSearchActivity.this);
                shopAdapter.setData(partnerHotList);
                shopViewFlow.setAdapter( shopAdapter);
                shopViewFlow.setmSideBuffer(partnerHotList.size());
                CircleFlowIndicator indic2 = (CircleFlowIndicator) findViewById(R.id.viewflowindic2);
                indic2.setVisibility(View.VISIBLE);
                shopViewFlow.setFlowIndicator(indic2);
             }  else{
                 // INVISIBLE hides the shop section but keeps its space in the layout.
                 findView(R.id.layout_3).setVisibility(View.INVISIBLE);

             }
            // 关键字：按长度计权重，每行权重满4换行，三行为一页
            JSONArray keywordArray = response.optJSONArray("dictKeyword");
            ArrayList<ZKeyWord> zKeyWords=new ArrayList<ZKeyWord>();
            if(keywordArray!=null&&keywordArray.length()>0){
                // A keyword goes into the first row whose weight is still below 4, so a row can
                // end at weight 5. A page is stored when its third row reaches 4 or when the last
                // keyword is placed, and a fresh page starts after a full one. Example: lengths 3,
                // 6, 2, 5, 3 give row 1 weights 1, 3, 4 with three words, row 2 weights 2, 3 with
                // two words, and a single page stored at the last keyword.
                ZKeyWord zWord=new ZKeyWord();
                for (int i = 0; i < keywordArray.length();i++){
                    JSONObject object = keywordArray
                            .optJSONObject(i);
                    LLog.d("", "....." + object.optString("keyword").length());
                    String keyObj = object.optString("keyword");
                    if (zWord.weight1 < 4) {
                        zWord.list1.add(keyObj);
                        if (keyObj.length() > 4) {
                            zWord.weight1 = zWord.weight1 + 2;
                        } else {
                            zWord.weight1 = zWord.weight1 + 1;
                        }
                        if(i==keywordArray.length()-1){
                            zKeyWords.add(zWord);
                        }
                    } else if (zWord.weight2 < 4) {
                        zWord.list2.add(keyObj);
                        if (keyObj.length() > 4) {
                            zWord.weight2 = zWord.weight2 + 2;
                        } else {
                            zWord.weight2 = zWord.weight2 + 1;
                        }
                        if(i==keywordArray.length()-1){
                            zKeyWords.add(zWord);
                        }
                    } else if (zWord.weight3 < 4) {
                        zWord.list3.add(keyObj);
                        if (keyObj.length() > 4) {
                            zWord.weight3 = zWord.weight3 + 2;
                        } else {
                            zWord.weight3 = zWord.weight3 + 1;
                        }
                        if(i==keywordArray.length()-1){
                            zKeyWords.add(zWord);
                        }else if (zWord.weight3>=4){
                            zKeyWords.add(zWord);
                            zWord=new ZKeyWord();
                        }
                    }

                }
                if(zKeyWords.size()>0){
                    gridSearchAdapter = new CustomGridSearchAdapter(this,
                            this);
                    gridSearchAdapter.setData(zKeyWords);
                    gridViewFlow.setAdapter(gridSearchAdapter, 0);
                    CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
                    indic.setVisibility(View.VISIBLE);
                    gridViewFlow.setFlowIndicator(indic);
                }

            }  else   {
                // Only a missing or empty keyword array hides layout_1.
                findView(R.id.layout_1).setVisibility(View.INVISIBLE);
            }

            // 热销单品
            JSONArray hotArray = response.optJSONArray("hotList");
            if (hotArray != null && hotArray.length() > 0) {
                ArrayList<HotFood> hotList=new ArrayList<HotFood>();
                for(int j=0;j<hotArray.length();j++){
                    JSONObject object=hotArray.optJSONObject(j);
                    HotFood food=new HotFood();
                    // Price and isCombo are kept as the strings sent, while sales, isBook and
                    // isOpen are ints that default to 0.
                    food.cafeteriaId=object.optString("cafeteriaId");
                    food.imgRoute=object.optString("imgRoute");
                    food.price=object.optString("price");
                    food.salename=object.optString("salename");
                    food.title=object.optString("title");
                    food.sales=object.optInt("sales");
                    food.isBook=object.optInt("isBook");
                    food.isCombo=object.optString("isCombo");
                    food.isOpen=object.optInt("isOpen");
                    food.menuId=object.optString("menuId");
                    hotList.add(food);

                }
                if(hotList.size()>0){
                    foodAdapter = new HighHotSearchFoodAdapter(this);
                    foodAdapter.setData(hotList);
                    foodViewFlow.setAdapter( foodAdapter, 0);
                    CircleFlowIndicator indic1 = (CircleFlowIndicator) findViewById(R.id.viewflowindic1);
                    indic1.setVisibility(View.VISIBLE);
                    foodViewFlow.setFlowIndicator(indic1);
                }

             } else {
                findView(R.id.layout_2).setVisibility(View.INVISIBLE);
             }

        }


    }

    /**
     * One keyword page: list1 to list3 are its rows and weight1 to weight3 their fill, where a
     * keyword longer than four characters counts 2 and any other counts 1.
     */
    public class ZKeyWord  {
        public int weight1 = 0;
        public int weight2 = 0;
        public int weight3 = 0;
        public ArrayList<String> list1 = new ArrayList<String>();
        public ArrayList<String> list2 = new ArrayList<String>();
        public  ArrayList<String> list3 = new ArrayList<String>();
    }

    /**
     * One hotList entry, with fields named after their JSON keys.
     */
    public  class HotFood{
        public  String cafeteriaId;
        public  String imgRoute;
        public  String price;
        public  String salename;
        public  String title;
        public  int sales;
        public  int isBook;
        public  String isCombo;
        public  int isOpen;
        public  String menuId;

    }
    /**
     * One partnerHotList entry, with fields named after their JSON keys; sPrice is read as a
     * double here.
     */
    public class PartnerHot{
        public String id;
        public  String logo;
        public int num;
        public int isPay;
        public  String salename;
        public int grade;
        public int isCompensate;
        public int isBook;
        public int isOpen;
        public String spend;
        public double sPrice;
    }




    /**
     * Maps each object to a TakeOutMerchant: cafeteriaId becomes the id and "name" the title,
     * while sPrice and spend are read as ints, so fractional values are truncated. seekArray must
     * not be null.
     */
    private List<TakeOutMerchant> getItemSeek(JSONArray seekArray) {
        List<TakeOutMerchant> lists = new ArrayList<TakeOutMerchant>();
        TakeOutMerchant mTakeOutMerchant;
        JSONObject seekObj;
        String id;
        int sPrice;
        String salename;
        int sellcount;
        int spend;

        for (int i = 0; i < seekArray.length(); i++) {
            seekObj = seekArray.optJSONObject(i);
            id = seekObj.optString("cafeteriaId");
            sPrice = seekObj.optInt("sPrice");
            salename = seekObj.optString("name");
            sellcount = seekObj.optInt("sellcount");
            spend = seekObj.optInt("spend");
            mTakeOutMerchant = new TakeOutMerchant();
            mTakeOutMerchant.setId(id);
            mTakeOutMerchant.setSpend(spend);
            mTakeOutMerchant.setsPrice(sPrice);
            mTakeOutMerchant.setSellcount(sellcount);
            mTakeOutMerchant.setTitle(salename);
            lists.add(mTakeOutMerchant);
        }
        return lists;
    }


    @Override
    public void dataError(int result, JSONObject response) {
        // Only closes the dialog; nothing is parsed.
        dismissWait();

    }

    public void showWait() {
        // A dialog is created through Utils.showWaitDialog unless one exists and is not showing;
        // the reference is kept for dismissWait.
        if(dialog!=null&&!dialog.isShowing()){
            dialog.isShowing();
        }else dialog=Utils.showWaitDialog(HighGradeSearchActivity.this);
    }

    public void dismissWait() {
        Utils.dismissWaitDialog(dialog);
    }

    @Override
    public void onKeyWord(String keyWord) {
        LLog.d("", "keyWord=" + keyWord);
        // Runs the same search as the search button, with the keyword as content and the current
        // tag as seekType, but without the emptiness check.
        String content = keyWord;
        Intent intent = new Intent(this,
                HighGradeSearchResultActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("seekType", parentSelectorTag);
        startActivity(intent);
    }
}
