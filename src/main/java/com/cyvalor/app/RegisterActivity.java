/*
 * Collects a user name and password, refuses the form when either is empty after trimming, and
 * otherwise posts both to the registration API through TvHttp while a progress dialog is shown.
 * The reply decides the outcome: "1" shows a success toast and finishes this activity, "0" reports
 * the name as taken, any other reply only closes the dialog, and a request failure shows a
 * network-error toast.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvalor.model.Config;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;
import reco.frame.tv.http.AjaxParams;

/**
 * Registers a new account from the login screen; "1" returns to login, "0" means the name is taken.
 */
public class RegisterActivity extends Activity {
	/**
	 * A reference to the activity itself, used as the Context inside the anonymous listeners,
	 * where this would mean the listener object.
	 */
	private RegisterActivity mActivity = this;
	private EditText userName;
	private EditText userPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		userName = (EditText) findViewById(R.id.userName);
		userPassword = (EditText) findViewById(R.id.userPassword);
		findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = userName.getText().toString().trim();
				String passWord = userPassword.getText().toString().trim();
				// Trimming first means input made only of spaces counts as empty and never reaches
				// register.
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(passWord)) {
					Toast toast = Toast.makeText(mActivity, "用户名或密码不能为空！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					register(name, passWord);
				}
			}
		});
	}

	private void register(String name, String passWord) {
		String URL = Config.RegisterApi;
		// 用户名和密码放入请求体，不拼入查询参数
		AjaxParams params = new AjaxParams();
		params.put("uname", name);
		params.put("upwd", passWord);
		// Final so both callbacks can close it; each closes it before looking at the reply or the
		// failure.
		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip), getString(R.string.getting_date));
		TvHttp http = new TvHttp(mActivity);
		http.post(URL, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				if (dialog != null) {
					dialog.dismiss();
				}
				// Uses exact equality on the reply object, so only a reply equal to the string "1"
				// counts as success.
				if (o.equals("1")) {
					Toast toast = Toast.makeText(mActivity, "注册成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// LogInActivity started this screen and is still below it.
					finish();
				}
				// This check runs independently of the one above; a reply that is neither "1" nor
				// "0" shows no toast at all.
				if (o.equals("0")) {
					Toast toast = Toast.makeText(mActivity, "用户名已存在！", Toast.LENGTH_SHORT);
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
