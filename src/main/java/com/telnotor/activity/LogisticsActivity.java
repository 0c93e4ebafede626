/*
 * Shows the shipment transfers passed in the "transfer" extra as a list. The extra is read inside
 * a ProgressableTask, and mHandler then builds the adapter. If the extra is missing or holds no
 * elements, a dialog says there is nothing to show and closes the screen once confirmed.
 * Cancelling drops the handler, so no result reaches the screen.
 */
package com.telnotor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.telnotor.adapter.LogisticsAdapter;
import com.telnotor.entity.Transfer;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.List;

public class LogisticsActivity extends MenuActivity {

	private List<Transfer> transfers;
	private ListView logisticsList;
	private ProgressableTask mProgressableTask;
	private ToastUtils toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.logistics_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void initView() {
		Utils.setTitle(this, R.string.logistics_str);
		logisticsList = (ListView) findViewById(R.id.logistics_list);
	}

	private void getData() {
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null && bundle.containsKey("transfer")) {
					// The extra must hold a serializable List<Transfer>; the cast is unchecked, so
					// any other list type fails only when its elements are used.
					transfers = (List<Transfer>) bundle.getSerializable("transfer");
				}
				// onCancel sets mHandler to null, so a cancelled load skips the message instead of
				// filling the list.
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
		mProgressableTask = new ProgressableTask(this, runnable,
				R.string.app_name, R.string.connection_message, -1);
		mProgressableTask.start();
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				
				// Null and empty lists both take the dialog branch. For example, a zero-element
				// list shows logistics_null_str rather than an empty ListView.
				if(transfers != null && transfers.size() > 0){
					setList();
				}else {
					if(toast == null){
						toast = new ToastUtils(LogisticsActivity.this);
					}
					toast.showMessageDialog(R.string.hint_message, R.string.logistics_null_str, R.string.submit_message, new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							toast.closeDialog();
							// Confirming closes the dialog and the whole screen, since there is
							// nothing to display.
							finish();
						}
					});
				}
				
				break;

			default:
				break;
			}
		}

	};

	private void setList() {
		LogisticsAdapter adapter = new LogisticsAdapter(this, transfers);
		logisticsList.setAdapter(adapter);
	}
}
