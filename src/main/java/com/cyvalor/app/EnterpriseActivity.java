/*
 * Loads one company's page. onCreate reads the company id and optional title from the intent,
 * wires the return button and three tiles, then calls loadData. loadData shows a progress dialog
 * and requests the company data with that id and the stored user id. On success the name, picture
 * and info views are filled from the answer; on failure a centred toast reports a network error.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.model.Config;

import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvBitmap;
import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

/**
 * A company's page: name, image and info from companychushihua for the int extra "comid", and
 * tiles to its product centre, news and direct shops, each handed the same id as int extra "cid".
 */
public class EnterpriseActivity extends Activity {
	/**
	 * Same object as this, used as the Context inside the anonymous listeners and callbacks.
	 */
	private EnterpriseActivity mActivity = this;
	/**
	 * The shared "UserInfo" store, read here only for the user id under "usid".
	 */
	private SharedPreferences mSharedPreferences;
	private int comid;
	private TextView tvTitle;
	private TextView tvName;
	private ImageView companyImage;
	private TextView tvInfo;
	private Button tbReturn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterprise);
		mSharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		// Falls back to -1 when the extra is missing, and that value is then sent both in the
		// request and to the tiles.
		comid = getIntent().getIntExtra("comid", -1);
		String title = getIntent().getStringExtra("titleName");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// With no "titleName" extra the fixed bilingual title is shown.
		tvTitle.setText(title == null ? "企业主页 Enterprise" : title);
		tvName = (TextView) findViewById(R.id.tv_name);
		companyImage = (ImageView) findViewById(R.id.company_image);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		tbReturn = (Button) findViewById(R.id.tb_return);
		tbReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		View.OnClickListener tileListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Only the three tiles below get this listener, so the switch sees only their ids.
				switch (v.getId()) {
				case R.id.chanpinzhongxin_btn:
					intent = new Intent(mActivity, ChanpingzhongxinActivity.class);
					break;
				case R.id.qiyedongtai_btn:
					intent = new Intent(mActivity, QiYeDongTaiActivity.class);
					break;
				case R.id.zhixiaodian_btn:
					intent = new Intent(mActivity, ZhiXiaoDianMainActivity.class);
					break;
				}
				// All three read the company as int extra "cid".
				intent.putExtra("cid", comid);
				startActivity(intent);
			}
		};
		findViewById(R.id.chanpinzhongxin_btn).setOnClickListener(tileListener);
		findViewById(R.id.qiyedongtai_btn).setOnClickListener(tileListener);
		findViewById(R.id.zhixiaodian_btn).setOnClickListener(tileListener);
		loadData();
	}

	private void loadData() {
		// The dialog is created before the request and dismissed in both callbacks.
		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip), getString(R.string.getting_date));
		// With no stored usid, string concatenation puts the text "null" in the uid parameter.
		String usid = mSharedPreferences.getString("usid", null);
		TvHttp http = new TvHttp(mActivity);
		String URL = Config.CompanychushihuaAPI;
		URL += "&cid=" + comid + "&uid=" + usid;
		http.get(URL, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Dismissed before parsing, so a malformed answer still closes the dialog.
				if (dialog != null) {
					dialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					tvName.setText(jsonObject.optString("cName"));
					TvBitmap.create(mActivity).display(companyImage, jsonObject.optString("cImage"));
					tvInfo.setText(jsonObject.optString("cInfo"));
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
}
