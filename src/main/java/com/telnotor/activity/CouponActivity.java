/*
 * Lists the user's coupons in one of two modes, set by the "ispayuser" extra. In pay mode the list
 * is used to pick a coupon: tapping an item or the cancel button finishes with RESULT_OK and an
 * extra that tells the caller which happened. Otherwise it is a plain list. getData loads coupons
 * on a ProgressableTask thread into the shared coupons field and posts what 0 to handler, which
 * shows the list, an empty state or an error dialog. Coming back from AddCouponActivity with
 * RESULT_OK reloads the list.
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

import com.telnotor.adapter.MyCouponAdapter;
import com.telnotor.entity.Coupon;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.List;

public class CouponActivity extends MenuActivity implements AdapterView.OnItemClickListener
{

    private Button addCoupon;

    private ListView couponList;

    private List<Coupon> coupons;

    private ProgressableTask mProgressableTask;

    private TelnotorMessage message;

    private TextView nullText;

    private Button cancelBtn;

    /**
     * False unless the intent carries "ispayuser"; it decides the footer layout, the item click
     * listener and the menu entry highlighted in onResume.
     */
    private boolean isPayUser;
    
    /**
     * The container around the list; it is hidden when the empty state is shown and made visible
     * again by setList.
     */
    private View view;
    
    private View nullView;

    private Handler handler = new Handler()
                            {

                                @Override
                                public void handleMessage(Message msg)
                                {
                                    super.handleMessage(msg);
                                    switch (msg.what)
                                    {
                                        case 0:
                                            // A successful reply with coupons fills the list. A
                                            // successful empty reply shows the empty state, whose
                                            // button opens AddCouponActivity, and hides the list
                                            // container. A non-zero code shows the server message
                                            // in a dialog.
                                            if (message.getMessageCode().getMessageCode() == 0
                                                && coupons != null && coupons.size() > 0)
                                            {
                                                setList();
                                            }
                                            else
                                            {
                                                if (message.getMessageCode().getMessageCode() == 0)
                                                {
                                                    Utils.setNull(CouponActivity.this, "暂无优惠劵",
                                                    		"添加优惠劵",
                                                            AddCouponActivity.class, null, 0);
                                                    view.setVisibility(View.GONE);

                                                }
                                                else
                                                {
                                                    Utils.showDialog(CouponActivity.this,
                                                                     message.getMessageCode().getMessage());
                                                }

                                            }
                                            break;
                                    }
                                }
                            };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.setContentView(R.layout.coupon_activity);
        super.onCreate(savedInstanceState);
        initView();
        getData();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The highlighted menu entry depends on the mode and is set again on every resume.
        if (isPayUser)
        {
            setPressView(3);
        }
        else
        {
            setPressView(4);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == addCoupon)
        {
            // Started for a result so onActivityResult can reload the list once a coupon has been
            // added.
            Intent intent = new Intent(this, AddCouponActivity.class);
            startActivityForResult(intent, 0);
        }
        else if (v == cancelBtn)
        {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller tells a cancel from a pick by which key is present: "cancle" with an
            // empty value here, or "mycoupon" with the chosen Coupon in onItemClick.
            bundle.putString("cancle", "");
            intent.putExtras(bundle);
            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply reloads the list, whatever the request code.
        if (resultCode == RESULT_OK)
        {
            getData();
        }
    }

    private void initView()
    {
        couponList = (ListView)findViewById(R.id.mycoupon_coupon_list);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("ispayuser"))
        {
            isPayUser = bundle.getBoolean("ispayuser");
        }

        // Pay mode uses a footer with the add button, adds a cancel button and listens for item
        // taps; the other mode only gets the add button from its own footer.
        if (isPayUser)
        {
            View view = getLayoutInflater().inflate(R.layout.coupon_list_footer, null);
            couponList.addFooterView(view);
            cancelBtn = (Button)findViewById(R.id.mycoupon_cancel_btn);
            cancelBtn.setOnClickListener(this);
            // addCoupon is looked up inside the inflated footer rather than the activity layout,
            // so each branch finds it after inflating its own footer.
            addCoupon = (Button)view.findViewById(R.id.mycoupon_addcoupon_btn);
            Utils.setTitle(CouponActivity.this, R.string.payuser_coupon_str);
            couponList.setOnItemClickListener(this);
        }
        else
        {
            View view = getLayoutInflater().inflate(R.layout.my_coupon_list_footer, null);
            couponList.addFooterView(view);
            addCoupon = (Button)view.findViewById(R.id.mycoupon_addcoupon_btn);
        }

        addCoupon.setOnClickListener(this);

        nullText = (TextView)findViewById(R.id.mycoupon_null_text);
        
        view = findViewById(R.id.coupon_view);
        nullView = findViewById(R.id.null_message);
        // Sets the title from the third entry of the myletao_arrays resource in both modes, after
        // the pay-mode title set above.
        Utils.setTitle(CouponActivity.this, getResources().getStringArray(R.array.myletao_arrays)[2]);
    }

    private void getData()
    {
        ProgressableRunnable run = new ProgressableRunnable()
        {
            public void run(ProgressableTask progressTask) throws IOException, Exception
            {
                // The TelnotorMessage is created once and reused by later reloads.
                if (message == null)
                {
                    message = new TelnotorMessage(CouponActivity.this);
                }

                coupons = message.getCouponData();
                // A cancelled load still replaces coupons but posts nothing, so the screen keeps
                // showing the earlier list.
                if (!progressTask.isCancelled())
                {
                    handler.sendEmptyMessage(0);
                }
            }

            public void onCancel()
            {
            }
        };
        mProgressableTask = new ProgressableTask(this,
                                                 run,
                                                 R.string.app_name,
                                                 R.string.connection_message,
                                                 -1);
        mProgressableTask.start();
    }

    private void setList()
    {
        // Repeats the handler's size check, so setList does nothing when coupons is empty.
        if (coupons.size() > 0)
        {
        	nullView.setVisibility(View.GONE);
        	view.setVisibility(View.VISIBLE);
            MyCouponAdapter adapter = new MyCouponAdapter(CouponActivity.this, coupons);
            couponList.setAdapter(adapter);
            couponList.setVisibility(View.VISIBLE);
            nullText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The tapped Coupon, picked by list position, goes back to the caller as a Serializable
        // extra under "mycoupon".
        bundle.putSerializable("mycoupon", coupons.get(position));
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

}
