/*
 * Shows the user's delivery addresses in a list and hands the tapped address back to the calling
 * activity. getData runs the address request in a background ProgressableTask. The task stores the
 * result in the shared fields message and addressData, then posts what 0 to the handler. On the UI
 * thread, the handler either fills the list, shows an empty-state prompt to add an address, or
 * shows an error dialog. initView must run before getData, because the handler and setList use the
 * views it looks up.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.PayAddressAdapter;
import com.telnotor.entity.Address;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.List;

/**
 * 收货地址
 */
public class PayAddressActivity extends MenuActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * 全局变量：ProgressableTask
	 */
	private ProgressableTask mProgressableTask;
	/**
	 * 全局变量：接口消息
	 */
	private TelnotorMessage message;
	/**
	 * 全局变量：地址内容视图
	 */
	private View view;
	/**
	 * 全局变量：空数据视图
	 */
	private View nullView;
	/**
	 * 全局变量：收货地址列表
	 */
	private ListView addressList;
	/**
	 * 全局变量：新增地址按钮
	 */
	private Button addBtn;
	/**
	 * 全局变量：空文本框
	 */
	private TextView nullText;
	/**
	 * 全局变量：地址列表
	 */
	private List<Address> addressData;
	/**
	 * 全局变量：处理地址加载结果
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A zero code with a non-empty list fills the list. A zero code with a null or
				// empty list shows the add-address prompt and hides the address view. Any other
				// code shows the message's text in a dialog.
				if (message.getMessageCode().getMessageCode() == 0
						&& addressData != null && addressData.size() > 0) {
					setList();
				} else {
					if (message.getMessageCode().getMessageCode() == 0) {
						Utils.setNull(PayAddressActivity.this, "暂无地址本", "添加新地址",
								EditAddressActivity.class, null, 0);
						view.setVisibility(View.GONE);
					} else {
						Utils.showDialog(PayAddressActivity.this,
								message.getMessageCode().getMessage());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.address_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.setTitle(this, R.string.payuser_address_str);
		setPressView(3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == addBtn) {
			// onActivityResult ignores the request code, so any child activity that returns
			// RESULT_OK reloads the list.
			startActivityForResult(new Intent(this, EditAddressActivity.class),
					0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			getData();
		}
	}

	private void initView() {
		view = findViewById(R.id.address_view);
		nullView = findViewById(R.id.null_message);
		addressList = (ListView) findViewById(R.id.address_list);
		addressList.setOnItemClickListener(this);
		// The local view hides the field of the same name. The footer takes the position after the
		// last address.
		View view = getLayoutInflater().inflate(R.layout.address_list_footer,
				null);
		addressList.addFooterView(view);
		addBtn = (Button) findViewById(R.id.address_add_btn);
		addBtn.setOnClickListener(this);
		nullText = (TextView) findViewById(R.id.address_null_text);
	}

	/**
	 * 方法名称：getData</br> 方法描述：获取数据</br>
	 */
	private void getData() {
		ProgressableRunnable runnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask progressTask)
					throws IOException, Exception {
				// The message is created on the first load and reused by later ones, and the
				// handler reads it after the post.
				if (message == null) {
					message = new TelnotorMessage(PayAddressActivity.this);
				}
				// addressData is replaced on the background thread before the post, so the handler
				// sees the new list.
				addressData = message.getAddress();
				// A cancelled load posts no result, so it never updates the screen; later loads
				// still do.
				if (!progressTask.isCancelled()) {
					handler.sendEmptyMessage(0);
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

	private void setList() {
		// Each call builds a new adapter over the current addressData.
		if (addressData.size() > 0) {
			nullView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
			PayAddressAdapter adapter = new PayAddressAdapter(this, addressData);
			addressList.setAdapter(adapter);
			nullText.setVisibility(View.GONE);
			addressList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row below the addresses holds no address.
		if (position >= addressData.size()) {
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// For example, with three addresses, positions 0 to 2 reach this line and position 3 (the
		// footer) returned above. The Address goes back to the caller under the key "address".
		bundle.putSerializable("address", addressData.get(position));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
