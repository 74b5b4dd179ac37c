/*
 * Splash screen that fills a progress bar over about half a second on a background task, then
 * opens the login or main page depending on whether a user id is saved in UserInfo.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StartActivity extends Activity {

	private StartActivity mActivity = this;
	private ProgressBar mProgressBar = null;
	private TextView mTextView = null;
	private SharedPreferences mSharedPreferences = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_start);
		mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);

		mTextView = (TextView) this.findViewById(R.id.textView01);
		mTextView.setVisibility(View.GONE);
		ProgressBarAsyncTask asyncTask = new ProgressBarAsyncTask();
		// The 1000 passed here only feeds the string result.
		asyncTask.execute(1000);
	}

	private class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... params) {
			int i = 10;
			// Ten steps of 50 ms publish 10, 20 and so on up to 100 to the bar. An interrupt stops
			// the loop early.
			for (i = 10; i <= 100; i += 10) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}

				publishProgress(i);
			}

			// After a full loop i is 110, so with 1000 the result is the text 1110. onPostExecute
			// does not use it.
			return i + params[0].intValue() + "";
		}

		protected void onPostExecute(String result) {
			mSharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
			String usid = mSharedPreferences.getString("usid", null);
			// An absent usid routes to LogInActivity.
			if(usid == null){//未登录
				Intent intent = new Intent(mActivity, LogInActivity.class);			
				startActivity(intent);
			}else{
				Intent intent = new Intent(mActivity, MainPageActivity.class);			
				startActivity(intent);
			}
			// Finishing removes the splash, so Back from the next screen does not return to it.
			finish();
		}

		protected void onPreExecute() {
			mTextView.setText("开始执行异步线程");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			int vlaue = values[0];
			mProgressBar.setProgress(vlaue);
		}
	}

}
