/*
 * Drives HangYeDongTaiActivity as user 2. It pages the grid, picks the second month in the side
 * list, and checks that clicking an item starts PlayerActivity with column "3" and the page's
 * items as extras. It then answers every request with one month that has no video list and checks
 * that the empty grid reads as zero pages.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.cyvalor.model.PFile;
import com.google.gson.Gson;

import org.junit.Test;

/** Job 5: industry news: months, paged grid, pick a month, open a free video. */
public class HangYeDongTaiJobTest extends JobTestBase {

	@Test
	public void pagesPicksMonthAndOpensVideo() throws Exception {
		logIn("2");
		HangYeDongTaiActivity news = start(HangYeDongTaiActivity.class);
		RecyclerView grid = grid(news, R.id.tgv_imagelist, 12);
		waitForText(news, "2024年3月");
		waitForText(news, "浏阳花炮节开幕 HY01");
		assertEquals("1/2", text(news, R.id.tv_text_page));
		news.findViewById(R.id.tb_next).performClick();
		assertEquals("2/2", text(news, R.id.tv_text_page));
		waitForText(news, "烟花质检报告 HY17");
		// Page two holds the five items left after a first page of at least twelve.
		assertEquals(5, grid.getAdapter().getItemCount());

		ListView months = (ListView) news.findViewById(R.id.tlv_list);
		// Builds row 1's view fresh and clicks it; that row is "2024年4月", as the header shows
		// next.
		months.performItemClick(months.getAdapter().getView(1, null, months), 1, 1);
		assertEquals("2024年4月 行业动态 New Dynamic", text(news, R.id.tv_text_hangye_dongtai));
		assertEquals("1/1", text(news, R.id.tv_text_page));
		waitForText(news, "原料价格走势 HY19");
		assertEquals(3, grid.getAdapter().getItemCount());

		clickItem(grid, 1);
		Intent play = nextStarted(news);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(219, new Gson().fromJson(play.getStringExtra("data"), PFile.class).getId());
		assertEquals("行业动态 New Dynamic", play.getStringExtra("titleName"));
		assertEquals("3", play.getStringExtra("videoLanmu"));
		// totalData holds only the three videos of the picked month.
		assertEquals(3, new Gson().fromJson(play.getStringExtra("totalData"), PFile[].class).length);

		// A month without a video list shows an empty grid.
		answerAll("[{\"month\":\"2024年6月\"}]");
		// Once answerAll has replaced BackendServer, this screen's first load gets the single
		// month with no videos.
		HangYeDongTaiActivity empty = start(HangYeDongTaiActivity.class);
		// The grid never fills here, so the wait keys on the header instead.
		waitUntil(() -> text(empty, R.id.tv_text_hangye_dongtai).startsWith("2024年6月"));
		assertEquals("0/0", text(empty, R.id.tv_text_page));
	}
}
