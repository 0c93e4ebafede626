/*
 * Lists the items in a shopping cart. Each row shows an image, the name, the discount price, the
 * chosen size name, the quantity and a delete button. Rows are recycled through a Holder kept as
 * the view's tag. Pressing delete passes the row's index to ShoppingCartActivity.delProduct, and
 * the adapter itself never edits the list.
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
import com.telnotor.activity.ShoppingCartActivity;
import com.telnotor.entity.Product;

import java.util.List;

public class ProductShoppingCartAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Product> data;
	private Activity context;
	/**
	 * This field receives delete clicks. It is kept apart from context, which is used only for
	 * inflation and label strings.
	 */
	private ShoppingCartActivity shoppingCartActivity;
	
	public ProductShoppingCartAdapter(ShoppingCartActivity shoppingCartActivity,Activity context, List<Product> data) {
		this.shoppingCartActivity = shoppingCartActivity;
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
		// Returns the index, not the Product.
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
			
			convertView = inflater.inflate(R.layout.product_shoppingcart_adapter, null);
			holder.image = (ImageView) convertView.findViewById(R.id.productshoppingcart_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.productshoppingcart_title_text);
			holder.priceText = (TextView) convertView.findViewById(R.id.productshoppingcart_price_text);
			holder.sizeText = (TextView) convertView.findViewById(R.id.productshoppingcart_size_text);
			holder.numberText = (TextView) convertView.findViewById(R.id.productshoppingcart_number_text);
			holder.delBtn = (Button) convertView.findViewById(R.id.productshoppingcart_del_btn);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		Product product = data.get(position);
		if(product != null){
			if (product.getPirture() != null) {
				holder.image.setImageBitmap(product.getPirture());
			}else{
				// With no bitmap, the loading drawable replaces whatever a reused row last showed.
				holder.image.setImageResource(R.drawable.product_loading1);
			}
			holder.titleText.setText(product.getName());
			holder.priceText.setText(this.context.getString(R.string.money)+product.getDiscountPrice());
			holder.sizeText.setText(this.context.getString(R.string.choose_size_str)+product.getSizename());
			holder.numberText.setText(this.context.getString(R.string.myorder_productnum_str)+product.getNum());
		}
		
		// A new listener is set on every call, so when a row view is reused for another position,
		// the button deletes the index it now shows. For example, a view built for row 0 and
		// reused at row 7 passes 7.
		holder.delBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shoppingCartActivity.delProduct(position);
			}
		});

		return convertView;
	}
	
	class Holder {
		ImageView image;
		TextView titleText;
		TextView priceText;
		TextView sizeText;
		TextView numberText;
		
		Button delBtn;
	}
	
}
