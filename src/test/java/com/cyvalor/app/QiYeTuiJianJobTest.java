/*
 * Drives QiYeTuiJianActivity without logging in. The two companies fit one page, next is refused
 * with a toast, and clicking the second company opens EnterpriseActivity with its id as "comid".
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 6: recommended companies: paged grid, open a company. */
public class QiYeTuiJianJobTest extends JobTestBase {

	@Test
	public void listsAndOpensCompany() {
		QiYeTuiJianActivity companies = start(QiYeTuiJianActivity.class);
		RecyclerView grid = grid(companies, R.id.tgv_imagelist, 2);
		waitForText(companies, "金龙烟花 JINLONG");
		waitForText(companies, "红星花炮 HONGXING");
		assertEquals(2, grid.getAdapter().getItemCount());
		assertEquals("1/1", text(companies, R.id.tv_text_page));
		companies.findViewById(R.id.tb_next).performClick();
		// Pressing next on the last page only toasts and leaves the grid unchanged.
		assertEquals("已是最后一页", ShadowToast.getTextOfLatestToast());

		clickItem(grid, 1);
		Intent intent = nextStarted(companies);
		assertEquals(EnterpriseActivity.class.getName(), intent.getComponent().getClassName());
		// Reading through get() fails unless comid was stored as an Integer 2.
		assertEquals(2, intent.getExtras().get("comid"));
	}
}
