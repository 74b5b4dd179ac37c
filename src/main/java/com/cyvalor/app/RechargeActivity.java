/*
 * Lets the user top up an account balance in one of three ways, each gated on a whole-number
 * amount typed into the amount field: a WeChat Pay native QR order, an activation code, or an
 * uploaded image of a payment voucher. The QR path runs GetPrepayIdTask to create the order and
 * show its QR code. A Timer then posts to mHandle every 5 seconds, and each post launches an
 * OrderQueryTask until the trade is paid and ChongZhi reports it to the app's own server.
 * Activation codes and vouchers go to ChongZhi directly. All prompts and results share one
 * SweetAlertDialog whose text and type are rewritten for each message.
 */
package com.cyvalor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.cyvalor.model.Config;
import com.cyvalor.util.FileUtils;
import com.cyvalor.util.WeiXinUtils;
import com.cyvalor.util.ZxingUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.simcpux.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;
import reco.frame.tv.http.AjaxParams;

public class RechargeActivity extends Activity implements OnClickListener{

	private static final String TAG = "fireworks.RechargeActivity";
	
	private SharedPreferences mSharedPreferences;
	
	/**
	 * Single dialog reused for progress, prompts, success and error messages. Each use overwrites
	 * its title, text, buttons and alert type before show(), so it keeps whatever the previous use
	 * left unless it is reset.
	 */
	private SweetAlertDialog sweetAlertDialog;

	private EditText menoy;
	private Button mWXButton;
	private EditText activeCode;
	private AlertDialog.Builder alertDialog;
	private AlertDialog tempDialog;
	
	private Button btn_photo_image;
	private Button active_btn;
	private EditText photo_image;
	/**
	 * Local file path of the chosen voucher image, filled by onActivityResult. The WeChat and
	 * activation buttons clear it, so a voucher upload after either of them needs a fresh pick.
	 */
	private String img_path;
	
	private PayReq req;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	
	private WeiXinUtils weiXinUtils = new WeiXinUtils();
	private OrderQueryTask queryTask;

	private Timer timer;  
	private TimerTask timerTask;  

	private RechargeActivity mActivity = this;
	/**
	 * Generated inside genProductArgs on the prepay background thread, then read by every
	 * OrderQueryTask so all polls ask about that same order.
	 */
	private String out_trade_no;
	/**
	 * Holds the amount text from the most recent click. genProductArgs, the ChongZhi calls and the
	 * query task all parse it later.
	 */
	private String memoyNum;

	// Polls the order status every 5 seconds
	private void startQueryTask()  
	{  
	    // The timer thread only posts message 0 to mHandle, so each OrderQueryTask is created and
	    // executed on the main thread where mHandle was built.
	    timer = new Timer();  
	    timerTask = new TimerTask() { 
			
			@Override
			public void run() {
				mActivity.mHandle.sendEmptyMessage(0);
			}
		};
	    // First tick fires immediately (delay 0), then every 5000 ms until stopQueryTask cancels
	    // it.
	    timer.schedule(timerTask, 0, 5000); 
	}  

	private void stopQueryTask()  
	{  
		// Message 1 lands in the handler's empty branch. Nulling both fields below makes a later
		// call, such as the one from onDestroy after a successful payment, skip the cancels.
		mActivity.mHandle.sendEmptyMessage(1);
			
		if(timer !=null)
			{
			timer.cancel();  
	        timer = null;  
			}  

	    if(timerTask != null)  
	    {  
	        timerTask.cancel();  
	        timerTask = null;  
	    }  

	    } 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		sweetAlertDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE).setTitleText("数据加载,请稍后...");
		sweetAlertDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.success_stroke_color));
		mSharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		req = new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");
		
		menoy = (EditText)findViewById(R.id.menoy);
		activeCode = (EditText)findViewById(R.id.active_code);
		mWXButton = (Button)findViewById(R.id.bt_wx_pay);
		mWXButton.setOnClickListener(this);
		
		btn_photo_image = (Button)findViewById(R.id.btn_photo_image);
		btn_photo_image.setOnClickListener(this);
		
		active_btn = (Button)findViewById(R.id.active_btn);
		
		active_btn.setOnClickListener(this);
		
		
		photo_image = (EditText) findViewById(R.id.photo_image);

		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The voucher path field is filled by the image picker rather than by typing.
		imm.hideSoftInputFromWindow(photo_image.getWindowToken(), 0);

		photo_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1; onActivityResult checks only the result code, not this value.
				startActivityForResult(intent, 1);
			}
		});

		TextView icp = (TextView)findViewById(R.id.icp);
		icp.setText(mSharedPreferences.getString("icp",""));
		
		TextView domain_text = (TextView)findViewById(R.id.domain);
		domain_text.setText(mSharedPreferences.getString("domainName", ""));
		
		TextView Account_Balance_text = (TextView)findViewById(R.id.yinhang);
		
		Account_Balance_text.setText(mSharedPreferences.getString("yinhang", ""));
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			// Only RESULT_OK is handled, so a cancelled picker leaves img_path and the field
			// unchanged.
			Uri uri = data.getData();
			Log.e("uri", uri.toString());
			img_path = FileUtils.getRealPath(getApplicationContext(), uri);
			photo_image.setText(img_path);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		// "[0-9]*" accepts digits only, so "12.5" or "-3" are rejected; it also matches the empty
		// string, hence the separate empty check. The check runs before the switch, so the
		// activation and voucher buttons also need a valid amount.
		Pattern p = Pattern.compile("[0-9]*");
		memoyNum = menoy.getText().toString();

		Matcher m = p.matcher(memoyNum);

		if (memoyNum.equals("") || memoyNum == null || !m.matches()) {
			sweetAlertDialog.setTitleText("提示信息").setContentText("请输入正确的充值金额或整数金额！").changeAlertType(SweetAlertDialog.NORMAL_TYPE);
			sweetAlertDialog.setConfirmText("确定").setConfirmClickListener(new OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.hide();
				}
			});

			sweetAlertDialog.setCancelText("取消").setCancelClickListener(new OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.hide();
				}
			});

			sweetAlertDialog.show();
		}else {

			switch (view.getId()) {
				case R.id.bt_wx_pay:
					img_path = "";
					photo_image.setText(img_path);
					GetPrepayIdTask getPrepayId = new GetPrepayIdTask();
					getPrepayId.execute();
					break;
				case R.id.active_btn:
					String activeCodeString = activeCode.getText().toString();
					if (activeCodeString == null || activeCodeString.equals("")) {
						sweetAlertDialog.setTitleText("提示信息").setContentText("请输入激活码！").changeAlertType(SweetAlertDialog.NORMAL_TYPE);
						sweetAlertDialog.setCancelText("取消").setCancelClickListener(new OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.hide();
							}
						});

						sweetAlertDialog.show();
					} else {
						img_path = "";
						photo_image.setText(img_path);
						// Type 2 sends the activation code as the number. The amount is parsed as
						// a Double, so "50" is sent as "50.0".
						ChongZhi(2, activeCodeString, Double.valueOf(memoyNum));
					}
					break;
				case R.id.btn_photo_image:
					if (TextUtils.isEmpty(img_path)) {
						sweetAlertDialog.setTitleText("提示信息").setContentText("请选择凭证！").changeAlertType(SweetAlertDialog.NORMAL_TYPE);
						sweetAlertDialog.setCancelText("取消").setCancelClickListener(new OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.hide();
							}
						});

						sweetAlertDialog.show();
					} else {
						// Type 3 uses the current time in milliseconds as the number, and ChongZhi
						// attaches the image at img_path.
						ChongZhi(3, String.valueOf(System.currentTimeMillis()), Double.valueOf(memoyNum));
					}
					break;
			default:
				break;
			}
		} 
	}
	
	private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String,String>> {
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(mActivity, getString(R.string.app_tip), getString(R.string.getting_prepayid));
		}

		@Override
		protected void onPostExecute(Map<String,String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			
			// Both codes must equal "SUCCESS". Otherwise only the progress dialog closes and no
			// message is shown. The reply's code_url is drawn as a 300x300 QR bitmap.
			if (TextUtils.equals(result.get("result_code"), result.get("return_code")) && result.get("return_code").equals("SUCCESS")) {
				alertDialog = new AlertDialog.Builder(mActivity);
				
				View alertDialogView = View.inflate(mActivity, R.layout.weixin_qcode, null);
				
				ImageView iv_QRcode = (ImageView)alertDialogView.findViewById(R.id.iv_QRcode);
				int QR_WIDTH = 300, QR_HEIGHT = 300;
				Bitmap bitmap = ZxingUtils.createQRImage(result.get("code_url"), QR_WIDTH, QR_HEIGHT);
				
				iv_QRcode.setImageBitmap(bitmap);
				tempDialog = alertDialog.create();
				tempDialog.setTitle("扫一扫二维码");
				tempDialog.setView(alertDialogView,0,0,0,0);
				tempDialog.show();
				
				// Polling starts only once the QR code is on screen and out_trade_no has been set.
				startQueryTask();
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String,String> doInBackground(Void... params) {
			String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			// Building the signed request also assigns out_trade_no, which the later query tasks
			// reuse.
			String entity = genProductArgs();
			
			byte[] buf = Util.httpPost(url, entity);
			String content = new String(buf);
			Log.e("orion",content);
			// The XML reply is turned into a key/value map, which onPostExecute reads.
			Map<String,String> xml = weiXinUtils.decodeXml(content);
			return xml;
		}
	}
	
	private class OrderQueryTask extends AsyncTask<Void, Void, Map<String,String>> {
		@Override
		protected Map<String,String> doInBackground(Void... params) {
			String nonceStr = weiXinUtils.genNonceStr();
			String url = String.format("https://api.mch.weixin.qq.com/pay/orderquery");
			
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			packageParams.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("out_trade_no", out_trade_no));
			
			// The signature covers the four fields above. It must be computed before the sign
			// field itself is appended.
			String sign = weiXinUtils.genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			
			String xmlstring = weiXinUtils.toXml(packageParams);
			
			byte[] buf = Util.httpPost(url, xmlstring);
			String content = new String(buf);
			Log.e("orion",content);
			Map<String,String> xml = weiXinUtils.decodeXml(content);
			return xml;
		}
		@Override
		protected void onPostExecute(Map<String, String> result) {
			// There are three outcomes. A paid trade stops polling and reports the payment. A
			// valid reply whose trade is not yet paid does nothing, so polling continues. A failed
			// reply shows the error dialog, and polling goes on until its confirm button calls
			// stopQueryTask.
			if(TextUtils.equals(result.get("result_code"), result.get("return_code")) && result.get("return_code").equals("SUCCESS")){
				if(result.get("trade_state").equals("SUCCESS")){
	    			stopQueryTask();
					// Type 1 reports the payment with WeChat's transaction_id. ChongZhi shows no
					// dialog of its own for reply "1" with type 1, so the success message here is
					// the one the user sees. Confirming it closes the QR dialog and finishes the
					// activity.
					ChongZhi(1,result.get("transaction_id"),Double.valueOf(memoyNum));
					sweetAlertDialog.setTitleText("提示").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.hide();
							if(tempDialog != null){
							tempDialog.dismiss();
							}
							finish();
						}
					}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
	    			
	    			sweetAlertDialog.setContentText("支付成功！");
	    			sweetAlertDialog.show();
	    		}
			}else{
				sweetAlertDialog.setTitleText("提示").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.hide();
						 stopQueryTask();
						if(tempDialog != null){
						tempDialog.dismiss();
						}
					}
				}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
    			
    			sweetAlertDialog.setContentText("支付不成功，请稍后重试！");
    			sweetAlertDialog.show();
			}
		}
	}
	
	private String genProductArgs() {
		StringBuffer xml = new StringBuffer();
		String nonceStr = null;
		try {
			nonceStr = weiXinUtils.genNonceStr();
			out_trade_no = weiXinUtils.genOutTradNo();
			xml.append("</xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			packageParams.add(new BasicNameValuePair("body", "花炮TV充值"));
			packageParams.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", "http://203.0.113.10/test"));
			packageParams.add(new BasicNameValuePair("out_trade_no", out_trade_no));
			packageParams.add(new BasicNameValuePair("spbill_create_ip","192.168.0.1"));
			// The amount is entered in yuan, and total_fee is in fen: "25" becomes 25.0 * 100 =
			// 2500.
			int temp = (int)(Double.valueOf(memoyNum)*100);
			packageParams.add(new BasicNameValuePair("total_fee", String.valueOf(temp)));
			packageParams.add(new BasicNameValuePair("trade_type", "NATIVE"));
			// As in the query task, the signature covers every field added so far and is appended
			// last.
			String sign = weiXinUtils.genPackageSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			String xmlstring =weiXinUtils.toXml(packageParams);
			return xmlstring;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * The type selects the path: 1 is a confirmed WeChat payment, 2 an activation code, 3 a
	 * voucher upload. The server's reply code picks the message shown.
	 */
	private void ChongZhi(final int  type,String number,Double money){
		TvHttp http = new TvHttp(mActivity);

		String URL = Config.ChongZhiAPI;
		String usid = mSharedPreferences.getString("usid", null);
		// With usid "u1", number "ABC", money 50.0 and type 2, this appends
		// "&uid=u1&number=ABC&money=50.0&types=2&beizhu=" to the configured API address.
		URL = URL + "&uid=" + usid + "&number=" + number + "&money=" + money + "&types=" + type
				+ "&beizhu=";
		AjaxParams ajaxParams = new AjaxParams();

		// Only the voucher path attaches a file. If building the file part throws, the trace is
		// printed and the post still goes ahead without the file.
		if (type == 3) {
			try {
				File file = new File(img_path);
				ajaxParams.put("file", file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		http.post(URL,ajaxParams,new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				// Shows the shared dialog in whatever state its last use left it.
				sweetAlertDialog.show();
			}
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				// The reply body is compared with "0" through "5" in separate ifs, so at most one
				// branch runs. Any other reply leaves the dialog as onStart showed it.
				if (o.equals("0")) {
					sweetAlertDialog.setTitleText("提示").setContentText("处理失败！").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.hide();
						}
					}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
					sweetAlertDialog.show();
				}  if (o.equals("1")) {
					// Reply "1" produces a message only for types 2 and 3.
					if (type == 2) {
						sweetAlertDialog.setTitleText("提示").setContentText("激活验证成功！").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
							
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.hide();
							}
						}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						sweetAlertDialog.show();
					}else if (type == 3) {
						sweetAlertDialog.setTitleText("提示").setContentText("凭证上传成功！").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
							
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.hide();
							}
						}).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						sweetAlertDialog.show();
					}
				} 
				if (o.equals("2")) {
					sweetAlertDialog.setTitleText("提示").setContentText("等待审核！").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.hide();
						}
					}).changeAlertType(SweetAlertDialog.NORMAL_TYPE);
					sweetAlertDialog.show();
				}
				if (o.equals("3")) {
					sweetAlertDialog.setTitleText("提示").setContentText("激活码已使用,请输入新的激活码！").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.hide();
						}
					}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
					sweetAlertDialog.show();
				}
				if (o.equals("4")) {
					sweetAlertDialog.setTitleText("提示").setContentText("无效的激活码,请输入正确的激活码！").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.hide();
						}
					}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
					sweetAlertDialog.show();
				}
				if (o.equals("5")) {
					sweetAlertDialog.setTitleText("提示").setContentText("激活码金额不够,请输入正确的激活金额！").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
						
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.hide();
						}
					}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
					sweetAlertDialog.show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Reached when the request itself fails, as opposed to the server replying with an
				// error code.
				sweetAlertDialog.setTitleText("提示").setConfirmText("确认").setConfirmClickListener(new OnSweetClickListener() {
					
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.hide();
					}
				}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
				sweetAlertDialog.setContentText("网络异常请检查网络！");
				sweetAlertDialog.show();
			}
		});
	}
	
	/**
	 * Built with the no-argument constructor during field initialization on the main thread, so it
	 * handles the timer thread's messages on the main looper.
	 */
	private Handler mHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// A new task is created on every tick because an AsyncTask instance can be
				// executed only once. Case 0 then falls through to case 1's break.
				queryTask = new OrderQueryTask();   
				queryTask.execute();
			case 1:
				break;	
				
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so it stops posting queries once the activity is gone.
		stopQueryTask();
	}
	
	
}
