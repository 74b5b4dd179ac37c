/*
 * Shows a two-pane catalogue of fireworks videos: a ListView of categories fetched from a server
 * beside a 4-column grid of the selected category's items, paged twelve at a time. The "types"
 * extra picks between two variants (4 or anything else), and that choice sets the header text, the
 * request parameter and the extras sent to search and playback. onCreate binds the views and
 * listeners, then calls load to issue the HTTP request. The success callback stores the response
 * entries in chooseList, parses the first entry's "data" into totalList, wraps it in a PageModel
 * and shows its first page. Picking another category repeats that parse, the prev/next buttons
 * step the shared PageModel, and tapping a grid cell passes the item and its whole category to
 * CheckUtil.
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
import com.cyvalor.adapter.YanHuoAdapter;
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

public class YanHuoActivity extends Activity {

    private GridAdapter gridAdapter;
    private RecyclerView tgv_imagelist;
    private TextView tv_text_hangye_dongtai;
    private ListView tlv_list;
    private Button tbPrevs;
    private TextView tvTextPage;
    private Button tbNext;
    private YanHuoAdapter yanHuoAdapter;
    /**
     * Items on the page now shown; it is replaced on every page change, so grid click positions
     * index into it.
     */
    private List<PFile> dataList;
    /**
     * Every item of the selected category, sent to the player serialized as "totalData".
     */
    private List<PFile> totalList;
    private Gson gson = new Gson();
    /**
     * Raw JSONObject entries of the response, one per category row, appended in response order.
     */
    private List<Object> chooseList;
    private YanHuoActivity mActivity = this;
    private SharedPreferences mSharedPreferences;
    /**
     * Stays null until a response with at least one category arrives; the paging buttons test for
     * that.
     */
    private PageModel pm;
    private Button tbSearch;
    private int types;

    private Button tbReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        mSharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // A missing extra defaults to 4, the large-fireworks variant; any other value gives the
        // micro variant.
        types = getIntent().getIntExtra("types", 4);
        dataList = new ArrayList<>();
        totalList = new ArrayList<>();
        chooseList = new ArrayList<>();
        tv_text_hangye_dongtai = (TextView) findViewById(R.id.tv_text_hangye_dongtai);

        tlv_list = (ListView) findViewById(R.id.tlv_list);
        tbPrevs = (Button) findViewById(R.id.tb_prevs);
        tvTextPage = (TextView) findViewById(R.id.tv_text_page);
        tbNext = (Button) findViewById(R.id.tb_next);
        tbSearch = (Button) findViewById(R.id.tb_search);
        tbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                // Variant 4 searches with searchType 4 and any other variant with 5, always
                // passing comid -1.
                if (types == 4) {
                    intent.putExtra("searchType", 4);
                    intent.putExtra("searchTypeName", "大型焰火");
                } else {
                    intent.putExtra("searchType", 5);
                    intent.putExtra("searchTypeName", "微型焰火");
                }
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
        if (types == 4) {
            tv_text_hangye_dongtai.setText("大型焰火 Large fireworks");
        } else {
            tv_text_hangye_dongtai.setText("微焰火 Micro fireworks");
        }
        tgv_imagelist = (RecyclerView) findViewById(R.id.tgv_imagelist);
        gridAdapter = new GridAdapter(getApplicationContext(), dataList);
        tgv_imagelist.setAdapter(gridAdapter);
        // load only starts the request; the grid begins on the empty dataList and is refilled from
        // the success callback.
        load();
        // Four columns, so a full 12-item page fills three rows.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        tgv_imagelist.setLayoutManager(gridLayoutManager);
        tgv_imagelist.setItemAnimator(new DefaultItemAnimator());
        tgv_imagelist.setHasFixedSize(true);
        gridAdapter.setOnItemClickLitener(new GridAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mActivity, PlayerActivity.class);
                // position counts within the current page, so the item must come from dataList,
                // which the paging handlers keep matched to the adapter.
                PFile pFile = dataList.get(position);
                intent.putExtra("data", gson.toJson(pFile));
                intent.putExtra("totalData", gson.toJson(totalList));
                if (types == 4) {
                    intent.putExtra("titleName", "大型焰火 Large Fireworks");
                    intent.putExtra("videoLanmu", "4");
                } else {
                    intent.putExtra("titleName", "微焰火 Micro Fireworks");
                    intent.putExtra("videoLanmu", "5");
                }
                // The intent is not started here; it goes with the chosen item to
                // CheckUtil.checkPPV.
                CheckUtil checkUtil = new CheckUtil();
                checkUtil.checkPPV(mActivity, pFile, intent);
            }
        });

        tbNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pm is null before a response arrives or when it held no categories; the
                // end-of-list toast then shows.
                if (pm != null && pm.isHasNextPage()) {
                    dataList = pm.getNextPage();
                    gridAdapter.setObjects(dataList);
                    // The label reads as current page over total pages from the PageModel.
                    String pageText = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(pageText);
                } else {
                    Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT).show();
                }

            }
        });

        tbPrevs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the next button, showing the first-page toast when there is no
                // earlier page.
                if (pm != null && pm.isHasPreviousPage()) {
                    dataList = pm.getPreviousPage();
                    gridAdapter.setObjects(dataList);
                    String pageText = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(pageText);
                } else {
                    Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void load() {
        // The dialog is dismissed in both the success and the failure callback.
        final ProgressDialog dialog = ProgressDialog.show(mActivity, getString(R.string.app_tip), getString(R.string.getting_date));
        String usid = mSharedPreferences.getString("usid", null);
        TvHttp http = new TvHttp(mActivity);
        // For types 4 this appends "&types=1&uid=" plus the stored usid, otherwise "&types=2";
        // with no stored usid, string concatenation appends the text "null".
        String URL = Config.YanHuoAPI;
        if (types == 4) {
            URL += "&types=1" + "&uid=" + usid;
        } else {// 此处是用来切换大小烟火列表请求
            URL += "&types=2" + "&uid=" + usid;
        }
        http.get(URL, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                if (dialog != null) {
                    dialog.dismiss();
                }
                JSONArray jsonArray = null;
                try {
                    // The response text must be a JSON array; each element is a category object
                    // whose "data" field holds a JSON array of PFile items.
                    jsonArray = new JSONArray(object.toString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        chooseList.add(jsonObject);
                    }
                    yanHuoAdapter = new YanHuoAdapter(mActivity, chooseList);
                    tlv_list.setAdapter(yanHuoAdapter);
                    // An empty array leaves pm null, the grid empty and the page label unchanged.
                    if (chooseList.size() > 0) {
                        tlv_list.setSelected(true);
                        yanHuoAdapter.setSelectedPosition(0);
                        JSONObject jsonObject = (JSONObject) chooseList.get(0);
                        String jsonString = jsonObject.optString("data");
                        // The anonymous TypeToken subclass keeps the generic List<PFile> type so
                        // Gson builds PFile objects rather than maps.
                        totalList = gson.fromJson(jsonString, new TypeToken<List<PFile>>() {
                        }.getType());
                        // Page size is the list size capped at 12: 30 items give pages of 12,
                        // while 5 items give a single page of 5.
                        pm = new PageModel(totalList, totalList.size() > 12 ? 12 : totalList.size());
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
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Shown centred on screen after the dialog closes.
                Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });

        // Registered right after the request starts; list rows exist only once the success
        // callback has set yanHuoAdapter.
        tlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Log.i("BOCO", "onItemSelect=" + position);
                    // Records the highlighted row, and notifyDataSetChanged redraws the list so
                    // the highlight moves.
                    yanHuoAdapter.setSelectedPosition(position);
                    yanHuoAdapter.notifyDataSetChanged();
                    JSONObject chooseItem = (JSONObject) chooseList.get(position);
                    if (types == 4) {
                        tv_text_hangye_dongtai.setText("大型焰火 Large Fireworks");
                    } else {
                        tv_text_hangye_dongtai.setText("微焰火 Micro Fireworks");
                    }
                    // Empties the old list that the previous PageModel holds, just before both are
                    // replaced.
                    totalList.clear();
                    String jsonString = chooseItem.optString("data");
                    totalList = gson.fromJson(jsonString, new TypeToken<List<PFile>>() {
                    }.getType());
                    // Same cap of 12 per page as on the first load, and the grid returns to the
                    // first page of the new category.
                    pm = new PageModel(totalList, totalList.size() > 12 ? 12 : totalList.size());
                    dataList = pm.getFistPage();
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
