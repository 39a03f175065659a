/*
 * Exercises the VIP screen: its prices and the member's state, which screen each plan and flower
 * button starts, and the refusals when data is missing or a plan is switched off on LoveServer.
 * signIn starts AppHost and registers and signs in a new member before each test, and close shuts
 * AppHost down afterwards. The static helpers text and tap are also used by AbActivityTest.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LoveServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

	private RegistBean me;

	@Before
	public void signIn() {
		AppHost.start();
		me = AppHost.register("1", "30");
		AppHost.signIn(me, "1", "30");
	}

	/**
	 * Assumes the view with this id exists and is a TextView; otherwise the cast or the call
	 * throws.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the button and returns the MyPayActivity intent it started, as "type time money pic typename". */
	static String tap(View button) {
		button.performClick();
		// If the click started nothing, the getComponent call below fails; if it started another
		// screen, the assertion fails.
		Intent pay = AppHost.started();
		assertEquals(MyPayActivity.class.getName(), pay.getComponent().getClassName());
		// A missing extra is concatenated as the word null, so a plan with only type and time
		// reads like "2 6 null null null".
		return pay.getStringExtra("type") + " " + pay.getStringExtra("time") + " " + pay.getStringExtra("money")
				+ " " + pay.getStringExtra("pic") + " " + pay.getStringExtra("typename");
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void showsPricesAndMyStateAndEachPlanOpensThePayment() {
		AccountActivity account = AppHost.open(AccountActivity.class);
		// Prices load asynchronously, and the first price label ends with the currency only once
		// they are in.
		AppHost.until(() -> text(account, R.id.vip_tv1).endsWith("元"));
		assertEquals("VIP会员服务", text(account, R.id.id_title_name));
		assertEquals(me.getAccount(), text(account, R.id.account_tv));
		assertEquals("1个月30元", text(account, R.id.vip_tv1));
		assertEquals("12个月260元", text(account, R.id.vip_tv4));
		// The per-day label matches the 30-yuan one-month price spread over 30 days.
		assertEquals("（1.00元/天）", text(account, R.id.vip_tv11));
		assertEquals("开通VIP会员，可与任何会员畅聊", text(account, R.id.vip_dec));
		assertEquals("0", text(account, R.id.flower_count));
		assertEquals(View.VISIBLE, account.findViewById(R.id.vip_server).getVisibility());
		assertEquals(View.GONE, account.findViewById(R.id.account_vip_ll).getVisibility());
		assertEquals(View.VISIBLE, account.findViewById(R.id.month_server).getVisibility());

		// VIP plans pass type 3 with their months, price, picture and name, while the monthly
		// service below passes only type 2 and its months.
		assertEquals("3 3 80 vip 3个月vip会员", tap(account.findViewById(R.id.vip_three)));
		assertEquals("2 6 null null null", tap(account.findViewById(R.id.month_six)));
		// Each flower button leads to the coin top-up screen and not to payment.
		for (int flower : new int[] { R.id.flower_one, R.id.flower_two, R.id.flower_three }) {
			account.findViewById(flower).performClick();
			assertEquals(AbActivity.class.getName(), AppHost.started().getComponent().getClassName());
		}
	}

	@Test
	public void aVipPlanIsRefusedBeforeTheDataOrWhenClosed() {
		AppHost.signIn(new RegistBean(), "1", "30"); // no uuid: the stand-in sends no data
		AccountActivity account = AppHost.open(AccountActivity.class);
		// Without loaded data the screen shows the login toast at once, and a plan click then
		// shows the incomplete-payment toast and starts nothing.
		AppHost.toast("请先登录");
		account.findViewById(R.id.vip_one).performClick();
		AppHost.toast("支付信息不完整稍后重试");
		assertNull(AppHost.started());

		AppHost.signIn(me, "1", "30");
		// setting returns the previous value, so the finally block can restore it and the closed
		// six-month plan does not carry into other tests.
		String was = LoveServer.setting("vip6Status", "0");
		try {
			AccountActivity again = AppHost.open(AccountActivity.class);
			// Waiting for the prices keeps the click below from hitting the missing-data refusal
			// instead of the closed-service one.
			AppHost.until(() -> text(again, R.id.vip_tv3).endsWith("元"));
			again.findViewById(R.id.vip_six).performClick();
			AppHost.toast("此服务暂时关闭");
			assertNull(AppHost.started());
			// The other plans still start payment while the six-month one is closed.
			assertEquals("3 1 30 vip 1个月vip会员", tap(again.findViewById(R.id.vip_one)));
		} finally {
			LoveServer.setting("vip6Status", was);
		}
	}
}
