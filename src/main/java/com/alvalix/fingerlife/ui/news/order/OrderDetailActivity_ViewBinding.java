/*
 * Fills an OrderDetailActivity's view fields from its layout and routes clicks on rl_open_store
 * and v_click to its onClickView. Construction looks up 34 views in order: five status icon/text
 * pairs, the delivery block, the order text rows, totals, the list, the refresh and scroll
 * containers and two images. It throws at the first id that is missing or of the wrong type.
 * unbind nulls those same fields and detaches both click listeners, after which the activity must
 * not touch them.
 */
package com.alvalix.fingerlife.ui.news.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alvalix.fingerlife.R;

/**
 * Binds the annotated views of a OrderDetailActivity to its fields
 * and routes the annotated clicks to its handler.
 * unbind() clears them and may run only once.
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null doubles as the already-unbound marker
     * checked there.
     */
    protected T target;

    /**
     * The clicked views are kept so unbind() can remove their listeners.
     */
    private View rlOpenStoreView;
    private View vClickView;

    /**
     * Activity form, used when no root view is passed.
     */
    @UiThread
    public OrderDetailActivity_ViewBinding(T target) {
        // Searches the window's decor view, so setContentView must have run first; otherwise every
        // required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Shared slot for the two clickable views: each is found, stored for unbind, then given a
        // listener.
        View view;
        // Five numbered status rows, each an ImageView plus a TextView; the number in each field
        // name matches the one in its id.
        target.ivStatus1 = Utils.findRequiredViewAsType(source, R.id.iv_status1, "field 'ivStatus1'", ImageView.class);
        target.tvStatus1 = Utils.findRequiredViewAsType(source, R.id.tv_status1, "field 'tvStatus1'", TextView.class);
        target.ivStatus2 = Utils.findRequiredViewAsType(source, R.id.iv_status2, "field 'ivStatus2'", ImageView.class);
        target.tvStatus2 = Utils.findRequiredViewAsType(source, R.id.tv_status2, "field 'tvStatus2'", TextView.class);
        target.ivStatus3 = Utils.findRequiredViewAsType(source, R.id.iv_status3, "field 'ivStatus3'", ImageView.class);
        target.tvStatus3 = Utils.findRequiredViewAsType(source, R.id.tv_status3, "field 'tvStatus3'", TextView.class);
        target.ivStatus4 = Utils.findRequiredViewAsType(source, R.id.iv_status4, "field 'ivStatus4'", ImageView.class);
        target.tvStatus4 = Utils.findRequiredViewAsType(source, R.id.tv_status4, "field 'tvStatus4'", TextView.class);
        target.ivStatus5 = Utils.findRequiredViewAsType(source, R.id.iv_status5, "field 'ivStatus5'", ImageView.class);
        target.tvStatus5 = Utils.findRequiredViewAsType(source, R.id.tv_status5, "field 'tvStatus5'", TextView.class);
        target.layoutDeliverInfo = Utils.findRequiredViewAsType(source, R.id.layout_deliver_info, "field 'layoutDeliverInfo'", LinearLayout.class);
        target.tvDeliverPerson = Utils.findRequiredViewAsType(source, R.id.tv_deliver_person, "field 'tvDeliverPerson'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        // The field names keep the id spellings, e.g. tvOrderDeliverycompany for
        // tv_order_delivery_company, so search by id when tracing a view.
        target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
        target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
        target.tvOrderPerson = Utils.findRequiredViewAsType(source, R.id.tv_order_person, "field 'tvOrderPerson'", TextView.class);
        target.tvOrderAddress = Utils.findRequiredViewAsType(source, R.id.tv_order_address, "field 'tvOrderAddress'", TextView.class);
        target.tvOrderDeliveryTime = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_time, "field 'tvOrderDeliveryTime'", TextView.class);
        target.tvOrderPayment = Utils.findRequiredViewAsType(source, R.id.tv_order_payment, "field 'tvOrderPayment'", TextView.class);
        target.tvOrderDeliverycompany = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_company, "field 'tvOrderDeliverycompany'", TextView.class);
        target.tvOrderDeliverytimer = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_timer, "field 'tvOrderDeliverytimer'", TextView.class);
        target.tvOrderDeliverydanhao = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_danhao, "field 'tvOrderDeliverydanhao'", TextView.class);
        target.tvOrderShopName = Utils.findRequiredViewAsType(source, R.id.tv_order_shopName, "field 'tvOrderShopName'", TextView.class);
        target.tvDeliverFee = Utils.findRequiredViewAsType(source, R.id.tv_deliver_fee, "field 'tvDeliverFee'", TextView.class);
        target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
        target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tv_shopName, "field 'tvShopName'", TextView.class);
        // tv_package_fee and tv_count keep snake_case field names that match their ids.
        target.tv_package_fee = Utils.findRequiredViewAsType(source, R.id.tv_package_fee, "field 'tv_package_fee'", TextView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
        // recycler_view is a plain RecyclerView, unlike the LRecyclerView lists in the collection
        // fragments.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llActive = Utils.findRequiredViewAsType(source, R.id.ll_active, "field 'llActive'", LinearLayout.class);
        // Both containers are bound with their concrete classes, so a layout that swaps either for
        // another class fails the cast here.
        target.swipe_layout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipe_layout'", SwipeRefreshLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        // The field iv_award is bound to the id btn_share and must be an ImageButton; renaming
        // either side means checking the other.
        target.iv_award = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'iv_award'", ImageButton.class);
        // ellipsis is cast only to ImageView, so a subclass such as ImageButton also passes.
        target.ellipsis = Utils.findRequiredViewAsType(source, R.id.ellipsis, "field 'ellipsis'", ImageView.class);
        // rl_open_store gets no field, only a click listener; onClickView sees it only as its
        // argument.
        view = Utils.findRequiredView(source, R.id.rl_open_store, "method 'onClickView'");
        rlOpenStoreView = view;
        // Debouncing drops a second click that arrives before the first is handled, so one tap
        // runs onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target here is the final constructor parameter, so the listener holds the
                // activity until unbind removes it.
                target.onClickView(p0);
            }
        });
        // v_click is likewise listener-only.
        view = Utils.findRequiredView(source, R.id.v_click, "method 'onClickView'");
        vClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so a repeated call fails here before
        // touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulls exactly the 34 fields set in the constructor, in the same order; a field added
        // there must be added here too.
        target.ivStatus1 = null;
        target.tvStatus1 = null;
        target.ivStatus2 = null;
        target.tvStatus2 = null;
        target.ivStatus3 = null;
        target.tvStatus3 = null;
        target.ivStatus4 = null;
        target.tvStatus4 = null;
        target.ivStatus5 = null;
        target.tvStatus5 = null;
        target.layoutDeliverInfo = null;
        target.tvDeliverPerson = null;
        target.tvPhone = null;
        target.tvOrderId = null;
        target.tvOrderTime = null;
        target.tvOrderPerson = null;
        target.tvOrderAddress = null;
        target.tvOrderDeliveryTime = null;
        target.tvOrderPayment = null;
        target.tvOrderDeliverycompany = null;
        target.tvOrderDeliverytimer = null;
        target.tvOrderDeliverydanhao = null;
        target.tvOrderShopName = null;
        target.tvDeliverFee = null;
        target.tvTotal = null;
        target.tvShopName = null;
        target.tv_package_fee = null;
        target.tv_count = null;
        target.recyclerView = null;
        target.llActive = null;
        target.swipe_layout = null;
        target.scrollView = null;
        target.iv_award = null;
        target.ellipsis = null;

        // Each anonymous listener holds the activity, so it is detached from the view before the
        // reference is dropped; nulling the field alone would leave that reference on the view.
        rlOpenStoreView.setOnClickListener(null);
        rlOpenStoreView = null;
        vClickView.setOnClickListener(null);
        vClickView = null;

        // Releases the activity and arms the guard against a second call.
        this.target = null;
    }
}
