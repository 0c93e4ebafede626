/*
 * Loads one BrandTelnotor record for the data and cate passed in the intent, then fills a
 * promotion gallery with indicator dots, a brand list and a title background from it. Network work
 * runs inside ProgressableRunnable bodies started through ProgressableTask, and each one reports
 * back by sending a code to mHandler, which updates the views and starts the next step. Pictures
 * are fetched one at a time: each finished download refreshes its adapter and requests the next
 * index until the list ends. Cancelling a task sets mHandler to null, and the guarded sends check
 * for that, so the chains stop.
 */
package com.telnotor.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telnotor.adapter.HomeAdAdapter;
import com.telnotor.adapter.HomeAreasortAdapter;
import com.telnotor.entity.BrandTelnotor;
import com.telnotor.entity.TelnotorCMS;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 品牌乐淘
 */
public class BrandTelnotorActivity extends MenuActivity implements AdapterView.OnItemClickListener {

	private Gallery ownBrandGallery;// 促销Gallery
	private ListView ownBrandList;// 品牌乐淘ListView
	private HomeAreasortAdapter ownBrandListAdapter;// 分类
	private HomeAdAdapter ownBrandGalleryAdapter;// 促销广告

	private ImageView titleMap;// 网络异常title背景图
	private LinearLayout titleLay;// 标题布局
	private LinearLayout imageIconLayout;// 广告点布局
	private ImageView adImage;
	/**
	 * Filled by the load in getData and then read by the handler and by later download runnables;
	 * the pictures they fetch are stored back into it and into its TelnotorCMS entries.
	 */
	private BrandTelnotor brandTelnotor;// 分类

	/**
	 * Holds one dot per promotion, in the same order, so a gallery position indexes it directly.
	 */
	private List<ImageView> imageIcons;

	/**
	 * Each request method overwrites this, so it refers only to the most recently started task.
	 */
	private ProgressableTask mRequestTask;

	private TelnotorMessage message;

	private String data;
	private String cate;

	/**
	 * Screen density factor used to turn the dp sizes below into pixels.
	 */
	private float density;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.brand_telnotor);
		super.onCreate(savedInstanceState);

		density = Utils.getDensity(this);

		initView();

		getData();

	}

	private void initView() {

		Bundle bundle = this.getIntent().getExtras();
		// Without a data extra, data and cate stay null and are still passed to getCms.
		if (bundle.containsKey("data")) {
			data = bundle.getString("data");
			cate = bundle.getString("cate");
		}

		titleMap = (ImageView) this.findViewById(R.id.brand_title_image);
		titleLay = (LinearLayout) this.findViewById(R.id.brand_title_layout);
		// 设置焦点
		titleLay.setFocusable(true);
		titleLay.setFocusableInTouchMode(true);
		titleLay.requestFocus();

		ownBrandGallery = (Gallery) this.findViewById(R.id.brand_ad_gallery);
		adImage = (ImageView) this.findViewById(R.id.brand_ad_image);
		ownBrandList = (ListView) this.findViewById(R.id.brand_areasort_list);

		imageIconLayout = (LinearLayout) this
				.findViewById(R.id.brand_imageicon_layout);
	}

	/**
	 * 获取数据
	 */
	private void getData() {

		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// One TelnotorMessage is created on first load and reused after that.
				if (null == message) {
					message = new TelnotorMessage(BrandTelnotorActivity.this);
				}
				// The cast assumes getCms returns a BrandTelnotor for these arguments; success or
				// failure is judged afterwards by the handler from the message's response code.
				brandTelnotor = (BrandTelnotor) message.getCms(data, cate, "", "");

				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}

			}

			// Clearing mHandler here turns every null-checked send in this class into a no-op,
			// ending the load and any picture chain.
			public void onCancel() {

				if (null != mHandler)
					mHandler = null;

			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);

		mRequestTask.start();

	}

	private void updateItem() {
		ownBrandListAdapter.notifyDataSetChanged();
	}

	private void setAd() {
		// With no promotions the static adImage stays shown and no ad downloads start.
		if (null == brandTelnotor || null == brandTelnotor.getPromotion()
				|| brandTelnotor.getPromotion().size() == 0) {
			return;
		}
		adImage.setVisibility(View.GONE);
		ownBrandGallery.setVisibility(View.VISIBLE);
		setAdIcon();
		ownBrandGalleryAdapter = new HomeAdAdapter(this,
				brandTelnotor.getPromotion(), 320, 182);
		ownBrandGallery.setAdapter(ownBrandGalleryAdapter);
		ownBrandGallery.setOnItemSelectedListener(adItemSelect);
		ownBrandGallery.setOnItemClickListener(this);

		// Starts the ad picture chain at adIndex, which begins at 0.
		mHandler.sendEmptyMessage(1);
	}

	private void requestTitlePicture() {

		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				String pictureUrl = brandTelnotor.getBgImg();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				// When the download returns null, no bitmap is stored and updateTitlePicture
				// leaves the title as it was.
				if (picture != null) {
					brandTelnotor.setBgBitmap(picture);
				}
				if (null != mHandler) {
					mHandler.sendEmptyMessage(5);
				}

			}

			public void onCancel() {
				if (null != mHandler)
					mHandler = null;
			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				-1, -1);

		mRequestTask.start();
	}

	private void requestItemPicture() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				String pictureUrl = brandTelnotor.getItemUrl();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				// The item picture is kept on brandTelnotor itself; code 7 only refreshes the list
				// adapter, which was built from that same object.
				if (picture != null) {
					brandTelnotor.setItemImg(picture);
				}
				if (null != mHandler) {
					mHandler.sendEmptyMessage(7);
				}

			}

			public void onCancel() {
				if (null != mHandler)
					mHandler = null;
			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				-1, -1);

		mRequestTask.start();
	}

	private void updateTitlePicture() {
		if (null == brandTelnotor.getBgBitmap()) {
			return;
		}
		// Hides the placeholder image and draws the downloaded bitmap as the title layout's
		// background instead.
		titleMap.setVisibility(View.GONE);
		Drawable titleDrawable = new BitmapDrawable(brandTelnotor.getBgBitmap());
		titleLay.setBackgroundDrawable(titleDrawable);

	}

	private void requestAdPicture() {

		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// adIndex still names the promotion this request was made for, because it only
				// moves in updateAdPicture after this download has reported back.
				TelnotorCMS cms = brandTelnotor.getPromotion().get(adIndex);
				String pictureUrl = cms.getImg();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					cms.setPirture(picture);
				}
				if (null != mHandler) {
					mHandler.sendEmptyMessage(2);
				}

			}

			public void onCancel() {
				if (null != mHandler)
					mHandler = null;
			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				-1, -1);

		mRequestTask.start();
	}

	private void updateAdPicture() {

		ownBrandGalleryAdapter.notifyDataSetChanged();
		// With 3 promotions: after the picture at index 0 the index becomes 1 and code 1 is sent
		// again; after index 2 the test 2 < 2 fails and the chain ends, so each promotion is
		// fetched once.
		if (adIndex < brandTelnotor.getPromotion().size() - 1) {
			adIndex++;

			if (null != mHandler) {
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Next promotion and next brand to download; they only grow and are never reset, since getData
	 * is called only from onCreate.
	 */
	private int adIndex = 0;
	private int bIndex = 0;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views. Codes: 0 data loaded, 1 and 2 request and show an ad picture, 3 and 4 the same for
	 * brands, 5 title picture ready, 6 and 7 item picture requested and shown.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A response code of 0 means success; otherwise the server's message text is shown
				// and none of the views are filled.
				if (message.getMessageCode().getMessageCode() == 0) {

					requestTitlePicture();
					setAd();
					setBrand();

				} else {
					Utils.showDialog(BrandTelnotorActivity.this,
							message.getMessageCode().getMessage());
				}
				break;
			case 1:
				requestAdPicture();
				break;
			case 2:
				updateAdPicture();
				break;
			case 3:
				requestBrandPicture();
				break;
			case 4:
				updateBrandPicture();
				break;
			case 5:
				updateTitlePicture();
				break;
			case 6:
				requestItemPicture();
				break;
			case 7:
				updateItem();
				break;
			default:
				break;
			}

		}

	};

	private AdapterView.OnItemSelectedListener adItemSelect = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Keeps the dots in step with the gallery whenever its selected item changes.
			updateAdIcon(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private void setBrand() {
		// Without brands the list gets no adapter, so codes 3, 4, 6 and 7 are never sent.
		if (null == brandTelnotor || null == brandTelnotor.getBrand()
				|| brandTelnotor.getBrand().size() == 0) {
			return;
		}
		ownBrandListAdapter = new HomeAreasortAdapter(this, brandTelnotor);
		ownBrandList.setAdapter(ownBrandListAdapter);
		// Sets the list height to 69 dp per brand row; for example 4 brands at density 2.0 give 4
		// * 69 * 2.0 = 552 px.
		ownBrandList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (brandTelnotor
						.getBrand().size() * 69 * density)));
		ownBrandList.setOnItemClickListener(this);
		// Queues the brand picture chain first and then the single item picture request; the
		// handler starts both tasks in that order.
		mHandler.sendEmptyMessage(3);

		mHandler.sendEmptyMessage(6);

	}

	private void requestBrandPicture() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// bIndex only advances in updateBrandPicture after this download reports, so it
				// still names this brand.
				TelnotorCMS cms = brandTelnotor.getBrand().get(bIndex);
				String pictureUrl = cms.getImg();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					cms.setPirture(picture);
				}
				if (null != mHandler) {
					mHandler.sendEmptyMessage(4);
				}

			}

			public void onCancel() {
				if (null != mHandler)
					mHandler = null;
			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				-1, -1);

		mRequestTask.start();
	}

	private void updateBrandPicture() {

		ownBrandListAdapter.notifyDataSetChanged();

		// Same stopping rule as the ads: once bIndex reaches the last brand no further request is
		// sent.
		if (bIndex < brandTelnotor.getBrand().size() - 1) {
			bIndex++;
			if (null != mHandler) {
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	private void setAdIcon() {
		// Removes dots left from any earlier call before adding one per promotion.
		imageIconLayout.removeAllViews();
		imageIcons = new ArrayList<ImageView>();
		for (int i = 0; i < brandTelnotor.getPromotion().size(); i++) {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.home_dark_frame);
			// Each dot is 12 dp square with 2 dp padding; at density 1.5 that is 18 px and 3 px.
			image.setLayoutParams(new ViewGroup.LayoutParams((int) (12 * density),
					(int) (12 * density)));
			image.setPadding((int) (2 * density), (int) (2 * density),
					(int) (2 * density), (int) (2 * density));

			imageIcons.add(image);
			imageIconLayout.addView(image);
		}
		// 设置背景色
		if (brandTelnotor.getBgColor() != null
				&& !brandTelnotor.getBgColor().equals("")) {
			// The color string must be a form Color.parseColor accepts, such as #RRGGBB, or it
			// throws IllegalArgumentException.
			int itemColor = Color.parseColor(brandTelnotor.getBgColor());
			imageIconLayout.setBackgroundColor(itemColor);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		setPressView(1);

	}

	private void updateAdIcon(int adSelection) {
		// Only the dot at the selected position gets the light frame; with 3 dots and position 1,
		// dots 0 and 2 stay dark.
		for (int i = 0; i < imageIcons.size(); i++) {
			if (i == adSelection) {
				imageIcons.get(i)
						.setImageResource(R.drawable.home_light_frame);
			} else {
				imageIcons.get(i).setImageResource(R.drawable.home_dark_frame);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> v, View view, int position, long arg3) {

		// The gallery and the list share this listener, so the source view decides whether
		// position indexes the promotions or the brands.
		if (v == ownBrandGallery) {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("data", brandTelnotor.getPromotion().get(position)
					.getData());
			params.put("cate", brandTelnotor.getPromotion().get(position).getCate());
			params.put("cateName", brandTelnotor.getPromotion().get(position)
					.getName());

			startNextActivity(brandTelnotor.getPromotion().get(position).getCate(),
					params);
		} else if (v == ownBrandList) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("data", brandTelnotor.getBrand().get(position).getData());
			params.put("cate", brandTelnotor.getBrand().get(position).getCate());
			params.put("cateName", brandTelnotor.getBrand().get(position)
					.getName());

			startNextActivity(brandTelnotor.getBrand().get(position).getCate(),
					params);
		}
	}

	/**
	 * 初始化下一级的
	 */
	private void startNextActivity(String cate, HashMap<String, String> params) {
		// Only cate codes 99 and 88 open ProductActivity; any other code, or null, makes the click
		// do nothing.
		if (null != cate && (cate.equals("99") || cate.equals("88"))) {
			Utils.startActivityWithParams(this, 0, params, ProductActivity.class, false);
		}
	}

}
