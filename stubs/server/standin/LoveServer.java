/*
 * 服务端替身 (the server stand-in): the app's backend server can't be had, so this small HTTP server
 * stands in for it on this machine, at the app's host setting http://127.0.0.1:8077/. It answers
 * every Contants endpoint as the app's parsers read it (57 JSON ones, the ebao page) and serves the
 * uploaded photos and the about/help pages. All state is in memory and comes from what users did
 * through it: nobody is built in. SMS codes are printed instead of sent. Card and web payment are
 * billing services it can't reach, so orders stay unpaid; only a test's markPaid pays one.
 * Settings: stubs/server/settings.properties; places: src/main/assets/area.xml (both relative to the
 * working dir, the project root). Run: java -cp <classes>:<android-all jar> standin.LoveServer
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoveServer implements HttpHandler {

	static final String HOST = "http://127.0.0.1:8077/";
	static final int PAGE = 21;
	static final long DAY = 86400000L;
	// 基本资料 (BasicInfoActivity requires all of them), 更多资料, and what basic_info may change
	static final String[] BASE = words("nickname provinceid cityid birthday height degree work money house body sex marry");
	static final String[] MORE = words("weight animal blood constellation nation baby stay love intro interest disposition isomerism");
	static final String[] EDIT = words("provinceid cityid birthday nickname marry height weight money house degree animal blood constellation nation baby stay love sex work intro interest disposition body isomerism lovenum contact");
	static final Set<String> CODES = new HashSet<>(Arrays.asList(words("marry height weight money house degree animal blood constellation nation baby stay love sex work")));
	static final String[] DETAIL = words("age animal baby blood body car chooseAge chooseDegree chooseHeight chooseHouse chooseMarry chooseMoney constellation degree disposition faceurl height house interest intro isomerism love marry nation nickname sex stay weight work money birthday lovenum");
	static final String[] MAININFO = words("aboutUrl chargeFlower chargeMonth chargeVip detailSlogan feedbackUrl helpUrl indexImg indexSlogan introduceDefault regWay serviceTel notifyTime qFirstTime qIntervalTime qSwitch qTotal");
	// A copy of this class loaded by another class loader (each Robolectric sandbox has its own)
	// reaches the listening copy's test hooks through this system property.
	static final String HOOK = "standin.LoveServer.hook";
	private static LoveServer running;

	final Properties set = new Properties();
	final Map<String, String> pname = new LinkedHashMap<>(), cname = new HashMap<>(), cprov = new HashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<Msg> msgs = new ArrayList<>();
	// relations as "from>to": 心动, 打招呼, 不喜欢, 畅聊 bought with coins; visits as {visitor, visited}
	final Set<String> likes = new LinkedHashSet<>(), greets = new HashSet<>(), unlikes = new HashSet<>(), unlocks = new HashSet<>();
	final List<String[]> visits = new ArrayList<>();
	final Map<String, String[]> codes = new HashMap<>(); // phone#type -> {code, expiry}
	final Map<String, Order> orders = new LinkedHashMap<>();
	final List<String> reports = new ArrayList<>(), suggestions = new ArrayList<>();
	final Random rnd = new Random();
	long lastMs;
	HttpServer http;
	Map<String, String> in; // the parameters of the request being answered

	static class User {
		final Map<String, String> f = new HashMap<>();
		final List<String> album = new ArrayList<>();
		int coins;
		long vip, month;
		boolean rewarded;

		String g(String k) {
			return f.getOrDefault(k, "");
		}
	}

	static class Msg {
		String from, to, text, time;
		boolean read, told;
	}

	static class Order {
		String id, uuid, type, money;
		int amount; // coins, or months of VIP / monthly plan
		boolean paid;
	}

	/** A refusal: rstcode and rsttext. */
	static class No extends Exception {
		final String code;

		No(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	/** Starts the stand-in once; if another copy already holds the port, that copy answers. */
	public static synchronized LoveServer start() {
		if (running != null)
			return running;
		LoveServer s = new LoveServer();
		try {
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8077), 0);
			s.http.createContext("/", s);
			s.http.start();
			Function<String, String> hook = s::test;
			System.getProperties().put(HOOK, hook);
			System.out.println("LoveServer: listening on " + HOST);
		} catch (BindException e) {
			System.out.println("LoveServer: port 8077 is taken, another copy answers");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return running = s;
	}

	public static void main(String[] args) {
		start();
	}

	/** For tests only: pays an unpaid order and grants it. False if there is no such unpaid order. */
	public static boolean markPaid(String orderId) {
		return "1".equals(hook().apply("paid:" + orderId));
	}

	/** For tests only: the SMS stand-in's inbox, the code last sent to phone for type ("" if none). */
	public static String smsCode(String phone, String type) {
		return hook().apply("sms:" + phone + "#" + type);
	}

	/** For tests only: changes a setting (e.g. closes a VIP plan) and returns its old value. */
	public static String setting(String key, String value) {
		return hook().apply("set:" + key + "=" + value);
	}

	/** For tests only: the feedback received, one "uuid contact content" a line. */
	public static String suggestions() {
		return hook().apply("suggestions");
	}

	@SuppressWarnings("unchecked")
	static Function<String, String> hook() {
		start();
		Function<String, String> h = (Function<String, String>) System.getProperties().get(HOOK);
		if (h == null)
			throw new IllegalStateException("the stand-in answering on 8077 runs in another process");
		return h;
	}

	synchronized String test(String what) {
		if (what.startsWith("sms:")) {
			String[] c = codes.get(what.substring(4));
			return c == null ? "" : c[0];
		}
		if (what.equals("suggestions"))
			return String.join("\n", suggestions);
		if (what.startsWith("set:")) {
			String[] kv = what.substring(4).split("=", 2);
			return (String) set.setProperty(kv[0], kv[1]);
		}
		Order o = orders.get(what.substring(5));
		if (o == null || o.paid)
			return "0";
		o.paid = true;
		User u = users.get(o.uuid);
		long now = System.currentTimeMillis();
		if (o.type.equals("1"))
			u.coins += o.amount;
		else if (o.type.equals("3"))
			u.vip = Math.max(now, u.vip) + o.amount * 30 * DAY;
		else
			u.month = Math.max(now, u.month) + o.amount * 30 * DAY;
		return "1";
	}

	LoveServer() {
		try {
			set.load(Files.newBufferedReader(Paths.get("stubs/server/settings.properties"), StandardCharsets.UTF_8));
			String area = new String(Files.readAllBytes(Paths.get("src/main/assets/area.xml")), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<(p|c) id=\"(\\d+)\"><(?:pn|cn)>([^<]*)<").matcher(area);
			String p = "";
			while (m.find()) {
				if (m.group(1).equals("p")) {
					pname.put(p = m.group(2), m.group(3));
				} else {
					cname.put(m.group(2), m.group(3));
					cprov.put(m.group(2), p);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("LoveServer: run it from the project root", e);
		}
	}

	public synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=utf-8";
		byte[] out;
		int status = 200;
		try {
			in = new HashMap<>();
			form(x.getRequestURI().getRawQuery());
			String ct = x.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.contains("x-www-form-urlencoded"))
				form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (files.containsKey(path)) {
				out = files.get(path);
				type = path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (path.equals("ebao") || path.equals("about") || path.equals("help")) {
				out = page(path).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				JSONObject r;
				try {
					r = api(path);
				} catch (No n) {
					r = new JSONObject().put("msg", msg(n.code, n.getMessage()));
				}
				if (r == null) {
					status = 404;
					r = new JSONObject().put("msg", msg("0", "无此接口"));
				}
				out = r.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	void form(String s) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				in.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	String a(String k) {
		return in.getOrDefault(k, "").trim();
	}

	String set(String k) {
		return set.getProperty(k, "");
	}

	JSONObject api(String path) throws Exception {
		User me = users.get(a("uuid"));
		long now = System.currentTimeMillis();
		switch (path) {
		case "maininfo": {
			JSONObject r = ok();
			for (String k : MAININFO)
				r.put(k, set(k));
			return r;
		}
		case "update_info": {
			boolean offer = older(a("v"), set("version"));
			JSONObject r = offer ? ok() : new JSONObject().put("msg", msg("0", "已是最新版本"));
			for (String k : words("content downloadurl title updatetype"))
				r.put(k, offer ? set(k) : "");
			return r.put("showversion", offer ? set("version") : "").put("tarversion", offer ? set("version") : "");
		}
		case "location":
			reports.add(a("uuid") + " " + a("localdata"));
			return ok();

		// 注册、登录、密码、短信
		case "registEasyInfo": {
			User u = newUser(gender());
			u.f.put("age", "" + num(a("birthday"), 18, 60, "年龄有误"));
			String acc;
			do
				acc = String.valueOf(10000000 + rnd.nextInt(90000000));
			while (byAccount(acc) != null);
			u.f.put("account", acc);
			u.f.put("pwd", String.format("%06d", rnd.nextInt(1000000)));
			return ok().put("id", u.g("id")).put("account", acc).put("pwd", u.g("pwd"));
		}
		case "registInfo": {
			String acc = a("account");
			if (!acc.matches("1[358]\\d{9}") && !isEmail(acc))
				throw no("账号须是手机号码或邮箱");
			if (byAccount(acc) != null)
				throw no("该账号已被注册");
			String pwd = pwd(a("pwd")), birthday = date(a("birthday"));
			User u = newUser(gender());
			u.f.put("account", acc);
			u.f.put("pwd", pwd);
			u.f.put("birthday", birthday);
			u.f.put("age", age(birthday));
			return ok().put("id", u.g("id"));
		}
		case "login": {
			User u = byAccount(a("account"));
			if (u == null || !u.g("pwd").equals(a("pwd")))
				throw no("账号或密码错误");
			return ok().put("id", u.g("id")).put("faceurl", u.g("faceurl")).put("age", u.g("age")).put("sexual", u.g("gender"));
		}
		case "sms": {
			String phone = a("phone"), t = a("type");
			if (!phone.matches("1\\d{10}"))
				throw no("手机号码格式有误");
			User o = byAccount(phone);
			if (t.equals("1")) {
				if (o == null)
					throw no("该手机号码未注册");
			} else if (t.equals("2") && need(me) != null) {
				if (o != null && o != me)
					throw no("该手机号码已被其他账号使用");
			} else
				throw no("验证码类型有误");
			String code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(phone + "#" + t, new String[] { code, "" + (now + 10 * 60000) });
			System.out.println("LoveServer: SMS to " + phone + ": 您的验证码是" + code);
			return ok();
		}
		case "checkCode":
			code(a("phone"), a("type"), a("authcode"));
			return ok();
		case "resetpwd": {
			code(a("phone"), "1", a("authcode"));
			User u = byAccount(a("phone"));
			if (u == null)
				throw no("该手机号码未注册");
			u.f.put("pwd", pwd(a("newpwd")));
			codes.remove(a("phone") + "#1");
			return ok();
		}
		case "change_pwd":
			if (!need(me).g("pwd").equals(a("oldpwd")))
				throw no("当前密码有误");
			me.f.put("pwd", pwd(a("newpwd")));
			return ok();

		// 首页、详情、搜索、广场
		case "list":
		case "index": {
			String p = a("provinceid"), c = a("cityid");
			List<User> l = people(me, u -> (p.isEmpty() || u.g("provinceid").equals(p)) && (c.isEmpty() || u.g("cityid").equals(c)));
			JSONObject r = ok().put("users", page(l, me, false));
			return path.equals("list") ? r : r.put("page", new JSONObject().put("m", "" + Math.max(1, (l.size() + PAGE - 1) / PAGE)));
		}
		case "love": {
			List<User> l = people(me, u -> in(u, "provinceid", a("provinceid"), a("provinceid")) && in(u, "cityid", a("cityid"), a("cityid"))
					&& in(u, "age", a("age_start"), a("age_end")) && in(u, "height", a("height_start"), a("height_end"))
					&& in(u, "money", a("money_start"), "") && in(u, "marry", a("marry"), a("marry"))
					&& in(u, "house", a("house"), a("house")) && in(u, "degree", a("degree"), a("degree")));
			return ok().put("users", page(l, me, true));
		}
		case "random": {
			List<User> l = people(me, u -> true);
			if (l.isEmpty())
				throw no("暂时没有更多会员");
			JSONObject r = card(l.get(rnd.nextInt(l.size())), me, true), o = ok();
			for (Iterator<String> i = r.keys(); i.hasNext();) {
				String k = i.next();
				o.put(k, r.get(k));
			}
			return o;
		}
		case "detail": {
			User u = t();
			if (me != null && me != u)
				visits.add(new String[] { me.g("id"), u.g("id") });
			JSONObject r = ok().put("photos", new JSONArray(u.album));
			for (String k : DETAIL)
				r.put(k, u.g(k));
			return r.put("province", pn(u)).put("city", cn(u)).put("chooseProvince", pname.getOrDefault(u.g("c_provinceid"), ""))
					.put("chooseCity", cname.getOrDefault(u.g("c_cityid"), "")).put("fromProvince", "").put("fromCity", "")
					.put("vip", u.vip > now ? "1" : "0").put("islike", rel(likes, me, u)).put("issayhi", rel(greets, me, u))
					.put("full", "" + full(u)).put("contaca", u.g("contact"));
		}
		case "picdetail":
		case "my_pics": {
			JSONArray a = new JSONArray();
			for (String url : t().album)
				a.put(path.equals("my_pics") ? url : new JSONObject().put("url", url));
			return ok().put("photos", a);
		}
		case "talk": {
			User u = other(need(me));
			if (!greets.add(key(me, u)))
				throw no("您已经向该用户打过招呼了");
			send(me, u, set("greeting"));
			return ok();
		}
		case "happy":
			if (!likes.add(key(need(me), other(me))))
				throw no("您已经对Ta心动过了");
			return ok();
		case "unhappy":
			if (!likes.remove(key(need(me), other(me))))
				throw no("您还没有对Ta心动");
			return ok();
		case "unlike":
			unlikes.add(key(need(me), other(me)));
			return ok();
		case "recoument": {
			List<User> l = people(me, u -> true);
			l.sort(Comparator.comparingInt(u -> -full(u)));
			JSONArray a = new JSONArray();
			for (User u : l.subList(0, Math.min(6, l.size())))
				a.put(new JSONObject().put("user", card(u, me, true)).put("reason", me != null && !pn(u).isEmpty() && pn(u).equals(pn(me))
						? "和你同在" + pn(u) : "资料完整度" + full(u) + "%"));
			return ok().put("recommends", a);
		}
		case "star": {
			List<User> l = people(me, u -> true);
			l.sort(Comparator.comparingInt((User u) -> -count(likes, ">" + u.g("id"))).thenComparingInt(u -> -full(u)));
			return ok().put("users", cards(l.subList(0, Math.min(3, l.size())), me, false));
		}
		case "select_love": {
			List<User> l = people(me, u -> true);
			return ok().put("users", cards(l.subList(0, Math.min(num(a("count"), 1, 50, "数量有误"), l.size())), me, true));
		}
		case "square_love": {
			// 恋爱秀: a man and a woman who both clicked 心动 on each other, newest pair first
			JSONArray a = new JSONArray();
			List<String> l = new ArrayList<>(likes);
			Collections.reverse(l);
			for (String k : l) {
				User b = users.get(k.split(">")[0]), g = users.get(k.split(">")[1]);
				if (b.g("gender").equals("1") && g.g("gender").equals("2") && likes.contains(key(g, b))) {
					int n = 0;
					for (Msg m : msgs)
						n += m.from.equals(b.g("id")) && m.to.equals(g.g("id")) || m.from.equals(g.g("id")) && m.to.equals(b.g("id")) ? 1 : 0;
					a.put(new JSONObject().put("id", b.g("id") + "_" + g.g("id")).put("title", b.g("nickname") + "与" + g.g("nickname"))
							.put("desc", "在同城约会吧互相心动，已互发" + n + "封情书").put("boynickname", b.g("nickname"))
							.put("boylogourl", b.g("faceurl")).put("boyhometown", pn(b) + cn(b)).put("girlnickname", g.g("nickname"))
							.put("girllogourl", g.g("faceurl")).put("girlhometown", pn(g) + cn(g)));
				}
			}
			return new JSONObject().put("msg", msg("0", "")).put("shows", a);
		}
		case "praise": {
			List<User> l = new ArrayList<>();
			need(me);
			for (String k : likes) {
				String[] ft = k.split(">");
				if (ft[a("type").equals("1") ? 1 : 0].equals(me.g("id")))
					l.add(users.get(ft[a("type").equals("1") ? 0 : 1]));
			}
			return ok().put("users", cards(l, me, false));
		}
		case "question": {
			List<User> l = people(me, u -> true);
			User u = l.isEmpty() ? new User() : l.get(rnd.nextInt(l.size()));
			return ok().put("user", new JSONObject().put("faceurl", u.g("faceurl")).put("id", u.g("id"))).put("question", set("question"))
					.put("option1", set("option1")).put("option2", set("option2")).put("option3", set("option3"));
		}

		// 私信
		case "chat": {
			String id = need(me).g("id");
			Map<String, Msg> last = new LinkedHashMap<>();
			for (int i = msgs.size() - 1; i >= 0; i--) {
				Msg m = msgs.get(i);
				if (m.to.equals(id) || m.from.equals(id))
					last.putIfAbsent(m.to.equals(id) ? m.from : m.to, m);
			}
			JSONArray a = new JSONArray();
			for (Map.Entry<String, Msg> e : last.entrySet()) {
				int n = 0;
				for (Msg m : msgs)
					n += m.from.equals(e.getKey()) && m.to.equals(id) && !m.read ? 1 : 0;
				a.put(new JSONObject().put("user", card(users.get(e.getKey()), me, false)).put("lasttime", e.getValue().time.substring(0, 19))
						.put("unreadtotal", "" + n));
			}
			return ok().put("users", a);
		}
		case "infos": {
			// the six flags come first and always, or the chat screen's poll counts as an error
			User u = users.get(a("tuid"));
			JSONObject r = new JSONObject().put("isvip", me != null && me.vip > now ? "2" : "0")
					.put("complete_face", me != null && !me.g("faceurl").isEmpty() ? "1" : "0")
					.put("complete_base", me != null && base(me) ? "1" : "0").put("coin", me == null ? "0" : "" + me.coins)
					.put("ischat", me != null && u != null && unlocks.contains(key(me, u)) ? "1" : "0").put("allow", set("allow"));
			JSONArray a = new JSONArray();
			if (me != null && u != null)
				for (Msg m : msgs)
					if (m.from.equals(u.g("id")) && m.to.equals(me.g("id")) && m.time.compareTo(a("time")) > 0) {
						m.read = m.told = true;
						a.put(new JSONObject().put("faceurl", u.g("faceurl")).put("msgcontent", m.text).put("msgtime", m.time)
								.put("nickname", u.g("nickname")).put("sendtype", "2").put("uuid", u.g("id")));
					}
			return r.put("msg", me == null || u == null ? msg("0", "该用户不存在") : msg("1", "")).put("msgs", a);
		}
		case "sendinfos": {
			User u = other(need(me));
			if (a("content").isEmpty())
				throw no("发送内容不能为空");
			if (me.g("faceurl").isEmpty() && !set("allow").equals("1"))
				throw no("请先上传头像");
			if (!me.g("gender").equals("2")) {
				if (!base(me))
					throw no("请先完善基本资料");
				if (me.vip <= now && !unlocks.contains(key(me, u)))
					throw new No("-12", "开通VIP会员或用爱币开通畅聊后才能发私信");
			}
			send(me, u, a("content"));
			return ok();
		}
		case "coin": {
			User u = other(need(me));
			int price = Integer.parseInt(set("chatCoin"));
			if (unlocks.contains(key(me, u)))
				return ok();
			if (me.coins < price)
				throw no("爱币不足，请先充值");
			me.coins -= price;
			unlocks.add(key(me, u));
			return ok();
		}
		case "unread": {
			String id = need(me).g("id");
			int n = 0;
			for (Msg m : msgs)
				n += m.to.equals(id) && !m.read ? 1 : 0;
			return ok().put("unreadtotal", "" + n);
		}
		case "notice": {
			// reports each message once: what it reported is marked
			Map<String, Integer> by = new LinkedHashMap<>();
			String id = need(me).g("id");
			int n = 0;
			for (Msg m : msgs)
				if (m.to.equals(id) && !m.told) {
					m.told = true;
					by.merge(m.from, 1, Integer::sum);
					n++;
				}
			JSONArray a = new JSONArray();
			for (String from : by.keySet())
				a.put(new JSONObject().put("tuid", from).put("tuname", users.get(from).g("nickname")));
			return ok().put("usercount", "" + by.size()).put("msgcount", "" + n).put("msgs", a);
		}

		// 我的空间、资料
		case "myinfo": {
			JSONObject r = ok().put("id", need(me).g("id")).put("emailCertify", flag(me, "email")).put("faceCertify", me.g("faceurl").isEmpty() ? "0" : "2")
					.put("faceurl", me.g("faceurl")).put("full", "" + full(me)).put("isMonth", me.month > now ? "1" : "0")
					.put("isVip", me.vip > now ? "2" : "0").put("nameCertify", flag(me, "name")).put("nickname", me.g("nickname"))
					.put("phoneCertify", flag(me, "phone")).put("photoNum", "" + me.album.size()).put("treasure", "" + me.coins)
					.put("vipLeft", days(me.vip)).put("baseinfo", base(me) ? "1" : "0").put("extinfo", all(me, MORE) ? "1" : "0");
			List<User> like = new ArrayList<>(), liked = new ArrayList<>(), seen = new ArrayList<>();
			for (String k : likes) {
				String[] ft = k.split(">");
				if (ft[0].equals(me.g("id")))
					like.add(users.get(ft[1]));
				if (ft[1].equals(me.g("id")))
					liked.add(users.get(ft[0]));
			}
			for (int i = visits.size() - 1; i >= 0; i--)
				if (visits.get(i)[1].equals(me.g("id")) && !seen.contains(users.get(visits.get(i)[0])))
					seen.add(users.get(visits.get(i)[0]));
			return r.put("like", cards(like, me, false)).put("liked", cards(liked, me, false)).put("visited", cards(seen, me, false));
		}
		case "basic_info": {
			need(me);
			String p = a("provinceid").isEmpty() ? me.g("provinceid") : a("provinceid");
			if (!a("provinceid").isEmpty() && !pname.containsKey(p) || !a("cityid").isEmpty() && !p.equals(cprov.get(a("cityid"))))
				throw no("省份或城市有误");
			for (String k : EDIT)
				if (!a(k).isEmpty() && CODES.contains(k) && !a(k).matches("\\d{1,3}"))
					throw no("资料格式有误");
			String birthday = a("birthday").isEmpty() ? "" : date(a("birthday"));
			for (String k : EDIT)
				if (!a(k).isEmpty())
					me.f.put(k, a(k));
			if (!birthday.isEmpty()) {
				me.f.put("birthday", birthday);
				me.f.put("age", age(birthday));
			}
			// the first time the basic info is complete it earns coins; coin is then the balance
			String coin = "0";
			if (!me.rewarded && base(me)) {
				me.rewarded = true;
				me.coins += Integer.parseInt(set("baseCoin"));
				coin = "" + me.coins;
			}
			return ok().put("coin", coin);
		}
		case "intro":
			need(me).f.put("intro", a("intro"));
			return ok();
		case "expand_info":
			need(me);
			for (String k : words("interest disposition body isomerism"))
				if (!a(k).isEmpty())
					me.f.put(k, a(k));
			return ok();
		case "selection":
		case "select_friend": {
			need(me);
			if (!a("c_provinceid").isEmpty() && !pname.containsKey(a("c_provinceid")) || !a("c_cityid").isEmpty() && !a("c_provinceid").equals(cprov.get(a("c_cityid"))))
				throw no("省份或城市有误");
			String[] ks = words("c_provinceid c_cityid chooseMarry chooseMoney chooseHouse chooseDegree chooseAge chooseHeight");
			String[] vs = { a("c_provinceid"), a("c_cityid"), a("c_marry"), a("c_money"), a("c_house"), a("c_degree"),
					path.equals("selection") ? a("c_age") : range(a("c_age_start"), a("c_age_end")),
					path.equals("selection") ? a("c_height") : range(a("c_height_start"), a("c_height_end")) };
			for (int i = 0; i < ks.length; i++)
				me.f.put(ks[i], vs[i]);
			return ok();
		}

		// 照片
		case "pic":
			need(me);
			return ok().put("url", store(a("filebase64")));
		case "batch": {
			need(me);
			JSONArray fs = array("files"), a = new JSONArray();
			List<String> urls = new ArrayList<>();
			for (int i = 0; i < fs.length(); i++)
				urls.add(store(fs.getJSONObject(i).optString("file")));
			for (String url : urls)
				a.put(new JSONObject().put("url", url));
			return ok().put("urls", a);
		}
		case "face":
			if (!ours(a("faceurl")))
				throw no("头像地址无效");
			need(me).f.put("faceurl", a("faceurl"));
			return ok().put("faceurl", a("faceurl"));
		case "againpic":
		case "cancel_pic": {
			need(me);
			JSONArray ps = array("photos");
			for (int i = 0; i < ps.length(); i++) {
				String url = ps.getJSONObject(i).optString("photo");
				if (path.equals("cancel_pic"))
					me.album.remove(url);
				else if (!ours(url))
					throw no("图片地址无效");
				else if (!me.album.contains(url))
					me.album.add(url);
			}
			return ok();
		}

		// 认证
		case "auth":
			if (a("realname").isEmpty() || a("card").isEmpty() || !ours(a("photo1")) || !ours(a("photo2")))
				throw no("实名认证资料不完整");
			if (flag(need(me), "name").equals("3"))
				throw no("实名认证正在审核中，请不要重复提交");
			for (String k : words("realname card photo1 photo2"))
				me.f.put(k, a(k));
			me.f.put("nameflag", "3"); // 待审核: nobody reviews here
			return ok();
		case "my_auth":
			return ok().put("email", need(me).g("email")).put("emailCertifyflag", flag(me, "email")).put("nameCertifyflag", flag(me, "name"))
					.put("phone", me.g("phone")).put("phoneCertifyflag", flag(me, "phone"));
		case "change_phone":
		case "bindphone": {
			need(me);
			if (path.equals("change_phone") && (need(me).g("phone").isEmpty() || !me.g("phone").equals(a("oldphone"))))
				throw no("旧的手机号输入有误");
			String phone = a("newphone");
			code(phone, "2", a("authcode"));
			User o = byAccount(phone);
			if (o != null && o != me)
				throw no("该手机号码已被其他账号使用");
			me.f.put("phone", phone);
			me.f.put("phoneflag", "2");
			codes.remove(phone + "#2");
			return ok();
		}
		case "change_email":
		case "bindemail":
			need(me);
			if (path.equals("change_email") && (need(me).g("email").isEmpty() || !me.g("email").equals(a("oldemail"))))
				throw no("旧的邮箱输入有误");
			if (!isEmail(a("newemail")) || a("newemail").equals(need(me).g("email")))
				throw no("新的邮箱输入有误");
			me.f.put("email", a("newemail"));
			me.f.put("emailflag", "2");
			return ok();
		case "suggest":
			if (a("content").isEmpty() || a("contact").isEmpty())
				throw no("内容和联系方式不能为空");
			suggestions.add(a("uuid") + " " + a("contact") + " " + a("content"));
			return ok();

		// 付费：订单只由 markPaid (测试) 付清
		case "vip": {
			JSONObject r = ok().put("flowerTotal", "" + need(me).coins).put("isMonth", me.month > now ? "1" : "0").put("isVIP", me.vip > now ? "1" : "0")
					.put("monthLeft", days(me.month)).put("vipLeft", days(me.vip)).put("chargeVip", set("chargeVip"));
			for (int n : new int[] { 1, 3, 6, 12 })
				r.put("vip" + n, String.format("%.2f", Double.parseDouble(set("vip" + n + "total")) / (30 * n)))
						.put("vip" + n + "total", set("vip" + n + "total")).put("vip" + n + "Status", set("vip" + n + "Status"));
			return r;
		}
		case "ab": {
			JSONArray a = new JSONArray();
			for (String mc : set("coins").split(","))
				a.put(new JSONObject().put("money", mc.split(":")[0]).put("coincount", mc.split(":")[1]).put("showcount", mc.split(":")[1] + "爱币"));
			return ok().put("explain", set("abExplain")).put("coins", a);
		}
		case "paytype": {
			JSONArray a = new JSONArray();
			for (String t : set("paytypes").split(","))
				a.put(new JSONObject().put("id", t.split(":")[0]).put("payName", t.split(":")[1]).put("logoUrl", "").put("remark", "")
						.put("sque", "" + (a.length() + 1)).put("status", "1").put("timeOut", ""));
			return ok().put("payment", a);
		}
		case "buy": {
			Order o = new Order();
			o.uuid = need(me).g("id");
			o.type = a("type");
			o.money = a("money");
			if (!("," + set("paytypes")).contains("," + a("paytype") + ":") || a("paytype").isEmpty())
				throw no("支付方式有误");
			// coins: the package whose price is money; plans: time months (the month plans send no
			// money), at their price if money is sent
			if (o.type.equals("1")) {
				for (String mc : set("coins").split(","))
					if (mc.split(":")[0].equals(o.money))
						o.amount = Integer.parseInt(mc.split(":")[1]);
			} else if (o.type.equals("2") || o.type.equals("3")) {
				for (int n : new int[] { 1, 3, 6, 12 })
					if (a("time").equals("" + n) && (o.money.isEmpty() || set((o.type.equals("3") ? "vip" : "month") + n + "total").equals(o.money)))
						o.amount = n;
			}
			if (o.amount == 0)
				throw no("商品或金额有误");
			o.id = "" + (100001 + orders.size());
			orders.put(o.id, o);
			return ok().put("id", o.id);
		}
		case "tn": {
			Order o = order(need(me));
			if (!a("money").isEmpty() && !a("money").equals(o.money))
				throw no("金额有误");
			return ok().put("id", "TN" + o.id);
		}
		case "oufei":
			if (order(need(me)).paid)
				throw no("该订单已支付");
			if (a("cardno").isEmpty() || a("cardpass").isEmpty() || a("cardcode").isEmpty())
				throw no("卡号、密码和卡类型不能为空");
			throw no("充值卡支付服务暂不可用，订单未支付");
		}
		return null;
	}

	String page(String path) {
		String title = path.equals("about") ? "关于我们" : path.equals("help") ? "帮助中心" : esc(a("oname")), text;
		if (path.equals("ebao")) {
			Order o = orders.get(a("oid"));
			text = "订单号：" + esc(a("oid")) + "，金额：" + esc(a("money")) + "元<br>"
					+ (o == null ? "订单不存在" : o.paid ? "该订单已支付" : "网页支付服务暂不可用，订单未支付");
		} else
			text = esc(set(path));
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
	}

	// ---- helpers ----

	static String[] words(String s) {
		return s.split(" ");
	}

	static JSONObject msg(String code, String text) throws Exception {
		return new JSONObject().put("rstcode", code).put("rsttext", text);
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("msg", msg("1", ""));
	}

	static No no(String text) {
		return new No("0", text);
	}

	User need(User me) throws No {
		if (me == null)
			throw no("请先登录");
		return me;
	}

	User t() throws No {
		User u = users.get(a("tuid"));
		if (u == null)
			throw no("该用户不存在");
		return u;
	}

	User other(User me) throws No {
		User u = t();
		if (u == me)
			throw no("不能对自己操作");
		return u;
	}

	Order order(User me) throws No {
		Order o = orders.get(a("oid"));
		if (o == null || !o.uuid.equals(me.g("id")))
			throw no("订单不存在");
		return o;
	}

	User newUser(String gender) {
		User u = new User();
		u.f.put("id", "" + (users.size() + 1));
		u.f.put("gender", gender);
		users.put(u.g("id"), u);
		return u;
	}

	String gender() throws No {
		if (!a("sex").equals("1") && !a("sex").equals("2"))
			throw no("性别有误");
		return a("sex");
	}

	User byAccount(String s) {
		for (User u : users.values())
			if (!s.isEmpty() && (s.equals(u.g("account")) || s.equals(u.g("phone"))))
				return u;
		return null;
	}

	static String pwd(String p) throws No {
		if (p.length() < 6 || p.length() > 10)
			throw no("密码须为6-10位");
		return p;
	}

	static boolean isEmail(String s) {
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	static int num(String s, int min, int max, String err) throws No {
		if (!s.matches("\\d{1,6}") || Integer.parseInt(s) < min || Integer.parseInt(s) > max)
			throw no(err);
		return Integer.parseInt(s);
	}

	/** "yyyy-M-d" or "yyyy-MM-dd" as "yyyy-MM-dd". */
	static String date(String s) throws No {
		try {
			String[] p = s.split("-");
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
		} catch (RuntimeException e) {
			throw no("出生日期有误");
		}
	}

	static String age(String birthday) {
		return "" + Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
	}

	void code(String phone, String type, String code) throws No {
		String[] c = codes.get(phone + "#" + type);
		if (c == null || !c[0].equals(code) || System.currentTimeMillis() > Long.parseLong(c[1]))
			throw no("验证码有误或已过期");
	}

	static String range(String a, String b) {
		return a.isEmpty() || b.isEmpty() ? a + b : a + "-" + b;
	}

	static String key(User a, User b) {
		return a.g("id") + ">" + b.g("id");
	}

	static String rel(Set<String> s, User me, User u) {
		return me != null && s.contains(key(me, u)) ? "1" : "0";
	}

	static int count(Set<String> s, String end) {
		int n = 0;
		for (String k : s)
			n += k.endsWith(end) ? 1 : 0;
		return n;
	}

	static String flag(User u, String what) {
		return u.f.getOrDefault(what + "flag", "0");
	}

	static boolean all(User u, String[] ks) {
		for (String k : ks)
			if (u.g(k).isEmpty())
				return false;
		return true;
	}

	static boolean base(User u) {
		return all(u, BASE);
	}

	/** 资料完整度 in %: basic and more info and the face photo. */
	static int full(User u) {
		int n = u.g("faceurl").isEmpty() ? 0 : 1;
		for (String k : BASE)
			n += u.g(k).isEmpty() ? 0 : 1;
		for (String k : MORE)
			n += u.g(k).isEmpty() ? 0 : 1;
		return n * 100 / (1 + BASE.length + MORE.length);
	}

	static String days(long until) {
		long left = until - System.currentTimeMillis();
		return left > 0 ? "" + (left + DAY - 1) / DAY : "0";
	}

	/** v is older than latest: dotted numbers compared; a version that isn't one counts as older. */
	static boolean older(String v, String latest) {
		if (!v.matches("\\d+(\\.\\d+)*"))
			return true;
		String[] a = v.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	/** Whether u's value of k is within [from, to]; an empty bound is open, an unset value fails a set bound. */
	static boolean in(User u, String k, String from, String to) {
		if (from.isEmpty() && to.isEmpty())
			return true;
		String v = u.g(k);
		if (!v.matches("\\d+"))
			return false;
		long x = Long.parseLong(v);
		return (from.isEmpty() || !from.matches("\\d+") || x >= Long.parseLong(from)) && (to.isEmpty() || !to.matches("\\d+") || x <= Long.parseLong(to));
	}

	/** Others, newest first: of the other gender when the asker is known, without those the asker turned down. */
	List<User> people(User me, Predicate<User> p) {
		List<User> l = new ArrayList<>();
		for (User u : users.values())
			if (u != me && (me == null || !u.g("gender").equals(me.g("gender")) && !unlikes.contains(key(me, u))) && p.test(u))
				l.add(0, u);
		return l;
	}

	JSONArray page(List<User> l, User me, boolean flags) throws Exception {
		int p = a("p").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(a("p"))) : 1;
		return cards(l.subList(Math.min((p - 1) * PAGE, l.size()), Math.min(p * PAGE, l.size())), me, flags);
	}

	JSONArray cards(List<User> l, User me, boolean flags) throws Exception {
		JSONArray a = new JSONArray();
		for (User u : l)
			a.put(card(u, me, flags));
		return a;
	}

	JSONObject card(User u, User me, boolean flags) throws Exception {
		JSONObject c = new JSONObject().put("province", pn(u)).put("city", cn(u)).put("vip", u.vip > System.currentTimeMillis() ? "1" : "0");
		for (String k : words("id age degree faceurl height house marry nickname money"))
			c.put(k, u.g(k));
		return flags ? c.put("islike", rel(likes, me, u)).put("issayhi", rel(greets, me, u)) : c;
	}

	String pn(User u) {
		return pname.getOrDefault(u.g("provinceid"), "");
	}

	String cn(User u) {
		return cname.getOrDefault(u.g("cityid"), "");
	}

	void send(User from, User to, String text) {
		Msg m = new Msg();
		m.from = from.g("id");
		m.to = to.g("id");
		m.text = text;
		// msgtime is the app's resume cursor: unique and increasing
		lastMs = Math.max(System.currentTimeMillis(), lastMs + 1);
		m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(lastMs));
		msgs.add(m);
	}

	JSONArray array(String k) throws No {
		try {
			return new JSONArray(a(k));
		} catch (Exception e) {
			throw no("参数有误");
		}
	}

	/** Keeps a base64 JPEG or PNG and gives the URL it is served at. */
	String store(String b64) throws No {
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(b64);
		} catch (IllegalArgumentException e) {
			throw no("图片格式有误");
		}
		boolean jpg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8, png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P';
		if (!jpg && !png)
			throw no("图片格式有误");
		String name = "img/" + (files.size() + 1) + (png ? ".png" : ".jpg");
		files.put(name, b);
		return HOST + name;
	}

	boolean ours(String url) {
		return url.startsWith(HOST) && files.containsKey(url.substring(HOST.length()));
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
