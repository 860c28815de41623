package com.alvalix.fingerlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvalix.fingerlife.R;
import com.alvalix.fingerlife.entity.PayStatusFlow;
import com.alvalix.fingerlife.listener.OrderStatusExpandListener;

import java.util.ArrayList;

/**
 * Status history of a paid order as an expandable list: each group is one step (its name, the
 * last one marked as current), its single child the step's detail text. A detail with a mode
 * (1 call the courier, 2 track the parcel) is clickable and passes the mode to the
 * OrderStatusExpandListener.
 */
public class PayStatusExpandAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater inflater;
	private ArrayList<PayStatusFlow> lists;
	private OrderStatusExpandListener expandListener;

	/**
	 * Keeps the caller's list by reference.
	 */
	public PayStatusExpandAdapter(Context context, ArrayList<PayStatusFlow> lists) {
		inflater = LayoutInflater.from(context);
		this.lists = lists == null ? new ArrayList<PayStatusFlow>() : lists;
	}

	/**
	 * Swaps the data; the caller notifies the adapter.
	 */
	public void setData(ArrayList<PayStatusFlow> lists) {
		this.lists = lists == null ? new ArrayList<PayStatusFlow>() : lists;
	}

	public void setExpandListener(OrderStatusExpandListener expandListener) {
		this.expandListener = expandListener;
	}

	@Override
	public int getGroupCount() {
		return lists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String date = lists.get(groupPosition).getDate();
		return date == null || date.length() == 0 ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lists.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return lists.get(groupPosition).getDate();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pay_status_group, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_status_name);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_status_icon);
		name.setText(lists.get(groupPosition).getFlow());
		// The newest step is the last one in the list.
		icon.setSelected(groupPosition == lists.size() - 1);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pay_status_child, parent, false);
		}
		TextView detail = (TextView) convertView.findViewById(R.id.tv_status_detail);
		final PayStatusFlow flow = lists.get(groupPosition);
		detail.setText(flow.getDate());
		if (flow.getMode() != 0) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (expandListener != null) {
						expandListener.expandItemCalled(flow.getMode());
					}
				}
			});
		} else {
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return lists.get(groupPosition).getMode() != 0;
	}
}
