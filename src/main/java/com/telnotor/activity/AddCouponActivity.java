/*
 * Adds a coupon by number or, when opened with a coupanId extra, shows that coupon read-only for
 * cancelling. With is_pay set, nothing is sent: the number, or an empty string when cancelling,
 * goes back to the caller as the activity result. Otherwise the number is sent through
 * TelnotorMessage inside a ProgressableTask, whose runnable posts message 0 so handler can report
 * success by finishing with RESULT_OK, or show the returned message.
 */
package com.telnotor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.io.IOException;

/**
 * 添加优惠券
 */
public class AddCouponActivity extends Activity implements View.OnClickListener{

	private EditText inputCouponEdit;//输入号码
	private Button addBtn;//添加按钮
	/**
	 * Starts empty; set from the coupanId extra or, in add mode, from the field at each submit.
	 */
	private String couponNumber="";//优惠券号码
	private ProgressableTask mProgressableTask;
	private boolean isPay;//是否是在结算界面添加优惠券
	private ToastUtils toast;
	private TelnotorMessage message;
	private boolean isSuccess=false;//是否成功添加优惠券
	/**
	 * True only when a non-empty coupanId extra arrives; then the button shows the cancel text and
	 * the field cannot take focus.
	 */
	private boolean isCancle;//是否是取消优惠券
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_coupon_activity);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onClick(View v) {
		if(v==addBtn){
			// The keyboard is hidden only in add mode; in cancel mode the field is not focusable.
			if(!isCancle)
				Utils.hideInputMethod(AddCouponActivity.this);
			addCoupon();
		}
	}
	private void initView(){
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("is_pay"))
			   isPay=bundle.getBoolean("is_pay");
			if(bundle.containsKey("coupanId"))
				couponNumber=bundle.getString("coupanId");
		}
		Utils.setTitle(this, R.string.mycoupon_add_str);
		inputCouponEdit=(EditText) this.findViewById(R.id.addcoupon_inputcoupon_edit);
		addBtn=(Button) this.findViewById(R.id.addcoupon_btn);
		addBtn.setOnClickListener(this);
		if(couponNumber!=null&&!couponNumber.equals("")){
			isCancle=true;
			addBtn.setText(R.string.cancle_coupan);
			inputCouponEdit.setText(couponNumber);
			inputCouponEdit.setFocusable(false);
		}
	}
	//添加优惠券
	private void addCoupon(){
		if(toast==null)
			toast=new ToastUtils(this);
		// In cancel mode the number from the extra is used as is, with no empty check.
		if(!isCancle){
			couponNumber=inputCouponEdit.getText().toString();
		    if(Utils.isEmpty(couponNumber)){
			   toast.showMessageDialog(R.string.hint_message,R.string.coupon_input_valid_str,R.string.submit_message,null);				
			   return;
		    }
		}	    
	    // From checkout nothing is sent: the number goes back as coupon_number in the result, as
	    // an empty string when cancelling. Otherwise it is added through TelnotorMessage.
	    if(isPay){
	    	Intent intent=new Intent();
	    	Bundle bundle=new Bundle();
	    	if(isCancle)
	    		bundle.putString("coupon_number", "");
	    	else
	    	   bundle.putString("coupon_number", couponNumber);
	    	intent.putExtras(bundle);
	    	this.setResult(Activity.RESULT_OK, intent);
	    	this.finish();
	    }
	    else
	       addValidCoupon();
	}
	
	//添加有效优惠券
	private void addValidCoupon(){
		ProgressableRunnable runnable = new ProgressableRunnable() {		
			@Override
			public void run(ProgressableTask progressTask) throws IOException, Exception {
				// One TelnotorMessage is kept and reused for later attempts; handler reads its
				// message code on failure.
				if(message==null)
					message=new TelnotorMessage(AddCouponActivity.this);
				isSuccess=message.addCoupon(couponNumber);
				// A cancelled task posts nothing, leaving the screen open.
				if(!progressTask.isCancelled()){
					handler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
		};
		mProgressableTask=new ProgressableTask(AddCouponActivity.this, runnable, R.string.app_name, R.string.connection_message, -1);
		mProgressableTask.start();
	}
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(isSuccess){
					toast.showToast(AddCouponActivity.this, R.string.add_success_message);
					// The result intent names CouponActivity and carries no extras.
					AddCouponActivity.this.setResult(RESULT_OK, new Intent(AddCouponActivity.this, CouponActivity.class));
					AddCouponActivity.this.finish();
				}
				else{
					toast.showMessageDialog(R.string.hint_message, message.getMessageCode().getMessage(),R.string.submit_message, null);
				}
				break;
			}
		};
	};
}
