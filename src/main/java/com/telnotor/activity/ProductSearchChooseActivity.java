/*
 * Android screen that shows product search results in three tabs (new, hot and price), each
 * keeping its own page number, SearchResult, ProductAdapter and image index. A tab click or a page
 * button calls requestData, which runs getStringData on a ProgressableTask. That stores the result
 * and posts a code to mHandler. initPro then checks the result, and initHot fills the tab's
 * GridView and starts a chain: requestPir loads one product image in another task, and the
 * matching update method refreshes the adapter and asks for the next index. A tab's chain keeps
 * going only while its stop flag is true and its result has not been replaced. initData clears
 * every flag.
 */
package com.telnotor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnotor.adapter.ProductAdapter;
import com.telnotor.entity.Product;
import com.telnotor.entity.SearchResult;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.HashMap;

public class ProductSearchChooseActivity extends
		MenuActivity implements AdapterView.OnItemClickListener {
	/**
	 * Static search key taken from the intent extras in initView, so every instance of this screen
	 * shares it; it is also passed to ChooseActivity and to each search.
	 */
	private static String id;
	/**
	 * Static text put in the title by showPage, followed by the result total in brackets.
	 */
	private static String cateName;
	private LinearLayout tabLay;
	private TextView chooseBtn;
	private TextView leftTabText;
	private FrameLayout rightTabLayout;
	private TextView rightTabText;
	private ImageView rightTabImage;
	private TextView centerTabText;
	private GridView grid1, grid2, grid3;
	private Button newPrevBtn;
	private TextView newCurrText;
	private Button newNextBtn;
	private Button hotPrevBtn;
	private TextView hotCurrText;
	private Button hotNextBtn;
	private Button pricePrevBtn;
	private TextView priceCurrText;
	private Button priceNextBtn;
	private ScrollView scroll1, scroll2, scroll3;
	/**
	 * Created on the first background request and used by every tab; initPro reads its message
	 * code after each search.
	 */
	private TelnotorMessage message;
	/**
	 * Flipped by setButton(3) on each price-tab click, before the request reads it. It picks both
	 * the final search argument and which image code (8 or 9) the price chain uses.
	 */
	private boolean lowOrhigh = true;
	/**
	 * One-based page each tab asks for. Prev/next change it before the request, so it can be ahead
	 * of the page on show until the request finishes or is cancelled.
	 */
	private int page1 = 1;
	private int page2 = 1;
	private int page3 = 1;
	/**
	 * Tab on show: 1 new, 2 hot, 3 price. It starts at 2, so the hot tab loads first.
	 */
	private int which = 2;
	/**
	 * Last accepted result of each tab. They are written on the task thread and read on the UI
	 * thread once the handler message arrives.
	 */
	private SearchResult search1, search2, search3;
	private ProductAdapter newAdapter, hotAdapter, priceAdapter;
	/**
	 * Index, within the current page's product list, of the next image to load for each tab; reset
	 * to 0 whenever a new page is shown.
	 */
	private int newIndex = 0;
	private int hotIndex = 0;
	private int priceIndex = 0;
	/**
	 * Gates for the image chains. A tab click sets only its own flag after initData clears all
	 * three. hotStop starts true because the hot tab is the first one loaded.
	 */
	private boolean newStop = false;
	private boolean hotStop = true;
	private boolean priceStop = false;
	/**
	 * Built on first use in initPro.
	 */
	private ToastUtils toast;
	/**
	 * Screen density used to scale cell and grid sizes in initHot.
	 */
	private float density;
	/**
	 * Only the hot result sets this. The other tabs lay out with whatever value it last held, or 3
	 * when no hot result has been shown (a failed or cancelled first load).
	 */
	private int listCol = 3;
	/**
	 * Holds only the most recently started task; each requestData or requestPir call replaces it.
	 */
	private ProgressableTask mRequestTask;
	// Per tab: search result shown, then product images loaded one at a time
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come in threes per tab. 0, 3 and 6 mean a search finished and pass the tab's
			// image-start code to initPro. 1, 4 and 7 load the image at the tab's index. 2, 5, 8
			// and 9 mean an image arrived. These only advance when the stop flag is set and
			// msg.obj is still the tab's current result, so a chain from a replaced page ends
			// there.
			switch (msg.what) {
			case 0:
				initPro(1);
				break;
			case 1:
				requestPir((SearchResult) msg.obj, newIndex, 2);
				break;
			case 2:
				if (newStop && msg.obj == search1) {
					updateNewPir();
				}
				break;
			case 3:
				initPro(4);
				break;
			case 4:
				requestPir((SearchResult) msg.obj, hotIndex, 5);
				break;
			case 5:
				if (hotStop && msg.obj == search2) {
					updateHotPir();
				}
				break;
			case 6:
				initPro(7);
				break;
			case 7:

				// The code chosen here records the price order in force now. Cases 8 and 9 go on
				// only if lowOrhigh still matches it when the image returns.
				if (lowOrhigh) {
					requestPir((SearchResult) msg.obj, priceIndex, 8);
				} else {
					requestPir((SearchResult) msg.obj, priceIndex, 9);
				}

				break;
			case 8:
				if (priceStop && lowOrhigh && msg.obj == search3) {
					updatePricePir();
				}
				break;
			case 9:
				if (priceStop && !lowOrhigh && msg.obj == search3) {
					updatePricePir();
				}
				break;
			}

		}
	};

	/**
	 * density is read after initView starts the first search. initHot, which uses it, runs only
	 * from a handler message on this thread, and that message is handled after onCreate returns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.product_list_choose_activity);

		super.onCreate(savedInstanceState);

		initView();

		density = Utils.getDensity(this);
	}

	protected void onResume() {
		super.onResume();
	}

	public void onClick(View v) {
		super.onClick(v);

		// Clearing every stop flag first ends all image chains before the filter screen opens with
		// the same id.
		if (v == chooseBtn) {
			initData();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", id);
			Utils.startActivityWithParams(this, 0, map, ChooseActivity.class,
					true);

		} else if (v == leftTabText) {
			initData();
			newStop = true;
			onwhichClick(1);
		} else if (v == centerTabText) {
			initData();
			hotStop = true;
			onwhichClick(2);
		} else if (v == rightTabLayout) {
			initData();
			priceStop = true;
			onwhichClick(3);
		} else if (v == newPrevBtn) {
			if (page1 != 1) {
				newIndex = 0;
				page1--;
				requestData(1);
			}
		} else if (v == newNextBtn) {
			if (page1 < search1.getPageCount()) {
				newIndex = 0;
				page1++;
				requestData(1);
			}
		} else if (v == hotPrevBtn) {
			if (page2 != 1) {
				hotIndex = 0;
				page2--;
				requestData(2);
			}
		} else if (v == hotNextBtn) {
			if (page2 < search2.getPageCount()) {
				hotIndex = 0;
				page2++;
				requestData(2);
			}
		} else if (v == pricePrevBtn) {
			if (page3 != 1) {
				priceIndex = 0;
				page3--;
				requestData(3);
			}
		} else if (v == priceNextBtn) {
			if (page3 < search3.getPageCount()) {
				priceIndex = 0;
				page3++;
				requestData(3);
			}
		}

	}

	/**
	 * Order matters: setButton must run before requestData because, for tab 3, it flips lowOrhigh,
	 * and getStringData reads it.
	 */
	private void onwhichClick(int tab) {
		which = tab;

		setButton(tab);
		requestData(tab);
	}

	/**
	 * Stops every image chain and restarts each index at the first product. Callers then set the
	 * flag of the tab they open.
	 */
	private void initData() {
		priceStop = false;
		hotStop = false;
		newStop = false;

		priceIndex = 0;
		newIndex = 0;
		hotIndex = 0;
	}

	/**
	 * which selects the tab: 1 new, 2 hot, 3 price. The TelnotorMessage is created once, on first
	 * use, and shared by all tabs.
	 */
	private void requestData(final int which) {
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				if (message == null) {
					message = new TelnotorMessage(ProductSearchChooseActivity.this);
				}
				getStringData(which, progressTask);
			}

			@Override
			public void onCancel() {

				// mHandler stays, so later requests' results and image steps still reach this
				// screen. getStringData drops the result of the cancelled request itself, so the
				// tab keeps the page on show and its page counter goes back to it.
				if (which == 1 && search1 != null) {
					page1 = search1.getCurrentPage();
				} else if (which == 2 && search2 != null) {
					page2 = search2.getCurrentPage();
				} else if (which == 3 && search3 != null) {
					page3 = search3.getCurrentPage();
				}
			}
		};

		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
				R.string.connection_message, -1);
		mRequestTask.start();
	}

	/**
	 * Runs on the task thread. Each tab builds its query from ChooseActivity's filter ids, id, its
	 * page and two fixed numbers (new 2 and 0, hot 7 and 0, price 3 with 1 when lowOrhigh is true,
	 * else 0). A result is stored and announced only if the task was not cancelled while
	 * searching.
	 */
	private void getStringData(int which, ProgressableTask task) {
		String cmsSearchData = "";
		SearchResult result;
		switch (which) {
		case 1:
			cmsSearchData = Utils.buildSearchData(ChooseActivity.sexid,
					ChooseActivity.sizeid, ChooseActivity.priceid,
					ChooseActivity.typeid, ChooseActivity.brandid, id, page1,
					2, 0);
			result = message.searchProduct(cmsSearchData);
			if (!task.isCancelled()) {
				search1 = result;
				mHandler.sendEmptyMessage(0);
			}
			break;
		case 2:
			cmsSearchData = Utils.buildSearchData(ChooseActivity.sexid,
					ChooseActivity.sizeid, ChooseActivity.priceid,
					ChooseActivity.typeid, ChooseActivity.brandid, id, page2,
					7, 0);
			result = message.searchProduct(cmsSearchData);
			if (!task.isCancelled()) {
				search2 = result;
				mHandler.sendEmptyMessage(3);
			}
			break;
		case 3:
			if (lowOrhigh) {
				cmsSearchData = Utils.buildSearchData(ChooseActivity.sexid,
						ChooseActivity.sizeid, ChooseActivity.priceid,
						ChooseActivity.typeid, ChooseActivity.brandid, id,
						page3, 3, 1);
			} else {
				cmsSearchData = Utils.buildSearchData(ChooseActivity.sexid,
						ChooseActivity.sizeid, ChooseActivity.priceid,
						ChooseActivity.typeid, ChooseActivity.brandid, id,
						page3, 3, 0);
			}
			result = message.searchProduct(cmsSearchData);

			if (!task.isCancelled()) {
				search3 = result;
				mHandler.sendEmptyMessage(6);
			}
			break;
		}

	}

	/**
	 * Runs on the UI thread. where is the image-start code (1, 4 or 7) that initHot posts once the
	 * grid is filled.
	 */
	private void initPro(int where) {

		// An empty result of the current tab, the one initHot shows, opens the filter dialog. Any
		// other error shows the server's message.
		SearchResult s = which == 1 ? search1 : which == 2 ? search2 : search3;
		if (message.getMessageCode().getMessageCode() == 0
				&& s != null && s.getProducts().size() > 0) {

			initHot(where);
		} else if (s == null || s.getProducts().size() == 0) {
			if (toast == null) {
				toast = new ToastUtils(this);
			}
			toast.showMessageDialog(R.string.hint_message,
					R.string.product_null_str, R.string.submit_message,
					new View.OnClickListener() {
						public void onClick(View v) {
							// When every filter id is empty, OK clears the choices and closes this
							// screen. Otherwise it opens ChooseActivity again with the same id.
							if (ChooseActivity.sexid.equals("")
									&& ChooseActivity.brandid.equals("")
									&& ChooseActivity.priceid.equals("")
									&& ChooseActivity.sizeid.equals("")
									&& ChooseActivity.typeid.equals("")) {

								Utils.clearChooseId();
								toast.closeDialog();
								ProductSearchChooseActivity.this.finish();

							} else {
								toast.closeDialog();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", id);
								Utils.startActivityWithParams(
										ProductSearchChooseActivity.this, 0,
										map, ChooseActivity.class, true);
							}
						}
					});
		} else {
			Utils.showDialog(this, message.getMessageCode()
					.getMessage());
		}
	}

	/**
	 * Starts a task with no progress text that fetches one image. Its result comes back to
	 * mHandler as code where.
	 */
	private void requestPir(final SearchResult s, final int index,
			final int where) {

		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {

				sendPir(s, index, where);
			}

			@Override
			public void onCancel() {

				// Unlike a cancelled search, this drops the handler. Nothing in the class sets it
				// again, so from then on every guarded post in sendPir, the update methods and
				// initHot is skipped.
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
	 * Runs on the task thread. A null bitmap leaves the product's picture as it was, but the code
	 * is still posted, so the chain moves past a missing image.
	 */
	private void sendPir(SearchResult s, int index, int where) {
		Product p = s.getProducts().get(index);
		String pir = p.getImgUrl();
		Bitmap map = TelnotorImage.getImage(pir);
		if (map != null) {
			p.setPirture(map);
		}

		if (mHandler != null) {
			mHandler.obtainMessage(where, s).sendToTarget();
		}
	}

	/**
	 * Shows the image just stored, then steps to the next index until the last one. For 6
	 * products, indexes 0 to 5 load; after index 5, hotIndex stays at 5 and no further message is
	 * posted.
	 */
	private void updateHotPir() {

		hotAdapter.notifyDataSetChanged();
		if (hotIndex < search2.getProducts().size() - 1) {
			hotIndex++;
			if (mHandler != null) {
				mHandler.obtainMessage(4, search2).sendToTarget();
			}

		}

	}

	/**
	 * Same chain as the hot tab, for search1 with codes 1 and 2.
	 */
	private void updateNewPir() {

		newAdapter.notifyDataSetChanged();
		if (newIndex < search1.getProducts().size() - 1) {
			newIndex++;
			if (mHandler != null) {
				mHandler.obtainMessage(1, search1).sendToTarget();
			}

		}

	}

	/**
	 * Same chain for search3. Code 7 in the handler re-picks 8 or 9 from lowOrhigh on each step.
	 */
	private void updatePricePir() {
		priceAdapter.notifyDataSetChanged();
		if (priceIndex < search3.getProducts().size() - 1) {
			priceIndex++;
			if (mHandler != null) {
				mHandler.obtainMessage(7, search3).sendToTarget();
			}

		}

	}

	/**
	 * Makes the tab's scroll view visible, sets the title to cateName with the total, for example
	 * "X(42)", sets the counter to page/pageCount, for example "2/5", and returns to the top.
	 */
	private void showPage(int size, TextView view, int pageCount, int page,
			ScrollView scroll) {
		scroll.setVisibility(View.VISIBLE);
		Utils.setTitle(this, new StringBuilder(String.valueOf(cateName)).append("(").append(size)
				.append(")").toString());
		view.setText(new StringBuilder().append(page).append("/").append(pageCount)
				.toString());
		scroll.scrollTo(0, 0);
	}

	/**
	 * With a single page all three views are hidden. Otherwise, for example on page 1 of 5, prev
	 * is gray and not clickable while next is blue and clickable; on page 5 it is the other way
	 * round.
	 */
	private void setButtonGone(Button pre, Button next, TextView t, int page,
			int lastPage) {
		if (lastPage == 1) {
			pre.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			t.setVisibility(View.GONE);
		} else {
			t.setVisibility(View.VISIBLE);
			pre.setVisibility(View.VISIBLE);
			next.setVisibility(View.VISIBLE);
			if (page == 1) {
				pre.setTextColor(getResources().getColor(R.color.gray));
				pre.setClickable(false);
			} else {

				pre.setTextColor(getResources().getColor(
						R.color.commodity_sort_chooce_blue));
				pre.setClickable(true);
			}

			if (page == lastPage) {
				next.setTextColor(getResources().getColor(R.color.gray));
				next.setClickable(false);
			} else {

				next.setTextColor(getResources().getColor(
						R.color.commodity_sort_chooce_blue));
				next.setClickable(true);
			}

		}
	}

	/**
	 * Fills only the tab in which, using that tab's result. Two columns use 150 by 113 cells with
	 * 149-unit rows; any other count uses 100 by 76 cells with 112-unit rows. Each is scaled by
	 * density. The grid height is fixed at rows times row height, for example 7 products in 3
	 * columns give 3 rows, so 336 times density pixels. The grid therefore lays out in full inside
	 * its scroll view.
	 */
	private void initHot(int where) {

		switch (which) {
		case 1:
			if (search1.getProducts() != null
					&& search1.getProducts().size() > 0) {
				showPage(search1.getTotalNo(), newCurrText,
						search1.getPageCount(), page1, scroll1);
				setButtonGone(newPrevBtn, newNextBtn, newCurrText, page1,
						search1.getPageCount());
				grid1.setNumColumns(listCol);

				if (listCol == 2) {
					newAdapter = new ProductAdapter(this, search1.getProducts(),
							(int) (150 * density), (int) (113 * density),
							listCol);

					grid1.setAdapter(newAdapter);
					grid1.setOnItemClickListener(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							(int) (149
									* getDataCount(search1.getProducts().size(),
											2) * density));

					params.setMargins(5, 0, 5, 0);
					grid1.setLayoutParams(params);
				} else {
					newAdapter = new ProductAdapter(this, search1.getProducts(),
							(int) (100 * density), (int) (76 * density), listCol);

					grid1.setAdapter(newAdapter);
					grid1.setOnItemClickListener(this);
					LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, (int) (112 * getDataCount(
									search1.getProducts().size(), 3) * density));
					params.setMargins(5, 0, 5, 0);
					grid1.setLayoutParams(params);
				}

				// Restarts the image chain at the first product of the page just shown, using the
				// start code initPro passed in.
				newIndex = 0;
				if (mHandler != null) {
					mHandler.obtainMessage(where, search1).sendToTarget();
				}
			}

			break;
		case 2:
			if (search2.getProducts() != null
					&& search2.getProducts().size() > 0) {
				// The hot result is the only source of the column count; the other tabs reuse this
				// value later.
				listCol = search2.getListCol();
				showPage(search2.getTotalNo(), hotCurrText,
						search2.getPageCount(), page2, scroll2);
				setButtonGone(hotPrevBtn, hotNextBtn, hotCurrText, page2,
						search2.getPageCount());

				grid2.setNumColumns(listCol);
				if (listCol == 2) {
					hotAdapter = new ProductAdapter(this, search2.getProducts(),
							(int) (150 * density), (int) (113 * density),
							listCol);

					grid2.setAdapter(hotAdapter);
					grid2.setOnItemClickListener(this);
					LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, (int) (149 * getDataCount(
									search2.getProducts().size(), 2) * density));
					params.setMargins(5, 0, 5, 0);
					grid2.setLayoutParams(params);
				} else {
					hotAdapter = new ProductAdapter(this, search2.getProducts(),
							(int) (100 * density), (int) (76 * density), listCol);

					grid2.setAdapter(hotAdapter);
					grid2.setOnItemClickListener(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, (int) (112 * getDataCount(
									search2.getProducts().size(), 3) * density));
					params.setMargins(5, 0, 5, 0);
					grid2.setLayoutParams(params);
				}

				hotIndex = 0;
				if (mHandler != null) {
					mHandler.obtainMessage(where, search2).sendToTarget();
				}
			}

			break;
		case 3:
			if (search3.getProducts() != null
					&& search3.getProducts().size() > 0) {
				showPage(search3.getTotalNo(), priceCurrText,
						search3.getPageCount(), page3, scroll3);
				setButtonGone(pricePrevBtn, priceNextBtn, priceCurrText, page3,
						search3.getPageCount());
				grid3.setNumColumns(listCol);
				if (listCol == 2) {
					priceAdapter = new ProductAdapter(this,
							search3.getProducts(), (int) (150 * density),
							(int) (113 * density), listCol);

					grid3.setAdapter(priceAdapter);
					grid3.setOnItemClickListener(this);
					LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, (int) (149 * getDataCount(
									search3.getProducts().size(), 2) * density));
					params.setMargins(5, 0, 5, 0);
					grid3.setLayoutParams(params);
				} else {
					priceAdapter = new ProductAdapter(this,
							search3.getProducts(), (int) (100 * density),
							(int) (76 * density), listCol);

					grid3.setAdapter(priceAdapter);
					grid3.setOnItemClickListener(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, (int) (112 * getDataCount(
									search3.getProducts().size(), 3) * density));
					params.setMargins(5, 0, 5, 0);
					grid3.setLayoutParams(params);
				}

				priceIndex = 0;
				if (mHandler != null) {
					mHandler.obtainMessage(where, search3).sendToTarget();
				}
			}

			break;
		}

	}

	/**
	 * A brandId extra is read after searchcontent, so when both are present the brand wins: id
	 * becomes "s3:" plus the brand id and the title uses brandName.
	 */
	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("searchcontent")) {
			id = bundle.getString("searchcontent");
			cateName = id;
		}
		if (bundle != null && bundle.containsKey("brandId")) {
			String brandId = bundle.getString("brandId");
			id = "s3" + ":" + brandId;
			cateName = bundle.getString("brandName");
		}
		chooseBtn = (TextView) findViewById(R.id.productchoose_choose_btn);
		chooseBtn.setOnClickListener(this);
		leftTabText = (TextView) findViewById(R.id.productchoose_lefttab_text);
		leftTabText.setOnClickListener(this);
		centerTabText = (TextView) findViewById(R.id.productchoose_centertab_text);
		centerTabText.setOnClickListener(this);
		rightTabLayout = (FrameLayout) findViewById(R.id.productchoose_righttab_layout);
		rightTabLayout.setOnClickListener(this);
		rightTabText = (TextView) findViewById(R.id.productchoose_righttab_text);
		rightTabImage = (ImageView) findViewById(R.id.productchoose_righttab_image);

		grid1 = (GridView) findViewById(R.id.grid1);
		grid2 = (GridView) findViewById(R.id.grid2);
		grid3 = (GridView) findViewById(R.id.grid3);
		scroll1 = (ScrollView) findViewById(R.id.pro_scroll1);
		scroll2 = (ScrollView) findViewById(R.id.pro_scroll2);
		scroll3 = (ScrollView) findViewById(R.id.pro_scroll3);
		newPrevBtn = (Button) findViewById(R.id.productchoose_new_prev_btn);
		newPrevBtn.setOnClickListener(this);
		newCurrText = (TextView) findViewById(R.id.productchoose_new_curr_text);
		newNextBtn = (Button) findViewById(R.id.productchoose_new_next_btn);
		newNextBtn.setOnClickListener(this);
		hotPrevBtn = (Button) findViewById(R.id.productchoose_hot_prev_btn);
		hotPrevBtn.setOnClickListener(this);
		hotCurrText = (TextView) findViewById(R.id.productchoose_hot_curr_text);
		hotNextBtn = (Button) findViewById(R.id.productchoose_hot_next_btn);
		hotNextBtn.setOnClickListener(this);
		pricePrevBtn = (Button) findViewById(R.id.productchoose_price_prev_btn);
		pricePrevBtn.setOnClickListener(this);
		priceCurrText = (TextView) findViewById(R.id.productchoose_price_curr_text);
		priceNextBtn = (Button) findViewById(R.id.productchoose_price_next_btn);
		priceNextBtn.setOnClickListener(this);
		tabLay = (LinearLayout) findViewById(R.id.productchoose_tab_layout);

		// Highlights the hot tab to match which's initial 2, then loads it.
		setButton(2);
	
		requestData(which);
	}

	/**
	 * Hides every scroll view first; the chosen tab's view appears only once showPage runs on a
	 * good result. For tab 3, each call flips lowOrhigh: the first click shows price_up and leaves
	 * it false, the next shows price_down and sets it true. Calling it more than once per request
	 * would change the order sent.
	 */
	private void setButton(int which) {
		switch (which) {
		case 1:
			setScroll();

			tabLay.setBackgroundResource(R.drawable.left_tab);

			leftTabText.setBackgroundColor(android.R.color.transparent);
			leftTabText.setTextColor(getResources().getColor(R.color.list_text_color));

			rightTabLayout.setBackgroundColor(getResources().getColor(R.color.list_children_text_color));
			rightTabImage.setVisibility(View.GONE);
			rightTabText.setTextColor(getResources().getColor(R.color.white));

			centerTabText.setBackgroundColor(getResources().getColor(R.color.list_children_text_color));
			centerTabText.setTextColor(getResources().getColor(R.color.white));

			break;
		case 2:
			setScroll();

			tabLay.setBackgroundResource(R.drawable.center_tab);

			leftTabText.setBackgroundColor(getResources().getColor(R.color.list_children_text_color));
			leftTabText.setTextColor(getResources().getColor(R.color.white));

			rightTabLayout.setBackgroundColor(getResources().getColor(R.color.list_children_text_color));
			rightTabImage.setVisibility(View.GONE);
			rightTabText.setTextColor(getResources().getColor(R.color.white));

			centerTabText.setBackgroundColor(android.R.color.transparent);
			centerTabText.setTextColor(getResources().getColor(R.color.list_text_color));

			break;
		case 3:
			setScroll();

			tabLay.setBackgroundResource(R.drawable.right_tab);

			leftTabText.setBackgroundColor(getResources().getColor(R.color.list_children_text_color));
			leftTabText.setTextColor(getResources().getColor(R.color.white));

			centerTabText.setBackgroundColor(getResources().getColor(R.color.list_children_text_color));
			centerTabText.setTextColor(getResources().getColor(R.color.white));

			rightTabLayout.setBackgroundColor(android.R.color.transparent);
			rightTabText.setTextColor(getResources().getColor(R.color.list_text_color));

			rightTabImage.setVisibility(View.VISIBLE);
			if (lowOrhigh) {
				rightTabImage
						.setBackgroundResource(R.drawable.price_up);
				lowOrhigh = false;
			} else {

				rightTabImage
						.setBackgroundResource(R.drawable.price_down);
				lowOrhigh = true;
			}

			break;
		}

	}

	private void setScroll() {
		scroll1.setVisibility(View.GONE);
		scroll2.setVisibility(View.GONE);
		scroll3.setVisibility(View.GONE);
	}

	/**
	 * Rounds the division up. For example, 7 products in 3 columns give 3 rows, 6 give 2, and 0
	 * give 0.
	 */
	private int getDataCount(int size, int numColumns) {
		int count = 0;
		if (size % numColumns != 0) {

			count = size / numColumns + 1;
		} else {

			count = size / numColumns;
		}
		return count;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the filter ids held by ChooseActivity before the normal key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.clearChooseId();
			
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		HashMap<String, String> map = new HashMap<String, String>();

		// position indexes the product list of the tab on show, which is the only grid visible.
		// The product's id opens the detail screen.
		if (which == 1) {
			map.put("pid", search1.getProducts().get(position).getId());
		} else if (which == 2) {
			map.put("pid", search2.getProducts().get(position).getId());

		} else if (which == 3) {
			map.put("pid", search3.getProducts().get(position).getId());
		}

		Utils.startActivityWithParams(this, 0, map,
				ProductDetailActivity.class, false);

	}
}
