package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.MyTelnotor;

import java.util.List;

/**
 * Fixed menu rows for the account page. Each row has an icon and a title, and the first five rows
 * also show a count taken from MyTelnotor.
 */
public class MyTelnotorAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private String[] titleData;
	private List<Integer> imageData;
	private MyTelnotor ml;
	
	public MyTelnotorAdapter(Context context, String[] titleData, List<Integer> imageData, MyTelnotor ml){
		
		this.titleData = titleData;
		this.imageData = imageData;
		this.ml = ml;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// The row count follows titleData. imageData needs at least as many entries, or get throws
		// IndexOutOfBoundsException.
		return titleData.length;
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
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_telnotor_adapter, null);
			holder.image = (ImageView)convertView.findViewById(R.id.myletao_image);
			holder.titleText = (TextView)convertView.findViewById(R.id.myletao_title_text);
			holder.numtext = (TextView)convertView.findViewById(R.id.myletao_num1_text);
			convertView.setTag(holder);
		}else{ 
			holder = (Holder)convertView.getTag();
		}
		holder.image.setImageResource(imageData.get(position));
		holder.titleText.setText(titleData[position]);
		
		// Positions 0 to 4 map to the order, favorite, coupon, address and consult counts. Rows
		// past 4, or any row when ml is null, show no count, even in a recycled row.
		holder.numtext.setText("");
		if( position == 0 ){
			if( ml != null ){
				holder.numtext.setText(ml.getOrderNum());
			}
		}else if( position == 1 ){
			if( ml != null ){
				holder.numtext.setText(ml.getFavoriteNum());
			}
		}else if( position == 2 ){
			if( ml != null ){
				holder.numtext.setText(ml.getCoupanNum());
			}
		}else if( position == 3 ){
			if( ml != null ){
				holder.numtext.setText(ml.getAddressNum());
			}
		}else if( position == 4 ){
			if( ml != null ){
				holder.numtext.setText(ml.getConsultNum());
			}
		}
		return convertView;
	}
	
	class Holder{
		
		ImageView image;
		TextView titleText;
		TextView numtext;
	}

}
