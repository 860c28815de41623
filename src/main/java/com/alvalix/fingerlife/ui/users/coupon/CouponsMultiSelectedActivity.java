/*
 * Lets the user pick several coupons from a list passed in by the caller, and returns the picked
 * ones. initView takes the list from the "list" extra when operation is "selectCoupon" and from
 * "shoplist" otherwise, along with the maxPayValue cap. onItemClick applies the stacking rules by
 * setting each coupon's selected flag. The right title button collects every coupon flagged 1 and
 * returns it under a key chosen by the same operation. Nothing is fetched from a server, so
 * refresh and load-more are off.
 */
package com.alvalix.fingerlife.ui.users.coupon;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.CouponsMultiSelectedListAdapter;
import com.alvalix.fingerlife.entity.Coupons;
import com.alvalix.fingerlife.entity.UserInfo;
import com.alvalix.fingerlife.listener.TitleViewListener;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.ui.common.ProgressWebViewActivity;
import com.alvalix.fingerlife.utils.AppManager;
import com.alvalix.fingerlife.utils.Utils;
import com.alvalix.fingerlife.view.TitleView;
import com.alvalix.fingerlife.view.XListView;

import java.util.ArrayList;

public class CouponsMultiSelectedActivity extends BaseActivity implements TitleViewListener,
        AdapterView.OnItemClickListener
{
    private XListView xListView = null;
    private CouponsMultiSelectedListAdapter couponsListAdapter = null;
    private TitleView tileView = null;

    private ArrayList<Coupons> couponsList = null;

    private UserInfo userInfo;
    private LinearLayout rule_layout;

    private String shopId = ""; // 当前所属商家
    private String belong = ""; // 优惠券所属商家
    private String operation;
    /**
     * Face-value cap read from the intent, 0 when absent; with 0, every tap on a stackable coupon
     * is refused, because no sum is below it.
     */
    private double maxPayValue;
    /**
     * Shown once the selected face value reaches maxPayValue.
     */
    private String overCouponFaceValueTip = "已达优惠券使用上限，您仍需支付一分钱确定订单^_^";
    /**
     * Shown when a stackable coupon is refused because the selected sum already reached the cap.
     */
    private String overCouponNumbers = "已达优惠券使用上限，无法选择更多的优惠券了哦~";

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_coupons_list);
        xListView = (XListView) this.findView(R.id.listView);
        tileView = (TitleView) this.findView(R.id.titleView);
        rule_layout = (LinearLayout) this.findView(R.id.rule_layout);

        userInfo = Utils.getUserLogin(CouponsMultiSelectedActivity.this);
        Intent intent = getIntent();
        // Read before the null check on the intent.
        maxPayValue = getIntent().getDoubleExtra("maxPayValue", 0);
        if (intent != null)
        {
            shopId = getIntent().getStringExtra("shopId");

            if (shopId == null)
            {
                shopId = "";
            }

            if (couponsList == null)
            {
                couponsList = new ArrayList<Coupons>();
            }
            else
            {
                couponsList.clear();
            }
            operation = intent.getStringExtra("operation");
            // The operation decides which extra supplies the list, and later which key the result
            // uses.
            if (TextUtils.equals(operation, "selectCoupon"))
            {
                couponsList = intent.getParcelableArrayListExtra("list");
            }
            else
            {
                couponsList = intent.getParcelableArrayListExtra("shoplist");
            }
        }
    }

    @Override
    public void setListener()
    {
        tileView.setOnClickListener(this);
        xListView.setOnItemClickListener(this);
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);

        rule_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CouponsMultiSelectedActivity.this, ProgressWebViewActivity.class);
                intent.putExtra("title", "优惠券使用规则");
                intent.putExtra("url", "http://www.couponsite.example/wapUser/toUserAgreement5");
                startActivity(intent);
            }
        });
    }

    @Override
    public void setOthers()
    {
        belong = this.getIntent().getStringExtra("belong");

        tileView.getTitleButton(1).setText("确定");

        if (couponsList == null)
        {
            couponsList = new ArrayList<Coupons>();
        }
        // The adapter also receives operation, so it can tell the two list sources apart.
        couponsListAdapter = new CouponsMultiSelectedListAdapter(this, couponsList, operation);
        xListView.setAdapter(couponsListAdapter);
        couponsListAdapter.notifyDataSetInvalidated();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addActivity()
    {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void onTitleClick(View view)
    {
        switch (view.getId())
        {
            case R.id.left_button:
                // 返回
                finish();
                break;
            case R.id.right_button:
                // 1.确定

                Intent intent = new Intent();
                ArrayList<Coupons> selectCouponList = new ArrayList<Coupons>();
                // Selected coupons are those flagged 1 at the moment of confirming. The result key
                // is "selectedCoupons" in selectCoupon mode and "selectedshopCoupons" otherwise,
                // matching the extra the list came from. An empty selection still returns
                // RESULT_OK with an empty list.
                for (Coupons forCoupons : couponsList)
                {
                    if (forCoupons.isSelected() == 1)
                    {
                        selectCouponList.add(forCoupons);
                    }
                }
                if (TextUtils.equals(operation, "selectCoupon"))
                {
                    intent.putParcelableArrayListExtra("selectedCoupons", selectCouponList);
                    intent.putExtra("shopId", shopId);
                    setResult(RESULT_OK, intent);
                }
                else
                {
                    intent.putParcelableArrayListExtra("selectedshopCoupons", selectCouponList);
                    intent.putExtra("shopId", shopId);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The row id is used as the list index; tapping a selected coupon only clears its flag.
        Coupons coupons = this.couponsList.get((int) id);
        if (coupons.isSelected() == 1)
        {
            coupons.setSelected(0);
            couponsListAdapter.notifyDataSetChanged();
        }
        else
        {
            int selectCounpons = 0;
            double selectCouponsFaceValue = 0;
            // A coupon with isOverlay() 0 must be used alone. Every entry with the same couponsId
            // is selected, and all others are cleared. The tip is shown when its face value alone
            // reaches maxPayValue, e.g. 20 against a cap of 20.
            if (coupons.isOverlay() == 0)
            {
                // 不可叠加的优惠券只能单独使用
                for (Coupons forCoupon : couponsList)
                {
                    if (forCoupon.getCouponsId().equals(coupons.getCouponsId()))
                    {
                        forCoupon.setSelected(1);
                        selectCounpons = 1;

                        selectCouponsFaceValue = selectCouponsFaceValue + forCoupon.getFacevalue();
                    }
                    else
                    {
                        forCoupon.setSelected(0);
                    }
                }

                if (selectCouponsFaceValue >= maxPayValue)
                {
                    Utils.toastError(this, overCouponFaceValueTip);
                }

            }
            else
            {
                // For a stackable coupon, non-stackable ones are cleared first, then the
                // still-selected ones are counted and summed. The tapped coupon is added only
                // while that sum is below the cap. With maxPayValue 30 and selected values 10 and
                // 15, tapping a 10 selects it (sum 35) and shows the one-cent tip; a further tap
                // finds 35 not below 30 and is refused.
                for (Coupons forCoupon : couponsList)
                {
                    if (forCoupon.isOverlay() == 0)
                    {
                        forCoupon.setSelected(0);
                    }

                    if (forCoupon.isSelected() == 1)
                    {
                        selectCounpons++;
                        selectCouponsFaceValue = selectCouponsFaceValue + forCoupon.getFacevalue();
                    }
                }

                if (selectCouponsFaceValue < maxPayValue)
                {
                    coupons.setSelected(1);
                    selectCounpons++;
                    selectCouponsFaceValue = selectCouponsFaceValue + coupons.getFacevalue();
                    if (selectCouponsFaceValue >= maxPayValue)
                    {
                        Utils.toastError(this, overCouponFaceValueTip);
                    }
                }
                else
                {
                    coupons.setSelected(0);
                    Utils.toastError(this, overCouponNumbers);
                }

            }

            // The confirm button is shown once at least one coupon is selected; this file only
            // ever makes it visible, never hides it.
            if (selectCounpons > 0)
            {
                tileView.getTitleButton(1).setVisibility(View.VISIBLE);
            }

            couponsListAdapter.notifyDataSetChanged();
        }
    }

}
