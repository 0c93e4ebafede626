/*
 * Shows a size conversion table. Each string entry holds three hyphen-separated sizes, spread over
 * the three columns of a contrast_item row. Row 0 is styled as a heading, rows alternate between
 * two background colours, and views are cached in a Holder on each inflated row.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotor.activity.R;

import java.util.List;

public class ContrastAdapter extends BaseAdapter{

	/**
	 * Each non-empty entry must split on "-" into at least three parts; for "a-b-c" the Europe
	 * column shows a, America shows b and China shows c.
	 */
	private List<String> mContrast;
	private Context mContext;
	private LayoutInflater inflater; 
	
	public ContrastAdapter(List<String> contrast, Context context) {
		this.mContrast = contrast;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	
	public int getCount() {
		return mContrast.size();
	}

	/**
	 * Returns null, and getItemId returns 0, for every position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.contrast_item, null);
			holder.contrastItemBg = (LinearLayout)convertView.findViewById(R.id.contrast_item_bg);
			holder.sizeEurope = (TextView)convertView.findViewById(R.id.contrast_sizeEurope);
			holder.sizeChina = (TextView)convertView.findViewById(R.id.contrast_sizeChina);
			holder.sizeAmerica = (TextView)convertView.findViewById(R.id.contrast_sizeAmerica);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		String contrast = mContrast.get(position);
		// An empty string leaves the three texts untouched, so a recycled row shows the sizes of
		// whatever row it last held.
		if (!"".equals(contrast)) {
			String[] sizes = contrast.split("-");
			holder.sizeEurope.setText(sizes[0]);
			holder.sizeChina.setText(sizes[2]);
			holder.sizeAmerica.setText(sizes[1]);
		}
		
		// Row 0 is coloured like a heading; a recycled row gets the layout's colours back.
		if (position == 0) {
			holder.sizeEurope.setTextColor(mContext.getResources().getColor(R.color.menu_bg));
			holder.sizeChina.setTextColor(mContext.getResources().getColor(R.color.menu_bg));
			holder.sizeAmerica.setTextColor(mContext.getResources().getColor(R.color.menu_bg));
		} else {
			holder.sizeEurope.setTextColor(mContext.getResources().getColor(R.color.list_text_color));
			holder.sizeChina.setTextColor(mContext.getResources().getColor(R.color.list_text_color));
			holder.sizeAmerica.setTextColor(mContext.getResources().getColor(R.color.list_text_color));
		}
		
		// Odd positions (1, 3, 5, ...) get the shaded background and even ones white; both
		// branches set it, so recycled rows are always recoloured.
		if (position%2 != 0) {
			holder.contrastItemBg.setBackgroundColor(mContext.getResources().getColor(R.color.logistics_text_bg));
		} else {
			holder.contrastItemBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}
	
	class Holder {
		LinearLayout contrastItemBg;
		TextView sizeEurope;
		TextView sizeChina;
		TextView sizeAmerica;
	}

}
