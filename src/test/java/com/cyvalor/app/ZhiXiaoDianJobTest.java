/*
 * Opens the company screen for comid 1, goes on to its direct-shops screen and walks the shop
 * tree, which starts with three rows and four tiles. Two clicks reach shop CS01, whose three items
 * fit one page, and its third item plays JL05. Going back must restore the first tree and grid.
 * The search button must start SearchActivity with searchType 9 and the same comid.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 10: a company's direct shops: shop tree, a shop's grid, reload, search the shops. */
public class ZhiXiaoDianJobTest extends JobTestBase {

	@Test
	public void shopTreeGridReloadAndSearch() {
		logIn("2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnterpriseActivity.class);
		intent.putExtra("comid", 1);
		EnterpriseActivity company = start(EnterpriseActivity.class, intent);
		company.findViewById(R.id.zhixiaodian_btn).performClick();
		ZhiXiaoDianMainActivity shops = start(ZhiXiaoDianMainActivity.class, nextStarted(company));
		RecyclerView grid = grid(shops, R.id.tgv_imagelist, 4);
		ListView tree = (ListView) shops.findViewById(R.id.tlv_list);
		assertEquals(3, tree.getAdapter().getCount());
		assertEquals("1/1", text(shops, R.id.tv_text_page));

		// Each click acts on the list as it stands after the click before it, and together they
		// lead to shop CS01.
		click(tree, 1);
		click(tree, 2);
		assertEquals("直销店 Direct shop 长沙直销店 CS01", text(shops, R.id.tv_text_hangye_dongtai));
		assertEquals("1/1", text(shops, R.id.tv_text_page));
		assertEquals(3, grid.getAdapter().getItemCount());
		clickItem(grid, 2);
		Intent play = nextStarted(shops);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("data").contains("36发组合 JL05"));

		shops.findViewById(R.id.tb_gobak).performClick();
		// The reload after going back is not assumed to be immediate, so both counts are polled
		// back to 3 and 4.
		waitUntil(() -> tree.getAdapter().getCount() == 3 && grid.getAdapter().getItemCount() == 4);

		shops.findViewById(R.id.tb_search).performClick();
		Intent search = nextStarted(shops);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// 9 is the shop search, the same as row 9 of SearchJobTest's TYPES ("网点搜索").
		assertEquals(9, search.getIntExtra("searchType", 0));
		assertEquals(1, search.getIntExtra("comid", 0));
	}
}
