/*
 * Collects a company registration (name, password, province, city and an image picked on the
 * device) and posts it to a registration endpoint. init wires the views: picking a province calls
 * onProvinChange, which sets currentProvince and gives the city spinner a new adapter, and picking
 * a city then sets currentCity from that province. Tapping the photo field starts an image picker,
 * and its result becomes img_path. The apply button runs apply, which checks the fields, uploads
 * them with TvHttp and shows the server's answer in centered toasts; the other button clears the
 * form.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.model.City;
import com.cyvalor.model.Config;
import com.cyvalor.model.Province;
import com.cyvalor.util.FileUtils;
import com.cyvalor.util.ProvinceParse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;
import reco.frame.tv.http.AjaxParams;

public class ApplyinActivity extends Activity implements View.OnClickListener {
	private EditText photo_image;// 照片路径
	/**
	 * Points at the activity itself, so the anonymous callbacks below can pass it as a Context
	 * where this would mean the callback.
	 */
	private ApplyinActivity mActivity = this;
	private EditText mEd_member_password;
	private EditText mEd_member_code;
	private Button mButton1, mButton2;
	private Spinner spinner1;
	private Spinner spinner2;
	private ProvinceParse parse;
	private Province currentProvince;
	private City currentCity;
	private String img_path;// 照片存储路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyin);
		init();
	}

	private void init() {

		// 获取icp备案号及域名
		SharedPreferences mSharedPreferences = this.getSharedPreferences(
				"UserInfo", MODE_PRIVATE);

		TextView logo_tv = (TextView) findViewById(R.id.logo_tv);
		// Both labels read from the "UserInfo" preferences and fall back to an empty string, so
		// they stay blank until something has stored those keys.
		logo_tv.setText(mSharedPreferences.getString("icp", ""));

		TextView domain = (TextView) findViewById(R.id.domain);
		domain.setText(mSharedPreferences.getString("domainName", ""));
		// The province spinner lists parse.getProvinces() in order, so its position indexes that
		// same list in onProvinChange.
		parse = ProvinceParse.build(this, R.raw.province, R.raw.cities);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		mEd_member_code = (EditText) findViewById(R.id.ed_member_code);
		mEd_member_password = (EditText) findViewById(R.id.ed_member_password);
		mButton1 = (Button) findViewById(R.id.bt_apply_in);
		mButton1.setOnClickListener(this);
		mButton2 = (Button) findViewById(R.id.bt_cancel);
		mButton2.setOnClickListener(this);
		ArrayAdapter<Province> adapter = new ArrayAdapter<Province>(this,
				R.layout.spinner_item, R.id.tv_title, parse.getProvinces());
		spinner1.setAdapter(adapter);
		spinner1.setOnItemSelectedListener(new ProvinceAdapter());
		// The city spinner gets no adapter here; it gets one each time a province is selected.
		spinner2.setOnItemSelectedListener(new CityAdapter());
		photo_image = (EditText) findViewById(R.id.photo_image);
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		imm .hideSoftInputFromWindow(photo_image.getWindowToken(), 0);      //强制隐藏键盘 
		// The picker uses request code 1; onActivityResult does not compare the code, because this
		// is the only request the activity starts.
		photo_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 创建一个intent 设置类型是内容 设置动作名称是GET_CONTENT
				Intent intent = new Intent();
				intent.setType("image/*");        
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// 启动选择图片的界面，requestCode传1
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves img_path and the field as they were.
		if (resultCode == Activity.RESULT_OK) { // 判断是否是操作成功了
			Uri uri = data.getData(); // 把返回的数据赋值到uri中
			Log.e("uri", uri.toString());

			// The content Uri is turned into a file path, because apply builds a File from
			// img_path.
			img_path = FileUtils.getRealPath(getApplicationContext(), uri);
			photo_image.setText(img_path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onProvinChange(int position) {
		currentProvince = parse.getProvinces().get(position);
		// The city list is swapped for the chosen province's cities; currentCity changes only when
		// CityAdapter reports a city selection.
		ArrayAdapter<City> adapter = new ArrayAdapter<City>(this,
				R.layout.spinner_item, R.id.tv_title,
				currentProvince.getCities());
		spinner2.setAdapter(adapter);
	}

	class ProvinceAdapter implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			onProvinChange(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Inherits the empty onNothingSelected, and on selection indexes the current province's city
	 * list.
	 */
	final class CityAdapter extends ProvinceAdapter {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			currentCity = currentProvince.getCities().get(position);

		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_apply_in) {
			apply();
		} else {
			// img_path is what apply() checks, so it is cleared with the shown path.
			mEd_member_code.setText("");
			mEd_member_password.setText("");
			photo_image.setText("");
			img_path = null;
		}

	}

	// 对URL参数值进行编码
	private static String encode(String value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback that returns
			// the raw value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private void apply() {

		String uname = mEd_member_code.getText().toString();
		String upwd = mEd_member_password.getText().toString();
		// Both names come from objects set by the spinner listeners, so apply needs a province and
		// a city to have been selected first.
		String province = currentProvince.getName();
		String city = currentCity.getName();

		// Only the name, password and image path are checked for emptiness; province and city are
		// not.
		if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(upwd)
				&& !TextUtils.isEmpty(img_path)) {
			// The dialog stays up until one of the callbacks, or the file error below, dismisses
			// it.
			final ProgressDialog dialog = ProgressDialog.show(mActivity,
					getString(R.string.app_tip), getString(R.string.getting_date));


			TvHttp http = new TvHttp(mActivity);

			String URL = Config.CompanyregisterAPI;
			// Each value is URL-encoded, e.g. "a&b" becomes "a%26b", so input cannot split the
			// parameter list; parameters are appended with "&", so the base URL is expected to
			// carry a query already. Name and password go in the body, not the query.
			URL = URL + "&province=" + encode(province) + "&city=" + encode(city);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("uname", uname);
			ajaxParams.put("upwd", upwd);
			File file = new File(img_path);
			try {
				// The image is the body's file part, under key "geshi"; if the file cannot be opened
				// nothing is posted and the form's toast is shown.
				ajaxParams.put("geshi", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				dialog.dismiss();
				Toast toast = Toast.makeText(mActivity, "请填写正确的申请信息或申请信息不能为空！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			http.post(URL, ajaxParams, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object strMsg) {
					super.onSuccess(strMsg);
					if (dialog != null) {
						dialog.dismiss();
					}
					// A reply of "1" means the request is waiting for review, and "0" means the
					// company already exists; any other reply only closes the dialog and shows no
					// message.
					if (strMsg.equals("1")) {
						Toast toast = Toast.makeText(ApplyinActivity.this.mActivity, "申请成功等待审核！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					if (strMsg.equals("0")) {
						Toast toast = Toast.makeText(ApplyinActivity.this.mActivity, "企业已经存在！", Toast.LENGTH_SHORT);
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
		} else {
			Toast toast = Toast.makeText(mActivity, "请填写正确的申请信息或申请信息不能为空！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
