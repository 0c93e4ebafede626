/*
 * Builds product rows from the browse_product_item layout and caches its four child views in a
 * Holder tag, so recycled rows skip the lookups. Each row shows the product's bitmap or a loading
 * drawable, and the product's name. It also shows a selling price chosen by discount type, placed
 * after a label and coloured pink. The market price follows its own label and is struck through.
 */
package com.telnotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Product;

import java.util.List;

public class BrowseProductAdapter extends BaseAdapter {

	private Activity mContext;
	private List<Product> mShoppingitems;
	private LayoutInflater mInflater;

	public BrowseProductAdapter(Activity context, List<Product> list) {
		this.mContext = context;
		this.mShoppingitems = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mShoppingitems.size();
	}

	public Object getItem(int position) {
		// Returns the position, not the Product; getItemId returns the same number.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {

		Holder holder;
		if (view == null) {
			holder = new Holder();

			view = mInflater.inflate(R.layout.browse_product_item, null);

			holder.icon = (ImageView) view
					.findViewById(R.id.browse_product_img);
			holder.shoppingTitle = (TextView) view
					.findViewById(R.id.browse_title_text);
			holder.shoppingPrice = (TextView) view
					.findViewById(R.id.browse_price_text);
			holder.counterprice = (TextView) view
					.findViewById(R.id.browse_productcounterprice_text);
			// The else branch reads this tag back, so each view this adapter inflates must carry
			// its Holder.
			view.setTag(holder);
		}
		else
			holder=(Holder)view.getTag();
		
		Product item = mShoppingitems.get(position);
		
		// Both branches set the image, so a recycled row never keeps the previous product's
		// picture.
		if(item.getPirture()!=null){
			holder.icon.setImageBitmap(item.getPirture());
		}else
		{
			holder.icon.setImageResource(R.drawable.product_loading1);
		}
		
		String price = "";

		// Discount types 1, 2, 4 and 5 show the discount price and type 3 shows the telnotor price.
		// Any other type leaves price empty, so the row shows the label and currency with no
		// number.
		if (item.getDiscountType() == 1
				|| item.getDiscountType() == 2
				|| item.getDiscountType() == 4
				|| item.getDiscountType() == 5) {
			price = String.valueOf(item.getDiscountPrice());
		} else if (item.getDiscountType() == 3) {
			price = String.valueOf(item.getTelnotorPrice());
		}
		
		String shoppingPriceStr = mContext.getResources().getString(R.string.commodity_detail_telnotor_price) + mContext.getResources().getString(R.string.money) + price;
		// The pink span starts at the label's length, so only the currency sign and the number are
		// coloured. With a four-character label the span runs from index 4 to the end.
		int shoppingPriceIndex = mContext.getResources().getString(R.string.commodity_detail_telnotor_price).length();

		String productcounterprice = mContext.getResources().getString(R.string.productdetail_counterprice_str) + mContext.getResources().getString(R.string.money) + item.getMarketPrice();
		
		SpannableStringBuilder style = new SpannableStringBuilder(
				shoppingPriceStr);
		
		style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.pink)), shoppingPriceIndex, shoppingPriceStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Same offset rule as the price: the strikethrough starts after the counter-price label
		// and covers the currency sign and the market price.
		int productcounterpriceIndex = mContext.getResources().getString(R.string.productdetail_counterprice_str).length();
		SpannableStringBuilder counter = new SpannableStringBuilder(productcounterprice);
		counter.setSpan(new StrikethroughSpan(), productcounterpriceIndex, productcounterprice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		holder.shoppingTitle.setText(item.getName());
		holder.shoppingPrice.setText(style);	
		holder.counterprice.setText(counter);	
		
		return view;
	}

	/**
	 * Row view cache, filled once when a row is inflated and read back on every later reuse.
	 */
	public class Holder {
		ImageView icon;
		TextView shoppingTitle;
		TextView shoppingPrice;
		TextView counterprice;

	}
}
