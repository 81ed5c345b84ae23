/*
 * Lists CustomerOrder entries from the public orders list, each row showing an order identifier,
 * the adult and child counts and a checkbox reflecting the order's checked flag; row views are
 * reused through a CustomerOrderHolder tag.
 */
package com.telbetra.hct_guide.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telbetra.hct_guide.bean.CustomerOrder;
import com.alrofen.playtrip2_guide.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Filled by the caller; notifyDataSetChanged is needed after changes for rows to refresh.
	 */
	public List<CustomerOrder> orders = new ArrayList<CustomerOrder>();
	
	public CustomerOrder getOrder(int index){
		return orders.get(index);
	}
	
	public CustomerOrderAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomerOrder order = getOrder(position);
		
		CustomerOrderHolder holder = null;
		if(convertView == null){
			holder = new CustomerOrderHolder();
			convertView = inflater.inflate(R.layout.adapter_customer_order_item, parent, false);
			holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
			holder.peopleCount = (TextView) convertView.findViewById(R.id.order_peple_count);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		}else{
			holder = (CustomerOrderHolder) convertView.getTag();
		}
		// The customer trip number is preferred; only when it is null or empty does the row fall
		// back to the order number under a different label.
		if(TextUtils.isEmpty(order.getCustomerTripNumber())){
			holder.orderNumber.setText("流水号：" + order.getOrderNumber());
		} else {
			holder.orderNumber.setText("小团号：" + order.getCustomerTripNumber());
		}
		holder.peopleCount.setText("人    数：" + order.getAdultCount() + "大" + order.getChildCount() + "小");
		// Set on every bind so a recycled row never keeps the check state of the order it last
		// showed.
		holder.checkBox.setChecked(order.isChecked());
		return convertView;
	}

	
}
