/*
 * Shows a shop screen with a tree list on the left and a four-column grid on the right, both
 * filled from one HTTP GET that carries the "cid" extra and the stored "usid". load() parses the
 * reply into a root entry and up to two levels of child entries, then rebuilds the tree adapter.
 * It also pages the root's items, at most 12 per page, through a PageModel into the grid. Tree
 * clicks and the next and previous buttons each replace pm and dataList and push the new page to
 * gridAdapter, so dataList always holds the page on screen. Item clicks index into that page, turn
 * the Data into a PFile and hand it to CheckUtil.checkPPV.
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
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

/**
 * 直销店
 *
 */
public class ZhiXiaoDianMainActivity extends Activity {
	
	private Button                       tbSearch;
	private Button                       tbReturn;
	private ListView                     tlv_list;                                       //企业树形列表
	private Button                       tbPrevs;                                        //上一页
	private TextView                     tvTextPage;                                     //页码显示
	private Button                       tbNext;                                         //下一页
	private ZhiXiaoDianMainActivity      mActivity            = this;                    //界面上下文
	private Button                       tbGoBack;                                       //恢复按钮
	/**
	 * Read from the launching intent, with -1 when the extra is absent; it is used in the load URL
	 * and passed to the search screen as "comid".
	 */
	private int							 cid;
	private List<ChanPinZhongXin>        mDatas;                                         //企业列表数据                          
	private SimpleTreeListViewAdapter<ChanPinZhongXin> mAdapter;                         //左侧树形TreeListView适配器
	/**
	 * Replaced, not changed in place, on every page change, so item positions from the grid always
	 * match this list.
	 */
	private List<Data>                   dataList;                                       //右侧页面显示数据
	private RecyclerView                 tgv_imagelist;                                  //页面陈列列表
	private List<Data>                   totalList;                                      //图片总数据
	private GridChanPinZhongXinAdapter          gridAdapter;                                    //右侧页面适配器
	private SharedPreferences            mSharedPreferences;                             //xml文件数据保存
	private Gson                         gson                 = new Gson();              //json解析器
	private TextView                     tv_text_hangye_dongtai;                         //显示模块标题名称
	/**
	 * Null until the first successful load; the page buttons check for null and show the boundary
	 * toast instead.
	 */
	private PageModel                    pm;                                             //翻页算法
	private String 					     corpName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
		mSharedPreferences=getSharedPreferences("UserInfo", Context.MODE_PRIVATE);  // 实例化SharedPreferences对象
		this.cid=getIntent().getIntExtra("cid", -1);
		this.dataList   = new ArrayList<Data>();
		this.totalList  = new ArrayList<Data>();
		this.mDatas     = new ArrayList<ChanPinZhongXin>();
		this.tv_text_hangye_dongtai = (TextView) findViewById(R.id.tv_text_hangye_dongtai);
		this.tlv_list   = (ListView) findViewById(R.id.tlv_list);
		this.tv_text_hangye_dongtai.setText("直销店 Direct shop ");
		this.tbPrevs    = (Button) findViewById(R.id.tb_prevs);
		this.tvTextPage = (TextView) findViewById(R.id.tv_text_page);
		this.tbNext     = (Button) findViewById(R.id.tb_next);
		this.tbSearch   = (Button) findViewById(R.id.tb_search);
		tbSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity, SearchActivity.class);
				intent.putExtra("searchType", 9);
				intent.putExtra("searchTypeName", "网点搜索");
				intent.putExtra("comid", cid);
				startActivity(intent);
			}
		});

		this.tbReturn   = (Button) findViewById(R.id.tb_return);
		tbReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tgv_imagelist = (RecyclerView) findViewById(R.id.tgv_imagelist);//右侧数据列表
		load();
		// The adapter starts with the empty list; real content only arrives through setObjects
		// calls made after loading or paging.
		gridAdapter=new GridChanPinZhongXinAdapter(getApplicationContext(), dataList);
		tgv_imagelist.setAdapter(gridAdapter);

		// Four columns, so a full page of 12 items fills three rows.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this,4);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		tgv_imagelist.setLayoutManager(gridLayoutManager);
		tgv_imagelist.setItemAnimator(new DefaultItemAnimator());
		tgv_imagelist.setHasFixedSize(true);
		gridAdapter.setOnItemClickLitener(new GridChanPinZhongXinAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				try {
					Intent intent=new Intent(mActivity,PlayerActivity.class);

					// The position indexes the current page only, not the whole data set of the
					// selected node.
					Data objec =	dataList.get(position);
					PFile pFile=new PFile();
					// Any exception while building the intent, including from this conversion, is
					// caught below and only printed, so the click then does nothing.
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
					intent.putExtra("titleName", "直销店 Direct shop ");
					// Carries only the page on screen, serialized by the same Gson instance as the
					// PFile.
					intent.putExtra("totalData", gson.toJson(dataList));
					CheckUtil checkUtil = new CheckUtil();
					// The prepared intent is not started here; it is handed to checkPPV together
					// with the PFile.
					checkUtil.checkPPV(mActivity, pFile, intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		//翻页
		tbNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page text has the form page/total, for example "2/3", refreshed after each move.
				if(pm!=null && pm.isHasNextPage()){
					dataList=pm.getNextPage();
					gridAdapter.setObjects(dataList);
					String pageText=pm.getPage()+"/"+pm.getTotalPages();
					tvTextPage.setText(pageText);
				}else{
					Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT).show();
				}
			}
		});
		//翻页
		tbPrevs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the next button; before any load, or on page one, only the toast
				// appears.
				if(pm!=null && pm.isHasPreviousPage()){
					dataList=pm.getPreviousPage();
					gridAdapter.setObjects(dataList);
					String pageText=pm.getPage()+"/"+pm.getTotalPages();
					tvTextPage.setText(pageText);
				}else{
					Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT).show();
				}
			}
		});



		this.tbGoBack=(Button) findViewById(R.id.tb_gobak);
		tbGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloading rebuilds the tree and resets the title and the grid to the root's first page.
				load();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void load(){
		// The dialog is dismissed in both onSuccess and onFailure, so every finished request
		// closes it.
		final ProgressDialog dialog= ProgressDialog.show(mActivity, getString(R.string.app_tip), getString(R.string.getting_date)); //等待对话框
		String usid=mSharedPreferences.getString("usid", null);
		TvHttp http=new TvHttp(mActivity);
		String URL= Config.CompanyzhixiaodianAPI;
		// If "usid" was never stored the string concatenation appends the text "null" as the uid
		// value.
		URL=URL+"&cid="+cid+"&uid="+usid;
		http.get(URL, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				// Dismissed before parsing, so a JSON error below does not leave the dialog on
				// screen.
				if(dialog!=null){dialog.dismiss();}
				try {
					JSONObject jb=new JSONObject(o.toString());
					// Parsing happens before mDatas is cleared, so a failed parse leaves the old
					// tree data untouched.
					ParseChanPinZhongXin treeList=new ParseChanPinZhongXin(jb);
					// 重新加载时清空旧的树形数据，标题回到根
					mDatas.clear();
					tv_text_hangye_dongtai.setText("直销店 Direct shop ");
					// The root has id 1 and parent 0 and holds all top-level data, which is also
					// what the grid shows first.
					ChanPinZhongXin chanPinZhongXin=new ChanPinZhongXin(1, 0,treeList.getTpname(), treeList.getData());
					mDatas.add(chanPinZhongXin);
					// Page size is the item count capped at 12: 5 items give one page of 5, and 30
					// items give pages of 12.
					pm=new PageModel(treeList.getData(), treeList.getData().size()<=12?treeList.getData().size():12);
					dataList=pm.getFistPage();
					gridAdapter.setObjects(dataList);
					String pageText=pm.getPage()+"/"+pm.getTotalPages();
					tvTextPage.setText(pageText);
					// First-level entries get ids 1000+i with parent 1, which hangs them under the
					// root; for i=0 the id is 1000.
					for(int i=0;i<treeList.getNode().size();i++){
						TreeNode nodes=treeList.getNode().get(i);
						ChanPinZhongXin chanPinZhongXin1=new ChanPinZhongXin(1000+i, 1,nodes.getTpname(), nodes.getData());
						mDatas.add(chanPinZhongXin1);
						for(int j=0;j<nodes.getNode().size();j++){
							TreeNode node=nodes.getNode().get(j);
							// Second-level ids start at 10000*(i+1) for each first-level node. For i=2
							// the parent is 1002 and its children are 30000, 30001 and so on. Only
							// two levels below the root are read; deeper nodes are not added.
							ChanPinZhongXin chanPinZhongXin2=new ChanPinZhongXin(10000*(i+1)+j, 1000+i,node.getTpname(), node.getData());
							mDatas.add(chanPinZhongXin2);
						}
					}
					// A new adapter is built from mDatas on every load, so the click listener
					// below is attached again each time.
					mAdapter = new SimpleTreeListViewAdapter<ChanPinZhongXin>(mActivity, tlv_list, mDatas,1);
					tlv_list.setAdapter(mAdapter);
					mAdapter.setOnTreeNodeClickLitener(new TreeListViewAdapter.OnTreeNodeClickListener() {
						@Override
						public void onClick(Node node, int position) {
							// Nodes without data of their own leave the grid, title and page text
							// as they were.
							if(node.getChildrenData().size()>0){
								// Same page-size rule as for the root, so the selected node's
								// items start again at page one.
								pm=new PageModel(node.getChildrenData(), node.getChildrenData().size()<=12?node.getChildrenData().size():12);
								dataList=pm.getFistPage();
								gridAdapter.setObjects(dataList);
								corpName=node.getName();
								// The node name is appended to the fixed title; a later reload
								// sets the title back to the plain text.
								tv_text_hangye_dongtai.setText("直销店 Direct shop "+node.getName());
								String pageText=pm.getPage()+"/"+pm.getTotalPages();
								tvTextPage.setText(pageText);
							}
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(dialog!=null){dialog.dismiss();}
				// On failure nothing is cleared, so the previous tree, grid and page state stay as
				// they were.
				Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
