/*
 * Shows a photo album passed in the launching intent as a large photo, a horizontal strip of every
 * photo and a three-second carousel. onCreate parses the "data" extra into totalList, builds the
 * strip through setGridView, then starts a background thread that posts an empty message to the
 * handler every 3000 ms. The handler shows the photo at skip and advances it. Tapping a strip item
 * moves skip to that index, and tapping the large photo opens a dialog whose image the carousel
 * also refreshes. onDestroy clears isLoop to end the thread.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalor.adapter.GridPhotoDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvBitmap;

public class PhotoDetailActivity extends Activity {

	private Button tbSearch;
	private Button tbReturn;
	private ImageView tvImageView;
	private PhotoDetailActivity mActivity = this;
	private String data;
	private RecyclerView tgvList;
	private GridPhotoDetailAdapter gridAdapter;
	private SharedPreferences mSharedPreferences;
	List<Object> totalList;
	/**
	 * Read by the timer thread and cleared in onDestroy; if cleared during a sleep, the thread
	 * sends one more message and then leaves its loop.
	 */
	private boolean isLoop = true;
	private String titleName;
	private String subtitleName;
	private TextView tvTitle;
	private TextView tvSubText;
	private int position;
	private ImageView mImageView;
	/**
	 * 当前显示的图片地址
	 */
	private String albumImage;
	/**
	 * Index of the photo the next carousel tick shows; the handler wraps it to 0 and strip clicks
	 * overwrite it.
	 */
	private int skip;
	// 轮播：每次收到消息显示下一张图片
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Wraps around: with 3 photos, skip 3 becomes 0, photo 0 is shown and skip becomes
				// 1. With an empty list, get(0) throws, the catch below swallows it and nothing
				// changes.
				skip = skip >= totalList.size() ? 0 : skip;
				JSONObject objec = (JSONObject) totalList.get(skip);
				albumImage = objec.optString("photoImage");
				TvBitmap.create(mActivity).display(mImageView, albumImage,
						mImageView.getWidth(), mImageView.getHeight());
				// Set only after the full-screen dialog has been opened once; from then on every
				// tick also updates that dialog's image.
				if (tvImageView != null) {
					TvBitmap.create(mActivity).display(tvImageView, albumImage,
							tvImageView.getWidth(), tvImageView.getHeight());
				}
				skip++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photodetail);

		mSharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		totalList = new ArrayList<Object>();
		// Expected to be a JSON array string whose elements carry a photoImage address, read by
		// the handler and the strip click listener.
		data = getIntent().getStringExtra("data");
		titleName = getIntent().getStringExtra("title");
		subtitleName = getIntent().getStringExtra("subtitle");
		albumImage = getIntent().getStringExtra("albumImage");
		mImageView = (ImageView) findViewById(R.id.photo_image);

		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(mActivity)
						.create();
				View view = LayoutInflater.from(mActivity).inflate(
						R.layout.full_image_view, null);
				tvImageView = (ImageView) view
						.findViewById(R.id.full_image_view);

				TvBitmap.create(mActivity).display(tvImageView, albumImage,
						tvImageView.getWidth(), tvImageView.getHeight());

				dialog.show();
				dialog.setContentView(view);
			}

		});

		TvBitmap.create(mActivity).display(mImageView, albumImage,
				mImageView.getWidth(), mImageView.getHeight());

		tbSearch = (Button) findViewById(R.id.tb_search);
		tbSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mActivity, SearchActivity.class);
				intent.putExtra("searchType", 7);
				intent.putExtra("searchTypeName", "精彩拍摄");
				intent.putExtra("comid", -1);
				startActivity(intent);
			}
		});
		tbReturn = (Button) findViewById(R.id.tb_return);
		tbReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(titleName);
		tvSubText = (TextView) findViewById(R.id.tv_sub_title);
		tvSubText.setText(subtitleName);

		tgvList = (RecyclerView) findViewById(R.id.tgv_list);

		try {
			// If data is not a valid JSON array, the exception is caught, setGridView is never
			// called and totalList stays empty, so carousel ticks show nothing.
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject videoObj = jsonArray.getJSONObject(i);
				totalList.add(videoObj);
			}

			setGridView();

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// The thread never touches views; the handler was created on the main thread, so the
		// display work runs there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isLoop) {
					SystemClock.sleep(3000);
					handler.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	private void setGridView() {

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tgvList.setLayoutManager(linearLayoutManager);
		tgvList.setItemAnimator(new DefaultItemAnimator());
		tgvList.setHasFixedSize(true);
		gridAdapter = new GridPhotoDetailAdapter(mActivity, totalList);
		tgvList.setAdapter(gridAdapter);
		
		
		gridAdapter.setOnItemClickLitener(new GridPhotoDetailAdapter.OnItemClickLitener() {

			@Override
			public void onItemClick(View view, int position) {
				// skip is not advanced here, so the next tick shows this same photo once more
				// before moving on.
				skip = position;
				JSONObject objec = (JSONObject) totalList.get(position);
				albumImage = objec.optString("photoImage");
				TvBitmap.create(mActivity).display(mImageView, albumImage,
						mImageView.getWidth(), mImageView.getHeight());
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isLoop = false;
	}
}
