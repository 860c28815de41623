/*
 * Shows the purchase screen for one group-buy item: it fetches the item's details for the
 * "productId" extra, lets the user pick a quantity from 1 to 500 with a live total, and submits
 * the order. setOthers starts the detail request, and its response fills mDetail. getTotalPrice,
 * setDatatoView, submitOrder and the phone-binding result all read mDetail, so pricing and
 * submission do nothing useful until that response arrives. A successful submission either opens
 * GroupBuyPayActivity_2 with the returned order or jumps to the order list. An RESULT_OK coming
 * back from GroupBuyPayActivity_2 is passed on to this screen's caller, and the screen then
 * closes.
 */
package com.alvalix.fingerlife.ui.groupPurchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.Order;
import com.alvalix.fingerlife.entity.Pay1;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.ZApplication;
import com.alvalix.fingerlife.ui.deprecated.UserCenterBindPhoneActivity;
import com.alvalix.fingerlife.ui.deprecated.UserCenterOrderActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Arith;
import com.alvalix.fingerlife.utils.HttpRequesterUtil;
import com.alvalix.fingerlife.utils.HttpUtil;
import com.alvalix.fingerlife.utils.JsonUtil;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.IconTitleView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyPayActivity_1 extends BaseActivity {
    private IconTitleView titleView;
    private TextView text_name;
    private TextView text_pre_price;
    private TextView text_total_price;
    private ImageView minus_btn;
    private ImageView plus_btn;
    private EditText et_num;
    private TextView bind_phone;
    private TextView bind_newPhone_text;
    private ImageView img_tui;
    private ImageView img_guo;
    private TextView text_tui;
    private TextView text_guo;
    private Button submit_btn;
    /**
     * 购买数量
     */
    private int mNum = 1;
    /**
     * Both requests send this id, and submitOrder refuses to run when it is null or empty.
     */
    private String productId;
    /**
     * Created by the first request and shown again by later ones. Both response handlers dismiss
     * it on success and on failure.
     */
    private Dialog loadingDialog;
    /**
     * Stays null until the detail request succeeds with status "000". While it is null,
     * getTotalPrice returns 0 and submitOrder shows its invalid-order toast.
     */
    private Pay1 mDetail;


    @Override
    public void initView() {
        setContentView(R.layout.groupbuy_pay_1_activity);
        titleView =(IconTitleView) findView(R.id.titleView);
        productId = getIntent().getStringExtra("productId");

        text_name = (TextView) findViewById(R.id.groupbuy_pay_name);
        text_pre_price = (TextView) findViewById(R.id.groupbuy_pay_preprice);
        text_total_price = (TextView) findViewById(R.id.groupbuy_pay_totalprice);
        minus_btn = (ImageView) findViewById(R.id.groupbuy_pay_btn_minus);
        plus_btn = (ImageView) findViewById(R.id.groupbuy_pay_btn_plus);
        et_num = (EditText) findViewById(R.id.groupbuy_pay_num);
        submit_btn = (Button) findViewById(R.id.groupbuy_submit_btn);

        bind_phone = (TextView) findViewById(R.id.groupbuy_pay_bindphone);
        img_tui = (ImageView) findViewById(R.id.img_tui);
        img_guo = (ImageView) findViewById(R.id.img_guo);
        text_tui = (TextView) findViewById(R.id.text_tui);
        text_guo = (TextView) findViewById(R.id.text_guo);
        // bind_phone shows a bound number, while bind_newPhone_text carries the prompt shown when
        // there is none; setDatatoView picks between them.
        bind_newPhone_text = (TextView) findViewById(R.id.groupbuy_pay_bindphone_text);
    }

    @Override
    public void setListener() {
        titleView.setOnClickListener(new TitleViewListener() {
            @Override
            public void onTitleClick(View view) {
                // Only the left title button is handled, and it closes the screen without setting
                // a result.
                switch (view.getId()) {
                    case R.id.left_button:
                        finish();
                        break;
                }
            }
        });
        /**
         * 绑定手机号
         */
        findViewById(R.id.groupbuy_pay_bindp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = Utils.getUserId(GroupBuyPayActivity_1.this);
                // The binding screen opens only for a user with a non-empty id; otherwise the tap
                // does nothing. Request code 546 is matched in onActivityResult, which copies the
                // returned phone into the view and into mDetail.
                if (uid != null && !uid.equals("")) {

                    Intent intent = new Intent(GroupBuyPayActivity_1.this, UserCenterBindPhoneActivity.class);

                    startActivityForResult(intent, 546);

                }
            }
        });

        minus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lower bound of 1 matches the watcher's clamp. The total is not refreshed
                // here because setText fires the TextWatcher below, which parses the new text and
                // updates mNum and the total.
                if (mNum > 1) {
                    --mNum;
                    et_num.setText("" + mNum);
                } else {
                    Utils.toastError(GroupBuyPayActivity_1.this,"数量至少为1");
                }
            }
        });

        plus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 500 is the same cap the TextWatcher enforces on typed input, so the buttons and
                // the keyboard share one range.
                if (mNum < 500) {
                    ++mNum;
                    et_num.setText("" + mNum);
                } else {
                    Utils.toastError(GroupBuyPayActivity_1.this, "数量最多为500");
                }

            }
        });
        // Keeps mNum inside 1..500 and recomputes the total on every edit. Each setText inside
        // this callback re-enters onTextChanged with the replacement text, which then passes
        // through the plain parse branch.
        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field, for example after deleting the last digit, is reset to "1"
                // rather than left blank.
                if (et_num.getText().toString().equals("")) {
                    et_num.setText("1");
                    mNum = Integer.parseInt(et_num.getText()
                            .toString());
                    text_total_price.setText(getTotalPrice() + "元");
                } else if (et_num.getText().toString().trim().length() > 4) {
                    et_num.setText("500");
                    mNum = Integer.parseInt(et_num.getText()
                            .toString());
                    text_total_price.setText(getTotalPrice() + "元");
                } else {

                    // Values of up to 4 characters are parsed and clamped. "600" becomes 500, "0"
                    // becomes 1, and "37" stays 37, giving a total of 37 times the team price.
                    int number = Integer.parseInt(et_num.getText()
                            .toString());
                    if (number > 500) {
                        number = 500;
                        et_num.setText("500");
                    }
                    if (number < 1) {
                        number = 1;
                        et_num.setText("1");
                    }
                    mNum = number;
                    text_total_price.setText(getTotalPrice() + "元");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitOrder();
            }
        });
    }

    /**
     * Total equals team price times quantity, computed through Arith.mul. For example, a team
     * price of 12.5 with mNum 3 gives 37.5. Before mDetail has loaded it gives 0.
     */
    private double getTotalPrice() {
        if (mDetail == null) {
            return 0;
        }
        return Arith.mul(mDetail.getTeamPrice(), mNum);
    }

    /**
     * Requests the team detail for productId and the current user. Only a "000" status maps the
     * "team" node into mDetail and fills the views. Any other status just dismisses the dialog and
     * leaves mDetail null.
     */
    private void loadData() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Utils.showWaitDialog(this);
        }
        try {
            ZApplication.requestHttp(this, HttpRequesterUtil.FP_payTeam(productId,
                    Utils.getUserId(GroupBuyPayActivity_1.this), "1"),
                    "http://www.service.example/app/mobile.do",
                    new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Utils.dismissWaitDialog(loadingDialog);
                            LLog.d("GroupBuyPayActivity_1","onSuccess=" + responseString);
                            try {
                                JsonNode resultNode = HttpUtil.handleResult(responseString);
                                if (resultNode.findValue("succeed").asText().equals("000")) {
                                    JsonNode list = resultNode.findValue("team");
                                    mDetail = JsonUtil.node2pojo(list, Pay1.class);
                                    setDatatoView();
                                }
                            } catch (JsonProcessingException e) {
                                e.printStackTrace();
                                Utils.toastError(GroupBuyPayActivity_1.this, "数据获取失败");
                            } catch (IOException e) {
                                e.printStackTrace();
                                Utils.toastError(GroupBuyPayActivity_1.this, "数据获取失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.toastError(GroupBuyPayActivity_1.this, "数据获取失败");
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            Utils.dismissWaitDialog(loadingDialog);
                            Utils.toastError(GroupBuyPayActivity_1.this, "数据获取失败");
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires mDetail to be non-null; the only call here comes right after the successful
     * assignment in loadData.
     */
    private void setDatatoView() {
        text_name.setText(mDetail.getTitle());
        text_pre_price.setText(mDetail.getTeamPrice() + "元");
        text_total_price.setText(getTotalPrice() + "元");
        // With no mobile on record, only the prompt text is changed and bind_phone keeps its
        // layout text. Otherwise bind_phone shows the stored number.
        if (mDetail.getMobile().equals("")) {
            bind_newPhone_text.setText("绑定新手机号");
        } else {
            bind_phone.setText(mDetail.getMobile());
        }
        // "Y" picks the supported icon and string for this refund option; any other value,
        // including an empty one, picks the unsupported pair.
        if (mDetail.getAtwill().equals("Y")) {
            //随时退
            img_tui.setImageResource(R.drawable.bt_tui);
            text_tui.setText(R.string.support_suishi_tui);
        } else {
            img_tui.setImageResource(R.drawable.bt_tui_no);
            text_tui.setText(R.string.not_support_suishi_tui);
        }
        // Same "Y" test as above, applied to the expired-refund icon and text.
        if (mDetail.getExpired().equals("Y")) {
            img_guo.setImageResource(R.drawable.bt_guo);
            text_guo.setText(R.string.support_guoqi_tui);
        } else {
            img_guo.setImageResource(R.drawable.bt_guo_no);
            text_guo.setText(R.string.not_support_guoqi_tui);
        }
    }

    @Override
    public void setOthers() {
        // Starts the detail request that fills mDetail.
        loadData();
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Submission needs a product id and a loaded mDetail. The quantity is sent as the text of
        // mNum, and the address id comes from mDetail's address.
        if (productId != null && !productId.equals("") && mDetail != null) {
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                loadingDialog = Utils.showWaitDialog(this);
            }
            try {
                ZApplication.requestHttp(this, HttpRequesterUtil.FP_submitOrders(productId,
                        Utils.getUserId(this), "" + mNum, "1", mDetail.getAddress().getId()),
                        "http://www.service.example/app/mobile.do",
                        new TextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                Utils.dismissWaitDialog(loadingDialog);
                                LLog.d("GroupBuyPayActivity_1","onSuccess=" + responseString);
                                try {
                                    JsonNode resultNode = HttpUtil.handleResult(responseString);
                                    String status = resultNode.findValue("succeed")
                                            .asText();
                                    if (status.equals("000")) {
                                        //订单提交成功
                                        JSONObject object = new JSONObject(responseString);
                                        String deal = object
                                                .optString("lottery");
                                        LLog.d("GroupBuyPayActivity_1 lottery",(!deal.equals("0")) + deal);
                                        // The "order" node is mapped to Order, and its title, id,
                                        // count, prices and balance/voucher fields are passed as
                                        // extras. Request code 259 lets onActivityResult close
                                        // this screen when that activity returns RESULT_OK.
                                        if (!deal.equals("0")) {
                                            JsonNode order = resultNode
                                                    .findValue("order");
                                            Order mOrder = JsonUtil.node2pojo(order, Order.class);
                                            Intent intent = new Intent(GroupBuyPayActivity_1.this, GroupBuyPayActivity_2.class);
                                            intent.putExtra("title", mOrder.getTitle());
                                            intent.putExtra("orderId", mOrder.getId());
                                            intent.putExtra("num", mOrder.getNum());
                                            //单价
                                            intent.putExtra("onePrice", mOrder.getPrice());
                                            //总价
                                            intent.putExtra("totalPrice", mOrder.getMoney());
                                            intent.putExtra("userMoney", mOrder.getUserMoney());
                                            intent.putExtra("cardMoney", mOrder.getCardMoney());
                                            //抵用券
                                            intent.putExtra("vouchers", mOrder.getVouchers());
                                            intent.putExtra("isCardMoney", mOrder.getIsCardMoney());
                                            intent.putExtra("isVouchers", mOrder.getIsVouchers());
                                            startActivityForResult(intent, 259);
                                        } else {
                                            Utils.toastError(GroupBuyPayActivity_1.this,"交易成功");
                                            // Shows the success toast and opens the order list at
                                            // tab 3. CLEAR_TOP with SINGLE_TOP reuses an existing
                                            // UserCenterOrderActivity in the task and drops the
                                            // screens above it, then this one finishes.
                                            Intent intent = new Intent(GroupBuyPayActivity_1.this,
                                                    UserCenterOrderActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra("tabPosition", 3);
                                            startActivity(intent);
                                            finish();
                                        }
                                    } else if (status.equals("006")) {
                                        Utils.toastError(GroupBuyPayActivity_1.this, "尊敬的顾客，十分抱歉，该商品库存不足");
                                    } else if (status.equals("005")) {
                                        //该商品属于限购系列，您已购买过，谢谢
                                        Utils.toastError(GroupBuyPayActivity_1.this, "尊敬的顾客，该商品属于限购系列，您已购买过，谢谢");
                                    } else if (status.equals("004")) {
                                        //购买的数量超出限购的数量
                                        Utils.toastError(GroupBuyPayActivity_1.this, "尊敬的顾客，您购买的数量超出限购的数量，请修改购买数量，谢谢");
                                    } else if (status.equals("222")) {
                                        Utils.toastError(GroupBuyPayActivity_1.this, "尊敬的顾客，您未绑定手机号，请先绑定手机号");
                                    } else {
                                        Utils.toastError(GroupBuyPayActivity_1.this, "获取数据失败");
                                    }
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                    Utils.toastError(GroupBuyPayActivity_1.this, "订单提交失败");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseString, Throwable throwable) {
                                Utils.dismissWaitDialog(loadingDialog);
                                Utils.toastError(GroupBuyPayActivity_1.this, "数据获取失败");
                            }
                        });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Utils.toastError(this, "非法订单信息，无法提交订单");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 259 comes from the order-detail screen started in submitOrder, and 546 from the
        // phone-binding screen.
        switch (requestCode) {
            case 259:
                //返回的结果
                LLog.d("alvalix", "onActivityResultMallDetail");
                if (resultCode == Activity.RESULT_OK) {
                    // Forwards the success to this screen's own caller before closing, so the
                    // whole purchase flow unwinds together.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            case 546:
                // Only a RESULT_OK carrying a non-empty "phone" extra is applied. Writing it into
                // mDetail too, when already loaded, keeps later reads of the mobile in step with
                // the view.
                if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("phone") != null && !data.getStringExtra("phone").equals("")) {
                    String resPhoneString = data.getStringExtra("phone");
                    bind_phone.setText(resPhoneString);
                    //更改手机号
                    if (mDetail != null) {
                        mDetail.setMobile(resPhoneString);
                    }
                }
                break;
        }
    }


}
