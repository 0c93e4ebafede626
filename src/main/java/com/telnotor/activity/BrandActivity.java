/*
 * Shows brand categories in a Gallery and the brands of the selected one in a grid. getData
 * fetches the category list with getCms inside a ProgressableTask; message 0 then calls
 * setTypeData, which centres the selection, and each selection runs typeSelect to rebuild the grid
 * and start a chain of image loads driven by messages 1 and 2. The chain and the grid share
 * brands, brandIndex and typeIndex. Tapping a brand opens ProductSearchChooseActivity with its id
 * and name.
 */
package com.telnotor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.telnotor.adapter.BrandAdapter;
import com.telnotor.adapter.BrandTypeAdapter;
import com.telnotor.entity.Brand;
import com.telnotor.entity.BrandCollection;
import com.telnotor.message.TelnotorImage;
import com.telnotor.message.TelnotorMessage;
import com.telnotor.util.ProgressableRunnable;
import com.telnotor.util.ProgressableTask;
import com.telnotor.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 品牌
 */
public class BrandActivity extends MenuActivity implements AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener{

	private Gallery typeGallery;
	private GridView brandGrid;
	private BrandAdapter adapter;
	private BrandTypeAdapter typeAdapter;
	private ImageView prevImage;
	private ProgressableTask mRequestTask;
	private TelnotorMessage message;
	private List<BrandCollection> types;
	private List<Brand> brands;
	/**
	 * One flag per type; typeSelect keeps exactly the selected index true for BrandTypeAdapter.
	 */
	private boolean[] isShow;
	private String data="";
	private String cate="";
	private int typeIndex=0;
	/**
	 * Position of the next image to load in brands; reset to 0 on each type change.
	 */
	private int brandIndex=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.brand_activity);
		super.onCreate(savedInstanceState);
		initView();
		getData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Utils.setTitle(this, R.string.brand_str);
		setPressView(1);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	private void initView(){
		Bundle bundle=this.getIntent().getExtras();
		// data and cate keep their empty-string defaults unless a data extra is present.
		if(bundle.containsKey("data")){
			data=bundle.getString("data");
			cate=bundle.getString("cate");
		}
		typeGallery=(Gallery) findViewById(R.id.brand_type_gallery);
		brandGrid=(GridView) findViewById(R.id.brand_grid);
		prevImage=(ImageView) findViewById(R.id.brand_prev_image);
	}
	
	private void getData(){
		ProgressableRunnable runnable=new ProgressableRunnable() {		
			@Override
			public void run(ProgressableTask task) {
				if(message==null)
			    	message=new TelnotorMessage(BrandActivity.this);
			    types=(List<BrandCollection>) message.getCms(data,cate,"","");
				if(mHandler!=null)
					mHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onCancel() {
				// Clearing mHandler stops every later post, so neither the category list nor any
				// image chain reaches the screen afterwards.
				if(mHandler!=null)
					mHandler=null;
			}
		};
		mRequestTask=new ProgressableTask(BrandActivity.this, runnable, R.string.app_name, R.string.connection_message, -1);
		mRequestTask.start();
		
	}
	
	/**
	 * Starts at the middle type. With 5 types, typeIndex is (5-1)/2 = 2; with 4 types it is
	 * (4-1)/2 = 1. A missing or empty list shows nothing.
	 */
	private void setTypeData(){
		if(types==null||types.size()==0)
			return;
		isShow=new boolean[types.size()];
		typeIndex=(types.size()-1)/2;
		isShow[typeIndex]=true;
		typeAdapter=new BrandTypeAdapter(this, types, isShow);
		typeGallery.setAdapter(typeAdapter);
		//设置选中那一项
	    typeGallery.setSelection(typeIndex);		
	    //监听事件
	    typeGallery.setOnItemSelectedListener(BrandActivity.this);
	    // Arrow choice: with 5 types the start index 2 is above 1 and below 5-2=3, giving
	    // brand_center; with 4 types index 1 gives brand_right.
	    if(typeIndex<=1){
			prevImage.setImageResource(R.drawable.brand_right);
		}
		else if(typeIndex>1&&typeIndex<types.size()-2){
			prevImage.setImageResource(R.drawable.brand_center);
		}
		else{
			prevImage.setImageResource(R.drawable.brand_left);
		}
	}
	
	/**
	 * Loads one brand image per task. Message 2 refreshes the grid, then updatePicture advances
	 * brandIndex and posts 1 for the next brand. The chain stops after the last brand, or when
	 * another type's brands replace the list it carries in its messages.
	 */
	private void requestPicture(final List<Brand> list){
		ProgressableRunnable runnable=new ProgressableRunnable() {		
			@Override
			public void run(ProgressableTask task) {
				Brand brand=list.get(brandIndex);
				// Brands that already hold a bitmap are skipped; a failed download leaves the map
				// null, yet message 2 is still posted so the chain moves on.
				if(brand!=null&&brand.getMap()==null){
					String url=brand.getImageURL();				
					Bitmap bitmap=TelnotorImage.getImage(url);
					if(bitmap!=null)
					   brand.setMap(bitmap);
				}
				if(mHandler!=null)
				    mHandler.obtainMessage(2, list).sendToTarget();
			}
			
			@Override
			public void onCancel() {
				if(mHandler!=null)
					mHandler=null;
			}
		};
		mRequestTask=new ProgressableTask(BrandActivity.this, runnable, R.string.app_name, -1, -1);
		mRequestTask.start();
	}
	
	/**
	 * With 3 brands, loads run for indexes 0, 1 and 2; after the refresh at index 2 the test 2<2
	 * fails and the chain ends.
	 */
	private void updatePicture(){
		adapter.notifyDataSetChanged();
		if(brandIndex<brands.size()-1){
			brandIndex++;
			if(mHandler!=null)
			    mHandler.obtainMessage(1, brands).sendToTarget();
		} 
	}
	
	private void typeSelect(int index){
		typeIndex=index;
		// Resetting brandIndex makes the new chain start at the first brand of the chosen type.
		brandIndex=0;
		brands=types.get(typeIndex).getBrands();
		// A type without brands shows an empty grid and starts no image chain.
		if(brands!=null){
			adapter=new BrandAdapter(BrandActivity.this, brands);
			brandGrid.setAdapter(adapter);
			brandGrid.setOnItemClickListener(BrandActivity.this);
		}
		// Message 1 carries the list itself so results can be matched against brands later.
		if(mHandler!=null&&brands!=null&&brands.size()>0)
		     mHandler.obtainMessage(1, brands).sendToTarget();
		for(int i=0;i<isShow.length;i++){
			if(i==typeIndex)
				isShow[i]=true;
			else
				isShow[i]=false;
		}
		typeAdapter.notifyDataSetChanged();
		// Same arrow rule as setTypeData, e.g. with 6 types index 4 is not below 6-2=4 and gets
		// brand_left.
		if(typeIndex<=1){
			prevImage.setImageResource(R.drawable.brand_right);
		}
		else if(typeIndex>1&&typeIndex<types.size()-2){
			prevImage.setImageResource(R.drawable.brand_center);
		}
		else{
			prevImage.setImageResource(R.drawable.brand_left);
		}
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0://品牌分类
				if(message.getMessageCode().getMessageCode()==0){
					setTypeData();
				}						
				else{
					Utils.showDialog(BrandActivity.this, message.getMessageCode().getMessage());
				}
				break;
			case 1:
				requestPicture((List<Brand>) msg.obj);
				break;
			case 2:
				// A result whose list is no longer brands belongs to an earlier type and is
				// dropped, which ends that old chain.
				if(msg.obj==brands)
					updatePicture();
				break;			
			}//switch
		};
	};

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		typeSelect(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		HashMap<String, String> map=new HashMap<String, String>();
		// position indexes the current brands list that backs the grid adapter.
		map.put("brandId", brands.get(position).getId());
		map.put("brandName", brands.get(position).getName());
		Utils.startActivityWithParams(this, 0, map, ProductSearchChooseActivity.class, false);
	}
}
