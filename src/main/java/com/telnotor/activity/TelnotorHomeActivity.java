/*
 * Builds the home screen from one home-page request, then fills it in stages on the UI thread. A
 * background task loads the page and posts message 0 to mHandler, which fills the category labels,
 * starts the category-ad, brand and promotion image chains, and may offer an update. Each chain
 * loads one picture on a background task, posts a message, and the handler refreshes the view and
 * asks for the next index, so pictures arrive one at a time in list order. A Timer posts message 5
 * every five seconds to advance the promotion gallery. Clicks on any item go through goToNext,
 * which picks the next screen from the item's cate code.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotor.adapter.BrandTelnotorAdapter;
import com.telnotor.adapter.HomeAdAdapter;
import com.telnotor.entity.HomePage;
import com.telnotor.entity.TelnotorCMS;
import com.telnotor.http.TelnotorSession;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.UserPreference;
import com.telnotor.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TelnotorHomeActivity extends MenuActivity implements OnItemClickListener{

	/**
	 * Filled by the first background task that runs, shared with the check-version task, and read
	 * on the UI thread for result codes and update URLs.
	 */
	private TelnotorMessage message;

	/**
	 * Holds only the most recently started task; each request replaces the previous reference.
	 */
	private ProgressableTask mRequestTask;
	
	private Gallery adGallery;
	
	private ImageView adImage;
	
	private LinearLayout imageIconLayout;
	
	private List<ImageView> imageIcons;
	
	private TextView category1;
	private TextView category2;
	private TextView category3;
	
	private ImageView cateAd1;
	
	private ImageView cateAd2;
	
	private GridView brandTelnotor;
	
	private HomePage homePage;
	
	private HomeAdAdapter adAdapter;
	
	private BrandTelnotorAdapter brandTelnotorAdapter;
	
	private Timer timer;
	
	/**
	 * Index of the next promotion picture to load; only moves forward in updateAdPicture.
	 */
	private int adIndex = 0;
	
	private int adSelection = 0;
	
	/**
	 * Gallery slot the timer wants next; set on the timer thread and wrapped to 0 on the UI
	 * thread.
	 */
	private int position = 0;
	
	private float density;
	
	private ToastUtils toast;
	
	/**
	 * 0 while the first category ad loads, 1 once the second is requested.
	 */
	private int cateAdIndex=0;
	
	private int brandTelnotorIndex=0;
	
	/**
	 * Message codes: 0 page loaded, 1 load promotion picture, 2 promotion picture ready, 3
	 * category-ad picture ready, 4 load brand picture, 5 timer tick, 6 brand picture ready.
	 * Setting this field to null stops every chain, because each post checks it first.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Code 999 forces an update, 0 means the page loaded, and any other code shows the
				// server's message in a dialog.
				if (TelnotorHomeActivity.this.message.getMessageCode().getMessageCode() == 999) {
					forseUpdate();
				} else if (TelnotorHomeActivity.this.message.getMessageCode()
						.getMessageCode() == 0) {
					// Category ads, brands and promotions each start their own picture chain, so
					// their downloads run independently.
					setCategorys();
					requestCateAdPicture();
					setBrandTelnotor();
					notForseUpdate();
					setAdData();				
				}else {
					Utils.showDialog(TelnotorHomeActivity.this, TelnotorHomeActivity.this.message.getMessageCode().getMessage());
				}
				break;
			case 1:
				requestAdPicture();
				break;
			case 2:
				updateAdPicture();
				break;
			case 3:
				updateCateAd();
				break;
				
			case 4:
				requstbrandLetaopir();
				break;
			case 5:
				// Wraps past the last promotion. Example: with 3 promotions and slot 2 selected,
				// the timer sets position to 3, which becomes 0 here.
				if (position == homePage.getPromotions().size()) {
					position = 0;
				}
				adGallery.setSelection(position);
				updateAdIcon(position);
				break;
			case 6:
				updateBrandTelnotorPir();
				break;
				
			default:
				break;
			}
		}
	};
	
	private TimerTask timerSchedule = new TimerTask() {
		
		@Override
		public void run() {
			// Runs on the Timer's thread; only posts to the handler, leaving the gallery move to
			// the UI thread.
			position = adGallery.getSelectedItemPosition();
			position++;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(5);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.home_activity);
		super.onCreate(savedInstanceState);
		initView();
		// Both tasks start at once; whichever runs first creates the shared message object.
		getData();
		checkVersion();
		density = Utils.getDensity(this);
	}
	
	private void checkVersion() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// Created lazily because getData's task may already have made it.
				if (message == null) {
					message = new TelnotorMessage(TelnotorHomeActivity.this);
				}
				message.checkversion();
			}

			@Override
			public void onCancel() {

			}
		};
		// The -1 arguments give this task no progress text, unlike the page request.
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				-1, -1);
		mRequestTask.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen; 1 is passed to setPressView, a method of
		// MenuActivity.
		Utils.clearChooseId();
		setPressView(1);
	}

	private void initView(){
		adGallery = (Gallery)findViewById(R.id.home_ad_gallery);
		adImage = (ImageView)findViewById(R.id.home_ad_image);
		imageIconLayout = (LinearLayout)findViewById(R.id.home_imageicon_layout);
		category1 = (TextView)findViewById(R.id.category1);
		// All five views use this activity's onClick, which sorts them by identity.
		category1.setOnClickListener(this);
		category2 = (TextView)findViewById(R.id.category2);
		category2.setOnClickListener(this);
		category3 = (TextView)findViewById(R.id.category3);
		category3.setOnClickListener(this);
		cateAd1 = (ImageView)findViewById(R.id.cate_ad1);
		cateAd1.setOnClickListener(this);
		cateAd2 = (ImageView)findViewById(R.id.cate_ad2);
		cateAd2.setOnClickListener(this);
		brandTelnotor = (GridView)findViewById(R.id.brand_telnotor);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The second argument picks the list: 0 for the category list, 1 for the category-ad list.
		// The first is the index in that list.
		if (v==category1) {
			goToCategoryOrAdCategory(0, 0);
		}else if (v==category2) {
			goToCategoryOrAdCategory(1, 0);
		}else if (v==category3) {
			goToCategoryOrAdCategory(2, 0);
		}else if (v==cateAd1) {
			goToCategoryOrAdCategory(0, 1);
		}else if (v==cateAd2) {
			goToCategoryOrAdCategory(1, 1);
		}
	}
	
	private void goToCategoryOrAdCategory(int position, int which){
		TelnotorCMS cms = null;
		if (which == 0) {
			// A missing page, a missing list or an index past the end leaves cms null, so the
			// click does nothing.
			if (homePage != null && homePage.getCategorys() != null && position < homePage.getCategorys().size()) {
				cms = homePage.getCategorys().get(position);
			}
		}else if (which ==1) {
			if (homePage != null && homePage.getCateAds() != null && position < homePage.getCateAds().size()) {
				cms = homePage.getCateAds().get(position);
			}
		}
		if (cms!=null) {
			String data = cms.getData();
			String cate = cms.getCate();
			String name = cms.getName();
			goToNext(data, cate, name);
		}
	}

	private void getData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String width = dm.widthPixels+"";
		// The format call passes the width through unchanged. Example: 720 pixels gives "720".
		TelnotorSession.Instance().setWindowSize(String.format("%1$s", width));
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask task) {
				if (message == null) {
					message = new TelnotorMessage(TelnotorHomeActivity.this);
				}
				// Blocking network call on the task's thread; the result is handled only on the UI
				// thread through message 0.
				homePage = message.sendHomePage();
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				if (mHandler != null) {
					mHandler = null;
				}
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);
		mRequestTask.start();
	}
	private void notForseUpdate() {
		// Saves the prompt time before showing the dialog, so the next prompt waits three days
		// whether or not the user accepts.
		if (isTellUpdate()) {
			UserPreference.ensureIntializePreference(TelnotorHomeActivity.this);
			Date now = new Date();
			UserPreference.save("forsedata", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
			if (toast == null) {
				toast = new ToastUtils(TelnotorHomeActivity.this);
			}
			toast.showMessageDoubleBtnDialog(R.string.update,
					message.getMessageCode().getMessage(),
					R.string.submit_message, R.string.cancel_message,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (toast != null) {
								toast.closeDialog();
							}
							// The accept button opens the update URL in a viewer and keeps this
							// screen open.
							Uri uri = Uri.parse(message.getMessageCode()
									.getUrlInfo());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}, null);
		}

	}
	/**
	 * 不用强制更新 但是比较迫切 每三日提示一次
	 */
	private boolean isTellUpdate() {
		boolean flag = true;
		// A missing or empty URL means there is nothing to offer, so no prompt is shown.
		if (message.getMessageCode().getUrlInfo() == null
				|| message.getMessageCode().getUrlInfo().equals("")) {
			flag = false;
		} else {
			UserPreference.ensureIntializePreference(TelnotorHomeActivity.this);
			String forseDate = UserPreference.read("forsedata", null);
			// With no saved time the flag stays true, so the first non-forced update is always
			// offered.
			if (forseDate != null) {
				SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				Date oldDate = null;
				try {
					oldDate = dff.parse(forseDate);
				} catch (Exception e) {
					// A saved time that cannot be parsed suppresses the prompt.
					return false;
				}
				Date nowDate = new Date();
				// 3 * 24 * 3600 * 1000 = 259,200,000 ms, which fits in an int. A prompt saved at
				// noon on one day shows again only after noon three days later.
				if (oldDate.getTime() + 3 * 24 * 3600 * 1000 < nowDate.getTime()) {
					flag = true;
				} else {
					flag = false;
				}
			}
		}
		return flag;
	}

	private void forseUpdate() {
		if (toast == null) {
			toast = new ToastUtils(TelnotorHomeActivity.this);
		}
		// One-button dialog: the only way forward is to close this screen and start the update.
		toast.showMessageDialog(R.string.update,
				message.getMessageCode().getMessage(),
				R.string.submit_message, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (toast != null) {
							toast.closeDialog();
						}
						// The activity finishes first, then the download screen or viewer is
						// started from it.
						finish();
						update(message.getMessageCode().getUrlInfo());
					}
				});
		toast.back(this);
	}

	private void update(String url) {
		// A URL ending in ".apk" goes to the DownLoad screen under the key "updateUrl"; any other
		// URL opens in a viewer.
		if (url.endsWith(".apk")) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("updateUrl", url);
			Utils.startActivityWithParams(TelnotorHomeActivity.this, 0,
					map, DownLoad.class, true);
		} else {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}
	
	private void setBrandTelnotor(){
		if (homePage != null && homePage.getBrandLetaos()!= null && homePage.getBrandLetaos().size()!=0) {
			brandTelnotorAdapter = new BrandTelnotorAdapter(TelnotorHomeActivity.this, homePage.getBrandLetaos(), density);
			brandTelnotor.setAdapter(brandTelnotorAdapter);
			brandTelnotor.setOnItemClickListener(this);
			if (mHandler != null) {
				mHandler.sendEmptyMessage(4);
			}
			// The grid is 306 dp wide and 100 dp per row of three. Example: 7 brands give 3 rows,
			// so the height is 300 * density pixels. The 7-pixel margins are not scaled by
			// density.
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams((int)(306*density), (int)(getRow(homePage.getBrandLetaos().size())*100*density));
			param.setMargins(7, 7, 7, 7);
			brandTelnotor.setLayoutParams(param);
		}
	}
	
	private int getRow(int num){
		// Rounds num / 3 up: 6 gives 2, 7 gives 3.
		if (num%3==0) {
			return num/3;
		}else {
			return num/3+1;
		}	
	}
	
	private void setAdData(){
		// An empty or absent promotion list shows the fixed adImage in place of the gallery.
		if (homePage.getPromotions() != null && homePage.getPromotions().size() > 0) {		
			adSelection = 0;
			adAdapter = new HomeAdAdapter(TelnotorHomeActivity.this,
					homePage.getPromotions(), 320, 140);
			adGallery.setAdapter(adAdapter);
			adGallery.setOnItemSelectedListener(adItemSelect);
			adGallery.setOnItemClickListener(adItemClick);
			adImage.setVisibility(View.GONE);
			adGallery.setVisibility(View.VISIBLE);
			if (timer == null) {
				timer = new Timer();
			}
			// First tick after five seconds, then one every five seconds.
			timer.schedule(timerSchedule, 5000, 5000);
			setAdIcon();
			// The dots must exist before one can be lit, so setAdIcon runs first.
			updateAdIcon(adSelection);
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		} else {
			adImage.setVisibility(View.VISIBLE);
			adGallery.setVisibility(View.GONE);
		}
	}
	
	private void setCategorys(){
		// Only the first three categories get labels; with fewer, the remaining labels keep their
		// layout text.
		if (homePage.getCategorys()!=null && homePage.getCategorys().size()!=0) {
			category1.setText(homePage.getCategorys().get(0).getName());
			if (homePage.getCategorys().size()>1) {
				category2.setText(homePage.getCategorys().get(1).getName());
			}
			if (homePage.getCategorys().size()>2) {
				category3.setText(homePage.getCategorys().get(2).getName());
			}
		}
	}
	
	private void updateCateAd(){
		// Only two category ads are used. Index 0 is shown first, then index 1 is requested if the
		// page has it; after index 1 the chain stops.
		if (cateAdIndex == 0) {
			if (homePage.getCateAds().get(0).getPirture() != null) {
				cateAd1.setImageBitmap(homePage.getCateAds().get(0).getPirture());
			}
			cateAdIndex++;
			requestCateAdPicture();
		}else {
			if (homePage.getCateAds().get(1).getPirture() != null) {
				cateAd2.setImageBitmap(homePage.getCateAds().get(1).getPirture());
			}
		}
	}
	
	private void requestCateAdPicture(){
		// Ends the chain once the index passes the list. With one category ad, the call from
		// updateCateAd returns here and index 1 is never read.
		if (homePage.getCateAds() == null || cateAdIndex >= homePage.getCateAds().size()) {
			return;
		}
		ProgressableRunnable runnable = new ProgressableRunnable() {
			
			@Override
			public void run(ProgressableTask task) {
				// cateAdIndex is read when the task runs, and only updateCateAd changes it, after
				// the picture has been posted.
				TelnotorCMS cms = homePage.getCateAds().get(cateAdIndex);
				String pictureUrl = cms.getImg();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				// A failed download leaves the item without a picture, but the chain still moves
				// on.
				if (picture != null) {
					cms.setPirture(picture);
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(3);
				}
			}
			
			@Override
			public void onCancel() {
				if (mHandler != null) {
					mHandler = null;
				}
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name, -1, -1);
		mRequestTask.start();
	}
	
	private void requstbrandLetaopir(){
		ProgressableRunnable runnable = new ProgressableRunnable() {
			
			@Override
			public void run(ProgressableTask task) {
				// Called only from setBrandTelnotor, which checks for a non-empty list, and from
				// updateBrandTelnotorPir, which checks the index, so the index is in range.
				TelnotorCMS cms = homePage.getBrandLetaos().get(brandTelnotorIndex);
				String pictureUrl = cms.getImg();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					cms.setPirture(picture);
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(6);
				}
			}
			
			@Override
			public void onCancel() {
				if (mHandler != null) {
					mHandler = null;
				}
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name, -1, -1);
		mRequestTask.start();
	}
	
	private void updateBrandTelnotorPir(){
		// The adapter redraws from the shared items, whose picture was set on the task's thread.
		brandTelnotorAdapter.notifyDataSetChanged();
		// Stops after the last index. Example: with 4 brands, indices 0 to 3 are loaded, then the
		// chain ends.
		if (brandTelnotorIndex<homePage.getBrandLetaos().size()-1) {
			brandTelnotorIndex++;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(4);
			}
		}
	}
	
	private void requestAdPicture() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// Message 1 is sent only by setAdData and updateAdPicture, which keep adIndex
				// within the promotion list.
				TelnotorCMS cms = homePage.getPromotions().get(adIndex);
				String pictureUrl = cms.getImg();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					cms.setPirture(picture);
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onCancel() {
				if (mHandler != null) {
					mHandler = null;
				}
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				 -1, -1);
		mRequestTask.start();
	}
	
	private OnItemClickListener adItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (homePage != null && homePage.getPromotions() != null) {
				// position is the gallery's adapter position and is not checked against the list
				// size.
				TelnotorCMS cms = homePage.getPromotions().get(position);
				String data = cms.getData();
				String cate = cms.getCate();
				String name = cms.getName();
				goToNext(data, cate, name);
			}
		}

	};
	
	private OnItemSelectedListener adItemSelect = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Keeps the dots in step with both swipes and timer moves.
			updateAdIcon(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	private void updateAdPicture() {
		adAdapter.notifyDataSetChanged();
		// The same one-at-a-time chain as the brand pictures, for the promotion list.
		if (adIndex<homePage.getPromotions().size()-1) {
			adIndex++;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	private void setAdIcon() {
		// Clears old dots so each promotion has exactly one dot.
		imageIconLayout.removeAllViews();
		imageIcons = new ArrayList<ImageView>();
		if (homePage != null && homePage.getPromotions() != null && homePage.getPromotions().size() > 0) {
			for (int i = 0; i < homePage.getPromotions().size(); i++) {
				ImageView image = new ImageView(this);
				image.setImageResource(R.drawable.home_dark_frame);
				// Each dot is 12 dp square with 2 dp padding on every side.
				image.setLayoutParams(new ViewGroup.LayoutParams((int)(density*12), (int)(density*12)));
				image.setPadding((int)(density*2), (int)(density*2), (int)(density*2), (int)(density*2));
				imageIcons.add(image);
				imageIconLayout.addView(image);
			}
		}
	}
	
	/**
	 * The parameter hides the field of the same name; only the argument decides which dot is lit.
	 */
	private void updateAdIcon(int adSelection) {
		for (int i = 0; i < imageIcons.size(); i++) {
			if (i == adSelection) {
				imageIcons.get(i).setImageResource(R.drawable.home_light_frame);
			} else {
				imageIcons.get(i).setImageResource(R.drawable.home_dark_frame);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A new dialog helper is made on every press.
			toast = new ToastUtils(TelnotorHomeActivity.this);
			toast.showMessageDoubleBtnDialog(R.string.hint_message,
					R.string.quite, R.string.submit_message,
					R.string.cancel_message, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// On confirm, clearing the handler and cancelling the timer stop
							// chains and ticks from reaching the closing screen.
							if (mHandler != null) {
								mHandler = null;
							}
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							toast.closeDialog();
							finish();
						}
					}, null);
		}
		// Returns false for every key and does not call the superclass.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// The ad timer's thread stops with the screen.
		if (timer != null) {
			timer.cancel();
		}
		// Only promotion pictures are recycled here; category-ad and brand pictures are not.
		if (homePage != null && homePage.getPromotions() != null) {
			for (TelnotorCMS cms : homePage.getPromotions()) {
				if (cms.getPirture()!=null) {
					cms.getPirture().recycle();
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The brand grid's click, routed to the same navigation as the other items.
		if (homePage!= null && homePage.getBrandLetaos()!=null) {
			String data = homePage.getBrandLetaos().get(position).getData();
			String cate = homePage.getBrandLetaos().get(position).getCate();
			String name = homePage.getBrandLetaos().get(position).getName();
			goToNext(data, cate, name);
		}
	}
	
	/**
	 * The cate code picks the screen: "7" brand telnotor, "4" brand, "88" product, "2" category
	 * items, "99" product choice, "6" gift (notice). Any other code does nothing. cate must not be null.
	 */
	private void goToNext(String data, String cate, String name) {
		// The extras carry the item's data, cate and name to whichever screen is chosen.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		map.put("cate", cate);
		map.put("cateName", name);
		if (cate.equals("7")) {
			Utils.startActivityWithParams(TelnotorHomeActivity.this, 0,
					map, BrandTelnotorActivity.class, false);
		}else if (cate.equals("4")) {
			Utils.startActivityWithParams(TelnotorHomeActivity.this, 0,
					map, BrandActivity.class, false);
		}else if (cate.equals("88")) {
			Utils.startActivityWithParams(TelnotorHomeActivity.this, 0,
					map, ProductActivity.class, false);
		}else if (cate.equals("2")) {
			Utils.startActivityWithParams(TelnotorHomeActivity.this, 0,
					map, CateItemActivity.class, false);
		}else if (cate.equals("99")) {
			Utils.startActivityWithParams(TelnotorHomeActivity.this, 0,
					map, ProductChooseActivity.class, false);
		}else if (cate.equals("6")) {
			Utils.startActivityWithParams(TelnotorHomeActivity.this, 0,
					map, GiftActivity.class, false);
		}
		
	}
}
