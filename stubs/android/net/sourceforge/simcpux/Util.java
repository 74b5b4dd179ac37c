/*
 * Stub: stands in for the WeChat Pay demo's Util (net.sourceforge.simcpux), whose httpPost posts
 * XML orders to WeChat Pay. WeChat Pay is a billing service and is not rebuilt: this answers with
 * no network. A "unifiedorder" gets SUCCESS codes and a code_url naming the posted out_trade_no
 * (so a QR code can be shown); every other call (the "orderquery") gets SUCCESS codes and
 * trade_state NOTPAY. An order is never reported paid.
 */
package net.sourceforge.simcpux;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	private static final Pattern OUT_TRADE_NO = Pattern
			.compile("<out_trade_no>(.*?)</out_trade_no>");

	public static byte[] httpPost(String url, String entity) {
		Matcher m = OUT_TRADE_NO.matcher(entity);
		String outTradeNo = m.find() ? m.group(1) : "";
		String xml;
		if (url.contains("unifiedorder")) {
			xml = "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code>"
					+ "<code_url>weixin://wxpay/bizpayurl?pr=" + outTradeNo + "</code_url></xml>";
		} else {
			xml = "<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code>"
					+ "<trade_state>NOTPAY</trade_state></xml>";
		}
		return xml.getBytes(StandardCharsets.UTF_8);
	}
}
