/*
 * Shows TelnotorCMS entries as fixed-size image cells, using each entry's bitmap or a placeholder
 * drawable when the bitmap is absent. Cell size and border padding are scaled by the density
 * passed in. Padding depends on position, so neighbouring cells in a three-column grid share
 * single 1-unit borders.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnotor.activity.R;
import com.telnotor.entity.TelnotorCMS;

import java.util.List;

public class BrandTelnotorAdapter extends BaseAdapter{
	
	private List<TelnotorCMS> brandLetaos;
	private Context context;
	/**
	 * Multiplier from density-independent units to pixels; at 2.0 the padding is 2 px and each
	 * cell is 204 by 200 px.
	 */
	private float density;
	
	public BrandTelnotorAdapter(Context context, List<TelnotorCMS> brandLetaos, float density)
	{
		this.brandLetaos = brandLetaos;
		this.context = context;
		this.density = density; 
	}

	public int getCount() {
		return brandLetaos.size();
	}

	public Object getItem(int position) {
		return brandLetaos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView adImage = null;
		if (convertView == null) {
			adImage = new ImageView(context);
		} else
			adImage = (ImageView) convertView;
		
		// Set on every call, so recycled and new views look the same behind the image.
		adImage.setBackgroundResource(R.drawable.own_brand_background);
		TelnotorCMS cms = brandLetaos.get(position);
		// A null entry leaves the image as it was, so a recycled view keeps the picture of the row
		// it last showed.
		if (cms != null) {
			if (cms.getPirture() != null) {
				adImage.setImageBitmap(cms.getPirture());
			} else {
				adImage.setImageResource(R.drawable.brandletao_bg);
			}
		}
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Every branch sets all four sides, so a recycled view never keeps another row's padding.
		// Position 0 gets a full border and 1 and 2 drop the left side. Later first-column cells
		// (3, 6, ...) drop the top, and the rest, such as 4 or 5, keep only right and bottom.
		int padding = (int) (1 * density); 
		if(position == 0) {
			adImage.setPadding(padding, padding, padding, padding);
		}else if(position == 1 || position == 2){
			adImage.setPadding(0, padding, padding, padding);
		}else if(position%3 == 0){
			adImage.setPadding(padding, 0, padding, padding);
		}else
			adImage.setPadding(0, 0, padding, padding);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				(int) (102 * density), (int) (100 * density));
		adImage.setLayoutParams(param);
		return adImage;
	}
}
