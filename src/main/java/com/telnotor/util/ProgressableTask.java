/*
 * Runs a ProgressableRunnable on a new thread and, when a message resource was given, shows a
 * NetProgressDialog from the calling thread until the work ends or is cancelled. start() must come
 * before cancel(), and the progress setters need the dialog, so they only work when a message was
 * supplied. Cancellation comes from the back key, the optional cancel button or the dialog's
 * cancel event. Each of these sets a volatile flag, closes the dialog, interrupts the thread and
 * calls onCancel.
 */
package com.telnotor.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import java.io.IOException;

/**
 * 实现了进度条 并支持取消 的runnable <br/>
 * 
 * runnable 实现传进来之后 start() 即可开启线程 <br/>
 * 
 * demo： try {
 * 
 * //调用 new ProgressableTask(GoodsListActivity.this,new
 * ProgressableRunnable(){
 * 
 * @Override public void run(ProgressableTask task) throws IOException {
 *           //你要完成的网络操作 } @Override public void onCancel() { //线程被将要取消做的事情 }
 *           },R.string.http_connect_failed_title,
 *           R.string.http_connect_failed_note).start(); } catch (Exception e) {
 *           e.printStackTrace(); }
 * 
 */
public class ProgressableTask implements
		NetProgressDialog.OnBackPressedListener {

	private boolean mShowDialog;
	public CharSequence mMessage;
	public int mTitleID;
	private int mCancelID;
	private NetProgressDialog mProgressDialog;
	private Thread mTaskThread;
	private int mStyle;
	private Drawable mIndeterminateDrawable;
	private final Context mContext;
	private final ProgressableRunnable mTask;
	/**
	 * Volatile so the worker thread sees a cancel made on the UI thread; the work should poll
	 * isCancelled, since interrupt alone does not stop code that never blocks.
	 */
	private volatile boolean mIsCancelled;

	public ProgressableTask(Context context, ProgressableRunnable task) {
		// -1 for title, message and cancel means no dialog and no cancel button.
		this(context, task, -1, -1, -1);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int title, int message) {
		this(context, task, title, message, -1);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int title, int message, int canceable) {
		this(context, task, title, message, canceable, 0);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int title, int message, int canceable, Drawable res) {
		// With six int-compatible arguments, the fixed-arity overload taking int style wins over
		// the varargs one, so this sets style 0 with no format arguments.
		this(context, task, title, message, canceable, 0);
		mIndeterminateDrawable = res;
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int title, int message, int canceable, int style) {
		this(context, task, title, message, canceable, style, new Object[0]);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int title, int message, int canceable, Object... formatArgs) {

		this(context, task, title, message, canceable, 0, formatArgs);
	}

	public ProgressableTask(Context context, ProgressableRunnable task,
			int title, int message, int canceable, int style,
			Object... formatArgs) {
		this.mContext = context;
		this.mStyle = style;
		this.mTask = task;
		this.mTitleID = title;

		if (message != -1) {
			// Only a message id other than -1 turns the dialog on; the text is the message
			// resource formatted with formatArgs.
			this.mMessage = context.getString(message, formatArgs);
			this.mShowDialog = true;
		} else {
			this.mShowDialog = false;
		}
		this.mCancelID = canceable;
	}

	public void setProgressMax(int max) {
		this.mProgressDialog.setMax(max);
	}

	public void setProgress(int current) {
		this.mProgressDialog.setProgress(current);
	}

	public void setMessage(CharSequence str) {
		this.mProgressDialog.setMessage(str);
	}

	public void start() {
		if (this.mShowDialog) {
			showProgressBar();//启动加载等待框
		}
		this.mTaskThread = new Thread("ProgressableTask") {
			public void run() {
				try {
					ProgressableTask.this.mTask
							.run(ProgressableTask.this);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ProgressableTask.this.dismiss();//取消等待框
				}
			}
		};
		this.mTaskThread.start();
	}

	public boolean isDone() {
		// False before start(); true once the thread has finished or a cancel has been requested,
		// even if the thread is still running.
		return (this.mTaskThread != null)
				&& ((!this.mTaskThread.isAlive()) || (isCancelled()));
	}

	public boolean isCancelled() {
		return this.mIsCancelled;
	}

	private void showProgressBar() {
		this.mProgressDialog = new NetProgressDialog(this.mContext,this);
		try{
			this.mProgressDialog.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		this.mProgressDialog.setContentView();
		
		// Only a positive id adds the button and cancel listener; with the default -1 the back key
		// still cancels through onBack.
		if (this.mCancelID > 0) {
			this.mProgressDialog
					.setButton(this.mContext.getText(this.mCancelID),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									ProgressableTask.this.cancel();
								}
							});
			this.mProgressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface arg0) {
							ProgressableTask.this.cancel();
						}
					});
		}
		// Style 0, used by every constructor except the one taking a style, is
		// ProgressDialog.STYLE_SPINNER.
		this.mProgressDialog.setProgressStyle(this.mStyle);
		if (this.mIndeterminateDrawable != null)
			this.mProgressDialog
					.setIndeterminateDrawable(this.mIndeterminateDrawable);
	}

	public void cancel() {
		this.mIsCancelled = true;
		dismiss();
		this.mTaskThread.interrupt();
		this.mTask.onCancel();
	}

	private void dismiss() {
		// mShowDialog is checked first, so when no dialog was ever created the null
		// mProgressDialog is never touched.
		if (this.mShowDialog && this.mProgressDialog.isShowing())
			try {
				this.mProgressDialog.dismiss();
			} catch (Exception e) {
			}
	}

	public boolean isProgressDialogShown() {
		return this.mProgressDialog != null ? this.mProgressDialog.isShowing()
				: false;
	}

	/**
	 * 重写的 当点击了back 时 取消当前线程
	 */
	@Override
	public void onBack() {
		cancel();
	}
}
