/*
 * Lists Evaluate entries as consultation rows, showing each entry's content and reply in two text
 * views from the consult_adapter layout. The views are cached in a Holder tag on each inflated
 * row.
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

public class ConsultAdapter extends BaseAdapter {

	private List<Evaluate> mConsults;
	private LayoutInflater inflater; 
	
	public ConsultAdapter(List<Evaluate> consults, Context context) {
		this.mConsults = consults;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mConsults.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0, for every position, so callers cannot look items
		// up through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.consult_adapter, null);
			holder.content = (TextView)convertView.findViewById(R.id.consult_content);
			holder.reply = (TextView)convertView.findViewById(R.id.consult_reply);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		Evaluate consult = mConsults.get(position);
		// A null entry skips both setText calls, so a recycled row keeps the texts of the row it
		// last showed.
		if (consult != null) {
			holder.content.setText(consult.getContent());
			holder.reply.setText(consult.getReply());
		}
		
		return convertView;
	}
	
	/**
	 * Holds the two text views found when the row is first inflated.
	 */
	class Holder {
		TextView content;
		TextView reply;
	}
}
