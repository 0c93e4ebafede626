/*
 * Loads the gift products for the gid passed in the intent, lists them, fetches their pictures one
 * at a time, and adds a chosen gift in a chosen size to the shopping cart. Each network step runs
 * in a ProgressableTask off the main thread and reports back through mHandler with a what code: 0
 * for the gift list, 1 for the add request, 2 to start the next picture, 3 when a picture is done.
 * The gift list, the message object and the picture index are fields shared by the background
 * runnables and the handler.
 */
package com.telnotor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.telnotor.adapter.ShoppingCartGiftAdapter;
import com.telnotor.entity.Product;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ShowSingleDialog;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.util.List;

/**
 * 选择赠品并加入购物车的界面
 */
public class ShoppingGiftActivity extends MenuActivity {
	private AlertDialog.Builder chooseSize;
	private String gid;
	private List<Product> ps;
	/**
	 * Created on a background thread the first time it is needed and then reused, so the handler's
	 * check of its message code for what 0 or 1 reflects the most recent request.
	 */
	private TelnotorMessage message;
	private ListView giftListView;
	private ShoppingCartGiftAdapter adapter;
	/**
	 * Position in ps of the product whose picture is loading; starts at 0 and only grows, one step
	 * per finished picture.
	 */
	private int index = 0;
	private ToastUtils toast;
	/**
	 * Holds only the last started task; each new request overwrites it.
	 */
	private ProgressableTask mRequestTask;
	/**
	 * Result of the last add request, read together with the message code when what 1 arrives.
	 */
	private boolean issuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is in place before MenuActivity's onCreate runs, and initView must come
		// before getData because gid is read there.
		setContentView(R.layout.shopping_gift_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	private void getData() {
		ProgressableRunnable r = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				if (message == null) {
					message = new TelnotorMessage(ShoppingGiftActivity.this);
				}
				ps = message.getShoppingGift(gid);
				// A cancelled load posts no result; later requests still post theirs.
				if (!task.isCancelled()) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		mRequestTask = new ProgressableTask(this, r, R.string.app_name, R.string.app_name, -1);
		mRequestTask.start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// message is non-null here because the runnable created it before posting 0.
				if (message.getMessageCode().getMessageCode() == 0) {
					updateList();
				} else {
					Utils.showDialog(ShoppingGiftActivity.this, message.getMessageCode().getMessage());
				}
				break;
			case 1:
				if (message.getMessageCode().getMessageCode() == 0) {
					// A zero code with issuccess false leaves the screen open and shows nothing.
					if (issuccess) {
						Intent intent = new Intent();
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					Utils.showDialog(ShoppingGiftActivity.this, message.getMessageCode().getMessage());
				}
				break;
			case 2:
				requestPicture();
				break;
			case 3:
				updatePir();
				break;
			default:
				break;
			}
		}
	};

	private void updatePir() {
		adapter.notifyDataSetChanged();
		// For 3 products, pictures load at index 0, 1 and 2; after the third, 2 < 2 fails and no
		// further request is sent.
		if (index < ps.size() - 1) {
			index++;
			mHandler.sendEmptyMessage(2);
		}
	}

	private void requestPicture() {
		ProgressableRunnable r = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				Product p = ps.get(index);
				String pictureURL = p.getImgUrl();
				Bitmap picture = TelnotorImage.getImage(pictureURL);
				// When no image comes back the product keeps its previous picture and the chain
				// still moves on.
				if (picture != null) {
					p.setPirture(picture);
				}
				// onCancel may have cleared mHandler; then no what 3 is sent and the picture chain
				// stops.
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
		mRequestTask = new ProgressableTask(this, r, -1, -1, -1);
		mRequestTask.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setPressView(3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void initView() {
		Utils.setTitle(this, "选择");
		giftListView = (ListView) findViewById(R.id.shoping_gift_activity_list);
		gid = getIntent().getExtras().getString("gid");
		chooseSize = new AlertDialog.Builder(this);
		if (toast == null) {
			toast = new ToastUtils(ShoppingGiftActivity.this);
		}
	}

	private void updateList() {
		adapter = new ShoppingCartGiftAdapter(this, ShoppingGiftActivity.this, ps);
		giftListView.setAdapter(adapter);
		// Pictures are fetched only after the list is shown, starting from the current index.
		mHandler.sendEmptyMessage(2);
	}

	/**
	 * Joins the size names with "/", so "S-1,M-2" gives "S/M"; four or more names keep only the
	 * first three, so "S-1,M-2,L-3,XL-4" gives "S/M/L更多". An empty size string splits into one
	 * empty name and returns "".
	 */
	public String getSize(Product p) {
		String size = "";
		String[] names = getSizeNames(p);
		if (names.length < 4) {
			for (int i = 0; i < names.length; i++) {
				if (i == names.length - 1) {
					size += names[i];
				} else {
					size += names[i] + "/";
				}
			}
			return size;
		}
		size = names[0] + "/" + names[1] + "/" + names[2] + "更多";
		return size;
	}

	/**
	 * Takes the text before the first "-" of each comma-separated entry, so "XL-7" gives "XL".
	 */
	public String[] getSizeNames(Product p) {
		String size = p.getSize();
		String[] entries = size.split(",");
		String[] names = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			names[i] = entries[i].split("-")[0];
		}
		return names;
	}

	private String[] sizes;
	private String[] sizeids;

	/**
	 * Fills sizes and sizeids as parallel arrays from the same entries, "M-12" giving "M" and
	 * "12"; each entry must contain "-", or reading index 1 throws ArrayIndexOutOfBoundsException.
	 */
	public void setString(Product p) {
		String size = p.getSize();
		String[] entries = size.split(",");
		sizes = new String[entries.length];
		sizeids = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			sizes[i] = entries[i].split("-")[0];
			sizeids[i] = entries[i].split("-")[1];
		}
	}

	/**
	 * 添加商品到购物车
	 */
	public void addshopingcart(final Product p) {
		setString(p);
		// The callback stores the id it receives in sizeid before calling add, because the add
		// runnable reads that field rather than a parameter.
		ShowSingleDialog.showSingDialog(chooseSize, -1, sizes, sizeids, R.color.black, null, new ShowSingleDialog.CallBack() {
			@Override
			public void getString(String id) {
				sizeid = id;
				add(p.getId(), p.getStatus());
			}

		});
		chooseSize.show();
	}

	private String sizeid;

	public void add(final String pid, final String selltype) {
		ProgressableRunnable r = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				if (message == null) {
					message = new TelnotorMessage(ShoppingGiftActivity.this);
				}
				// sizeid is read when the task runs, so it holds the id from the latest dialog
				// choice.
				String data = Utils.buildAddGiftData(pid, sizeid, "1", "", selltype, gid);
				issuccess = message.addGiftToshopping(data);
				if (!task.isCancelled()) {
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		mRequestTask = new ProgressableTask(this, r, R.string.app_name, R.string.app_name, -1);
		mRequestTask.start();
	}
}
