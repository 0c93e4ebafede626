/*
 * Collects an evaluation of the product whose pid arrives in the launching intent and submits it.
 * The form has an overall text with three preset examples, a detail text, a RatingBar and three
 * single-choice pickers for size, description and comfort; each picker stores an id from Ids
 * rather than the label shown. Commit validates the two texts, fills defaults for unpicked
 * choices, then addEvaluate builds the payload with Utils.buildEvaluateData and sends it through
 * TelnotorMessage inside a ProgressableTask. The outcome comes back through mHandler as message 0
 * and is reported by toast or dialog.
 */
package com.telnotor.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ShowSingleDialog;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

public class MyEvaluateActivity extends MenuActivity {
	// 评价商品
	private String pid;
	// 整体评价示例
	private TextView evaluateExample1;
	private TextView evaluateExample2;
	private TextView evaluateExample3;
	// 整体评价
	private EditText wholeEdit;
	// 详细评价
	private EditText detailEdit;
	// 尺寸选择
	private TextView sizeText;
	private View sizeChoose;
	// 描述选择
	private TextView describeText;
	private View describeChoose;
	// 舒适选择
	private TextView comfortText;
	private View comfortChoose;
	// 提交
	private Button commit;
	// 提醒
	private TextView remindText;
	// 等级评定
	private RatingBar bar;
	/**
	 * The rating bar's progress as a string, set again on each commit.
	 */
	private String score;

	private String[] sizeName;
	private String[] describeChooseName;
	private String[] comfortChooseName;
	/**
	 * Ids shared by all three pickers: position i of each label array maps to Ids[i], so
	 * sizeName[2] maps to "1".
	 */
	private String[] Ids;

	/**
	 * Each chosen id stays null until the user picks or commit fills in a default; each builder
	 * next to it is reused on every click.
	 */
	private String sizeid;
	private AlertDialog.Builder sizeDialog;
	private String describeChooseid;
	private AlertDialog.Builder describeDialog;
	private String comfortChooseid;
	private AlertDialog.Builder comfortDialog;

	// 后台服务
	private TelnotorMessage message;
	private ProgressableTask mRequestTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist while MenuActivity's
		// onCreate runs.
		setContentView(R.layout.my_evaluate_activity);
		super.onCreate(savedInstanceState);
		initView();
		// setData must precede any picker click, since onClick passes its arrays to the dialogs.
		setData();
	}

	private ToastUtils toast;
	/**
	 * Written in the task's run and read by the handler after message 0 arrives, so it holds the
	 * result of the latest submit.
	 */
	private boolean isAddSuccess;

	private void initView() {
		if (toast == null) {
			toast = new ToastUtils(this);
		}
		bar = (RatingBar) findViewById(R.id.my_evaluate_ratingBar);

		// The launching intent must carry extras with a "pid" entry; with no extras getExtras
		// returns null and the next line throws.
		Bundle extras = this.getIntent().getExtras();
		pid = extras.getString("pid");

		sizeDialog = new AlertDialog.Builder(this);
		comfortDialog = new AlertDialog.Builder(this);
		describeDialog = new AlertDialog.Builder(this);
		Utils.setTitle(this, R.string.evaluate_str);
		evaluateExample1 = (TextView) findViewById(R.id.my_evaluate_example1);
		evaluateExample1.setOnClickListener(this);
		evaluateExample2 = (TextView) findViewById(R.id.my_evaluate_example2);
		evaluateExample2.setOnClickListener(this);
		evaluateExample3 = (TextView) findViewById(R.id.my_evaluate_example3);
		evaluateExample3.setOnClickListener(this);
		wholeEdit = (EditText) findViewById(R.id.my_evaluate_whole_edit);
		detailEdit = (EditText) findViewById(R.id.my_evaluate_detail_edit);
		sizeChoose = findViewById(R.id.my_evaluate_size);
		sizeChoose.setOnClickListener(this);
		comfortChoose = findViewById(R.id.my_evaluate_comfort);
		comfortChoose.setOnClickListener(this);
		describeChoose = findViewById(R.id.my_evaluate_describe);
		describeChoose.setOnClickListener(this);
		commit = (Button) findViewById(R.id.my_evaluate_commit);
		commit.setOnClickListener(this);
		remindText = (TextView) findViewById(R.id.my_evaluate_remind_text);
		SpannableStringBuilder builder = new SpannableStringBuilder(getResources()
				.getString(R.string.my_evaluate_remind_str));
		ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.my_telnotor_pink));
		// Colours the first three characters of the reminder text, so the string needs at least
		// three characters or setSpan throws; EXCLUSIVE_EXCLUSIVE keeps text inserted at either
		// edge uncoloured.
		builder.setSpan(redSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		remindText.setText(builder);
		sizeText = (TextView) findViewById(R.id.choose_size1);
		comfortText = (TextView) findViewById(R.id.choose_comfort);
		describeText = (TextView) findViewById(R.id.choose_describe);
	}

	private void setData() {
		sizeName = new String[3];
		sizeName[0] = "合适";
		sizeName[1] = "偏大";
		sizeName[2] = "偏小";

		comfortChooseName = new String[3];
		comfortChooseName[0] = "很舒服";
		comfortChooseName[1] = "一般";
		comfortChooseName[2] = "不舒服";

		describeChooseName = new String[3];
		describeChooseName[0] = "一致";
		describeChooseName[1] = "差不多";
		describeChooseName[2] = "有偏差";

		Ids = new String[3];
		Ids[0] = "5";
		Ids[1] = "3";
		Ids[2] = "1";
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sizeChoose) {
			// The same builder is configured again on each click. The starting position comes from
			// Utils.getPos with the stored id, and the callback saves the picked id, so the next
			// opening passes that pick back to Utils.getPos.
			ShowSingleDialog.showSingDialog(sizeDialog, Utils.getPos(sizeid, Ids), sizeName, Ids, getResources().getColor(R.color.black),
					sizeText, new ShowSingleDialog.CallBack() {
						@Override
						public void getString(String s) {
							sizeid = s;
						}
					});
			sizeDialog.show();

		} else if (v == comfortChoose) {
			ShowSingleDialog.showSingDialog(comfortDialog, Utils.getPos(comfortChooseid, Ids), comfortChooseName, Ids,
					getResources().getColor(R.color.black), comfortText, new ShowSingleDialog.CallBack() {
						@Override
						public void getString(String s) {
							comfortChooseid = s;
						}
					});
			comfortDialog.show();

		} else if (v == describeChoose) {
			ShowSingleDialog.showSingDialog(describeDialog, Utils.getPos(describeChooseid, Ids), describeChooseName, Ids,
					getResources().getColor(R.color.black), describeText, new ShowSingleDialog.CallBack() {
						@Override
						public void getString(String s) {
							describeChooseid = s;
						}
					});
			describeDialog.show();

		} else if (v == commit) {
			// Nothing is sent unless both texts are filled; isInputComplete also assigns the
			// default ids before the payload is built.
			if (isInputComplete()) {
				String title = wholeEdit.getText().toString();
				String content = detailEdit.getText().toString();
				int count = bar.getProgress();
				// This is the bar's raw progress value, whose range depends on the bar's max and
				// step size in the layout.
				score = String.valueOf(count);
				addEvaluate(title, content, score);
			}

		} else if (v == describeChoose) {
			ShowSingleDialog.showSingDialog(describeDialog, Utils.getPos(describeChooseid, Ids), describeChooseName, Ids,
					getResources().getColor(R.color.black), describeText, new ShowSingleDialog.CallBack() {
						@Override
						public void getString(String s) {
							describeChooseid = s;
						}
					});

		} else if (v == evaluateExample1) {
			// Each preset replaces whatever the user had typed in the overall field.
			wholeEdit.setText(getResources().getString(R.string.evaluate_example1_str));

		} else if (v == evaluateExample2) {
			wholeEdit.setText(getResources().getString(R.string.evaluate_example2_str));

		} else if (v == evaluateExample3) {
			wholeEdit.setText(getResources().getString(R.string.evaluate_example3_str));

		}
	}

	/**
	 * Checks the overall text first, then the detail text, so only the first missing field gets a
	 * toast. Once both are filled, any picker the user skipped defaults to "5", the id paired with
	 * index 0. For example, picking only the size label at index 2 sends sizeid "1" with describe
	 * and comfort at "5". The defaults stay in the fields after the method returns.
	 */
	private boolean isInputComplete() {
		boolean flag = false;
		if (wholeEdit.getText().toString() == null || wholeEdit.getText().toString().equals("")) {
			toast.showToast(MyEvaluateActivity.this, "请填写整体评价");

		} else if (detailEdit.getText().toString() == null || detailEdit.getText().toString().equals("")) {
			toast.showToast(MyEvaluateActivity.this, "请填写商品评价");

		} else {
			if (sizeid == null) {
				sizeid = "5";
			}
			if (describeChooseid == null) {
				describeChooseid = "5";
			}
			if (comfortChooseid == null) {
				comfortChooseid = "5";
			}
			flag = true;
		}
		return flag;
	}

	private void addEvaluate(final String title, final String content, final String score) {
		ProgressableRunnable mProgressableRunnable = new ProgressableRunnable() {
			@Override
			public void run(ProgressableTask task) {
				// A new TelnotorMessage is made for each submit, and the handler reads this
				// instance, so it has to be assigned before message 0 is sent.
				message = new TelnotorMessage(MyEvaluateActivity.this);
				String evaluateData = Utils.buildEvaluateData(pid, title, content, "", score, sizeid, comfortChooseid,
						describeChooseid);

				// The result is kept in a field because the handler, not this method, reports it.
				isAddSuccess = message.addEvaluate(evaluateData);

				// If the task was cancelled, no result toast or dialog appears.
				if (!task.isCancelled()) {
					mHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onCancel() {
			}
		};

		mRequestTask = new ProgressableTask(this, mProgressableRunnable, R.string.app_name, R.string.connection_message,
				-1);
		mRequestTask.start();
	}

	/**
	 * Bound to the main thread's looper at construction, so the toasts and dialogs run there. A
	 * response code of 0 leads to isAddSuccess choosing the success or failure toast; any other
	 * code shows the response's message in a dialog. The activity stays open either way, so the
	 * user can submit again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (message.getMessageCode().getMessageCode() == 0) {
					if (isAddSuccess) {
						toast.showToast(MyEvaluateActivity.this, "评价成功");
					} else {
						toast.showToast(MyEvaluateActivity.this, "评价失败");
					}
				} else {
					Utils.showDialog(MyEvaluateActivity.this, message.getMessageCode().getMessage());
				}
				break;
			}
		}
	};
}
