/*
 * Lists gift products that can be added to a cart. Each row shows an image, the name, a score
 * after the money string and a quantity text supplied by ShoppingGiftActivity.getSize. Rows reuse
 * a Holder stored as the view's tag. The row button passes the product to
 * ShoppingGiftActivity.addshopingcart, so the activity decides both the quantity text and what
 * adding does.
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

import com.telnotor.activity.R;
import com.telnotor.activity.ShoppingGiftActivity;
import com.telnotor.entity.Product;

import java.util.List;

public class ShoppingCartGiftAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Product> data;
	private Activity context;
	/**
	 * This activity supplies each row's quantity text and receives the add clicks.
	 */
	ShoppingGiftActivity activity;
	public ShoppingCartGiftAdapter(ShoppingGiftActivity activity, Activity context, List<Product> data) {
		this.activity = activity;
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			holder = new Holder();
			
			convertView = inflater.inflate(R.layout.shoppingcart_gift_adapter, null);
			holder.image = (ImageView) convertView.findViewById(R.id.productshoppingcart_gift_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.productshoppingcart_title_gift_text);
			holder.priceText = (TextView) convertView.findViewById(R.id.productshoppingcart_price_gift_text);
			holder.numberText = (TextView) convertView.findViewById(R.id.productshoppingcart_number_gift_text);
			// The button is looked up under this layout's delete id but is used to add the
			// product.
			holder.addBtn = (Button) convertView.findViewById(R.id.productshoppingcart_del_gift_btn);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		final Product product = data.get(position);
		if(product != null){
			if (product.getPirture() != null) {
				holder.image.setImageBitmap(product.getPirture());
			}else{
				// A missing bitmap falls back to the product_loading drawable, not
				// product_loading1 as in the other product rows.
				holder.image.setImageResource(R.drawable.product_loading);
			}
			holder.titleText.setText(product.getName());
			holder.priceText.setText(this.context.getString(R.string.money)+product.getScore());
			holder.numberText.setText(activity.getSize(product));
		}
		
		// The listener is rebound on each call with this position's final product, so a reused row
		// adds the product it shows now.
		holder.addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.addshopingcart(product);
			}
		});

		return convertView;
	}
	
	class Holder {
		ImageView image;
		TextView titleText;
		TextView priceText;
		TextView numberText;
		
		Button addBtn;
	}
	
}
