/*
 * Runs one check for two main page tiles that both open YanHuoActivity: large fireworks with lanmu
 * "4" and micro fireworks with lanmu "5". groupsAndGrid opens the screen and checks its title,
 * page label and two groups. It then picks the second group and plays that group's second tile,
 * checking the video text and the videoLanmu extra.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Job 12: large and micro fireworks: groups, a group's grid, open a video. */
public class YanHuoJobTest extends JobTestBase {

	private void groupsAndGrid(int tile, String title, String group, String video, String lanmu) {
		MainPageActivity main = start(MainPageActivity.class);
		main.findViewById(tile).performClick();
		YanHuoActivity fireworks = start(YanHuoActivity.class, nextStarted(main));
		RecyclerView grid = grid(fireworks, R.id.tgv_imagelist, 3);
		assertEquals(title, text(fireworks, R.id.tv_text_hangye_dongtai));
		assertEquals("1/1", text(fireworks, R.id.tv_text_page));
		ListView groups = (ListView) fireworks.findViewById(R.id.tlv_list);
		assertEquals(2, groups.getAdapter().getCount());
		// The label is read from the view the adapter builds for row 1, so the check sees the text
		// the list shows.
		assertEquals(group, ((TextView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.tv_title)).getText().toString());
		click(groups, 1);
		// The grid found before the group click is reused, now showing the chosen group, and index
		// 1 is its second tile.
		clickItem(grid, 1);
		Intent play = nextStarted(fireworks);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getStringExtra("data").contains(video));
		assertEquals(lanmu, play.getStringExtra("videoLanmu"));
	}

	@Test
	public void largeAndMicro() {
		logIn("2");
		groupsAndGrid(R.id.daxing_btn, "大型焰火 Large fireworks", "婚庆焰火", "草坪婚礼焰火 DX05", "4");
		groupsAndGrid(R.id.weixing_btn, "微焰火 Micro fireworks", "舞台焰火", "晚会舞台焰火 WX05", "5");
	}
}
