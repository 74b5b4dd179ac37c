/*
 * Drives ChanpingzhongxinActivity for company 1 as user 2 against BackendServer. It checks the
 * category list, the page counter and the grid's contents, first for all products and then for one
 * picked category. It then checks that clicking a grid item starts PlayerActivity, passing that
 * item, the screen's column value and the page's whole item list as JSON extras. A second test
 * builds SimpleTreeListViewAdapter straight from id/parent pairs. It reads each row's icon and
 * name to check which nodes show at two expand levels, and after clicks that toggle them.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.model.ChanPinZhongXin;
import com.cyvalor.model.Data;
import com.cyvalor.model.Node;
import com.cyvalor.model.PFile;
import com.cyvalor.util.adapter.SimpleTreeListViewAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: product centre: category tree, paged grid, a category's products, open a free product; and the tree rule. */
public class ChanpingzhongxinJobTest extends JobTestBase {

	@Test
	public void treePagesCategoryAndOpensProduct() {
		logIn("2");
		ChanpingzhongxinActivity centre = start(ChanpingzhongxinActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChanpingzhongxinActivity.class).putExtra("cid", 1));
		// grid returns once the adapter holds at least twelve items, so the page checks below
		// never run against a half-loaded first page.
		RecyclerView grid = grid(centre, R.id.tgv_imagelist, 12);
		assertEquals("1/2", text(centre, R.id.tv_text_page));
		for (String name : new String[] { "金龙全部产品", "礼花弹", "组合烟花", "喷花", "鞭炮", "三寸礼花弹 JL01" }) {
			waitForText(centre, name);
		}
		assertNull(findText(centre.getWindow().getDecorView(), "三寸礼花弹"));
		centre.findViewById(R.id.tb_next).performClick();
		assertEquals("2/2", text(centre, R.id.tv_text_page));
		// The second page holds the two items left over, so the grid shrinks from at least twelve
		// to exactly two.
		assertEquals(2, grid.getAdapter().getItemCount());
		centre.findViewById(R.id.tb_prevs).performClick();
		assertEquals("1/2", text(centre, R.id.tv_text_page));

		// Row 0 is the root "金龙全部产品" and row 1 its first child "礼花弹", which the header then names.
		click((ListView) centre.findViewById(R.id.tlv_list), 1);
		assertEquals("产品中心 Product Centre 礼花弹", text(centre, R.id.tv_text_hangye_dongtai));
		assertEquals("1/1", text(centre, R.id.tv_text_page));
		waitForText(centre, "五寸柳树弹 JL04");
		waitForText(centre, "三寸礼花弹");
		// The category's four products fit on one page, hence "1/1".
		assertEquals(4, grid.getAdapter().getItemCount());

		// Position 1 of the category page is product id 2, "三寸菊花弹 JL02".
		clickItem(grid, 1);
		Intent play = nextStarted(centre);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		PFile product = new Gson().fromJson(play.getStringExtra("data"), PFile.class);
		assertEquals(2, product.getId());
		assertEquals("三寸菊花弹 JL02", product.getVideoName());
		// This screen tags its videos with column "1"; the industry news and company news screens
		// pass "3" and "2".
		assertEquals("1", play.getStringExtra("videoLanmu"));
		// totalData carries the four items of the current category page, not the full product
		// list.
		assertEquals(4, new Gson().fromJson(play.getStringExtra("totalData"), Data[].class).length);
	}

	/**
	 * Builds each row with getView and a null convertView, then joins icon text and name,
	 * separated by spaces. In the expected strings "-" marks an expanded node, "+" a collapsed
	 * one, and a leaf's icon adds nothing.
	 */
	private static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.append(((TextView) row.findViewById(R.id.tv_tree_icon)).getText())
					.append(((TextView) row.findViewById(R.id.tv_tree_name)).getText()).append(' ');
		}
		return rows.toString().trim();
	}

	@Test
	public void treeFromIdParentPairs() throws Exception {
		List<Data> none = new ArrayList<Data>();
		// Children come before their parents in this list, so the adapter must link nodes by id
		// and parent id, not by list order. Id 1 with parent 0 is the root.
		List<ChanPinZhongXin> datas = Arrays.asList(new ChanPinZhongXin(10001, 1001, "B1", none),
				new ChanPinZhongXin(1, 0, "根", none), new ChanPinZhongXin(1000, 1, "A", none),
				new ChanPinZhongXin(1001, 1, "B", none), new ChanPinZhongXin(10000, 1000, "A1", none));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		// With 2 as the last argument every level is open: 根, A and B expanded, with A1 and B1
		// shown as leaves.
		list.setAdapter(new SimpleTreeListViewAdapter<ChanPinZhongXin>(list.getContext(), list, datas, 2));
		assertEquals("-根 -A A1 -B B1", rows(list));

		SimpleTreeListViewAdapter<ChanPinZhongXin> adapter = new SimpleTreeListViewAdapter<ChanPinZhongXin>(
				list.getContext(), list, datas, 1);
		list.setAdapter(adapter);
		// With 1 only the root is open, so A and B show collapsed and their children are hidden.
		assertEquals("-根 +A +B", rows(list));
		Node[] clicked = new Node[1];
		// The one-element array lets the lambda record the last clicked node.
		adapter.setOnTreeNodeClickLitener((node, position) -> clicked[0] = node);
		click(list, 1);
		// Clicking row 1 (A) opens A alone and inserts A1 below it, while B stays closed.
		assertEquals("-根 -A A1 +B", rows(list));
		assertEquals("A", clicked[0].getName());
		click(list, 1);
		assertEquals("-根 +A +B", rows(list));
		click(list, 0);
		// Collapsing the root hides every row under it, open or not, and the listener still fires
		// for the root.
		assertEquals("+根", rows(list));
		assertEquals("根", clicked[0].getName());
	}
}
