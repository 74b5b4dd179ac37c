/*
 * Runs SearchActivity once for each row of TYPES, starting it with the row's searchType,
 * searchTypeName and comid as its caller would. Each pass types a throw-away key, clears it, types
 * the keyword on the on-screen keyboard and checks the echo. It then searches, checks the result
 * count and page label, opens the first result and checks the next screen and one extra. Rows with
 * a second page also page forward and back. Every pass ends with a search for "Q9", whose "0/0"
 * label paging must not change.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 15: each search type as its caller starts it: keys, clear, search, pages, open a result, no match "0/0". */
public class SearchJobTest extends JobTestBase {

	/**
	 * This is the on-screen keyboard's order, and a character's index here is the tile clicked.
	 * For example, 'J' is tile 9 and '1' is tile 26, which is 36 tiles in all.
	 */
	private static final String KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

	/** searchType, searchTypeName, comid, keyword, items on pages 1 and 2 (0: one page), next screen, its extra, a part of its value. */
	private static final Object[][] TYPES = {
			{ 1, "搜索产品", -1, "JL", 12, 2, PlayerActivity.class, "data", "JL01" },
			{ 2, "企业动态", 1, "JD", 6, 0, PlayerActivity.class, "data", "JD01" },
			{ 3, "行业动态", -1, "HY", 12, 10, PlayerActivity.class, "data", "HY01" },
			{ 4, "大型焰火", -1, "DX", 6, 0, PlayerActivity.class, "data", "DX01" },
			{ 5, "微型焰火", -1, "WX", 6, 0, PlayerActivity.class, "data", "WX01" },
			{ 6, "烟花人", -1, "YR", 4, 0, PlayerActivity.class, "data", "YR01" },
			{ 7, "精彩拍摄", -1, "JZZ", 1, 0, PhotoDetailActivity.class, "title", "橘子洲焰火 JZZ" },
			{ 8, "搜索产品", 1, "1", 8, 0, PlayerActivity.class, "data", "JL01" },
			{ 9, "网点搜索", 1, "CS", 1, 0, ChanPInTuiJianActivity.class, "titleName", "长沙直销店 CS01" },
			{ 10, "搜索企业", -1, "HONGXING", 1, 0, EnterpriseActivity.class, "comid", "2" } };

	/**
	 * A character missing from KEYS gives index -1, so keywords may use only upper-case letters
	 * and digits.
	 */
	private void type(SearchActivity search, String keys) {
		RecyclerView grid = grid(search, R.id.recyclerView, 36);
		for (char c : keys.toCharArray()) {
			clickItem(grid, KEYS.indexOf(c));
		}
	}

	@Test
	public void searchEachType() {
		logIn("2");
		for (Object[] t : TYPES) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
			intent.putExtra("searchType", (int) t[0]);
			intent.putExtra("searchTypeName", (String) t[1]);
			intent.putExtra("comid", (int) t[2]);
			SearchActivity search = start(SearchActivity.class, intent);
			// Typing "Q" and clearing it first proves that clear empties the field, since the echo
			// at tv_title04 must then equal the keyword alone.
			type(search, "Q");
			search.findViewById(R.id.tb_clear01).performClick();
			type(search, (String) t[3]);
			assertEquals(t[3], text(search, R.id.tv_title04));

			search.findViewById(R.id.tb_search01).performClick();
			RecyclerView results = grid(search, R.id.tgv_searchResult_Grid, (int) t[4]);
			assertEquals("type " + t[0], t[4], results.getAdapter().getItemCount());
			// A non-zero t[5] means a second page. For example, type 1 has 12 results on page 1
			// and 2 on page 2, so the label is "1/2".
			assertEquals((int) t[5] > 0 ? "1/2" : "1/1", text(search, R.id.tv_text_page));
			clickItem(results, 0);
			Intent next = nextStarted(search);
			assertEquals(((Class<?>) t[6]).getName(), next.getComponent().getClassName());
			// The extra is read with get and String.valueOf, so an extra that is not a String,
			// such as comid for type 10, can be compared too.
			assertTrue("type " + t[0], String.valueOf(next.getExtras().get((String) t[7])).contains((String) t[8]));
			if ((int) t[5] > 0) {
				search.findViewById(R.id.tb_next).performClick();
				assertEquals("2/2", text(search, R.id.tv_text_page));
				assertEquals(t[5], grid(search, R.id.tgv_searchResult_Grid, 1).getAdapter().getItemCount());
				// With 12 per page, item 0 of page 2 is the 13th match, so the data holds the
				// keyword plus "13", such as "JL13".
				clickItem(results, 0);
				assertTrue(nextStarted(search).getStringExtra("data").contains(t[3] + "13"));
				search.findViewById(R.id.tb_prevs).performClick();
				assertEquals("1/2", text(search, R.id.tv_text_page));
			}

			search.findViewById(R.id.tb_clear01).performClick();
			type(search, "Q9");
			search.findViewById(R.id.tb_search01).performClick();
			// "Q9" matches nothing, and "next" on "0/0" must leave the label unchanged.
			waitUntil(() -> "0/0".equals(text(search, R.id.tv_text_page)));
			search.findViewById(R.id.tb_next).performClick();
			assertEquals("0/0", text(search, R.id.tv_text_page));
		}
	}
}
