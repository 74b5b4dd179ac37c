/*
 * Shows the main menu. onCreate first puts the icp saved in "UserInfo" into its view, gives all
 * eight tiles one listener that picks the target screen by view id, then calls loadData. loadData
 * requests ChuShiHuaApi behind a progress dialog, writes three fields of the answer to "UserInfo"
 * and refreshes the icp view. A failed request leaves the stored values as they were and shows a
 * toast.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.model.Config;

import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

/**
 * Main page: stores the chushihua answer (icp, domainName, yinhang) in "UserInfo" for the login,
 * member, notice, recharge and apply screens, shows the icp, and opens each section from its tile.
 */
public class MainPageActivity extends Activity {
	private MainPageActivity mActivity = this;
	private SharedPreferences mSharedPreferences;
	private TextView icp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_page);
		mSharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		icp = (TextView) findViewById(R.id.icp);
		// Shows the value saved by an earlier run straight away, or nothing if none was saved,
		// until loadData replaces it.
		icp.setText(mSharedPreferences.getString("icp", ""));
		View.OnClickListener tileListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Each of the eight ids registered below has a case, so one listener serves every
				// tile.
				switch (v.getId()) {
				case R.id.hangye_btn:
					intent = new Intent(mActivity, HangYeDongTaiActivity.class);
					break;
				case R.id.qiye_btn:
					intent = new Intent(mActivity, QiYeTuiJianActivity.class);
					break;
				case R.id.chanpin_btn:
					intent = new Intent(mActivity, ChanPInTuiJianActivity.class);
					break;
				case R.id.daxing_btn:
					intent = new Intent(mActivity, YanHuoActivity.class);
					// YanHuoActivity reads "types": 4 large, 5 micro.
					intent.putExtra("types", 4);
					break;
				case R.id.weixing_btn:
					intent = new Intent(mActivity, YanHuoActivity.class);
					// Opens the same screen as the large tile, told apart only by this value.
					intent.putExtra("types", 5);
					break;
				case R.id.yanhuaren_btn:
					intent = new Intent(mActivity, YanHuaRenActivity.class);
					break;
				case R.id.sheying_btn:
					intent = new Intent(mActivity, SheYinShiActivity.class);
					break;
				case R.id.member_btn:
					intent = new Intent(mActivity, MemberActivity.class);
					break;
				}
				startActivity(intent);
			}
		};
		// Order here does not matter, because the switch decides by id, not by index.
		int[] tiles = { R.id.hangye_btn, R.id.qiye_btn, R.id.chanpin_btn, R.id.daxing_btn,
				R.id.weixing_btn, R.id.yanhuaren_btn, R.id.sheying_btn, R.id.member_btn };
		for (int i = 0; i < tiles.length; i++) {
			findViewById(tiles[i]).setOnClickListener(tileListener);
		}
		loadData();
	}

	private void loadData() {
		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip), getString(R.string.getting_date));
		TvHttp http = new TvHttp(mActivity);
		http.get(Config.ChuShiHuaApi, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					SharedPreferences.Editor editorActivity = mSharedPreferences.edit();
					editorActivity.putString("icp", jsonObject.optString("icp"));
					editorActivity.putString("domainName", jsonObject.optString("domainName"));
					editorActivity.putString("yinhang", jsonObject.optString("yinhang"));
					// commit writes synchronously, so the three values are stored by the time the
					// icp view is updated.
					editorActivity.commit();
					icp.setText(jsonObject.optString("icp"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The dialog is closed here as well as on success.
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
