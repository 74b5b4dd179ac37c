/*
 * Shows a five-column grid of enterprises fetched once as a JSON array from Config.QiYeTuiJianAPI,
 * then paged locally through PageModel. onCreate binds the buttons and adapter and calls loadData,
 * whose success callback fills totalList, builds pm and shows the first page. The previous and
 * next buttons replace dataList with another page from pm, hand it to the adapter with setObjects
 * and refresh the page label. Tapping an item opens EnterpriseActivity with that record's id, and
 * the search button opens SearchActivity.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.GridQiYeAdapter;
import com.cyvalor.model.Config;
import com.cyvalor.util.PageModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

public class QiYeTuiJianActivity extends Activity {
    /**
     * Keeps a reference to the activity so the anonymous listeners and callbacks can use it as a
     * Context directly.
     */
    private QiYeTuiJianActivity mActivity = this;
    private RecyclerView tgvImagelist;
    private GridQiYeAdapter gridAdapter;
    /**
     * Holds only the page currently shown; paging assigns a new list here rather than changing the
     * old one.
     */
    private List<Object> dataList;

    private Button tbPrevs;
    private TextView tvTextPage;
    private Button tbNext;
    private Button tbSearch;
    private Button tbReturn;

    /**
     * Stays null until a response is parsed, so the paging buttons show their boundary toast until
     * then or after a failed request.
     */
    private PageModel pm;
    /**
     * Collects every record from the response; pm slices it into pages.
     */
    List<Object> totalList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_ye_tui_jian);

        totalList=new ArrayList<Object>();
        dataList = new ArrayList<Object>();

        // 搜索、上一页、文本分页、下一页
        tbPrevs = (Button) findViewById(R.id.tb_prevs);
        tvTextPage = (TextView) findViewById(R.id.tv_text_page);
        tbNext = (Button) findViewById(R.id.tb_next);
        tbSearch = (Button) findViewById(R.id.tb_search);
        tbSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(
                        mActivity, SearchActivity.class);
                // These fixed extras are passed unchanged to SearchActivity.
                searchIntent.putExtra("searchType", 10);
                searchIntent.putExtra("searchTypeName", "搜索企业");
                searchIntent.putExtra("comid", -1);
                startActivity(searchIntent);
            }
        });

        tbReturn = (Button) findViewById(R.id.tb_return);
        tbReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });



        // 显示企业列表
        tgvImagelist = (RecyclerView) findViewById(R.id.tgv_imagelist);
        // 设置适配器，并显示数据
        gridAdapter = new GridQiYeAdapter(mActivity, dataList);
        // The adapter starts with the same list object as dataList, which loadData clears before
        // the request.
        tgvImagelist.setAdapter(gridAdapter);

        loadData();

        //网格布局，每行5列
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        //设置布局管理器
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        tgvImagelist.setLayoutManager(gridLayoutManager);

        //设置增加或删除条目的动画
        tgvImagelist.setItemAnimator(new DefaultItemAnimator());
        // 设置Item固定长度
        tgvImagelist.setHasFixedSize(true);



        // 列表条目单击事件，跳转到企业主页
        gridAdapter
                .setOnItemClickLitener(new GridQiYeAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The listener reads the field at click time, so position indexes the page
                        // currently on screen, not totalList.
                        JSONObject gridObject = (JSONObject) dataList
                                .get(position);
                        String imageid = gridObject.optString("id");
                        Intent searchIntent = new Intent(
                                mActivity, EnterpriseActivity.class);
                        // The record's "id" string is parsed to an int because EnterpriseActivity
                        // receives "comid" as an Integer extra.
                        searchIntent.putExtra("comid", Integer.valueOf(imageid));
                        startActivity(searchIntent);
                    }
                });

        // 翻页
        // 下一页
        tbNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves forward only when pm exists and reports a further page; otherwise the
                // toast says this is the last page.
                if (pm != null && pm.isHasNextPage()) {
                    dataList = pm.getNextPage();
                    gridAdapter.setObjects(dataList);
                    // The label reads current page over total pages, for example "2/3".
                    String text = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(text);
                } else {
                    Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 上一页
        tbPrevs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the next button, moving back only when pm reports an earlier page.
                if (pm != null && pm.isHasPreviousPage()) {
                    dataList = pm.getPreviousPage();
                    gridAdapter.setObjects(dataList);
                    String text = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(text);
                } else {
                    Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        TvHttp http = new TvHttp(mActivity);
        String URL = Config.QiYeTuiJianAPI;
        // The dialog stays up until either callback dismisses it, so both the success and failure
        // paths must close it.
        final ProgressDialog dialog = ProgressDialog.show(mActivity,
                getString(R.string.app_tip), getString(R.string.getting_date));
        //清空数据
        dataList.clear();
        // get请求
        http.get(URL, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (dialog != null) {
                    dialog.dismiss();
                }

                try {
                    // The response body must be a JSON array of objects; a parse error is only
                    // printed, which leaves pm null and the grid empty.
                    JSONArray array = new JSONArray(o.toString());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        totalList.add(j);
                    }

                    // Page size is the record count capped at 15, so 40 records give pages of 15
                    // and 7 records give a single page size of 7.
                    pm = new PageModel(totalList,
                            totalList.size() <= 15 ? totalList.size() : 15);
                    // 获取第一页、更新适配器
                    dataList = pm.getFistPage();

                    // The adapter must receive the new list object, because reassigning dataList
                    // does not change the list the adapter already holds.
                    gridAdapter.setObjects(dataList);
                    String text = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(text);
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
                // A failed request shows this centred toast and leaves pm null, so the paging
                // buttons keep showing their boundary messages.
                Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

}
