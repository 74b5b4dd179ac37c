/*
 * Drives RecordActivity for the three record kinds that its "types" extra selects. Type 1 is
 * checked against the local firework.db store and a file on disk. Types 2 and 3 are checked
 * against the server. Each test seeds its state first, opens the screen through records(), and
 * acts through choose(). The results are then checked in the started intent's extras, the page
 * label, the store, and for history by asking the server again.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalor.model.PFile;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import reco.frame.tv.TvDb;

/** Job 18: offline videos from the local store, play history and favourites from the server: list, play, delete. */
public class RecordJobTest extends JobTestBase {

	/** RecordActivity as the member box's tile starts it. */
	private RecordActivity records(int types) {
		// Every record screen is opened as user 2, and the history checks below ask the server
		// with uid=2, so the two must stay the same.
		logIn("2");
		return start(RecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class).putExtra("types", types));
	}

	/** Clicks the grid's item and then the dialog's button with this text. */
	private void choose(RecordActivity record, int position, String button) {
		// A tile click opens a dialog, and waitForText finds its button by label, so button must
		// match the dialog text exactly, such as "播放" or "删除".
		clickItem(grid(record, R.id.tgv_imagelist, position + 1), position);
		waitForText(record, button).performClick();
	}

	@Test
	public void offlinePlayAndDelete() throws Exception {
		// The offline row must point at a real file so that the delete step can prove the file
		// itself is removed, through the assertFalse(file.exists()) at the end.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v202.mp4");
		// Opening and closing the stream leaves an empty file, since only its path is checked here
		// and its contents are never read.
		new FileOutputStream(file).close();
		PFile pf = new PFile();
		pf.id = 202;
		pf.videoName = "花炮安全新规 HY02";
		pf.offlinePath = file.getPath();
		// The row is saved before the activity starts, because type 1 lists this store. One row
		// gives the label "1/1".
		TvDb.create(RuntimeEnvironment.getApplication(), "firework.db").save(pf);

		RecordActivity record = records(1);
		assertEquals("1/1", text(record, R.id.tv_text_page));
		choose(record, 0, "播放");
		Intent play = nextStarted(record);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("离线播放 Offline player", play.getStringExtra("titleName"));
		// The player gets the offline path inside its "data" extra, not as an extra of its own.
		assertTrue(play.getStringExtra("data").contains(file.getPath()));

		// Deleting the only row must take the label to "0/0" and must remove both the store row
		// and the file on disk.
		choose(record, 0, "删除");
		// The label is polled rather than asserted at once, because it is not assumed to change
		// within the click.
		waitUntil(() -> "0/0".equals(text(record, R.id.tv_text_page)));
		assertTrue(TvDb.create(record, "firework.db").findAll(PFile.class).isEmpty());
		assertFalse(file.exists());
	}

	@Test
	public void historyDeleteAndFavourites() throws Exception {
		// This offline row only proves that deleting a history record leaves the local store
		// alone, so the count is still 1 after the first delete.
		PFile offline = new PFile();
		offline.id = 1;
		TvDb.create(RuntimeEnvironment.getApplication(), "firework.db").save(offline);
		RecordActivity record = records(2);
		ListView groups = (ListView) record.findViewById(R.id.tlv_list);
		// The adapter is checked for null because the two groups of user 2's history arrive after
		// the screen opens.
		waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
		choose(record, 0, "删除");
		waitUntil(() -> groups.getAdapter().getCount() == 1);
		// The first tile's delete must remove JL01 from the server's history for user 2 while HY01
		// stays, which leaves one group.
		assertFalse(ask("jilu&types=2&uid=2").contains("JL01"));
		assertTrue(ask("jilu&types=2&uid=2").contains("HY01"));
		assertEquals(1, TvDb.create(record, "firework.db").findAll(PFile.class).size());
		choose(record, 0, "删除");
		TextView page = (TextView) record.findViewById(R.id.tv_text_page);
		waitUntil(() -> "0/0".equals(page.getText().toString()));
		// After the second delete, the list, the grid and the "0/0" label must all be empty
		// together.
		assertEquals(0, groups.getAdapter().getCount());
		assertEquals(0, grid(record, R.id.tgv_imagelist, 0).getAdapter().getItemCount());

		// Type 3 reuses the logged-in user. Its first tile plays DX01 under the collection title.
		record = records(3);
		choose(record, 0, "播放");
		Intent play = nextStarted(record);
		assertEquals("我的收藏 My collectionr", play.getStringExtra("titleName"));
		assertTrue(play.getStringExtra("data").contains("DX01"));
	}
}
