/*
 * Lets the user narrow a product list by sex, size, price, type and brand through single-choice
 * dialogs. getData fetches the condition entries on a ProgressableTask, using either the cmsid
 * passed in the intent or a search built from id. dataClassify then splits the entries into five
 * pairs of parallel name/id arrays. The worker posts message 0, and the handler labels each row
 * with the name that matches its stored id. Chosen ids live in public static fields, so they
 * outlast this activity; the confirm text and the back key both return to the list activity that
 * matches the data source.
 */
package com.telnotor.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnotor.entity.NameValue;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ShowSingleDialog;
import com.telnotor.util.Utils;

import java.io.IOException;
import java.util.List;

/**
 * 选择界面 包括 性别，尺码，价格，类别，品牌
 */
public class ChooseActivity extends MenuActivity {
	private RelativeLayout sexLayout;//性别
	private RelativeLayout sizeLayout;//尺码
	private RelativeLayout priceLayout;//价格
	private RelativeLayout typeLayout;//类别
	private RelativeLayout brandLayout;//品牌
	
	private TextView sexText;//性别文本
	private TextView sizeText;//尺码文本
	private TextView priceText;//价格文本
	private TextView typeText;//类别文本
	private TextView brandText;//品牌文本
	
	//各选项的选择对话框
	private AlertDialog.Builder sexDialog;
	private AlertDialog.Builder sizeDialog;
	private AlertDialog.Builder priceDialog;
	private AlertDialog.Builder typeDialog;
	private AlertDialog.Builder brandDialog;
	
	private String[] sexName;// 性别名称
	private String[] sexNameId;// 性别ID
	//尺码名称与ID
	private String[] sizeName;
	private String[] sizeNameId;
	//价格名称与ID
	private String[] priceName;
	private String[] priceNameId;
	//类别名称与ID
	private String[] typeName;
	private String[] typeNameId;
	//品牌名称与ID
	private String[] brandName;
	private String[] brandNameId;
	
	/**
	 * Raw condition entries; each carries a type code, a display name and an id value.
	 */
	private List<NameValue> dataList;
	//性别尺码价格等数量
	private int sexNumber=0;
	private int sizeNumber=0;
	private int priceNumber=0;
	private int typeNumber=0;
	private int brandNumber=0;
	
	//选择界面需要的id
	public static String sexid = "";
	public static String sizeid = "";
	public static String priceid = "";
	public static String brandid = "";
	public static String typeid = "";

	private TextView chooseText;
	private ProgressableTask mProgressableTask;
	private TelnotorMessage message;
	/**
	 * A non-empty cmsid selects the CMS condition query and the ProductChooseActivity return path;
	 * an empty one selects the search query built from id.
	 */
	private String cmsid = "";
	/**
	 * Label for the "all" choice, loaded in initView and used for slot 0 of every name array.
	 */
	String chooceAll = "";
	private String id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.choose_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}

	@Override
    protected void onResume() {
        super.onResume();
        Utils.setTitle(this, R.string.product_choose_str);
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == sexLayout){
			// Each branch hands the dialog builder the arrays for one condition and a callback
			// that stores the chosen id in the matching static field. The arrays stay null until
			// dataClassify has run, so these rows depend on the data having loaded.
			ShowSingleDialog.showSingDialog(sexDialog, Utils.getPos(sexid,sexNameId), sexName, sexNameId, getResources().getColor(R.color.choose_color), sexText, new ShowSingleDialog.CallBack() {
				public void getString(String id) {
					sexid = id;					
				}					
			});
			sexDialog.show();
		}else if(v == sizeLayout){
			ShowSingleDialog.showSingDialog(sizeDialog, Utils.getPos(sizeid,sizeNameId), sizeName, sizeNameId, getResources().getColor(R.color.choose_color), sizeText, new ShowSingleDialog.CallBack() {
				public void getString(String id) {
					sizeid = id;					
				}					
			});
			sizeDialog.show();
		}else if(v == priceLayout){
			ShowSingleDialog.showSingDialog(priceDialog, Utils.getPos(priceid,priceNameId), priceName, priceNameId, getResources().getColor(R.color.choose_color), priceText, new ShowSingleDialog.CallBack() {
				public void getString(String id) {
					priceid = id;					
				}					
			});
			priceDialog.show();
		}else if(v == typeLayout){
			ShowSingleDialog.showSingDialog(typeDialog, Utils.getPos(typeid,typeNameId), typeName, typeNameId, getResources().getColor(R.color.choose_color), typeText, new ShowSingleDialog.CallBack() {
				public void getString(String id) {
					typeid = id;					
				}					
			});
			typeDialog.show();
		}else if(v == brandLayout){
			ShowSingleDialog.showSingDialog(brandDialog, Utils.getPos(brandid,brandNameId), brandName, brandNameId, getResources().getColor(R.color.choose_color), brandText, new ShowSingleDialog.CallBack() {
				public void getString(String id) {
					brandid = id;					
				}					
			});
			brandDialog.show();
		}else if(v == chooseText){
			// Same routing as the back key: this returns to the list this screen was opened from.
			if(cmsid != null && !cmsid.equals("")){
				Utils.startActivity(this, ProductChooseActivity.class,true);
			}else{
				Utils.startActivity(this, ProductSearchChooseActivity.class,true);
			}
		}
	}
	
	private void initView(){
		// Expects the launching intent to carry extras, because getExtras returns null when it has
		// none.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle.containsKey("data")){
			cmsid = bundle.getString("data");
		}
		if(bundle.containsKey("id")){
			id = bundle.getString("id");
		}
		chooceAll = getResources().getString(R.string.choose_all_str);
		sexLayout = (RelativeLayout)findViewById(R.id.choose_sex_layout);
		sexLayout.setOnClickListener(this);
		sizeLayout = (RelativeLayout)findViewById(R.id.choose_size_layout);
		sizeLayout.setOnClickListener(this);
		priceLayout = (RelativeLayout)findViewById(R.id.choose_price_layout);
		priceLayout.setOnClickListener(this);
		typeLayout = (RelativeLayout)findViewById(R.id.choose_type_layout);
		typeLayout.setOnClickListener(this);
		brandLayout = (RelativeLayout)findViewById(R.id.choose_brand_layout);
		brandLayout.setOnClickListener(this);
		
		sexText = (TextView)findViewById(R.id.choose_sex_text);
		sexText.setText(chooceAll);
		sizeText = (TextView)findViewById(R.id.choose_size_text);
		sizeText.setText(chooceAll);
		priceText = (TextView)findViewById(R.id.choose_price_text);
		priceText.setText(chooceAll);
		typeText = (TextView)findViewById(R.id.choose_type_text);
		typeText.setText(chooceAll);
		brandText = (TextView)findViewById(R.id.choose_brand_text);
		brandText.setText(chooceAll);
		
		chooseText = (TextView)findViewById(R.id.choose_text);
		chooseText.setOnClickListener(this);
		
		sexDialog = new AlertDialog.Builder(this);
		sexDialog.setTitle(R.string.choose_sex_title_str);
		
		sizeDialog = new AlertDialog.Builder(this);
		sizeDialog.setTitle(R.string.choose_size_title_str);
		
		priceDialog = new AlertDialog.Builder(this);
		priceDialog.setTitle(R.string.choose_price_title_str);
		
		typeDialog = new AlertDialog.Builder(this);
		typeDialog.setTitle(R.string.choose_type_title_str);
		
		brandDialog = new AlertDialog.Builder(this);
		brandDialog.setTitle(R.string.choose_brand_title_str);
		
	}
	/** 获取数据*/
	private void getData(){
		ProgressableRunnable runnable = new ProgressableRunnable(){
			@Override
			public void run(ProgressableTask progressTask)
					throws IOException, Exception {
				if(message == null){
					message = new TelnotorMessage(ChooseActivity.this);
				}
				if(cmsid != null && !cmsid.equals("")){
					// Takes the characters from index 1 up to the first comma of cmsid, e.g.
					// "x12,5" gives "12". A cmsid without a comma makes indexOf return -1, and
					// subSequence then throws.
					String data = Utils.getCMSidInChooce(cmsid.subSequence(1, cmsid.indexOf(",")).toString(),"77");
					dataList = message.getSearchCondition(data);
				}else{
					String search = Utils.buildSearchData("", "", "", "", "", id, 1, 2, 1);
					dataList = message.getSearchConditionFromSearch(search);	
				}
				//将data中的数据按照条件进行分类
				dataClassify();
				// Classification has already run on the worker, so the handler only reads the
				// finished arrays; a cancelled task has cleared mHandler and posts nothing.
				if(mHandler != null)
					mHandler.sendEmptyMessage(0);
			}

			@Override
			public void onCancel() {
				if(mHandler != null)
					mHandler = null;
			};
		};
		mProgressableTask = new ProgressableTask(this,runnable,R.string.app_name,R.string.connection_message,-1);
		mProgressableTask.start();
	}
	private void dataClassify(){
		// The first pass counts entries per type code (s1 sex, s5 size, s4 price, s2 type, s3
		// brand) and ignores other codes. dataList must be non-null here.
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i).getType().equals("s1")){
				sexNumber++;
			}else if(dataList.get(i).getType().equals("s5")){
				sizeNumber++;
			}else if(dataList.get(i).getType().equals("s4")){
				priceNumber++;
			}else if(dataList.get(i).getType().equals("s2")){
				typeNumber++;
			}else if(dataList.get(i).getType().equals("s3")){
				brandNumber++;
			}
		}
		// Each array gets one extra slot for the "all" entry. Example: entries of types s1, s3 and
		// s1 give sexName a length of 3 and brandName a length of 2.
		sexName = new String[sexNumber+1];
		sexNameId = new String[sexNumber+1];
		
		sizeName = new String[sizeNumber+1];
		sizeNameId = new String[sizeNumber+1];
		
		priceName = new String[priceNumber+1];
		priceNameId = new String[priceNumber+1];
		
		typeName = new String[typeNumber+1];
		typeNameId = new String[typeNumber+1];
		
		brandName = new String[brandNumber+1];
		brandNameId = new String[brandNumber+1];
		
		sexName[0] = chooceAll;
		sexNameId[0] = "";
		
		sizeName[0] = chooceAll;
		sizeNameId[0] = "";
		
		priceName[0] = chooceAll;
		priceNameId[0] = "";
		
		typeName[0] = chooceAll;
		typeNameId[0] = "";
		
		brandName[0] = chooceAll;
		brandNameId[0] = "";
		
		//为数组赋值
		int s1=1,s5=1,s4=1,s2=1,s3=1;
		// The second pass fills slots from 1 in list order, so for the example above sexName
		// becomes [all, first s1 name, second s1 name]. The <= bounds stop writes past the end of
		// the sized arrays.
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i).getType().equals("s1") && s1<=sexNumber){
				sexName[s1] = dataList.get(i).getName();
				sexNameId[s1] = dataList.get(i).getValue();
				s1++;
			}else if(dataList.get(i).getType().equals("s5") && s5<=sizeNumber){
				sizeName[s5] = dataList.get(i).getName();
				sizeNameId[s5] = dataList.get(i).getValue();
				s5++;
			}else if(dataList.get(i).getType().equals("s4") && s4<=priceNumber){
				priceName[s4] = dataList.get(i).getName();
				priceNameId[s4] = dataList.get(i).getValue();
				s4++;
			}else if(dataList.get(i).getType().equals("s2") && s2<=typeNumber){
				typeName[s2] = dataList.get(i).getName();
				typeNameId[s2] = dataList.get(i).getValue();
				s2++;
			}else if(dataList.get(i).getType().equals("s3") && s3<=brandNumber){
				brandName[s3] = dataList.get(i).getName();
				brandNameId[s3] = dataList.get(i).getValue();
				s3++;
			}
		}
	}
	
	/**
	 * Runs after a successful fetch; it shows the defaults as well as any ids kept in the static
	 * fields from an earlier visit.
	 */
	private void refrashText(){
		//设置sex文本内容
		sexText.setText(getNameById(sexNameId,sexName,sexid));
		//设置sex文本颜色
		setTextColor(sexText,sexid);
		
		//设置size文本内容
		sizeText.setText(getNameById(sizeNameId,sizeName,sizeid));
		//设置size文本颜色
		setTextColor(sizeText,sizeid);
		
		//设置price文本内容
		priceText.setText(getNameById(priceNameId,priceName,priceid));
		//设置price文本颜色
		setTextColor(priceText,priceid);
		
		//设置type文本内容
		typeText.setText(getNameById(typeNameId,typeName,typeid));
		//设置type文本颜色
		setTextColor(typeText,typeid);
		
		//设置brand文本内容
		brandText.setText(getNameById(brandNameId,brandName,brandid));
		//设置brand文本颜色
		setTextColor(brandText,brandid);
	}
	/**
	 * 根据传递的id去获得在list中的位置 然后从name数组中获取对应string
	 */
	private String getNameById(String[] ids,String[] names,String id){
		// Defaults to 0, the "all" slot, when id matches nothing; if ids repeat, the last match
		// wins. Example: ids ["", "a", "b"] and id "b" give names[2]. id must not be null.
		int position = 0;
		for (int i = 0; i < ids.length; i++) {		
			if (id.equals(ids[i])) {
				position = i;
			}		
		}
		return names[position];
	}
	
	/**
	 * 根据id设置text颜色,有选中变色处理
	 */	
	private void setTextColor(TextView text,String id){
		// A chosen condition (non-empty id) is drawn in the highlight color, and the "all" state
		// in the normal list color.
		if(!id.equals("")){
			text.setTextColor(getResources().getColor(R.color.choose_color));
		}else{
			text.setTextColor(getResources().getColor(R.color.list_text_color));
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Starts the matching list activity, then falls through to super so the default
				// back handling still runs.
				if(cmsid != null && !cmsid.equals("")){
					Utils.startActivity(this, ProductChooseActivity.class,true);
				}else{
					Utils.startActivity(this, ProductSearchChooseActivity.class,true);
				}
				break;	
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			switch (msg.what) {			
				case 0:
					// A message code of 0 means the fetch succeeded; otherwise the returned
					// message is shown in a dialog and the rows keep their "all" labels.
					if(message.getMessageCode().getMessageCode() == 0){//获取数据成功
						refrashText();
					}else{//获取数据失败
						Utils.showDialog(ChooseActivity.this,message.getMessageCode().getMessage());
					}
					break;
			}
		};
	};
	
}
