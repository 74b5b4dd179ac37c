/*
 * Shows a company's product centre: a category tree in a ListView beside a four-column product
 * grid paged 12 at a time. load() fetches one JSON document for the cid from the intent, parses it
 * with ParseChanPinZhongXin and fills the grid with the root's products. It then flattens the
 * root, its categories and their sub-categories into mDatas for SimpleTreeListViewAdapter. Tapping
 * a tree node that has products replaces pm and the grid with that node's list. The paging buttons
 * and grid taps act on whichever pm was set last.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.GridChanPinZhongXinAdapter;
import com.cyvalor.model.ChanPinZhongXin;
import com.cyvalor.model.Config;
import com.cyvalor.model.Data;
import com.cyvalor.model.Node;
import com.cyvalor.model.PFile;
import com.cyvalor.model.ParseChanPinZhongXin;
import com.cyvalor.model.TreeNode;
import com.cyvalor.util.CheckUtil;
import com.cyvalor.util.PageModel;
import com.cyvalor.util.adapter.SimpleTreeListViewAdapter;
import com.cyvalor.util.adapter.TreeListViewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

public class ChanpingzhongxinActivity extends Activity {
	private ChanpingzhongxinActivity mActivity = this;
	private ListView tlv_list;
	/**
	 * Read from the intent, with 1 as the default, and used both in the request URL and as comid
	 * for search.
	 */
	private int cid;
	/**
	 * Flat node list for the tree adapter, ordered with each parent before its children.
	 */
	private List<ChanPinZhongXin> mDatas;
	private SimpleTreeListViewAdapter<ChanPinZhongXin> mAdapter;
	private RecyclerView tgv_imagelist;

	private Button tbPrevs, tbNext, tbReturn,tbSearch;
	private PageModel pm;
	/**
	 * Only the page on screen; it is replaced on every page change or category switch.
	 */
	private List<Data> dataList;
	private List<Data> totalList;
	private GridChanPinZhongXinAdapter gridAdapter;
	private Gson gson = new Gson();
	private TextView tvTextPage;
	private TextView tv_text_hangye_dongtai;
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_treevew_gridview);
		mSharedPreferences=getSharedPreferences("UserInfo",Activity.MODE_PRIVATE);
		cid = getIntent().getIntExtra("cid", 1);

		dataList = new ArrayList<Data>();
		totalList = new ArrayList<Data>();
		mDatas = new ArrayList<ChanPinZhongXin>();

		tv_text_hangye_dongtai = (TextView) findViewById(R.id.tv_text_hangye_dongtai);
		tv_text_hangye_dongtai.setText("产品中心 Product Centre");

		tlv_list = (ListView) findViewById(R.id.tlv_list);
		tbPrevs = (Button) findViewById(R.id.tb_prevs);
		tvTextPage = (TextView) findViewById(R.id.tv_text_page);
		tbNext = (Button) findViewById(R.id.tb_next);
		tbSearch=(Button) findViewById(R.id.tb_search);
		tbSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,SearchActivity.class);
				// Unlike the recommendation screen, search here is opened with type 8 and the
				// current cid.
				intent.putExtra("searchType", 8);
				intent.putExtra("searchTypeName", "搜索产品");
				intent.putExtra("comid", cid);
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
		tgv_imagelist = (RecyclerView) findViewById(R.id.tgv_imagelist);
		gridAdapter = new GridChanPinZhongXinAdapter(getApplicationContext(),
				dataList);
		tgv_imagelist.setAdapter(gridAdapter);
		// The request is asynchronous, so the grid and tree stay empty until onSuccess runs.
		load();
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,
				4);
		gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
		tgv_imagelist.setLayoutManager(gridLayoutManager);
		tgv_imagelist.setItemAnimator(new DefaultItemAnimator());
		tgv_imagelist.setHasFixedSize(true);

		gridAdapter.setOnItemClickLitener(new GridChanPinZhongXinAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				try {
					Intent intent = new Intent(mActivity, PlayerActivity.class);
					// Position indexes the current page of whichever category was last selected.
					Data objec = dataList.get(position);
					// The player and CheckUtil.checkPPV take a PFile, so the grid's Data item is
					// copied into one field by field.
					PFile pFile = new PFile();
					// If the id conversion or any later step throws, the catch below only prints
					// it, and checkPPV is not reached.
					pFile.id = Integer.valueOf(objec.getId());
					pFile.videoImage = objec.getVideoImage();
					pFile.vip = objec.getVip();
					pFile.money = objec.getMoney();
					pFile.videoInfo = objec.getVideoInfo();
					pFile.tuijian = objec.getTuijian();
					pFile.fendianID = objec.getFendianID();
					pFile.zongdianID = objec.getZongdianID();
					pFile.lixian = objec.getLixian();
					pFile.videoFile = objec.getVideoFile();
					pFile.shoucang = objec.getShoucang();
					pFile.videoName = objec.getVideoName();
					intent.putExtra("data", gson.toJson(pFile));
					intent.putExtra("videoLanmu", "1");
					intent.putExtra("titleName", "产品中心 Product entre");
					// totalData is taken from the current PageModel, so it follows the selected
					// category rather than the root.
					intent.putExtra("totalData", gson.toJson(pm.getList()));
					CheckUtil checkUtil = new CheckUtil();
					checkUtil.checkPPV(mActivity, pFile, intent);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		tbNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pm != null && pm.isHasNextPage()) {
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

	private void load() {
		String usid=mSharedPreferences.getString("usid", null);
		TvHttp http = new TvHttp(mActivity);
		// The cid comes before the uid; a missing usid preference becomes the text "null".
		String url = Config.CompanyProductAPI + ("&cid=" + cid)+"&uid="+usid;

		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip), getString(R.string.getting_date));
		http.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object object) {
				super.onSuccess(object);
				// The dialog is dismissed before parsing, so a bad response cannot leave it open.
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					// One try covers the whole build. A failure partway, for example after the
					// grid is filled but before the tree adapter is set, leaves root products
					// showing with no tree.
					JSONObject jsonObject = new JSONObject(object.toString());

					ParseChanPinZhongXin treeList = new ParseChanPinZhongXin(
							jsonObject);

					// Tree ids: the root is 1 under parent 0, level one is 1000+j under 1, and
					// level two is 10000*(j+1)+k under 1000+j, so ids stay unique. For example,
					// the third top-level category (j=2) gets id 1002 and its first child 30000.
					ChanPinZhongXin nodeModel0 = new ChanPinZhongXin(1, 0,
							treeList.getTpname(), treeList.getData());
					mDatas.add(nodeModel0);
					// The root's own products fill the grid first, 12 per page or fewer when the
					// list is shorter.
					int rows = 12;
					// 30 root products give a page size of 12, and 5 give a page size of 5; an
					// empty root list gives 0.
					pm = new PageModel(treeList.getData(), treeList.getData()
							.size() <= rows ? treeList.getData().size() : rows);
					dataList = pm.getFistPage();
					gridAdapter.setObjects(dataList);
					String text = pm.getPage() + "/" + pm.getTotalPages();
					tvTextPage.setText(text);

					// Each level-one node is added just before its own children, which keeps
					// mDatas in parent-first order.
					for (int j = 0; j < treeList.getNode().size(); j++) {
						TreeNode nodes = treeList.getNode().get(j);
						ChanPinZhongXin nodeModel1 = new ChanPinZhongXin(1000 + j, 1,
								nodes.getTpname(), nodes.getData());
						mDatas.add(nodeModel1);
						for (int k = 0; k < nodes.getNode().size(); k++) {
							TreeNode node = nodes.getNode().get(k);
							ChanPinZhongXin nodeModel2 = new ChanPinZhongXin(10000 * (j + 1) + k,
									1000 + j, node.getTpname(), node.getData());
							mDatas.add(nodeModel2);
						}
					}

					mAdapter = new SimpleTreeListViewAdapter<ChanPinZhongXin>(
							mActivity, tlv_list, mDatas, 1);
					tlv_list.setAdapter(mAdapter);
					mAdapter.setOnTreeNodeClickLitener(new TreeListViewAdapter.OnTreeNodeClickListener() {

						@Override
						public void onClick(Node node, int position) {
							// The same cap of 12 per page applies to every category that is
							// selected.
							int rows = 12;

							// Nodes without products change nothing, so the grid, the title and
							// the paging stay on the previous category.
							if (node.getChildrenData().size() > 0) {
								pm = new PageModel(node.getChildrenData(), node
										.getChildrenData().size() <= rows ? node
										.getChildrenData().size() : rows);

								dataList = pm.getFistPage();
								gridAdapter.setObjects(dataList);
								// The heading is rebuilt from the fixed prefix each time, so names
								// from earlier selections do not pile up.
								tv_text_hangye_dongtai.setText("产品中心 Product Centre "
										+ node.getName());
								String text = pm.getPage() + "/"
										+ pm.getTotalPages();
								tvTextPage.setText(text);
							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (dialog != null) {
					dialog.dismiss();
				}
				// On failure the tree is never built, and only this centred toast is shown.
				Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		});
	}

}
