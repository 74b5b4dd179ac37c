/*
 * Tests PlayerActivity and CheckUtil.checkPPV as user 2, with the industry news list fetched
 * straight from BackendServer. The first test plays a free video, then checks the backend's
 * history and favourite records and the local TvDb offline copy. It also checks that a paid video
 * with too little balance is refused. The second test covers each checkPPV branch: free, paid
 * after confirming, already bought, and network failure.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.VideoView;

import com.cyvalor.model.PFile;
import com.cyvalor.util.CheckUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import reco.frame.tv.TvDb;

/** Job 16: watch a video (history, favourite, offline, a paid one refused), then each branch of CheckUtil.checkPPV. */
public class PlayerJobTest extends JobTestBase {

	private final Gson gson = new Gson();
	/** HY01-HY09 (ids 201-209); 203 costs 2, the others are free. */
	private List<PFile> news;

	/** The player as the industry news grid starts it for news[position]. */
	private PlayerActivity play(int position) throws Exception {
		// Fetches the same list the industry news grid would show, so the extras match what that
		// screen sends.
		logIn("2");
		news = gson.fromJson(ask("search&types=3&keyword=HY0&comid=-1&uid=2"), new TypeToken<List<PFile>>() {
		}.getType());
		return start(PlayerActivity.class, intent(news.get(position)));
	}

	/**
	 * Builds the extras the news grid passes: the item, the title, column "3" and the full list.
	 */
	private Intent intent(PFile pFile) {
		return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("data", gson.toJson(pFile))
				.putExtra("titleName", "行业动态 New Dyanmic").putExtra("videoLanmu", "3").putExtra("totalData", gson.toJson(news));
	}

	/** Answers the pay question (confirm) and waits for the toast or the started player. */
	private void pay(PlayerActivity host) {
		waitForText(host, "该视频需要支付2元，是否从余额扣除？");
		// Presses the confirm button inside the dialog that asks to pay.
		findText(dialog().getWindow().getDecorView(), "确定").performClick();
	}

	@Test
	public void watchFavouriteOfflineAndPaid() throws Exception {
		PlayerActivity player = play(1);
		// The VideoView gets the item's videoFile as its URI.
		assertEquals(news.get(1).videoFile, shadowOf((VideoView) player.findViewById(R.id.vv_player)).getVideoURIString());
		// The history record is written asynchronously, so this polls the backend and treats a
		// failed request as not yet.
		waitUntil(() -> {
			try {
				return ask("jilu&types=2&uid=2").contains("HY02");
			} catch (Exception e) {
				return false;
			}
		});

		player.findViewById(R.id.tb_shoucang).performClick();
		waitUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ask("jilu&types=3&uid=2").contains("HY02"));

		player.findViewById(R.id.tb_lixian).performClick();
		waitUntil(() -> "离线成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The offline copy goes to the local "firework.db" with one PFile row whose offlinePath
		// file exists.
		List<PFile> saved = TvDb.create(player, "firework.db").findAll(PFile.class);
		assertEquals(1, saved.size());
		assertEquals(202, saved.get(0).id);
		assertTrue(new File(saved.get(0).offlinePath).exists());

		ListView list = (ListView) player.findViewById(R.id.tlv_list);
		// Row 2 is id 203, the paid video; user 2's balance cannot cover it, so no player starts.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		pay(player);
		waitUntil(() -> "余额不足，请充值！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void checkPPVBranches() throws Exception {
		// Plays item 0 only to get a host activity and the news list.
		PlayerActivity host = play(0);
		Intent free = intent(news.get(1));
		// A free video starts the given intent as is, with no dialog.
		new CheckUtil().checkPPV(host, news.get(1), free);
		assertSame(free, shadowOf(host).getNextStartedActivity());

		PFile paid = news.get(2);
		// Balance 50 minus the price 2 leaves 48, as the mybox answer shows.
		server.setBalance("2", 50);
		Intent bought = intent(paid);
		new CheckUtil().checkPPV(host, paid, bought);
		pay(host);
		assertSame(bought, nextStarted(host));
		assertTrue(ask("mybox&uid=2").contains("\"userYue\":\"48\""));

		Intent again = intent(paid);
		// Once bought, the same video starts with no pay dialog.
		new CheckUtil().checkPPV(host, paid, again);
		assertSame(again, nextStarted(host));
		assertNull(dialog());

		// With the backend down, checkPPV shows the network toast and starts nothing.
		server.stop();
		new CheckUtil().checkPPV(host, paid, intent(paid));
		waitUntil(() -> "网络异常请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
