/*
 * Shows one picture per TelnotorPicture in a grid and marks the cell at selectedPosition with a
 * coloured background. That position is fixed when the adapter is built. Each bind sets the
 * background in both cases, so a recycled cell that was once the selected one loses its frame. The
 * Context is kept only to read the frame colour from resources.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telnotor.activity.R;
import com.telnotor.entity.TelnotorPicture;

import java.util.List;

/**
 * 商品详情的颜色网格。selectedPosition 对应的格子用 menu_bg 颜色的边框标出，-1 表示没有选中。
 */
public class ProductDetailColorAdapter extends BaseAdapter {

	private Context context;
	private List<TelnotorPicture> data;
	private int selectedPosition;
	private LayoutInflater inflater;

	public ProductDetailColorAdapter(Context context, List<TelnotorPicture> data, int selectedPosition) {
		this.context = context;
		this.data = data;
		// Any value outside 0 to getCount()-1, such as -1, matches no position, so no cell gets a
		// frame.
		this.selectedPosition = selectedPosition;
		this.inflater = LayoutInflater.from(context);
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
		ImageView colorImage;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_detail_color_grid_adapter, null);
			colorImage = (ImageView) convertView.findViewById(R.id.image_color);
			convertView.setTag(colorImage);
		} else
			colorImage = (ImageView) convertView.getTag();

		TelnotorPicture p = data.get(position);
		if (p != null) {
			// A picture not yet loaded shows a loading drawable in its place.
			if (p.getImg() != null) {
				colorImage.setImageBitmap(p.getImg());
			} else
				colorImage.setImageResource(R.drawable.product_loading1);
		}
		// The image has padding in the layout, so the background shows as a frame.
		if (position == selectedPosition) {
			colorImage.setBackgroundColor(context.getResources().getColor(R.color.menu_bg));
		} else
			colorImage.setBackgroundColor(Color.TRANSPARENT);
		return convertView;
	}

}
