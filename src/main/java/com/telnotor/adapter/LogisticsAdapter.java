/*
 * Lists Transfer records as shipping rows from the logistics_adapter layout, showing the express
 * company, the record's id and its log text. Child views are cached in a Holder tag on each
 * inflated row.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Transfer;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter{
	
	private List<Transfer> data;
	private LayoutInflater inflater;
	
	public LogisticsAdapter(Context context, List<Transfer> data)
	{
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position rather than the Transfer.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null)
		{
			holder= new Holder();
			convertView = inflater.inflate(R.layout.logistics_adapter, null);
			holder.companyText = (TextView)convertView.findViewById(R.id.logistics_company_text);
			holder.codeText = (TextView) convertView.findViewById(R.id.logistics_code_text);
			holder.informationText = (TextView) convertView.findViewById(R.id.logistics_information_text);
			convertView.setTag(holder);
		}else
			holder = (Holder) convertView.getTag();
		
		Transfer transfer = data.get(position);
		// A null record skips all three setText calls, leaving a recycled row's previous text.
		if(transfer != null)
		{
			// The phone number is appended in brackets only when it is present and non-empty. For
			// company "X" with phone "123" the text is "X(123)"; otherwise it is just "X".
			if(transfer.getExpressTel() != null && !transfer.getExpressTel().equals(""))
			{
				holder.companyText.setText(transfer.getExpressCompany() + "(" +transfer.getExpressTel()+ ")");
			}else
				holder.companyText.setText(transfer.getExpressCompany());
			holder.codeText.setText(transfer.getId());
			holder.informationText.setText(transfer.getLog());
		}
		return convertView;
	}
	
	class Holder
	{
		TextView companyText, codeText, informationText;
	}

}
