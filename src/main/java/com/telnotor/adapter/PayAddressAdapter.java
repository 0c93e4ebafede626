/*
 * Binds Address entries into read-only rows of contact name, phone and full address, with the name
 * and the phone each placed after a resource label string. The adapter sets no click handlers, and
 * rows are recycled through a Holder in the view tag.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Address;

import java.util.List;

public class PayAddressAdapter extends BaseAdapter{
	
	/**
	 * Used on every bind to fetch the two label strings.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<Address> data;
	
	public PayAddressAdapter(Context context, List<Address> data){
		
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return data.size();
	}

	/**
	 * Returns the position, not the Address, and getItemId returns the same value.
	 */
	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.pay_address_adapter, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.payaddress_name_text);
			holder.phoneText = (TextView)convertView.findViewById(R.id.payaddress_phone_text);
			holder.addressText = (TextView)convertView.findViewById(R.id.payaddress_address_text);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Address address = data.get(position);
		// A null address is skipped, so a recycled row keeps its previous texts.
		if(address != null){
			holder.nameText.setText(new StringBuilder(context.getString(R.string.pay_address_people_str)).append(address.getName()).toString()); 
			holder.phoneText.setText(new StringBuilder(context.getString(R.string.pay_call_str)).append(address.getMobile()).toString()); 
			// The parts join with no separator: province P, city C, area A and address X give
			// PCAX.
			holder.addressText.setText(new StringBuilder(String.valueOf(address.getProvince())).append(address.getCity()).append(address.getArea()).append(address.getAddress()).toString());
		}
		return convertView;
	}
	
	class Holder{
		
		TextView nameText;
		TextView phoneText;
		TextView addressText;
	}

}
