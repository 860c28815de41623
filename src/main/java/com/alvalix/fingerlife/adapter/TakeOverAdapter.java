/*
 * Shows the user's delivery addresses, one TakeAddress per row, with name, phone, address plus
 * street, and a checkbox marking the default. setAddressList swaps in the list and refreshes. The
 * edit, row, checkbox and delete clicks each pass only the row position to the
 * OnAddressClickListener, which has to look up the address and act on it. The adapter never
 * changes the list itself.
 */
package com.alvalix.fingerlife.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.TakeAddress;
import com.alvalix.fingerlife.listener.OnAddressClickListener;
import com.alvalix.fingerlife.utils.LLog;

import java.util.ArrayList;
import java.util.List;

public class TakeOverAdapter extends BaseAdapter {
    private Context context = null;
    private List<TakeAddress> addressList = null;
    private int mRightWidth;
    private OnAddressClickListener mOnAddressClickListener = null;

    public TakeOverAdapter(Context context, int rightWidth) {
        super();
        this.context = context;
        mRightWidth = rightWidth;
    }

    /**
     * 设置地址
     */
    public void setAddressList(List<TakeAddress> list) {
        // The list is shown in the order given and kept by reference.
        this.addressList = list;
        notifyDataSetChanged();
    }

    /**
     * 排序地址，把默认地址排在前面
     */
    private List<TakeAddress> sort(List<TakeAddress> list) {
        // Splits the list into default ("1") and other addresses, keeping their order within each
        // group, and puts the defaults first: [A:0, B:1, C:0] becomes [B, A, C]. isDefault must
        // not be null for any entry.
        List<TakeAddress> sortlist = new ArrayList<TakeAddress>();
        List<TakeAddress> defaultlist = new ArrayList<TakeAddress>();
        List<TakeAddress> notdefaultlist = new ArrayList<TakeAddress>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isDefault().equals("1")) {
                defaultlist.add(list.get(i));
            } else {
                notdefaultlist.add(list.get(i));
            }
        }
        for (int i = 0; i < defaultlist.size(); i++) {
            sortlist.add(defaultlist.get(i));
        }
        for (int i = 0; i < notdefaultlist.size(); i++) {
            sortlist.add(notdefaultlist.get(i));
        }
        return sortlist;
    }

    @Override
    public int getCount() {
        return addressList == null ? 0 : addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses row views through the ViewHolder in the tag; every field and handler is set again
     * here because a reused row still holds the previous address.
     */
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int positon, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_takeaddr, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvAddrDeail = (TextView) convertView.findViewById(R.id.tv_addr);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.item_left = convertView.findViewById(R.id.ll_list_left);
            holder.defaultAddress = (CheckBox) convertView.findViewById(R.id.cb_default_address);
            holder.delete = convertView.findViewById(R.id.iv_delete);
            holder.ll_list_left = (RelativeLayout) convertView.findViewById(R.id.ll_list_left);
            holder.rl_edit = convertView.findViewById(R.id.iv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An address counts as default only when isDefault, trimmed, equals "1"; null counts as
        // not default, and the checkbox label changes to match.
        if (addressList != null && addressList.get(positon) != null && (addressList.get(positon).isDefault() != null
                && addressList.get(positon).isDefault().trim().equals("1"))) {
            holder.defaultAddress.setChecked(true);
            holder.defaultAddress.setText(" 默认地址");
        } else {
            holder.defaultAddress.setChecked(false);
            holder.defaultAddress.setText(" 设为默认");
        }

        holder.tvName.setText(addressList.get(positon).getUserName());
        holder.tvPhone.setText(addressList.get(positon).getMobile());
        // Address and street are joined directly, with no separator between them.
        holder.tvAddrDeail.setText(addressList.get(positon).getAddress() + addressList.get(positon).getStreet());
        LLog.d("地址列表区", addressList.get(positon).getArea());
        LLog.d("地址列表地址", addressList.get(positon).getAddress());
        // Each bind sets new handlers holding this row's position, so callbacks always report the
        // row as last bound. While no listener is set, taps are ignored.
        holder.rl_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnAddressClickListener) {
                    mOnAddressClickListener.onEditAddress(positon);
                }
            }
        });

        holder.item_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnAddressClickListener) {
                    mOnAddressClickListener.onChangeAddress(positon);
                }
            }
        });

        // CheckBox flips its own check before this handler runs, so the box shows the data again
        // only after the list is refreshed.
        holder.defaultAddress.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnAddressClickListener) {
                    mOnAddressClickListener.onSetDefaultAddress(positon);
                }
            }
        });

        holder.delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnAddressClickListener) {
                    mOnAddressClickListener.onDeleteAddress(positon);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvAddrDeail;
        View delete;
        View item_left;
        View rl_edit;
        RelativeLayout ll_list_left;
        CheckBox defaultAddress;
    }

    public void setmOnAddressClickListener(OnAddressClickListener onAddressClickListener) {
        mOnAddressClickListener = onAddressClickListener;
    }

}
