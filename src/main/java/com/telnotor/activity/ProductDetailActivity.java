/*
 * Shows one product's detail screen and drives the actions on it. A background task loads the
 * product named by the "pid" extra, and handler message 0 then fills the gallery, the prices, the
 * info rows, the sizes, the colors, the rating and the recommendations on the main thread. Images
 * load one at a time through handler chains: colors alternate messages 4 and 5, recommendations
 * alternate 6 and 7, and gallery images post 1. Adding to the cart needs a size, so a tap with no
 * size opens the size dialog and continues from its callback. Cart and favorite requests reuse the
 * shared message object and the isSuccess flag.
 */
package com.telnotor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.GalleryAdapter;
import com.telnotor.adapter.ProMoreAdapter;
import com.telnotor.adapter.ProductDetailColorAdapter;
import com.telnotor.entity.TelnotorPicture;
import com.telnotor.entity.NameValue;
import com.telnotor.entity.Product;
import com.telnotor.entity.ProductDetail;
import com.telnotor.http.TelnotorSession;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ShowSingleDialog;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own item-selected listener for the gallery and its own item-click listener for the
 * color grid and the recommendation list; clicks on other views come through onClick, which calls
 * the parent's version first.
 */
public class ProductDetailActivity extends MenuActivity implements
		OnItemSelectedListener, OnItemClickListener {

	/**
	 * Stays null when the extra is absent; it is sent with the load, cart and favorite requests
	 * and compared with each color's value to mark the current color.
	 */
	private String pid;
	/**
	 * Each task started here overwrites this, so only the most recent task is referenced.
	 */
	private ProgressableTask mRequestTask;
	/**
	 * Created in getData's worker run, reused by the cart and favorite requests, and read by the
	 * handler for the result code and error text.
	 */
	private TelnotorMessage message;
	/**
	 * Null until the load finishes; every method reached from message 0 onward dereferences it
	 * without a check.
	 */
	private ProductDetail detail;
	private GalleryAdapter adapter;
	private ProductDetailColorAdapter colorGridAdapter;
	private ProMoreAdapter proAdapter;
	/**
	 * Written on a worker thread by either the cart or the favorite request and read back in
	 * message 2 or 3.
	 */
	private boolean isSuccess;
	private ToastUtils toast;
	/**
	 * Set when the cart button had to ask for a size first, and cleared once a size is chosen or
	 * the size dialog is closed without one.
	 */
	private boolean isFromSize;
	/**
	 * Static, so the picture screen can reach the full image list while only the selected index
	 * travels in the extras.
	 */
	public static List<TelnotorPicture> pictures;

	private TextView sizeContrast;
	private Gallery imageGallery;
	private GridView colorGrid;
	private ListView moreList;
	private ImageView nullImage, leftArrows, rightArrows;
	private TextView titleText, letaoprice, memberprice, vipprice, sizeText,particularText,colornum,
			moretext;
	private LinearLayout sizeLayout, infoGrid,evaluateBtn;
	private Button inCartBtn;
	private View favoriteBtn, consultBtn, particularBtn;
	private ImageView particularImg;
	private AlertDialog.Builder chooseSize;
	/**
	 * Index of the next color image to fetch; it only moves forward and is never reset, so the
	 * color chain runs once per screen.
	 */
	private int colorIndex = 0;
	private int proIndex = 0;
	/**
	 * Holds the chosen size value, not its display name; null until the dialog returns one.
	 */
	private String size;
	/**
	 * Display names, parallel by index to mSizeArray's values; both stay null when the product has
	 * no sizes.
	 */
	private String[] mShowSizeArray;
	private String[] mSizeArray;
	private List<TelnotorPicture> colors;
	/**
	 * Index in colors of the entry whose value equals pid, or -1 when none matches; passed to the
	 * color adapter.
	 */
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.product_detail_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
		// getData only starts a task, and message 0 is handled by the main looper after onCreate
		// returns, so density is already set when the gallery, the rating and the list heights use
		// it.
		density=Utils.getDensity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 加载数据
	private void getData() {
		// Loads the detail on a worker thread and posts message 0 unless the task was cancelled
		// meanwhile.
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				message = new TelnotorMessage(ProductDetailActivity.this);
				detail = message.loadProductDetailInfo(pid);
				if (!task.isCancelled()) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				// The shared handler stays, so later results and image chains still arrive; run
				// drops only this request's result.
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);
		mRequestTask.start();
	}

	// 更新图片
	private void updateProPir() {
		// Refreshes the list for the image just stored, then advances and requests the next one;
		// with 3 recommendations, indices 0, 1 and 2 load and the chain stops when proIndex
		// reaches 2.
		proAdapter.notifyDataSetChanged();
		if (proIndex < detail.getRecommend().size() - 1) {
			proIndex = proIndex + 1;
			mHandler.sendEmptyMessage(6);
		}
	}

	// 显示推荐模块
	private void setProMore() {
		// Without recommendations the header is hidden and no image chain starts.
		if (detail == null || detail.getRecommend() == null
				|| detail.getRecommend().size() == 0) {
			moretext.setVisibility(View.GONE);
			return;
		}
		proAdapter = new ProMoreAdapter(this, detail.getRecommend());
		moreList.setAdapter(proAdapter);
		moreList.setOnItemClickListener(this);
		// The list gets a fixed height of 83 dp per row; 3 items at density 1.5 give 373 px after
		// truncation.
		moreList.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,(int)( detail.getRecommend().size() * 83*density)));
		// Starts the recommendation image chain at proIndex 0.
		mHandler.sendEmptyMessage(6);
	}

	// 更新颜色图片
	private void updateColorPir() {
		// Same pattern as updateProPir: refresh, then request the next color image while one
		// remains.
		colorGridAdapter.notifyDataSetChanged();
		if (colorIndex < colors.size() - 1) {
			colorIndex = colorIndex + 1;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(4);
			}
		}

	}

	// 初始化画廊
	private void initGallery() {
		imageGallery.setFocusable(true);
		imageGallery.setFocusableInTouchMode(true);
		imageGallery.requestFocus();
		// Gallery cells are 240 by 160 dp scaled by density.
		adapter = new GalleryAdapter(1, this, detail.getSimages(),(int)(240*density),(int)(160*density));
		imageGallery.setAdapter(adapter);
		imageGallery.setOnItemSelectedListener(this);
		// The first image is fetched here; later images load only when their position is selected.
		requestGalleryPir(0);
	}

	// 更新画廊
	private void updateGallery() {
		adapter.notifyDataSetChanged();
	}

	// 加载画廊里的图片
	private void requestGalleryPir(final int index) {
		// index is captured when the task is built; a failed fetch leaves the image null, so
		// selecting that position again retries it.
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				TelnotorPicture p = detail.getSimages().get(index);
				String pictureUrl = p.getUrl();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					p.setImg(picture);
				}
				if (mHandler != null) {
					// Posted whether or not the fetch returned a bitmap, so the gallery refreshes
					// either way.
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onCancel() {
				if (mHandler != null) {
					// Clearing the handler makes every null-checked send skip, which ends the
					// color and recommendation chains and gallery refreshes for the rest of the
					// screen.
					mHandler = null;
				}
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				-1, -1);
		mRequestTask.start();
	}

	// 加载颜色图片
	private void requestColorPir() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// colorIndex is read when the task runs; it only advances in message 5, after this
				// fetch finishes, so the task sees the intended index.
				TelnotorPicture p = colors.get(colorIndex);
				String pictureUrl = p.getUrl();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					p.setImg(picture);
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(5);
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

	// 加载推荐产品的图片
	private void requestProPir() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// Reads proIndex the same way; the index advances only in message 7.
				Product p = detail.getRecommend().get(proIndex);
				String pictureUrl = p.getImgUrl();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if (picture != null) {
					p.setPirture(picture);
				}
				if (mHandler != null) {
					mHandler.sendEmptyMessage(7);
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

	/**
	 * Created during field initialisation on the main thread, so messages are handled there. Each
	 * chain alternates a request message with a refresh message, so at most one image task per
	 * chain is in flight.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// A code of 0 counts as success; any other code shows the placeholder image and
				// the server's message text.
				if (message.getMessageCode().getMessageCode() == 0) {
					// initData calls getColor, which starts the color chain, and setProMore starts
					// the recommendation chain, so both need the detail filled first.
					initGallery();
					initData();
					setProMore();
					nullImage.setVisibility(View.GONE);
					imageGallery.setVisibility(View.VISIBLE);
				} else {
					nullImage.setVisibility(View.VISIBLE);
					imageGallery.setVisibility(View.GONE);
					Utils.showDialog(ProductDetailActivity.this, message
							.getMessageCode().getMessage());
				}
				break;
			case 1:
				updateGallery();
				break;
			case 2:
				if (isSuccess) {
					toast.showToast(ProductDetailActivity.this,
							R.string.add_shoppingcart_message);
					refrashShoppingIndex();
				} else {
					Utils.showDialog(ProductDetailActivity.this, message
							.getMessageCode().getMessage());
				}
				// The cart button works again after either outcome.
				inCartBtn.setEnabled(true);
				break;
			case 3:
				if (isSuccess) {
					toast.showToast(ProductDetailActivity.this,
							R.string.add_favorite_message);
				} else {
					Utils.showDialog(ProductDetailActivity.this, message
							.getMessageCode().getMessage());
					// Only a failure re-enables the favorite button; after a success it stays
					// disabled for the rest of this screen.
					favoriteBtn.setEnabled(true);
				}
				break;
			case 4:
				requestColorPir();
				break;
			case 5:
				updateColorPir();
				break;
			case 6:
				requestProPir();
				break;
			case 7:
				updateProPir();
				break;
			}
		};
	};

	//点击图片，进入展示页面
	private OnItemClickListener itemClick=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The picture screen gets the full list through the static field and the tapped index
			// as the string extra "position".
			pictures=detail.getImages();
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("position", String.valueOf(position));
			Utils.startActivityWithParams(ProductDetailActivity.this, 0, map, PictureActivity.class, false);
		}
	};
	
	
	/**
	 * Fills the title and up to three prices, then the info rows, sizes, colors and rating.
	 */
	private void initData() {

		// title
		titleText.setText(detail.getProduct().getName());
		// price
		
		if (detail.getPrices() != null && detail.getPrices().size() > 0) {
			letaoprice.setVisibility(View.VISIBLE);
			StringBuffer priceText=new StringBuffer();
			priceText.append(detail.getPrices().get(0).getName());
			priceText.append(getResources().getString(R.string.money)+detail.getPrices().get(0).getValue());
			SpannableStringBuilder style=new SpannableStringBuilder(priceText);
			// Only the first price's name is colored; with a name "Sale" the span covers
			// characters 0 to 4, leaving the currency text and value plain.
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.menu_bg)), 0, detail.getPrices().get(0).getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			letaoprice.setText(style);
		}
		// The second and third prices, when present, are shown as plain text in the same name,
		// currency, value order.
		if (detail.getPrices() != null && detail.getPrices().size() > 1) {
			memberprice.setVisibility(View.VISIBLE);
			memberprice.setText(detail.getPrices().get(1).getName()
					+ getResources().getString(R.string.money)
					+ detail.getPrices().get(1).getValue());
		}
		if (detail.getPrices() != null && detail.getPrices().size() > 2) {
			vipprice.setVisibility(View.VISIBLE);
			vipprice.setText(detail.getPrices().get(2).getName()
					+ getResources().getString(R.string.money)
					+ detail.getPrices().get(2).getValue());
		}
		// info
		getInfo();
		// size
		getSize();
		// color
		getColor();
		//set evaluate
		setEvaluate();

	}

	private float density;
	
	/**
	 * 设置评价星级
	 */
	private void setEvaluate(){
		// A null score or "-1" means no rating: no stars are drawn and the row stops responding to
		// clicks. initView set the click listener before this runs, so this setting stays in
		// force.
		if (detail.getProduct().getScore()==null||detail.getProduct().getScore().equals("-1")) {
			evaluateBtn.setClickable(false);
		}else{
			// The score is divided by 20 and rounded: "70" gives 3.5, which rounds to 4 filled
			// stars and 1 empty one; "100" gives all 5.
			float ratio=Float.parseFloat(detail.getProduct().getScore()) / 20.0F;
			int stars=Math.round(ratio); 
			for(int i=0;i<5;i++){
				ImageView view=new ImageView(this);
				if (i<stars) {
					view.setBackgroundResource(R.drawable.evaluate_rating_part);
				}else {
					view.setBackgroundResource(R.drawable.evaluate_rating_bg);
				}
				view.setLayoutParams(new LayoutParams((int)(16*density), (int)(16*density)));
				evaluateBtn.addView(view);
			}
		}
		// The assessment count in parentheses is appended whether or not stars were drawn.
		TextView text=new TextView(this);
		text.setPadding(5, 0, 0, 0);
		text.setTextColor(getResources().getColor(R.color.price_blue));
		text.setTextSize(15);
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		text.setLayoutParams(param);
		text.setText("("+detail.getProduct().getAssess()+")");
		evaluateBtn.addView(text);
	}
	// 加载商品信息
	private void getInfo() {
		// Returns without adding rows when there is no info collection or it is empty.
		if (detail == null || detail.getProductInfo() == null
				|| detail.getProductInfo().getCollection() == null
				|| detail.getProductInfo().getCollection().size() <= 0) {
			return;
		}
		// Inflates one name/value row per entry and appends it to infoGrid in collection order.
		for (int i = 0; i < detail.getProductInfo().getCollection().size(); i++) {
			View v = LayoutInflater.from(this).inflate(
					R.layout.product_detail_info_grid_adapter, null);
			TextView infoName = (TextView) v.findViewById(R.id.info_name);
			TextView infoView = (TextView) v.findViewById(R.id.info_view);
			infoName.setText(detail.getProductInfo().getCollection().get(i)
					.getName());
			infoView.setText(detail.getProductInfo().getCollection().get(i)
					.getValue());
			infoGrid.addView(v);
		}

	}

	// 加载尺码
	private void getSize() {
		// With no sizes the text shows the sold-out string and the size row stops responding to
		// clicks.
		if (detail.getSizes() != null
				&& detail.getSizes().getCollection().size() > 0) {// 插入尺寸
			mShowSizeArray = new String[detail.getSizes().getCollection()
					.size()];
			mSizeArray = new String[detail.getSizes().getCollection().size()];
			for (int i = 0; i < detail.getSizes().getCollection().size(); i++) {
				mShowSizeArray[i] = detail.getSizes().getCollection().get(i)
						.getName();
				mSizeArray[i] = detail.getSizes().getCollection().get(i)
						.getValue();
			}
			// Up to four sizes are joined with "/", so S, M, L gives "S/M/L"; with more than four,
			// the first four are shown followed by a fixed trailing label.
			if (mShowSizeArray.length <= 4) {
				String sizeString = "";
				for (int i = 0; i < mShowSizeArray.length; i++) {
					if (i == mShowSizeArray.length - 1) {
						sizeString += mShowSizeArray[i];
					} else {
						sizeString += mShowSizeArray[i] + "/";
					}
				}
				sizeText.setText(sizeString);
			} else {
				sizeText.setText(mShowSizeArray[0] + "/" + mShowSizeArray[1]
						+ "/" + mShowSizeArray[2] + "/" + mShowSizeArray[3]
						+ "/" + "更多");
			}
		} else {
			sizeText.setText(R.string.sell_out);
			sizeLayout.setClickable(false);
		}
	}

	// 加载颜色
	private void getColor() {
		// Besides colors, this shows the size-table text, hiding it when empty, and greys out the
		// description button when the product has no description link.
		if (detail != null && detail.getProduct().getSizetable() != null
				&& !detail.getProduct().getSizetable().equals("")) {
			sizeContrast.setText(detail.getProduct().getSizetable());
		} else {
			sizeContrast.setVisibility(View.GONE);
		}
		if (detail==null||detail.getProduct().getHasdes() == null || detail
				.getProduct().getHasdes().equals("")) {
			particularBtn.setClickable(false);
			particularImg.setImageResource(R.drawable.productdetail_particular_img2);
			particularText.setTextColor(getResources().getColor(
					R.color.hint_text_color));
		}
		// Without a color collection the color header is hidden and no color image chain starts.
		if (detail==null||detail.getColors() == null
				|| detail.getColors().getCollection() == null) {
			colornum.setVisibility(View.GONE);;
			return;
		}
		SpannableStringBuilder style=new SpannableStringBuilder(detail.getColors().getGroupName());
		// The span covers characters 0 to 5, so the group name must be at least five characters
		// long.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.menu_bg)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		colornum.setText(style);
		colors = new ArrayList<TelnotorPicture>();
		for (NameValue nv : detail.getColors().getCollection()) {
			// Entries with no name are skipped; a color's name is its image URL and its value is
			// the product id that color opens.
			if (nv.getName() == null) {
				continue;
			}
			TelnotorPicture color = new TelnotorPicture();
			color.setUrl(nv.getName());
			color.setId(nv.getValue());
			colors.add(color);
			// The index is taken in the filtered list, so it matches the adapter's positions even
			// when entries were skipped.
			if (pid.equals(nv.getValue())) {
				position = colors.size() - 1;
			}

		}
		colorGridAdapter = new ProductDetailColorAdapter(this, colors, position);
		colorGrid.setAdapter(colorGridAdapter);
		colorGrid.setOnItemClickListener(this);
		// The grid is 310 dp wide and 41 dp tall per row of four; 5 colors give 2 rows, so 82 dp.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams((int)(310*density), (int)(getRow(colors.size())*41*density));
		colorGrid.setLayoutParams(param);
		// Starts the color image chain at index 0, when there is a color to load.
		if (colors.size() > 0)
			mHandler.sendEmptyMessage(4);

	}
	
	private int getRow(int num){
		// Rounds num/4 up: 8 gives 2, 9 gives 3, 0 gives 0.
		return  num % 4 == 0 ? num/4 : num / 4+1;
	}

	// 弹出尺码选择框
	private void showSizeDialog() {
		// The shared builder is set up again before every show, preselecting the index of the
		// current size value; the callback receives the chosen value, not its display name.
		ShowSingleDialog.showSingDialog(chooseSize,
				Utils.getPos(size, mSizeArray), mShowSizeArray, mSizeArray,
				getResources().getColor(R.color.blue), sizeText, new ShowSingleDialog.CallBack() {

					@Override
					public void getString(String id) {
						size = id;
						// Only a dialog opened by the cart button continues straight into the cart
						// request.
						if (isFromSize) {
							isFromSize = false;
							addShoppingCart();
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sizeLayout) {
			// A tap on the size row just lets the user pick a size; nothing is added to the cart.
			showSizeDialog();
			chooseSize.show();
		} else if (v == inCartBtn) {
			// The button stays disabled until the cart result arrives in message 2, or until the
			// size dialog or the request is cancelled.
			inCartBtn.setEnabled(false);
			if (size == null) {
				isFromSize = true;
				showSizeDialog();
				chooseSize.show();
			} else {
				addShoppingCart();
			}
		} else if (v == favoriteBtn) {
			// Without a login the favorite is not requested; the login screen opens with a
			// "favorite" extra and request code 0.
			if (Utils.isLogin()) {
				favoriteBtn.setEnabled(false);
				addFavorite();
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("favorite", "favorite");
				intent.putExtras(bundle);
				intent.setClass(this, LoginActivity.class);
				startActivityForResult(intent, 0);
			}
		} else if (v == consultBtn) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pid", pid);
			// The consult screen gets all size names joined with trailing commas, such as
			// "S,M,L,".
			if (mShowSizeArray != null && mShowSizeArray.length > 0) {
				String s = "";
				for (int i = 0; i < mShowSizeArray.length; i++) {
					s += mShowSizeArray[i] + ",";
				}
				if (s != null && !s.equals("")) {
					map.put("size", s);
				}
			}
			Utils.startActivityWithParams(this, 0, map, ConsultActivity.class,
					false);
		} else if (v == particularBtn) {
			String url = detail.getProduct().getHasdes();
			// The window width is appended as an extra query parameter, so the description link is
			// expected to already carry a query string.
			url += "&win-width=" + TelnotorSession.Instance().getWindowSize();
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			intent.putExtras(bundle);
			intent.setClass(this, PirtureDetailActivity1.class);
			startActivity(intent);
		}else if(v==evaluateBtn){
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("pid", pid);
			Utils.startActivityWithParams(this, 0, map, EvaluateActivity.class, false);
		}else if(v==sizeContrast){
			HashMap<String, String > map=new HashMap<String, String>();
			map.put("pid", pid);
			Utils.startActivityWithParams(this, 0, map, ProductDetailContrastActivity.class, false);
		}
	}

	// 加入购物车
	private void addShoppingCart() {
		// message may still be null if the load has not run yet, so it is created here when
		// needed; the quantity sent is always 1.
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				if (message == null) {
					message = new TelnotorMessage(ProductDetailActivity.this);
				}
				isSuccess = message.UserAdd2ShoppingCart(pid, size, 1);
				if (!task.isCancelled()) {
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onCancel() {
				// Message 2 will not come, so the cart button works again here.
				inCartBtn.setEnabled(true);
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);
		mRequestTask.start();
	}

	// 加入收藏
	private void addFavorite() {
		// Same flow as addShoppingCart but posts message 3 with the favorite result.
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				if (message == null) {
					message = new TelnotorMessage(ProductDetailActivity.this);
				}
				isSuccess = message.userAddFavorite(pid);
				if (!task.isCancelled()) {
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onCancel() {
				// Message 3 will not come, so the favorite button works again here.
				favoriteBtn.setEnabled(true);
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);
		mRequestTask.start();
	}

	// 初始化
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		// pid stays null when the extra is missing.
		if (bundle != null && bundle.containsKey("pid")) {
			pid = bundle.getString("pid");
		}
		Utils.setTitle(this, R.string.product_detail);
		// One builder is reused for every size dialog; its cancel listener undoes the state a cart
		// tap set.
		chooseSize = new AlertDialog.Builder(this);
		chooseSize.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Closed without a size: a cart tap that opened it adds nothing and works again.
				isFromSize = false;
				inCartBtn.setEnabled(true);
			}
		});
		imageGallery = (Gallery) findViewById(R.id.productdetail_image_gallery);
		imageGallery.setOnItemClickListener(itemClick);
		nullImage = (ImageView) findViewById(R.id.productdetail_null_image);
		titleText = (TextView) findViewById(R.id.productdetail_title_text);
		letaoprice = (TextView) findViewById(R.id.letaopricelp);
		memberprice = (TextView) findViewById(R.id.letaopricemb);
		vipprice = (TextView) findViewById(R.id.letaopricevip);
		colornum=(TextView) findViewById(R.id.colornum);
		sizeLayout = (LinearLayout) findViewById(R.id.productdetail_size_layout);
		sizeLayout.setOnClickListener(this);
		sizeText = (TextView) findViewById(R.id.productdetail_size_text);
		inCartBtn = (Button) findViewById(R.id.productdetail_incart_btn);
		inCartBtn.setOnClickListener(this);
		favoriteBtn = findViewById(R.id.productdetail_favorite_btn);
		favoriteBtn.setOnClickListener(this);
		consultBtn = findViewById(R.id.productdetail_consult_btn);
		consultBtn.setOnClickListener(this);
		particularBtn = findViewById(R.id.productdetail_particular_btn);
		particularBtn.setOnClickListener(this);
		particularImg = (ImageView) findViewById(R.id.productdetail_particular_img_id);
		particularText = (TextView) findViewById(R.id.productdetail_particular_text);
		evaluateBtn=(LinearLayout) findViewById(R.id.productdetail_evaluate_btn);
		evaluateBtn.setOnClickListener(this);
		infoGrid = (LinearLayout) findViewById(R.id.product_detail_info_grid);
		colorGrid = (GridView) findViewById(R.id.colorshoes);
		if (toast == null) {
			toast = new ToastUtils(this);
		}
		sizeContrast = (TextView) findViewById(R.id.productdetail_size_contrast);
		sizeContrast.setOnClickListener(this);
		moreList = (ListView) findViewById(R.id.pro_more_list);
		moretext = (TextView) findViewById(R.id.product_pro_more);
		leftArrows = (ImageView) findViewById(R.id.left_arrows);
		rightArrows = (ImageView) findViewById(R.id.right_arrows);
	}

	// 画廊滑动时的监听
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Fetches the selected image only when it has none yet; the arrows hide at the first and
		// last positions, so a single image hides both.
		TelnotorPicture p = detail.getSimages().get(position);
		if (p.getImg() == null) {
			requestGalleryPir(position);
		}
		if (position == 0) {
			leftArrows.setVisibility(View.GONE);
		} else {
			leftArrows.setVisibility(View.VISIBLE);
		}
		if (position == detail.getSimages().size() - 1) {
			rightArrows.setVisibility(View.GONE);
		} else {
			rightArrows.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	//颜色区和推荐产品的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both branches open another product detail screen for the tapped item's id; the calls
		// differ only in where the id comes from and in the final flag passed to
		// startActivityWithParams.
		if (parent == colorGrid) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pid", colors.get(position).getId());
			Utils.startActivityWithParams(this, 0, map,
					ProductDetailActivity.class, true);
		} else if (parent == moreList) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pid", detail.getRecommend().get(position).getId());
			Utils.startActivityWithParams(this, 0, map,
					ProductDetailActivity.class, false);
		}
	}

}
