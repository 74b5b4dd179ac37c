/*
 * Drives RechargeActivity as user 2 through each recharge way without ever paying. An empty amount
 * is refused, an activation code is refused, and a picked voucher file is sent and awaits review.
 * A WeChat QR dialog is shown until its background query finishes, which must leave the dialog up
 * with no success text.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 19: recharge: amount checked, activation code refused, voucher awaiting review, WeChat QR left unpaid. */
public class RechargeJobTest extends JobTestBase {

	@Test
	public void rechargeWaysAllStayUnpaid() throws Exception {
		logIn("2");
		ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
		RechargeActivity recharge = controller.get();
		EditText amount = (EditText) recharge.findViewById(R.id.menoy);
		// WeChat pay with the amount still empty is refused before any dialog.
		recharge.findViewById(R.id.bt_wx_pay).performClick();
		assertNotNull(waitForText(recharge, "请输入正确的充值金额或整数金额！"));

		amount.setText("10");
		((EditText) recharge.findViewById(R.id.active_code)).setText("ABC123");
		// With amount 10 set, the backend rejects code ABC123.
		recharge.findViewById(R.id.active_btn).performClick();
		assertNotNull(waitForText(recharge, "无效的激活码,请输入正确的激活码！"));

		// Three bytes in a temp file stand as the voucher; the test only checks the flow, not the
		// image.
		File image = File.createTempFile("voucher", ".png");
		image.deleteOnExit();
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		recharge.findViewById(R.id.photo_image).performClick();
		// The picker goes through startActivityForResult, so its result is delivered by hand with
		// the file's URI.
		Intent pick = shadowOf(recharge).getNextStartedActivityForResult().intent;
		shadowOf(recharge).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		// The chosen file's path is shown as the photo view's text.
		assertEquals(image.getPath(), text(recharge, R.id.photo_image));
		recharge.findViewById(R.id.btn_photo_image).performClick();
		assertNotNull(waitForText(recharge, "等待审核！"));

		// Now that amount 10 is valid, WeChat pay shows the QR dialog.
		recharge.findViewById(R.id.bt_wx_pay).performClick();
		waitUntil(() -> dialog() != null && dialog().findViewById(R.id.iv_QRcode) != null);
		Dialog qr = dialog();
		ImageView code = (ImageView) qr.findViewById(R.id.iv_QRcode);
		// The QR bitmap is drawn 300 pixels wide.
		assertEquals(300, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
		// Reads the private queryTask field by reflection so the test can wait for the payment
		// check to finish.
		Field query = RechargeActivity.class.getDeclaredField("queryTask");
		query.setAccessible(true);
		waitUntil(() -> {
			try {
				AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) query.get(recharge);
				return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// A finished query with no payment shows no success text, and the QR dialog stays up.
		assertNull(findText(qr.getWindow().getDecorView(), "支付成功！"));
		assertEquals(qr, dialog());
		// Destroying the activity ends the screen after the checks.
		controller.destroy();
	}
}
