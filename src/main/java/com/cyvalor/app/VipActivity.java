/*
 * Fetches the VIP levels as a JSON array and lists them; after the user confirms a level, asks the
 * server to buy it for the stored user id. loadData fills vipList and the adapter's labels in the
 * same order, so a clicked row's position indexes straight into vipList to find that level's JSON
 * object. buyVip reads the user id from the "UserInfo" preferences, adds it and the level id to
 * the VIP address, and reports "1" as bought and "0" as balance too small. Each request shows a
 * progress dialog that both of its callbacks close.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvalor.model.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

/**
 * VIP levels from viplist; a confirmed choice buys it from the balance with the vip request, which
 * answers "1" bought or "0" balance too small.
 */
public class VipActivity extends Activity {
	private VipActivity mActivity = this;
	private SharedPreferences mSharedPreferences;
	private ListView tlvList;
	/**
	 * Parsed levels in server order; entry i backs row i of the adapter built in loadData.
	 */
	private List<JSONObject> vipList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		mSharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		vipList = new ArrayList<JSONObject>();
		tlvList = (ListView) findViewById(R.id.tlv_list);
		tlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Final so the confirm listener can still read the level's id after onItemClick
				// returns.
				final JSONObject vip = vipList.get(position);
				new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE)
						.setTitleText("提示")
						.setContentText("确认花费" + vip.optString("money") + "元升级为" + vip.optString("vipName") + "？")
						.setConfirmText("确认")
						.setCancelText("取消")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// The confirmation dialog closes before buyVip opens its own
								// progress dialog.
								sDialog.dismiss();
								buyVip(vip.optString("id"));
							}
						}).show();
			}
		});
		// The list gets no adapter, and so no rows to click, until this request's reply has filled
		// vipList.
		loadData();
	}

	private void loadData() {
		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip), getString(R.string.getting_date));
		TvHttp http = new TvHttp(mActivity);
		http.get(Config.VipListAPI, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					// The reply is read as text and parsed as an array of objects; on a parse
					// error it is only logged and no adapter is set.
					JSONArray jsonArray = new JSONArray(t.toString());
					List<String> names = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						vipList.add(jsonObject);
						// optString gives "" for a missing key. Example: vipName "Gold", money
						// "30", days "90" gives the label "Gold  30元 / 90天".
						names.add(jsonObject.optString("vipName") + "  " + jsonObject.optString("money")
								+ "元 / " + jsonObject.optString("days") + "天");
					}
					tlvList.setAdapter(new ArrayAdapter<String>(mActivity,
							android.R.layout.simple_list_item_1, names));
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
				Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	private void buyVip(String vipid) {
		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip), getString(R.string.getting_date));
		// Reads the id saved under "usid" in the same preferences file opened in onCreate.
		String usid = mSharedPreferences.getString("usid", null);
		TvHttp http = new TvHttp(mActivity);
		String URL = Config.VipAPI;
		// The parameters are added with & rather than ?, so Config.VipAPI already carries a query
		// string; user 2 and level 5 add "&uid=2&vipid=5".
		URL += "&uid=" + usid + "&vipid=" + vipid;
		http.get(URL, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				if (dialog != null) {
					dialog.dismiss();
				}
				// The two checks are independent; any other reply shows nothing beyond the closed
				// dialog.
				if (o.equals("1")) {
					Toast toast = Toast.makeText(mActivity, "升级成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				if (o.equals("0")) {
					Toast toast = Toast.makeText(mActivity, "余额不足，请充值！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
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
