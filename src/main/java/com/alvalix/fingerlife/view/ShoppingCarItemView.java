/*
 * Shows one shop's block in a shopping cart: a header with a shop-wide select button, a list of
 * the shop's dishes with select, plus and minus controls, and a footer with box, pack and delivery
 * fees, the selected portion count and the total. setShoppingCarItem must run before the other
 * methods, because they read the shop item, the dish list and the adapter that it sets up. Each
 * selection or quantity change recomputes the box fee, count and total on screen, writes the total
 * back into the shop item and then calls the listener's reCompute so the parent can refresh.
 * Deletions are queued in delSelectedData and handed to the listener's deleteCafeteriaFoods, and
 * deleteFoodsRefresh applies them. A minimum-order hint is shown or hidden by comparing the shop's
 * sPrice with the current total.
 */
package com.alvalix.fingerlife.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.ShoppingCarItem;
import com.alvalix.fingerlife.entity.ZShoppingCart;
import com.alvalix.fingerlife.listener.ShoppingCarViewRefreshListener;
import com.alvalix.fingerlife.utils.LLog;
import com.alvalix.fingerlife.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车单个店铺view类
 */
public class ShoppingCarItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Used by the row adapter to inflate dish rows and to show toast messages.
     */
    private Context context = null;


    /**
     * 店铺名称右侧总radio
     */
    private ImageButton takeoutRadioButton = null;
    /**删除当前选中*/
    private Button item_delete = null;

    /**
     * 店铺菜品列表
     */
    private NoScrollListView mListView = null;
    /**
     * 店铺显示餐盒费
     */
    private TextView tv_boxMoney = null,
            tv_name = null,
    /**
     * 店铺显示包装费
     */
    tv_packMoney = null,
    /**
     * 配送费
     */
    item_sendMoney = null,
    /**
     * 选中商品数量
     */
    tv_count = null,
    /**
     * 所有选中商品的价格
     */
    tv_allMoney = null;

    /**
     * Row showing how much is still missing to reach the shop's sPrice; handleSendPrice decides
     * whether it is shown.
     */
    private LinearLayout sprice_layout;
    private TextView sprice_text_view;


    /**
     * 当前的店铺
     */
    private ShoppingCarItem ShoppingCarItem;


    /**
     * Sum of price times quantity over the selected dishes plus the shop's box, pack and delivery
     * fees; computeViewItem and getSelectFoodAllMoney rebuild it from zero, and
     * getSelectFoodAllMoney sets it to 0 when selectCount is 0.
     */
    private double money;
    /**
     * 当前店铺菜品listView适配器
     */
    private ItemAdapter mItemAdapter = null;
    /**
     * 店铺中的菜品
     */
    private ArrayList<ZShoppingCart> foodLists;
    /**
     * 购物车当前动作监听类
     */
    private ShoppingCarViewRefreshListener mShoppingCarItemListener = null;
    /**
     * 是否选择
     */
    private boolean isChecked = true;

    /**
     * 当前选择的商品数量
     */
    private int selectCount = 0;

    /**
     * Dishes queued for removal, filled by the delete button or by pressing minus at quantity 1
     * before deleteCafeteriaFoods is called with false; deleteFoodsRefresh removes them from the
     * list and empties the queue.
     */
    private ArrayList<ZShoppingCart> delSelectedData;

    /**
     * Only this constructor calls init, which inflates the layout and binds the child views and
     * click handlers.
     */
    public ShoppingCarItemView(Context context) {
        super(context);
        init(context);
    }

    public ShoppingCarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingCarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmShoppingCarItemListener(
            ShoppingCarViewRefreshListener mShoppingCarItemListener) {
        this.mShoppingCarItemListener = mShoppingCarItemListener;
    }

    /**
     * 返回是否全部选择
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Selects or clears every dish from outside this view, sets the header icon to match, sets
     * selectCount to the list size or 0, recomputes count and total, redraws the rows and stores
     * the state in isChecked; it does not call the listener.
     */
    public void setRefresh(boolean isRefresh) {
        if (isRefresh) {// 选择
            takeoutRadioButton.setImageResource(R.drawable.takeout_theorderdetails_choos_btn_select);
            if (foodLists != null) {
                for (int i = 0; i < foodLists.size(); i++) {
                    foodLists.get(i).setSelector(true);
                }
            }
            selectCount = foodLists.size();
        } else {// 取消
            takeoutRadioButton.setImageResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
            for (int i = 0; i < foodLists.size(); i++) {
                foodLists.get(i).setSelector(false);
            }
            selectCount = 0;

        }
        // The count comes first because getSelectFoodCount refreshes ishaveAct, and
        // getSelectFoodAllMoney ends in handleSendPrice, which reads that flag to decide whether
        // the hint is shown.
        getSelectFoodCount(foodLists);
        getSelectFoodAllMoney(foodLists);
        mItemAdapter.notifyDataSetChanged();
        isChecked = isRefresh;
    }


    /**
     * Applies a queued deletion: removes the queued dishes from foodLists (removeAll matches them
     * with equals), empties the queue, rebinds the adapter, recomputes the box fee and totals,
     * then updates the header state and notifies the parent through checkItemSelectCount.
     */
    public void deleteFoodsRefresh() {
        if (delSelectedData != null && delSelectedData.size() > 0) {
            foodLists.removeAll(delSelectedData);
        }
        //清空删除集合
        if (delSelectedData != null) {
            delSelectedData.clear();
        }


        mItemAdapter.setData(foodLists);
        // computeViewItem adds one to selectCount for each selected dish, so the counter starts
        // from 0 here to hold the number of selected dishes afterwards.
        selectCount = 0;

        // The box fee must be stored first because computeViewItem adds
        // ShoppingCarItem.getBoxMoney into the total.
        getAllBoxPrice(foodLists);
        computeViewItem();
        checkItemSelectCount();
    }


    /**
     * 初始化
     */
    private void init(Context context) {
        this.context = context;
        //填充当前LayoutView中
        View contentView = LayoutInflater.from(context).inflate(R.layout.shoppcar_item, this, true);
        //店铺名称右侧总radio
        takeoutRadioButton = (ImageButton) contentView.findViewById(R.id.shopping_radiobutton);
        //删除当前选中
        item_delete = (Button) contentView.findViewById(R.id.item_delete);
        //菜品ListView
        mListView = (NoScrollListView) contentView.findViewById(R.id.shopping_item_listview);
        //注意大小写
        tv_boxMoney = (TextView) contentView.findViewById(R.id.item_boxMoney);
        //显示店铺名称
        tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        //注意大小写
        tv_packMoney = (TextView) contentView.findViewById(R.id.item_packMoney);
        //配送费注意大小写
        item_sendMoney = (TextView) contentView.findViewById(R.id.item_sendMoney);
        //选中商品数量:如2份
        tv_count = (TextView) contentView.findViewById(R.id.item_count);
        //所有选中商品总价格：如￥30
        tv_allMoney = (TextView) contentView.findViewById(R.id.item_menoyAll);


        sprice_layout = (LinearLayout) contentView.findViewById(R.id.sprice_layout);

        sprice_text_view = (TextView) contentView.findViewById(R.id.sprice_text_view);

        //当前radio选择
        takeoutRadioButton.setOnClickListener(this);
        //当前item
        tv_name.setOnClickListener(this);
        //删除当前选中
        item_delete.setOnClickListener(this);
    }


    /**
     * 返回当前店铺
     */
    public ShoppingCarItem getShoppingCarItem() {
        // The current list, with any deletions applied, is written back into the shop item before
        // the item is returned.
        ShoppingCarItem.setCarts(foodLists);
        return ShoppingCarItem;
    }

    /**
     * 返回当前店铺菜品列表
     */
    public ArrayList<ZShoppingCart> getShoppingCartList() {
        return foodLists;
    }

    /**
     * 选中菜品中是否有活动菜品
     */
    private boolean ishaveAct = false;

    /**
     * 计算商品价格
     */
    public void computeViewItem() {
        // Recomputes the portion count and total from the selected dishes only; for example,
        // dishes 2×12.5 (selected) and 1×8 (not selected) with box 2, pack 1 and delivery 3 show
        // "2份" and a total of 25+2+1+3 = 31.
        ishaveAct = false;
        if (foodLists != null) {
            money = 0;
            int count = 0;
            for (int i = 0; i < foodLists.size(); i++) {
                if (foodLists.get(i).isSelector()) {
                    selectCount++;
                    money = foodLists.get(i).getNumber() * foodLists.get(i).getPrice() + money;
                    count = count + foodLists.get(i).getNumber();
                    if (foodLists.get(i).getIsActDish() == 1) {
                        ishaveAct = true;
                    }
                }
            }
            tv_count.setText(count + "份");
            //当前商店总价格
            money += ShoppingCarItem.getBoxMoney() + ShoppingCarItem.getPackMoney()
                    + ShoppingCarItem.getDispatchMoney();
            tv_allMoney.setText("￥" + Utils.getFormatMoney(money));
            // Shows sPrice minus the total; when the hint stays visible, handleSendPrice replaces
            // this text with the same amount followed by 元.
            sprice_text_view.setText(Utils.getFormatMoney(ShoppingCarItem.getsPrice() - money) + "");

            ShoppingCarItem.setAllMoney(money);
        }
        handleSendPrice();
    }

    /**
     * Hides the minimum-order hint once the total reaches sPrice; below it, the hint is hidden if
     * any selected dish is an activity dish and shown otherwise, with text such as sPrice 20 and
     * total 15 giving the formatted 5 followed by 元.
     */
    public void handleSendPrice() {
        if (isArrivingSendingPrice()) {
            sprice_layout.setVisibility(GONE);
        } else {
            if (ishaveAct) {
                sprice_layout.setVisibility(GONE);
            } else {
                sprice_layout.setVisibility(VISIBLE);
            }
            sprice_text_view.setText(Utils.getFormatMoney(ShoppingCarItem.getsPrice() - money) + "元");
        }
    }


    /**
     * 初始化当前店铺
     */
    public void setShoppingCarItem(ShoppingCarItem mShoppingCarItem) {
        // A null item is ignored. Otherwise the shop item and its dish list are taken over, and
        // the count and total are summed over every dish regardless of its selector flag, which
        // matches the note that a shop starts with all dishes selected.
        if (mShoppingCarItem != null) {
            ShoppingCarItem = mShoppingCarItem;
            foodLists = mShoppingCarItem.getCarts();
            /**设置当前菜单*/
            if (foodLists != null) {
                // The adapter holds the same list object as foodLists, so changes made to dishes
                // here show in the rows after notifyDataSetChanged.
                mItemAdapter = new ItemAdapter(foodLists);
                mListView.setAdapter(mItemAdapter);
                int count = 0;
                for (int i = 0; i < foodLists.size(); i++) {
                    selectCount++;
                    money = foodLists.get(i).getNumber() * foodLists.get(i).getPrice() + money;
                    count = count + foodLists.get(i).getNumber();
                    if (foodLists.get(i).getIsActDish() == 1) {
                        ishaveAct = true;
                    }

                }
                // The box fee is stored before the fees are added into money; getAllBoxPrice looks
                // only at dishes whose selector flag is set.
                getAllBoxPrice(foodLists);
                tv_count.setText(count + "份");
                //当前商店总价格:店铺默认选中所有菜品
                money += ShoppingCarItem.getBoxMoney() + ShoppingCarItem.getPackMoney()
                        + ShoppingCarItem.getDispatchMoney();
                tv_allMoney.setText("￥" + Utils.getFormatMoney(money));
                ShoppingCarItem.setAllMoney(money);

            }
            tv_boxMoney.setText("￥" + Utils.getFormatMoney(mShoppingCarItem.getBoxMoney()));
            tv_packMoney.setText("￥" + Utils.getFormatMoney(mShoppingCarItem.getPackMoney()));
            item_sendMoney.setText("￥" + Utils.getFormatMoney(mShoppingCarItem.getDispatchMoney()));

            sprice_text_view.setText(Utils.getFormatMoney(ShoppingCarItem.getsPrice() - money) + "");

            tv_name.setText(mShoppingCarItem.getTitle());
            // The view's tag holds the shop's cafeteria id.
            setTag(mShoppingCarItem.getCafeteriaId());


            // Updates the hint with the total just computed and the ishaveAct flag set in the loop
            // above.
            handleSendPrice();

        }
    }


    /**
     * 检查当前店铺是否全部选择了:如果未全部选择:清空全部圆点选择区
     */
    private void checkItemSelectCount() {
        // The header counts as selected only when selectCount is at least the number of dishes and
        // not zero; for example, 3 dishes with 2 selected gives the normal icon and isChecked
        // false, and an empty list also counts as not selected.
        if (selectCount == 0 || selectCount < foodLists.size()) {
            takeoutRadioButton.setImageResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
            isChecked = false;
        } else {
            //选择
            takeoutRadioButton.setImageResource(R.drawable.takeout_theorderdetails_choos_btn_select);
            isChecked = true;
        }
        //刷新父页面
        if (mShoppingCarItemListener != null) {
            mShoppingCarItemListener.reCompute();
        }
    }

    /**
     * 获取当前店铺选中商品数量
     */
    private void getSelectFoodCount(List<ZShoppingCart> carts) {
        // Sums portions, not rows: selected dishes with quantities 2 and 3 show "5份". It also
        // clears ishaveAct and sets it again if any selected dish is an activity dish.
        ishaveAct = false;
        int count = 0;
        if (carts == null) {
            tv_count.setText("0份");
        } else {
            for (int i = 0; i < carts.size(); i++) {
                ZShoppingCart cart = carts.get(i);
                if (cart.isSelector()) {
                    count = count + cart.getNumber();
                    if (cart.getIsActDish() == 1) {
                        ishaveAct = true;
                    }
                }
            }
            tv_count.setText(count + "份");
        }
    }

    public double getCurrentSelectedFoodMoney() {
        return money;
    }

    /**
     * With box type 1 the fee is box price times quantity over the selected dishes, for example
     * 1.0×2 + 0.5×1 = 2.5. With any other type it is the flat cafe box money when at least one
     * dish is selected, and 0 otherwise. The result is stored in the shop item and shown.
     */
    public double getAllBoxPrice(List<ZShoppingCart> carts) {
        double allBoxPrice = 0;
        if (ShoppingCarItem.getBoxType() == 1) {
            if (carts != null && carts.size() > 0) {
                for (int i = 0; i < carts.size(); i++) {
                    ZShoppingCart cart = carts.get(i);
                    if (cart.isSelector()) {
                        allBoxPrice += cart.getBoxPrice() * cart.getNumber();
                    }
                }
            }
        } else {
            // This branch checks selection through getSelectedShoppingCarts, which reads foodLists
            // and not the carts argument.
            if (getSelectedShoppingCarts() != null && getSelectedShoppingCarts().size() > 0) {
                allBoxPrice = ShoppingCarItem.getCafeBoxMoney();
            }
        }
        ShoppingCarItem.setBoxMoney(allBoxPrice);
        tv_boxMoney.setText("￥" + Utils.getFormatMoney(allBoxPrice));


        return allBoxPrice;
    }

    /**
     * 获取当前选中的中价格
     */
    public void getSelectFoodAllMoney(List<ZShoppingCart> carts) {
        // The box fee is refreshed first because the total below reads it back from the shop item.
        getAllBoxPrice(carts);
        money = 0;
        if (carts == null) {
            tv_allMoney.setText("￥" + Utils.getFormatMoney(money));
            ShoppingCarItem.setAllMoney(money);
        } else {
            for (int i = 0; i < carts.size(); i++) {
                ZShoppingCart cart = carts.get(i);
                if (cart.isSelector()) {
                    money += cart.getPrice() * cart.getNumber();
                }
            }

            LLog.d("[ShoppingCarItemView getSelectFoodAllMoney]", selectCount + "=" + foodLists.size());
            //有选中
            if (selectCount > 0) {
                money = ShoppingCarItem.getBoxMoney() +
                        ShoppingCarItem.getPackMoney() +
                        ShoppingCarItem.getDispatchMoney() + money;
            } else {
                // With nothing selected no shop fees apply, so the total is 0; checkAllFoodSelect
                // also sets the displayed total to 0 after calling this.
                money = 0;
            }
            tv_allMoney.setText("￥" + Utils.getFormatMoney(money));
            ShoppingCarItem.setAllMoney(money);
            //计算店铺总价格可能会存在起送而产生配送费，虽然支出去的钱没变，但是也需要的显示
            handleSendPrice();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_radiobutton://点击当前选款按钮
                checkAllFoodSelect();
                break;
            case R.id.tv_name://点击店铺名称
                // Tapping the shop name acts exactly like tapping the header select button.
                takeoutRadioButton.performClick();
                break;
            case R.id.item_delete:
                if (mShoppingCarItemListener != null) {

                    // When every dish is selected, the listener is told to delete the whole shop
                    // (true) and nothing is queued; otherwise the selected dishes are queued and
                    // false is passed.
                    if (isChecked()) {
                        mShoppingCarItemListener.deleteCafeteriaFoods(this, true);
                    } else {
                        if (delSelectedData == null) {
                            delSelectedData = new ArrayList<>();
                        } else {
                            delSelectedData.clear();
                        }
                        for (ZShoppingCart cart : foodLists) {
                            if (cart.isSelector()) {
                                delSelectedData.add(cart);
                            }
                        }
                        mShoppingCarItemListener.deleteCafeteriaFoods(this, false);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * True once the total, which includes box, pack and delivery fees, reaches sPrice; for
     * example, sPrice 20 and a total of 20 returns true.
     */
    public boolean isArrivingSendingPrice() {
        if (ShoppingCarItem.getsPrice() <= money) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 店铺中所有商品都做修改
     */
    private void checkAllFoodSelect() {
        // Toggles based on the current isChecked. Deselecting also forces the shown and stored
        // total to 0 after the recomputation; selecting sets selectCount to the list size so the
        // fees are added back.
        if (isChecked) {//取消全选
            takeoutRadioButton.setImageResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
            for (int i = 0; i < foodLists.size(); i++) {
                foodLists.get(i).setSelector(false);
            }
            selectCount = 0;
            getSelectFoodCount(foodLists);
            getSelectFoodAllMoney(foodLists);
            tv_allMoney.setText("￥0");
            ShoppingCarItem.setAllMoney(0);
        } else {//全选
            takeoutRadioButton.setImageResource(R.drawable.takeout_theorderdetails_choos_btn_select);
            for (int i = 0; i < foodLists.size(); i++) {
                foodLists.get(i).setSelector(true);
            }
            selectCount = foodLists.size();
            getSelectFoodCount(foodLists);
            getSelectFoodAllMoney(foodLists);
        }
        mItemAdapter.notifyDataSetChanged();
        // The flag is flipped only after the branch above, which must read the old state.
        isChecked = !isChecked;
        //刷新父页面
        if (mShoppingCarItemListener != null) {
            mShoppingCarItemListener.reCompute();
        }
    }


    public ArrayList<ZShoppingCart> getDelSelectedData() {
        return delSelectedData;
    }


    /**
     * 店铺菜品适配器
     */
    public class ItemAdapter extends BaseAdapter implements ListAdapter {
        private List<ZShoppingCart> foods = null;

        public ItemAdapter(List<ZShoppingCart> foods) {
            this.foods = foods;
        }

        /**
         * Replaces the list and redraws, as used after deletions.
         */
        public void setData(List<ZShoppingCart> foods) {
            this.foods = foods;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return foods.size();
        }

        @Override
        public Object getItem(int position) {
            return foods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when dishes are removed.
            return position;
        }

        @Override
        public View getView(final int position, View ConvertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            /**  复用列表项 */
            if (ConvertView == null) {
                holder = new ViewHolder();

                ConvertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item_shopping_item, null);
                holder.raido = (ImageButton) ConvertView.findViewById(R.id.radio);

                holder.title = (TextView) ConvertView.findViewById(R.id.tv_title_food);
                holder.price = (TextView) ConvertView.findViewById(R.id.tv_price_food);
                holder.cut = (Button) ConvertView.findViewById(R.id.cutfood);
                holder.add = (Button) ConvertView.findViewById(R.id.addfood);
                holder.count = (TextView) ConvertView.findViewById(R.id.count);

                holder.name_price_layout = (LinearLayout) ConvertView.findViewById(R.id.name_price_layout);
                ConvertView.setTag(holder);
            } else {
                holder = (ViewHolder) ConvertView.getTag();
            }
            final ZShoppingCart food = foods.get(position);
            // A final copy of the holder is kept so the anonymous click listeners below can reach
            // this row's buttons.
            final ViewHolder holderRef = holder;

            if (food.isSelector()) { //判断是否有选中的

                holder.raido.setImageResource(R.drawable.takeout_theorderdetails_choos_btn_select);
            } else {
                holder.raido.setImageResource(R.drawable.takeout_theorderdetails_choos_btn_mormal);
            }


            // The bowl id is compared as the string "0"; any other value adds the bowl name in
            // parentheses after the dish name.
            if (!food.getBowlId().equals("0")) {
                holder.title.setText(food.getMenuName() + "(" + food.getBowlName() + ")");
            } else {
                holder.title.setText(food.getMenuName());
            }
            holder.price.setText("￥" + Utils.getFormatMoney(food.getPrice()));
            holder.count.setText(food.getNumber() + "");


            //点击商品减按钮
            holder.cut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int count = food.getNumber();

                    holderRef.add.setBackgroundResource(R.drawable.btn_addfood_selector);

                    if (count > 1) {
                        count = count - 1;
                        food.setNumber(count);
                        mItemAdapter.notifyDataSetChanged();
                        getSelectFoodAllMoney(foodLists);
                        getSelectFoodCount(foodLists);
                        //刷新父页面
                        if (mShoppingCarItemListener != null) {
                            mShoppingCarItemListener.reCompute();
                        }
                    } else if (count == 1) {
                        //删除当前菜名数据
                        if (delSelectedData == null) {
                            delSelectedData = new ArrayList<>();
                        } else {
                            delSelectedData.clear();
                        }
                        delSelectedData.add(foodLists.get(position));
                        mShoppingCarItemListener.deleteCafeteriaFoods(ShoppingCarItemView.this, false);
                    }

                }
            });
            //点击商品加按钮
            holder.add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int count = food.getNumber();
                    int stockSum = food.getStockSum();
                    // The activity-dish limit is checked before stock; for example, with ownNum 2
                    // and quantity 2, a toast shows the limit and the quantity stays 2.
                    if (food.getIsActDish() == 1 && count >= food.getOwnNum()) {
                        holderRef.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
                        Utils.toastError(context, "活动商品最多选购" + food.getOwnNum() + "份");
                    } else if (count >= stockSum) {
                        holderRef.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
                        Utils.toastError(context, "该菜品库存不足");
                    } else {
                        holderRef.add.setBackgroundResource(R.drawable.btn_addfood_selector);
                        count++;
                        food.setNumber(count);
                        mItemAdapter.notifyDataSetChanged();
                        getSelectFoodCount(foodLists);
                        getSelectFoodAllMoney(foodLists);
                        //刷新父页面
                        if (mShoppingCarItemListener != null) {
                            mShoppingCarItemListener.reCompute();
                        }
                        // Greys out the add button as soon as the quantity reaches the stock,
                        // before the next tap.
                        if (count == stockSum) {
                            holderRef.add.setBackgroundResource(R.drawable.menulist_add_btn_noadd);
                        }
                    }
                }
            });
            /* 选择radiobuttton */
            holder.raido.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggling a dish moves selectCount by one, so the counter stays equal to the
                    // number of selected dishes that the header check and fee logic rely on.
                    if (food.isSelector()) {
                        food.setSelector(false);
                        selectCount--;
                    } else {
                        selectCount++;
                        food.setSelector(true);
                    }
                    getSelectFoodCount(foodLists);
                    getSelectFoodAllMoney(foodLists);
                    //更新店铺全选状态
                    checkItemSelectCount();
                    ItemAdapter.this.notifyDataSetChanged();
                    //刷新父页面
                    if (mShoppingCarItemListener != null) {
                        mShoppingCarItemListener.reCompute();
                    }
                }
            });


            //商品点击item时：想radio方向靠拢，支持用户省力点击
            holder.name_price_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the dish name or price area behaves like tapping that row's select
                    // button.
                    holderRef.raido.performClick();
                }
            });
            return ConvertView;
        }

        /**
         * Holds a row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            /**
             * 选择框
             */
            ImageButton raido = null;
            LinearLayout name_price_layout;
            /**
             * 商品价格
             */
            TextView price = null, count = null;
            /**
             * 商品标题
             */
            TextView title = null;
            /**
             * 商品加减按钮
             */
            Button add = null, cut = null;
        }
    }

    /**
     * Returns a new list of the selected dishes, empty when foodLists is null or nothing is
     * selected.
     */
    public ArrayList<ZShoppingCart> getSelectedShoppingCarts() {
        ArrayList<ZShoppingCart> selectedCarts = new ArrayList<>();
        if (foodLists != null && foodLists.size() > 0) {
            for (int i = 0; i < foodLists.size(); i++) {
                ZShoppingCart cart = foodLists.get(i);
                if (cart.isSelector()) {
                    selectedCarts.add(cart);
                }
            }
        }
        return selectedCarts;
    }
}
