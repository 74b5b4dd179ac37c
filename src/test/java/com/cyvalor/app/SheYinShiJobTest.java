/*
 * Opens the photography screen from the main page tile and checks the photographers list and the
 * album grid. It then opens one album in PhotoDetailActivity and its full-size image dialog. The
 * album's extras are checked on the intent before the activity is built here with an
 * ActivityController, which lets the test destroy it at the end. The RealSleep shadow is installed
 * for the whole class through @Config.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/** Job 14: photography: photographers, album grid, an album's photo strip and full image. */
@Config(shadows = SheYinShiJobTest.RealSleep.class)
public class SheYinShiJobTest extends JobTestBase {

	/** Robolectric's SystemClock.sleep returns at once; PhotoDetailActivity's slideshow thread would flood the main looper. */
	@Implements(SystemClock.class)
	public static class RealSleep extends ShadowPausedSystemClock {
		/**
		 * Replaces the shadow's instant return with Thread.sleep, so a thread that sleeps between
		 * slides really waits.
		 */
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				// Catching the exception clears the interrupt flag, so it is set again to let the
				// thread still see the interrupt.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Test
	public void photographersAlbumsAndPhotos() throws Exception {
		MainPageActivity main = start(MainPageActivity.class);
		main.findViewById(R.id.sheying_btn).performClick();
		SheYinShiActivity photography = start(SheYinShiActivity.class, nextStarted(main));
		// All photographers' albums fill three tiles, and clicking the second photographer narrows
		// them to two.
		RecyclerView grid = grid(photography, R.id.tgv_imagelist, 3);
		assertEquals("1/1", text(photography, R.id.tv_text_page));
		ListView men = (ListView) photography.findViewById(R.id.tlv_list);
		assertEquals(2, men.getAdapter().getCount());
		click(men, 1);
		assertEquals("李摄影 LI 精彩拍摄 Wonderful shot", text(photography, R.id.tv_text_hangye_dongtai));
		assertEquals(2, grid.getAdapter().getItemCount());
		clickItem(grid, 0);
		Intent album = nextStarted(photography);
		assertEquals(PhotoDetailActivity.class.getName(), album.getComponent().getClassName());
		assertEquals("婚礼焰火 HL", album.getStringExtra("title"));
		// The photographer and place lines are empty in this data, so only the count carries a
		// value, 2, which matches the two photos in data.
		assertEquals("摄影师:\n拍摄地点:\n照片数量:2\n", album.getStringExtra("subtitle"));
		// The image address is the API address with its handler name replaced, so it follows the
		// test server's host and port.
		assertEquals(server.api().replace("jidingheHandler.ashx", "img/p8.png"), album.getStringExtra("albumImage"));
		assertEquals(2, new JSONArray(album.getStringExtra("data")).length());

		ActivityController<PhotoDetailActivity> detail = Robolectric.buildActivity(PhotoDetailActivity.class, album).setup();
		PhotoDetailActivity photos = detail.get();
		assertEquals("婚礼焰火 HL", text(photos, R.id.tv_title));
		assertEquals(2, grid(photos, R.id.tgv_list, 2).getAdapter().getItemCount());
		photos.findViewById(R.id.photo_image).performClick();
		assertNotNull(dialog());
		ImageView full = (ImageView) dialog().findViewById(R.id.full_image_view);
		// The full image arrives after the dialog opens, so its drawable is polled.
		waitUntil(() -> full.getDrawable() != null);
		// The activity was built here and not through start(), so it is destroyed here.
		detail.destroy();
	}
}
