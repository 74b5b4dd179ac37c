/*
 * Opens the VIP screen as user 2, waits for its three levels, and tries to buy the second level
 * through the confirm dialog. The refusal is seen only as a toast, so the server is asked
 * afterwards to prove the user's level stayed at the ordinary tier.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the VIP levels are listed; buying one is refused while the balance is 0. */
public class VipJobTest extends JobTestBase {

	@Test
	public void levelsListedAndBuyingRefusedAtZeroBalance() throws Exception {
		logIn("2");
		VipActivity vip = start(VipActivity.class);
		ListView list = (ListView) vip.findViewById(R.id.tlv_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("钻石会员  260元 / 365天", list.getAdapter().getItem(2));

		click(list, 1);
		assertTrue(waitForText(vip, "确认花费80元升级为黄金会员？") != null);
		findText(dialog().getWindow().getDecorView(), "确认").performClick();
		waitUntil(() -> "余额不足，请充值！".equals(ShadowToast.getTextOfLatestToast()));

		String box = ask("mybox&uid=2");
		assertTrue(box, box.contains("\"userVipName\":\"普通会员\""));
	}
}
