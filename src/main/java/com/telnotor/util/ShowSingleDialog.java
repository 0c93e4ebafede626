/*
 * Fills an AlertDialog.Builder with a single-choice list; the caller still creates and shows the
 * dialog.
 */
package com.telnotor.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;

/**
 * 单选对话框
 */
public class ShowSingleDialog
{
	
	public static interface CallBack{
		public void getString(String str);
	}
	
	/**
	 * names and ids are parallel arrays: picking row which shows names[which] in view, passes
	 * ids[which] to callBack and closes the dialog; row 0 gets grey text and other rows get the
	 * given color.
	 */
	public static void showSingDialog(AlertDialog.Builder builder,int pos,final String names[],final String ids[],final int color,final TextView view,final CallBack callBack){
		builder.setSingleChoiceItems(names, pos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(view!=null){
					view.setText(names[which]);
					if (which==0) {
						view.setTextColor(Color.rgb(102,102,102));
					}else{
						view.setTextColor(color);
					}
				}
				callBack.getString(ids[which]);
				dialog.dismiss();
			}
		});
	}
}
