/*
 * Fills a product grid in which each cell shows an image, the name and one price chosen by the
 * product's discount type. The image size comes from the width and height given to the
 * constructor. The column count decides which cells are last in their row and get a different
 * background. Unlike the list adapters here, getView builds a new cell on every call and reads the
 * product straight from the list.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Product;

import java.util.List;

/**
 * 商品网格适配器
 */
public class ProductAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Product> products;
	private Context context;
	private int width;
	private int height;
	/**
	 * Columns per grid row. getView takes the position modulo this value, so it must not be zero.
	 */
	private int mNumColumns;

	public ProductAdapter(Context context, List<Product> products, int width, int height, int numColumns) {
		this.context = context;
		this.products = products;
		this.inflater = LayoutInflater.from(context);
		this.width = width;
		this.height = height;
		this.mNumColumns = numColumns;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
			// A fresh cell is inflated on every call and convertView is ignored. The right-edge
			// background below therefore appears only on cells that need it and is never carried
			// over from a reused view.
			Holder holder = new Holder();
			convertView = inflater.inflate(R.layout.product_adapter, null);
			holder.productImage = (ImageView) convertView.findViewById(R.id.product_image);
			LayoutParams pars = holder.productImage.getLayoutParams();
			pars.width = width;
			pars.height = height;
			holder.productImage.setLayoutParams(pars);
			holder.nameText = (TextView) convertView.findViewById(R.id.product_name_text);
			holder.priceText = (TextView) convertView.findViewById(R.id.product_price_text);
			
			Product p = products.get(position);
			// 每行最后一列使用右侧背景
			if((position+1)%mNumColumns == 0){
				convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.product_right_item_bg));
			}
			if (p.getPirture() != null)
				holder.productImage.setImageBitmap(p.getPirture());
			holder.nameText.setText(p.getName());
			// Discount types 1, 2, 4 and 5 show getDiscountPrice, and type 3 shows getTelnotorPrice.
			// Any other type leaves only the money string.
			String price = "";
			if (p.getDiscountType() == 1 || p.getDiscountType() == 2) {
				price = p.getDiscountPrice() + "";
			} else if (p.getDiscountType() == 4 || p.getDiscountType() == 5) {
				price = p.getDiscountPrice() + "";
			} else if (p.getDiscountType() == 3) {
				price = p.getTelnotorPrice() + "";
			}
			String gridPriceStr = this.context.getResources().getString(R.string.money) + price;
			holder.priceText.setText(gridPriceStr);

		return convertView;
	}

	class Holder {
		ImageView productImage;
		TextView nameText;
		TextView priceText;
	}

}
