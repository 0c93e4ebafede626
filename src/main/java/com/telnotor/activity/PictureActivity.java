/*
 * Shows the pictures of ProductDetailActivity.pictures in a swipeable gallery, opening at the
 * index passed in the "position" extra, with a row of dot icons whose lit dot follows the
 * selection. Bitmaps load lazily: selecting an item with no bitmap starts a ProgressableTask that
 * downloads it, stores it on the TelnotorPicture and posts message 0, which redraws the gallery.
 * The dots must exist before the first selection, because onItemSelected lights them. onDestroy
 * and a cancelled task both null mHandler, so later downloads post nothing.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnotor.adapter.GalleryAdapter;
import com.telnotor.entity.TelnotorPicture;
import com.telnotor.message.TelnotorImage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends Activity implements
		AdapterView.OnItemSelectedListener {

	private GalleryAdapter adapter;
	private List<TelnotorPicture> pictures;

	private Gallery pictureGallery;

	private LinearLayout iconLayout;

	private int pos;

	private float density;
	
	private List<ImageView> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.picture_activity);

		initView();

		density = Utils.getDensity(this);

		setData();
	}

	private void initView() {
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("position")) {
			// The position arrives as a String and is parsed, so a non-numeric value throws
			// NumberFormatException here.
			pos = Integer.parseInt(b.getString("position"));
			// This is the same list object held by ProductDetailActivity, not a copy, so bitmaps
			// stored here stay on its TelnotorPicture objects. Without a "position" extra,
			// pictures stays null and setData builds nothing.
			pictures = ProductDetailActivity.pictures;
		}

		pictureGallery = (Gallery) findViewById(R.id.picture_gallery);
		pictureGallery.setOnItemSelectedListener(this);
		
		iconLayout = (LinearLayout) findViewById(R.id.picture_icon_layout);
	}

	private void setData() {
		if (pictures != null && pictures.size() > 0) {

			// Cell size is 320 by 213 density-independent pixels, truncated to int; at density 1.5
			// that gives 480 by 319.
			adapter = new GalleryAdapter(1, PictureActivity.this, pictures,
					(int) (320 * density), (int) (213 * density));

			pictureGallery.setAdapter(adapter);
			// updateIcon reads images, so the dots are built before the selection is set, whose
			// onItemSelected lights them and may run at once.
			initIconLayout();
			pictureGallery.setSelection(pos);
		}
	}
	
	/**
	 * Builds one dot per picture, so dot index i matches gallery position i. Each dot is 12dp
	 * square with 2dp padding on every side.
	 */
	private void initIconLayout() {
		images = new ArrayList<ImageView>();
		for(int i = 0; i < pictures.size(); i++) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.home_gay_frame);
			image.setLayoutParams(new ViewGroup.LayoutParams((int)(12 * density), (int)(12 * density)));
			image.setPadding((int)(2 * density), (int)(2 * density), (int)(2 * density), (int)(2 * density));
			images.add(image);	
			iconLayout.addView(image);
		}
	}
	
	/**
	 * Lights the dot at position and greys every other one; a position outside the list lights
	 * none.
	 */
	private void updateIcon(int position) {
		for(int i = 0; i < images.size(); i++) {
			if(i == position) {
				images.get(i).setImageResource(R.drawable.home_light_frame);
			} else {
				images.get(i).setImageResource(R.drawable.home_gay_frame);
			}
		}
	}

	/**
	 * Fetches one picture's bitmap inside a ProgressableTask and reports back through mHandler.
	 */
	private void requestPicture(final int position) {
		ProgressableRunnable mProgressableRunnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				TelnotorPicture p = pictures.get(position);
				String pictureURL = p.getUrl();

				Bitmap picture = TelnotorImage.getImage(pictureURL);
				if (picture != null) {
					p.setImg(picture);
				}

				// mHandler is null after onDestroy or a cancel, so no redraw is posted to a closed
				// screen.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				if (mHandler != null)
					mHandler = null;
			}
		};

		ProgressableTask mProgressableTask = new ProgressableTask(this,
				mProgressableRunnable, -1, -1, -1);
		mProgressableTask.start();
	}

	/**
	 * Message 0 makes the adapter rebind its views so a newly stored bitmap appears; other codes
	 * are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		// The bitmap is kept on the TelnotorPicture, so revisiting a picture does not fetch it again.
		// A failed download leaves img null, and the next selection retries.
		if (pictures.get(position).getImg() == null) {
			requestPicture(position);
		}
		
		updateIcon(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null)
			mHandler = null;
	}

}
