/*
 * Exercises the app's engines directly against LoveServer, with no screens involved. Each test
 * registers fresh users, drives a feature through one engine and reads the outcome back through
 * another, so the checks cover what the server stored and computed. Helpers keep the calls short:
 * regist registers by sex and age, and upload sends the PNG as Base64 and returns its url. profile
 * sets a face and full basic info, ok asserts rstcode 1 and returns the map, and list and ids pull
 * typed lists and their ids out of replies. Some tests also call LoveServer itself, to read an SMS
 * code or to mark an order paid.
 */
package com.quavinia.model;

import static com.quavinia.Support.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavinia.model.bean.AbBean;
import com.quavinia.model.bean.AuthBean;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.bean.MainInfoBean;
import com.quavinia.model.bean.MsgBean;
import com.quavinia.model.bean.MyInfoBean;
import com.quavinia.model.bean.NoticeBean;
import com.quavinia.model.bean.QuestionBean;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.bean.SquareLoveBean;
import com.quavinia.model.bean.UpdateInfo;
import com.quavinia.model.bean.UserDetailBean;
import com.quavinia.model.bean.VipBean;
import com.quavinia.model.engine.BuyEngine;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.model.engine.MainInfoEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.model.engine.NoticeEngine;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.model.engine.SearchEngine;
import com.quavinia.model.engine.SquareEngine;
import com.quavinia.utils.Contants;
import com.quavinia.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LoveServer;

/** The app's engines against the server stand-in: each test checks what the stand-in computed. */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

	// a 1x1 PNG
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

	/**
	 * Instance fields are built again for each test object.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A and V are the appid and version that every engine call begins with.
	 */
	final String A = Util.getAppid(app), V = Util.getVersion(app);
	final HomeEngine home = HomeEngine.getInstance();
	final MineEngine mine = MineEngine.getInstance();
	final InfosEngine infos = InfosEngine.getInstance();

	RegistBean regist(final String sex, final String age) {
		RegistBean b = call(cb -> RegistEngine.getInstance().commitRegistEasyInfo(A, V, sex, age, cb));
		// A refused registration fails here rather than at a later call that uses the bean.
		assertEquals("1", b.getRstcode());
		return b;
	}

	/** A user with a face photo and complete basic info; returns the basic_info reply. */
	HashMap<String, String> profile(final String id, final String nickname) {
		final String url = upload(id);
		// Makes the uploaded url the face photo before the basic info is posted.
		HashMap<String, String> m = call(cb -> mine.postagainMinePic(A, V, id, url, cb));
		ok(m);
		// Most slots are filled so the profile counts as complete; the paid-order test reads the
		// coin reward from this reply.
		m = call(cb -> mine.postBasicInfo(A, V, id, "3", "4", "1995-05-20", nickname, "1", "170", "", "3", "1", "5", "",
				"", "", "", "", "", "", "2", "1", "", "", "", "笑容", "", "", "", cb));
		return ok(m);
	}

	String upload(final String id) {
		// The MIME encoder breaks lines every 76 characters, and the upload is sent in that form.
		final String b64 = Base64.getMimeEncoder().encodeToString(PNG);
		HashMap<String, String> m = call(cb -> mine.postPic(A, V, id, b64, cb));
		return ok(m).get("url");
	}

	static <M extends HashMap<String, ?>> M ok(M m) {
		// The failure message is the reply's rsttext, so a failure shows the server's reason; the
		// bound on M lets both String and Object replies pass through with their own type.
		assertEquals(String.valueOf(m.get("rsttext")), "1", m.get("rstcode"));
		return m;
	}

	static byte[] get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1, collecting the whole body.
		for (int b; (b = in.read()) != -1;)
			got.write(b);
		in.close();
		return got.toByteArray();
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> list(HashMap<String, Object> m, String key) {
		// Unchecked cast: the element type is whatever the caller assigns to, and a wrong guess
		// fails only when an element is used.
		return (List<T>) m.get(key);
	}

	/** The ids of a list of HomeBean, SelectLoveBean or RecommentsBean. */
	static List<String> ids(List<? extends Object> beans) throws Exception {
		List<String> l = new ArrayList<String>();
		for (Object b : beans)
			l.add((String) b.getClass().getMethod("getId").invoke(b));
		return l;
	}

	@Test
	public void registerLoginAndSeeOneselfInTheHomeList() throws Exception {
		RegistBean r = regist("1", "25");
		final String acc = r.getAccount(), pwd = r.getPwd();
		// Generated passwords are 6 to 10 characters long.
		assertTrue(pwd.length() >= 6 && pwd.length() <= 10);
		RegistBean in = call(cb -> RegistEngine.getInstance().login(A, V, acc, pwd, cb));
		assertEquals("1", in.getRstcode());
		assertEquals(r.getId(), in.getId());
		assertEquals("25", in.getAge());
		assertEquals("1", in.getSex());
		final String woman = regist("2", "24").getId();
		// The woman's home list includes the new man, and so does the list asked for as uid "0"
		// below.
		HashMap<String, Object> m = call(cb -> home.getListDatas(A, V, woman, "1", "", "", cb));
		assertTrue(ids(list(ok(m), "array")).contains(in.getId()));
		m = call(cb -> home.getListDatas(A, V, "0", "1", "", "", cb));
		assertTrue(ids(list(ok(m), "array")).contains(in.getId()));

		// One extra character makes the password wrong, giving code 0 and the
		// wrong-account-or-password text.
		RegistBean wrong = call(cb -> RegistEngine.getInstance().login(A, V, acc, pwd + "x", cb));
		assertEquals("0", wrong.getRstcode());
		assertEquals("账号或密码错误", wrong.getRsttext());
	}

	@Test
	public void detailLikeAndGreetShowInFlagsAndVisitors() throws Exception {
		final String man = regist("1", "30").getId(), woman = regist("2", "28").getId();
		// Arguments are viewer then viewed: the woman looks at the man, and the flags describe her
		// towards him.
		HashMap<String, Object> d = call(cb -> home.getDetailData(A, V, woman, man, cb));
		UserDetailBean bean = (UserDetailBean) ok(d).get("bean");
		assertEquals("0", bean.getIslike());
		assertEquals("0", bean.getIssayhi());
		HashMap<String, String> m = call(cb -> home.happyInfo(A, V, woman, man, cb));
		ok(m);
		m = call(cb -> home.talkInfo(A, V, woman, man, cb));
		ok(m);
		// The second greeting is refused with the already-greeted text; only that text is checked.
		m = call(cb -> home.talkInfo(A, V, woman, man, cb));
		assertEquals("您已经向该用户打过招呼了", m.get("rsttext"));
		d = call(cb -> home.getDetailData(A, V, woman, man, cb));
		bean = (UserDetailBean) ok(d).get("bean");
		assertEquals("1", bean.getIslike());
		assertEquals("1", bean.getIssayhi());
		HashMap<String, Object> my = call(cb -> mine.getMyInfos(A, V, man, cb));
		// After she viewed, liked and greeted him, his list3 and list2 each hold exactly her.
		assertEquals(List.of(woman), ids(list(ok(my), "list3")));
		assertEquals(List.of(woman), ids(list(my, "list2")));
		// Unliking turns islike back to 0.
		m = call(cb -> home.unHappyInfo(A, V, woman, man, cb));
		ok(m);
		d = call(cb -> home.getDetailData(A, V, woman, man, cb));
		assertEquals("0", ((UserDetailBean) d.get("bean")).getIslike());
	}

	@Test
	public void aSentMessageReachesInfosChatUnreadAndNotice() {
		final String woman = regist("2", "26").getId(), man = regist("1", "27").getId();
		profile(woman, "小红");
		// She has a face and full basic info, so her message goes through.
		HashMap<String, String> m = call(cb -> infos.sendInfos(A, V, woman, man, "周末有空吗", cb));
		ok(m);
		HashMap<String, Object> n = call(cb -> NoticeEngine.getInstance().getNoticeInfo(A, V, man, cb));
		// The first notice poll reports one sender and one message, with her as the tuid.
		assertEquals("1", ok(n).get("usercount"));
		assertEquals("1", n.get("msgcount"));
		assertEquals(woman, ((NoticeBean) list(n, "array").get(0)).getTuid());
		// A second poll reports 0 messages, because the notice counts only what it has not yet
		// reported, while the unread count below is still 1.
		n = call(cb -> NoticeEngine.getInstance().getNoticeInfo(A, V, man, cb));
		assertEquals("0", ok(n).get("msgcount"));
		m = call(cb -> infos.getUnReadCount(A, V, man, cb));
		assertEquals("1", ok(m).get("count"));
		HashMap<String, Object> chat = call(cb -> infos.getChatList(A, V, man, cb));
		HomeBean c = (HomeBean) list(ok(chat), "array").get(0);
		assertEquals(woman, c.getId());
		assertEquals("1", c.getUnreadtotal());
		// An empty last time fetches the whole conversation; after these fetches the unread count
		// drops to 0.
		HashMap<String, Object> in = call(cb -> infos.getInfos(A, V, man, woman, "", cb));
		MsgBean msg = (MsgBean) list(ok(in), "array").get(0);
		assertEquals("周末有空吗", msg.getMsgcontent());
		assertEquals(woman, msg.getTuid());
		assertEquals("小红", msg.getNickname());
		// Passing the newest message's time back asks only for later messages, so the list comes
		// back empty.
		final String time = msg.getMsgtime();
		in = call(cb -> infos.getInfos(A, V, man, woman, time, cb));
		assertTrue(list(ok(in), "array").isEmpty());
		m = call(cb -> infos.getUnReadCount(A, V, man, cb));
		assertEquals("0", m.get("count"));
	}

	@Test
	public void smsCodeResetsThePassword() {
		// Builds an 11-digit phone from the id padded to 8 digits, for example id 42 gives
		// 13900000042, so each user gets a different number.
		final String id = regist("2", "22").getId(), phone = "139" + String.format("%08d", Integer.parseInt(id));
		// A code of type "2" is requested here and used with bindPhone; type "1" below is used for
		// the reset. LoveServer.smsCode returns the code issued for a phone and type.
		HashMap<String, String> m = call(cb -> RegistEngine.getInstance().getSmsInfo(A, V, id, phone, "2", cb));
		ok(m);
		m = call(cb -> mine.bindPhone(A, V, id, phone, LoveServer.smsCode(phone, "2"), cb));
		ok(m);
		HashMap<String, Object> au = call(cb -> mine.getAuthInfo(A, V, id, cb));
		// After binding, the phone certify flag reads 2.
		assertEquals("2", ((AuthBean) ok(au).get("bean")).getPhoneCertifyflag());
		m = call(cb -> RegistEngine.getInstance().getSmsInfo(A, V, "", phone, "1", cb));
		ok(m);
		final String code = LoveServer.smsCode(phone, "1");
		// Sends a code sure to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000; it must be refused.
		m = call(cb -> RegistEngine.getInstance().getCheckSmsInfo(A, V, "", "000000".equals(code) ? "111111" : "000000", "1", phone, cb));
		assertEquals("0", m.get("rstcode"));
		m = call(cb -> RegistEngine.getInstance().getCheckSmsInfo(A, V, "", code, "1", phone, cb));
		ok(m);
		m = call(cb -> RegistEngine.getInstance().restPwdInfo(A, V, phone, code, "newpwd8", cb));
		ok(m);
		RegistBean in = call(cb -> RegistEngine.getInstance().login(A, V, phone, "newpwd8", cb));
		assertEquals("1", in.getRstcode());
		assertEquals(id, in.getId());
		// Reusing the code after the reset is refused with code 0.
		m = call(cb -> RegistEngine.getInstance().restPwdInfo(A, V, phone, code, "other99", cb));
		assertEquals("0", m.get("rstcode"));
		// A second phone that differs only in its prefix; changePhone takes a code sent to the new
		// number.
		final String phone2 = "138" + phone.substring(3);
		ok(m = call(cb -> RegistEngine.getInstance().getSmsInfo(A, V, id, phone2, "2", cb)));
		ok(m = call(cb -> mine.changePhone(A, V, id, phone, phone2, LoveServer.smsCode(phone2, "2"), cb)));
		au = call(cb -> mine.getAuthInfo(A, V, id, cb));
		assertEquals(phone2, ((AuthBean) ok(au).get("bean")).getPhone());
	}

	@Test
	public void anUploadedPhotoIsInMyPicsAndServed() throws Exception {
		final String id = regist("1", "33").getId();
		final String url = upload(id);
		// postagainPic takes an array of objects with a photo key, here holding the single
		// uploaded url.
		final JSONArray photos = new JSONArray().put(new JSONObject().put("photo", url));
		HashMap<String, String> m = call(cb -> mine.postagainPic(A, V, id, photos, cb));
		ok(m);
		HashMap<String, Object> pics = call(cb -> mine.getPicsInfo(A, V, id, id, cb));
		assertEquals(List.of(url), list(ok(pics), "array"));
		// The same list comes back through the home engine when asked as uid "0".
		pics = call(cb -> home.getPicInfos(A, V, "0", id, cb));
		assertEquals(List.of(url), list(ok(pics), "array"));
		// The served bytes equal the uploaded PNG, so the url points at the stored file.
		assertTrue(java.util.Arrays.equals(PNG, get(url)));
		// Cancelling with the same array removes the photo again.
		m = call(cb -> mine.cancelPic(A, V, id, photos, cb));
		ok(m);
		pics = call(cb -> mine.getPicsInfo(A, V, id, id, cb));
		assertTrue(list(ok(pics), "array").isEmpty());
	}

	@Test
	public void anOrderStaysUnpaidAndChatGatedUntilMarkedPaid() throws Exception {
		final String man = regist("1", "35").getId(), woman = regist("2", "30").getId();
		assertEquals("10", profile(man, "大刘").get("coin")); // coins for the first complete basic info
		HashMap<String, String> m = call(cb -> infos.sendInfos(A, V, man, woman, "你好", cb));
		// Sending before any payment gets -12, the same code checked again while the order is
		// unpaid.
		assertEquals("-12", m.get("rstcode"));
		HashMap<String, Object> paytypes = call(cb -> BuyEngine.getInstance().getBuyType(A, V, man, cb));
		assertFalse(list(ok(paytypes), "array").isEmpty());
		HashMap<String, Object> vipInfo = call(cb -> mine.getVipInfo(A, V, man, cb));
		final String price = ((VipBean) ok(vipInfo).get("bean")).getVip1total();
		// Orders at the first VIP price; the new order's id comes back under id.
		m = call(cb -> BuyEngine.getInstance().getBuyId(A, V, man, "3", price, "1", "2", cb));
		final String order = ok(m).get("id");
		// This payment post is refused with code 0, so the order stays unpaid.
		m = call(cb -> BuyEngine.getInstance().postOuFei(A, V, man, order, "1234567890", "0987654321", "00010150", cb));
		assertEquals("0", m.get("rstcode"));
		// The payment status page for this order reports it unpaid.
		String page = new String(get(Contants.ebao + "?money=" + price + "&oid=" + order + "&oname=x"), "UTF-8");
		assertTrue(page, page.contains("订单未支付"));
		HashMap<String, Object> gate = call(cb -> infos.getInfos(A, V, man, woman, "", cb));
		// Face and basic info are in place, 1 each, while status and ischat are 0, so sending is
		// still refused.
		assertEquals("0", ok(gate).get("status"));
		assertEquals("1", gate.get("face"));
		assertEquals("1", gate.get("base"));
		assertEquals("0", gate.get("ischat"));
		m = call(cb -> infos.sendInfos(A, V, man, woman, "你好", cb));
		assertEquals("-12", m.get("rstcode"));

		// markPaid succeeds only on the first call for an order, so marking it twice returns
		// false.
		assertTrue(LoveServer.markPaid(order));
		assertFalse(LoveServer.markPaid(order));
		gate = call(cb -> infos.getInfos(A, V, man, woman, "", cb));
		// Once the order is paid, the gate status is 2 and the message goes through.
		assertEquals("2", gate.get("status"));
		m = call(cb -> infos.sendInfos(A, V, man, woman, "你好", cb));
		ok(m);
		vipInfo = call(cb -> mine.getVipInfo(A, V, man, cb));
		assertEquals("1", ((VipBean) vipInfo.get("bean")).getIsVIP());
		// The VIP lasts 30 days, and my info then reports isVip 2.
		assertEquals("30", ((VipBean) vipInfo.get("bean")).getVipLeft());
		HashMap<String, Object> my = call(cb -> mine.getMyInfos(A, V, man, cb));
		assertEquals("2", ((MyInfoBean) ok(my).get("bean")).getIsVip());
	}

	@Test
	public void coinsUnlockChatAndMutualLikesMakeALoveShow() {
		final String man = regist("1", "29").getId(), woman = regist("2", "27").getId();
		profile(man, "阿强");
		profile(woman, "阿美");
		// Spends coins to open chat; with the 10 coins from the profile the gate shows 5 left.
		HashMap<String, String> m = call(cb -> infos.postAbInfos(A, V, man, woman, cb));
		ok(m);
		HashMap<String, Object> gate = call(cb -> infos.getInfos(A, V, man, woman, "", cb));
		assertEquals("1", gate.get("ischat"));
		assertEquals("5", gate.get("coin"));
		m = call(cb -> infos.sendInfos(A, V, man, woman, "你好", cb));
		ok(m);
		m = call(cb -> home.happyInfo(A, V, man, woman, cb));
		ok(m);
		// Likes in both directions make a mutual pair, which the love show lists.
		m = call(cb -> home.happyInfo(A, V, woman, man, cb));
		ok(m);
		HashMap<String, Object> shows = call(cb -> SquareEngine.getInstance().getLoveInfos(A, V, man, cb));
		// The love-show reply has rstcode 0 even though it carries entries, so ok is not applied
		// to it.
		assertEquals("0", shows.get("rstcode"));
		SquareLoveBean s = (SquareLoveBean) list(shows, "array").get(0);
		assertEquals("阿强", s.getBoynickname());
		assertEquals("阿美", s.getGirlnickname());
		assertEquals("河北唐山", s.getGirlhometown());
	}

	@Test
	public void theOtherEndpointsWorkOnWhatUsersDid() throws Exception {
		final String woman = regist("2", "26").getId(), acc = "u" + woman + "@example.com";
		// Full registration with an account, a password, sex "1" and a birthday creates the man;
		// the woman came from the quick registration.
		RegistBean r = call(cb -> RegistEngine.getInstance().commitRegistInfo(A, V, acc, "secret1", "1", "1990-6-1", cb));
		final String man = r.getId();
		HashMap<String, String> m = call(cb -> mine.changePwd(A, V, man, "secret1", "secret2", cb));
		ok(m);
		RegistBean in = call(cb -> RegistEngine.getInstance().login(A, V, acc, "secret2", cb));
		assertEquals(man, in.getId());
		profile(man, "老王");
		// The query with 165 finds him and the one with 171 does not.
		HashMap<String, Object> x = call(cb -> SearchEngine.getInstance().getLoveInfos(A, V, woman, "1", "3", "", "", "", "", "165", "", "3", "", "", cb));
		assertTrue(ids(list(ok(x), "array")).contains(man));
		x = call(cb -> SearchEngine.getInstance().getLoveInfos(A, V, woman, "1", "3", "", "", "", "", "171", "", "", "", "", cb));
		assertFalse(ids(list(ok(x), "array")).contains(man));
		x = call(cb -> home.getListData(A, V, woman, "1", cb));
		assertTrue(ids(list(ok(x), "array")).contains(man));
		x = call(cb -> SearchEngine.getInstance().getLoveRandom(A, V, woman, cb));
		assertFalse(woman.equals(((HomeBean) ok(x).get("bean")).getId()));
		// Her like, whose reply is not checked, is what puts her on his praise list.
		m = call(cb -> home.happyInfo(A, V, woman, man, cb));
		x = call(cb -> infos.getPraiseInfo(A, V, man, "1", cb));
		assertTrue(ids(list(ok(x), "array")).contains(woman));
		x = call(cb -> SquareEngine.getInstance().getGoodInfos(A, V, woman, cb));
		assertFalse(list(ok(x), "array").isEmpty());
		x = call(cb -> SquareEngine.getInstance().getBestInfos(A, V, woman, cb));
		assertFalse(list(ok(x), "array").isEmpty());
		// The select list asked for 6 entries does not contain the asker.
		x = call(cb -> SquareEngine.getInstance().getselectLoveInfos(A, V, woman, 6, cb));
		assertFalse(ids(list(ok(x), "array")).contains(woman));
		x = call(cb -> infos.getShowData(A, V, woman, cb));
		assertFalse(((QuestionBean) ok(x).get("bean")).getId().isEmpty());

		ok(m = call(cb -> mine.postIntro(A, V, man, "爱好旅行", cb)));
		ok(m = call(cb -> mine.postExpandInfo(A, V, man, "读书", "", "", "", cb)));
		// The ages 20 and 28 come back joined as chooseAge 20-28.
		ok(m = call(cb -> mine.postSelect(A, V, man, "3", "", "20", "28", "", "", "", "", "", "", cb)));
		x = call(cb -> home.getDetailData(A, V, man, man, cb));
		UserDetailBean d = (UserDetailBean) ok(x).get("bean");
		assertEquals("爱好旅行", d.getIntro());
		assertEquals("读书", d.getInterest());
		assertEquals("20-28", d.getChooseAge());
		assertEquals("河北", d.getChooseProvince());

		final String b64 = Base64.getMimeEncoder().encodeToString(PNG);
		// Two copies of the same image go up in one call; the two returned urls become the ID-card
		// photos of the name check.
		final JSONArray files = new JSONArray().put(new JSONObject().put("file", b64)).put(new JSONObject().put("file", b64));
		x = call(cb -> mine.postPics(A, V, man, files, cb));
		final List<String> urls = list(ok(x), "array");
		ok(m = call(cb -> mine.authName(A, V, man, "王明", "110101199006010011", urls.get(0), urls.get(1), cb)));
		ok(m = call(cb -> mine.bindEmail(A, V, man, "a" + man + "@example.com", cb)));
		ok(m = call(cb -> mine.changeEmail(A, V, man, "a" + man + "@example.com", "b" + man + "@example.com", cb)));
		x = call(cb -> mine.getAuthInfo(A, V, man, cb));
		AuthBean au = (AuthBean) ok(x).get("bean");
		// The name certify flag reads 3 after the name check, and the email shown is the changed
		// one.
		assertEquals("3", au.getNameCertifyflag());
		assertEquals("b" + man + "@example.com", au.getEmail());
		ok(m = call(cb -> mine.postSuggest(A, V, man, "很好用", "b" + man + "@example.com", cb)));

		x = call(cb -> mine.getAbInfo(A, V, man, cb));
		final AbBean pack = (AbBean) list(ok(x), "array").get(0);
		// Buys the first coin pack; the payment number is the order id prefixed with TN.
		final String order = ok(m = call(cb -> BuyEngine.getInstance().getBuyId(A, V, man, "1", pack.getMoney(), "", "5", cb))).get("id");
		assertEquals("TN" + order, ok(m = call(cb -> BuyEngine.getInstance().getTn(A, V, man, order, "爱币", pack.getMoney(), cb))).get("id"));
		assertTrue(LoveServer.markPaid(order));
		x = call(cb -> mine.getMyInfos(A, V, man, cb));
		// Paying adds the pack's coins to the 10 from the profile, so for example a pack of 50
		// gives 60.
		assertEquals("" + (10 + Integer.parseInt(pack.getCoincount())), ((MyInfoBean) x.get("bean")).getTreasure());

		// Passing over him removes him from her home list.
		ok(m = call(cb -> home.commitUnlike(A, V, woman, man, "1", cb)));
		x = call(cb -> home.getListDatas(A, V, woman, "1", "", "", cb));
		assertFalse(ids(list(ok(x), "array")).contains(man));
	}

	@Test
	public void startupInfoComesFromTheSettings() {
		MainInfoBean main = call(cb -> MainInfoEngine.getInstance().getMainInfo(A, V, cb));
		assertEquals("1", main.getRstcode());
		// Parsing throws unless the notify time is an integer.
		Integer.parseInt(main.getNotifyTime());
		assertTrue(main.getAboutUrl().startsWith("http://127.0.0.1:8077/"));
		UpdateInfo up = call(cb -> MainInfoEngine.getInstance().getUpdateInfo(A, V, cb));
		// The current version gets code 0, while version 0.9 gets code 1.
		assertEquals("0", up.getRstcode());
		up = call(cb -> MainInfoEngine.getInstance().getUpdateInfo(A, "0.9", cb));
		assertEquals("1", up.getRstcode());
	}
}
