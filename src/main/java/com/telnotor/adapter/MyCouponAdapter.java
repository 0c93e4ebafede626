/*
 * Shows Coupon entries as rows with a number label, the minimum spend and the discount value, each
 * prefixed by the money string, and the end time. Binding only reads from the list, and the rows
 * have no click handling.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Coupon;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter{
	
	/**
	 * Needed on each bind to fetch the money string resource.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<Coupon> data;
	
	public MyCouponAdapter(Context context, List<Coupon> data){
		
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
		// Views are looked up once for each inflated row and kept in the Holder in its tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_coupon_adapter, null);
			holder.numText = (TextView)convertView.findViewById(R.id.mycoupon_num_text);
			holder.lowestPriceText = (TextView)convertView.findViewById(R.id.mycoupon_lowestprice_text);
			holder.offerPriceText = (TextView)convertView.findViewById(R.id.mycoupon_offerprice_text);
			holder.validDateTimeText = (TextView)convertView.findViewById(R.id.mycoupon_validdatetime_text);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Coupon coupon = data.get(position);
		// A null coupon is skipped, so a recycled row keeps its former values.
		if(coupon != null){
			// The id is appended after NO., so id 12 shows as NO.12.
			holder.numText.setText(new StringBuilder("NO.").append(coupon.getId()).toString());
			// lowestPriceText gets getLimit and offerPriceText gets getValue, each after the
			// R.string.money prefix.
			holder.lowestPriceText.setText(new StringBuilder(context.getString(R.string.money)).append(coupon.getLimit()).toString());
			holder.offerPriceText.setText(new StringBuilder(context.getString(R.string.money)).append(coupon.getValue()).toString());
			// The end time is shown exactly as getEndTime returns it.
			holder.validDateTimeText.setText(coupon.getEndTime());
		}
		return convertView;
	}
	
	class Holder{
		
		TextView numText;
		TextView lowestPriceText;
		TextView offerPriceText;
		TextView validDateTimeText;
	}

}
