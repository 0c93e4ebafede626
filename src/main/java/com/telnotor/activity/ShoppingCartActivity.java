/*
 * Shopping cart screen: onCreate starts a ProgressableTask that fetches the cart on a worker
 * thread and posts message 0. Its handler sizes and fills the price, product and gift lists, or
 * shows an empty-cart notice. Filling the product list starts a picture chain: message 2 downloads
 * the picture of the product at index on a worker, and message 3 refreshes the adapter and
 * advances index until the last product. A long press asks for confirmation, then sends a delete
 * request whose result arrives as message 4. Workers and handler share shoppingCart, message and
 * index, and each new task replaces mRequestTask.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.telnotor.adapter.ProductShoppingCartAdapter;
import com.telnotor.adapter.ShoppingCartInfoAdapter;
import com.telnotor.adapter.ShoppingGiftAdapter;
import com.telnotor.entity.Product;
import com.telnotor.entity.ShoppingCart;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.Constants;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车页面
 */
public class ShoppingCartActivity extends MenuActivity implements AdapterView.OnItemLongClickListener
{
	/**
	 * Refers only to the most recently started task; the load, picture and delete steps each
	 * overwrite it.
	 */
	private ProgressableTask mRequestTask;
	private ToastUtils toast;
	private TelnotorMessage message;
	private ShoppingCartInfoAdapter priceAdapter;
	private ProductShoppingCartAdapter cartAdapter;
	private ShoppingCart shoppingCart;
	private ListView infoList;
	private ListView giftList;
	private ShoppingGiftAdapter shoppingGiftAdapter;
	private ListView shoppingCartList;
	private Button payBtn;
	private float density;
	private ScrollView scroll;
	/**
	 * Position of the product whose picture is fetched next; the picture worker reads it when it
	 * runs, and updatePicture advances it on the main thread.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.shopping_cart_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
		// Set after the load starts but before any use: message 0 is handled on the main thread
		// only after onCreate returns, and setPrice reads density there.
		density = Utils.getDensity(this);
	}
	
	/**
	 * 请求购物车数据
	 */
	private void getData()
	{
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				if(message == null)
				{
					message = new TelnotorMessage(ShoppingCartActivity.this);
				}
				shoppingCart = message.UserGetShoppingCart();
				// A cancelled load posts no result; later requests still post theirs.
				if(!task.isCancelled())
				{
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() 
			{
			}
		};
		mRequestTask = new ProgressableTask(this,runnable,R.string.app_name,R.string.app_name,-1);
		mRequestTask.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When Constants.shoppcartIndex is 0, the list is hidden and the empty notice shown on
		// every resume, before any load result arrives.
		if(Constants.shoppcartIndex == 0)
		{
			scroll.setVisibility(View.GONE);
			Utils.setNull(this, "抱歉，购物车暂无商品", null, null, null, 1);
		}
		Utils.setTitle(this, R.string.shoppingcart_str);
		setPressView(3);
	}
	
	/**
	 * 设置价格
	 */
	private void setPrice()
	{
		priceAdapter = new ShoppingCartInfoAdapter(this,shoppingCart.getShoppingIntent());
		infoList.setAdapter(priceAdapter);
		// Each list gets an explicit pixel height from its row count: 20 units per price entry, so
		// 3 entries at density 2.0 give 3 × 20 × 2.0 = 120 pixels.
		infoList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(shoppingCart.getShoppingIntent().size() * 20 * density)));
	}
	
	/**
	 * 设置赠品
	 */
	private void setGifts()
	{
		if(shoppingCart != null && shoppingCart.getGifts() != null)
		{
			shoppingGiftAdapter = new ShoppingGiftAdapter(this,shoppingCart.getGifts());
			giftList.setAdapter(shoppingGiftAdapter);
			giftList.setOnItemClickListener(giftItemListener);
			// Gift rows are sized at 42 units each; with no cart or no gift list, the gift list
			// keeps its previous adapter and height.
			giftList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(shoppingCart.getGifts().size() * 42 * density)));
		}
	}
	
	/**
	 * 设置产品列表
	 */
	private void setCartList()
	{
		cartAdapter = new ProductShoppingCartAdapter(this,this,shoppingCart.getProducts());
		shoppingCartList.setAdapter(cartAdapter);
		// 83 units per product: 2 products at density 1.5 give 249 pixels.
		shoppingCartList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(shoppingCart.getProducts().size() * 83 * density)));
		if(mHandler != null)
		{
			// The picture chain starts at the first product only after the adapter holds the
			// current product list. Its messages carry that list, so the chain of a list replaced
			// since then stops at its next step.
			index = 0;
			mHandler.obtainMessage(2, shoppingCart.getProducts()).sendToTarget();
		}
	}
	
	private void initView()
	{
		scroll = (ScrollView)findViewById(R.id.shoppingcart_scroll);
		infoList = (ListView)findViewById(R.id.shoppingcart_info_list);
		payBtn = (Button)findViewById(R.id.shoppingcart_pay_btn);
		payBtn.setOnClickListener(this);
		shoppingCartList = (ListView)findViewById(R.id.shoppingcart_list);
		shoppingCartList.setOnItemClickListener(itemClick);
		shoppingCartList.setOnItemLongClickListener(this);
		giftList = (ListView)findViewById(R.id.shoppingcart_gift);
		if(toast == null)
		{
			toast = new ToastUtils(this);
		}
	}
		
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0 :
				{
					// The cart is shown only when the request reported code 0 and returned at
					// least one product; a null cart, a null list or an empty list falls to the
					// notice branches.
					if(message.getMessageCode().getMessageCode() == 0 && 
							shoppingCart != null && shoppingCart.getProducts() != null && 
							shoppingCart.getProducts().size() != 0)
					{
						setPrice();
						setCartList();
						setGifts();
						scroll.setVisibility(View.VISIBLE);
					}
					else if(Constants.shoppcartIndex == 0)
					{
						scroll.setVisibility(View.GONE);
						Utils.setNull(ShoppingCartActivity.this, "抱歉，购物车暂无商品", null, null, null, 1);
					}
					else
					{
						// Same notice as the branch above, plus a dialog with the server's message
						// text.
						scroll.setVisibility(View.GONE);
						Utils.setNull(ShoppingCartActivity.this, "抱歉，购物车暂无商品", null, null, null, 1);
						Utils.showDialog(ShoppingCartActivity.this,message.getMessageCode().getMessage());
					}
					break;
				}
				case 2 :
				{
					// Compared by reference: a step carrying a list the cart no longer holds does
					// nothing, which ends that chain.
					if(shoppingCart != null && msg.obj == shoppingCart.getProducts())
					{
						requestPicture();
					}
					break;
				}
				case 3 :
				{
					if(shoppingCart != null && msg.obj == shoppingCart.getProducts())
					{
						updatePicture();
					}
					break;
				}
				case 4 :
				{
					// Message 4 follows a deletion, so shoppingCart now holds the cart returned by
					// UserDelShoppingCart, or the cart shown before when none came.
					if(message.getMessageCode().getMessageCode() == 0 && 
							shoppingCart.getProducts().size() == 0)
					{
						refrashShoppingIndex();
						scroll.setVisibility(View.GONE);
						Utils.setNull(ShoppingCartActivity.this, "抱歉，购物车暂无商品", null, null, null, 1);
						if(toast == null)
						{
							toast = new ToastUtils(ShoppingCartActivity.this);
						}
						toast.showToast(ShoppingCartActivity.this,R.string.delete_success_message);
					}
					else if(message.getMessageCode().getMessageCode() == 0)
					{
						refrashShoppingIndex();
						// Also reset inside setCartList; the refreshed list restarts the picture
						// chain from the first product.
						index = 0;
						setPrice();
						setCartList();
						if(toast == null)
						{
							toast = new ToastUtils(ShoppingCartActivity.this);
						}
						toast.showToast(ShoppingCartActivity.this,R.string.delete_success_message);
					}
					else
					{
						Utils.showDialog(ShoppingCartActivity.this,message.getMessageCode().getMessage());
					}
					break;
				}
			}
		}
	};
	
	/**
	 * 赠品列表点击监听事件
	 */
	private AdapterView.OnItemClickListener giftItemListener = new AdapterView.OnItemClickListener() {

		// Opens the gift screen with request code 0 and the gift's type as gid; a RESULT_OK return
		// reloads the cart in onActivityResult.
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
	        bundle.putString("gid", shoppingCart.getGifts().get(position).getType());
	        intent.putExtras(bundle);
	        intent.setClass(ShoppingCartActivity.this, ShoppingGiftActivity.class);
	        startActivityForResult(intent,0);
		}
		
	};
	
	/**
	 * 产品列表点击监听事件
	 */
	private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			
			Product product = shoppingCart.getProducts().get(position);
			HashMap<String,String> map = new HashMap<String,String>();
			String pid = product.getId();
			// Product ids longer than 9 characters are cut to their first 9, so "1234567890AB" is
			// passed as "123456789"; shorter ids pass unchanged.
			if(pid.length() > 9)
			{
				pid = pid.substring(0, 9);
			}
			map.put("pid", pid);
			Utils.startActivityWithParams(ShoppingCartActivity.this, 0, map, ProductDetailActivity.class, false);
			
		}
		
	};
	
	/**
	 * 请求图片数据
	 */
	private void requestPicture()
	{
		final List<Product> products = shoppingCart.getProducts();
		ProgressableRunnable runnable = new ProgressableRunnable() {

			@Override
			public void run(ProgressableTask task) {
				// The list is captured when the task is created, but index is read when the worker
				// runs.
				Product product = products.get(index);
				String pictureURL = product.getImgUrl();
				Bitmap picture = TelnotorImage.getImage(pictureURL);
				// A failed download leaves the product's picture as it was, and the chain still
				// moves on.
				if(picture != null)
				{
					product.setPirture(picture);
				}
				if(mHandler != null)
				{
					mHandler.obtainMessage(3, products).sendToTarget();
				}
			}

			@Override
			public void onCancel() {
				// Clearing mHandler stops every send guarded by a null check, so no further
				// picture step, delete result or chain restart is posted.
				if(mHandler != null)
				{
					mHandler = null;
				}
				
			}
			
		};
		mRequestTask = new ProgressableTask(this,runnable,-1,-1,-1);
		mRequestTask.start();
	}
	
	/**
	 * 更新图片
	 */
	private void updatePicture()
	{
		cartAdapter.notifyDataSetChanged();
		// With 3 products, index goes 0, 1, 2; at 2 the test 2 < 2 fails and the chain stops after
		// the last refresh.
		if(index < shoppingCart.getProducts().size() - 1)
		{
			index++;
			if(mHandler != null)
			{
				mHandler.obtainMessage(2, shoppingCart.getProducts()).sendToTarget();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case 0 :
			{
				if(resultCode == Activity.RESULT_OK)
				{
					// Restarts from the first product, since the reload builds a new product list.
					index = 0;
					getData();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if(v == payBtn)
		{
			// Logged-in users go to PayUserActivity, others to PayActivity.
			if(Utils.isLogin())
			{
				Utils.startActivity(this, PayUserActivity.class, false);
			}
			else
			{
				Utils.startActivity(this, PayActivity.class, false);
			}
		}
	}

	/**
	 * 长按产品列表监听事件，返回true表示长按已处理，松开时不再打开商品页
	 */
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		delProduct(position);
		return true;
	}	
	
	/**
	 * Shows a confirm/cancel dialog. Only the confirm listener acts: it builds the delete data
	 * from the product at position and starts the request before closing the dialog.
	 */
	public void delProduct(final int position)
	{
		if(toast == null)
		{
			toast = new ToastUtils(this);
		}
		toast.showMessageDoubleBtnDialog(R.string.hint_message,R.string.del_message,R.string.submit_message,R.string.cancel_message,new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(message == null)
				{
					message = new TelnotorMessage(ShoppingCartActivity.this);
				}
				// The product is looked up when confirm is pressed, by the position from the long
				// press.
				Product p = shoppingCart.getProducts().get(position);
				final String data = Utils.deleteCartData(p.getId(), p.getSize(), p.getNum(),p.getParentId(),p.getParentSize(),p.getDiscountType(),p.getPromId());
				// The delete request runs on a thread of its own, as the cart load does. The cart is
				// replaced with its response when one came; a failed request keeps the cart shown.
				mRequestTask = new ProgressableTask(ShoppingCartActivity.this,new ProgressableRunnable() {

					@Override
					public void run(ProgressableTask task) {
						ShoppingCart cart = message.UserDelShoppingCart(data);
						if(cart != null)
						{
							shoppingCart = cart;
						}
						if(mHandler != null)
						{
							mHandler.sendEmptyMessage(4);
						}
					}

					@Override
					public void onCancel() {
					}
				},R.string.app_name,R.string.connection_message,-1);
				mRequestTask.start();
				toast.closeDialog();
			}
		},
		null); 
	}
}
