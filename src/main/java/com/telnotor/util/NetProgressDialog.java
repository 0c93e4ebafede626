/*
 * Progress dialog that passes the back key to a listener instead of dismissing itself, and can
 * swap in the progress_activity layout.
 */
package com.telnotor.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telnotor.activity.R;

public class NetProgressDialog extends ProgressDialog {
	
	private Context context;
	private OnBackPressedListener mListener;//接口
	
	public NetProgressDialog(Context context,OnBackPressedListener listener) {
		super(context);
		this.context = context;
		this.mListener = listener;
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the dialog by itself; with a null listener the
		// key does nothing.
		if(mListener!=null){
			mListener.onBack();//点击了back键
		}
	}
	
	//自定义等待view
	public void setContentView(){
		View view = LayoutInflater.from(context).inflate(R.layout.progress_activity,null);
		super.setContentView(view);
	}
	
	//定义接口来配合自定义dialog
	public interface OnBackPressedListener{
		public void onBack();
	}
	
}
