/*
 * Supplies image views for TelnotorPicture entries at a caller-given pixel size, showing each
 * picture's bitmap or a placeholder drawable. The which flag picks the layout-parameter type, so
 * the same adapter can feed an AbsListView-based widget or a Gallery.
 */
package com.telnotor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.telnotor.activity.R;
import com.telnotor.entity.TelnotorPicture;

import java.util.List;

public class GalleryAdapter extends BaseAdapter{
	
	private int width, height;
	private Activity context;
	private List<TelnotorPicture> data;
	/**
	 * A value of 0 selects AbsListView parameters and 1 selects Gallery parameters. Any other
	 * value sets none, leaving the size to the parent or to a recycled view's earlier parameters.
	 */
	private int which;
	
	public GalleryAdapter(int which, Activity context, List<TelnotorPicture> data, int width, int height)
	{
		this.which = which;
		this.context = context;
		this.data = data;
		// Width and height are used as pixels exactly as given; no density scaling happens here.
		this.width = width;
		this.height = height;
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
		TelnotorPicture picture = data.get(position);
		// A null entry leaves the image unchanged, so a recycled view keeps its previous picture.
		if (picture != null) {
			if (picture.getImg() != null) {
				adImage.setImageBitmap(picture.getImg());
			} else {
				adImage.setImageResource(R.drawable.home_gallery_bg1);
			}
		}
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		if(which == 0)
		{
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(width,
					height);
			adImage.setLayoutParams(param);
		}else if(which == 1)
		{
			Gallery.LayoutParams param = new Gallery.LayoutParams(width, height);
			adImage.setLayoutParams(param);
		}
		
		return adImage;
	}

}
