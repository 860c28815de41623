/*
 * Shows a bottom-anchored dialog that lists category entries (classfiyBean.DateBean) in a vertical
 * RecyclerView through an AdressAdapter. The list is passed in at construction, and showHintDialog
 * builds the content, sizes the window and shows it. Picking a row hands the entry to the listener
 * set with setOnItemClickListern and closes the dialog. Set the listener before the user can tap a
 * row: without one, taps do nothing and the dialog stays open.
 */
package com.alvalix.fingerlife.ui.jp.wasabeef;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.classfiyBean;

import java.util.List;

public class publisharticleDialog extends Dialog {
    private static final String TAG = "publisharticleDialog";

    public interface OnItemClickListern {
        void onItemClick(classfiyBean.DateBean view);
    }
    private Context context;
    private List<classfiyBean.DateBean> mDataList;

    private OnItemClickListern onItemClickListern;

    public publisharticleDialog(Context context, List<classfiyBean.DateBean> mDataList) {
        // The dialog uses the CommonDialog theme; context is kept for inflation and for the
        // adapter.
        super(context, R.style.CommonDialog);
        this.context = context;
        this.mDataList = mDataList;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when show() first creates the dialog, so bottom gravity and full opacity
        // are applied on top of what setShowPosition set.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
    }

    /**
     * Each call inflates a new view and a new adapter and replaces the dialog's content, so
     * calling it again rebuilds the list from mDataList.
     */
    public void showHintDialog() {
        final View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_publisharticle, null);
        RecyclerView carPointRecycler=parentView.findViewById(R.id.recycledialog);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        carPointRecycler.setLayoutManager(linearLayoutManager );
        AdressAdapter adressAdapter=new AdressAdapter(context);
        // setDataList is skipped when the list is null or empty.
        if(mDataList!=null && mDataList.size()>0){
            adressAdapter.setDataList(mDataList);
        }
        carPointRecycler.setAdapter(adressAdapter);
        adressAdapter.setOnItemClickLinstern(new AdressAdapter.OnItemClickLinstern() {
            @Override
            public void onClick(classfiyBean.DateBean areaListBean) {
                // dismiss is called only when a listener is set, so with no listener the selection
                // is dropped and the dialog stays visible.
                if(onItemClickListern!=null) {
                    onItemClickListern.onItemClick(areaListBean);
                    dismiss();
                }
            }
        });
        // 定义Dialog布局和参数
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mLayoutParams.gravity = Gravity.BOTTOM;

        parentView.setLayoutParams(mLayoutParams);

        setContentView(parentView);
        setShowPosition();

        show();
    }

    public void setOnItemClickListern(OnItemClickListern onItemClickListern) {
        this.onItemClickListern = onItemClickListern;
    }

    /**
     * Sets the window to full width and content height, and applies the slide animation style;
     * onWindowAttributesChanged pushes the changed attributes to the window.
     */
    private void setShowPosition() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        onWindowAttributesChanged(wl);
        // A touch outside the window cancels the dialog without calling the item listener.
        setCanceledOnTouchOutside(true);
    }
}
