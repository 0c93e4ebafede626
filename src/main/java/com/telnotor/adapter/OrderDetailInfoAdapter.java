/*
 * Binds each Product of an order into a row and hides the row's delete button on every bind. The
 * evaluate button's visibility follows getCancomment. Its click passes the product id to
 * Utils.startActivityWithParams to open MyEvaluateActivity. Rows are recycled through a Holder
 * kept in the view tag.
 */
package com.telnotor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.MyEvaluateActivity;
import com.telnotor.activity.R;
import com.telnotor.entity.Product;
import com.telnotor.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Products of one order with picture, telnotor price, quantity and size. An evaluate button appears
 * when the product can still be commented on.
 */
public class OrderDetailInfoAdapter extends BaseAdapter {
	
	/**
	 * An Activity, since it is passed on to Utils when the evaluate screen is opened.
	 */
	private Activity context; 
	private LayoutInflater inflater;
	private List<Product> data;

	public OrderDetailInfoAdapter(Activity context, List<Product> data) {
		
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder;
		// Lookups happen once for each inflated row, and later binds take the Holder from the tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.order_detail_info_adapter, null);
			holder.productImage = (ImageView)convertView.findViewById(R.id.order_detail_info_product_image);
			holder.titleText = (TextView)convertView.findViewById(R.id.order_detail_info_title_text);
			holder.priceTex = (TextView)convertView.findViewById(R.id.order_detail_info_price_text);
			holder.numberText = (TextView)convertView.findViewById(R.id.order_detail_info_number_text);
			holder.sizeText = (TextView)convertView.findViewById(R.id.order_detail_info_size_text);
			holder.delBtn = (Button)convertView.findViewById(R.id.order_detail_info_del_btn);
			// Kept as a plain View, so no cast is needed; only its visibility and its click
			// listener are used.
			holder.myEvaluateBtn = convertView.findViewById(R.id.order_detail_info_evaluate_btn);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		// Runs before the null check, so the delete button stays hidden even for a null product.
		holder.delBtn.setVisibility(View.GONE);
		// Final so that the click listener can capture it. Each bind replaces the listener with
		// one that holds the current product.
		final Product product = data.get(position);
		if(product != null){
			// A missing bitmap falls back to the product_loading drawable.
			if(product.getPirture() != null){
				holder.productImage.setImageBitmap(product.getPirture());
			}else{
				holder.productImage.setImageResource(R.drawable.product_loading);
			}
			holder.titleText.setText(product.getName());
			holder.priceTex.setText(new StringBuilder(context.getString(R.string.money)).append(product.getTelnotorPrice()).toString());
			
			holder.titleText.setText(product.getName());
			
			holder.numberText.setText(new StringBuilder(context.getString(R.string.myorder_productnum_str)).append(product.getNum()).toString());
			holder.sizeText.setText(new StringBuilder(context.getString(R.string.gift_size)).append(product.getSize()).toString()); 
			// getCancomment must be non-null. Only the exact value 0 hides the button, and every
			// other value shows it.
			if( product.getCancomment().equals("0") ){
				holder.myEvaluateBtn.setVisibility(View.GONE);
			}else{
				holder.myEvaluateBtn.setVisibility(View.VISIBLE);
			}
			holder.myEvaluateBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					HashMap<String, String> map = new HashMap<String, String>();
					// The map carries only the product id, under the key pid.
					map.put("pid", product.getId());
					Utils.startActivityWithParams(context, 0, map, MyEvaluateActivity.class, false);
				}
				
			});
		}
		return convertView;
	}
	
	class Holder{
		
		ImageView productImage;
		TextView titleText;
		TextView priceTex;
		TextView numberText;
		TextView sizeText;
		Button delBtn;
		View myEvaluateBtn;
	}

}
