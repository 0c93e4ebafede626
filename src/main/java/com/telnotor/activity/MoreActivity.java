/*
 * Shows a screen of four content sections fetched from the server, and opens each entry's target
 * when it is tapped. getData runs the fetch on a ProgressableTask, and mHandler then fills the
 * section titles, one list and three grids in setdata on the main thread. Each grid then loads its
 * entry pictures one at a time, with handler messages alternating between a fetch task and a grid
 * redraw. A separate version check reuses the same handler and the shared message object, whose
 * getMessageCode() holds the status of the last request.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnotor.adapter.MoreImageAdapter;
import com.telnotor.adapter.MoreNowAdapter;
import com.telnotor.entity.TelnotorCMS;
import com.telnotor.entity.Mymores;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.HashMap;

public class MoreActivity extends MenuActivity implements
		AdapterView.OnItemClickListener {

	private TextView outdeply;
	private GridView outdeplyList;
	private TextView outpro;
	private GridView outproList;
	private TextView outother;
	private GridView outotherList;
	private TextView outnow;
	private ListView outnowList;
	private TextView morecheck;
	
	private MoreNowAdapter mAdapter;
	private Mymores mores;
	private TelnotorMessage message;
	private ProgressableTask mRequestTask;
    private ToastUtils toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate already runs with
		// this content view in place.
		setContentView(R.layout.more_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}
	
	private void getData(){
		ProgressableRunnable runnable = new ProgressableRunnable(){

			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception  {
				if( message == null){
					message = new TelnotorMessage(MoreActivity.this);
				}
				// Runs on the task's thread and only stores the result in mores; the views are
				// updated later on the main thread, when mHandler handles message 1.
				mores = message.getMymores();
				if( !progressTask.isCancelled()){
					mHandler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onCancel() {
				// A cancelled load drops only its own result; the handler stays, so later results
				// from any task are still delivered.
			}
			
		};
		// mRequestTask holds only the most recently started task, because every request method
		// overwrites this field.
		mRequestTask = new ProgressableTask(this,runnable,R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start(); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Utils.setTitle(this, R.string.more_str);
		setPressView(5);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if( v == morecheck){
			checkVersion();
		}
	}
	
	private void initView(){
		morecheck = (TextView) findViewById(R.id.more_check);
		morecheck.setClickable(true);
		morecheck.setFocusable(true);
		morecheck.setFocusableInTouchMode(true);
		morecheck.requestFocus();
		morecheck.setOnClickListener(this);
		
		
		outdeply = (TextView) findViewById(R.id.our_deply);
		outdeplyList = (GridView) findViewById(R.id.our_deply_list);
		outpro = (TextView) findViewById(R.id.our_pro);
		outproList = (GridView) findViewById(R.id.our_pro_list);
		outother = (TextView) findViewById(R.id.our_other);
		outotherList = (GridView) findViewById(R.id.our_other_list);
		outnow = (TextView) findViewById(R.id.our_now);
		outnowList = (ListView) findViewById(R.id.our_now_list);
	}
	
	private void call(){
		String number = "4000000000";
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user.
		Intent phone = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + number));
		phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(phone);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A click comes from a view only after setdata has registered this listener, so mores is
		// loaded by then, and position indexes the same cms list that the view's adapter was built
		// from.
		if( parent == outdeplyList){
			final TelnotorCMS cms = mores.getOurdeply().getCms().get(position);
			startNextActivity(cms);
		}else if( parent == outproList){
			final TelnotorCMS cms = mores.getOurPro().getCms().get(position);
			startNextActivity(cms);
		}else if( parent == outotherList){
			final TelnotorCMS cms = mores.getOurOther().getCms().get(position);
			startNextActivity(cms);
		}else if( parent == outnowList){
			final TelnotorCMS cms = mores.getOurNow().getCms().get(position);
			startNextActivity(cms);
		}
		
	}

	public void startNextActivity(TelnotorCMS cms){
		String cate = cms.getCate();
		// cate must be a decimal string, or parseInt throws NumberFormatException; a number
		// outside 1 to 8 matches no case, and the tap does nothing.
		int cateId = Integer.parseInt(cate);
		switch(cateId){
		case 1:
			Utils.startActivity(this, AboutActivity.class, false);
			break;
		case 2:
			Utils.startActivity(this, WarrantyActivity.class, false);
			break;
		case 3:
			call();
			break;
		case 4:
			Utils.startActivity(this, BrowseActivity.class, false);
			break;
		case 5: // 进入资讯
			HashMap<String,String> map = new HashMap<String,String>();
			// The entry's data string is passed to NoticeDetailActivity under the key "data".
			map.put("data", cms.getData());
			Utils.startActivityWithParams(this, 0, map, NoticeDetailActivity.class, false);
			break;
		case 6:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Here the same data string goes to SinaWeiboActivity as the "url" extra.
			bundle.putString("url", cms.getData());
			intent.putExtras(bundle);
			intent.setClass(MoreActivity.this, SinaWeiboActivity.class);
			startActivity(intent);
			break;
		case 7:
			// The entry's data is opened as a URI by whichever app handles ACTION_VIEW for it.
			Uri uri = Uri.parse(cms.getData());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case 8:
			Utils.startActivity(this, FeedbackActivity.class, false);
			break;
		}
	}
	public void checkVersion(){
		ProgressableRunnable runnable = new ProgressableRunnable(){

			@Override
			public void run(ProgressableTask task) {
				if( message == null){
					message = new TelnotorMessage(MoreActivity.this);
				}
				// checkversion stores its result in message, and the handler reads it there after
				// message 0 arrives.
				message.checkversion();
				if( !task.isCancelled() ){
					mHandler.sendEmptyMessage(0);
				} 
			}

			@Override
			public void onCancel() {
			}
			
		};
		mRequestTask = new ProgressableTask(this,runnable,R.string.app_name,R.string.connection_message,-1);
		mRequestTask.start();
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// Result of checkVersion: code 0 with a non-empty URL info offers an update, code 0
			// with an empty or null URL shows the up-to-date toast, and any other code shows the
			// server's message in a dialog.
			case 0:
				if( message.getMessageCode().getMessageCode() == 0
						&& message.getMessageCode().getUrlInfo() != null
						&& !message.getMessageCode().getUrlInfo().equals("")){
					notForseUpdate();
				}else{
					if( message.getMessageCode().getMessageCode() == 0){
						if( toast == null){
							toast = new ToastUtils(MoreActivity.this);
						}
						toast.showToast(MoreActivity.this, "当前版本已是最新版本");
					}else{
						Utils.showDialog(MoreActivity.this, message.getMessageCode().getMessage());
					}
				}
				break;
			case 1:
				// Result of getData: the sections are built only on code 0.
				if( message.getMessageCode().getMessageCode() == 0){
					setdata();
				}else{
					Utils.showDialog(MoreActivity.this, message.getMessageCode().getMessage());
				}
				break;
			// Even codes 2, 4 and 6 start a picture fetch for the deply, pro and other grids; the
			// odd code after each one redraws that grid.
			case 2:
				requestDPir();
				break;
			case 3:
				updateDPir();
				break;
			case 4:
				requestPPir();
				break;
			case 5:
				updatePPir();
				break;
			case 6:
				requestOPir();
				break;
			case 7:
				updateOPir();
				break;
			}
		}
		
	};
	
	/**
	 * Each index is the position of the entry whose picture its grid's chain is fetching now.
	 */
	private int dIndex = 0;
	private int pIndex = 0;
	private int oIndex = 0;
	private MoreImageAdapter dAdapter;
	private MoreImageAdapter pAdapter;
	private MoreImageAdapter oAdapter;
	
	private void updateDPir(){
		dAdapter.notifyDataSetChanged();
		// The index advances only while it is below the last position, so every entry is fetched
		// once. With 3 entries, pictures 0, 1 and 2 are fetched, and at dIndex 2 the test 2 < 2
		// fails and the chain stops.
		if( dIndex < mores.getOurdeply().getCms().size() - 1){
			dIndex ++;
			mHandler.sendEmptyMessage(2);
		}
	}
	
	private void updatePPir(){
		pAdapter.notifyDataSetChanged();
		if( pIndex < mores.getOurPro().getCms().size() - 1){
			pIndex ++;
			mHandler.sendEmptyMessage(4);
		}
	}

	private void updateOPir(){
		oAdapter.notifyDataSetChanged();

		if( oIndex < mores.getOurOther().getCms().size() - 1){
			oIndex ++;
			mHandler.sendEmptyMessage(6);
		}
	}
	
	private void requestDPir(){
		ProgressableRunnable runnable = new ProgressableRunnable(){

			@Override
			public void run(ProgressableTask task) {
				TelnotorCMS category = mores.getOurdeply().getCms().get(dIndex);
				String pictureUrl = category.getImg();
				// If getImage returns null, the entry keeps no picture, but message 3 is still
				// sent, so the chain goes on to the next entry.
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if( picture != null){
					category.setPirture(picture);
				}
				// onCancel clears mHandler, so after a cancel this send is skipped, and this
				// grid's chain ends here.
				if( mHandler != null){
					mHandler.sendEmptyMessage(3);
				}
			}

			@Override
			public void onCancel() {
				if( mHandler != null){
					mHandler = null;
				}
			}
			
		};
		// Unlike the data and version requests, this task passes -1 where the others pass
		// R.string.connection_message.
		mRequestTask = new ProgressableTask(this,runnable,R.string.app_name,-1,-1);
		mRequestTask.start();
	}
	
	
	private void requestPPir(){
		ProgressableRunnable runnable = new ProgressableRunnable(){

			@Override
			public void run(ProgressableTask task) {
				TelnotorCMS category = mores.getOurPro().getCms().get(pIndex);
				String pictureUrl = category.getImg();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if( picture != null){
					category.setPirture(picture);
				}
				if( mHandler != null){
					mHandler.sendEmptyMessage(5);
				}
			}

			@Override
			public void onCancel() {
				if( mHandler != null){
					mHandler = null;
				}
			}
			
		};
		mRequestTask = new ProgressableTask(this,runnable,R.string.app_name,-1,-1);
		mRequestTask.start();

	}
	
	private void requestOPir(){
		ProgressableRunnable runnable = new ProgressableRunnable(){

			@Override
			public void run(ProgressableTask task) {
				TelnotorCMS category = mores.getOurOther().getCms().get(oIndex);
				String pictureUrl = category.getImg();
				Bitmap picture = TelnotorImage.getImage(pictureUrl);
				if( picture != null){
					category.setPirture(picture);
				}
				if( mHandler != null){
					mHandler.sendEmptyMessage(7);
				}
			}

			@Override
			public void onCancel() {
				if( mHandler != null){
					mHandler = null;
				}
			}
			
		};
		mRequestTask = new ProgressableTask(this,runnable,R.string.app_name,-1,-1);
		mRequestTask.start();

	}
	
	private void setdata(){
		outdeply.setText(mores.getOurdeply().getName());
		outpro.setText(mores.getOurPro().getName());
		outother.setText(mores.getOurOther().getName());
		outnow.setText(mores.getOurNow().getName());
		mAdapter = new MoreNowAdapter(this,mores.getOurNow().getCms()); 
		outnowList.setAdapter(mAdapter);
		outnowList.setOnItemClickListener(this);
		// The list gets a fixed height of 33 per entry; for example, 4 entries give 33 * 4 = 132.
		outnowList.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, mores.getOurNow().getCms().size() * 33));
		dAdapter = new MoreImageAdapter(this,mores.getOurdeply().getCms());
		outdeplyList.setAdapter(dAdapter);
		outdeplyList.setOnItemClickListener(this);
		// The three grids load their pictures as separate chains that run side by side, each
		// starting at index 0; a grid with no entries starts none.
		if( mores.getOurdeply().getCms().size() > 0){
			mHandler.sendEmptyMessage(2);
		}

		pAdapter = new MoreImageAdapter(this,mores.getOurPro().getCms());
		outproList.setAdapter(pAdapter);
		outproList.setOnItemClickListener(this);
		if( mores.getOurPro().getCms().size() > 0){
			mHandler.sendEmptyMessage(4);
		}

		oAdapter = new MoreImageAdapter(this,mores.getOurOther().getCms());
		outotherList.setAdapter(oAdapter);
		outotherList.setOnItemClickListener(this);
		if( mores.getOurOther().getCms().size() > 0){
			mHandler.sendEmptyMessage(6);
		}
	}
	
	private void notForseUpdate(){
		if( toast == null){
			toast = new ToastUtils(this);
		}
		// The cancel button gets a null listener. The confirm button closes the dialog and then
		// opens the URL info through update.
		toast.showMessageDoubleBtnDialog(R.string.update, message.getMessageCode().getMessage(),
				R.string.submit_message, R.string.cancel_message, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toast.closeDialog();
						update(message.getMessageCode().getUrlInfo());
					}
				}, null);
	}
	
	private void update(String url){
		// The update link is opened with ACTION_VIEW, so a browser or another app that handles the
		// URL downloads or shows it.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
	}
}
