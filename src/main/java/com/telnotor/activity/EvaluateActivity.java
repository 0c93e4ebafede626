/*
 * Shows one page of evaluations for the product whose id arrives as "pid" in the intent extras,
 * together with good, middle and bad percentages drawn as bars. Each load runs on a
 * ProgressableTask that builds request data from pid and page, stores the parsed Evaluates in es
 * and posts message 0. The handler fills the views only when the message code is 0 and otherwise
 * shows the message text. The previous and next buttons share the page field: they change it
 * before reloading and set each other's clickable state from page 1 and the total page count in
 * es.
 */
package com.telnotor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.EvaluateAdapter;
import com.telnotor.entity.Evaluates;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

public class EvaluateActivity extends MenuActivity {

	private ListView evaluateList;

	private EvaluateAdapter mEvaluateAdapter;

	private Evaluates es;

	private Button next, previous;

	private TextView curpage;

	private TextView goodTitle, joinNum;

	private ImageView proGood, proMiddle, proBad;

	private TextView goodEvaluate, middleEvaluate, badEvaluate;

	/**
	 * One-based page index, sent with every request.
	 */
	private int page = 1;

	private String pid;

	/**
	 * Screen density factor that turns the bar sizes in setEvaluatePercent into pixels.
	 */
	private float density;

	private ProgressableTask mRequestTask;

	private TelnotorMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.evaluate_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	private void getData() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) {
				// A new TelnotorMessage is made for each load, and the handler reads the code of
				// the latest one.
				message = new TelnotorMessage(EvaluateActivity.this);
				// Request data is built from pid and the current page as a string; for example,
				// page 2 is sent as "2".
				String data = Utils.getCMSidInChooce(pid, String.valueOf(page));
				es = message.getEvaluates(data);
				if (!progressTask.isCancelled()) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
				// mHandler stays, so the next page that is asked for is still shown; run drops
				// only this request's result.
			}
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == next) {
			// Paging state is updated before the request. Next is disabled once page equals the
			// total page count reported in es; es is null after a failed load.
			page++;
			getData();
			// Any forward step re-enables previous. With a total of 3 pages, next from page 2
			// makes page 3, which equals the total, so next is greyed.
			previous.setClickable(true);
			previous.setTextColor(Color.BLACK);
			if (es != null && page == es.getPage()) {
				next.setClickable(false);
				next.setTextColor(Color.GRAY);
			}
		} else if (v == previous) {
			page--;
			getData();
			next.setClickable(true);
			next.setTextColor(Color.BLACK);
			// Going back re-enables next, and landing on page 1 greys previous.
			if (page == 1) {
				previous.setClickable(false);
				previous.setTextColor(Color.GRAY);
			}
		}
	}

	private void initView() {
		density = Utils.getDensity(this);
		// The launching intent must carry extras; pid is read once here and reused for every page.
		pid = getIntent().getExtras().getString("pid");
		Utils.setTitle(this, getResources().getStringArray(R.array.product_detail_arrays)[1]);
		evaluateList = (ListView) findViewById(R.id.evaluate_list);
		View view = getLayoutInflater().inflate(R.layout.evaluate_list_footer, null);
		evaluateList.addFooterView(view);
		curpage = (TextView) findViewById(R.id.cur_now_page);
		previous = (Button) findViewById(R.id.evaluate_previous);
		previous.setOnClickListener(this);
		next = (Button) findViewById(R.id.evaluate_next);
		next.setOnClickListener(this);
		goodTitle = (TextView) findViewById(R.id.good_title);
		joinNum = (TextView) findViewById(R.id.join_num);
		proGood = (ImageView) findViewById(R.id.progressbar_good);
		proMiddle = (ImageView) findViewById(R.id.progressbar_middle);
		proBad = (ImageView) findViewById(R.id.progressbar_bad);
		goodEvaluate = (TextView) findViewById(R.id.good_evaluate);
		middleEvaluate = (TextView) findViewById(R.id.middle_evaluate);
		badEvaluate = (TextView) findViewById(R.id.bad_evaluate);
		// Loading starts on page 1, so previous starts greyed; next stays active until setAdapter
		// learns the total.
		previous.setClickable(false);
		previous.setTextColor(Color.GRAY);
		next.setTextColor(Color.BLACK);
	}

	/**
	 * Called only after a load whose code is 0, so es holds the latest result.
	 */
	private void setAdapter() {
		goodTitle.setText(es.getGood());
		joinNum.setText(es.getCount() + "人参与评价");
		mEvaluateAdapter = new EvaluateAdapter(this, es.getEvaluates());
		evaluateList.setAdapter(mEvaluateAdapter);
		curpage.setVisibility(View.VISIBLE);
		// Shows the position as page over total, for example "2/5".
		curpage.setText(page+"/"+es.getPage());
		setEvaluatePercent(es.getGood(), proGood);
		setEvaluatePercent(es.getMiddle(), proMiddle);
		setEvaluatePercent(es.getBad(), proBad);
		goodEvaluate.setText(es.getGood());
		middleEvaluate.setText(es.getMiddle());
		badEvaluate.setText(es.getBad());
		// With a single page of results there is no later page, so next is disabled.
		if (es.getPage() == 1) {
			next.setClickable(false);
			next.setTextColor(Color.GRAY);
		}
	}

	/**
	 * percentString must hold an integer followed by "%". For example, "45%" at density 2.0 gives
	 * a width of 120*2.0*45/100 = 108 px and a height of 24 px. Values over 100 are capped at the
	 * full 240 px. A value of 0 leaves the bar's size and visibility unchanged.
	 */
	private void setEvaluatePercent(String percentString, ImageView percentView) {
		int index = percentString.indexOf("%");
		int percentInteger = Integer.parseInt(percentString.substring(0, index));
		if (percentInteger != 0) {
			int percent = (int) (120 * density * percentInteger / 100);
			if (percent > (int) (120 * density)) {
				percent = (int) (120 * density);
			}
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(percent, (int) (12 * density));
			percentView.setLayoutParams(param);
			percentView.setVisibility(View.VISIBLE);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Code 0 marks a successful response.
				if (message.getMessageCode().getMessageCode() == 0) {
					setAdapter();
				} else {
					Utils.showDialog(EvaluateActivity.this, message.getMessageCode().getMessage());
				}
				break;
			}
		}
	};
}
