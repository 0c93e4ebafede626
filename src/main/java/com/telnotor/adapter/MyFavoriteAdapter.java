package com.telnotor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.MyFavoriteActivity;
import com.telnotor.activity.R;
import com.telnotor.entity.Product;

import java.util.List;

/**
 * Favorite products with picture, price, stock status and a delete button. Deletion is routed to
 * MyFavoriteActivity.
 */
public class MyFavoriteAdapter extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<Product> data;
	
	private MyFavoriteActivity favoriteActivity;

	public MyFavoriteAdapter(MyFavoriteActivity favoriteActivity, Activity context, List<Product> data) {

		this.favoriteActivity = favoriteActivity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.favorite_product_adapter, null);
			holder.productImage = (ImageView)convertView.findViewById(R.id.favorite_product_image);
			holder.titleText = (TextView)convertView.findViewById(R.id.favorite_title_text);
			holder.priceText = (TextView)convertView.findViewById(R.id.favorite_price_text);
			holder.validText = (TextView)convertView.findViewById(R.id.favorite_valid_text); 
			holder.deleteBtn = (Button)convertView.findViewById(R.id.favorite_del_btn);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Product product = data.get(position);
		if(product != null){
			// A product with no loaded bitmap shows the product_loading1 placeholder.
			if(product.getPirture() != null){
				holder.productImage.setImageBitmap(product.getPirture());
			}else{
				holder.productImage.setImageResource(R.drawable.product_loading1);
			}
			holder.titleText.setText(product.getName());
			
			// Discount types 1, 2, 4 and 5 show the discount price, and type 3 shows the telnotor
			// price. Any other type leaves price empty, so only the money prefix appears.
			String price = "";
			if( product.getDiscountType() == 1 || product.getDiscountType() == 2){
				price = String.valueOf(product.getDiscountPrice());
			}else if( product.getDiscountType() == 4 || product.getDiscountType() == 5){
				price = String.valueOf(product.getDiscountPrice());
			}else if( product.getDiscountType() == 3){
				price = String.valueOf(product.getTelnotorPrice());
			}
			holder.priceText.setText(new StringBuilder(context.getString(R.string.money)).append(price).toString());
			holder.validText.setText(product.getStatus());
			// getStatus must be non-null. Only the exact status 售罄 is coloured my_telnotor_pink.
			// Every other status gets list_text_color, which is set again on each bind because the
			// row may be recycled.
			if( product.getStatus().equals("售罄") ){
				holder.validText.setTextColor(context.getResources().getColor(R.color.my_telnotor_pink));
			}else{
				holder.validText.setTextColor(context.getResources().getColor(R.color.list_text_color));
			}
			// Attached only when the product is non-null. Deletion is by position, so the position
			// must match the index in favoriteActivity's list.
			holder.deleteBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
						favoriteActivity.delProduct(position);
					
					
				}
				
			});
		}
		return convertView;
	}
	
	class Holder{
		
		ImageView productImage;
		TextView titleText;
		TextView priceText;
		TextView validText;
		Button deleteBtn;
	}
}
