/*
 * Shows one shop's menu items in a RecyclerView and keeps each item's count in step with the
 * shared cart list, AppHolder's carList. The host calls setViewPage and setData before the view is
 * created. onCreateView then builds the adapter, whose callbacks do one of two things: open a
 * SpecificationDialog for option choices, or change counts directly. Either way they write through
 * to carList and then notify the ShopCarLinstener. The layout manager is picked from the
 * cafeteria's belong value. localRefresh pushes cart changes made elsewhere back into the item
 * counts. scrollToTop and smoothMoveToPosition drive scrolling, and far jumps are finished from
 * the scroll listener through mShouldScroll and mToPosition.
 */
package com.alvalix.fingerlife.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.ShopAdapter;
import com.alvalix.fingerlife.constants.AppHolder;
import com.alvalix.fingerlife.dialog.SpecificationDialog;
import com.alvalix.fingerlife.entity.ShopDeatilBean;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.ui.ShopActivity;
import com.alvalix.fingerlife.ui.common.DishesDetailsActivity;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.view.MyLinearLayoutManager;
import com.alvalix.fingerlife.view.ScrollGridLayoutManager;
import com.alvalix.fingerlife.view.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment {
    private static ShopFragment shopFragment;
    @BindView(R.id.shopRecyclerView)
    RecyclerView shopRecyclerView;
    /**
     * Item list from setData. The adapter receives it through setDataList, and count changes made
     * here with setNumber reach the screen only through the notifyItemChanged calls that follow
     * them.
     */
    private List<ShopDeatilBean.MenuCategoryListBean.MenuListBean> menuCategoryList;
    private ShopDeatilBean.CafeteriaInfoBean cafeteriaInfoBean;
    private ShopAdapter mAdapter;
    private SpecificationDialog dialog;
    private String id;
    private ScrollGridLayoutManager gridLayoutManager;
    private MyLinearLayoutManager linearLayoutManager;
    /**
     * A pending second scroll step, used when the target lies past the last visible child. The
     * scroll listener consumes it on the next scroll state change.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    @BindView(R.id.blackView)
    TextView blackView;
    private View itemView;

    private ShopCarLinstener shopCarLinstener;


    private ShopActivity ac;
    /**
     * Set only by setViewPage. When set, onCreateView registers this fragment's root view under
     * index in that pager.
     */
    WrapContentHeightViewPager vp;//这个就是最外层的ViewPager
    int index = 0;//这个index表示在最外层ViewPager中的位置


    /**
     * A new fragment is created on each call; the id goes into the arguments so
     * it survives recreation.
     */
    public static ShopFragment newInstance(String id) {
        ShopFragment fragment = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before onCreateView; otherwise vp is still null and the view is never
     * registered with the pager.
     */
    public void setViewPage(WrapContentHeightViewPager vp, int index) {
        this.vp = vp;
        this.index = index;
    }

    /**
     * Only stores the values. initLrecyclerView reads them once, when the view is created, so this
     * class never passes values set later to the adapter. localRefresh does walk whatever list was
     * stored last.
     */
    public void setData(List<ShopDeatilBean.MenuCategoryListBean.MenuListBean> menuCategoryList, ShopDeatilBean.CafeteriaInfoBean cafeteriaInfoBean) {
        this.menuCategoryList = menuCategoryList;
        this.cafeteriaInfoBean = cafeteriaInfoBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        ButterKnife.bind(this, view);
        // The host must be a ShopActivity or this cast throws. ac supplies the extras for the
        // details screen and receives the scroll offset in smoothMoveToPosition.
        ac = (ShopActivity) getActivity();
        if (vp != null) {
            vp.setObjectForPosition(view, index);//这里需要设置当前布局的View和index
        }
        initLrecyclerView();
        return view;
    }


    private void initLrecyclerView() {
        Log.e("123456", "cafeteriaInfoBean = " + cafeteriaInfoBean);
        // Without cafeteria info no adapter is built. mAdapter then stays null, so both
        // localRefresh methods do nothing and the RecyclerView gets no adapter or scroll listener.
        if (cafeteriaInfoBean != null) {
            mAdapter = new ShopAdapter(getActivity(), new ShopAdapter.OnclickListener() {
                @Override
                public void onClick(int position) {
                    // A new dialog is built on each click for that row. The field is cleared again
                    // on dismiss.
                    dialog = new SpecificationDialog(getActivity(), position);
                    dialog.setList(menuCategoryList.get(position));
                    LLog.w("3", "33333333333333333333333");
                    dialog.setShoppingCarAddAndCut(new SpecificationDialog.ShoppingCarAddAndCut() {
                        @Override
                        public void add(ImageView img, ZShoppingCart cart, TextView num, TextView specialPrice) {

                            // Resetting first stops a match index from an earlier call being
                            // reused. A cart entry matches when it has the same menu id, the same
                            // number of sku entries and equal option ids at each index. mPosition
                            // is set only when the inner loop reaches the last index without
                            // breaking. Example: dialog skus [A,B] against entry [A,C] breaks at
                            // j=1, so no match; against [A,B] it reaches j=1 and mPosition = i.
                            // With an empty sku list the inner loop never runs, so nothing
                            // matches. If several entries match, the last one wins.
                            mPosition = -1;

                            // The new count comes from the dialog's cart plus one and is always
                            // shown in num. It is stored into carList only when a matching entry
                            // was found.
                            int number = cart.getCount();
                            number++;
                            num.setText(String.valueOf(number));

                            // find the cart entry with the same menu and the same sku options
                            if (AppHolder.getInstance().carList.size() > 0) {
                                for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                                    if (TextUtils.equals(AppHolder.getInstance().carList.get(i).getMenuId(), cart.getMenuId())) {
                                        for (int j = 0; j < cart.getSkuList().size(); j++) {
                                            if (AppHolder.getInstance().carList.get(i).getSkuList().size() != cart.getSkuList().size()) {
                                                break;
                                            }
                                            if (!TextUtils.equals(AppHolder.getInstance().carList.get(i).getSkuList().get(j).getOptionId(), cart.getSkuList().get(j).getOptionId())) {
                                                break;
                                            }
                                            if (j == cart.getSkuList().size() - 1) {
                                                mPosition = i;
                                            }
                                        }
                                    }
                                }
                            }

                            if (mPosition != -1)
                                AppHolder.getInstance().carList.get(mPosition).setCount(number);
                            if (shopCarLinstener != null) {
                                // The dialog path passes null as the image, while the list's own
                                // add passes the tapped view.
                                shopCarLinstener.add(null);
                            }
                        }

                        @Override
                        public void reduce(ZShoppingCart cart, TextView num, TextView addShopCarText, LinearLayout specialAddRduceLinear, TextView specialPrice) {

                            // Same reset and matching rule as in add above.
                            mPosition = -1;

                            int number = cart.getCount();

                            // find the cart entry with the same menu and the same sku options
                            if (AppHolder.getInstance().carList.size() > 0) {
                                for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                                    if (TextUtils.equals(AppHolder.getInstance().carList.get(i).getMenuId(), cart.getMenuId())) {
                                        for (int j = 0; j < cart.getSkuList().size(); j++) {
                                            if (AppHolder.getInstance().carList.get(i).getSkuList().size() != cart.getSkuList().size()) {
                                                break;
                                            }
                                            if (!TextUtils.equals(AppHolder.getInstance().carList.get(i).getSkuList().get(j).getOptionId(), cart.getSkuList().get(j).getOptionId())) {
                                                break;
                                            }
                                            if (j == cart.getSkuList().size() - 1) {
                                                mPosition = i;
                                            }
                                        }
                                    }
                                }
                            }

                            // A count above 1 is decremented and stored, e.g. 3 becomes 2. At 1 or
                            // below the count is not lowered to 0: the add/reduce controls are
                            // hidden, the add text is shown again, and the matching entry is
                            // removed from carList.
                            if (number > 1) {
                                number--;
                                num.setText(String.valueOf(number));

                                if (mPosition != -1)
                                    AppHolder.getInstance().carList.get(mPosition).setCount(number);

                            } else {
                                addShopCarText.setVisibility(View.VISIBLE);
                                specialAddRduceLinear.setVisibility(View.GONE);
                                if (mPosition != -1)
                                    AppHolder.getInstance().carList.remove(mPosition);
                            }
                            if (shopCarLinstener != null) {
                                shopCarLinstener.reduce();
                            }
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clears the field so no dismissed dialog is kept.
                            ShopFragment.this.dialog = null;
                        }
                    });
                    dialog.show();
                    // Called after show, so a touch outside the dialog does not close it.
                    dialog.setCanceledOnTouchOutside(false);
                }

                @Override
                public void add(ImageView imageView, int position) {
                    // Raises the row's count and rebinds only that row, using the "123" payload.
                    // Every carList entry with the same menu id gets the new count. If none
                    // exists, a new entry is appended.
                    int number = menuCategoryList.get(position).getNumber();
                    number++;
                    menuCategoryList.get(position).setNumber(number);
                    mAdapter.notifyItemChanged(position, "123");

                    ZShoppingCart bean = null;
                    if (AppHolder.getInstance().carList.size() > 0) {
                        for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                            if (TextUtils.equals(AppHolder.getInstance().carList.get(i).getMenuId(), menuCategoryList.get(position).getId())) {
                                bean = AppHolder.getInstance().carList.get(i);
                                bean.setCount(number);
                            }
                        }
                    }
                    // The new entry's position is the carList size before adding, which is the
                    // index it will occupy. Example: with 3 entries it gets position 3; with an
                    // empty list it gets 0.
                    if (bean == null) {
                        ZShoppingCart zShoppingCart = new ZShoppingCart();
                        zShoppingCart.setCount(number);
                        zShoppingCart.setBoxPrice(menuCategoryList.get(position).getBoxPrice());
                        zShoppingCart.setIsCombo(menuCategoryList.get(position).getIsCombo());
                        zShoppingCart.setMenuId(menuCategoryList.get(position).getId());
                        zShoppingCart.setPrice(menuCategoryList.get(position).getPrice());
                        zShoppingCart.setMenuName(menuCategoryList.get(position).getTitle());
                        if (AppHolder.getInstance().carList != null) {
                            if (AppHolder.getInstance().carList.size() > 0) {
                                zShoppingCart.setPosition(AppHolder.getInstance().carList.size());
                            } else {
                                zShoppingCart.setPosition(0);
                            }
                        }
                        if (AppHolder.getInstance().carList != null)
                            AppHolder.getInstance().carList.add(zShoppingCart);
                    }
                    if (shopCarLinstener != null) {
                        shopCarLinstener.add(imageView);
                    }
                }

                @Override
                public void raduce(int position) {
                    // A count that would fall below 0 is left unchanged, but the listener is still
                    // told to reduce.
                    int number = menuCategoryList.get(position).getNumber();
                    number--;
                    if (number >= 0) {
                        menuCategoryList.get(position).setNumber(number);
                        mAdapter.notifyItemChanged(position, "123");

                        // After remove(i) the index steps back, so the entry that shifts into slot
                        // i is checked on this pass.
                        for (int i = 0; i < AppHolder.getInstance().carList.size(); i++) {
                            ZShoppingCart zShoppingCart = AppHolder.getInstance().carList.get(i);
                            if (TextUtils.equals(menuCategoryList.get(position).getId(), zShoppingCart.getMenuId())) {
                                // Above 0, each entry with this menu id takes the new count. At
                                // exactly 0, every such entry is removed.
                                if (number > 0) {
                                    zShoppingCart.setCount(number);
                                } else if (number == 0) {
                                    AppHolder.getInstance().carList.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    if (shopCarLinstener != null) {
                        shopCarLinstener.reduce();
                    }
                }
            });
            mAdapter.setOnItemClick(new ShopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Opens the details screen with this item's id, combo and sku flags, the
                    // shop's sPrice, and the shop state held in ShopActivity's fields.
                    Intent intent = new Intent(getActivity(), DishesDetailsActivity.class);
                    intent.putExtra("menuId", menuCategoryList.get(position).getId());
                    intent.putExtra("isCombo", menuCategoryList.get(position).getIsCombo());
                    intent.putExtra("hasSku", menuCategoryList.get(position).getHasSku());
                    intent.putExtra("sPrice", cafeteriaInfoBean.getSPrice());
                    intent.putExtra("position", position);
                    intent.putExtra("belong", ac.belong);
                    intent.putExtra("cafeteriaId", ac.cafeteriaId);
                    intent.putExtra("auditState", ac.auditState);
                    intent.putExtra("onlinePay", ac.onlinePay);
                    intent.putExtra("mapX", ac.mapX);
                    intent.putExtra("mapY", ac.mapY);
                    intent.putExtra("mBoxPrice", ac.mBoxPrice);
                    intent.putExtra("mBoxType", ac.mBoxType);
                    intent.putExtra("isOpen", ac.isOpen);
                    startActivity(intent);

                }
            });
            String belong = cafeteriaInfoBean.getBelong();
            LLog.e("belong = ", belong);
            // belong "1" or "2" gives a single-column list with adapter type "1". "9" or "17"
            // gives a two-column grid with type "0". Any other value sets no layout manager here.
            // Nested scrolling is disabled in both branches.
            if (TextUtils.equals(belong, "1") || TextUtils.equals(belong, "2")) {
                shopRecyclerView.setNestedScrollingEnabled(false);
                shopRecyclerView.setHasFixedSize(true);
                linearLayoutManager = new MyLinearLayoutManager(getActivity());
                shopRecyclerView.setLayoutManager(linearLayoutManager);
                mAdapter.setType("1");
                Log.e("123456", "new LinearLayoutManager(getActivity())");
            } else if (TextUtils.equals(belong, "9") || TextUtils.equals(belong, "17")) {
                shopRecyclerView.setNestedScrollingEnabled(false);
                shopRecyclerView.setHasFixedSize(true);
                gridLayoutManager = new ScrollGridLayoutManager(getActivity(), 2);
                shopRecyclerView.setLayoutManager(gridLayoutManager);
                mAdapter.setType("0");
                Log.e("123456", "new GridLayoutManager(getActivity(), 2)");
            }


            // The empty-state view shows when the list is null or empty and is hidden otherwise.
            if (menuCategoryList == null || menuCategoryList.size() == 0) {
                blackView.setVisibility(View.VISIBLE);
            } else {
                blackView.setVisibility(View.GONE);
            }
            mAdapter.setDataList(menuCategoryList);
            // The debug log is skipped when setData supplied no menu list.
            if (menuCategoryList != null) {
                for (ShopDeatilBean.MenuCategoryListBean.MenuListBean bean : menuCategoryList) {
                    Log.e("135", "规格 = " + bean.getHasSku());
                }
            }

            shopRecyclerView.setAdapter(mAdapter);

            // Completes the two-step scroll: once the first smoothScrollToPosition changes scroll
            // state, the saved target is scrolled again, now that it should be on screen.
            shopRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (mShouldScroll) {
                        mShouldScroll = false;
                        smoothMoveToPosition(shopRecyclerView, mToPosition);
                    }
                }
            });
        }
    }

    /**
     * Called after every cart change made from this list or its dialog. add receives the tapped
     * image, or null from the dialog.
     */
    public interface ShopCarLinstener {
        void add(ImageView imageView);

        void reduce();
    }

    public void setShopCarLinstener(ShopCarLinstener shopCarLinstener) {
        this.shopCarLinstener = shopCarLinstener;
    }

    /**
     * For each row whose id equals id, the count is taken from carList[position], but only if that
     * slot exists and holds the same menu id. In every other case the count becomes 0. Example:
     * carList has 2 entries and position is 2, so the count is 0. menuCategoryList must be
     * non-null whenever mAdapter exists.
     */
    public void localRefresh(String id, int position) {
        Log.e("135", "position = " + position);
        Log.e("135", "id = " + id);
        if (mAdapter != null) {
            for (int i = 0; i < menuCategoryList.size(); i++) {
                Log.e("135", "menuCategoryList.get(i).getId() = " + menuCategoryList.get(i).getId());
                if (TextUtils.equals(id, menuCategoryList.get(i).getId())) {

                    Log.e("135", "44444444444444444444");

                    if (AppHolder.getInstance().carList.size() == 0) {
                        menuCategoryList.get(i).setNumber(0);
                    } else if (AppHolder.getInstance().carList.size() <= position) {
                        menuCategoryList.get(i).setNumber(0);
                    } else {
                        if (!TextUtils.equals(AppHolder.getInstance().carList.get(position).getMenuId(), id)) {
                            menuCategoryList.get(i).setNumber(0);
                        } else {
                            menuCategoryList.get(i).setNumber(AppHolder.getInstance().carList.get(position).getCount());
                        }
                    }
                    Log.e("135", "i = " + i);
                    mAdapter.notifyItemChanged(i, "123");
                }
            }
        }
    }

    /**
     * Resets to 0 the count of every row whose id appears in the given list, and rebinds that row.
     * Rows not named in the list keep their counts. A row named twice is reset and notified twice.
     */
    public void localRefresh(ArrayList<ZShoppingCart> carList) {
        Log.e("135", "carList.size() = " + carList.size());
        if (mAdapter != null) {
            for (int i = 0; i < menuCategoryList.size(); i++) {
                Log.e("135", "menuCategoryList.get(i).getId() = " + menuCategoryList.get(i).getId());
                for (int j = 0; j < carList.size(); j++) {
                    Log.e("135", "carList.get(j).getMenuId() = " + carList.get(j).getMenuId());
                    if (TextUtils.equals(menuCategoryList.get(i).getId(), carList.get(j).getMenuId())) {
                        menuCategoryList.get(i).setNumber(0);
                        Log.e("135", "i = " + i);
                        mAdapter.notifyItemChanged(i, "123");
                    }
                }
            }
        }
    }

    /**
     * 滚动出现头部分类
     */
    public void scrollToTop(int position) {
        // Target positions are adapter positions in this fragment's list.
        Log.e("155", "position = " + position);
        smoothMoveToPosition(shopRecyclerView, position);
    }

    /**
     * Index into carList of the entry matched by the dialog callbacks; -1 means no match.
     */
    private int mPosition = -1;


    /**
     * Handles three cases, judged from the first and last visible children. Example with rows
     * 5..12 visible: target 3 is before the first, so it is scrolled into view directly. Target 8
     * is visible, so the list scrolls by child 3's top, bringing row 8 to the top edge. Target 20
     * is past the last, so it is scrolled into view and then finished by the scroll listener.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        Log.e("155", "firstItem = " + firstItem);
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(
                mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        Log.e("155", "lastItem = " + lastItem);
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            Log.e("155", "movePosition = " + movePosition);
            // Keeps the getChildAt index inside the attached children.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                Log.e("155", "top = " + top);
                mRecyclerView.smoothScrollBy(0, top);
                // The same pixel offset is reported to ShopActivity.
                ac.scroll(top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // The flag is set after the scroll starts, so the listener's next state change runs
            // this method again for the same target.
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
