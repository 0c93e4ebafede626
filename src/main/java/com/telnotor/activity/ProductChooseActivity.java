/*
 * Shows one category's products in three sorted tabs, each with its own grid, scroll view, page
 * buttons and search result, and loads product pictures one at a time after a page arrives. A tab
 * click or page button runs a background task that fetches a result built from the current filter
 * ids and posts 0, 3 or 6 to mHandler. initPro then checks that the reply still belongs to the
 * current tab, and initHot lays out the grid and starts that tab's image chain. Each image step
 * runs as its own task and replies through mHandler, which advances the tab's index until its last
 * product. The steps share the current tab in which, each tab's page, index and stop flag, and the
 * price direction in lowOrhigh.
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

/**
 * Acts as the click listener for every tab, page and filter button through onClick, after
 * super.onClick, and as the item listener of the three grids.
 */
public class ProductChooseActivity extends MenuActivity implements AdapterView.OnItemClickListener{
	private TextView chooseBtn;
	private TextView leftTabText;
	private TextView centerTabText;
	private FrameLayout rightTabLayout;
	private TextView rightTabText;
	private ImageView rightTabImage;
	private GridView grid1;
	private GridView grid2;
	private GridView grid3;
	private ScrollView scroll1;
	private ScrollView scroll2;
	private ScrollView scroll3;
	private Button newPrevBtn;
	private TextView newCurrText;
	private Button newNextBtn;
	private Button hotPrevBtn;
	private TextView hotCurrText;
	private Button hotNextBtn;
	private Button pricePrevBtn;
	private TextView priceCurrText;
	private Button priceNextBtn;			
	private LinearLayout tabLay;
	private TelnotorMessage message;
	/**
	 * Static, so the category data, id and name outlive this instance and are seen by the next
	 * one; initView replaces them only when the extras contain cate.
	 */
	private static String data;
	private static String cate;
	private static String cateName;
	private ToastUtils toast;
	/**
	 * True makes the next price request send 1 as the price argument and its image replies use 8;
	 * false sends 0 and uses 9. setButton(3) flips it before each price fetch, so the first price
	 * tab click sends 0.
	 */
	private boolean lowOrhigh=true;
	/**
	 * One-based page numbers, one per tab, kept when switching tabs.
	 */
	private int page1=1;
	private int page2=1;
	private int page3=1;
	/**
	 * Current tab, 1 to 3; it starts at 2, so the first request in initView loads the center tab.
	 */
	private int which=2;
	private SearchResult search1;
	private SearchResult search2;
	private SearchResult search3;
	private ProductAdapter newAdapter;
	private ProductAdapter hotAdapter;
	private ProductAdapter priceAdapter;
	private ProgressableTask mRequestTask;
	/**
	 * Index of the product whose picture the tab's image chain loads next; set back to 0 for each
	 * new grid.
	 */
	private int newIndex=0;
	private int hotIndex=0;
	private int priceIndex=0;
	/**
	 * A tab's update step runs only while its flag is true. Only hotStop starts true, matching the
	 * initial tab 2, and each tab click clears all three flags in initData before setting its own.
	 */
	private boolean newStop=false;
	private boolean hotStop=true;
	private boolean priceStop=false;
	private float density;
	/**
	 * Column count taken from the tab 2 result; tabs 1 and 3 reuse the last value, which is 3
	 * until a tab 2 result sets it.
	 */
	private int listCol=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.product_list_choose_activity);
		super.onCreate(savedInstanceState);
		initView();
		// density is read after initView starts the first request, but that reply reaches initHot
		// through the main thread's message queue, which handles it only after onCreate returns,
		// so the grid sizes see this value.
		density=Utils.getDensity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// initData clears every stop flag first, so pending image replies of any tab are dropped
		// at their update step while the filter screen is open.
		if(v==chooseBtn){
			initData();
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("data", data);
			Utils.startActivityWithParams(ProductChooseActivity.this, 0, map, ChooseActivity.class, true);
		}else if(v==leftTabText){
			// Each tab click resets all flags and indexes, then enables only the chosen tab's
			// flag, so image replies of the tab being left stop advancing.
			initData();
			newStop=true;
			onwhichClick(1);
		}else if(v==centerTabText){
			initData();
			hotStop=true;
			onwhichClick(2);
		}else if(v==rightTabLayout){
			initData();
			priceStop=true;
			onwhichClick(3);
		}else if(v==newPrevBtn){
			if(page1!=1){
				// The stop flags are left as they are, so the current tab keeps loading. Image steps
				// carry the list they load, so the old page's chain stops once the new page is
				// shown, and initHot starts the new page's chain at index 0.
				newIndex=0;
				page1--;
				requestData(1);
			}
		}else if(v==newNextBtn){
			// The next page exists only while page1 is below the last result's page count; with 5
			// pages, pressing next on page 5 does nothing.
			if(page1<search1.getPageCount()){
				newIndex=0;
				page1++;
				requestData(1);
			}
		}else if(v==hotPrevBtn){
			if(page2!=1){
				hotIndex=0;
				page2--;
				requestData(2);
			}
		}else if(v==hotNextBtn){
			if(page2<search2.getPageCount()){
				hotIndex=0;
				page2++;
				requestData(2);
			}
		}else if(v==pricePrevBtn){
			if(page3!=1){
				priceIndex=0;
				page3--;
				requestData(3);
			}
		}else if(v==priceNextBtn){
			if(page3<search3.getPageCount()){
				priceIndex=0;
				page3++;
				requestData(3);
			}
		}
	}
	/**
	 * Records the tab in which, so initPro accepts only its reply, restyles the tabs and hides all
	 * grids, then fetches the tab's current page. For tab 3 setButton flips lowOrhigh before the
	 * fetch, so the request uses the new direction.
	 */
	private void onwhichClick(int tab){
		which=tab;
		setButton(tab);
		requestData(tab);
	}
	/**
	 * Sets every tab to not loading and back to its first product; callers set the chosen tab's
	 * flag afterwards.
	 */
	private void initData(){
		priceStop=false;
		hotStop=false;
		newStop=false;
		priceIndex=0;
		newIndex=0;
		hotIndex=0;
	}
	/**
	 * The parameter which is captured by the runnable, so a later tab switch does not change which
	 * tab this request fills. message is created on first use and reused by every later request.
	 */
	private void requestData(final int which){
		ProgressableRunnable runnable=new ProgressableRunnable(){
			@Override
			public void run(ProgressableTask progressTask) throws IOException,
					Exception {
				if(message==null){
					message=new TelnotorMessage(ProductChooseActivity.this);
				}
				getStringData(which);
			}
			@Override
			public void onCancel() {
				// mHandler stays, so later requests' results and image steps still reach this
				// screen. getStringData took the handler before its request, so this result is
				// delivered as well.
			}
		};
		// mRequestTask holds only the latest task; each new fetch or image step replaces it.
		mRequestTask=new ProgressableTask(this, runnable, R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}
	private void getStringData(int which){
		// Filter ids come from ChooseActivity's static fields, so the request uses whatever
		// filters were last chosen there.
		String cmsSearchData=Utils.buidCMSSearchData(ChooseActivity.sexid, ChooseActivity.sizeid, ChooseActivity.priceid, ChooseActivity.typeid, ChooseActivity.brandid);
		// Per tab: the tab's page, a type code of 2, 7 or 3, a price flag, and the message 0, 3 or
		// 6 to post when done. Only tab 3 varies the price flag.
		switch (which) {
		case 1:
			sendStringData(1, cmsSearchData, page1, 2, 0, mHandler, 0);
			break;
		case 2:
			sendStringData(2, cmsSearchData, page2, 7, 0, mHandler,3);
			break;
		case 3:
			// lowOrhigh is read here, on the task's side, after setButton has already flipped it
			// for this click.
			if(lowOrhigh){
				sendStringData(3, cmsSearchData, page3, 3, 1, mHandler, 6);
			}else{
				sendStringData(3, cmsSearchData, page3, 3, 0, mHandler, 6);
			}
			break;	
		}
	}
	/**
	 * Stores the fetched page in the tab's field before posting where, so the handler reads the
	 * new result. A null result still posts, and initPro then shows the empty-result dialog.
	 */
	private void sendStringData(int which,String cmsSearchData,int page,int type,int price,Handler handler,int where){
		String searchData=Utils.buildProductData(page, type,price);
		if(which==1){
			search1=(SearchResult)message.getCms(ProductChooseActivity.data, ProductChooseActivity.cate, searchData, cmsSearchData);	
		}else if(which==2){
			search2=(SearchResult)message.getCms(ProductChooseActivity.data, ProductChooseActivity.cate, searchData, cmsSearchData);
			if(search2!=null){
				// Only a tab 2 reply sets the column count; a null result keeps the old value.
				listCol=search2.getListCol();
			}
		}else if(which==3){
			search3=(SearchResult)message.getCms(ProductChooseActivity.data, ProductChooseActivity.cate, searchData, cmsSearchData);
		}
		// handler is mHandler as it was when getStringData ran; if it is null the result is stored
		// but nothing shows it.
		if(handler!=null){
			handler.sendEmptyMessage(where);
		}
	}
	private void initPro(int where){
		// where is 1, 4 or 7 for the tab 1, 2 or 3 that asked. A late reply for a tab the user has
		// left, such as a cancelled request's, is not shown in place of the current tab.
		if(where!=which*3-2){
			return;
		}
		// A grid is built only for a zero message code and a non-empty result of the current tab,
		// the one initHot shows. An empty or missing result shows the dialog below, and any other
		// code shows the server message.
		SearchResult s=which==1?search1:which==2?search2:search3;
		if(message.getMessageCode().getMessageCode()==0&&s!=null&&s.getProducts().size()>0){
			initHot(where);
		}else if(s==null||s.getProducts().size()==0){
			if(toast==null){
				toast=new ToastUtils(this);
			}
			toast.showMessageDialog(R.string.hint_message, R.string.product_null_str, R.string.submit_message,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With all five filter ids empty there is nothing to relax, so the ids are
					// cleared and the screen closes; otherwise the filter screen opens again with
					// this category's data.
					if(ChooseActivity.sexid.equals("")&&ChooseActivity.brandid.equals("")&&ChooseActivity.priceid.equals("")&&ChooseActivity.sizeid.equals("")&&ChooseActivity.typeid.equals("")){
						Utils.clearChooseId();
						toast.closeDialog();
						ProductChooseActivity.this.finish();						
					}else{
						toast.closeDialog();
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("data", data);
						Utils.startActivityWithParams(ProductChooseActivity.this, 0, map, ChooseActivity.class, true);
					}
				}
			});
		}else{
			Utils.showDialog(this, message.getMessageCode().getMessage());
		}
	}

	
	/**
	 * Loads one picture in a task with no message text. s, index and where are fixed when the task
	 * is made, so the step loads from the list it was asked for even if the tab's field changes
	 * meanwhile.
	 */
	private void requestPir(final SearchResult s,final int index,final int where){
		ProgressableRunnable runnable=new ProgressableRunnable(){
			@Override
			public void run(ProgressableTask task) {
				sendPir(s, index, where);
			}
			@Override
			public void onCancel() {
				// Cancelling an image step sets mHandler to null; every later send checks for
				// null, so after this no result or image reply is posted for this instance.
				if(mHandler!=null){
					mHandler=null;
				}
			}
		};
		mRequestTask=new ProgressableTask(this, runnable, R.string.app_name, -1, -1);
		mRequestTask.start();
	}
	/**
	 * Drives one image at a time per tab. Results arrive as 0/3/6, which build the grid and send
	 * 1/4/7. Each of those loads one product image off the UI thread and replies 2/5/8 or 9. The
	 * update step then advances the index and sends 1/4/7 again until the last product. Each step
	 * carries the result it loads from, and an update for a result the tab no longer holds is
	 * dropped, so a replaced page's chain ends there.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The handler is built while the activity is constructed on the main thread, so these
			// cases, initPro, initHot and the update methods all run where views may be touched.
			switch (msg.what) {
			case 0:
				initPro(1);
				break;
			case 1:
				requestPir((SearchResult)msg.obj, newIndex, 2);
				break;
			case 2:
				if(newStop&&msg.obj==search1){
					updateNewPir();
				}
				break;
			case 3:
				initPro(4);
				break;
			case 4:
				requestPir((SearchResult)msg.obj, hotIndex, 5);
				break;
			case 5:
				if(hotStop&&msg.obj==search2){
					updateHotPir();
				}
				break;
			case 6:
				initPro(7);
				break;
			case 7:
				// The reply code records the direction at request time; if the price tab is
				// clicked again before the picture arrives, lowOrhigh no longer matches and the
				// matching case drops the reply.
				if(lowOrhigh){
					requestPir((SearchResult)msg.obj, priceIndex, 8);
				}else{
					requestPir((SearchResult)msg.obj, priceIndex, 9);
				}
				break;
			case 8:
				if(priceStop&&lowOrhigh&&msg.obj==search3){
					updatePricePir();
				}
				break;
			case 9:
				if(priceStop&&!lowOrhigh&&msg.obj==search3){
					updatePricePir();
				}
				break;
			default:
				break;
			}
		}
	};
	private void sendPir(SearchResult s,int index,int where){
		// index comes from the tab's counter, which the update step raises only while it is below
		// the list size minus one, and initHot starts a chain only for a non-empty list.
		Product p=s.getProducts().get(index);
		String pir=p.getImgUrl();
		Bitmap map=TelnotorImage.getImage(pir);
		if(map!=null){
			p.setPirture(map);
		}
		// This runs on the task's thread. If the bitmap is null, the product keeps its old picture
		// and the chain still advances to the next index. The reply carries the list it loaded.
		if(mHandler!=null){
			mHandler.obtainMessage(where, s).sendToTarget();
		}
	}
	private void updateHotPir(){
		hotAdapter.notifyDataSetChanged();
		// Redraws the grid with the picture just set, then asks for the next product. With 5
		// products the chain loads indexes 0 to 4; at index 4 the check 4 < 4 fails and the chain
		// ends.
		if(hotIndex<search2.getProducts().size()-1){
			hotIndex++;
			if(mHandler!=null){
				mHandler.obtainMessage(4, search2).sendToTarget();
			}
		}
	}
	private void updateNewPir(){
		newAdapter.notifyDataSetChanged();
		// Same step for tab 1, posting 1 with search1 for the next picture.
		if(newIndex<search1.getProducts().size()-1){
			newIndex++;
			if(mHandler!=null){
				mHandler.obtainMessage(1, search1).sendToTarget();
			}
		}
	}
	private void updatePricePir(){
		priceAdapter.notifyDataSetChanged();
		// Same step for tab 3; message 7 picks reply 8 or 9 by lowOrhigh.
		if(priceIndex<search3.getProducts().size()-1){
			priceIndex++;
			if(mHandler!=null){
				mHandler.obtainMessage(7, search3).sendToTarget();
			}
		}
	}
	private void showPage(int size,TextView view,int pageCount,int page,ScrollView scroll){
		scroll.setVisibility(View.VISIBLE);
		// Title is cateName followed by the total in brackets, so a total of 37 gives the name
		// then "(37)"; the total covers all pages, not just this one.
		Utils.setTitle(this, new StringBuilder().append(cateName).append("(").append(size).append(")").toString());
		// page is the current page, so page 2 of 5 reads "2/5".
		view.setText(new StringBuilder().append(page).append("/").append(pageCount).toString());
		scroll.scrollTo(0, 0);
	}
	/**
	 * With a single page all paging controls are hidden; otherwise previous greys and stops taking
	 * clicks on page 1 and next on the last page, so on page 5 of 5 only previous stays active.
	 */
	private void setButtonGone(Button preBtn,Button nextBtn,TextView view,int page,int lastPage){
		if(lastPage==1){
			preBtn.setVisibility(View.GONE);
			nextBtn.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			preBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);
			if(page==1){
				preBtn.setTextColor(this.getResources().getColor(R.color.gray));
				preBtn.setClickable(false);
			}else{
				preBtn.setTextColor(this.getResources().getColor(R.color.commodity_sort_chooce_blue));
				preBtn.setClickable(true);
			}
			if(page==lastPage){
				nextBtn.setTextColor(this.getResources().getColor(R.color.gray));
				nextBtn.setClickable(false);
			}else{
				nextBtn.setTextColor(this.getResources().getColor(R.color.commodity_sort_chooce_blue));
				nextBtn.setClickable(true);
			}
		}
	}
	/**
	 * Builds the current tab's grid from its result and starts that tab's image chain by posting
	 * where with the result. The three cases differ only in their fields, and each sets the grid
	 * height to fit every row.
	 */
	private void initHot(int where){
		switch (which) {
		case 1:
			if(search1.getProducts()!=null&&search1.getProducts().size()>0){
				LinearLayout.LayoutParams params=null;
				showPage(search1.getTotalNo(), newCurrText, search1.getPageCount(), page1,scroll1);
				setButtonGone(newPrevBtn, newNextBtn, newCurrText, page1,search1.getPageCount());
				grid1.setNumColumns(listCol);
				if(listCol==2){
					newAdapter=new ProductAdapter(this, search1.getProducts(), (int)(150*density), (int)(113*density),listCol);
					grid1.setAdapter(newAdapter);
					grid1.setOnItemClickListener(ProductChooseActivity.this);
					// Height is rows times row height in pixels: 7 products in 2 columns make 4
					// rows, so with density 2 the grid is 4*149*2 = 1192 px tall. The margins of 5
					// are raw pixels, not scaled by density.
					params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(getDataCount(search1.getProducts().size(), 2)*149*density));
					params.setMargins(5, 0, 5, 0);
					grid1.setLayoutParams(params);
				}else{
					// Any listCol other than 2 takes these three-column sizes, with rows of 112 dp
					// counted over 3 columns.
					newAdapter=new ProductAdapter(this, search1.getProducts(), (int)(100*density), (int)(76*density),listCol);
					grid1.setAdapter(newAdapter);
					grid1.setOnItemClickListener(ProductChooseActivity.this);
					params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(getDataCount(search1.getProducts().size(), 3)*112*density));
					params.setMargins(5, 0, 5, 0);
					grid1.setLayoutParams(params);
				}
				// The index is reset before the first image step, so the chain starts at the first
				// product of this list.
				newIndex=0;
				if(mHandler!=null){
					mHandler.obtainMessage(where, search1).sendToTarget();
				}
			}		
			break;
		case 2:
			if(search2.getProducts()!=null&&search2.getProducts().size()>0){
				LinearLayout.LayoutParams params=null;
				showPage(search2.getTotalNo(), hotCurrText,search2.getPageCount(), page2,scroll2);
				setButtonGone(hotPrevBtn, hotNextBtn, hotCurrText, page2,search2.getPageCount());
				grid2.setNumColumns(listCol);
				if(listCol==2){
					hotAdapter=new ProductAdapter(this, search2.getProducts(), (int)(150*density), (int)(113*density),listCol);
					grid2.setAdapter(hotAdapter);
					grid2.setOnItemClickListener(ProductChooseActivity.this);
					params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(getDataCount(search2.getProducts().size(), 2)*149*density));
					params.setMargins(5, 0, 5, 0);
					grid2.setLayoutParams(params);
				}else{
					hotAdapter=new ProductAdapter(this, search2.getProducts(), (int)(100*density), (int)(76*density),listCol);
					grid2.setAdapter(hotAdapter);
					grid2.setOnItemClickListener(ProductChooseActivity.this);
					params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(getDataCount(search2.getProducts().size(), 3)*112*density));
					params.setMargins(5, 0, 5, 0);
					grid2.setLayoutParams(params);
				}
				hotIndex=0;
				if(mHandler!=null){
					mHandler.obtainMessage(where, search2).sendToTarget();
				}
			}	
			break;
		case 3:
			if(search3.getProducts()!=null&&search3.getProducts().size()>0){
				LinearLayout.LayoutParams params=null;
				showPage(search3.getTotalNo(), priceCurrText, search3.getPageCount(), page3,scroll3);
				setButtonGone(pricePrevBtn, priceNextBtn, priceCurrText, page3,search3.getPageCount());
				grid3.setNumColumns(listCol);
				if(listCol==2){
					priceAdapter=new ProductAdapter(this, search3.getProducts(), (int)(150*density), (int)(113*density),listCol);
					grid3.setAdapter(priceAdapter);
					grid3.setOnItemClickListener(ProductChooseActivity.this);
					params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(getDataCount(search3.getProducts().size(), 2)*149*density));
					params.setMargins(5, 0, 5, 0);
					grid3.setLayoutParams(params);
				}else{
					priceAdapter=new ProductAdapter(this, search3.getProducts(), (int)(100*density), (int)(76*density),listCol);
					grid3.setAdapter(priceAdapter);
					grid3.setOnItemClickListener(ProductChooseActivity.this);
					params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(getDataCount(search3.getProducts().size(), 3)*112*density));
					params.setMargins(5, 0, 5, 0);
					grid3.setLayoutParams(params);
				}
				priceIndex=0;
				if(mHandler!=null){
					mHandler.obtainMessage(where, search3).sendToTarget();
				}
			}			
			break;	
		}
	}
	/**
	 * Binds every view and its listener before setButton, which touches the tab views and all
	 * three scroll views, then fetches tab 2.
	 */
	private void initView() {
		Bundle bundle=this.getIntent().getExtras();
		// data, cate and cateName are read only when the extras contain cate; otherwise the static
		// values from an earlier instance stay.
		if(bundle!=null){
			if(bundle.containsKey("cate")){
				data=bundle.getString("data");
				cate=bundle.getString("cate");
				cateName=bundle.getString("cateName");
			}
		}	
		chooseBtn=(TextView) findViewById(R.id.productchoose_choose_btn);
		chooseBtn.setOnClickListener(this);
		leftTabText=(TextView) findViewById(R.id.productchoose_lefttab_text);
		leftTabText.setOnClickListener(this);
		centerTabText=(TextView) findViewById(R.id.productchoose_centertab_text);
		centerTabText.setOnClickListener(this);
		rightTabLayout=(FrameLayout) findViewById(R.id.productchoose_righttab_layout);
		rightTabLayout.setOnClickListener(this);
		rightTabText=(TextView) findViewById(R.id.productchoose_righttab_text);
		rightTabImage=(ImageView) findViewById(R.id.productchoose_righttab_image);
		grid1=(GridView) findViewById(R.id.grid1);
		grid2=(GridView) findViewById(R.id.grid2);
		grid3=(GridView) findViewById(R.id.grid3);
		scroll1=(ScrollView) findViewById(R.id.pro_scroll1);
		scroll2=(ScrollView) findViewById(R.id.pro_scroll2);
		scroll3=(ScrollView) findViewById(R.id.pro_scroll3);
		newPrevBtn=(Button) findViewById(R.id.productchoose_new_prev_btn);
		newPrevBtn.setOnClickListener(this);
		newCurrText=(TextView) findViewById(R.id.productchoose_new_curr_text);
		newNextBtn=(Button) findViewById(R.id.productchoose_new_next_btn);
		newNextBtn.setOnClickListener(this);
		hotPrevBtn=(Button) findViewById(R.id.productchoose_hot_prev_btn);
		hotPrevBtn.setOnClickListener(this);
		hotCurrText=(TextView) findViewById(R.id.productchoose_hot_curr_text);
		hotNextBtn=(Button) findViewById(R.id.productchoose_hot_next_btn);
		hotNextBtn.setOnClickListener(this);
		pricePrevBtn=(Button) findViewById(R.id.productchoose_price_prev_btn);
		pricePrevBtn.setOnClickListener(this);
		priceCurrText=(TextView) findViewById(R.id.productchoose_price_curr_text);
		priceNextBtn=(Button) findViewById(R.id.productchoose_price_next_btn);
		priceNextBtn.setOnClickListener(this);
		tabLay=(LinearLayout) findViewById(R.id.productchoose_tab_layout);
		// setButton(2) leaves lowOrhigh unchanged, and which is still 2, so the first fetch is the
		// center tab with hotStop already true.
		setButton(2);
		requestData(which);
	}

	/**
	 * Hides all three scroll views, then colors the tab strip for the chosen tab; showPage later
	 * makes only that tab's scroll view visible.
	 */
	private void setButton(int which) {
		switch (which) {
		case 1:
			setScroll();
			tabLay.setBackgroundResource(R.drawable.left_tab);
			leftTabText.setBackgroundColor(android.R.color.transparent);
			leftTabText.setTextColor(getResources().getColor(R.color.list_text_color));
			rightTabLayout.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			rightTabImage.setVisibility(View.GONE);
			rightTabText.setTextColor(getResources().getColor(R.color.white));
			centerTabText.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			centerTabText.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			setScroll();
			tabLay.setBackgroundResource(R.drawable.center_tab);
			leftTabText.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			leftTabText.setTextColor(getResources().getColor(R.color.white));
			rightTabLayout.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			rightTabImage.setVisibility(View.GONE);
			rightTabText.setTextColor(getResources().getColor(R.color.white));
			centerTabText.setBackgroundColor(android.R.color.transparent);
			centerTabText.setTextColor(getResources().getColor(R.color.list_text_color));
			break;
		case 3:
			setScroll();
			tabLay.setBackgroundResource(R.drawable.right_tab);
			leftTabText.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			leftTabText.setTextColor(getResources().getColor(R.color.white));
			centerTabText.setBackgroundColor(this.getResources().getColor(R.color.list_children_text_color));
			centerTabText.setTextColor(getResources().getColor(R.color.white));
			rightTabLayout.setBackgroundColor(android.R.color.transparent);
			rightTabText.setTextColor(getResources().getColor(R.color.list_text_color));
			rightTabImage.setVisibility(View.VISIBLE);
			// toggles the price sort direction each time the price tab is shown
			if(lowOrhigh){
				rightTabImage.setBackgroundResource(R.drawable.price_up);
				lowOrhigh=false;
			}else{
				rightTabImage.setBackgroundResource(R.drawable.price_down);
				lowOrhigh=true;
			}
			break;
		}
	}
	private void setScroll(){
		scroll1.setVisibility(View.GONE);
		scroll2.setVisibility(View.GONE);
		scroll3.setVisibility(View.GONE);
	}
	/**
	 * Rows needed, rounding up: 7 items in 3 columns give 7/3 = 2 plus 1 for the remainder, so 3
	 * rows, while 6 items give exactly 2. Callers pass only 2 or 3 as numColumns.
	 */
	private int getDataCount(int size,int numColumns){
		int count=0;
		if(size%numColumns!=0){
			count=size/numColumns+1;
		}else{
			count=size/numColumns;
		}
		return count;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the chosen filter ids through Utils.clearChooseId, then the default key
		// handling runs.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Utils.clearChooseId();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// position indexes the current tab's product list, the same list that backs that tab's
		// adapter; its id is passed as pid to the detail screen.
		HashMap<String, String> map=new HashMap<String, String>();
		if(which==1){
			map.put("pid", search1.getProducts().get(position).getId());
		}else if(which==2){
			map.put("pid", search2.getProducts().get(position).getId());
		}else if(which==3){
			map.put("pid", search3.getProducts().get(position).getId());
		}
		Utils.startActivityWithParams(this, 0, map, ProductDetailActivity.class, false);
	}
}
