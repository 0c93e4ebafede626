/*
 * Shows an order that was just placed, using the launching intent's extras, and offers either the
 * order list or an online payment button, chosen by payWayid. initView reads the extras and
 * decides which button is visible, setData fills the labels, and onClick starts one of two payment
 * helpers. The two buttons are static so the static setPayBack, run from the PayUtil success
 * callback, can swap them after a payment. For the "43" way a PayResultReceiver is registered in
 * initView and unregistered in onDestroy.
 */
package com.telnotor.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotor.http.TelnotorSession;
import com.telnotor.pay.PayUtil;
import com.telnotor.uppay.PayResultReceiver;
import com.telnotor.uppay.UPayUtil;
import com.telnotor.util.Utils;

public class ConfirmOrderActivity extends MenuActivity
{

    private TextView codeText;

    private TextView priceText;

    /**
     * Static so setPayBack can reach it without an activity instance; it holds the button of the
     * most recently created screen.
     */
    private static Button myOrderBtn;

    private static Button payOnLine;

    private String orderId;

    private String orderPrice;
    
    private String proName;
    
    private String proBody;
    
    private String notify_url;

    private LinearLayout newUserLayout;

    private TextView usernameText;

    private TextView passwordText;

    private String content;

    private LinearLayout hintLayout;

    private TextView hintText;    
    
    private String payWayid = "";
    
    private String signature;
    
    private String time;
    
    private PayResultReceiver receiver;
    
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so it is already in place when the parent's
        // onCreate runs; initView must run before setData, which writes to the views it finds.
        this.setContentView(R.layout.confirm_order_activity);
        super.onCreate(savedInstanceState);
        initView();
        setData();
    }

    private void getPayResult()
    {
        IntentFilter filter = new IntentFilter();
        
        filter.addAction("com.unionpay.uppay.payResult");
        
        // The receiver comes from PayResultReceiver's own Instance method. The field stays null
        // for every other pay way, and onDestroy checks for that before unregistering.
        receiver = PayResultReceiver.Instance();
        
        registerReceiver(receiver, filter);  
    
    }
    
    protected void onDestroy()
    {
        super.onDestroy();
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
    }
    
    
    protected void onResume()
    {
        super.onResume();
       
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == myOrderBtn)
        {
            if (Utils.isLogin())
                {
                    Utils.startActivity(this, MyOrderActivity.class, true);
                }
                else
                {
                    Utils.startActivity(this, LoginActivity.class, false);
                }
        }
        else if (v == payOnLine)
        {
            // The payment path depends only on payWayid; any value other than "28" or "43" makes
            // the pay button do nothing here.
            if (payWayid.equals("28"))
            {
				// orderPrice is parsed as a decimal amount, so a missing or non-numeric price
				// extra throws here.
				double price = Double.parseDouble(orderPrice);
				PayUtil pay = new PayUtil(this, price, orderId, proName,
						proBody, notify_url, new PayUtil.SuccessCallBack() {

							@Override
							public void doSomething() {
								setPayBack();
							}
						});
				pay.goToPay();
            } else if (payWayid.equals("43"))//支付方式为银联，跳转到银联支付
            {
                // Unlike the other path, this one passes the amount as the fixed-width cent string
                // from getPrice, along with the time and signature extras.
                UPayUtil pay = new UPayUtil(this, time, orderId,proName, getPrice(orderPrice), "00000001", "示例商城", "156", "YOUR_MERCHANT_ID", signature);

                pay.goToPay();
            }
        }
    }

    /**
     * Turns a decimal amount string into a 12-character string of cents, padded with leading
     * zeros. Digits past the second decimal are dropped, so "9.999" gives "999", and "30950" is
     * padded to "000000030950". A result longer than 12 characters makes the substring call throw,
     * because 12 minus the length goes negative.
     */
    private String getPrice(String price)
    {
        // In cents: "309.5" gives "30950", "309" gives "30900".
        if (price.contains("."))
        {
            price = price.substring(0, price.indexOf(".")) + (price.substring(price.indexOf(".") + 1) + "00").substring(0, 2);
        }
        else
        {
            price = price + "00";
        }
        String s = "000000000000";
        String de = s.substring(0, 12 - price.length()) + price;
        return de;
    }

    /**
     * Called from the PayUtil success callback; shows the order-list button and hides the pay
     * button on whichever screen last set the static fields.
     */
    public static void setPayBack()
    {
        if (myOrderBtn != null || payOnLine != null)
        {
            myOrderBtn.setVisibility(View.VISIBLE);
            payOnLine.setVisibility(View.GONE);
        }
    }

    private void initView()
    {
     
        Utils.setTitle(this, R.string.confirm_order_str);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            // Extras are read only when a bundle exists; without one, payWayid keeps its empty
            // default and the screen falls through to the online-pay branch.
            orderId = bundle.getString("orderId");
            orderPrice = bundle.getString("price");
            proName = bundle.getString("proname");
            proBody = bundle.getString("probody");
            // Optional extras stay null when absent; setData checks content for null before using
            // it.
            if (bundle.containsKey("payUrl")) {
				notify_url = bundle.getString("payUrl");
			}
            if (bundle.containsKey("content"))
            {
                content = bundle.getString("content");
            }
            if (bundle.containsKey("signature"))
            {
            	signature = bundle.getString("signature");
            }	
            if (bundle.containsKey("time"))
            {
            	time = bundle.getString("time");
            }
            payWayid = bundle.getString("payWayid");
        }
        codeText = (TextView)this.findViewById(R.id.confirm_code_text);
        priceText = (TextView)this.findViewById(R.id.confirm_price_text);
        myOrderBtn = (Button)this.findViewById(R.id.confirm_to_myorder_btn);
        payOnLine = (Button)this.findViewById(R.id.confirm_pay_btn);
        payOnLine.setOnClickListener(this);
        myOrderBtn.setOnClickListener(this);
        
        newUserLayout = (LinearLayout)this.findViewById(R.id.confirm_new_user_layout);
        usernameText = (TextView)this.findViewById(R.id.confirm_username_text);
        passwordText = (TextView)this.findViewById(R.id.confirm_password_text);
        hintLayout = (LinearLayout)this.findViewById(R.id.confirm_hint_layout);
        hintText = (TextView)this.findViewById(R.id.confirm_hint_text);
        // Only one of the two buttons is switched on here; the "43" case also starts listening for
        // the payment result broadcast.
        if (payWayid.equals("01")) //支付方式为货到付款，跳转到我的订单
        {
            myOrderBtn.setVisibility(View.VISIBLE);
        } else  
        {   
            if (payWayid.equals("43"))
                {
                    getPayResult();
                }
            payOnLine.setVisibility(View.VISIBLE);

        }

    }

    private void setData()
    {
        codeText.setText(orderId);
        // The price is shown as received, after the money string resource, with no formatting.
        priceText.setText(getString(R.string.money) + orderPrice);
        if (content != null && !content.equals(""))
        {
            hintLayout.setVisibility(View.VISIBLE);            
            hintText.setText(content);
        }
        // A non-empty password in the session is treated as the sign of a new account, whose login
        // name and password are then shown on screen.
        if (TelnotorSession.Instance().getPwd() != null && !TelnotorSession.Instance().getPwd().equals(""))
        {
            newUserLayout.setVisibility(View.VISIBLE);
            usernameText.setText(TelnotorSession.Instance().getLoginName());
            passwordText.setText(TelnotorSession.Instance().getPwd());
            //将新用户的登录状态做标记
            TelnotorSession.Instance().setIsLogin("true");
        }

    }

}
