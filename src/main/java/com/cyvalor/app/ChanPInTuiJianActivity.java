/*
 * Shows recommended products as a five-column grid of up to 15 items per page, with previous and
 * next buttons and a page counter. The list comes from a JSON "data" extra in the launching intent
 * when there is one, and otherwise from an HTTP request to Config.ChanPinTuiJianAPI. Both paths
 * parse into totalList, wrap it in a PageModel and push its first page into the shared
 * GridAdapter. The paging buttons and item taps then read pm and dataList, so paging only shows a
 * toast until a load has set pm.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.GridAdapter;
import com.cyvalor.model.Config;
import com.cyvalor.model.PFile;
import com.cyvalor.util.CheckUtil;
import com.cyvalor.util.PageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

public class ChanPInTuiJianActivity extends Activity {
	/**
	 * The outer instance, used inside the anonymous listeners where "this" would mean the listener
	 * itself.
	 */
	private ChanPInTuiJianActivity mActivity=ChanPInTuiJianActivity.this;
	private SharedPreferences mSharedPreferences;
	private Button tbPrevs, tbNext,tbReturn,tbSearch;
	private RecyclerView tgvImagelist;
	private TextView tvTextPage;
	
	/**
	 * Stays null until loadData or its HTTP callback builds it; the paging handlers check for
	 * that.
	 */
	private PageModel pm;
	/**
	 * Only the page on screen; it is reassigned on every page change, while totalList keeps the
	 * whole parsed list.
	 */
	private List<PFile> dataList;
	private List<PFile> totalList;
	private Gson gson = new Gson();
	private GridAdapter gridAdapter;
	private TextView mTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chan_pin_tui_jian);
		mSharedPreferences=getSharedPreferences("UserInfo",Activity.MODE_PRIVATE);
		totalList = new ArrayList<PFile>();
		dataList = new ArrayList<PFile>();
		tbPrevs = (Button) findViewById(R.id.tb_prevs);
		tvTextPage = (TextView) findViewById(R.id.tv_text_page);
		tbNext = (Button) findViewById(R.id.tb_next);
		// A titleName extra replaces the heading; without one the bilingual default is shown.
		String title = getIntent().getStringExtra("titleName");
		mTitleTextView =(TextView)findViewById(R.id.tv_text_hangye_dongtai);
		mTitleTextView.setText(title==null?"产品推荐 Product Recommendation":title);
		
		tbSearch=(Button) findViewById(R.id.tb_search);
		tbSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,SearchActivity.class);
				intent.putExtra("searchType", 1);
				intent.putExtra("searchTypeName", "搜索产品");
				intent.putExtra("comid", -1);
				startActivity(intent);
				
				
			}
		});
		
		tbReturn=(Button) findViewById(R.id.tb_return);
		tbReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		});
		tgvImagelist = (RecyclerView) findViewById(R.id.tgv_imagelist);
		// The adapter starts on an empty list; later pages reach it through setObjects rather than
		// by filling this list.
		gridAdapter = new GridAdapter(getApplicationContext(), dataList);
		tgvImagelist.setAdapter(gridAdapter);
		// With a "data" extra the first page is set right here; otherwise the grid stays empty
		// until the request returns.
		loadData();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5);
		gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
		tgvImagelist.setLayoutManager(gridLayoutManager);
		tgvImagelist.setItemAnimator(new DefaultItemAnimator());
		tgvImagelist.setHasFixedSize(true);

		gridAdapter.setOnItemClickLitener(new GridAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(mActivity, PlayerActivity.class);
				// Position indexes the current page, because dataList is replaced whenever the
				// page changes.
				PFile objec = dataList.get(position);
				intent.putExtra("data", gson.toJson(objec));
				intent.putExtra("videoLanmu", "1");
				intent.putExtra("titleName", "产品推荐 Product Recommendation");
				// The player gets the full list as JSON, not just the visible page.
				intent.putExtra("totalData", gson.toJson(totalList));
				CheckUtil checkUtil = new CheckUtil();
				// The prepared intent goes to CheckUtil.checkPPV instead of being started here.
				checkUtil.checkPPV(mActivity, objec, intent);
			}

		});
		tbNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pm != null && pm.isHasNextPage()) {
					// The counter is rebuilt after each move, so the second of three pages reads
					// "2/3".
					dataList = pm.getNextPage();
					gridAdapter.setObjects(dataList);
					String text = pm.getPage() + "/" + pm.getTotalPages();
					tvTextPage.setText(text);
				} else {
					Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		tbPrevs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pm != null && pm.isHasPreviousPage()) {
					dataList = pm.getPreviousPage();
					gridAdapter.setObjects(dataList);
					String text = pm.getPage() + "/" + pm.getTotalPages();
					tvTextPage.setText(text);
				} else {
					Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	private void loadData() {
		String hotdata = getIntent().getStringExtra("data");
		if (hotdata!=null) {
			totalList = gson.fromJson(hotdata, new TypeToken<List<PFile>>() {
			}.getType());
			// Page size is capped at 15: 40 items give pages of 15, 7 items give one page of size
			// 7, and an empty list gives a size of 0.
			pm = new PageModel(totalList, totalList.size()>15 ? 15 : totalList.size());
			dataList = pm.getFistPage();
			gridAdapter.setObjects(dataList);

			String text = pm.getPage() + "/" + pm.getTotalPages();
			tvTextPage.setText(text);
		}else{
			TvHttp http = new TvHttp(mActivity);
			String URL=Config.ChanPinTuiJianAPI;
			String usid = mSharedPreferences.getString("usid", null);
			final ProgressDialog dialog = ProgressDialog.show(mActivity,
					getString(R.string.app_tip), getString(R.string.getting_date));
			// A missing usid preference becomes the text "null" through string concatenation.
			URL += ("&uid=" + usid);
			http.get(URL, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object object) {
					super.onSuccess(object);
					// The dialog is closed before parsing, so it also closes when the parse below
					// throws.
					if (dialog != null) {
						dialog.dismiss();
					}
					try {
						
						totalList = gson.fromJson(object.toString(),
								new TypeToken<List<PFile>>() {
								}.getType());
						pm = new PageModel(totalList, totalList.size()>15 ? 15 : totalList.size());
						dataList = pm.getFistPage();
						gridAdapter.setObjects(dataList);
						String text = pm.getPage() + "/" + pm.getTotalPages();
						tvTextPage.setText(text);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (dialog!=null) {
						dialog.dismiss();
					}
					// A failed request shows a centred toast and is not retried.
					Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			});
			
		}
	}
}
