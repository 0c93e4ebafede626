/*
 * Lists NameValue entries as rows of text showing each entry's name, reusing rows through a Holder
 * kept in the view's tag. getItem and getItemId both return the position, so the entry for a
 * clicked row has to be taken from the list passed in, not from getItem.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.NameValue;

import java.util.List;

/**
 * 购物车里的赠品活动，每行显示赠品名称（name）。赠品 id 存在 type 里，由 ShoppingCartActivity 的点击读取。
 */
public class ShoppingGiftAdapter extends BaseAdapter {

	private List<NameValue> data;
	private LayoutInflater inflater;

	public ShoppingGiftAdapter(Context context, List<NameValue> data) {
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
			convertView = inflater.inflate(R.layout.shopping_gift_adapter, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.shopping_gift_name_text);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		NameValue gift = data.get(position);
		// A null entry leaves the recycled row's text unchanged.
		if (gift != null) {
			holder.nameText.setText(gift.getName());
		}
		return convertView;
	}

	class Holder {
		TextView nameText;
	}

}
