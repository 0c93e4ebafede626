/*
 * Binds each TelnotorCMS to a text row holding a name and a date. A row is inflated only when no
 * recycled view is given; otherwise its two TextViews are read back from the Holder in its tag.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.TelnotorCMS;

import java.util.List;

/**
 * 更多页面的资讯列表：标题和日期。MyMoreParser 把 date 属性存在 method 里。
 */
public class MoreNowAdapter extends BaseAdapter {

	private List<TelnotorCMS> data;
	private LayoutInflater inflater;

	public MoreNowAdapter(Context context, List<TelnotorCMS> data) {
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
			convertView = inflater.inflate(R.layout.more_now_adapter, null);
			holder.contentText = (TextView) convertView.findViewById(R.id.more_text_content);
			holder.dateText = (TextView) convertView.findViewById(R.id.more_text_date);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		TelnotorCMS cms = data.get(position);
		// A null entry skips both setText calls, so a recycled row keeps the text of the entry it
		// showed before.
		if (cms != null) {
			holder.contentText.setText(cms.getName());
			// A null method string passed to setText shows an empty field.
			holder.dateText.setText(cms.getMethod());
		}
		return convertView;
	}

	class Holder {
		TextView contentText;
		TextView dateText;
	}

}
