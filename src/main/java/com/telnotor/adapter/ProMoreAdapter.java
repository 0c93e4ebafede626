/*
 * Shows products as list rows with an image, a name and two prices, the market price and the
 * discount price, each after the money string. getView inflates a row only when no view is offered
 * for reuse. It keeps the found views in a Holder stored as the row's tag and rebinds them from
 * the list on every call, so a recycled row only needs new data.
 */
package com.telnotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Product;

import java.util.List;

/**
 * 商品更多
 * */
public class ProMoreAdapter extends BaseAdapter {
	
	private List<Product> data;
	private Context mContext;
	private LayoutInflater inflater;
	
	public ProMoreAdapter(Activity context, List<Product> data){
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the Product, so getItem(2) yields 2.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			// This runs only for a new row. Later calls get the Holder back from the tag and skip
			// the findViewById lookups.
			convertView = inflater.inflate(R.layout.pro_more, null);
			holder.image = (ImageView) convertView.findViewById(R.id.pro_more_image);
			holder.name = (TextView) convertView.findViewById(R.id.pro_more_name_text);
			holder.mprice = (TextView) convertView.findViewById(R.id.pro_more_mprice);
			holder.lprice = (TextView) convertView.findViewById(R.id.pro_more_lprice);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Product product = data.get(position);
		if(product != null){
			// Without a bitmap the loading drawable is set, so a reused row does not keep another
			// product's picture.
			if (product.getPirture() != null) {
				holder.image.setImageBitmap(product.getPirture());
			}else{
				holder.image.setImageResource(R.drawable.product_loading1);
			}
			holder.name.setText(product.getName());
			holder.mprice.setText(mContext.getResources().getString(R.string.money)+product.getMarketPrice()+"");
			holder.lprice.setText(mContext.getResources().getString(R.string.money)+product.getDiscountPrice()+"");
		}
		return convertView;
	}

	class Holder {
		ImageView image;
		TextView name;
		TextView mprice;
		TextView lprice;
	}

}
