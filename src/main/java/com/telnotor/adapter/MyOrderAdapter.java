/*
 * Lists Order entries. Each row shows the order id, the total price, the product count and the
 * status above a nested ListView of that order's products, which a new ProductInfoAdapter feeds.
 * Tapping the row, or any product inside it, opens OrderDetailActivity with the order's id under
 * orderID, started for result with request code 0 on the host activity. The nested list gets a
 * fixed height from its product count, so all the products show inside the outer row.
 */
package com.telnotor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.activity.OrderDetailActivity;
import com.telnotor.activity.R;
import com.telnotor.entity.Order;
import com.telnotor.util.Utils;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	
	private Activity context;
	private LayoutInflater inflater;   
	private List<Order> data;
 
	
	/**
	 * Reassigned on every bind, so it holds only the adapter of the row bound most recently.
	 */
	public ProductInfoAdapter productAdapter;
	
	/**
	 * Screen density from Utils, read once and used to turn the height per product into pixels.
	 */
	private float density;

	public MyOrderAdapter(Activity context, List<Order> data) {
		
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(this.context);
		density = Utils.getDensity(context); 
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_order_adapter, null);
			holder.codeText = (TextView)convertView.findViewById(R.id.myorder_code_text); 
			holder.priceText = (TextView)convertView.findViewById(R.id.myorder_price_text);
			holder.numText = (TextView)convertView.findViewById(R.id.myorder_num_text);
			holder.productList = (ListView)convertView.findViewById(R.id.myorder_product_list);
			holder.statusText = (TextView)convertView.findViewById(R.id.myorder_status_text); 
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Order order = data.get(position);
		if(order != null){
			holder.codeText.setText(order.getOrderId());
			holder.priceText.setText(new StringBuilder(context.getString(R.string.money)).append(order.getOrderPrice()).toString());
			
			// The product count sits between the begin string and the end string from resources.
			String number = new StringBuilder(context.getString(R.string.myorder_number_begin_str)).append(order.getProdNum()).append(context.getString(R.string.myorder_number_end_str)).toString();
			holder.numText.setText(number); 
			holder.statusText.setText(order.getStatus());
			
			// A fresh adapter is made on every bind, since a recycled row may have shown another
			// order's products. getProducts must be non-null.
			productAdapter = new ProductInfoAdapter(context,order.getProducts());
			holder.productList.setAdapter(productAdapter);
			// The height is 83 per product times density: 2 products at density 1.5 give 249, and
			// the cast drops any fraction.
			holder.productList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (order.getProducts().size()*83*density)));
			holder.productList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int productPosition, long id) {
				
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// Reads the order from data at click time, not the one that was bound, so it
					// follows changes to the list.
					bundle.putString("orderID", data.get(position).getOrderId());
					intent.putExtras(bundle);
					intent.setClass(context, OrderDetailActivity.class);
					context.startActivityForResult(intent, 0);
					
				}
				
			});
			convertView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("orderID", data.get(position).getOrderId());
					intent.putExtras(bundle);
					intent.setClass(context, OrderDetailActivity.class);
					context.startActivityForResult(intent, 0);
				}
				
			});
		}
		return convertView;
	}
	
	
	class Holder{
		
		TextView codeText;
		TextView priceText;
		TextView numText;
		ListView productList;
		TextView statusText;
	}

}
