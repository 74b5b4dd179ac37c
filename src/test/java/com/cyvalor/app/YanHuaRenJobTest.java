/*
 * Opens the fireworks-people screen from the main page tile and checks its four-tile grid, one
 * list entry and the first slideshow image. It then clicks the featured block and follows the
 * intent into FullPlayerActivity. The VideoView shadow must hold the same URI as the intent's path
 * and report the START state.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** Job 13: fireworks people: slideshow, list, the featured (tuijian) video full screen. */
public class YanHuaRenJobTest extends JobTestBase {

	@Test
	public void slideshowListAndFeaturedVideo() {
		logIn("2");
		MainPageActivity main = start(MainPageActivity.class);
		main.findViewById(R.id.yanhuaren_btn).performClick();
		YanHuaRenActivity people = start(YanHuaRenActivity.class, nextStarted(main));
		assertEquals(4, grid(people, R.id.tgv_list, 4).getAdapter().getItemCount());
		assertNotNull(waitForText(people, "花炮大师李师傅 YR01"));
		ImageView slide = (ImageView) ((ViewGroup) people.findViewById(R.id.slideshowView)).getChildAt(0);
		// The slide image arrives after the screen opens, so its drawable is polled.
		waitUntil(() -> slide.getDrawable() != null);

		people.findViewById(R.id.tvRelativeLayout001).performClick();
		Intent full = nextStarted(people);
		assertEquals(FullPlayerActivity.class.getName(), full.getComponent().getClassName());
		// Replacing the handler name keeps the server's host and port, so .../jidingheHandler.ashx
		// becomes .../video/v501.mp4.
		String path = server.api().replace("jidingheHandler.ashx", "video/v501.mp4");
		assertEquals(path, full.getStringExtra("path"));
		ShadowVideoView video = shadowOf((VideoView) start(FullPlayerActivity.class, full).findViewById(R.id.vv_full_player));
		assertEquals(path, video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
