/*
 * Exercises the payment screen that is reached from the account and coin-pack screens. A plan tap
 * leads to a list whose row 0 is the product and whose later rows are payment methods. Tapping a
 * method creates an order and starts the screen that takes it. Orders are then checked on the
 * order page, marked paid through LoveServer, and their effect is read back through the engines
 * and the chat screen. pay, listed, tap, method and order are static so other payment tests can
 * reuse them, and each waits on an asynchronous load before it returns.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.People;
import com.quavinia.Support;
import com.quavinia.model.bean.PayTypeBean;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.bean.VipBean;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.Contants;
import com.quavinia.utils.Util;
import com.unionpay.UPPayAssistEx;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.LoveServer;

@RunWith(RobolectricTestRunner.class)
public class MyPayActivityTest {

	private Context app;
	private RegistBean me;

	@Before
	public void signIn() {
		app = AppHost.start();
		me = AppHost.register("1", "32");
		AppHost.signIn(me, "1", "32");
	}

	/** From AccountActivity: taps the plan and opens the payment screen it starts, methods listed. */
	static MyPayActivity pay(int plan) {
		AccountActivity account = AppHost.open(AccountActivity.class);
		// Waits until the price label ends in 元, which means the plans have loaded, before tapping
		// one.
		AppHost.until(() -> AccountActivityTest.text(account, R.id.vip_tv1).endsWith("元"));
		account.findViewById(plan).performClick();
		return listed(AppHost.follow(MyPayActivity.class));
	}

	static MyPayActivity listed(MyPayActivity pay) {
		ListView list = pay.findViewById(R.id.pay_list);
		// Returns once the list has an adapter, which the test takes as the methods having
		// arrived.
		AppHost.until(() -> list.getAdapter() != null);
		return pay;
	}

	static void tap(MyPayActivity pay, String name) {
		ListView list = pay.findViewById(R.id.pay_list);
		// Starts at 1 because row 0 is the product header, not a PayTypeBean. A name that is not
		// found fails the test instead of tapping nothing.
		for (int i = 1; i < list.getCount(); i++) {
			if (((PayTypeBean) list.getItemAtPosition(i)).getPayName().equals(name)) {
				// No row view is needed, so null is passed; the position doubles as the id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no method " + name);
	}

	/** Taps the payment method and returns the screen the order is handed to (null: a toast instead). */
	static Intent method(MyPayActivity pay, String name) {
		tap(pay, name);
		// A one-slot array lets the lambda store the started intent, since a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		// Stops at whichever comes first, a started screen or a toast. When only a toast shows,
		// next[0] stays null.
		AppHost.until(() -> (next[0] = AppHost.started()) != null || AppHost.toastText() != null);
		return next[0];
	}

	static Intent order(int plan, String name) {
		return method(pay(plan), name);
	}

	/** The page at url, fetched as a web view does (non-ASCII characters percent-encoded). */
	static String page(String url) throws Exception {
		// The stream is read in full and decoded as UTF-8, so status text such as 订单未支付 can be
		// matched with contains.
		return new String(new URL(new URI(url).toASCIIString()).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	static String top(MyPayActivity pay, int id) {
		ListView list = pay.findViewById(R.id.pay_list);
		// Row 0 is built from the adapter rather than taken from the list's children, so it works
		// whether or not the list has been laid out.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void showsTheItemListsItsMethodsAndATapMakesTheOrder() throws Exception {
		MyPayActivity pay = pay(R.id.vip_three);
		assertEquals("支付", AccountActivityTest.text(pay, R.id.id_title_name));
		assertEquals("3个月vip会员", top(pay, R.id.mypay_product));
		assertEquals("80元", top(pay, R.id.mypay_money));
		ListView list = pay.findViewById(R.id.pay_list);
		assertEquals(4, list.getCount()); // the product, then 银联, 充值卡, 网页: no 支付宝, the app can't pay with it
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("银联支付", ((TextView) row.findViewById(R.id.pay_item_tv)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.pay_item_tj_tv).getVisibility());
		assertEquals("支持各种储蓄卡，信用卡", ((TextView) row.findViewById(R.id.pay_item_dec_tv)).getText().toString());

		// The card method passes the order id on. The order page for that id still says unpaid, so
		// creating an order pays nothing.
		Intent card = method(pay, "充值卡支付");
		assertEquals(OuFeiPayActivity.class.getName(), card.getComponent().getClassName());
		String id = card.getStringExtra("id");
		assertTrue(page(Contants.ebao + "?oid=" + id).contains("订单未支付"));
		Intent web = method(pay, "网页支付");
		assertEquals(EBaoActivity.class.getName(), web.getComponent().getClassName());
		// The web method passes the amount as a bare number: 80 for the 80元 plan.
		assertEquals("80", web.getStringExtra("money"));
		assertTrue(page(Contants.ebao + "?oid=" + web.getStringExtra("id")).contains("订单未支付"));

		// a month plan is known by its months alone
		MyPayActivity month = pay(R.id.month_three);
		assertEquals("3个月包月服务", top(month, R.id.mypay_product));
		assertEquals(OuFeiPayActivity.class.getName(), method(month, "充值卡支付").getComponent().getClassName());
	}

	@Test
	public void unionPayWithoutThePlugInAsksToInstallItAndShowsItsResult() {
		// The plug-in class keeps a static count of install requests. Its value before the tap is
		// kept so the check counts only this tap's request.
		int asked = ReflectionHelpers.getStaticField(UPPayAssistEx.class, "installRequests");
		MyPayActivity pay = pay(R.id.vip_one);
		tap(pay, "银联支付");
		AppHost.until(() -> (int) ReflectionHelpers.getStaticField(UPPayAssistEx.class, "installRequests") == asked + 1);
		// No screen is started and the user is still not VIP, so asking to install the plug-in
		// makes no payment.
		assertNull(AppHost.started());
		assertEquals("0", vip().getIsVIP());
		String[][] results = { { "success", "支付成功" }, { "fail", "支付失败" }, { "cancel", "取消支付" } };
		for (String[] r : results) {
			// The plug-in's answer arrives as request code 10 with a pay_result extra. Each of the
			// three results maps to its own toast.
			pay.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", r[0]));
			assertEquals(r[1], AppHost.toastText());
		}
	}

	private VipBean vip() {
		// The engine answers through cb, and Support.call hands that answer back; the VIP bean
		// sits under the key bean.
		HashMap<String, Object> m = Support.call(cb -> MineEngine.getInstance().getVipInfo(Util.getAppid(app),
				Util.getVersion(app), me.getId(), cb));
		return (VipBean) m.get("bean");
	}

	/**
	 * Reads the coin balance and status the server reports for me towards tuid; both come back as
	 * strings.
	 */
	private HashMap<String, Object> flags(String tuid) {
		return Support.call(cb -> InfosEngine.getInstance().getInfos(Util.getAppid(app), Util.getVersion(app),
				me.getId(), tuid, "", cb));
	}

	/** Gives me a face photo and complete basic info, as the chat asks of men. */
	private void profile() {
		// A and V are read once so the lambda below can capture them.
		String A = Util.getAppid(app), V = Util.getVersion(app);
		People.face(me.getId());
		HashMap<String, String> m = Support.call(cb -> MineEngine.getInstance().postBasicInfo(A, V, me.getId(), "3", "4", "1990-05-20", "阿伟",
				"1", "175", "", "3", "1", "5", "", "", "", "", "", "", "", "2", "1", "", "", "", "笑容", "", "", "", cb));
		// rstcode "1" is success, as in the login checks of the registration tests.
		assertEquals("1", m.get("rstcode"));
	}

	private boolean chatOpens(String tuid) {
		// Removes the cached coin value so the wait below can tell when the chat has stored a
		// fresh one.
		app.getSharedPreferences("mylove", 0).edit().remove("coin").commit();
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("tuid", tuid)).setup();
		try {
			AppHost.until(() -> app.getSharedPreferences("mylove", 0).contains("coin")); // its first poll's flags
			// The chat counts as open when chat_ll_ is visible.
			return c.get().findViewById(R.id.chat_ll_).getVisibility() == View.VISIBLE;
		} finally {
			// Teardown is in finally, so a failed wait does not leave the chat running into later
			// steps.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void aPaidOrderAddsTheCoinsOrMakesMeVipAndChatOpens() {
		String her = AppHost.register("2", "28").getId();
		profile(); // the first complete basic info earns 10 coins
		AbActivity ab = AppHost.open(AbActivity.class);
		ListView packs = ab.findViewById(R.id.ab_list);
		AppHost.until(() -> packs.getAdapter() != null);
		packs.getAdapter().getView(1, null, packs).findViewById(R.id.vip_one).performClick(); // 35爱币 for 30元
		// A coin pack is paid through the same payment screen; its order id is kept so it can be
		// marked paid.
		String coins = method(listed(AppHost.follow(MyPayActivity.class)), "充值卡支付").getStringExtra("id");
		assertEquals("10", flags(her).get("coin"));
		assertTrue(LoveServer.markPaid(coins));
		// 10 coins from the profile plus the 35-coin pack makes 45.
		assertEquals("45", flags(her).get("coin"));
		// Coins alone leave status at 0, and the chat stays closed.
		assertEquals("0", flags(her).get("status"));
		assertFalse(chatOpens(her));

		// vip_one on the account screen is a separate VIP order, paid the same way.
		String vip = order(R.id.vip_one, "充值卡支付").getStringExtra("id");
		assertTrue(LoveServer.markPaid(vip));
		AccountActivity account = AppHost.open(AccountActivity.class);
		AppHost.until(() -> account.findViewById(R.id.account_vip_ll).getVisibility() == View.VISIBLE);
		// After paying vip_one, vip_count shows 30 and the coin count stays at 45.
		assertEquals("30", AccountActivityTest.text(account, R.id.vip_count));
		assertEquals("45", AccountActivityTest.text(account, R.id.flower_count));
		// Status becomes 2 once VIP is paid, and the same chat now opens.
		assertEquals("2", flags(her).get("status"));
		assertTrue(chatOpens(her));
	}
}
