/*
 * Lets the user build a search keyword on an on-screen letter and digit keypad, sends it with a
 * section type and company id to a search endpoint, and shows the results twelve per page in a
 * four-column grid. The searchType extra sets the title and chooses the data model, the adapter
 * and the screen an item opens. Types 9 and 10 keep raw JSONObject rows, type 7 keeps album
 * JSONObject rows, and every other type is mapped by Gson to PFile records. Each parsed response
 * replaces the PageModel in pm and the grid adapter, and the next and previous buttons then swap
 * pages in that adapter.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.GridAdapter;
import com.cyvalor.adapter.GridPhotoAdapter;
import com.cyvalor.adapter.QiYeGridAdapter;
import com.cyvalor.adapter.SearchAdapter;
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

/**
 * Keeps the keyword, result lists, pager and adapters in fields because the keypad, the HTTP
 * callback, the item click listeners and the paging buttons all read and replace them.
 */
public class SearchActivity extends Activity {

    /**
     * Holds the activity so the anonymous listeners below can pass it as a Context, where this
     * would mean the listener itself.
     */
    private SearchActivity mActivity = this;
    private RecyclerView recyclerView;
    private SearchAdapter searchAdapter;
    private SharedPreferences mSharedPreferences;
    private ImageView imageLog;
    private TextView tvTitle01;
    private TextView tvTitle02; // 栏目标题
    private TextView tvTitle03;
    private TextView tvTitle04; // 关键字
    private Button tbPrevs; // 上一页
    private TextView tvTextPage; // x/y
    private Button tbNext; // 下一页
    private Button tbClear01; // 清楚栏
    private Button tbSearch01; // 搜索按钮
    private RecyclerView tgvSearchResultGrid; // 搜索结果显示表格
    /**
     * Section selector read from the searchType extra, or -1 when absent. It picks the title at
     * creation and the adapter branch in searchKey and in both paging handlers, so these three
     * places must stay in step.
     */
    private int searchType;
    /**
     * Company id from the comid extra, or -1 when absent; it is sent unchanged as the comid query
     * parameter.
     */
    private int comid;
    private GridAdapter gridAdapter;
    private GridPhotoAdapter gridPhotoAdapter;
    private QiYeGridAdapter qiYeGridAdapter;
    /**
     * Current page of JSONObject rows for types 7, 9 and 10. Click listeners read this field at
     * click time, so after paging, a position indexes the page on screen.
     */
    private List<Object> dataList;
    /**
     * All JSONObject rows of the last search for types 7, 9 and 10. It is cleared when a request
     * starts and refilled when a non-empty response arrives.
     */
    private List<Object> totalList;
    /**
     * Current page of PFile results for the remaining types; paging reassigns it.
     */
    private List<PFile> dataListPFile;
    /**
     * Every PFile of the last search; the player receives the whole list as totalData.
     */
    private List<PFile> totalListPFile;
    /**
     * Shared by the company and video click listeners; each click assigns a fresh Intent before
     * filling it.
     */
    private Intent intent;
    /**
     * Pager over the last non-empty result set; null before the first search and again after an
     * empty response.
     */
    private PageModel pm;
    /**
     * Keyword typed so far on the keypad; the clear button replaces it rather than emptying it.
     */
    private StringBuffer sb = new StringBuffer();

    /**
     * Keys of the on-screen keypad, 26 letters followed by 10 digits; a tap at position p appends
     * entry p, so position 27 adds "2".
     */
    private String[] searchList = new String[] {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        dataList = new ArrayList();
        totalList = new ArrayList();
        dataListPFile = new ArrayList();
        totalListPFile = new ArrayList();
        // The default of -1 matches no title case below, and in searchKey it falls to the PFile
        // branch.
        searchType = getIntent().getIntExtra("searchType", -1); // 根据传过来的类型，作搜索方法不同的处理
        comid = getIntent().getIntExtra("comid", -1); // 获取comid
        // The usid stored in this preferences file becomes the uid parameter of every search.
        mSharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);

        tvTitle02 = (TextView)findViewById(R.id.tv_title02);
        tvTitle03 = (TextView)findViewById(R.id.tv_title03);
        tvTitle04 = (TextView)findViewById(R.id.tv_title04);
        tbClear01 = (Button)findViewById(R.id.tb_clear01);
        tbSearch01 = (Button)findViewById(R.id.tb_search01);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        tvTitle01 = (TextView)findViewById(R.id.tv_title01);

        // Result grid with four columns; the keypad grid further down uses six.
        tgvSearchResultGrid = (RecyclerView)findViewById(R.id.tgv_searchResult_Grid);
        // 创建布局管理
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(mActivity, 4);
        gridLayoutManager1.setOrientation(GridLayoutManager.VERTICAL);
        tgvSearchResultGrid.setLayoutManager(gridLayoutManager1);
        // 设置Item增加、移除动画
        tgvSearchResultGrid.setItemAnimator(new DefaultItemAnimator());
        tgvSearchResultGrid.setHasFixedSize(true);
        tbPrevs = (Button)findViewById(R.id.tb_prevs);
        tvTextPage = (TextView)findViewById(R.id.tv_text_page);
        tbNext = (Button)findViewById(R.id.tb_next);

        // Sets the section label; values outside 1 to 10 leave the layout's text unchanged.
        switch (searchType) {
            case 1:
                tvTitle02.setText("产品搜索");
                break;
            case 2:
                tvTitle02.setText("企业动态");
                break;
            case 3:
                tvTitle02.setText("行业动态");
                break;
            case 4:
                tvTitle02.setText("大型焰火");
                break;
            case 5:
                tvTitle02.setText("微型焰火");
                break;
            case 6:
                tvTitle02.setText("烟花人");
                break;
            case 7:
                tvTitle02.setText("精彩拍摄");
                break;
            case 8:
                tvTitle02.setText("企业产品");
                break;
            case 9:
                tvTitle02.setText("企业网点");
                break;
            case 10:
                tvTitle02.setText("企业搜索");
                break;
        }
        // 创建布局管理
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // 创建Adapter，并指定数据集
        searchAdapter = new SearchAdapter(getApplicationContext(), searchList);
        // 设置Adapter
        recyclerView.setAdapter(searchAdapter);
        // 设置Item点击监听
        searchAdapter.setOnItemClickLitener(new SearchAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                // Keys only append, and there is no delete key, so the clear button is the only
                // way to start over.
                sb.append(searchList[position]);
                tvTitle04.setText("");
                tvTitle04.setText(sb.toString());
            }
        });
        tbClear01.setOnClickListener(new OnClickListener() {
            // 清楚搜索栏的值
            @Override
            public void onClick(View v) {
                // The hint shows again once the text is empty.
                tvTitle04.setHint("请输入关键字");
                tvTitle04.setText("");
                // A new buffer is needed because the keypad listener appends to the sb field;
                // without it the next key tap would bring the old keyword back.
                sb = new StringBuffer();

            }
        });
        tbSearch01.setOnClickListener(new OnClickListener() { // 点击搜索按钮，跳出搜索结果！

            @Override
            public void onClick(View v) {
                // In this class only the keypad and the clear button write this view, so the text
                // equals the buffer's content.
                String keyworld = tvTitle04.getText().toString();
                searchKey(keyworld);
            }
        });
        tbNext.setOnClickListener(new OnClickListener() { // 下一页的实现方法

            @Override
            public void onClick(View v) {
                // pm is null until a non-empty search result arrives and again after an empty
                // one, so both paging buttons depend on this check.
                if (pm != null && pm.isHasNextPage()) {
                    // Uses the same type split as onSuccess, so the adapter called here is the one
                    // that search created; a different split would reach an adapter never built.
                    if (searchType == 10 || searchType == 9) {
                        dataList = pm.getNextPage();
                        qiYeGridAdapter.setObjects(dataList);
                    } else if (searchType == 7) {
                        dataList = pm.getNextPage();
                        gridPhotoAdapter.setObjects(dataList);
                    } else {
                        dataListPFile = pm.getNextPage();
                        gridAdapter.setObjects(dataListPFile);
                    }
                    // Page number over total page count, shown in the form 2/3.
                    String pageText = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(pageText);
                } else {
                    Toast.makeText(mActivity, "已是最后一页", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tbPrevs.setOnClickListener(new OnClickListener() { // 上一页

            @Override
            public void onClick(View v) {

                if (pm != null && pm.isHasPreviousPage()) {

                    // Mirrors the next-page split above, so each type pages through the adapter it
                    // was first shown in.
                    if ((searchType == 10 || searchType == 9)) {
                        dataList = pm.getPreviousPage();
                        qiYeGridAdapter.setObjects(dataList);
                    } else if (searchType == 7) {
                        dataList = pm.getPreviousPage();
                        gridPhotoAdapter.setObjects(dataList);
                    } else {
                        dataListPFile = pm.getPreviousPage();
                        gridAdapter.setObjects(dataListPFile);
                    }
                    String pageText = pm.getPage() + "/" + pm.getTotalPages();
                    tvTextPage.setText(pageText);
                } else {
                    Toast.makeText(mActivity, "已是第一页", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /*
     * 搜索展馆企业键入的关键字信息
     */
    private void searchKey(String keyworld) {
        // Modal wait dialog; both callbacks dismiss it before doing anything else.
        final ProgressDialog dialog = ProgressDialog.show(mActivity,
                getString(R.string.app_tip), getString(R.string.getting_date));
        // Drops the previous JSONObject rows as soon as a search starts, before any response
        // arrives.
        totalList.clear();
        TvHttp http = new TvHttp(mActivity);
        // Null when no usid is stored, and string concatenation then writes the text null into the
        // uid parameter.
        String usid = mSharedPreferences.getString("usid", null);
        String URL = Config.SearchAPI;
        // Parameters are appended with a leading ampersand after Config.SearchAPI. The keyword
        // holds only keypad letters and digits.
        URL += "&types=" + searchType + "&keyword=" + keyworld + "&comid="
                + comid + "&uid=" + usid;
        // The anonymous callback reads searchType and the list fields when the response arrives,
        // not when the request is sent.
        http.get(URL, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                // Dismissing first means a JSONException below still closes the dialog.
                if (dialog != null)
                    dialog.dismiss();

                JSONArray jsonArray;
                try {
                    // The body must be a JSON array. Any other shape throws JSONException, which
                    // is only printed, so the previous adapter, page text and pm stay in place.
                    jsonArray = new JSONArray(object.toString());
                    if (jsonArray.length() > 0) {
                        if (searchType == 10 || searchType == 9) { // 搜索微企业详情
                            totalList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                totalList.add(jsonObject);
                            }

                            // Page size is the row count capped at 12. Five rows give one page of
                            // 5, and 30 rows give pages of 12. It is never 0 here because the
                            // array is non-empty.
                            pm = new PageModel(totalList,
                                    totalList.size() <= 12 ? totalList.size()
                                            : 12);
                            dataList = pm.getFistPage();
                            // A new adapter is built per search; the paging handlers later feed it
                            // other pages through setObjects.
                            qiYeGridAdapter = new QiYeGridAdapter(
                                    getApplicationContext(), dataList);
                            qiYeGridAdapter
                                    .setOnItemClickLitener(new QiYeGridAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view,
                                                int position) {
                                            intent = new Intent(mActivity,
                                                    EnterpriseActivity.class);
                                            // Reads the dataList field, so after paging the
                                            // position refers to the page now shown.
                                            JSONObject jsonObject = (JSONObject)dataList
                                                    .get(position);
                                            if (searchType == 10) {

                                                // Integer.valueOf throws NumberFormatException if id
                                                // is not a decimal integer.
                                                intent.putExtra("comid", Integer
                                                        .valueOf(jsonObject
                                                                .optString("id")));
                                                intent.putExtra("titleName",
                                                        "企业搜索 Enterprise Search");
                                            } else if (searchType == 9) {
                                                // Type 9 replaces the enterprise intent with one for
                                                // the product screen, passing the row's cName and
                                                // data strings as they are.
                                                intent = new Intent(mActivity,
                                                        ChanPInTuiJianActivity.class);
                                                intent.putExtra(
                                                        "titleName",
                                                        jsonObject
                                                                .optString("cName"));
                                                intent.putExtra("data",
                                                        jsonObject.optString("data"));
                                            }

                                            // Only types 9 and 10 reach this branch, so the intent
                                            // has its extras set by one of the two cases before it
                                            // starts.
                                            startActivity(intent);
                                        }
                                    });
                            tgvSearchResultGrid.setAdapter(qiYeGridAdapter);
                        } else if (searchType == 7) { // 精彩拍摄

                            totalList.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                totalList.add(jsonObject);
                            }

                            // Same capped page size as the company branch.
                            pm = new PageModel(totalList,
                                    totalList.size() <= 12 ? totalList.size()
                                            : 12);
                            dataList = pm.getFistPage();

                            gridPhotoAdapter = new GridPhotoAdapter(
                                    getApplicationContext(), dataList);

                            tgvSearchResultGrid.setAdapter(gridPhotoAdapter);
                            gridPhotoAdapter
                                    .setOnItemClickLitener(new GridPhotoAdapter.OnItemClickLitener() {

                                        @Override
                                        public void onItemClick(View view,
                                                int position) { // 打开图片详情
                                            Intent intent = new Intent(
                                                    mActivity,
                                                    PhotoDetailActivity.class);
                                            // As in the company listener, the position is resolved
                                            // against the page currently held in dataList.
                                            JSONObject objec = (JSONObject)dataList
                                                    .get(position);
                                            String title = objec
                                                    .optString("albumName");
                                            // The subtitle is three labelled lines; the
                                            // photographer and location values are empty, and only
                                            // photoNum comes from the row.
                                            StringBuffer subtitle = new StringBuffer();
                                            subtitle.append("摄影师:");
                                            subtitle.append("");
                                            subtitle.append("\n");

                                            subtitle.append("拍摄地点:");
                                            subtitle.append("");
                                            subtitle.append("\n");

                                            subtitle.append("照片数量:");
                                            subtitle.append(objec
                                                    .optString("photoNum"));
                                            subtitle.append("\n");
                                            // The album's photo field is passed as the row's raw
                                            // string.
                                            intent.putExtra("data",
                                                    objec.optString("photo"));
                                            intent.putExtra("title", title);
                                            intent.putExtra("subtitle",
                                                    subtitle.toString());
                                            intent.putExtra("albumImage",
                                                    objec.optString("albumImage"));
                                            startActivity(intent);

                                        }
                                    });

                        } else {
                            // Gson maps the raw response text a second time, into PFile objects.
                            // This happens for every type other than 7, 9 and 10, including -1.
                            totalListPFile = gson
                                    .fromJson(
                                            object.toString(),
                                            new TypeToken<List<PFile>>() {
                                            }.getType());

                            // The cap is written the other way round but gives the same page size
                            // as the JSON branches.
                            pm = new PageModel(
                                    totalListPFile,
                                    totalListPFile.size() > 12 ? 12
                                            : totalListPFile.size());
                            dataListPFile = pm.getFistPage();
                            gridAdapter = new GridAdapter(
                                    getApplicationContext(), dataListPFile);
                            tgvSearchResultGrid.setAdapter(gridAdapter);
                            gridAdapter
                                    .setOnItemClickLitener(new GridAdapter.OnItemClickLitener() {

                                        @Override
                                        public void onItemClick(View view,
                                                int position) {
                                            CheckUtil checkUtil = new CheckUtil();
                                            intent = new Intent(mActivity,
                                                    PlayerActivity.class);
                                            // Reads the dataListPFile field, so the position is
                                            // taken on the page shown after any paging.
                                            PFile pFile = dataListPFile
                                                    .get(position);
                                            intent.putExtra("data",
                                                    gson.toJson(pFile));
                                            // Sends every result, not just the current page,
                                            // serialised by Gson as a JSON array.
                                            intent.putExtra("totalData",
                                                    gson.toJson(totalListPFile));
                                            // The activity is not started here; each case hands
                                            // the prepared intent and the tapped file to checkPPV.
                                            // Types without a case, such as -1, make a tap do
                                            // nothing.
                                            switch (searchType) {
                                                case 1:
                                                    intent.putExtra("titleName",
                                                            "产品搜索 Products Search");
                                                    intent.putExtra("videoLanmu",
                                                            "1");
                                                    checkUtil.checkPPV(
                                                            mActivity, pFile,
                                                            intent);
                                                    break;
                                                case 2:
                                                    intent.putExtra("titleName",
                                                            "企业动态 Enterprise Dyanmic");
                                                    intent.putExtra("videoLanmu",
                                                            "2");
                                                    checkUtil.checkPPV(
                                                            mActivity, pFile,
                                                            intent);
                                                    break;
                                                case 3:
                                                    intent.putExtra("titleName",
                                                            "行业动态 New Dyanmic");
                                                    intent.putExtra("videoLanmu",
                                                            "3");
                                                    checkUtil.checkPPV(
                                                            mActivity, pFile,
                                                            intent);
                                                    break;
                                                case 4:
                                                    intent.putExtra("titleName",
                                                            "大型焰火 Large Fireworks");
                                                    intent.putExtra("videoLanmu",
                                                            "4");
                                                    checkUtil.checkPPV(
                                                            mActivity, pFile,
                                                            intent);
                                                    break;
                                                case 5:
                                                    intent.putExtra("titleName",
                                                            "微焰火 Micro Fireworks");
                                                    intent.putExtra("videoLanmu",
                                                            "5");
                                                    checkUtil.checkPPV(
                                                            mActivity, pFile,
                                                            intent);
                                                    break;
                                                case 6:
                                                    intent.putExtra(
                                                            "titleName",
                                                            "烟花人 Fireworks Celebrity");
                                                    intent.putExtra("videoLanmu",
                                                            "6");
                                                    checkUtil.checkPPV(
                                                            mActivity, pFile,
                                                            intent);
                                                    break;
                                                // Type 8 reuses the product title and section "1"
                                                // from type 1.
                                                case 8:
                                                    intent.putExtra("titleName",
                                                            "产品搜索 Products Search");
                                                    intent.putExtra("videoLanmu",
                                                            "1");
                                                    checkUtil.checkPPV(
                                                            mActivity, pFile,
                                                            intent);
                                                    break;
                                            }

                                        }
                                    });

                        }
                        // Runs after each of the three non-empty branches, all of which set pm
                        // before it is read here.
                        String pageText = pm.getPage() + "/"
                                + pm.getTotalPages();
                        tvTextPage.setText(pageText);
                    } else {
                        // With pm null, both paging buttons show their toasts instead of calling
                        // an adapter.
                        pm = null;
                        // The empty result installs a GridAdapter with a null list for every type,
                        // replacing whichever adapter the last results used.
                        gridAdapter = new GridAdapter(getApplicationContext(),
                                null);
                        tgvSearchResultGrid.setAdapter(gridAdapter);
                        // 0/0 marks a result with no pages.
                        String pageText = "0/0";
                        tvTextPage.setText(pageText);
                        Toast toast = Toast.makeText(mActivity, "暂未搜索到结果！",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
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
                Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        });

    }
}
