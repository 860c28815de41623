/*
 * Shows shops fetched from the server, using the shop id and type from the launching intent plus
 * the stored latitude and longitude. parseShopData appends the shops found under partner to
 * shopList, which the expandable list's adapter displays. It also updates a no-data image from
 * that list.
 */
package com.alvalix.fingerlife.ui;

import android.app.Dialog;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ShopAdapter;
import com.alvalix.fingerlife.config.AppConfig;
import com.alvalix.fingerlife.entity.Shop;
import com.alvalix.fingerlife.http.DefaultResponseHandler;
import com.alvalix.fingerlife.util.ActivityCollector;
import com.alvalix.fingerlife.util.AppUtils;
import com.alvalix.fingerlife.util.GsonUtil;
import com.alvalix.fingerlife.util.JsonParser;
import com.alvalix.fingerlife.util.LogUtil;
import com.alvalix.fingerlife.util.RequestBuilder;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

public class OtherShopActivity extends BaseActivity {

   private IconTitleView titleView;
   private ExpandableListView shopListView;
   private ShopAdapter shopAdapter;
 
   Dialog loadingDialog;
   /**
    * Backing list shared with ShopAdapter; parseShopData appends to it, so repeated loads add to
    * the existing entries.
    */
   List shopList = new ArrayList();
   private String shopType;
   private String shopId;

   @Override
   public void registerActivity() {
      ActivityCollector.getInstance().addActivity(this);
   }

   @Override
   public void initView() {
      setContentView(R.layout.other_shop_activity);
      titleView = (IconTitleView) findView(R.id.titleView);
      // Both intent extras go into the request as they are.
      shopId = this.getIntent().getStringExtra("id");
      shopType = this.getIntent().getStringExtra("type");
      
      shopListView = (ExpandableListView) findViewById(R.id.expandListView);
      // Removes the default group arrow and, below, the dividers.
      shopListView.setGroupIndicator(null);
      shopAdapter = new ShopAdapter(this, shopList);
      shopListView.setAdapter(shopAdapter);
      shopListView.setDividerHeight(0);

   }

   @Override
   public void initListener() {
      titleView.setTitleClickListener(new IconTitleView.ClickListener() {

         @Override
         public void onTitleClick(boolean left) {
            if (left) {
               finish();
            }
         }
      });
   }

   @Override
   public void initData() {
      loadShops();
   }

   
   public void loadShops() {
      // One dialog is reused across loads.
      if (loadingDialog != null) {
         loadingDialog.show();
      } else {
         loadingDialog = AppUtils.showLoadingDialog(this);
      }

      try {
         // Coordinates are sent as strings built from AppConfig; the success callback closes the
         // dialog before parsing.
         ZApplication.request(
               this,
               RequestBuilder.buildOtherShopParams(
                     shopId,
                     "" + AppConfig.latitude,
                      "" + AppConfig.longitude,
                     shopType),
               "http://www.shopservice.example/api/mobile.do", new DefaultResponseHandler(this) {
                  @Override
                  public void onSuccess(int arg0, Header[] arg1, String arg2) {
                      AppUtils.dismissDialog(loadingDialog);
                      parseShopData(arg2);

                  }
               });

      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   public void parseShopData(String data) {

      try {

         // The succeed field picks the branch: "000" loads shops, "002" only refreshes the no-data
         // image, and any other code returns with the list unchanged.
         String succeed = JsonParser.parse(data).b("succeed").s();
         LogUtil.debug("------------------------0", succeed);
         if (succeed.trim().equals("000")) {
            // Gson reads the partner array into Shop objects through a TypeToken.
            List tempShopList = (List) GsonUtil.fromJson(JsonParser.parse(data).b("partner"),
                  new TypeToken<Collection<Shop>>() {
                  });
            shopList.addAll(tempShopList);
            shopAdapter.setData(shopList);
            AppUtils.updateNoDataView(shopList, (ImageView) findViewById(R.id.nodata_img));
         } else {
            if (succeed.equals("002")) {
               AppUtils.updateNoDataView(shopList, (ImageView) findViewById(R.id.nodata_img));
            }
            return;
         }

      } catch (Exception e) {
         // A parse error is logged, and the no-data image is refreshed from the current list.
         e.printStackTrace();
         AppUtils.updateNoDataView(shopList, (ImageView) findViewById(R.id.nodata_img));
      }
      // Reached after the success branch or a caught exception; the dialog was already dismissed
      // in the request callback.
      AppUtils.dismissDialog(loadingDialog);
   }
}
