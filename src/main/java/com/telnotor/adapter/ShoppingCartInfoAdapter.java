/*
 * Shows cart summary lines as name and value pairs, one NameValue per row, and reuses a Holder tag
 * for recycled views. Money rows join the entry's type, the money string and the value. The item
 * count row shows the bare value.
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

public class ShoppingCartInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NameValue> data;
	private Context context;

	public ShoppingCartInfoAdapter(Context context, List<NameValue> data) {
		this.context = context;
		this.data = data;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			
			convertView = inflater.inflate(R.layout.shoppingcart_info_adapter, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.shoppingcart_info_title_text);
			holder.valueText = (TextView) convertView.findViewById(R.id.shoppingcart_info_value_text);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		NameValue nameValue = data.get(position);
		if(nameValue != null ){
			// A full-width colon follows each name.
			holder.titleText.setText(nameValue.getName()+"：");
			// The match is on the exact name text, and only the total item count row, named 商品总件数,
			// skips money formatting. Any other name gets getType, the money string and getValue
			// joined in that order.
			if(!nameValue.getName().equals("商品总件数")){
				holder.valueText.setText(nameValue.getType()+this.context.getString(R.string.money) + nameValue.getValue());
			}else{
				holder.valueText.setText(nameValue.getValue());
			}
		}
		
		// 最后一行高亮显示. Any other row, recycled ones included, gets the layout's colour back.
		if(position == data.size()-1){
			holder.valueText.setTextColor(context.getResources().getColor(R.color.my_telnotor_pink));
		}else{
			holder.valueText.setTextColor(context.getResources().getColor(R.color.list_text_color));
		}
		

		return convertView;
	}
	
	class Holder {
		TextView titleText;
		TextView valueText;
	}
	
}
