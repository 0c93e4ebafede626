/*
 * Shows the brands of one BrandTelnotor as rows of icon plus name from the home_areasort_adapter1
 * layout. Settings on the shared BrandTelnotor apply to every row: its item image becomes each
 * row's background, and its font colour string, when set, colours every name. Child views are
 * cached in a Holder tag on each inflated row.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.BrandTelnotor;
import com.telnotor.entity.TelnotorCMS;

public class HomeAreasortAdapter extends BaseAdapter{

	/**
	 * A single shared object; getCount and getView both read its brand list, so that list must not
	 * be null.
	 */
	private BrandTelnotor data;
	private LayoutInflater inflater;
	
	public HomeAreasortAdapter(Context context, BrandTelnotor data)
	{
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Row count comes from the brand list inside data; its entries are TelnotorCMS.
	 */
	public int getCount() {
		return data.getBrand().size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)  {
		Holder holder;
		if(convertView == null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.home_areasort_adapter1, null);
			holder.layout = (FrameLayout) convertView.findViewById(R.id.home_area_bg);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.homeareasort_icon_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.homeareasort_name_text);
			convertView.setTag(holder);
		}else
			holder = (Holder) convertView.getTag();
		
		if(data.getItemImg()!=null)
		{
			// A new BitmapDrawable is built for every row from the same bitmap. With no item
			// image, the background stays as the layout or the recycled row had it.
			BitmapDrawable d = new BitmapDrawable(data.getItemImg());
			holder.layout.setBackgroundDrawable(d);
		}
			
		
		TelnotorCMS cms = data.getBrand().get(position);
		// A null brand entry leaves the icon and name of a recycled row unchanged.
		if(cms!=null)
		{
			
			if(cms.getPirture() != null)
			{
				holder.iconImage.setImageBitmap(cms.getPirture());
			}else
				holder.iconImage.setImageResource(R.drawable.icon_loading);
				
			holder.nameText.setText(cms.getName());
			// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
			// IllegalArgumentException for text it cannot parse, so a non-empty colour string must
			// use one of its formats.
			if(data.getFrontColor() != null && !data.getFrontColor().equals(""))
			{
				holder.nameText.setTextColor(Color.parseColor(data.getFrontColor()));
			}
				
		}
			
		
		return convertView;
	}
	
	class Holder
	{
		FrameLayout layout;
		ImageView iconImage;
		TextView nameText;
	}

}
