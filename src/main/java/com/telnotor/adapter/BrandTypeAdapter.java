/*
 * Supplies a Gallery with one centred text label per BrandCollection, showing its brand type name
 * and highlighting the positions flagged true in the isShow array.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.BrandCollection;

import java.util.List;

public class BrandTypeAdapter extends BaseAdapter {
	
	private Context context;
	private List<BrandCollection> data;
	/**
	 * Highlight flags indexed by position; an empty array turns highlighting off, otherwise it
	 * needs an entry for every position shown.
	 */
	private boolean[] isShow;
	
	public BrandTypeAdapter(Context context, List<BrandCollection> data, boolean[] isShow)
	{
		this.context = context;
		this.data = data;
		this.isShow = isShow;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the BrandCollection.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView typeText = null;
		if (convertView == null) {
			typeText = new TextView(context);
		} else
			typeText = (TextView) convertView;
		typeText.setText(data.get(position).getBrandTypeName());
		typeText.setGravity(Gravity.CENTER);
		// The gray colour is applied on every call, so a recycled label that was highlighted goes
		// back to gray unless its new position is flagged.
		typeText.setTextColor(context.getResources().getColor(R.color.brand_gallery_gray));
		// Width is 107 raw pixels, not scaled by density; height fills the gallery.
		Gallery.LayoutParams param = new Gallery.LayoutParams(107,ViewGroup.LayoutParams.MATCH_PARENT);
		typeText.setLayoutParams(param);
		if(isShow.length != 0){
			if(isShow[position] == true){
				typeText.setTextColor(context.getResources().getColor(R.color.menu_bg));
			}
		}
			
		return typeText;
	}
}
