// Stand-in for the app's backend jidingheHandler.ashx (Config.ServerApi, see ../shared/API.md).
// A small HTTP server on 127.0.0.1 that answers every method the app calls from the data in
// backend.json (loaded from the class path at start, held in memory and changed by the requests
// that change things), and serves plain placeholder files for the addresses in that data:
// /img/NAME.png a solid-colour PNG, /video/NAME.mp4 a tiny file. Test class path only.
package com.cyvalor.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

	/** Section names of videoLanmu 1-6, as jilu answers them and RecordActivity maps them back. */
	private static final String[] LANMU = { "", "企业产品", "企业动态", "行业动态", "大型焰火", "微型焰火", "烟花人" };
	/** A tiny video file: an MP4 "ftyp" box and nothing more. */
	private static final byte[] VIDEO = { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm' };

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer server;
	private final JsonObject db;
	/** Every video of the data by its id (ids are unique across sections), each marked with its lanmu and company. */
	private final Map<String, JsonObject> videos = new LinkedHashMap<String, JsonObject>();

	private BackendServer(int port) throws IOException {
		try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream("backend.json"), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (JsonElement c : db.getAsJsonArray("companies")) {
			String cid = str(c.getAsJsonObject(), "id");
			index(c.getAsJsonObject().getAsJsonArray("products"), 1, cid);
			for (JsonElement month : c.getAsJsonObject().getAsJsonArray("news")) {
				index(month.getAsJsonObject().getAsJsonArray("videolist"), 2, cid);
			}
		}
		for (JsonElement month : db.getAsJsonArray("hangyedongtai")) {
			index(month.getAsJsonObject().getAsJsonArray("videolist"), 3, "");
		}
		for (JsonElement group : db.getAsJsonObject("yanhuo").getAsJsonArray("large")) {
			index(group.getAsJsonObject().getAsJsonArray("data"), 4, "");
		}
		for (JsonElement group : db.getAsJsonObject("yanhuo").getAsJsonArray("micro")) {
			index(group.getAsJsonObject().getAsJsonArray("data"), 5, "");
		}
		index(db.getAsJsonArray("yanhuaren"), 6, "");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/jidingheHandler.ashx", this::answer);
		server.createContext("/img/", this::image);
		server.createContext("/video/", ex -> send(ex, "video/mp4", VIDEO));
		server.start();
	}

	/** Starts the server on 127.0.0.1 at port (0 = any free port) with a fresh copy of backend.json. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The address to give the app as system property server.api. */
	public String api() {
		return base() + "/jidingheHandler.ashx";
	}

	public void stop() {
		server.stop(0);
	}

	/** A test's own way to set a user's balance; no request can. */
	public synchronized void setBalance(String uid, double money) {
		user(uid).addProperty("money", money);
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void index(JsonArray list, int lanmu, String cid) {
		for (JsonElement e : list) {
			JsonObject v = e.getAsJsonObject();
			v.addProperty("lanmu", lanmu);
			v.addProperty("cid", cid);
			videos.put(str(v, "id"), v);
		}
	}

	private synchronized void answer(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String uid = p.get("uid");
		Object out;
		switch (String.valueOf(p.get("method"))) {
		case "chushihua":
			out = db.get("chushihua");
			break;
		case "register":
			out = register(p.get("uname"), p.get("upwd"));
			break;
		case "login":
			JsonObject u = find(db.getAsJsonArray("users"), "uname", p.get("uname"));
			JsonObject usid = new JsonObject();
			usid.addProperty("usid", u != null && str(u, "upwd").equals(p.get("upwd")) ? str(u, "uid") : "0");
			out = array(usid);
			break;
		case "mybox":
			out = mybox(uid);
			break;
		case "xuqiu":
			out = xuqiu(uid, p.get("content"));
			break;
		case "notice":
			out = user(uid) == null ? new JsonArray() : list(user(uid), "notice");
			break;
		case "setnotice":
			out = setnotice(uid, p.get("types"), p.get("noticeid"));
			break;
		case "hangyedongtai":
			out = months(db.getAsJsonArray("hangyedongtai"), uid);
			break;
		case "companyIndustrytrends":
			out = company(p.get("cid")) == null ? new JsonArray() : months(company(p.get("cid")).getAsJsonArray("news"), uid);
			break;
		case "tuijian":
			out = "1".equals(p.get("types")) ? companies("1", "") : tuijianProducts(uid);
			break;
		case "yanhuo":
			out = groups(db.getAsJsonObject("yanhuo").getAsJsonArray("1".equals(p.get("types")) ? "large" : "micro"), uid);
			break;
		case "yanhuaren":
			out = yanhuaren(uid);
			break;
		case "sheyingshi":
			out = sheyingshi("");
			break;
		case "search":
			out = search(p.get("types"), p.get("keyword"), p.get("comid"), uid);
			break;
		case "companychushihua":
			JsonObject c = company(p.get("cid"));
			out = c == null ? new JsonObject() : company(c, true);
			break;
		case "companyproduct":
			out = company(p.get("cid")) == null ? new JsonObject() : tree(company(p.get("cid")).getAsJsonObject("product"), uid);
			break;
		case "companyzhixiaodian":
			out = company(p.get("cid")) == null ? new JsonObject() : tree(company(p.get("cid")).getAsJsonObject("shops"), uid);
			break;
		case "jilu":
			out = jilu(p.get("types"), uid);
			break;
		case "setjilu":
			out = setjilu(p.get("types"), p.get("videoLanmu"), p.get("videoid"), uid);
			break;
		case "deljilu":
			out = deljilu(p.get("types"), p.get("videoid"), uid);
			break;
		case "selectkoufeijilu":
			out = paid(uid, p.get("videoid")) ? "1" : "0";
			break;
		case "kouchuyue":
			out = kouchuyue(uid, p.get("videoid"));
			break;
		case "viplist":
			out = db.get("viplist");
			break;
		case "vip":
			out = vip(uid, p.get("vipid"));
			break;
		case "chongzhi":
			out = chongzhi(p);
			break;
		case "companyregister":
			out = companyregister(p);
			break;
		default:
			byte[] text = ("unknown method " + p.get("method")).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, text.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(text);
			}
			return;
		}
		String text = out instanceof JsonElement ? gson.toJson((JsonElement) out) : (String) out;
		// The data holds addresses relative to this server ("/img/..", "/video/.."): answer them whole.
		text = text.replace("\"/img/", "\"" + base() + "/img/").replace("\"/video/", "\"" + base() + "/video/");
		send(ex, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private String register(String name, String pwd) {
		JsonArray users = db.getAsJsonArray("users");
		if (find(users, "uname", name) != null) {
			return "0";
		}
		int last = 1;
		for (JsonElement e : users) {
			last = Math.max(last, Integer.parseInt(str(e.getAsJsonObject(), "uid")));
		}
		String uid = String.valueOf(last + 1);
		JsonObject u = new JsonObject();
		u.addProperty("uid", uid);
		u.addProperty("uname", name);
		u.addProperty("upwd", pwd);
		u.addProperty("money", 0);
		u.addProperty("userImage", "/img/u" + uid + ".png");
		u.addProperty("userVipName", "普通会员");
		u.addProperty("userEndTime", "");
		users.add(u);
		return "1";
	}

	private JsonArray mybox(String uid) {
		JsonObject u = user(uid);
		if (u == null) {
			return new JsonArray();
		}
		JsonObject o = new JsonObject();
		o.addProperty("userImage", str(u, "userImage"));
		o.addProperty("userName", str(u, "uname"));
		o.addProperty("userVipName", str(u, "userVipName"));
		o.addProperty("userEndTime", str(u, "userEndTime"));
		o.addProperty("userYue", new BigDecimal(str(u, "money")).stripTrailingZeros().toPlainString());
		o.add("tuijiancompanylist", companies("1", ""));
		o.add("tuijianproductList", tuijianProducts(uid));
		return array(o);
	}

	private String xuqiu(String uid, String content) {
		if (content == null || content.trim().isEmpty()) {
			return "0";
		}
		JsonObject need = new JsonObject();
		need.addProperty("uid", uid);
		need.addProperty("content", content);
		list(db, "xuqiu").add(need);
		return "1";
	}

	private String setnotice(String uid, String types, String noticeid) {
		JsonObject u = user(uid);
		if (u == null) {
			return "0";
		}
		if ("2".equals(types)) {
			u.add("notice", new JsonArray());
		} else {
			JsonObject n = find(list(u, "notice"), "id", noticeid);
			if (n == null) {
				return "0";
			}
			n.addProperty("state", "1");
		}
		return "1";
	}

	/** [{month, videolist: [PFile]}] of the given months. */
	private JsonArray months(JsonArray months, String uid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : months) {
			JsonObject m = new JsonObject();
			m.addProperty("month", str(e.getAsJsonObject(), "month"));
			m.add("videolist", pfiles(e.getAsJsonObject().getAsJsonArray("videolist"), uid));
			out.add(m);
		}
		return out;
	}

	/** [{tpname, data: [PFile]}] of the given groups. */
	private JsonArray groups(JsonArray groups, String uid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : groups) {
			JsonObject g = new JsonObject();
			g.addProperty("tpname", str(e.getAsJsonObject(), "tpname"));
			g.add("data", pfiles(e.getAsJsonObject().getAsJsonArray("data"), uid));
			out.add(g);
		}
		return out;
	}

	private JsonArray yanhuaren(String uid) {
		JsonObject o = new JsonObject();
		JsonArray tuijian = new JsonArray();
		for (JsonElement e : db.getAsJsonArray("yanhuaren")) {
			if ("1".equals(str(e.getAsJsonObject(), "tuijian"))) {
				tuijian.add(pfile(e.getAsJsonObject(), uid));
			}
		}
		o.add("tuijian", tuijian);
		o.add("data", pfiles(db.getAsJsonArray("yanhuaren"), uid));
		return array(o);
	}

	/** The photographers with their albums whose name holds key; each album gets its photoNum. */
	private JsonArray sheyingshi(String key) {
		JsonArray out = new JsonArray();
		for (JsonElement e : db.getAsJsonArray("sheyingshi")) {
			JsonObject man = e.getAsJsonObject().deepCopy();
			JsonArray albums = new JsonArray();
			for (JsonElement a : man.getAsJsonArray("album")) {
				JsonObject album = a.getAsJsonObject();
				album.addProperty("photoNum", String.valueOf(album.getAsJsonArray("photo").size()));
				if (matches(album, "albumName", key)) {
					albums.add(album);
				}
			}
			man.add("album", albums);
			out.add(man);
		}
		return out;
	}

	/**
	 * keyword in the name of the items of one type: 1 products, 2 news of company comid, 3 industry
	 * news, 4 large and 5 micro fireworks, 6 fireworks people, 7 albums, 8 products of company comid,
	 * 9 direct shops of company comid, 10 companies.
	 */
	private JsonArray search(String types, String keyword, String comid, String uid) {
		String key = keyword == null ? "" : keyword;
		JsonArray out = new JsonArray();
		if ("7".equals(types)) {
			for (JsonElement man : sheyingshi(key)) {
				out.addAll(man.getAsJsonObject().getAsJsonArray("album"));
			}
		} else if ("9".equals(types)) {
			if (company(comid) != null) {
				shops(tree(company(comid).getAsJsonObject("shops"), uid), key, out);
			}
		} else if ("10".equals(types)) {
			out = companies("", key);
		} else {
			int lanmu = "8".equals(types) ? 1 : Integer.parseInt(types);
			for (JsonObject v : videos.values()) {
				if (v.get("lanmu").getAsInt() == lanmu && matches(v, "videoName", key)
						&& (!"2".equals(types) && !"8".equals(types) || str(v, "cid").equals(comid))) {
					out.add(pfile(v, uid));
				}
			}
		}
		return out;
	}

	/** The shops (tree nodes with an id) of an answered shop tree whose name holds key, as {id, cName, cImage, data}. */
	private void shops(JsonObject node, String key, JsonArray out) {
		if (node.has("id") && matches(node, "tpname", key)) {
			JsonObject shop = new JsonObject();
			shop.addProperty("id", str(node, "id"));
			shop.addProperty("cName", str(node, "tpname"));
			shop.addProperty("cImage", str(node, "cImage"));
			JsonArray data = new JsonArray();
			for (JsonElement d : node.getAsJsonArray("data")) {
				data.add(pfile(videos.get(str(d.getAsJsonObject(), "id")), null));
			}
			shop.add("data", data);
			out.add(shop);
		}
		for (JsonElement child : node.getAsJsonArray("node")) {
			shops(child.getAsJsonObject(), key, out);
		}
	}

	/** A category tree {tpname, data: [Data], node: [tree]} with the product ids of the data made whole. */
	private JsonObject tree(JsonObject node, String uid) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, JsonElement> e : node.entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		JsonArray data = new JsonArray();
		for (JsonElement id : node.getAsJsonArray("data")) {
			JsonObject d = pfile(videos.get(id.getAsString()), uid);
			d.addProperty("id", id.getAsString());
			data.add(d);
		}
		o.add("data", data);
		JsonArray children = new JsonArray();
		if (node.has("node")) {
			for (JsonElement child : node.getAsJsonArray("node")) {
				children.add(tree(child.getAsJsonObject(), uid));
			}
		}
		o.add("node", children);
		return o;
	}

	/** The user's history (types 2) or favourites (types 3), newest first, grouped by section. */
	private JsonArray jilu(String types, String uid) {
		JsonArray out = new JsonArray();
		JsonObject u = user(uid);
		if (u == null) {
			return out;
		}
		JsonArray records = list(u, "jilu");
		for (int lanmu = 1; lanmu <= 6; lanmu++) {
			JsonArray data = new JsonArray();
			for (int i = records.size() - 1; i >= 0; i--) {
				JsonObject r = records.get(i).getAsJsonObject();
				if (str(r, "types").equals(types) && r.get("lanmu").getAsInt() == lanmu) {
					data.add(pfile(videos.get(str(r, "id")), uid));
				}
			}
			if (data.size() > 0) {
				JsonObject group = new JsonObject();
				group.addProperty("tpname", LANMU[lanmu]);
				group.add("data", data);
				out.add(group);
			}
		}
		return out;
	}

	/** Records the video under the section the app names (1-6), or under its own section when it names none of them. */
	private String setjilu(String types, String videoLanmu, String videoid, String uid) {
		JsonObject u = user(uid);
		JsonObject v = videos.get(videoid);
		if (u == null || v == null) {
			return "0";
		}
		deljilu(types, videoid, uid);
		JsonObject r = new JsonObject();
		r.addProperty("types", types);
		r.addProperty("lanmu", videoLanmu != null && videoLanmu.matches("[1-6]") ? Integer.parseInt(videoLanmu) : v.get("lanmu").getAsInt());
		r.addProperty("id", videoid);
		list(u, "jilu").add(r);
		return "1";
	}

	/** Video ids are unique across sections, so types and videoid find the record. */
	private String deljilu(String types, String videoid, String uid) {
		JsonObject u = user(uid);
		if (u == null) {
			return "0";
		}
		for (Iterator<JsonElement> it = list(u, "jilu").iterator(); it.hasNext();) {
			JsonObject r = it.next().getAsJsonObject();
			if (str(r, "types").equals(types) && str(r, "id").equals(videoid)) {
				it.remove();
			}
		}
		return "1";
	}

	private boolean paid(String uid, String videoid) {
		return user(uid) != null && find(list(user(uid), "paid"), "videoid", videoid) != null;
	}

	/** Takes the video's price (from the data, not from the request) when the balance covers it, and records the payment. */
	private String kouchuyue(String uid, String videoid) {
		JsonObject u = user(uid);
		JsonObject v = videos.get(videoid);
		if (u == null || v == null || !pay(u, str(v, "money"))) {
			return "0";
		}
		JsonObject r = new JsonObject();
		r.addProperty("videoid", videoid);
		r.addProperty("money", str(v, "money"));
		list(u, "paid").add(r);
		return "1";
	}

	private String vip(String uid, String vipid) {
		JsonObject u = user(uid);
		JsonObject level = find(db.getAsJsonArray("viplist"), "id", vipid);
		if (u == null || level == null || !pay(u, str(level, "money"))) {
			return "0";
		}
		u.addProperty("userVipName", str(level, "vipName"));
		u.addProperty("userEndTime", LocalDate.now().plusDays(Long.parseLong(str(level, "days"))).toString());
		return "1";
	}

	private static boolean pay(JsonObject u, String price) {
		double money = u.get("money").getAsDouble();
		if (money < Double.parseDouble(price)) {
			return false;
		}
		u.addProperty("money", money - Double.parseDouble(price));
		return true;
	}

	/** No activation code is valid and no WeChat payment can be confirmed here; a voucher is kept for review. */
	private String chongzhi(Map<String, String> p) {
		switch (String.valueOf(p.get("types"))) {
		case "2":
			return "4";
		case "3":
			JsonObject voucher = new JsonObject();
			for (String key : new String[] { "uid", "number", "money", "beizhu", "file" }) {
				voucher.addProperty(key, p.get(key));
			}
			list(db, "vouchers").add(voucher);
			return "2";
		default:
			return "0";
		}
	}

	/** An application is kept for review unless a company or an earlier application has that name. */
	private String companyregister(Map<String, String> p) {
		String name = p.get("uname");
		if (find(db.getAsJsonArray("companies"), "cName", name) != null || find(list(db, "applies"), "uname", name) != null) {
			return "0";
		}
		JsonObject apply = new JsonObject();
		for (String key : new String[] { "uname", "upwd", "province", "city", "geshi" }) {
			apply.addProperty(key, p.get(key));
		}
		list(db, "applies").add(apply);
		return "1";
	}

	/** Companies {id, cName, cImage} that are recommended (tuijian "1") or all (""), whose name holds key. */
	private JsonArray companies(String tuijian, String key) {
		JsonArray out = new JsonArray();
		for (JsonElement e : db.getAsJsonArray("companies")) {
			JsonObject c = e.getAsJsonObject();
			if ((tuijian.isEmpty() || tuijian.equals(str(c, "tuijian"))) && matches(c, "cName", key)) {
				out.add(company(c, false));
			}
		}
		return out;
	}

	private static JsonObject company(JsonObject c, boolean info) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(c, "id"));
		o.addProperty("cName", str(c, "cName"));
		o.addProperty("cImage", str(c, "cImage"));
		if (info) {
			o.addProperty("cInfo", str(c, "cInfo"));
		}
		return o;
	}

	private JsonArray tuijianProducts(String uid) {
		JsonArray out = new JsonArray();
		for (JsonObject v : videos.values()) {
			if (v.get("lanmu").getAsInt() == 1 && "1".equals(str(v, "tuijian"))) {
				out.add(pfile(v, uid));
			}
		}
		return out;
	}

	private JsonArray pfiles(JsonArray list, String uid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			out.add(pfile(e.getAsJsonObject(), uid));
		}
		return out;
	}

	/** The JSON form of com.cyvalor.model.PFile; shoucang tells whether the user has it among the favourites. */
	private JsonObject pfile(JsonObject v, String uid) {
		JsonObject o = new JsonObject();
		o.addProperty("id", v.get("id").getAsInt());
		o.addProperty("videoName", str(v, "videoName"));
		o.addProperty("videoInfo", str(v, "videoInfo"));
		o.addProperty("videoImage", str(v, "videoImage"));
		o.addProperty("videoMaxImage", str(v, "videoImage"));
		o.addProperty("videoFile", str(v, "videoFile"));
		o.addProperty("money", str(v, "money"));
		o.addProperty("vip", "0");
		o.addProperty("tuijian", v.has("tuijian") ? str(v, "tuijian") : "0");
		o.addProperty("lixian", "1");
		boolean favourite = false;
		if (user(uid) != null) {
			for (JsonElement r : list(user(uid), "jilu")) {
				favourite |= str(r.getAsJsonObject(), "types").equals("3") && str(r.getAsJsonObject(), "id").equals(str(v, "id"));
			}
		}
		o.addProperty("shoucang", favourite ? "1" : "0");
		return o;
	}

	private JsonObject user(String uid) {
		return find(db.getAsJsonArray("users"), "uid", uid);
	}

	private JsonObject company(String cid) {
		return find(db.getAsJsonArray("companies"), "id", cid);
	}

	private static boolean matches(JsonObject o, String field, String key) {
		return str(o, field).toUpperCase().contains(key.toUpperCase());
	}

	private static JsonObject find(JsonArray list, String field, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The array o holds under key, made empty when it holds none yet. */
	private static JsonArray list(JsonObject o, String key) {
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonArray array(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	/** The parameters of the query string and of the body (form or multipart; a file part gives its file name). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			// ISO-8859-1 keeps one char per byte, so the parts can be cut as text.
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int head = part.indexOf("\r\n\r\n");
				String name = head < 0 ? null : attribute(part.substring(0, head), "name");
				if (name != null) {
					String file = attribute(part.substring(0, head), "filename");
					String value = file != null ? file : part.substring(head + 4).replaceAll("\r\n$", "");
					p.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** A small solid PNG whose colour comes from its name. */
	private void image(HttpExchange ex) throws IOException {
		int[] pixels = new int[64 * 48];
		Arrays.fill(pixels, ex.getRequestURI().getPath().hashCode() & 0xFFFFFF);
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, 64, 48, pixels, 0, 64);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		send(ex, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
