/*
 * Starts MainPageActivity as user 2 and waits for the ICP text. It checks the values saved in
 * "UserInfo", then clicks eight tiles in turn. Each must start its screen, with a "types" extra
 * only where one screen serves two tiles.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;

/** Job 4: the main page stores chushihua in "UserInfo", shows the icp and opens each section. */
public class MainPageJobTest extends JobTestBase {

	@Test
	public void loadsChushihuaAndOpensEachSection() {
		logIn("2");
		MainPageActivity main = start(MainPageActivity.class);
		waitForText(main, "湘ICP备00000000号");
		// Mode 0 is MODE_PRIVATE, the same file that logIn writes.
		SharedPreferences prefs = main.getSharedPreferences("UserInfo", 0);
		assertEquals("湘ICP备00000000号", prefs.getString("icp", null));
		assertEquals("www.yanhua.example", prefs.getString("domainName", null));
		assertEquals("中国银行浏阳支行 户名：烟花展示平台 账号：6217 0000 0000 0000", prefs.getString("yinhang", null));

		int[] tiles = { R.id.hangye_btn, R.id.qiye_btn, R.id.chanpin_btn, R.id.daxing_btn,
				R.id.weixing_btn, R.id.yanhuaren_btn, R.id.sheying_btn, R.id.member_btn };
		Class<?>[] screens = { HangYeDongTaiActivity.class, QiYeTuiJianActivity.class, ChanPInTuiJianActivity.class,
				YanHuoActivity.class, YanHuoActivity.class, YanHuaRenActivity.class, SheYinShiActivity.class,
				MemberActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent intent = nextStarted(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Tiles 3 and 4 both open YanHuoActivity and differ only by types 4 and 5. Every other
			// intent lacks the extra, so it reads back as -1.
			assertEquals(i == 3 ? 4 : i == 4 ? 5 : -1, intent.getIntExtra("types", -1));
		}
	}
}
