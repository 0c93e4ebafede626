/*
 * Shows hot search words as colored, wrapping tags and offers a search box with server-backed
 * suggestions. onCreate loads the hot words on a ProgressableTask. The worker stores them in
 * categories and posts message 0 to mHandler, which builds one TextView per word; a later message
 * 5 packs those views into horizontal rows inside irregularList. Each edit of the search box
 * starts another task, whose reply is split into keys and posted as message 6 to refresh the
 * dropdown adapter. Tapping a tag or the search button opens ProductSearchChooseActivity with the
 * text under the "searchcontent" extra.
 */
package com.telnotor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnotor.entity.NameValue;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends MenuActivity{
	/** 搜索输入框 */
	private AutoCompleteTextView searchEdit;
	private ImageView searchBtn;

	private LinearLayout irregularList;
	private FrameLayout getWidthLayout;
	/**
	 * Nine tag background colors filled by initColors; setText cycles through them with i % 9, so
	 * the tenth tag (i = 9) reuses colors[0].
	 */
	private int[] colors;
	/**
	 * Every TextView built by setText, in order; setLayout reads their measured widths from here
	 * and moves them into rows. setText only appends to this list.
	 */
	private ArrayList<TextView> textViewArray = new ArrayList<TextView>();
	/**
	 * Screen density from Utils.getDensity, used to turn dp sizes into pixels, e.g. a 20dp margin
	 * becomes 20 * 2.0 = 40 px at density 2.
	 */
	private float density;
	/**
	 * Created by whichever worker runs first and then shared by both kinds of task; the handler
	 * reads its message code after the hot-word fetch.
	 */
	private TelnotorMessage message;
	private List<NameValue> categories;
	private ToastUtils toast;
	/**
	 * Latest suggestion list, replaced only when a non-empty reply arrives, so an empty reply
	 * keeps the previous dropdown entries.
	 */
	private String[] keys;
	/**
	 * Holds only the most recently started task; each call to getsearchkeys or getData overwrites
	 * it.
	 */
	private ProgressableTask mRequestTask; 
	private TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every edit, so each typed character starts a separate suggestion request.
            getsearchkeys(s.toString());
        }
    };
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 means the hot words were fetched, 5 means the tag views are ready
            // to be arranged, and 6 means the suggestion keys are ready. For 0, a server message
            // code of 0 counts as success; any other code shows the returned text in a dialog.
            switch (msg.what) {
            case 0:
                if (CategoryActivity.this.message.getMessageCode()
                        .getMessageCode() == 0) {
                    setCategoryData();
                } else {
                    Utils.showDialog(CategoryActivity.this,
                            message.getMessageCode().getMessage());
                }
                break;
            case 5:
                setLayout();
                break;
            case 6:
                setTextView();
                break;
            default:
                break;
            }
        };
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.category_activity);
		super.onCreate(savedInstanceState);
		// Colors and views are set up before getData because the handler's follow-up steps use
		// colors, getWidthLayout and irregularList.
		initColors();
		initView();
		getData();
	}
	 private void initColors(){
		colors = new int[9];
	    colors[0] = Color.parseColor("#FFf83571");
	    colors[1] = Color.parseColor("#FFf87807");
	    colors[2] = Color.parseColor("#FF1d94f8");
	    colors[3] = Color.parseColor("#FFf812b4");
	    colors[4] = Color.parseColor("#FFafc136");
	    colors[5] = Color.parseColor("#FFaf9769");
	    colors[6] = Color.parseColor("#FF333333");
	    colors[7] = Color.parseColor("#FFe60000");
	    colors[8] = Color.parseColor("#FF6d71a0");
	}
	    @Override 
	protected void onResume(){
    	super.onResume();
    	Utils.clearChooseId();
    	Utils.setTitle(this, R.string.category_str);
		setPressView(2);
    }
	
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchBtn) {
			Utils.hideInputMethod(this);
			// The handler and the text watcher stay, so suggestions keep coming when the box is
			// empty and after the user returns from the results.
			String searchContent = searchEdit.getText().toString();
			goSearch(searchContent);
		}
	}
	private void goSearch(String search){
		// Blank input only shows a toast; the ToastUtils is created once and reused for later
		// warnings.
		if (Utils.isEmpty(search)) {
			if (toast == null) {
				toast = new ToastUtils(this);
			}
			toast.showToast(this, R.string.keyinput_message);
		}else{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("searchcontent", search);
			intent.putExtras(bundle);
			intent.setClass(this, ProductSearchChooseActivity.class);
			startActivity(intent);
		}
	}
	
	private void initView(){
		searchEdit = (AutoCompleteTextView) this
				.findViewById(R.id.category_search_edit);
		searchEdit.addTextChangedListener(textWatcher);
		searchBtn = (ImageView) this.findViewById(R.id.category_search_btn);
		searchBtn.setOnClickListener(this);
		irregularList = (LinearLayout) this.findViewById(R.id.irregular_list);
		getWidthLayout = (FrameLayout) this.findViewById(R.id.get_width_layout);
		// INVISIBLE rather than GONE keeps this container in the layout pass, so the tags added to
		// it get real widths without being shown.
		getWidthLayout.setVisibility(View.INVISIBLE);
		density = Utils.getDensity(this);
	}
	 //模糊搜索关键字
    private void getsearchkeys(final String s) {
        ProgressableRunnable runnable = new ProgressableRunnable() {
            @Override
            public void run(ProgressableTask task) {
                if (message == null) {
                    message = new TelnotorMessage(CategoryActivity.this);
                }
                String reply = message
                .getsearchKeys(s);
                // A null or empty reply posts nothing; otherwise the comma-separated reply becomes
                // the dropdown entries, e.g. "red,shoe" gives two suggestions.
                if (reply != null && !reply.equals("")) {
                    keys = reply.split(",");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(6);
                    }
                }
            }
            @Override
            public void onCancel() {
                if (mHandler != null) {
                    // Cancelling sets the shared handler to null, so the null check above skips
                    // the suggestion post.
                    mHandler = null;
                }
            };
        };
        mRequestTask = new ProgressableTask(this, runnable, R.string.app_name,
                -1, -1);
        mRequestTask.start();
    }

	private void getData(){
		ProgressableRunnable runnable = new ProgressableRunnable(){
            public void run(ProgressableTask task){
            	if(message == null){
    				message = new TelnotorMessage(CategoryActivity.this);
    			}
            	categories = message.getHotWord();
            	// A cancelled task still fetches the hot words but does not deliver them to the
            	// handler.
            	if(!task.isCancelled())
            		mHandler.sendEmptyMessage(0);
            }
            public void onCancel(){
            	// mHandler stays for the suggestions; run drops only the hot words it fetched.
            }
		};
		mRequestTask = new ProgressableTask(this, runnable, R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}
	
	private void setCategoryData(){
		// A null or empty hot-word list leaves the tag area blank.
		if(categories != null && categories.size()>0){
			setText(categories);
		}
	}
	   private void setTextView() {
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
	                CategoryActivity.this,
	                android.R.layout.simple_dropdown_item_1line, keys);
	        searchEdit.setAdapter(adapter);
	 }
	private void setText(List<NameValue> categoryList){
		TextView t;
		for(int i=0;i<categoryList.size();i++){
		   final int num = i;
		   //生成TextView
		   t =new TextView(CategoryActivity.this);
		   //设置该类名称
		   t.setBackgroundColor(colors[i%9]);
		   t.setTextColor(Color.WHITE);
		   t.setText(categoryList.get(i).getName());
		   t.setTextSize(15);
		   t.setPadding((int)(15 * density),(int)(5 * density),(int)(15 * density),(int)(5 * density));
		   /** 设置事件 跳到对应类别 */
		   t.setOnClickListener(new View.OnClickListener() 
	       {   
	           @Override
	           public void onClick(View v) 
	           {
	        	   //跳转到搜索结果页 关键字为该关键字
	        	   goSearch(categories.get(num).getName());
	           }     
	       }); 
		   textViewArray.add(t);
		   getWidthLayout.addView(t);
		}
		//用子线程发消息给主线程进行排版
		new Thread(new Runnable(){
			public void run(){
				// Posting from a separate thread queues message 5 behind the current one, so
				// setLayout runs in a later main-thread message after the views were attached to
				// getWidthLayout. Widths read before a layout pass are zero.
				mHandler.sendEmptyMessage(5);
			}
		}).start();

	}
    private void setLayout() {
		// fatherWidth is the width available for rows; a row is closed when the running width
		// reaches fatherWidth minus one 20dp margin.
		int fatherWidth = irregularList.getWidth();
		// Tags must leave the measuring container before being added to a row, since a view can
		// have only one parent.
		getWidthLayout.removeAllViews();
		int lineWidth = 0;
		ArrayList<TextView> textViewArrayList = new ArrayList<TextView>();
		for (int i = 0; i < textViewArray.size();i++) {
				TextView t = textViewArray.get(i);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins((int) (20 * density), (int) (20 * density), 0,
						(int) (20 * density));
				t.setLayoutParams(param);
				// Each tag adds its width plus its 20dp left margin. Example with density 2 (40 px
				// margin), fatherWidth 600 and tags 200 px wide: the totals are 240 and then 480,
				// both under 560. The third tag makes 720, so the first two form a row and the
				// third starts a new one.
				lineWidth = lineWidth + t.getWidth() + (int) (20 * density);	
				if (lineWidth >= fatherWidth - (int) (20 * density)) {
					LinearLayout lineLayout = new LinearLayout(this);
					lineLayout.setOrientation(LinearLayout.HORIZONTAL);
					for (TextView lineText : textViewArrayList) {
						lineLayout.addView(lineText);
					}
					irregularList.addView(lineLayout);
					textViewArrayList = new ArrayList<TextView>();
					// The tag that overflowed opens the next row; its margin is not counted in the
					// restarted width.
					textViewArrayList.add(t);
					lineWidth = t.getWidth();
					// If the overflowing tag is the last one, it gets its own row at once, since
					// no later iteration will flush it.
					if (i == textViewArray.size() - 1){
						LinearLayout lastLayout = new LinearLayout(this);
						lineLayout.setOrientation(LinearLayout.HORIZONTAL);
						lastLayout.addView(t);
						irregularList.addView(lastLayout);
					}
				} else {
					textViewArrayList.add(t);
					// The final tag flushes the pending row; without this, the tags collected
					// since the last overflow would never be attached.
					if (i == textViewArray.size() - 1) {
						LinearLayout lineLayout = new LinearLayout(this);
						lineLayout.setOrientation(LinearLayout.HORIZONTAL);
						for (TextView lineText : textViewArrayList) {
							lineLayout.addView(lineText);
						}
						irregularList.addView(lineLayout);
					}
				}
		}
	}

}
