/*
 * Opens ChanPInTuiJianActivity two ways and checks both. From the main page's product button it
 * shows page 1 of 2, then 2 items on page 2, and a tapped item starts PlayerActivity with that
 * product in "data" and the whole list in "totalData". Then it is started with a shop's title and
 * data taken from a type 9 search reply, shows all 3 products on one page, and a tapped item again
 * passes its product in "data".
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 11: recommended products, paged from the server, or a shop's products handed over in "data". */
public class ChanPInTuiJianJobTest extends JobTestBase {

	@Test
	public void fromServerAndFromShopData() throws Exception {
		logIn("2");
		MainPageActivity main = start(MainPageActivity.class);
		main.findViewById(R.id.chanpin_btn).performClick();
		ChanPInTuiJianActivity products = start(ChanPInTuiJianActivity.class, nextStarted(main));
		RecyclerView grid = grid(products, R.id.tgv_imagelist, 15);
		assertEquals("1/2", text(products, R.id.tv_text_page));
		products.findViewById(R.id.tb_next).performClick();
		assertEquals("2/2", text(products, R.id.tv_text_page));
		// 17 items at 15 per page leave 17 - 15 = 2 on the second page, matching the 17 entries of
		// totalData checked below.
		assertEquals(2, grid.getAdapter().getItemCount());
		clickItem(grid, 1);
		Intent play = nextStarted(products);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("data").contains("华夏冷光瀑布 WZ21"));
		// totalData holds the full product list, all 17 items, not only the current page.
		assertEquals(17, new Gson().fromJson(play.getStringExtra("totalData"), List.class).size());

		// The intent SearchActivity builds for a shop found by a type 9 search.
		JSONObject shop = new JSONArray(ask("search&types=9&keyword=CS01&comid=1&uid=2")).getJSONObject(0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChanPInTuiJianActivity.class);
		intent.putExtra("titleName", shop.optString("cName"));
		intent.putExtra("data", shop.optString("data"));
		products = start(ChanPInTuiJianActivity.class, intent);
		assertEquals("长沙直销店 CS01", text(products, R.id.tv_text_hangye_dongtai));
		assertEquals("1/1", text(products, R.id.tv_text_page));
		// The shop's 3 products fit on one page, hence the "1/1" above.
		clickItem(grid(products, R.id.tgv_imagelist, 3), 2);
		assertTrue(nextStarted(products).getStringExtra("data").contains("36发组合 JL05"));
	}
}
