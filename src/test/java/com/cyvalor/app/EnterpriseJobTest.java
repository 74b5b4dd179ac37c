/*
 * Opens EnterpriseActivity for company 2 as user 2 and waits for the company's name and info to
 * load from BackendServer. It then clicks three tiles in turn and checks that each starts its own
 * screen and passes the same company id on as "cid".
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 7: a company's page shows its info and opens its product centre, news and direct shops. */
public class EnterpriseJobTest extends JobTestBase {

	@Test
	public void showsCompanyAndOpensItsSections() {
		logIn("2");
		EnterpriseActivity company = start(EnterpriseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EnterpriseActivity.class).putExtra("comid", 2));
		waitForText(company, "红星花炮 HONGXING");
		assertEquals("醴陵红星花炮厂，主营鞭炮与小礼花。", text(company, R.id.tv_info));

		int[] tiles = { R.id.chanpinzhongxin_btn, R.id.qiyedongtai_btn, R.id.zhixiaodian_btn };
		Class<?>[] screens = { ChanpingzhongxinActivity.class, QiYeDongTaiActivity.class,
				ZhiXiaoDianMainActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			company.findViewById(tiles[i]).performClick();
			Intent intent = nextStarted(company);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Reading through get() compares the extra as an object, so a cid stored as a Long or
			// String instead of an Integer would fail.
			assertEquals(2, intent.getExtras().get("cid"));
		}
	}
}
