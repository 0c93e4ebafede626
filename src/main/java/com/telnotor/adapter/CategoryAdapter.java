/*
 * Binds each Category of the list to a row with an icon and a name. A row is inflated only when no
 * recycled view is given, and its two views are kept in a Holder set as the view's tag, so later
 * binds skip findViewById. A Category whose Bitmap is still null shows a loading drawable in its
 * place.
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
import com.telnotor.entity.Category;

import java.util.List;

/**
 * 分类列表：每行显示分类图标和名称
 */
public class CategoryAdapter extends BaseAdapter {

	private List<Category> data;
	private LayoutInflater inflater;

	public CategoryAdapter(Context context, List<Category> data) {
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
			convertView = inflater.inflate(R.layout.home_areasort_adapter, null);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.homeareasort_icon_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.homeareasort_name_text);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		Category category = data.get(position);
		// A null entry leaves the recycled row's old icon and name on show.
		if (category != null) {
			if (category.getBitmap() != null) {
				holder.iconImage.setImageBitmap(category.getBitmap());
			} else
				holder.iconImage.setImageResource(R.drawable.icon_loading);
			holder.nameText.setText(category.getName());
		}
		return convertView;
	}

	/**
	 * Created once per inflated row; getView reads it back from the tag whenever the row is
	 * reused.
	 */
	class Holder {
		ImageView iconImage;
		TextView nameText;
	}

}
