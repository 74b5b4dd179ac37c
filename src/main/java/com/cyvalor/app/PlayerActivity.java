/*
 * Plays one video and ties it to the user's records. onCreate decodes the chosen PFile and its
 * list out of Gson JSON extras, starts playback from a saved file or the server, and sends a
 * history record through setJiLu. The favourite button sends another record through setJiLu. The
 * offline button runs DownloadTask, which copies the video into app storage and saves the PFile
 * with its path to the local database. Choosing a row in the side list builds the same extras for
 * that entry and passes them to CheckUtil.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.cyvalor.model.Config;
import com.cyvalor.model.PFile;
import com.cyvalor.util.CheckUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import reco.frame.tv.TvDb;
import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

/**
 * Plays one video: "data" is the PFile as Gson JSON, "titleName" the section title, "videoLanmu"
 * the section code for the records and "totalData" the
 * list it came from, shown beside the player.
 */
public class PlayerActivity extends Activity {

	private PlayerActivity mActivity = this;
	private TextView tvTextTitle, tvVideoName, tvVideoInfo;
	private VideoView videoView;
	private Button tbShoucang, tbLixian;
	private ListView tlvList;
	private PFile pFile;
	private List<PFile> totalList;
	private String titleName;
	private String videoLanmu;
	private Gson gson = new Gson();
	private SharedPreferences mSharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		mSharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		pFile = gson.fromJson(getIntent().getStringExtra("data"), PFile.class);
		titleName = getIntent().getStringExtra("titleName");
		videoLanmu = getIntent().getStringExtra("videoLanmu");
		// ZhiXiaoDian and Chanpingzhongxin send Data objects; their fields read into PFile the same.
		totalList = gson.fromJson(getIntent().getStringExtra("totalData"), new TypeToken<List<PFile>>() {
		}.getType());

		tvTextTitle = (TextView) findViewById(R.id.tv_text_title);
		tvVideoName = (TextView) findViewById(R.id.tv_video_name);
		tvVideoInfo = (TextView) findViewById(R.id.tv_video_info);
		tvTextTitle.setText(titleName);
		tvVideoName.setText(pFile.videoName);
		tvVideoInfo.setText(pFile.videoInfo);

		videoView = (VideoView) findViewById(R.id.vv_player);
		// An offline copy plays from the app's files, anything else from the server.
		if (pFile.offlinePath != null) {
			// A path here is a local file, so it is turned into a file URI, while videoFile is
			// parsed as an address as given.
			videoView.setVideoURI(Uri.fromFile(new File(pFile.offlinePath)));
		} else {
			videoView.setVideoURI(Uri.parse(pFile.videoFile));
		}
		videoView.start();
		// Runs on every open of this screen, so each playback, including one started from the side
		// list, adds a history record.
		setJiLu(2);

		tbShoucang = (Button) findViewById(R.id.tb_shoucang);
		tbShoucang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setJiLu(3);
			}
		});
		tbLixian = (Button) findViewById(R.id.tb_lixian);
		tbLixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DownloadTask().execute();
			}
		});

		tlvList = (ListView) findViewById(R.id.tlv_list);
		// names keeps totalList's order, so a row position indexes totalList directly in the click
		// handler.
		List<String> names = new ArrayList<String>();
		for (PFile p : totalList) {
			names.add(p.videoName);
		}
		tlvList.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names));
		tlvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PFile choose = totalList.get(position);
				// The new intent targets another PlayerActivity and repeats the title, section
				// code and full list, so the next screen has the same side list.
				Intent intent = new Intent(mActivity, PlayerActivity.class);
				intent.putExtra("data", gson.toJson(choose));
				intent.putExtra("videoLanmu", videoLanmu);
				intent.putExtra("titleName", titleName);
				intent.putExtra("totalData", gson.toJson(totalList));
				// Paid videos are checked here as from every other grid.
				CheckUtil checkUtil = new CheckUtil();
				checkUtil.checkPPV(mActivity, choose, intent);
			}
		});
	}

	/**
	 * Adds this video to the user's records: types 2 history, 3 favourites (which says whether it
	 * worked).
	 */
	private void setJiLu(final int types) {
		TvHttp http = new TvHttp(mActivity);
		String usid = mSharedPreferences.getString("usid", null);
		// Parameters are joined onto Config.SetJiLuAPI with '&'. A missing usid becomes the text
		// "null", and the section code and video id go in as given.
		String URL = Config.SetJiLuAPI + "&types=" + types + "&videoLanmu=" + videoLanmu + "&videoid=" + pFile.id
				+ "&uid=" + usid;
		http.get(URL, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object object) {
				super.onSuccess(object);
				// Only the favourite call reports a result, and only an answer of exactly "1"
				// counts as success; the history call on open stays silent unless the request
				// itself fails.
				if (types == 3) {
					showToast("1".equals(object.toString()) ? "收藏成功！" : "收藏失败！");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast("网络异常请检查网络！");
			}
		});
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Downloads videoFile into the app's files and saves the PFile with that path in the database
	 * that RecordActivity types 1 lists.
	 */
	private class DownloadTask extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = ProgressDialog.show(mActivity, getString(R.string.app_tip), getString(R.string.getting_date));
		}

		protected String doInBackground(Void... params) {
			try {
				URL url = new URL(pFile.videoFile);
				// The file name is the last segment of the URL path, so a path /media/clip.mp4 is
				// saved as clip.mp4 in getFilesDir, and a later video with the same name
				// overwrites it.
				File file = new File(getFilesDir(), new File(url.getPath()).getName());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(file);
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				conn.disconnect();
				return file.getPath();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		protected void onPostExecute(String path) {
			dialog.dismiss();
			if (path != null) {
				// The path is stored on this screen's pFile before saving, so the saved entry
				// carries it, while the playback already running keeps its current source.
				pFile.offlinePath = path;
				TvDb.create(mActivity, "firework.db").save(pFile);
				showToast("离线成功！");
			} else {
				showToast("离线失败！");
			}
		}
	}
}
