/*
 * Fills a grid with one ImageView per Brand from the list given at construction, reusing cells
 * through the view's tag, which holds the ImageView itself. Each bind reads the Brand's Bitmap
 * afresh, so a logo set on the Brand after the first draw shows the next time the cell is bound.
 * Until then a placeholder drawable stands in.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnotor.activity.R;
import com.telnotor.entity.Brand;

import java.util.List;

/**
 * 品牌网格：每格显示品牌标志，未加载时显示占位图
 */
public class BrandAdapter extends BaseAdapter {

	private List<Brand> data;
	private LayoutInflater inflater;

	public BrandAdapter(Context context, List<Brand> data) {
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, the same as getItemId, rather than the Brand at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView brandImage;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brand_adapter, null);
			brandImage = (ImageView) convertView.findViewById(R.id.brand_image);
			convertView.setTag(brandImage);
		} else
			brandImage = (ImageView) convertView.getTag();

		Brand brand = data.get(position);
		// A null entry skips binding, so a recycled cell keeps the image it last showed.
		if (brand != null) {
			if (brand.getMap() != null) {
				brandImage.setImageBitmap(brand.getMap());
			} else
				brandImage.setImageResource(R.drawable.brandletao_bg);
		}
		return convertView;
	}

}
