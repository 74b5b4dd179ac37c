/*
 * Builds and reads WeChat Pay messages: random nonce and trade-number strings, a request
 * signature, and flat XML. genPackageSign signs a name-sorted copy of the parameters, toXml writes
 * them as one element each in the given order under a root xml element, and decodeXml reads each
 * child element's text back into a map keyed by tag name.
 */
package com.cyvalor.util;

import android.util.Xml;

import java.io.StringReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付工具: random strings, the MD5 signature, and the XML that the pay API sends and answers.
 */
public class WeiXinUtils {

	/** 商户平台设置的API密钥 */
	private static final String API_KEY = "YOUR_WX_API_KEY";

	public String genNonceStr() {
		// The lower-case MD5 hex of a random number below 10000, so it is 32 characters long.
		return md5(String.valueOf(new Random().nextInt(10000))).toLowerCase();
	}

	public String genOutTradNo() {
		// Hashes the millisecond time followed by a random number below 10000 into a 32-character
		// lower-case hex string.
		return md5(String.valueOf(System.currentTimeMillis()) + new Random().nextInt(10000)).toLowerCase();
	}

	/** sign = MD5("k1=v1&k2=v2&...&key=API_KEY")，参数按名称排序，结果大写 */
	public String genPackageSign(List<NameValuePair> params) {
		// Sorts a copy, so the caller's list keeps its order for toXml.
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				// String.compareTo orders by UTF-16 code units, so for ASCII names appid comes
				// before body, and body before mch_id.
				return a.getName().compareTo(b.getName());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NameValuePair param : sorted) {
			sb.append(param.getName()).append('=').append(param.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		return md5(sb.toString());
	}

	public String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (NameValuePair param : params) {
			sb.append('<').append(param.getName()).append('>').append(param.getValue())
					.append("</").append(param.getName()).append('>');
		}
		return sb.append("</xml>").toString();
	}

	public Map<String, String> decodeXml(String content) {
		Map<String, String> xml = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// The root element is skipped; nextText leaves the parser on the element's end
				// tag, and the next call below moves past it.
				if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
					xml.put(parser.getName(), parser.nextText());
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xml;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255 so %02X writes two upper-case hex
				// digits; -1 becomes FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
