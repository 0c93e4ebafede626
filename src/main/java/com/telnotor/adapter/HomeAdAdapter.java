/*
 * Feeds a Gallery with advertisement image views built from TelnotorCMS entries, showing each
 * entry's bitmap or a placeholder drawable. Cell size is given in density-independent units and
 * converted to pixels with the screen density read in the constructor.
 */
package com.telnotor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telnotor.activity.R;
import com.telnotor.entity.TelnotorCMS;
import com.telnotor.util.Utils;

import java.util.List;

public class HomeAdAdapter extends BaseAdapter{
	
	/**
	 * The 320 and 140 initial values are always replaced by the constructor's arguments.
	 */
	private int width = 320, height = 140;
	private Activity context;
	private List<TelnotorCMS> data;
	private float density;
	
	public HomeAdAdapter(Activity context, List<TelnotorCMS> data, int width, int height)
	{
		this.context = context;
		this.width = width;
		this.height = height;
		this.data = data;
		density = Utils.getDensity(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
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
		TelnotorCMS cms = data.get(position);
		// A null entry leaves the image unchanged, so a recycled view keeps its previous picture.
		if (cms != null) {
			if (cms.getPirture() != null) {
				adImage.setImageBitmap(cms.getPirture());
			} else {
				adImage.setImageResource(R.drawable.home_gallery_bg);
			}
		}
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Sizes are scaled, then truncated to int; at density 1.5, 320 by 140 becomes 480 by 210
		// pixels.
		Gallery.LayoutParams param = new Gallery.LayoutParams((int)(width * density), (int)(height * density));
		adImage.setLayoutParams(param);
		return adImage;
	}

}
