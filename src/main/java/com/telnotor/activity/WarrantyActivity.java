/*
 * Shows a fixed warranty information list built from three string-array resources of icons, titles
 * and details, with the screen title taken from the first entry of more_arrays.
 */
package com.telnotor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telnotor.adapter.WarrantyAdapter;
import com.telnotor.util.Utils;

public class WarrantyActivity extends MenuActivity {
	private ListView warrantyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is in place before MenuActivity's onCreate runs, and initView must precede
		// setList because it finds warrantyList.
		setContentView(R.layout.warranty_activity);
		super.onCreate(savedInstanceState);
		initView();
		setList();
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
		Utils.setTitle(this, getResources().getStringArray(R.array.more_arrays)[0]);
		warrantyList = (ListView) findViewById(R.id.warranty_list);
	}

	private void setList() {
		String[] iconDetail = getResources().getStringArray(R.array.warranty_icon_arrays);
		String[] titles = getResources().getStringArray(R.array.warranty_title_arrays);
		String[] details = getResources().getStringArray(R.array.warranty_value_arrays);
		WarrantyAdapter adapter = new WarrantyAdapter(this, iconDetail, titles, details);
		warrantyList.setAdapter(adapter);
	}

}
