/*
 * Builds the member home screen: onCreate wires click listeners, requests the user's profile and
 * two recommendation lists from Config.MyBoxAPI, and fills the header text and two horizontal
 * RecyclerViews from the answer. A Timer started last in onCreate posts a message to mHandle every
 * second, which writes the current time into timeTv, and onDestroy cancels that Timer. All clicks
 * go through the single onClick switch, which opens other screens, clears the stored login on a
 * confirmed exit, or calls postXuQiu to send the typed request text. Both requests take the user
 * id from the "UserInfo" preferences.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalor.adapter.RecommendCAdapter;
import com.cyvalor.adapter.RecommendPAdapter;
import com.cyvalor.model.Config;
import com.cyvalor.model.PFile;
import com.cyvalor.util.CheckUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reco.frame.tv.TvBitmap;
import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

public class MemberActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the activity itself so the anonymous callbacks and listeners below can pass it as a
	 * Context without qualifying this.
	 */
	private MemberActivity mActivity = this;
	/** - 用户头像 */
	private ImageView userImage;
	/** - 用户名称 */
	private TextView userCode;
	/** - 离线模块 */
	private ImageView offline;
	/** - 播放模块 */
	private ImageView player;
	/** - 收藏模块 */
	private ImageView favorites;
	/** - 充值模块 */
	private ImageView recharge;
	/** - 升级模块 */
	private ImageView upgrade;
	/** - 底部logo */
	private ImageView belowLogo;
	private RelativeLayout exitLl;
	private RelativeLayout settingLl;
	private RelativeLayout bubbleLl;
	private RelativeLayout applyinLl;
	private TextView timeTv;
	private RelativeLayout needRl;
	private TextView needTv;
	private ImageView sendBtn;
	private ImageView entPre;
	private ImageView entNext;
	private ImageView videoPre;
	private ImageView videoNext;
	private RecyclerView gridView01;
	private RecyclerView gridView02;

	private SharedPreferences mSharedPreferences;
	/**
	 * Shared by the onClick branches and the exit dialog; each branch assigns a fresh Intent
	 * before using it, so nothing carries over between clicks.
	 */
	private Intent intent;
	/**
	 * Filled with the raw JSONObject entries of the answer, which is why the company click handler
	 * casts back to JSONObject to read the id.
	 */
	private List<Object> tuijiancompanylist; // 企服推荐；
	private List<PFile> tuijianproductlist; // 推荐产品；

	private Gson gson;

	/**
	 * The pattern gives a 24-hour timestamp to the second, and the clock rewrites the whole string
	 * on each tick.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Timer clockTimer;

	/**
	 * Created during construction on the main thread, so it delivers to the main looper; the Timer
	 * thread only sends message 0 here because views must be changed from the thread that owns
	 * them. Other codes are ignored.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				timeTv.setText(formatter.format(System.currentTimeMillis()));
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gson = new Gson();
		tuijiancompanylist = new ArrayList<Object>();
		tuijianproductlist = new ArrayList<PFile>();
		// The same preferences file supplies usid and icp below, and the exit dialog clears it.
		mSharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
		setContentView(R.layout.activity_mybox);
		userImage = (ImageView) findViewById(R.id.userImage);
		userCode = (TextView) findViewById(R.id.userCode);
		offline = (ImageView) findViewById(R.id.offline);
		offline.setOnClickListener(this);
		player = (ImageView) findViewById(R.id.player);
		player.setOnClickListener(this);
		favorites = (ImageView) findViewById(R.id.favorites);
		favorites.setOnClickListener(this);
		recharge = (ImageView) findViewById(R.id.recharge);
		recharge.setOnClickListener(this);
		upgrade = (ImageView) findViewById(R.id.upgrade);
		upgrade.setOnClickListener(this);
		belowLogo = (ImageView) findViewById(R.id.below_logo);
		exitLl = (RelativeLayout) findViewById(R.id.exit_ll);
		exitLl.setOnClickListener(this);
		settingLl = (RelativeLayout) findViewById(R.id.setting_ll);
		settingLl.setOnClickListener(this);
		bubbleLl = (RelativeLayout) findViewById(R.id.bubble_ll);
		bubbleLl.setOnClickListener(this);
		applyinLl = (RelativeLayout) findViewById(R.id.applyin_ll);
		applyinLl.setOnClickListener(this);
		timeTv = (TextView) findViewById(R.id.time_tv);
		needRl = (RelativeLayout) findViewById(R.id.need_rl);
		needTv = (TextView) findViewById(R.id.need_tv);
		sendBtn = (ImageView) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(this);
		entPre = (ImageView) findViewById(R.id.ent_pre);
		entNext = (ImageView) findViewById(R.id.ent_next);
		videoPre = (ImageView) findViewById(R.id.video_pre);
		videoNext = (ImageView) findViewById(R.id.video_next);
		gridView01 = (RecyclerView) findViewById(R.id.tgv_list01);
		gridView02 = (RecyclerView) findViewById(R.id.tgv_list02);
		// The request is issued before the layout managers are set; the adapters are attached only
		// inside its success callback.
		loadData();
		LinearLayoutManager linearLayoutManager01 = new LinearLayoutManager(this);
		linearLayoutManager01.setOrientation(LinearLayoutManager.HORIZONTAL);
		gridView01.setLayoutManager(linearLayoutManager01);
		gridView01.setItemAnimator(new DefaultItemAnimator());
		gridView01.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager02 = new LinearLayoutManager(this);
		linearLayoutManager02.setOrientation(LinearLayoutManager.HORIZONTAL);
		gridView02.setLayoutManager(linearLayoutManager02);
		gridView02.setItemAnimator(new DefaultItemAnimator());
		gridView02.setHasFixedSize(true);
		((TextView) findViewById(R.id.icp)).setText(mSharedPreferences.getString("icp", ""));
		startClock();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the one-second ticks so the Timer thread does not keep posting to mHandle after
		// the screen is gone.
		clockTimer.cancel();
	}

	/**
	 * Runs once, from onCreate, so both recommendation lists start empty; a failed request leaves
	 * the views as they were and shows a centred network-error toast.
	 */
	private void loadData() {
		final String usid = mSharedPreferences.getString("usid", null);
		TvHttp http = new TvHttp(mActivity);
		String URL = Config.MyBoxAPI;
		// The stored user id is appended as a further query parameter; getString returns null when
		// no usid is stored.
		URL += "&uid=" + usid;
		http.get(URL, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// The answer is a JSON array whose first object carries the profile fields and
					// both recommendation lists.
					JSONArray jsonArray = new JSONArray(t.toString());
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					TvBitmap.create(mActivity).display(userImage, jsonObject.optString("userImage"));
					// Builds four lines from userName, userVipName, userEndTime and userYue;
					// optString yields an empty string for a missing key, so a line can be blank
					// but is always present.
					StringBuffer sb = new StringBuffer();
					sb.append(jsonObject.optString("userName"));
					sb.append("\n");
					sb.append(jsonObject.optString("userVipName"));
					sb.append("\n");
					sb.append(jsonObject.optString("userEndTime"));
					sb.append("\n");
					sb.append(jsonObject.optString("userYue"));
					userCode.setText(sb.toString());
					JSONArray tuijiancompanyArray = jsonObject.optJSONArray("tuijiancompanylist");
					JSONObject tuijiancompany = null;
					for (int i = 0; i < tuijiancompanyArray.length(); i++) {
						tuijiancompany = tuijiancompanyArray.getJSONObject(i);
						tuijiancompanylist.add(tuijiancompany);
					}
					// The adapter and the click handler share tuijiancompanylist, so a position
					// from the adapter indexes the same entry whose id is read.
					final RecommendCAdapter cAdapter = new RecommendCAdapter(mActivity, tuijiancompanylist);
					gridView01.setAdapter(cAdapter);
					cAdapter.setOnItemClickLitener(new RecommendCAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							Intent intent = new Intent(mActivity, EnterpriseActivity.class);
							// The id arrives as a string and is turned into an Integer for the
							// "comid" extra, so "12" gives 12.
							intent.putExtra("comid", Integer.valueOf(((JSONObject) tuijiancompanylist.get(position)).optString("id")));
							startActivity(intent);
						}
					});
					String jsonString = jsonObject.optString("tuijianproductList");
					// Replaces the field with the Gson result instead of filling the list created
					// in onCreate; the click handler reads the field at click time, so it sees
					// this list.
					tuijianproductlist = gson.fromJson(jsonString, new TypeToken<List<PFile>>() {
					}.getType());
					final RecommendPAdapter pAdapter = new RecommendPAdapter(mActivity, tuijianproductlist);
					gridView02.setAdapter(pAdapter);
					pAdapter.setOnItemClickLitener(new RecommendPAdapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							Intent intent = new Intent(mActivity, PlayerActivity.class);
							PFile pFile= tuijianproductlist.get(position);
							intent.putExtra("data", gson.toJson(pFile));
							intent.putExtra("videoLanmu", "8");
							intent.putExtra("titleName", "产品推荐 Product Recommendation");
							intent.putExtra("totalData", gson.toJson(tuijianproductlist));
							CheckUtil checkUtil = new CheckUtil();
							// This listener does not start the player itself; the prepared intent,
							// carrying the chosen item and the whole list as JSON, is handed to
							// CheckUtil.checkPPV together with the item.
							checkUtil.checkPPV(mActivity, pFile,intent);
						}
					});
				} catch (JSONException e) {
					// A malformed answer stops parsing at the failing step, so views filled before
					// that step keep their new values and the rest stay unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_ll:
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("提示信息");
			builder.create();
			builder.setMessage("是否退出应用!");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears every key in UserInfo, including usid and icp, and commit writes
					// synchronously, so the stored login is gone before LogInActivity starts.
					SharedPreferences.Editor editorActivity = mSharedPreferences.edit();
					editorActivity.clear();
					editorActivity.commit();
					dialog.dismiss();
					intent = new Intent(mActivity, LogInActivity.class);
					startActivity(intent);
					// finish removes this screen from the back stack, so Back from the login
					// screen does not return here.
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		case R.id.setting_ll:
			intent = new Intent();
			// Targets the system Settings activity by explicit package and class name rather than
			// by an action alone.
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.Settings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
			startActivityForResult(intent, 0);
			break;
		case R.id.bubble_ll:
			intent = new Intent(mActivity, NoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.applyin_ll:
			intent = new Intent(mActivity, ApplyinActivity.class);
			startActivity(intent);
			break;
		case R.id.send_btn:
			postXuQiu();
			break;
		case R.id.offline:
			intent = new Intent(mActivity, RecordActivity.class);
			// The three record buttons open the same RecordActivity and differ only in the "types"
			// extra: 1 for offline, 2 for player, 3 for favorites.
			intent.putExtra("types",1);
			startActivity(intent);
			break;
		case R.id.player:
			intent = new Intent(mActivity, RecordActivity.class);
			intent.putExtra("types",2);
			startActivity(intent);
			break;
		case R.id.favorites:
			intent = new Intent(mActivity, RecordActivity.class);
			intent.putExtra("types",3);
			startActivity(intent);
			break;
		case R.id.recharge:
			intent = new Intent(mActivity, RechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.upgrade:
			intent = new Intent(mActivity, VipActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Fires immediately and then every 1000 ms on the Timer's own thread, until onDestroy cancels it.
	 */
	private void startClock() {
		clockTimer = new Timer();
		clockTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandle.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	/**
	 * Sends the text typed in tx_xuqiu, with the user id, to Config.XuQiuAPI and reports the
	 * outcome in a centred toast; the field is not cleared afterwards.
	 */
	private void postXuQiu(){
		EditText editText = (EditText) findViewById(R.id.tx_xuqiu);
		String textValue = editText.getText().toString();
		// 需求内容作为查询参数，需要编码
		try {
			// For example "a b&c" becomes "a+b%26c", so an ampersand in the text cannot start a
			// new parameter. UTF-8 is a charset every Java platform must support, so the catch is
			// not reached in practice; if it were, the raw text would be sent.
			textValue = URLEncoder.encode(textValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String usid = mSharedPreferences.getString("usid", null);
		TvHttp http = new TvHttp(mActivity);
		String URL = Config.XuQiuAPI;
		URL += "&uid=" + usid
			+ "&content=" + textValue;
		http.get(URL, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The server answers "0" when the need was not stored.
				if (t.equals("0")){
					final Toast toast = Toast.makeText(mActivity,"需求提交失败,请重试！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					final Toast toast = Toast.makeText(mActivity,"需求提交成功！", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Network failures get the same toast as in loadData.
				Toast toast = Toast.makeText(mActivity, "网络异常请检查网络！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
}
