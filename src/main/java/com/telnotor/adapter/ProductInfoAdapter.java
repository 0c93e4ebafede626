/*
 * Binds products to read-only list rows using the ViewHolder pattern: the first inflation stores
 * the found views in a Holder tag, and later calls reuse that tag. Each text field joins a
 * localized label with a product value, such as the quantity label with getNum and the size label
 * with getSize.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Product;

import java.util.List;

/**
 * Read-only product rows: image, name, getTelnotorPrice, quantity and size. The shared layout has a
 * delete button, but this adapter always hides it.
 */
public class ProductInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Product> data;
	private Context context;

	public ProductInfoAdapter(Context context, List<Product> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count follows the list size, so the list passed in must not be null.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Product, so getItem(3) is 3.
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
			
			convertView = inflater.inflate(R.layout.product_info_adapter, null);
			holder.productImage = (ImageView) convertView.findViewById(R.id.productinfo_product_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.productinfo_title_text);
			holder.priceTex = (TextView) convertView.findViewById(R.id.productinfo_price_text);
			holder.numberText = (TextView) convertView.findViewById(R.id.productinfo_number_text);
			holder.sizeText = (TextView) convertView.findViewById(R.id.productinfo_size_text);
			holder.delBtn = (Button) convertView.findViewById(R.id.productinfo_del_btn);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// This is set on every call, not only at inflation, so a reused row also keeps the button
		// hidden.
		holder.delBtn.setVisibility(View.GONE);
		
		Product product = data.get(position);
		if(product != null){
			// A missing bitmap shows the loading drawable, so a reused row never keeps another
			// product's image.
			if (product.getPirture() != null) {
				holder.productImage.setImageBitmap(product.getPirture());
			}else{
				holder.productImage.setImageResource(R.drawable.product_loading1);
			}
			holder.titleText.setText(product.getName());
			// The price comes from getTelnotorPrice, while the cart rows in
			// ProductShoppingCartAdapter show getDiscountPrice.
			holder.priceTex.setText(this.context.getString(R.string.money)+product.getTelnotorPrice() );
			
			holder.titleText.setText(product.getName());
			holder.numberText.setText(this.context.getString(R.string.myorder_productnum_str)+product.getNum());
			holder.sizeText.setText(this.context.getString(R.string.gift_size)+product.getSize());
			
		}
		
		

		return convertView;
	}
	
	class Holder {
		ImageView productImage;
		
		TextView titleText;
		TextView priceTex;
		TextView numberText;
		TextView sizeText;
		
		Button delBtn;
	}
	
}
