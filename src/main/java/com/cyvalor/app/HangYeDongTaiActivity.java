/*
 * Shows the industry-news video catalogue. One request fetches an array of month entries, each
 * carrying a "videolist", which fill a month list on the left and a four-column video grid on the
 * right. load() parses the response, builds a PageModel over the selected month's videos and shows
 * its first page; the month list and the next and previous buttons then swap pages by reassigning
 * dataList and handing it to gridAdapter. The tapped video and the selected month's full list are
 * both passed to the player. The user id that login stores under "usid" is appended to the
 * request.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.GridAdapter;
import com.cyvalor.adapter.ListItemAdapter;
import com.cyvalor.model.Config;
import com.cyvalor.model.PFile;
import com.cyvalor.util.CheckUtil;
import com.cyvalor.util.PageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

public class HangYeDongTaiActivity extends Activity  {

	 /**
	  * Held so that anonymous listeners and callbacks can pass this activity as a Context.
	  */
	 private HangYeDongTaiActivity mActivity = this;
	 
	 private Gson gson=new Gson();
	 private TextView tv_text_hangye_dongtai;
	 //点播列表控件 
	 private RecyclerView tgv_imagelist;
	 /**
	  * Created once and shared by every paging path, each of which replaces its contents through
	  * setObjects instead of creating a new adapter.
	  */
	 private GridAdapter gridAdapter;
	 //点播数据
	 private List<PFile> dataList;
	 private SharedPreferences mSharedPreferences;
		
	 private ListView tlv_list;//左边月份列表

	 private Button tbSearch;//查询
	 private Button tbNext;//下一页
	 private Button tbPrevs;//上一页
	 private Button tbReturn;
	 private Button tbGoBack;
	 private TextView tvTextPage;

	 /**
	  * Holds the raw JSONObject entries from the response, one per month, and is cleared at the
	  * start of each load().
	  */
	 private List<Object> chooseList; // 月份数据
	 private ListItemAdapter monthAdapter; // 月份适配器
	 //分页模型
	 private PageModel pm;
	 
	
	 /**
	  * Videos of the selected month; replaced whenever a month is chosen and sent whole, as JSON,
	  * with the player intent.
	  */
	 private List<PFile> totalList;//全部的数据信息
	
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dynamic);
		// The same preference file the login screen writes; only "usid" is read from it here.
		mSharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		//点播数据
		 dataList=new ArrayList<PFile>();
		 totalList=new ArrayList<PFile>();
		chooseList=new ArrayList<Object>();
		
		tv_text_hangye_dongtai = (TextView) findViewById(R.id.tv_text_hangye_dongtai);
		tlv_list = (ListView) findViewById(R.id.tlv_list);
		
		tbPrevs=(Button) findViewById(R.id.tb_prevs);
		tvTextPage=(TextView) findViewById(R.id.tv_text_page);
		tbNext=(Button) findViewById(R.id.tb_next);

		tbSearch=(Button) findViewById(R.id.tb_search);
		tbSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mActivity, SearchActivity.class);
				intent.putExtra("searchType", 3);
				intent.putExtra("searchTypeName", "行业动态");
				intent.putExtra("comid", -1);
				startActivity(intent);
			}
		});
		
		tbReturn = (Button) findViewById(R.id.tb_return);
		tbReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点播列表控件
        tgv_imagelist=(RecyclerView)findViewById(R.id.tgv_imagelist);
        // The adapter starts with the empty dataList; real pages are pushed in with setObjects
        // once the request succeeds.
        gridAdapter= new GridAdapter(getApplicationContext(), dataList);
        tgv_imagelist.setAdapter(gridAdapter);
        
        // Starts the request behind a progress dialog; the grid, month list and page label are
        // filled in its success callback.
        load();

        // 四列纵向网格
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        tgv_imagelist.setLayoutManager(gridLayoutManager);
        tgv_imagelist.setItemAnimator(new DefaultItemAnimator());
        tgv_imagelist.setHasFixedSize(true);
        
	 
        //列表项添加点击监听事件
        gridAdapter.setOnItemClickLitener(new GridAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
            	Intent intent = new Intent(mActivity, PlayerActivity.class);
				// position indexes the page currently shown, so the item comes from dataList and
				// not from totalList.
				PFile dataVod = dataList.get(position);
				intent.putExtra("data", gson.toJson(dataVod)); 
				intent.putExtra("videoLanmu", "3");
				intent.putExtra("titleName", "行业动态 New Dynamic");
				intent.putExtra("totalData", gson.toJson(totalList));
				 // The intent is handed to checkPPV and is not started directly here.
				 CheckUtil checkUtil = new CheckUtil();
				 checkUtil.checkPPV(mActivity, dataVod, intent);
			}
        });
        
        tbNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// pm stays null until a response with at least one month arrives, so a press
				// before that only shows the last-page toast.
				if(pm!=null && pm.isHasNextPage()){
					
					dataList= pm.getNextPage();
					 gridAdapter.setObjects(dataList);
					 
	    			 String pageText=pm.getPage()+"/"+pm.getTotalPages();
	    			 tvTextPage.setText(pageText);
				}else{
					Toast.makeText(mActivity,"已是最后一页", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
        
        tbPrevs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(pm!=null && pm.isHasPreviousPage()){
					
					dataList= pm.getPreviousPage();
					 gridAdapter.setObjects(dataList);
	    			 String pageText=pm.getPage()+"/"+pm.getTotalPages();
	    			 tvTextPage.setText(pageText);
				}else{
					Toast.makeText(mActivity,"已是第一页", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
        
        tbGoBack = (Button) findViewById(R.id.tb_gobak);
        // The button is hidden, yet its handler reruns load(), which refetches every month and
        // resets the view to the first one.
        tbGoBack.setVisibility(View.GONE);
        tbGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				load();
			}
		});
        
        
	}
	 
	  private void load(){
	    	
	    	// One dialog covers the request, and both the success and the failure callbacks
	    	// dismiss it.
	    	final ProgressDialog dialog = ProgressDialog.show(mActivity,
					getString(R.string.app_tip),
					getString(R.string.getting_date));
	    	// Null when no login has stored an id, in which case string concatenation puts
	    	// "uid=null" into the URL.
	    	String usid = mSharedPreferences.getString("usid", null);
	    
	    	// Cleared before the request so that a repeated load() does not append a second copy
	    	// of the months.
	    	chooseList.clear();
	    	
	    	TvHttp http = new TvHttp(mActivity);
			String URL=Config.HangyedongtaiAPI+"&uid="+usid;
			
			http.get(URL, new AjaxCallBack<Object>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object object) {
					super.onSuccess(object);
					if(dialog!=null){
						dialog.dismiss();
					}
					
					try {
						// The body must be a JSON array of month objects; anything else throws
						// JSONException, which is only logged, and the grid keeps its contents.
						JSONArray jsonArray = new JSONArray(object.toString());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							chooseList.add(jsonObject);
						}
						
						monthAdapter = new ListItemAdapter(mActivity,
								chooseList);
						tlv_list.setAdapter(monthAdapter);
					    // With no months returned, the grid, the page label and pm all stay as
					    // they were.
					    if(chooseList.size()>0){
					    	JSONObject jsonObject = (JSONObject) chooseList.get(0);
							// optString returns the field as text whether it holds a string or a
							// nested array, and the "[]" default yields an empty list when it is
							// missing.
							String jsonString = jsonObject.optString("videolist", "[]");
							
							totalList = gson.fromJson(jsonString,
									new TypeToken<List<PFile>>() {
									}.getType());
						    // Page size is 12, or the month's size when that is smaller: 30 videos
						    // give pages of 12, while 5 give a single page of 5.
						    pm=new PageModel(totalList,totalList.size()>12?12:totalList.size());
						    dataList=pm.getFistPage();
						    gridAdapter.setObjects(dataList);

							// Marks the first month as selected, matching the grid that was just
							// filled from chooseList.get(0).
							monthAdapter.setSelectedPosition(0);
							
							String string = "行业动态 New Dynamic";
							tv_text_hangye_dongtai.setText(jsonObject.optString("month") +" "+ string);
							String pageText=pm.getPage()+"/"+pm.getTotalPages();
	    	    			tvTextPage.setText(pageText);
					    }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {

					super.onFailure(t, errorNo, strMsg);
					if(dialog!=null){
						dialog.dismiss();
					}
					
					Toast toast = Toast.makeText(mActivity,
							"网络异常请检查网络！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
				
	    	// The month listener is registered again on every load(); it repeats the first-month
	    	// setup for the tapped position.
	    	tlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	    		
	    		    @Override
	                public void onItemClick(AdapterView<?> parent, View view,int position, long id) { 	
	    			  // Any failure in this handler, such as unparsable videolist JSON, is caught
	    			  // and only logged.
	    			  try{
	    				
	    				Log.i("BOCO", "onItemSelect="+position);
	    			    monthAdapter.setSelectedPosition(position);
	    			   
	    				JSONObject jsonObject = (JSONObject) chooseList.get(position);
                        String string = "行业动态"+" "+ "New Dynamic";
	    			    tv_text_hangye_dongtai.setText(jsonObject.optString("month")+" "+ string);
	    			   
	    			    totalList.clear();
	    			    String jsonString = jsonObject.optString("videolist", "[]");
						totalList = gson.fromJson(jsonString,
								new TypeToken<List<PFile>>() {
								}.getType());
						pm=new PageModel(totalList,totalList.size()>12?12:totalList.size());
						dataList=pm.getFistPage();
						gridAdapter.setObjects(dataList);
	    			    
	    			    String pageText=pm.getPage()+"/"+pm.getTotalPages();
	    			    tvTextPage.setText(pageText);

	    			    // Redraws the month rows so that the new selected position shows.
	    			    monthAdapter.notifyDataSetInvalidated();
	    			 
	    	          } catch (Exception e) {
	    	            e.printStackTrace();
	    	          }
	    	 
				}});
	    }
}
