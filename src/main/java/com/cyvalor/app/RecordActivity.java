/*
 * Shows a user's video records in a five-column grid, with 12 items to a page. When types is 1 the
 * records are offline ones read from the local database. Otherwise load() fetches them from the
 * server as a JSON array of categories, which fills a side list, and each category holds its own
 * video list. In both cases load() sets totalList, wraps it in the PageModel pm and shows pm's
 * current page through dataList in gridAdapter, and the previous and next buttons step pm through
 * the pages. Tapping a grid item opens a shared dialog that either starts PlayerActivity or
 * deletes the record through delJiLu(), which finishes by calling load() again.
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvalor.adapter.GridAdapter;
import com.cyvalor.adapter.YanHuoAdapter;
import com.cyvalor.model.Config;
import com.cyvalor.model.PFile;
import com.cyvalor.util.PageModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import reco.frame.tv.TvDb;
import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

public class RecordActivity extends Activity {
    /**
     * Alias of this, used as the Context inside the anonymous listeners and callbacks.
     */
    private RecordActivity mActivity = this;
    /**
     * The offline path refills this adapter with setObjects, but a server load replaces it with a
     * new instance, so its click listener must be set again each time.
     */
    private GridAdapter gridAdapter;
    private Button tbPrevs, tbNext, tbReturn, tbSearch, tbGoBack;
    private ListView tlv_list;
    /**
     * Holds only the page being shown, so a grid position always indexes into this list and never
     * into totalList.
     */
    private List<PFile> dataList;
    /**
     * Every record of the offline list or of the selected category; the player receives it as
     * JSON.
     */
    private List<PFile> totalList;
    private 	RecyclerView tgv_imagelist;
    private TextView tvTextPage, tv_text_hangye_dongtai;
    /**
     * Left null when a server load finds no data, so the page buttons show their toast instead of
     * paging.
     */
    private PageModel pm;
    private TvDb tvDb;
    private Gson gson = new Gson();
    private SweetAlertDialog sweetAlertDialog;
    /**
     * 1 means offline records, 2 play history and 3 favourites; it chooses the data source, the
     * titles and the delete path.
     */
    private int types;
    private SharedPreferences mSharedPreferences;
    /**
     * One JSONObject per server category, in the same order as the rows of tlv_list.
     */
    private List<Object> chooseList;
    private YanHuoAdapter yanHuoAdapter;
    /**
     * The tpname of the selected category; delJiLu turns it into the videoLanmu code of the delete
     * request.
     */
    private String videoLanmu;
    /**
     * Play or delete dialog for a grid item, shared by the offline grid and the server lists.
     */
    private GridAdapter.OnItemClickLitener recordClickLitener = new GridAdapter.OnItemClickLitener() {
        @Override
        public void onItemClick(View arg0, final int position) {
            // The one dialog instance is reused, so both listeners are set again on every tap to
            // capture this tap's position.
            sweetAlertDialog.setConfirmText("播放")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            Intent intent = new Intent(RecordActivity.this.mActivity, PlayerActivity.class);
                            // position comes from the grid, so it counts within the current page.
                            PFile pFile = dataList.get(position);
                            intent.putExtra("data", gson.toJson(pFile));
                            intent.putExtra("totalData", gson.toJson(totalList));
                            // Only types 1 to 3 add a titleName extra.
                            switch (types) {
                                case 1:
                                    intent.putExtra("titleName", "离线播放 Offline player");
                                    break;
                                case 2:
                                    intent.putExtra("titleName", "播放记录 Play recording");
                                    break;
                                case 3:
                                    intent.putExtra("titleName", "我的收藏 My collectionr");
                                    break;
                            }
                            startActivity(intent);
                            // hide() rather than dismiss() keeps the dialog so the next tap can
                            // show it again.
                            sweetAlertDialog.hide();
                        }
                    });
            sweetAlertDialog.setCancelText("删除").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    PFile pf = dataList.get(position);
                    // Only an offline record (types 1) is in the local database;
                    // it is removed there and the screen rebuilds at once. History
                    // and favourites are only deleted on the server, and the screen
                    // is rebuilt when that request succeeds.
                    if (types == 1) {
                        tvDb.delete(pf);
                    }
                    // Redraws before the reload that delJiLu triggers, which then replaces the
                    // data.
                    gridAdapter.notifyDataSetChanged();
                    delJiLu(String.valueOf(pf.id));
                    if (types == 1) {
                        // The video file is deleted after load() has already run inside delJiLu,
                        // and only when it exists and can be read.
                        File file = new File(pf.offlinePath);
                        if (file.canRead() && file.exists()) {
                            file.delete();
                        }
                    }
                }
            }).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // Local database whose PFile rows are the offline records.
        tvDb = TvDb.create(getApplicationContext(), "firework.db");
        // Built once here and shared by every grid item tap.
        sweetAlertDialog = new SweetAlertDialog(RecordActivity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("提示信息")
                .setContentText("播放或删除视频");
        // With no extra the screen shows offline records.
        types = getIntent().getIntExtra("types", 1);
        mSharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        dataList = new ArrayList<PFile>();
        totalList = new ArrayList<PFile>();
        chooseList = new ArrayList<>();
        // The back button is hidden, although its listener set below would call load() again.
        findViewById(R.id.tb_gobak).setVisibility(View.GONE);
        tv_text_hangye_dongtai = (TextView) findViewById(R.id.tv_text_hangye_dongtai);

        switch (types) {
            case 1:
                tv_text_hangye_dongtai.setText("离线播放 Offline player");
                break;
            case 2:
                tv_text_hangye_dongtai.setText("播放记录 Play recording");
                break;
            case 3:
                tv_text_hangye_dongtai.setText("我的收藏 My collection");
                break;
        }
        tlv_list = (ListView) findViewById(R.id.tlv_list);
        tbPrevs = (Button) findViewById(R.id.tb_prevs);
        tvTextPage = (TextView) findViewById(R.id.tv_text_page);
        tbNext = (Button) findViewById(R.id.tb_next);
        tbSearch = (Button) findViewById(R.id.tb_search);
        tbSearch.setVisibility(View.GONE);
        tbReturn = (Button) findViewById(R.id.tb_return);
        tbReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
               RecordActivity.this.finish();
            }
        });

       //给RecyclerView设置适配器
         tgv_imagelist=(RecyclerView)findViewById(R.id.tgv_imagelist);
       // Starts out bound to the empty dataList; load() then fills it at once for offline records,
       // or later in the HTTP callback.
       gridAdapter = new GridAdapter(getApplicationContext(), dataList);
       tgv_imagelist.setAdapter(gridAdapter);
       load();

        //设置RecyclerView 布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5);
//设置垂直显示

        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        tgv_imagelist.setLayoutManager(gridLayoutManager);
        //设置item动画
        tgv_imagelist.setItemAnimator(new DefaultItemAnimator());
//        有利于RecyclerView尺寸数值的固定
        tgv_imagelist.setHasFixedSize(true);


        tbNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pm != null && pm.isHasNextPage()) {
                    // The returned page replaces dataList, so later item taps index the page now
                    // shown.
                    dataList = pm.getNextPage();
                    //TIPS:设置适配器数据源
                    gridAdapter.setObjects(dataList);
                    // Counter text such as "2/3": current page over total pages.
                    String pageText = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(pageText);
                } else {
                    Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tbPrevs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (pm != null && pm.isHasPreviousPage()) {
                    dataList = pm.getPreviousPage();
                    //TIPS:设置适配器数据源
                    gridAdapter.setObjects(dataList);
                    String pageText = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(pageText);
                } else {
                    Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tbGoBack = (Button) findViewById(R.id.tb_gobak);
        tbGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                load();
            }
        });

    }
    /**
     * Reloads everything for the current types and rebinds the grid, the side list and the list
     * click handler. It runs at start, after every delete and from the hidden back button.
     */
    private void load() {
        // Final so the side-list listener below can read it after load() returns.
        final int pageSize = 12;
        // Emptied first so a reload does not add categories on top of the old ones.
        chooseList.clear();
        if (types == 1) {
            // Every offline record is read; paging then happens in memory.
            totalList = tvDb.findAll(PFile.class);
            if (totalList.size() > 0) {
                // The page size is the smaller of the count and 12: 5 records give 5, 30 records
                // give 12.
                pm = new PageModel(totalList, totalList.size() <= pageSize ? totalList.size() : pageSize);
                dataList = pm.getFistPage();
                gridAdapter.setObjects(dataList);
                gridAdapter.setOnItemClickLitener(recordClickLitener);
                //TIPS:分页显示
                String pageText = pm.getPage() + "/" + pm.getTotalPages();
                tvTextPage.setText(pageText);
            } else {
                // No offline records: the grid is emptied and the counter reads "0/0".
                gridAdapter.setObjects(null);
                tvTextPage.setText("0/0");
            }
        } else {
            // Blocks the screen until one of the two callbacks dismisses it.
            final ProgressDialog dialog = ProgressDialog.show(mActivity, getString(R.string.app_tip),
                    getString(R.string.getting_date));
            TvHttp http = new TvHttp(mActivity);
            String URL = Config.JiLuAPI;
            String usid = mSharedPreferences.getString("usid", null);
            // The query carries the list type and the user id stored under "usid" in the UserInfo
            // preferences.
            URL = URL + "&types=" + types + "&uid=" + usid;
            http.get(URL, new AjaxCallBack<Object>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object object) {
                    super.onSuccess(object);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    try {
                        // Each element is a category object with a tpname and a data value, whose
                        // text Gson reads as a list of PFile.
                        JSONArray jsonArray = new JSONArray(object.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            chooseList.add(jsonObject);
                        }
                        // The side list is rebuilt from the fresh categories on every successful
                        // load.
                        yanHuoAdapter = new YanHuoAdapter(RecordActivity.this.mActivity, chooseList);
                        tlv_list.setAdapter(yanHuoAdapter);
                        int pageSize = 12;
                        // The first category is selected automatically; with no categories the
                        // grid is emptied and shows "0/0".
                        if (chooseList.size() > 0) {
                            yanHuoAdapter.setSelectedPosition(0);
                            JSONObject jsonObject = (JSONObject) chooseList.get(0);
                            videoLanmu = jsonObject.optString("tpname");
                            String jsonString = jsonObject.optString("data");
                            // Through the TypeToken, Gson returns a List<PFile> rather than
                            // generic maps; empty data text can give null, which the next check
                            // handles.
                            totalList = gson.fromJson(jsonString, new TypeToken<List<PFile>>() {}.getType());

                            if (totalList != null && totalList.size() > 0) {
                                pm = new PageModel(totalList, (totalList.size() > pageSize ? pageSize
                                        : totalList.size()));
                                dataList = pm.getFistPage();
                                // A new adapter is bound instead of calling setObjects, so the
                                // listener on the next lines has to be attached again.
                                gridAdapter = new GridAdapter(getApplicationContext(), dataList);
                                tgv_imagelist.setAdapter(gridAdapter);

                                gridAdapter.setOnItemClickLitener(recordClickLitener);
                                String pageText = pm.getPage() + "/" + pm.getTotalPages();
                               tvTextPage.setText(pageText);
                            } else {//空数据刷新处理
                                // Clearing pm stops the page buttons from paging through the
                                // previous category.
                                pm = null;
                                gridAdapter = new GridAdapter(getApplicationContext(), null);
                               tgv_imagelist.setAdapter(gridAdapter);
                               tvTextPage.setText("0/0");
                            }
                        } else {//空数据刷新处理
                            pm = null;
                            gridAdapter.setObjects(null);
                            tvTextPage.setText("0/0");
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged; the grid and counter keep whatever they
                        // showed before.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // On a network failure only this centred toast appears, and the grid keeps its
                    // old content.
                    Toast toast = Toast.makeText(RecordActivity.this.mActivity, "网络异常请检查网络！",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
        // Attached again on every load; position indexes chooseList, which is in the same order as
        // the side list's rows.
        tlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long i) {
                try {
                    Log.i("BOCO", "onItemSelect=" + position);
                   // Moves the highlight to the tapped category and redraws the list.
                   yanHuoAdapter.setSelectedPosition(position);
                    yanHuoAdapter.notifyDataSetChanged();
                    // Tapping a category repeats the first-category setup of onSuccess for that
                    // row: it sets videoLanmu and rebuilds pm and the grid from its data.
                    JSONObject jsonObject = (JSONObject) chooseList.get(position);
                    videoLanmu = jsonObject.optString("tpname");
                    switch (types) {
                        case 1:
                            tv_text_hangye_dongtai.setText("离线播放 Offline player");
                            break;
                        case 2:
                            tv_text_hangye_dongtai.setText("播放记录 Play recording");
                            break;
                        case 3:
                            tv_text_hangye_dongtai.setText("我的收藏 My collection");
                            break;
                    }
                    String jsonString = jsonObject.optString("data");
                    totalList = gson.fromJson(jsonString, new TypeToken<List<PFile>>() {}.getType());
                    if (totalList != null && totalList.size() > 0) {
                        // Uses the 12 captured from load(): a category with 7 videos gets a page
                        // size of 7.
                        pm = new PageModel(totalList, (totalList.size() > pageSize ? pageSize : totalList.size()));
                        dataList = pm.getFistPage();
                        gridAdapter = new GridAdapter(getApplicationContext(), dataList);
                        tgv_imagelist.setAdapter(gridAdapter);

                        gridAdapter.setOnItemClickLitener(recordClickLitener);
                        String pageText = pm.getPage() + "/" + pm.getTotalPages();
                        tvTextPage.setText(pageText);
                    } else {//空数据刷新处理
                        pm = null;
                        gridAdapter = new GridAdapter(getApplicationContext(), null);
                        tgv_imagelist.setAdapter(gridAdapter);
                        tvTextPage.setText("0/0");
                    }
                } catch (Exception e) {
                    // Errors here, such as a tap before any server data arrived, are only logged.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Asks the server to drop one video id from the current list type for the user. On success the
     * dialog is hidden and everything is reloaded; an offline record (types 1) reloads at once.
     */
    private void delJiLu(String vodeoid) {
        if (types == 1) {//离线记录只在本地,无需请求服务器
            sweetAlertDialog.hide();
            load();
            return;
        }
        // Only history and favourites reach this point; the request carries types, a category
        // code, the video id and the user id.
        TvHttp http = new TvHttp(mActivity);
        String URL = Config.DelJiLuAPI;
        String usid = mSharedPreferences.getString("usid", null);
        // Each category name maps to a videoLanmu code from 1 to 6. For example, "行业动态" appends
        // videoLanmu=3, and the six names are distinct, so one branch at most extends the URL.
        if (videoLanmu.equals("企业产品")) {//企业产品
            URL = URL + "&types=" + types + "&videoLanmu=1&videoid=" + vodeoid + "&uid=" + usid;
        }
        if (videoLanmu.equals("企业动态")) {//企业动态
            URL = URL + "&types=" + types + "&videoLanmu=2&videoid=" + vodeoid + "&uid=" + usid;
        }
        if (videoLanmu.equals("行业动态")) {//行业动态
            URL = URL + "&types=" + types + "&videoLanmu=3&videoid=" + vodeoid + "&uid=" + usid;
        }
        if (videoLanmu.equals("大型焰火")) {
            URL = URL + "&types=" + types + "&videoLanmu=4&videoid=" + vodeoid + "&uid=" + usid;
        }
        if (videoLanmu.equals("微型焰火")) {
            URL = URL + "&types=" + types + "&videoLanmu=5&videoid=" + vodeoid + "&uid=" + usid;
        }
        if (videoLanmu.equals("烟花人")) {
            URL = URL + "&types=" + types + "&videoLanmu=6&videoid=" + vodeoid + "&uid=" + usid;
        }
        // On success the dialog is hidden and load() refetches from the server, so the deleted
        // item drops out of the grid only after that fetch.
        http.get(URL, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                sweetAlertDialog.hide();
                load();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the dialog closes and the lists are not reloaded.
                sweetAlertDialog.hide();
                Toast toast = Toast.makeText(RecordActivity.this.mActivity, "网络异常请检查网络！",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

}
