/*
 * Drives NoticeActivity as user 2. Six notices show four on page one and two on page two. Clicking
 * the unread one reloads at page one with the mark gone, and confirming "delete all" empties the
 * list to zero pages.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Job 21: notices paged four a page, one marked read, then all deleted. */
public class NoticeJobTest extends JobTestBase {

	/**
	 * Builds the row fresh with getView and reads its title text.
	 */
	private String title(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void pageMarkReadDeleteAll() {
		logIn("2");
		NoticeActivity notice = start(NoticeActivity.class);
		ListView list = (ListView) notice.findViewById(R.id.tlv_list);
		waitUntil(() -> "1/2".equals(text(notice, R.id.tv_text_page)));
		assertEquals(4, list.getAdapter().getCount());
		notice.findViewById(R.id.tb_next).performClick();
		assertEquals("2/2", text(notice, R.id.tv_text_page));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("[未读]安全提示", title(list, 1));

		// Clicking a notice marks it read and reloads the list, which returns to page one.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitUntil(() -> "1/2".equals(text(notice, R.id.tv_text_page)));
		notice.findViewById(R.id.tb_next).performClick();
		// Back on page two, the "[未读]" prefix is gone from the same notice.
		assertEquals("安全提示", title(list, 1));

		notice.findViewById(R.id.all_del).performClick();
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With nothing left, the page counter reads 0/0.
		waitUntil(() -> "0/0".equals(text(notice, R.id.tv_text_page)));
		assertEquals(0, list.getAdapter().getCount());
	}
}
