/*
 * Shows the about layout in the MenuActivity frame, titles it with the second entry of the
 * more_arrays string array, and calls setPressView(5) on every resume; clicks go only to
 * MenuActivity.
 */
package com.telnotor.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.telnotor.util.Utils;

public class AboutActivity extends MenuActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_activity);
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setPressView(5);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	private void initView() {
		Resources res = getResources();
		String[] labels = res.getStringArray(R.array.more_arrays);
		Utils.setTitle(this, labels[1]);
	}
}
