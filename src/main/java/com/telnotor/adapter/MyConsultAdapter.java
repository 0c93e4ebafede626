/*
 * Binds Evaluate entries as consultation rows showing the product name, the question text and the
 * reply. Rows are recycled through a Holder kept in the view tag, and the adapter reads from the
 * list it was given.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Evaluate;

import java.util.List;

public class MyConsultAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Evaluate> mConsults;
	
	public MyConsultAdapter(List<Evaluate> consults, Context context) {
		
		this.mConsults = consults;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		
		return mConsults.size();
	}

	/**
	 * Unlike getItemId, this returns the Evaluate itself, and it throws if position is outside the
	 * list.
	 */
	@Override
	public Object getItem(int position) {
		
		return mConsults.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		// Inflation happens only for a fresh row, and recycled rows reuse the Holder stored in
		// their tag.
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_consult_list_item, null);
			holder.productName = (TextView)convertView.findViewById(R.id.my_consult_product_name);
			holder.consult = (TextView)convertView.findViewById(R.id.my_consult_text);
			holder.reply = (TextView)convertView.findViewById(R.id.my_consult_reply);
			
			convertView.setTag(holder);
		}else{
			holder = (Holder)convertView.getTag();
		}
		Evaluate consult = mConsults.get(position);
		// A null entry binds nothing, so the row keeps whatever it showed before.
		if(consult != null){
			holder.productName.setText(consult.getName());  
			holder.consult.setText(consult.getContent());
			// A null reply empties the reply view, which a recycled row may still fill.
			if( consult.getReply() != null ){
				holder.reply.setText(consult.getReply());
			}else{
				holder.reply.setText("");
			}
		}
		return convertView;
	}
	
	class Holder{
		
		TextView productName;
		TextView consult;
		TextView reply;
	}
}
