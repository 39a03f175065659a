/*
 * Takes a card-payment order from the payment screen to the card screen and checks its form. It
 * covers the card-type and amount spinners, the toasts for an empty number and an empty password,
 * and a complete submission that is answered as unavailable. After that the screen stays open and
 * the order page still reports the order unpaid.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.utils.Contants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OuFeiPayActivityTest {

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void theCardGoesToOuFeiWhichAnswersUnpaid() throws Exception {
		AppHost.start();
		AppHost.signIn(AppHost.register("1", "33"), "1", "33");
		Intent card = MyPayActivityTest.order(R.id.vip_one, "充值卡支付");
		OuFeiPayActivity oufei = AppHost.open(OuFeiPayActivity.class, card);
		assertEquals("支付", AccountActivityTest.text(oufei, R.id.id_title_name));
		Spinner type = oufei.findViewById(R.id.spinner_type), money = oufei.findViewById(R.id.spinner_money);
		// There are 14 card types. Choosing one reloads the amount spinner, so the test waits
		// until it holds two entries before picking.
		assertEquals(14, type.getCount());
		type.setSelection(2);
		AppHost.until(() -> money.getCount() == 2);
		money.setSelection(1);
		EditText number = oufei.findViewById(R.id.login_name), pwd = oufei.findViewById(R.id.login_pwd);

		oufei.findViewById(R.id.ou_login_tv).performClick();
		AppHost.toast("卡号不能为空");
		number.setText("1234567890123");
		oufei.findViewById(R.id.ou_login_tv).performClick();
		AppHost.toast("密码不能为空");
		pwd.setText("9876543210");
		oufei.findViewById(R.id.ou_login_tv).performClick();
		AppHost.toast("充值卡支付服务暂不可用，订单未支付");
		assertFalse(oufei.isFinishing());
		assertTrue(MyPayActivityTest.page(Contants.ebao + "?oid=" + card.getStringExtra("id")).contains("订单未支付"));
	}
}
