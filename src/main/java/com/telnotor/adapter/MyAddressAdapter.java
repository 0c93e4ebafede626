/*
 * Binds a list of Address entries to rows that show the name, the mobile number and a joined
 * address, each row with an update button and a delete button. Update sends the entry to
 * EditAddressActivity through addressActivity with request code 0, so the result comes back to
 * that activity. Delete hands the row position to addressActivity.delAddress. The adapter keeps
 * the same list object it was given, so changes made to it elsewhere show once the list view
 * refreshes.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telnotor.activity.EditAddressActivity;
import com.telnotor.activity.MyAddressActivity;
import com.telnotor.activity.R;
import com.telnotor.entity.Address;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<Address> data;
	
	/**
	 * The host activity receives the edit result and carries out deletion, while context is kept
	 * separately for building the intent.
	 */
	private MyAddressActivity addressActivity;
	
	public MyAddressAdapter(MyAddressActivity addressActivity, Context context, List<Address> data){
		
		this.addressActivity = addressActivity;
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		
		return data.size();
	}

	/**
	 * Returns the position itself, the same value getItemId gives, not the Address at that
	 * position.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		// A row is inflated only when no recycled view is offered, and the Holder stored in its
		// tag saves the findViewById lookups on later binds.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_address_adapter, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.myaddress_name_text);
			holder.phoneText = (TextView)convertView.findViewById(R.id.myaddress_phone_text);
			holder.addressText = (TextView)convertView.findViewById(R.id.myaddress_address_text);
			holder.updateBtn = (Button)convertView.findViewById(R.id.myaddress_update_btn);
			holder.delBtn = (Button)convertView.findViewById(R.id.myaddress_del_btn);
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Address address = data.get(position);
		// A null entry skips text binding, so a recycled row keeps the texts it showed before.
		if(address != null){
			holder.nameText.setText(address.getName());
			holder.phoneText.setText(address.getMobile()); 
			// The four parts join with no separator: province P, city C, area A and address X give
			// PCAX.
			holder.addressText.setText(new StringBuilder(String.valueOf(address.getProvince())).append(address.getCity()).append(address.getArea()).append(address.getAddress()).toString());
		}
		// Both listeners are replaced on every bind, so a recycled row never acts on its old
		// position. Each click reads data.get(position) at click time.
		holder.updateBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Address implements Serializable, so the entry goes into the bundle as it is.
				bundle.putSerializable("edit_address", data.get(position));
				intent.putExtras(bundle);
				intent.setClass(context, EditAddressActivity.class);
				addressActivity.startActivityForResult(intent, 0);
				
			}
			
		});
		holder.delBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				addressActivity.delAddress(position);
				
			}
			
		});
		return convertView;
	}
	
	class Holder{
		
		TextView nameText;
		TextView phoneText;
		TextView addressText;
		Button updateBtn;
		Button delBtn;
	}
}
