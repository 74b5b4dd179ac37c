/*
 * Drives ApplyinActivity under Robolectric with helpers from JobTestBase, after logIn("2"). It
 * checks that an empty submit is refused, selects the third province and, once the cities arrive,
 * the second city, answers the image picker with a temporary file, fills the name and password and
 * submits. A second submit of the same company must be refused, and a last submit after
 * answerAll("1") checks where the password sits in the recorded request.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;


import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 22: company application: province then city, an image, submit; empty fields refused. */
public class ApplyinJobTest extends JobTestBase {

	@Test
	public void applyWithProvinceCityAndImage() throws Exception {
		logIn("2");
		ApplyinActivity apply = start(ApplyinActivity.class);
		apply.findViewById(R.id.bt_apply_in).performClick();
		assertEquals("请填写正确的申请信息或申请信息不能为空！", ShadowToast.getTextOfLatestToast());

		Spinner provinces = (Spinner) apply.findViewById(R.id.spinner1);
		Spinner cities = (Spinner) apply.findViewById(R.id.spinner2);
		assertEquals(6, provinces.getCount());
		provinces.setSelection(2);
		// The city spinner is filled only after the province selection is handled, so the test
		// waits for its first item instead of reading it at once.
		waitUntil(() -> cities.getAdapter() != null && "长沙".equals(cities.getAdapter().getItem(0).toString()));
		cities.setSelection(1);

		File image = File.createTempFile("licence", ".png");
		image.deleteOnExit();
		// The image is three arbitrary bytes in a temporary file removed when the JVM exits.
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		apply.findViewById(R.id.photo_image).performClick();
		// The click starts an activity for a result; the test answers it with RESULT_OK and a file
		// Uri to the temporary image.
		Intent pick = shadowOf(apply).getNextStartedActivityForResult().intent;
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		((EditText) apply.findViewById(R.id.ed_member_code)).setText("新星烟花");
		((EditText) apply.findViewById(R.id.ed_member_password)).setText("pw");
		apply.findViewById(R.id.bt_apply_in).performClick();
		waitUntil(() -> "申请成功等待审核！".equals(ShadowToast.getTextOfLatestToast()));

		// The server now holds the application, so the same company is refused.
		apply.findViewById(R.id.bt_apply_in).performClick();
		waitUntil(() -> "企业已经存在！".equals(ShadowToast.getTextOfLatestToast()));

		// Name and password travel in the body, not in the address.
		List<String> requests = answerAll("1");
		apply.findViewById(R.id.bt_apply_in).performClick();
		waitUntil(() -> !requests.isEmpty());
		// The text before the first space of the recorded request must not contain "pw", while the
		// whole request must.
		assertFalse(requests.get(0).substring(0, requests.get(0).indexOf(' ')).contains("pw"));
		assertTrue(requests.get(0).contains("pw"));
	}
}
