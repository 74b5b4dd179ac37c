/*
 * Shows a list of photographers beside a four-column, paged grid of the selected photographer's
 * albums, all from one JSON request. load() fetches the photographer array into chooseList, fills
 * the list, and pages the first photographer's "album" array through a PageModel. Tapping a
 * photographer rebuilds totalList and the PageModel. The previous and next buttons, the list click
 * and the grid click all read or replace dataList, which is kept equal to the page the grid shows.
 * Tapping an album opens PhotoDetailActivity with that album's photo data and a built subtitle.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.SheYinShiAdapter;
import com.cyvalor.adapter.SheYinShiGridAdapter;
import com.cyvalor.model.Config;
import com.cyvalor.util.PageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

/**
 * 摄影师介绍
 */
public class SheYinShiActivity extends Activity {
	/**
	 * Outer-instance reference for anonymous listeners and callbacks, where this means the
	 * listener.
	 */
	private SheYinShiActivity mActivity = this;
	private TextView tv_text_hangye_dongtai;
	private ListView tlv_list;
	private RecyclerView tgv_imagelist;
	private Button tbSearch,tbReturn,tbPrevs,tbNext;
	private TextView tvTextPage;
	private SheYinShiGridAdapter gridAdapter;
	/**
	 * Holds only the current page. The grid click indexes into it, so it is replaced each time the
	 * grid gets new objects.
	 */
	private List<Object> dataList;
	/**
	 * Null until a response with at least one photographer arrives. The page buttons check for
	 * this.
	 */
	private PageModel pm;
	private SheYinShiAdapter sheYinShiAdapter;
	/**
	 * Photographer JSON objects in list order. List positions index straight into it.
	 */
	private List<Object> chooseList;
	/**
	 * All albums of the selected photographer, which pm splits into pages.
	 */
	private List<Object> totalList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_dynamic);
		
		dataList = new ArrayList<Object>();
		totalList = new ArrayList<Object>();
		chooseList = new ArrayList<Object>();
		
		tv_text_hangye_dongtai = (TextView) this.findViewById(R.id.tv_text_hangye_dongtai);
		tlv_list = (ListView) this.findViewById(R.id.tlv_list);
		tgv_imagelist = (RecyclerView) this.findViewById(R.id.tgv_imagelist);
		
		// The adapter starts with the empty dataList. Rows appear once a response calls
		// setObjects.
		gridAdapter = new SheYinShiGridAdapter(getApplicationContext(),dataList);
		tgv_imagelist.setAdapter(gridAdapter);
		// load starts the request and attaches the photographer-list listener. The grid layout set
		// up below does not depend on its result.
		load();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
	    gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
	    tgv_imagelist.setLayoutManager(gridLayoutManager);
	    tgv_imagelist.setItemAnimator(new DefaultItemAnimator());
	    tgv_imagelist.setHasFixedSize(true);
		gridAdapter.setOnItemClickLitener(new SheYinShiGridAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(mActivity,PhotoDetailActivity.class);
				// position counts from the start of the current page, which is why dataList is
				// indexed rather than totalList.
				JSONObject objec = (JSONObject) dataList.get(position);
				String title = objec.optString("albumName");
				// The subtitle has three lines. The photographer and location labels are each
				// followed by an empty string, and the last line holds the photo count from
				// photoNum.
				StringBuffer subtitle = new StringBuffer();
				subtitle.append("摄影师:");
				subtitle.append("");
				subtitle.append("\n");
				subtitle.append("拍摄地点:");
				subtitle.append("");
				subtitle.append("\n");
				subtitle.append("照片数量:");
				subtitle.append(objec.optString("photoNum"));
				subtitle.append("\n");
				// optString turns a nested array or object into its JSON text and a missing key
				// into an empty string.
				intent.putExtra("data", objec.optString("photo"));
				intent.putExtra("title", title);
				intent.putExtra("subtitle", subtitle.toString());
				intent.putExtra("albumImage", objec.optString("albumImage"));
				startActivity(intent);
			}
		});
		
		tbSearch = (Button) findViewById(R.id.tb_search);
		tbSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 跳转到搜索页面
				Intent intent = new Intent(mActivity,SearchActivity.class);
				intent.putExtra("searchType",7);
				intent.putExtra("searchTypeName","精彩拍摄");
				intent.putExtra("comid",-1);
				startActivity(intent);
			}
		});
		tbReturn = (Button) findViewById(R.id.tb_return);
		tbReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tbPrevs = (Button) findViewById(R.id.tb_prevs);
		tvTextPage = (TextView) findViewById(R.id.tv_text_page);
		tbNext = (Button) findViewById(R.id.tb_next);
		
		tv_text_hangye_dongtai.setText("-精彩拍摄 Wonderful shot");
		
		//下一页
		tbNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While pm is null, this falls through to the last-page toast. A successful step
				// shows text such as 2/3.
				if(pm!=null && pm.isHasNextPage()){
					dataList = pm.getNextPage();
					gridAdapter.setObjects(dataList);
					String pageText = pm.getPage() + "/" + pm.getTotalPages();
					tvTextPage.setText(pageText);
				}else{
					Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//上一页
		tbPrevs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the next-page handler, with the first-page toast when there is no
				// earlier page.
				if(pm!=null && pm.isHasPreviousPage()){
					dataList = pm.getPreviousPage();
					gridAdapter.setObjects(dataList);
					String pageText = pm.getPage() + "/" + pm.getTotalPages();
					tvTextPage.setText(pageText);
				}else{
					Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void load() {
		// The dialog is dismissed in both onSuccess and onFailure.
		final ProgressDialog dialog = ProgressDialog.show(mActivity, this.getString(R.string.app_tip), this.getString(R.string.getting_date));
		TvHttp http = new TvHttp(mActivity);
		final String URL = Config.SheYingShiAPI;
		http.get(URL, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object object) {
				super.onSuccess(object);
				if(dialog != null){
					dialog.dismiss();
				}
				try {
					// The body must be a JSON array of photographer objects. A parse failure goes
					// to the catch and leaves the list and grid empty.
					JSONArray jsonArray = new JSONArray(object.toString());
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						chooseList.add(jsonObject);
					}
					sheYinShiAdapter = new SheYinShiAdapter(mActivity,chooseList);
					tlv_list.setAdapter(sheYinShiAdapter);
					
					// With no photographers, pm stays null and the grid stays empty.
					if(chooseList.size() > 0){
						JSONObject jsonObject = (JSONObject) chooseList.get(0);
						JSONArray jsonArray2 = jsonObject.getJSONArray("album");
						// Marks the first row as selected to match the albums shown.
						sheYinShiAdapter.setSelectedPosition(0);
						for(int i=0;i<jsonArray2.length();i++){
							JSONObject videoObj = jsonArray2.getJSONObject(i);
							totalList.add(videoObj);
						}
						
						int pageSize = 12;
						// The page size is 12, or the album count when there are 12 or fewer. For
						// example, 30 albums give size 12 and 5 albums give size 5.
						pm = new PageModel(totalList,totalList.size()<=12?totalList.size():pageSize);
						dataList = pm.getFistPage();
						gridAdapter.setObjects(dataList);
						String pageText = pm.getPage() + "/" + pm.getTotalPages();
						tvTextPage.setText(pageText);
					}
					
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
		
		
		// Attached as soon as load runs, independent of the response.
		tlv_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Log.i("BOCO", "onItemSelect=" + position);
					sheYinShiAdapter.setSelectedPosition(position);
					sheYinShiAdapter.notifyDataSetChanged();
					
					JSONObject jsonObject = (JSONObject) chooseList.get(position);
					tv_text_hangye_dongtai.setText(jsonObject.optString("uname")+" 精彩拍摄 Wonderful shot");
					// Cleared in place because pm is rebuilt from it below. The old PageModel is
					// dropped.
					totalList.clear();
					JSONArray jsonArray2 = jsonObject.getJSONArray("album");
					for(int i=0;i<jsonArray2.length();i++){
						JSONObject videoObj = jsonArray2.getJSONObject(i);
						totalList.add(videoObj);
					}
					
					int pageSize = 12;
					// Same page-size rule as in load, with the comparison written the other way
					// round.
					pm = new PageModel(totalList,totalList.size()>12?pageSize:totalList.size());
					dataList = pm.getFistPage();
					String pageText = pm.getPage() + "/" + pm.getTotalPages();
					gridAdapter.setObjects(dataList);
					tvTextPage.setText(pageText);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
