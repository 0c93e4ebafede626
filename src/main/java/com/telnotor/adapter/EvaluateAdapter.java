/*
 * Renders product reviews from Evaluate entries into evaluate_adapter rows. Each row shows the
 * title, content, reviewer name, a date pulled out of the info text, a star rating derived from a
 * percentage score, and an optional reply. The reply view is hidden when the reply is empty and
 * otherwise shown after a coloured prefix. Child views are cached in a Holder tag on each inflated
 * row.
 */
package com.telnotor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnotor.activity.R;
import com.telnotor.entity.Evaluate;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvaluateAdapter extends BaseAdapter {

	private List<Evaluate> mEvaluates;
	private LayoutInflater inflater; 
	/**
	 * Kept from the constructor so getView can read colours without holding the context.
	 */
	private Resources res;
	
	public EvaluateAdapter(Context context, List<Evaluate> evaluates) {
		this.mEvaluates = evaluates;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
 	}
	
	@Override
	public int getCount() {
		return mEvaluates.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, and getItemId returns 0, for every position.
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
			convertView = inflater.inflate(R.layout.evaluate_adapter, null);
			holder.title = (TextView)convertView.findViewById(R.id.evaluate_title);
			holder.content = (TextView)convertView.findViewById(R.id.evaluate_content);
			holder.reply = (TextView)convertView.findViewById(R.id.evaluate_reply);
			holder.name = (TextView)convertView.findViewById(R.id.evaluate_name);
			holder.date = (TextView)convertView.findViewById(R.id.evaluate_date);
			holder.ratingBar = (RatingBar)convertView.findViewById(R.id.evaluate_ratingBar);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		Evaluate evaluate = mEvaluates.get(position);
		if (evaluate != null) {
			holder.title.setText(evaluate.getTitle());
			holder.content.setText(evaluate.getContent());
			// Only an empty string hides the reply. Both branches set visibility, so a recycled
			// row that hid its reply shows it again when the new entry has one.
			if ("".equals(evaluate.getReply())) {
				holder.reply.setVisibility(View.GONE);
			} else {
				holder.reply.setVisibility(View.VISIBLE);
				StringBuffer str = new StringBuffer();
				str.append("客服回复:");
				str.append(evaluate.getReply());
				SpannableStringBuilder style = new SpannableStringBuilder(
						str);
				// Colours characters 0 to 5, which is exactly the five-character prefix appended
				// above, so the reply text keeps its default colour.
				style.setSpan(new ForegroundColorSpan(res.getColor(R.color.my_telnotor_pink)), 0, 5,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.reply.setText(style);
			}
			holder.name.setText(evaluate.getName());
			String date = getDate(evaluate.getInfo());
			holder.date.setText(date);
			// The division is done on ints before widening to float, so "75%" gives 75/20 = 3 and
			// a rating of 3.0, while "100%" gives 5.0.
			float score = getIntFromString(evaluate.getScore())/20;
			holder.ratingBar.setRating(score);
		}
		
		return convertView;
	}
	
	/**
	 * Parses the digits before the first "%" as an int. The string must contain a "%" with a valid
	 * integer in front of it, or substring or parseInt throws.
	 */
	private int getIntFromString(String num) {
    	int index = num.indexOf("%");
    	return Integer.parseInt(num.substring(0, index));
    }
    
    /**
     * Returns the first run of a four-digit year, then a one- or two-digit month and a one- or
     * two-digit day joined by hyphens, found anywhere in info; returns an empty string when there
     * is no match.
     */
    private String getDate(String info) {
    	Pattern p = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})"); 
        Matcher m = p.matcher(info);
        if (m.find()) {
        	return m.group();
        }
        return "";
    }
	
	class Holder {
		TextView title;
		TextView content;
		TextView reply;
		TextView name;
		TextView date;
		RatingBar ratingBar;
	}
}
