/*
 * Shows the list of goods passed in the "data" intent extra, with a toolbar item giving the total
 * quantity. initView sums each item's count into num and keeps the list in menuList. setOthers
 * then attaches the adapter only when the list is not empty. onCreateOptionsMenu uses num for the
 * title of the menu item at index 3, so num has to be summed before the menu is created.
 */
package com.alvalix.fingerlife.ui.news.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.adapter.MerchBillAdapter;
import com.alvalix.fingerlife.entity.PicList;
import com.alvalix.fingerlife.ui.BaseActivity;
import com.alvalix.fingerlife.utils.AppManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MerchBillActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    private MenuItem menuItem;
    /**
     * Running total of item counts. For counts 2 and 3 it holds 5, and the menu title reads "共5件".
     */
    private BigDecimal num = new BigDecimal(0);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        // Uses the fourth item of the toolbar's menu, so menu_toolbar must define at least four
        // items.
        menuItem = mToolbar.getMenu().getItem(3);
        menuItem.setTitle("共" + num + "件");
        toolbar_title.setText("商品清单");
        menuItem.setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void addActivity() {
        AppManager.getAppManager().addActivity(this);

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_merch_bill);
        ButterKnife.bind(this);
        setToolbar("", null);
        // Starts with an empty list, so setOthers can call size() even when the extra is missing
        // or empty.
        menuList = new ArrayList<>();
        // Unchecked cast: the extra must be a serializable List of PicList, or a
        // ClassCastException is thrown when it is used.
        List<PicList> list = (List<PicList>) getIntent().getSerializableExtra("data");
        // Keep the empty list when no goods were passed
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                num = num.add(new BigDecimal(list.get(i).getCount()));
            }
            menuList = list;
        }


    }

    @Override
    public void setListener() {

    }

    @Override
    public void setOthers() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With no goods, no adapter is set and the RecyclerView stays blank.
        if (menuList.size() > 0) {
            MerchBillAdapter merchBillAdapter = new MerchBillAdapter(this);
            merchBillAdapter.setList(menuList);
            recyclerView.setAdapter(merchBillAdapter);
        }


    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }


    /**
     * Assigned in initView and read in setOthers, so initView must run first.
     */
    private List<PicList> menuList;


}
