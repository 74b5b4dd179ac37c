/*
 * Lists the user's notices from Config.NoticeApi four to a page, with previous and next buttons
 * moving through a PageModel and a label showing page/total. Clicking an entry whose state is "0"
 * calls setMessages with type "1" and that entry's id, and the delete-all button asks for
 * confirmation before calling it with type "2". Each successful setMessages calls load again,
 * which rebuilds the list from the first page. totalList holds every fetched entry and dataList
 * the page on screen; because the item click indexes dataList, each page change reassigns it
 * together with a new adapter.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.ItemListAdapterTwo;
import com.cyvalor.model.Config;
import com.cyvalor.util.PageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

public class NoticeActivity extends Activity {
	private NoticeActivity mActivity = this;
	private Button tbNext;
	private Button tbPrevs;
	private Button tbAllDel;
	private ImageView imageLog;
	private TextView tvTextPage;
	private TextView icp;
	private ListView tlvList;
	private ItemListAdapterTwo itemListAdapter;

	/**
	 * Null until a non-empty answer arrives and again after an empty one, which is why both paging
	 * buttons check it first.
	 */
	private PageModel pm; // 数据模型
	private List<Object> totalList;
	private List<Object> dataList;

	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		mSharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		dataList = new ArrayList<Object>();

		totalList = new ArrayList<Object>();
		tlvList = (ListView) findViewById(R.id.tlv_list);
		tlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				// position counts within the page on screen, and dataList is that same page, so
				// the cast reads the clicked entry.
				JSONObject jsonObject = (JSONObject) dataList.get(position);
				// Entries in any other state do nothing when clicked.
				if (jsonObject.optString("state").equals("0")) {
					setMessages("1",jsonObject.optString("id"));
				}
			}
		});
		imageLog = (ImageView) findViewById(R.id.imageLog);
		icp = (TextView) findViewById(R.id.icp);
		icp.setText(mSharedPreferences.getString("icp",""));
		tbPrevs = (Button) findViewById(R.id.tb_prevs);
		tvTextPage = (TextView) findViewById(R.id.tv_text_page);
		tbNext = (Button) findViewById(R.id.tb_next);
		tbNext.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replacing the adapter together with dataList keeps the list view and the item
				// click above in step.
				if (pm != null && pm.isHasNextPage()) {
					dataList = pm.getNextPage();
					itemListAdapter = new ItemListAdapterTwo(mActivity, dataList);
					tlvList.setAdapter(itemListAdapter);
					String pageText = pm.getPage() + "/" + pm.getTotalPages();
					tvTextPage.setText(pageText);
				} else {
					Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tbPrevs.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pm != null && pm.isHasPreviousPage()) {
					dataList = pm.getPreviousPage();
					itemListAdapter = new ItemListAdapterTwo(mActivity, dataList);
					tlvList.setAdapter(itemListAdapter);
					String pageText = pm.getPage() + "/" + pm.getTotalPages();
					tvTextPage.setText(pageText);
				} else {
					Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT).show();
				}
			}
		});
		tbAllDel = (Button) findViewById(R.id.all_del);
		tbAllDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("提示信息");
				builder.create();
				builder.setMessage("是否删除全部消息！");
				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Passes no notice id because this request covers all messages.
						setMessages("2",null);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		load();
	}
	/**
	 * Shows a blocking progress dialog while fetching; both callbacks dismiss it, and a failure
	 * keeps the current pages and shows a network-error toast.
	 */
	private void load() {
		@SuppressWarnings("deprecation")
		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip),getString(R.string.getting_date));
		String usid = mSharedPreferences.getString("usid",null);
		TvHttp http = new TvHttp(mActivity);
		String URL = Config.NoticeApi;
		URL += "&uid="+usid;
		http.get(URL, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					JSONArray jsonArray = new JSONArray(t.toString());
					// Cleared once the answer parses, so a reload after setMessages does not
					// duplicate entries and a bad answer leaves the shown pages whole.
					totalList.clear();
					JSONObject jsonObject = null;
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						totalList.add(jsonObject);
					}
					if (totalList.size() > 0) {
						// Page size is the entry count capped at 4: 3 entries give a size of 3,
						// while 10 entries give 4.
						pm = new PageModel(totalList, totalList.size()<=4?totalList.size():4);
						dataList = pm.getFistPage();
						itemListAdapter = new ItemListAdapterTwo(mActivity, dataList);
						tlvList.setAdapter(itemListAdapter);
						String pageText = pm.getPage() + "/" + pm.getTotalPages();
						tvTextPage.setText(pageText);
					} else {
						// With no entries the paging model is dropped and the label reads 0/0, so
						// both paging buttons answer with their toast.
						pm = null;
						dataList.clear();
						itemListAdapter = new ItemListAdapterTwo(mActivity, dataList);
						tlvList.setAdapter(itemListAdapter);
						String pageText = 0 + "/" + 0;
						tvTextPage.setText(pageText);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
	/**
	 * type picks the server action ("1" from the item click, "2" from delete-all) and noticeid
	 * names the entry; the success toast is shown whatever the body says.
	 */
	private void setMessages(String type, String noticeid){
		@SuppressWarnings("deprecation")
		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip),getString(R.string.getting_date));
		String usid = mSharedPreferences.getString("usid", null);
		TvHttp http = new TvHttp(mActivity);
		String URL = Config.SetnoticeAPI;
		URL += "&uid="+usid+"&types="+type+"&noticeid="+noticeid;
		http.get(URL, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast toast = Toast.makeText(mActivity, "消息处理成功！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Refetches so the list matches the server after the change, with its own progress
				// dialog.
				load();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dialog != null) {
					dialog.dismiss();
				}
				Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
