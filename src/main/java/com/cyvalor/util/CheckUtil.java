/*
 * Decides whether a video may start: a free price starts the given intent at once, otherwise the
 * server is asked whether this user already paid for this video. A "1" answer starts the intent;
 * any other answer opens a confirmation dialog, and on confirm a second request deducts the price,
 * starting the intent on "1" and asking for a top-up on "0". Both requests carry the user id saved
 * under "usid" in "UserInfo", and a failed request shows a network-error toast.
 */
package com.cyvalor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.cyvalor.model.Config;
import com.cyvalor.model.PFile;

import reco.frame.tv.TvHttp;
import reco.frame.tv.http.AjaxCallBack;

/**
 * 付费视频检查: a free video starts at once; a paid one starts only when the user paid for it
 * before or now pays its price from the balance.
 */
public class CheckUtil {

	public void checkPPV(final Activity activity, final PFile pFile, final Intent intent) {
		final String money = pFile.getMoney();
		// An empty or zero price counts as free, so "0" and "0.00" both start the video without
		// any request.
		if (isFree(money)) {
			activity.startActivity(intent);
			return;
		}
		final String usid = activity.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("usid", null);
		// Final so the same TvHttp can send the deduction request from inside the dialog listener.
		final TvHttp http = new TvHttp(activity);
		// Parameters are added with &, so both Config addresses already carry a query string.
		String URL = Config.SelectkoufeijiluAPI + "&uid=" + usid + "&videoid=" + pFile.getId();
		http.get(URL, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				// Compares the reply's text, so any reply object whose toString is "1" counts as
				// already paid.
				if ("1".equals(o.toString())) {
					activity.startActivity(intent);
					return;
				}
				new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示")
						.setContentText("该视频需要支付" + money + "元，是否从余额扣除？")
						.setConfirmText("确定").setCancelText("取消")
						.setConfirmClickListener(new OnSweetClickListener() {
							@Override
							public void onClick(final SweetAlertDialog sweetAlertDialog) {
								// The dialog closes first; the video starts only from the
								// deduction request's callback.
								sweetAlertDialog.dismiss();
								String URL = Config.KouchuyueAPI + "&uid=" + usid + "&videoid=" + pFile.getId()
										+ "&money=" + money;
								http.get(URL, new AjaxCallBack<Object>() {
									@Override
									public void onSuccess(Object o) {
										super.onSuccess(o);
										if ("1".equals(o.toString())) {
											activity.startActivity(intent);
										} else if ("0".equals(o.toString())) {
											showToast(activity, "余额不足，请充值！");
										}
									}

									@Override
									public void onFailure(Throwable t, int errorNo, String strMsg) {
										super.onFailure(t, errorNo, strMsg);
										showToast(activity, "网络异常请检查网络！");
									}
								});
							}
						}).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showToast(activity, "网络异常请检查网络！");
			}
		});
	}

	/**
	 * Example: null or "" gives true, "0" and "0.0" give true, "5" gives false, and text that is
	 * not a number gives false, so it goes down the paid path.
	 */
	private boolean isFree(String money) {
		if (TextUtils.isEmpty(money)) {
			return true;
		}
		try {
			return Double.parseDouble(money) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void showToast(Activity activity, String text) {
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
