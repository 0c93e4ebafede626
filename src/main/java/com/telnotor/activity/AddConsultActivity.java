/*
 * Lets a logged-in user send a question about a product. A fixed list of four question types is
 * copied into parallel name and id arrays, which feed a single-choice dialog whose callback stores
 * the chosen id. On submit, login, the chosen type and non-empty text are checked before a
 * ProgressableTask sends the product id, text and type id through TelnotorMessage. The runnable
 * stores the outcome in fields and posts message 0, and mHandler reads those fields to show a
 * toast or dialog, closing the screen on success.
 */
package com.telnotor.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnotor.entity.NameValue;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.ShowSingleDialog;
import com.telnotor.util.ToastUtils;
import com.telnotor.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加商品咨询
 */
public class AddConsultActivity extends MenuActivity{

	private TextView chooseType;//咨询类型
	private TextView commitConsult;//提交咨询
	private EditText consultEdit;//咨询内容
	private String pid;//商品ID
	private ProgressableTask mRequestTask;
	private List<NameValue> consultTypes;//咨询类型
	private AlertDialog.Builder chooseTypeDialog;
	/**
	 * Chosen type id, null until the dialog callback sets it; isInputComplete refuses to submit
	 * while it is null or empty.
	 */
	private String typeid;
	private String size;//尺码
	/**
	 * Parallel with types: the same index gives an entry's id and its shown name.
	 */
	private String[] typeIds;
	private String[] types;
	private TelnotorMessage message;//信息
	private ToastUtils toast;
	/**
	 * Set by the runnable and read by mHandler after message 0 arrives, together with message.
	 */
	private boolean isAddSuccess;///添加留言是否成功
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.add_consult_activity);
		super.onCreate(savedInstanceState);
		
		initView();
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Each call appends all four entries again, so it runs only from onCreate; the list order, not
	 * the type codes, is the order shown in the dialog, e.g. code 4 comes first.
	 */
	private void getData(){
		if(consultTypes==null)
			consultTypes=new ArrayList<NameValue>();
		NameValue type1=new NameValue();
		type1.setType("4");
		type1.setName("商品咨询");
		consultTypes.add(type1);
		NameValue type2=new NameValue();
		type2.setType("1");
		type2.setName("支付问题");
		consultTypes.add(type2);
		NameValue type3=new NameValue();
		type3.setType("2");
		type3.setName("配送问题");
		consultTypes.add(type3);
		NameValue type4=new NameValue();
		type4.setType("3");
		type4.setName("尺码选择");
		consultTypes.add(type4);
		setTypeOrIds();	
	}
	private void initView(){
		Utils.setTitle(this, "我要咨询");
		Bundle bundle=this.getIntent().getExtras();
		// pid stays null when the screen starts without extras.
		if(bundle!=null)
			pid=bundle.getString("pid");
		if(bundle!=null&&bundle.containsKey("size")){
			size=bundle.getString("size");
		}
		chooseTypeDialog=new AlertDialog.Builder(this);
		commitConsult=(TextView) this.findViewById(R.id.commit_consult);
		commitConsult.setOnClickListener(this);
		chooseType=(TextView) this.findViewById(R.id.choose_type);
		chooseType.setOnClickListener(this);
		consultEdit=(EditText) this.findViewById(R.id.consult_edit);
		// A non-empty size extra is put into the hint text; otherwise a generic hint is used.
		if(size!=null&&!size.equals("")){
			String content="1.此货的有货尺码为:"+size;
			content+="其它尺码均已售罄.\n2.如您有修改订单,取消订单等问题,建议您直接拨打400-000-0000以便获得快速处理";
			consultEdit.setHint(content);
		}
		else
			consultEdit.setHint("1.此货的有货尺码均已售罄.\n2.如您有修改订单,取消订单等问题,建议您直接拨打400-000-0000以便获得快速处理");
		if(toast==null)
			toast=new ToastUtils(this);
	}
	private void setTypeOrIds(){
		// For the fixed list this gives types[0]=商品咨询 with typeIds[0]=4, down to types[3]=尺码选择
		// with typeIds[3]=3.
		types=new String[consultTypes.size()];
		typeIds=new String[consultTypes.size()];
		for(int i=0;i<consultTypes.size();i++){
			types[i]=consultTypes.get(i).getName();
			typeIds[i]=consultTypes.get(i).getType();
		}	
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v==commitConsult){//提交咨询
			// Login is checked first; isInputComplete shows its own toast for the first missing
			// field.
			if(Utils.isLogin()){
				if(isInputComplete()){
					String content=consultEdit.getText().toString();
					addConsult(content);
				}			
			}
			else
				toast.showToast(this, "请您先登录");		
		}
		else if(v==chooseType){//选择咨询类型
			// The current typeid and the id array go to Utils.getPos to choose the item shown as
			// checked; the callback stores the picked id.
			ShowSingleDialog.showSingDialog(chooseTypeDialog, Utils.getPos(typeid, typeIds), types, typeIds, getResources().getColor(R.color.black), chooseType, new ShowSingleDialog.CallBack() {		
				@Override
				public void getString(String id) {
					typeid=id;
				}
			});	
			chooseTypeDialog.show();
		}
	}
	//添加留言咨询
	private void addConsult(final String content){
		ProgressableRunnable runnable=new ProgressableRunnable() {		
			@Override
			public void run(ProgressableTask task) {
				message=new TelnotorMessage(AddConsultActivity.this);
				String data=Utils.buildProductConsult(pid, content,typeid);
				isAddSuccess=message.addConsult(data);
				// A cancelled task posts nothing, so no result is shown.
				if(!task.isCancelled()){
					mHandler.sendEmptyMessage(0);
				}
			}
			
			@Override
			public void onCancel() {
				// run no longer posts for a cancelled request, so it shows no toast and does not
				// finish the screen; mHandler stays for the next submission.
			}
		};
		mRequestTask=new ProgressableTask(this, runnable, R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Code 0 leads to the isAddSuccess check; any other code shows the returned
				// message in a dialog and keeps the screen open.
				if(message.getMessageCode().getMessageCode()==0){
					if(isAddSuccess){
						toast.showToast(AddConsultActivity.this, "您的留言咨询已提交，请等待回复!");
						AddConsultActivity.this.finish();
					}					
					else
						toast.showToast(AddConsultActivity.this, "留言失败");
				}
				else
					Utils.showDialog(AddConsultActivity.this, message.getMessageCode().getMessage());
				break;
			}
		};
	};
	
	private boolean isInputComplete(){
		boolean complete=false;
		// Type is checked before text, so only one hint appears at a time; text of only spaces
		// counts as filled.
		if(typeid==null||typeid.equals(""))
			toast.showToast(this, "请选择咨询问题类型");
		else if(consultEdit.getText().toString()==null||consultEdit.getText().toString().equals(""))
			toast.showToast(this, "请输入咨询的问题");
		else
			complete=true;
		return complete;
	}
}
