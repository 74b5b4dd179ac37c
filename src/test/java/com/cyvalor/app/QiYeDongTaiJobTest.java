/*
 * Drives QiYeDongTaiActivity for company 1 as user 2. It checks the month list and the page
 * counter, picks the second month, and checks that clicking an item starts PlayerActivity with
 * column "2" and that month's videos as extras. It then answers every request with one month that
 * has no video list and checks that the empty grid reads as zero pages.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.cyvalor.model.PFile;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 9: company news: months and videos, pick a month, open a video. */
public class QiYeDongTaiJobTest extends JobTestBase {

	@Test
	public void picksMonthAndOpensVideo() throws Exception {
		logIn("2");
		QiYeDongTaiActivity news = start(QiYeDongTaiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QiYeDongTaiActivity.class).putExtra("cid", 1));
		// Three videos fill the first month's grid, one page in all.
		RecyclerView grid = grid(news, R.id.tgv_imagelist, 3);
		waitForText(news, "2024年5月");
		waitForText(news, "金龙新品发布会 JD01");
		assertEquals("1/1", text(news, R.id.tv_text_page));

		ListView months = (ListView) news.findViewById(R.id.tlv_list);
		// Row 1 is the second month, "2024年4月".
		months.performItemClick(months.getAdapter().getView(1, null, months), 1, 1);
		assertEquals("2024年4月 企业动态 New Dynamic", text(news, R.id.tv_text_hangye_dongtai));
		waitForText(news, "金龙出口欧洲 JD05");
		assertEquals(3, grid.getAdapter().getItemCount());

		// Position 2 of this month is video id 106.
		clickItem(grid, 2);
		Intent play = nextStarted(news);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(106, new Gson().fromJson(play.getStringExtra("data"), PFile.class).getId());
		assertEquals("2", play.getStringExtra("videoLanmu"));
		assertEquals("企业动态 New Dynamic", play.getStringExtra("titleName"));
		assertEquals(3, new Gson().fromJson(play.getStringExtra("totalData"), PFile[].class).length);

		// A month without a video list shows an empty grid.
		answerAll("[{\"month\":\"2024年6月\"}]");
		// Started with no cid; the answer is the same for any query, so only the empty month is
		// under test.
		QiYeDongTaiActivity empty = start(QiYeDongTaiActivity.class);
		waitForText(empty, "2024年6月");
		// No videos means zero pages, "0/0".
		assertEquals("0/0", text(empty, R.id.tv_text_page));
	}
}
