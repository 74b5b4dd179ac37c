/*
 * Shows one company's monthly news videos as a list of months beside a five-column grid of that
 * month's videos, up to twelve per page. load() fetches the months for the cid extra and the saved
 * user id, fills the month list and parses the first month's videolist into totalList. A PageModel
 * then wraps totalList, and its first page becomes dataList for the grid. Tapping a month rebuilds
 * totalList and the PageModel the same way, and the previous and next buttons swap dataList for a
 * neighbouring page. Tapping a grid item hands the chosen PFile, the whole month and a
 * PlayerActivity intent to CheckUtil.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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

public class QiYeDongTaiActivity extends Activity {

	private Button tbSearch;
	private Button tbReturn;
	private Button tbPrevs;
	private Button tbNext;
	/**
	 * Null until the first successful load, which is why both paging buttons check it before use.
	 */
	private PageModel pm;
	private Button tbGoBack;
	private int cid;
	/**
	 * Only the page on screen; replaced on every page change, so grid positions index into it
	 * rather than into totalList.
	 */
	private List<PFile> dataList;
	/**
	 * Every video of the selected month, parsed from that month's videolist array.
	 */
	private List<PFile> totalList;
	private QiYeDongTaiActivity mActivity = this;
	private TextView tvTextPage;
	private ListView tlv_list;
	/**gson 解析*/
	private Gson gson = new Gson();
	private RecyclerView tgv_imagelist;
	private GridAdapter gridAdapter;
	
	private TextView tv_text_hangye_dongtai;
	private ListItemAdapter monthAdapter;
	/**
	 * Month JSON objects from the server, each read for month and videolist fields; cleared at the
	 * start of each load.
	 */
	private List<Object> chooseList;
	private SharedPreferences mSharedPreferences;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		// Company id, 1 when the extra is missing; sent both to the server and to the search
		// screen.
		cid = getIntent().getIntExtra("cid", 1);
		mSharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		dataList = new ArrayList<PFile>();
		totalList = new ArrayList<PFile>();
		chooseList = new ArrayList<Object>();
		
		tv_text_hangye_dongtai = (TextView) findViewById(R.id.tv_text_hangye_dongtai);
		tv_text_hangye_dongtai.setText(" 企业动态 New Dynamic");
		
		tlv_list = (ListView) findViewById(R.id.tlv_list);
		tbPrevs = (Button) findViewById(R.id.tb_prevs);
		tvTextPage = (TextView) findViewById(R.id.tv_text_page);
		tbNext = (Button) findViewById(R.id.tb_next);
		tbSearch = (Button) findViewById(R.id.tb_search);
		tbSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mActivity, SearchActivity.class);
				intent.putExtra("searchType", 2);
				intent.putExtra("searchTypeName", "企业动态");
				intent.putExtra("comid", cid);
				startActivity(intent);
			}
		});
		tbReturn = (Button) findViewById(R.id.tb_return);
		tbReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//退出
				finish();
			}
		});
		tgv_imagelist = (RecyclerView) findViewById(R.id.tgv_imagelist);
		
		// The adapter starts on the empty dataList; rows only appear when the asynchronous request
		// calls setObjects.
		gridAdapter = new GridAdapter(getApplicationContext(),dataList);
		tgv_imagelist.setAdapter(gridAdapter);
		//加载 ListView数据
		load();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
		gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		tgv_imagelist.setLayoutManager(gridLayoutManager);
		tgv_imagelist.setItemAnimator(new DefaultItemAnimator());
		tgv_imagelist.setHasFixedSize(true);
		//item点击事件
		gridAdapter.setOnItemClickLitener(new GridAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(mActivity, PlayerActivity.class);
				// position is relative to the page on screen, so dataList is indexed here.
				PFile pFile = dataList.get(position);
				intent.putExtra("data", gson.toJson(pFile));
				
				intent.putExtra("videoLanmu", "2");
				intent.putExtra("titleName", "企业动态 New Dynamic");
				// The whole month, not just the visible page, goes along as totalData.
				intent.putExtra("totalData", gson.toJson(totalList));
				CheckUtil checkUtil = new CheckUtil();
				// CheckUtil receives the video and the prepared intent, and the decision about
				// what follows is made there.
				checkUtil.checkPPV(mActivity, pFile, intent);
			}
		});
		

		tbNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before a load succeeds pm is null, so a tap only shows the last-page toast.
				if (pm != null && pm.isHasNextPage()) {
					dataList = pm.getNextPage();
					gridAdapter.setObjects(dataList);
					String pageText = pm.getPage() + "/"
							+ pm.getTotalPages();
					tvTextPage.setText(pageText);
				} else {
					Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		tbPrevs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Same guard as the next button: with pm still null, the first-page toast is
				// shown.
				if (pm != null && pm.isHasPreviousPage()) {
					dataList = pm.getPreviousPage();
					gridAdapter.setObjects(dataList);
					String pageText = pm.getPage() + "/"
							+ pm.getTotalPages();
					tvTextPage.setText(pageText);
				}else{
					Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		});

		tbGoBack = (Button) findViewById(R.id.tb_gobak);
		// Hidden, though its listener would rerun load() if it were shown.
		tbGoBack.setVisibility(View.GONE);
		tbGoBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				load();
			}
		});

	}

	private void load() {
		final ProgressDialog dialog = ProgressDialog.show(mActivity, getString(R.string.app_tip), getString(R.string.getting_date));
		// Null if no user id was saved; the string concatenation below then writes the text null
		// into the uid parameter.
		final String usid = mSharedPreferences.getString("usid", null);
		 //ListView 数据源 list 对象  月份名称 和视频json （json转成PFile）
		chooseList.clear();
		TvHttp http = new TvHttp(mActivity);
		String URL = Config.CompanyIndustrytrendsAPI;
		// Example: cid 4 and usid abc append &cid=4&uid=abc; the leading & assumes the configured
		// address already has a query string.
		URL+="&cid="+cid+"&uid="+usid;
		http.get(URL,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object object) {
						super.onSuccess(object);
						// Dismissed first on both the success and the failure path, before any
						// parsing can throw.
						if (dialog != null) {
							dialog.dismiss();
						}
						
						try {
							// The response is read as a JSON array of months; a JSONException is
							// only printed, and the grid keeps its previous page.
							JSONArray jsonArray = new JSONArray(object.toString());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								chooseList.add(jsonObject);
							}
							//加载 ListView 数据源 list 对象 
							monthAdapter = new ListItemAdapter(mActivity,chooseList);
							tlv_list.setAdapter(monthAdapter);
							if (chooseList.size()>0) {
								//默认选中第一条item获取 视频集合信息
								tlv_list.setSelected(true);//默认选中第一条
								monthAdapter.setSelectedPosition(0);
								// A month without videolist falls back to "[]", which Gson turns
								// into an empty list.
								String jsonString = ((JSONObject)chooseList.get(0)).optString("videolist", "[]");
								totalList = gson.fromJson(jsonString, new TypeToken<List<PFile>>() {}.getType());
								//分页显示
								pm = new PageModel(totalList, totalList.size()>12?12:totalList.size());
								dataList = pm.getFistPage();
								gridAdapter.setObjects(dataList);
								String pageText = pm.getPage() + "/"
										+ pm.getTotalPages();
								tvTextPage.setText(pageText);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if (dialog != null) {
							dialog.dismiss();
						}
						Toast toast =  Toast.makeText(mActivity, "网络异常请检查网络！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				});
		// Attached on every load; a tap re-reads that month's videos and restarts paging from its
		// first page.
		tlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//更换 数据集合  根据 点击item 去重新加载数据源
				try {
					Log.i("BOCO","onItemSelect="+position);
					monthAdapter.setSelectedPosition(position);
					monthAdapter.notifyDataSetChanged();
					JSONObject jsonObject = (JSONObject) chooseList.get(position);
					// The month's name is put in front of the fixed heading text.
					tv_text_hangye_dongtai.setText(jsonObject.optString("month")+" 企业动态 New Dynamic");
					totalList.clear();
					totalList.clear();
					String jsonString = jsonObject.optString("videolist", "[]");
					//gson解析json
					totalList = gson.fromJson(jsonString, new TypeToken<List<PFile>>() {}.getType());
					//加载 gridview 数据源 
					pm = new PageModel(totalList, totalList.size()>12?12:totalList.size());
					dataList = pm.getFistPage();
					//加载数据源 分页显示
					gridAdapter.setObjects(dataList);
					String pageText = pm.getPage() + "/" + pm.getTotalPages();
					tvTextPage.setText(pageText);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

}
