/*
 * Base screen for the app's pages. It wires the five-entry bottom menu, sends its taps to the
 * matching screens, keeps the shopping-cart count badge current and lets each subclass highlight
 * its own entry. Subclasses must call setContentView before super.onCreate, because initView looks
 * up the menu views at once; without a layout, findViewById returns null and setOnClickListener
 * would throw. A subclass that overrides onClick must call super.onClick for menu taps to keep
 * working.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnotor.util.Utils;

public class MenuActivity extends Activity implements View.OnClickListener {
	private final static int TO_FRONT = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
	// 底层菜单
	private View mMenuHome, mMyTelnotor, mMenuBrand, mMenuShoppingCart, mMenuMore;

	private ImageView homeImage, brandImage, myletaoImage, shoppingcartImage, moreImage;

	// 购物车的索引
	private TextView shoppIndexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Runs on every click routed through here, including a subclass's own buttons when it
		// calls super.onClick first.
		Utils.timeToClear();
		if (v == mMenuHome) {
			Intent intent = new Intent();
			intent.setClass(this, TelnotorHomeActivity.class);
			intent.setFlags(TO_FRONT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (v == mMenuBrand) {
			Intent intent = new Intent();
			intent.setClass(this, CategoryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "menu");
			intent.putExtras(bundle);
			intent.setFlags(TO_FRONT);
			startActivity(intent);
		} else if (v == mMenuShoppingCart) {
			// Tapping the cart while already on the cart screen does nothing, so no second copy is
			// stacked.
			if(!(this instanceof ShoppingCartActivity))
				startActivity(new Intent(this, ShoppingCartActivity.class));
		} else if (v == mMyTelnotor) {
			// "My Telnotor" needs a logged-in user; otherwise the login screen opens instead.
			if (Utils.isLogin()) {
				Intent intent = new Intent();
				intent.setClass(this, MyTelnotorActivity.class);
				intent.setFlags(TO_FRONT);
				startActivity(intent);
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
		} else if (v == mMenuMore) {
			Intent intent = new Intent();
			intent.setClass(this, MoreActivity.class);
			intent.setFlags(TO_FRONT);
			startActivity(intent);
		}

	}

	private void initView() {
		shoppIndexText = (TextView) findViewById(R.id.menu_shopping_cart_productnum_text);
		mMenuHome = findViewById(R.id.menu_home);
		homeImage = (ImageView) findViewById(R.id.menu_home_img);
		mMenuHome.setOnClickListener(this);
		mMenuBrand = findViewById(R.id.menu_brand);
		brandImage = (ImageView) findViewById(R.id.menu_brand_img);
		mMenuBrand.setOnClickListener(this);
		mMenuShoppingCart = findViewById(R.id.menu_shopping_cart);
		shoppingcartImage = (ImageView) findViewById(R.id.menu_shopping_cart_img);
		mMenuShoppingCart.setOnClickListener(this);
		mMyTelnotor = findViewById(R.id.menu_my_telnotor);
		myletaoImage = (ImageView) findViewById(R.id.menu_my_telnotor_img);
		mMyTelnotor.setOnClickListener(this);
		mMenuMore = findViewById(R.id.menu_more);
		moreImage = (ImageView) findViewById(R.id.menu_more_img);
		mMenuMore.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// 更新购物车中商品数量
		Utils.setShoppingIndex(shoppIndexText);
		// Runs on every resume, so a cart count changed on another screen shows when the user
		// returns here.
		super.onResume();
	}

	// 刷新底层菜单中的商品数量
	public void refrashShoppingIndex() {
		// For screens that change the cart while staying in front, where onResume would not fire
		// to update the badge.
		Utils.setShoppingIndex(shoppIndexText);
	}

	/**
	 * 1 home, 2 brand, 3 shopping cart, 4 my telnotor, 5 more; any other value changes nothing.
	 * Nothing resets a highlight, so each screen calls this once for its own entry.
	 */
	public void setPressView(int which) {
		switch (which) {
		case 1:
			setImage(mMenuHome, homeImage, R.drawable.menu_home_pressed);
			break;
		case 2:
			setImage(mMenuBrand, brandImage, R.drawable.menu_search_pressed);
			break;
		case 3:
			setImage(mMenuShoppingCart, shoppingcartImage, R.drawable.menu_shopping_cart_pressed);
			break;
		case 4:
			setImage(mMyTelnotor, myletaoImage, R.drawable.menu_my_telnotor_pressed);
			break;
		case 5:
			setImage(mMenuMore, moreImage, R.drawable.menu_more_pressed);
			break;
		}
	}
	
	private void setImage(View view, ImageView image, int id) {
		// Every highlighted entry gets the same pressedbg background; only the icon differs per
		// entry.
		view.setBackgroundResource(R.drawable.pressedbg);
		image.setImageResource(id);
	}
	
}
