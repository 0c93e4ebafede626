/*
 * Shows warranty rows built from three parallel string arrays, taking one entry from each per row
 * as icon text, title and value. Holder tags let recycled views skip the view lookups.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotor.activity.R;

public class WarrantyAdapter extends BaseAdapter {
	/**
	 * These are parallel arrays: index i of each belongs to row i.
	 */
	private String[] iconData,titleData,valueData;
	private LayoutInflater inflater;

	public WarrantyAdapter(Context context, String[] iconData, String[] titleData, String[] valueData) {
		this.iconData = iconData;
		this.titleData = titleData;
		this.valueData = valueData;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The row count comes from iconData alone, so titleData and valueData need at least as
		// many entries, or getView throws ArrayIndexOutOfBoundsException.
		return iconData.length;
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
		if (convertView == null) {
			holder = new Holder();
			
			convertView = inflater.inflate(R.layout.warranty_adapter, null);
			holder.iconText = (TextView) convertView.findViewById(R.id.warranty_icon_text);
			holder.titleText = (TextView) convertView.findViewById(R.id.warranty_title_text);
			holder.valueText = (TextView) convertView.findViewById(R.id.warranty_value_text);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// All three fields are set on every call, so a recycled row never keeps text from its old
		// position.
		holder.iconText.setText(iconData[position]);
		holder.titleText.setText(titleData[position]);
		holder.valueText.setText(valueData[position]);

		return convertView;
	}
	
	class Holder {
		TextView iconText;
		TextView titleText;
		TextView valueText;
	}
	
}
