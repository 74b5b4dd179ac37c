/*
 * Login screen. It checks that both fields are filled, posts the name and password as form
 * parameters, and on a positive reply stores the returned user id under "usid" in the "UserInfo"
 * preferences before opening the main page. The same preference file supplies the "icp" and
 * "domainName" texts shown at creation. One SweetAlertDialog, built in onCreate, first serves as
 * the progress spinner and is then switched to an error dialog on a rejected login or a network
 * failure. A separate ProgressDialog runs alongside it for each request.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyvalor.model.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;
import reco.frame.tv.http.AjaxParams;

public class LogInActivity extends Activity implements View.OnClickListener {

	private LogInActivity mActivity = this;
	private SharedPreferences mSharedPreferences;
	private TextView logoTv;
	 /**
	  * One instance lasts for the activity's life; logFun changes its title, text and type instead
	  * of building new dialogs.
	  */
	 private SweetAlertDialog sweetAlertDialog;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		
		sweetAlertDialog = new SweetAlertDialog(mActivity,
				SweetAlertDialog.PROGRESS_TYPE)
				.setTitleText("数据加载,请稍后...");
		sweetAlertDialog.getProgressHelper().setBarColor(
				getResources().getColor(R.color.success_stroke_color));
		// Not cancelable, so the user can't dismiss the spinner with back while a request runs.
		sweetAlertDialog.setCancelable(false);
		mSharedPreferences = getSharedPreferences("UserInfo",
				Activity.MODE_PRIVATE);
		logoTv= (TextView) findViewById(R.id.logo_tv);
		logoTv.setText(mSharedPreferences.getString("icp", ""));
		TextView domainName=(TextView)findViewById(R.id.domain);
		domainName.setText(mSharedPreferences.getString("domainName", ""));
		findViewById(R.id.log_btn).setOnClickListener(this);
		findViewById(R.id.sign_btn).setOnClickListener(this);
	}

	/**
	 * Looked up on each call; both onClick and logFun read the fields this way.
	 */
	private EditText getUserName() {
		return (EditText) findViewById(R.id.userName);
	}

	private EditText getUserPassword() {
		return (EditText) findViewById(R.id.userPassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_btn:
			String userName = getUserName().getText().toString().trim();
			String passWord = getUserPassword().getText().toString().trim();
			
			// trim() runs first, so fields holding only spaces count as empty and never reach
			// logFun.
			if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(passWord)){
				  Toast toast = Toast.makeText(mActivity,
							"用户名或密码不能为空！", Toast.LENGTH_SHORT);
				  toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
			}else{
				logFun();
			}
			break;
		case R.id.sign_btn:
			Intent intent1 = new Intent(mActivity, RegisterActivity.class);
			startActivity(intent1);
			break;
		}
	}
	
	
	private void logFun() {
		TvHttp http = new TvHttp(mActivity);
		String URL=Config.LoginApi;
		final ProgressDialog dialog = ProgressDialog.show(mActivity,
				getString(R.string.app_tip),
				getString(R.string.getting_date));
		
		// The values are read again here instead of being passed from onClick, with the same
		// trimming.
		String userName = getUserName().getText().toString().trim();
		String passWord = getUserPassword().getText().toString().trim();
		
		// 用户名和密码放入请求体，不拼入查询参数
		URL+="&types=0";
		AjaxParams params = new AjaxParams();
		params.put("uname", userName);
		params.put("upwd", passWord);
		
		http.post(URL, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				// Shown as the progress spinner when the request starts; onSuccess hides it before
				// deciding what to show.
				sweetAlertDialog.show();
				super.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				sweetAlertDialog.hide();
				if(dialog!=null){
					dialog.dismiss();
				}
				try {
					JSONArray jsonArray = new JSONArray(t.toString());
					JSONObject jsonObject = jsonArray
							.getJSONObject(0);
					String usid = jsonObject.optString("usid");
					// Only an id above 1 counts as success: "2" logs in, while "0" or "1" falls to
					// the error branch.
					if(Integer.valueOf(usid)>1){
						SharedPreferences.Editor editorActivity = mSharedPreferences
								.edit();
						editorActivity.putString("usid", usid);
						// commit() writes synchronously, so the id is saved before
						// MainPageActivity opens and other screens read it.
						editorActivity.commit();

						Intent intent = new Intent(mActivity,
								MainPageActivity.class);
						startActivity(intent);
						// Removes the login screen, so pressing back from the main page does not
						// return here.
						finish();
					}else{
						// Reuses the spinner dialog and switches it to error type, with a confirm
						// button that only hides it.
						sweetAlertDialog
		                .setTitleText("提示")
		                .setConfirmText("确认")
		                .setConfirmClickListener(
				                new SweetAlertDialog.OnSweetClickListener() {
				                    @Override
				                    public void onClick(SweetAlertDialog sDialog) {
				                    	sDialog.hide();
				                    }
				                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
						sweetAlertDialog.setContentText("用户名或密码错误！");
						sweetAlertDialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if(dialog!=null){
					dialog.dismiss();
				}
				// Builds the same error dialog as a rejected login, with the network message
				// instead.
				sweetAlertDialog
                .setTitleText("提示")
                .setConfirmText("确认")
                .setConfirmClickListener(
		                new SweetAlertDialog.OnSweetClickListener() {
		                    @Override
		                    public void onClick(SweetAlertDialog sDialog) {
		                    	sDialog.hide();
		                    }
		                }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
				
				sweetAlertDialog.setContentText("网络异常请检查网络！");
				sweetAlertDialog.show();
			}
		});
	}
		
	}
