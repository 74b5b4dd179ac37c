/*
 * Loads a section from one JSON request and shows it as a slideshow, a horizontal strip of videos
 * and a featured-video tile. load() appends the saved usid to the API URL. For each array element
 * it parses "tuijian" into dataList, whose first item sets path for the tile, and parses "data"
 * into totalList. totalList feeds both the slideshow and Grid150Adapter. Tapping a strip item
 * builds a PlayerActivity intent carrying the item and the whole list as JSON and hands it to
 * CheckUtil.checkPPV. Tapping the tile opens FullPlayerActivity only once path is set.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.Grid150Adapter;
import com.cyvalor.model.Config;
import com.cyvalor.model.PFile;
import com.cyvalor.ui.SlideShowView;
import com.cyvalor.util.CheckUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

/**
 * 烟花人
 */
public class YanHuaRenActivity extends Activity {
	private YanHuaRenActivity mActivity = this;
	private RecyclerView tgvList;
	private SharedPreferences mSharedPreferences;
	private Grid150Adapter gridAdapter;
	/**
	 * Replaced, not appended to, by Gson for each response element. The strip click indexes into
	 * it.
	 */
	private List<PFile> totalList;//视频数据
	/**
	 * Recommended items. Only the first element is used, to set path.
	 */
	private List<PFile> dataList;
	private Button tbSearch, tbBack;// 搜索
	private TextView tvTextTitle;
	private SlideShowView mViewPager;
	/**
	 * Null until a response with a non-empty tuijian list arrives.
	 */
	private String path;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before load so the saved usid can go into the request URL.
		mSharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		
		totalList = new ArrayList<PFile>();
		dataList = new ArrayList<PFile>();
		this.setContentView(R.layout.activity_yanhuaren);
		mViewPager = (SlideShowView) findViewById(R.id.slideshowView);
		
		tbSearch = (Button) findViewById(R.id.tb_search);
		tbBack = (Button) findViewById(R.id.tb_back);
		tvTextTitle = (TextView) findViewById(R.id.tv_text_title);
		tgvList = (RecyclerView) this.findViewById(R.id.tgv_list);
		
		load();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(YanHuaRenActivity.this);
	    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	    tgvList.setLayoutManager(linearLayoutManager);
	    tgvList.setItemAnimator(new DefaultItemAnimator());
	    tgvList.setHasFixedSize(true);
		
	    this.findViewById(R.id.tvRelativeLayout001).setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View v) { // 跳轉至播放界面
	    		// Taps before the data arrives are ignored.
	    		if(path != null){
	    			Intent intent = new Intent(mActivity, FullPlayerActivity.class);
	    			intent.putExtra("path", path);
	    			startActivity(intent);
	    		}
	    	}
	    });
		tbSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转到搜索页面
				Intent intent = new Intent(mActivity, SearchActivity.class);
				intent.putExtra("searchType", 6);
				intent.putExtra("searchTypeName", "烟花人");
				intent.putExtra("comid", -1);
				startActivity(intent);
			}
		});
		tbBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	//加载烟花人数据
	private void load() {		
		final ProgressDialog dialog = ProgressDialog.show(mActivity, this.getString(R.string.app_tip),
				this.getString(R.string.getting_date));
		TvHttp http = new TvHttp(mActivity);
		String usid = mSharedPreferences.getString("usid", null);
		String URL = Config.YanHuaRenAPI;
		// With no saved usid, string concatenation appends the text null.
		URL = URL+"&uid="+usid;
		http.get(URL, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object object) {
				super.onSuccess(object);
				if(dialog != null){
					dialog.dismiss();
				}
				try {
					JSONArray jsonArray = new JSONArray(object.toString());
					// Each element reassigns dataList, path and totalList, so when the array has
					// several elements the last one parsed decides what is shown.
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						String jsonString = jsonObject.optString("tuijian");						
						// optString yields an empty string for a missing key. Gson then returns
						// null, which the check below handles.
						dataList = gson.fromJson(jsonString, new TypeToken<List<PFile>>(){}.getType());
						// The first tuijian item is the featured video that tvRelativeLayout001 opens.
						if(dataList != null && dataList.size() > 0){
							path = dataList.get(0).getVideoFile();
						}
						
						String totalJsonString = jsonObject.optString("data");
						totalList = gson.fromJson(totalJsonString, new TypeToken<List<PFile>>(){}.getType());
						
						// An empty or missing data list leaves the slideshow untouched.
						if(totalList != null && totalList.size() > 0){
							mViewPager.initData(totalList);
							mViewPager.startPlay();
						}					
					}
					
					// Built after the loop so the adapter gets the final totalList.
					gridAdapter = new Grid150Adapter(mActivity, totalList);
					tgvList.setAdapter(gridAdapter);
					gridAdapter.setOnItemClickLitener(new Grid150Adapter.OnItemClickLitener() {
						
						@Override
						public void onItemClick(View view, int position) {
							Intent intent = new Intent(mActivity, PlayerActivity.class);
							// position indexes totalList, the same list that was given to the
							// adapter.
							PFile pFile = totalList.get(position);
							intent.putExtra("data", gson.toJson(pFile));
							intent.putExtra("videoLanmu", "6");
							intent.putExtra("titleName", "烟花人 FireWorks Man");
							// The whole list goes along as JSON, with section code 6, so the
							// player receives every item of the section.
							intent.putExtra("totalData", gson.toJson(totalList));
							
							CheckUtil checkUtil = new CheckUtil();
							// The intent is not started here. It is passed to checkPPV together
							// with the selected file.
							checkUtil.checkPPV(mActivity, pFile, intent);
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(dialog != null){
					dialog.dismiss();
				}
				Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
}
