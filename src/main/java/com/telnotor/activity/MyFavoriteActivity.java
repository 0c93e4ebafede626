/*
 * Shows the user's favorite products as a paged list, with each page loaded in a background
 * ProgressableTask and handed to the UI thread through mHandler. getData fetches the page numbered
 * by page into result and posts message 0. The handler then calls setList, which builds the
 * adapter and footer and starts a picture chain: message 1 runs requestPicture, and its message 2
 * runs updatePicture, loading one product image at a time. A long press asks for confirmation,
 * then cancelProduct deletes that favorite on the server, and message 3 removes it from the list.
 * result, page, index, pos and isSuccess are shared between the background runs and the handler.
 */
package com.telnotor.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.MyFavoriteAdapter;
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

/**
 * 收藏的商品
 *
 */
public class MyFavoriteActivity extends MenuActivity implements
		AdapterView.OnItemLongClickListener {
	private ListView productList;
	private TelnotorMessage message;
	private MyFavoriteAdapter adapter;
	private SearchResult result;
	private Button prevBtn, nextBtn;
	private TextView currPageText, nullFavoriteText;
	/**
	 * page is the 1-based page the next load asks for; index is the product whose picture the
	 * chain is fetching now.
	 */
	private int page = 1, index = 0;
	private ProgressableTask mProgressableTask;
	private View footerView;
	private ToastUtils toast;
	private View view;
	private boolean isSuccess;
	/**
	 * pos holds the long-pressed row; delProduct sets it, and both cancelProduct's background run
	 * and message 3 read it later.
	 */
	int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.my_favorite_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.setTitle(this,
				getResources().getStringArray(R.array.myletao_arrays)[1]);
		setPressView(4);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == prevBtn) {
			// Keeps page at 1 or above, so the previous button on page 1 does nothing even if it
			// were enabled.
			if (page > 1) {
				page--;
				getData();
			}
		} else if (v == nextBtn) {
			// result is null after a failed load, which leaves the list and its footer on show.
			if (result != null && page < result.getPageCount()) {
				page++;
				getData();
			}
		}
	}

	private void initView() {
		productList = (ListView) findViewById(R.id.myfavorite_product_list);

		// FooterView
		getFooterView();
		// The footer is added here, before setList sets any adapter, because older Android
		// versions accept addFooterView only before setAdapter.
		productList.addFooterView(footerView);
		productList.setOnItemClickListener(onItemClick);
		productList.setOnItemLongClickListener(this);
		// Kept hidden until a loaded page reports more than one page.
		footerView.setVisibility(View.GONE);

		// null favorite
		nullFavoriteText = (TextView) findViewById(R.id.myfavorite_nullfavorite_text);
		view = findViewById(R.id.favorite_view);
		if (toast == null) {
			toast = new ToastUtils(this);
		}
	}

	// getFooterView
	private void getFooterView() {
		footerView = getLayoutInflater().inflate(R.layout.list_footer_view,
				null);
		prevBtn = (Button) footerView.findViewById(R.id.footer_prev_btn);
		prevBtn.setOnClickListener(this);
		currPageText = (TextView) footerView.findViewById(R.id.footer_curr_text);
		nextBtn = (Button) footerView.findViewById(R.id.footer_next_btn);
		nextBtn.setOnClickListener(this);
	}

	/**
	 * updateFooterView
	 */
	private void updateFooterView() {
		// Shows the page the server returned against the total, for example "2 / 5".
		currPageText.setText(result.getCurrentPage() + " / "
				+ result.getPageCount());
		if (page == 1) {
			prevBtn.setEnabled(false);
			prevBtn.setTextColor(Color.GRAY);
		} else {
			prevBtn.setEnabled(true);
			prevBtn.setTextColor(getResources().getColor(
					R.color.commodity_sort_chooce_blue));
		}
		// On the last page, next is greyed out and disabled, so onClick never asks past pageCount.
		if (page == result.getPageCount()) {
			nextBtn.setEnabled(false);
			nextBtn.setTextColor(Color.GRAY);
		} else {
			nextBtn.setEnabled(true);
			nextBtn.setTextColor(getResources().getColor(
					R.color.commodity_sort_chooce_blue));
		}

	}

	// listener
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// position indexes the products list directly, since the only extra row is the footer
			// after the items. After a failed load result is null and the rows open nothing.
			if (result == null) {
				return;
			}
			Product product = result.getProducts().get(position);
			// A sold-out product only shows a toast; every other product opens
			// ProductDetailActivity with its id as "pid".
			if (product.getStatus().equals("售罄")) {
				ToastUtils toast = new ToastUtils(MyFavoriteActivity.this);
				toast.showToast(MyFavoriteActivity.this, R.string.sell_out_message);
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pid", product.getId());
				Utils.startActivityWithParams(MyFavoriteActivity.this, 0,
						map, ProductDetailActivity.class, false);
			}

		}

	};

	// 请求数据---收藏的商品
	private void getData() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				if (message == null) {
					message = new TelnotorMessage(MyFavoriteActivity.this);
				}
				// Runs on the task's background thread; the UI is touched only after the handler
				// receives message 0.
				SearchResult loaded = message.getFavoriteProduct(page);
				// A cancelled load leaves the shown page and its products as they are; later loads
				// still reach the UI.
				if (!progressTask.isCancelled()) {
					result = loaded;
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				// The page counter goes back to the page on show.
				if (result != null) {
					// Example: page 3 is on show, next sets page to 4, and the user cancels; page
					// returns to 3, so the buttons count from the page actually shown.
					page = result.getCurrentPage();
				}
			}
		};
		mProgressableTask = new ProgressableTask(this, runnable,
				R.string.app_name, R.string.connection_message, -1);
		mProgressableTask.start();

	}

	// setList
	private void setList() {
		// A page with no products hides the list and shows the empty-favorites text instead.
		if (result.getProducts() != null && result.getProducts().size() > 0) {
			productList.setVisibility(View.VISIBLE);
			nullFavoriteText.setVisibility(View.GONE);
			adapter = new MyFavoriteAdapter(this, this,
					result.getProducts());
			productList.setAdapter(adapter);
			if (result.getPageCount() > 1) {
				footerView.setVisibility(View.VISIBLE);
				updateFooterView();
			} else {
				// With a single page, the footer is taken off the list instead of just being
				// hidden.
				productList.removeFooterView(footerView);
				footerView = null;
			}
			if (mHandler != null) {
				// This starts the picture chain at the first product: 1 fetches product[index], 2
				// refreshes the list and advances index, then 1 runs again. Its messages carry
				// this result, so the chain of a replaced page stops at its next step.
				index = 0;
				mHandler.obtainMessage(1, result).sendToTarget();
			}
		} else {
			productList.setVisibility(View.GONE);
			nullFavoriteText.setVisibility(View.VISIBLE);

		}
	}

	// 请求商品图片
	private void requestPicture() {
		// Captures the current result, so this fetch and its message 2 refer to the same page even
		// if result is replaced meanwhile.
		final SearchResult chain = result;
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				// index is read when the task runs; updatePicture advances it only after the
				// previous fetch's message 2 arrives.
				Product product = chain.getProducts().get(index);
				String pictureURL = product.getImgUrl();
				Bitmap picture = TelnotorImage.getImage(pictureURL);
				if (picture != null) {
					product.setPirture(picture);
				}
				if (mHandler != null) {
					mHandler.obtainMessage(2, chain).sendToTarget();
				}
			}

			@Override
			public void onCancel() {
				if (mHandler != null) {
					// Cancelling a picture fetch clears mHandler; every later step of the chain
					// checks it and so stops.
					mHandler = null;
				}
			}
		};
		mProgressableTask = new ProgressableTask(this, runnable, -1, -1, -1);
		mProgressableTask.start();
	}

	// 更新商品图片
	private void updatePicture() {
		adapter.notifyDataSetChanged();
		// Example: with 3 products, index goes 0, 1, 2, and after the refresh for index 2 no
		// further message 1 is sent.
		if (index < result.getProducts().size() - 1) {
			index++;
			if (mHandler != null) {
				mHandler.obtainMessage(1, result).sendToTarget();
			}
		}
	}

	/**
	 * Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 数据
				// Code 0 with products fills the list; code 0 with no products shows the empty
				// placeholder; any other code shows the server's message in a dialog.
				if (message.getMessageCode().getMessageCode() == 0
						&& result != null && result.getProducts() != null
						&& result.getProducts().size() > 0) {
					setList();
				} else if (message.getMessageCode().getMessageCode() == 0) {
					Utils.setNull(MyFavoriteActivity.this, "暂无收藏", null, null, null, 1);
					view.setVisibility(View.GONE);
				} else {
					Utils.showDialog(MyFavoriteActivity.this, message.getMessageCode().getMessage());
				}
				break;
			case 1: // 请求商品图片
				// Drops chain messages for a page that is no longer shown, because those carry an
				// older result.
				if (msg.obj == result) {
					requestPicture();
				}
				break;
			case 2: // 更新商品图片
				if (msg.obj == result) {
					updatePicture();
				}
				break;
			case 3: // 删除商品
				if (isSuccess) {
					// pos is the row index from the long press, which is also the product's index
					// in the adapter's list.
					result.getProducts().remove(pos);

					// Deleting the last favorite switches to the same placeholder as an empty
					// load.
					if (result.getProducts().size() == 0) {
						Utils.setNull(MyFavoriteActivity.this, "暂无收藏", null, null, null, 1);
						view.setVisibility(View.GONE);
					} else {
						adapter.notifyDataSetChanged();
					}
					toast.showToast(MyFavoriteActivity.this, R.string.delete_success_message);
				} else {
					toast.showMessageDialog(R.string.hint_message,  message.getMessageCode().getMessage(),
							R.string.submit_message, null);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		delProduct(position);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	/**
	 * 删除收藏的商品
	 */
	public void delProduct(int position) {
		if (toast == null) {
			toast = new ToastUtils(this);
		}
		// Stored in a field because the dialog's listener and the background delete read it after
		// this method returns.
		pos = position;
		toast.showMessageDoubleBtnDialog(R.string.hint_message, R.string.del_message,
				R.string.submit_message, R.string.cancel_message, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toast.closeDialog();
						cancelProduct(pos);
					}
				}, null);

	}

	/**
	 * 取消收藏
	 */
	private void cancelProduct(int position) {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				if (message == null) {
					message = new TelnotorMessage(MyFavoriteActivity.this);
				}
				// Looks up the product id at pos in result on the background thread, then reports
				// success through isSuccess and message 3.
				isSuccess = message.deleteFavoriteProduct(result.getProducts().get(pos).getId());
				if (!progressTask.isCancelled()) {
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		mProgressableTask = new ProgressableTask(this, runnable,
				R.string.app_name, R.string.connection_message, -1);
		mProgressableTask.start();

	}

}
