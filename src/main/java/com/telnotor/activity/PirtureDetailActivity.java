/*
 * Loads the picture list for the product in the "pid" extra and shows it in a vertical ListView,
 * fetching each picture's bitmap only when needed. getData runs getPirDetail in a ProgressableTask
 * and posts message 0. The handler then checks the result code and, for a non-empty list, builds
 * the adapter and fetches row 0. The scroll listener keeps pos on a row near the bottom of the
 * visible range, and when scrolling stops on a row with no bitmap it posts message 1 to fetch it.
 * Each fetch posts message 2 with its row, which redraws the list.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telnotor.adapter.GalleryAdapter;
import com.telnotor.entity.TelnotorPicture;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.List;

public class PirtureDetailActivity extends Activity {

	private ListView contrastList;

	private GalleryAdapter adapter;

	private List<TelnotorPicture> lp;

	/**
	 * Row to fetch when scrolling stops; onScroll rewrites it, always within 0 to size-1.
	 */
	private int pos = 0;

	private TelnotorMessage message;

	private ProgressableTask mRequestTask;

	private String pid;

	private float density;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pirture_detail_activity);

		density = Utils.getDensity(this);

		initView();
		
		getData();
	}

	private void initView() {
		contrastList = (ListView) findViewById(R.id.productdetail_contrast_list1);

		Bundle b = getIntent().getExtras();
		// pid is the product id later passed to getPirDetail.
		pid = b.getString("pid");
	}

	private void getData() {
		ProgressableRunnable mProgressableRunnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) {
				message = new TelnotorMessage(PirtureDetailActivity.this);
				lp = message.getPirDetail(pid);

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

		mRequestTask = new ProgressableTask(this, mProgressableRunnable,
				R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}

	private void setAdapter() {
		// Cells are 320 by 195 density-independent pixels.
		adapter = new GalleryAdapter(0, PirtureDetailActivity.this, lp,
				(int) (320 * density), (int) (195 * density));

		contrastList.setAdapter(adapter);
		contrastList.setOnScrollListener(listener);

		// Row 0 is fetched at once rather than waiting for a scroll to stop.
		requestPicture(0);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Code 0 is the success path; any other code shows the server's message in a
				// dialog. An empty or null list shows nothing.
				if (message.getMessageCode().getMessageCode() == 0) {
					if (lp != null && lp.size() != 0) {
						setAdapter();
					}
				} else {
					Utils.showDialog(PirtureDetailActivity.this,
							message.getMessageCode().getMessage());
				}
				break;
			case 1:
				requestPicture(pos);
				break;
			case 2:
				updatePir(msg.arg1);
				break;
			default:
				break;
			}
		}
	};

	private void updatePir(int loaded) {
		adapter.notifyDataSetChanged();

		// The scroll target is capped at size-1, and when the list reaches its bottom it usually
		// settles on size-2. For example, with 5 rows, first 2 and 3 visible gives pos 3. So after
		// that row loads, the last row is fetched too; the last row's own load fetches nothing.
		if (pos == lp.size() - 2 && loaded == pos) {
			requestPicture(lp.size() - 1);
		}
	}

	private AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fetching only when scrolling comes to rest means one request per stop, not one per
			// scroll event.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (pos < lp.size()) {
					// Rows that already hold a bitmap are skipped.
					if (lp.get(pos).getImg() == null) {
						mHandler.sendEmptyMessage(1);
					}
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Picks the second-to-last visible row. For example, with rows 4 to 6 visible, first
			// is 4 and count is 3, giving pos 5. With one row visible at the top the result is -1,
			// which clamps to 0.
			pos = firstVisibleItem + visibleItemCount - 2;
			if (pos < 0)
				pos = 0;
			else if (pos > lp.size() - 1)
				pos = lp.size() - 1;
		}
	};

	private void requestPicture(final int position) {
		ProgressableRunnable mProgressableRunnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				TelnotorPicture p = lp.get(position);
				String pictureURL = p.getUrl();

				Bitmap picture = TelnotorImage.getImage(pictureURL);
				if (picture != null) {
					p.setImg(picture);
				}

				if (mHandler != null) {
					// Message 2 redraws the list so the new bitmap shows; it carries the row.
					mHandler.obtainMessage(2, position, 0).sendToTarget();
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

	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null)
			mHandler = null;
	}
}
