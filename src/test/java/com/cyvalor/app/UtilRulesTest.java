/*
 * Checks helper classes directly without opening screens: ChanPinAdapter rows, PageModel moves and
 * labels at both ends, and the WeiXinUtils signature and XML round trip. The class runs under
 * RobolectricTestRunner rather than JobTestBase, so there is no server or logged-in user, only the
 * application context and Android classes. The expected signature is rebuilt by hand from the
 * sorted parameters and the private key.
 */
package com.cyvalor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyvalor.adapter.ChanPinAdapter;
import com.cyvalor.util.PageModel;
import com.cyvalor.util.WeiXinUtils;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules the jobs rest on: list rows, paging edges, and the WeChat Pay signature and XML (android.util.Xml needs Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	/**
	 * Builds the page label as the screens show it, for example "2/3". An empty model gives "0/0".
	 */
	private static String label(PageModel pm) {
		return pm.getPage() + "/" + pm.getTotalPages();
	}

	@Test
	public void chanPinAdapterShowsObjectAndAddedRows() throws Exception {
		// A row may be a JSON object, shown by its fenlei field, or a string added later, shown as
		// it is. Both kinds land in tv_title.
		ChanPinAdapter adapter = new ChanPinAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<Object>(Arrays.asList(new JSONObject("{\"fenlei\":\"礼花弹\"}"))));
		adapter.addItem("组合烟花");
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		assertEquals("礼花弹", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_title)).getText());
		assertEquals("组合烟花", ((TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_title)).getText());
	}

	@Test
	public void pageModelEdges() {
		// An empty model with page size 0 must stay at "0/0" on every move and return empty lists.
		PageModel empty = new PageModel(Collections.emptyList(), 0);
		assertEquals(0, empty.getFistPage().size());
		assertEquals("0/0", label(empty));
		assertFalse(empty.isHasNextPage() || empty.isHasPreviousPage());
		assertEquals(0, empty.getNextPage().size());
		assertEquals("0/0", label(empty));

		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < 30; i++) {
			items.add(i);
		}
		// 30 items at 12 per page give 3 pages holding 12, 12 and 6 items.
		PageModel pm = new PageModel(items, 12);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), pm.getFistPage());
		assertEquals("1/3", label(pm));
		assertFalse(pm.isHasPreviousPage());
		// Moving back from page 1 stays on page 1 and returns its 12 items again.
		assertEquals(12, pm.getPreviousPage().size());
		assertEquals("1/3", label(pm));
		assertEquals(Integer.valueOf(12), pm.getNextPage().get(0));
		assertEquals("2/3", label(pm));
		assertEquals(Arrays.asList(24, 25, 26, 27, 28, 29), pm.getNextPage());
		assertEquals("3/3", label(pm));
		assertFalse(pm.isHasNextPage());
		// Moving past the last page returns that page again, with 6 items, and keeps the label at
		// "3/3".
		assertEquals(6, pm.getNextPage().size());
		assertEquals("3/3", label(pm));
		assertTrue(pm.isHasPreviousPage());
		// From "3/3", moving back returns page 2, whose first item is 12.
		assertEquals(Integer.valueOf(12), pm.getPreviousPage().get(0));
	}

	@Test
	public void weiXinSignatureAndXml() throws Exception {
		// API_KEY is private, so it is read by reflection to build the expected text.
		Field key = WeiXinUtils.class.getDeclaredField("API_KEY");
		key.setAccessible(true);
		// The expected text is the parameters in name order as name=value joined by &, then &key=
		// and the key. The list below is given out of order to prove the sorting.
		String plain = "appid=wx1&body=花炮TV充值&nonce_str=abc&total_fee=1000&key=" + key.get(null);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
		// The MD5 is written in upper-case hex and padded to 32 digits, because BigInteger drops
		// leading zeros.
		String expected = String.format("%032X", new BigInteger(1, md5));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("total_fee", "1000"));
		params.add(new BasicNameValuePair("nonce_str", "abc"));
		params.add(new BasicNameValuePair("appid", "wx1"));
		params.add(new BasicNameValuePair("body", "花炮TV充值"));
		WeiXinUtils weiXin = new WeiXinUtils();
		assertEquals(expected, weiXin.genPackageSign(params));

		Map<String, String> back = new HashMap<String, String>();
		for (NameValuePair pair : params) {
			back.put(pair.getName(), pair.getValue());
		}
		// toXml followed by decodeXml must give back every name and value. A map is compared, so
		// element order does not matter.
		assertEquals(back, weiXin.decodeXml(weiXin.toXml(params)));
	}
}
