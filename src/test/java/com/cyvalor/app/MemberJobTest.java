/*
 * Opens MemberActivity from the main page's member tile on a 960x540dp screen with native
 * graphics, so views get real sizes. It checks the profile text, the clock format and the two item
 * rows, including that their titles are tall enough for one line. It also checks the clicks into a
 * company and a product, and that submitting a need succeeds or fails by its text. Then it runs
 * each tile and settings, logs out through the confirm dialog, and checks the clock stops once the
 * activity is destroyed.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 17: the member box from the main page's 我的 tile on a 1080p TV: profile, rows, clock, need, tiles, settings, log out. */
@Config(qualifiers = "w960dp-h540dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberJobTest extends JobTestBase {

	/** Tile, the screen it opens and the records type it asks for (0: none). */
	private static final Object[][] TILES = { { R.id.offline, RecordActivity.class, 1 },
			{ R.id.player, RecordActivity.class, 2 }, { R.id.favorites, RecordActivity.class, 3 },
			{ R.id.recharge, RechargeActivity.class, 0 }, { R.id.upgrade, VipActivity.class, 0 },
			{ R.id.bubble_ll, NoticeActivity.class, 0 }, { R.id.applyin_ll, ApplyinActivity.class, 0 } };

	/**
	 * Waits for the expected toast after submitting, then resets the toasts so the next call
	 * cannot match this one's.
	 */
	private void need(MemberActivity member, String text, String answer) {
		((EditText) member.findViewById(R.id.tx_xuqiu)).setText(text);
		member.findViewById(R.id.send_btn).performClick();
		waitUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void memberBox() throws Exception {
		logIn("2");
		MainPageActivity main = start(MainPageActivity.class);
		main.findViewById(R.id.member_btn).performClick();
		// The controller is kept so the activity can be destroyed at the end to test the clock.
		ActivityController<MemberActivity> box = Robolectric.buildActivity(MemberActivity.class, nextStarted(main)).setup();
		MemberActivity member = box.get();
		waitUntil(() -> text(member, R.id.userCode).startsWith("test\n普通会员"));
		waitUntil(() -> text(member, R.id.time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		for (int id : new int[] { R.id.tgv_list01, R.id.tgv_list02 }) {
			RecyclerView row = grid(member, id, 1);
			// Waits for a laid-out child, since the adapter can hold items before any view is
			// attached.
			waitUntil(() -> row.getChildCount() > 0);
			TextView name = (TextView) row.getChildAt(0).findViewById(R.id.tv_text_title_txt);
			// A title at least one line tall shows that the row's text is not clipped to nothing
			// at this screen size.
			assertTrue(name.getHeight() >= name.getLineHeight());
		}

		// In the first row, position 0 is company id 1.
		clickItem(grid(member, R.id.tgv_list01, 2), 0);
		Intent company = nextStarted(member);
		assertEquals(EnterpriseActivity.class.getName(), company.getComponent().getClassName());
		assertEquals(1, company.getIntExtra("comid", -1));
		// Waits for at least seventeen products; the first is JL01.
		clickItem(grid(member, R.id.tgv_list02, 17), 0);
		Intent product = nextStarted(member);
		assertEquals(PlayerActivity.class.getName(), product.getComponent().getClassName());
		assertTrue(product.getStringExtra("data").contains("JL01"));

		need(member, "需要三寸礼花弹 JL01", "需求提交成功！");
		// An empty need is refused by the failure toast.
		need(member, "", "需求提交失败,请重试！");

		for (Object[] t : TILES) {
			member.findViewById((int) t[0]).performClick();
			Intent tile = nextStarted(member);
			assertEquals(((Class<?>) t[1]).getName(), tile.getComponent().getClassName());
			// RecordActivity tiles pass types 1 to 3; the other tiles pass none, so the default 0
			// comes back.
			assertEquals(t[2], tile.getIntExtra("types", 0));
		}
		member.findViewById(R.id.setting_ll).performClick();
		// The settings tile opens the system settings activity.
		assertEquals("com.android.settings.Settings", nextStarted(member).getComponent().getClassName());

		member.findViewById(R.id.exit_ll).performClick();
		((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LogInActivity.class.getName(), nextStarted(member).getComponent().getClassName());
		// Logging out removes usid from "UserInfo" and finishes the member box.
		assertFalse(member.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).contains("usid"));
		assertTrue(member.isFinishing());

		// The clock stops with the screen.
		box.destroy();
		// A condition that is always true just drains the main looper once.
		waitUntil(() -> true);
		((TextView) member.findViewById(R.id.time_tv)).setText("");
		// Sleeps, then drains again; if the clock were still scheduled, it would refill the
		// cleared text.
		Thread.sleep(1500);
		waitUntil(() -> true);
		assertEquals("", text(member, R.id.time_tv));
	}
}
