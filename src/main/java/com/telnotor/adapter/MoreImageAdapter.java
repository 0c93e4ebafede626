/*
 * Binds each TelnotorCMS of the list to a grid cell with an icon and a name. A Holder stored in
 * the view's tag lets a recycled cell be rebound without looking its views up again. Until the
 * entry's picture Bitmap is set, the cell shows a loading drawable.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.TelnotorCMS;

import java.util.List;

/**
 * 更多页面的图标网格：每格显示图标和名称
 */
public class MoreImageAdapter extends BaseAdapter {

	private List<TelnotorCMS> data;
	private LayoutInflater inflater;

	public MoreImageAdapter(Context context, List<TelnotorCMS> data) {
		this.data = data;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.more_image_adapter, null);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.more_image_adapter1);
			holder.nameText = (TextView) convertView.findViewById(R.id.more_text_adapter1);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		TelnotorCMS cms = data.get(position);
		if (cms != null) {
			// Read on every bind, so a picture set on the entry after the first draw appears when
			// the cell is bound again.
			if (cms.getPirture() != null) {
				holder.iconImage.setImageBitmap(cms.getPirture());
			} else
				holder.iconImage.setImageResource(R.drawable.icon_loading);
			holder.nameText.setText(cms.getName());
		}
		return convertView;
	}

	class Holder {
		ImageView iconImage;
		TextView nameText;
	}

}
