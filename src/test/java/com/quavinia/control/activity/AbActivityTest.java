/*
 * Checks, under Robolectric, that the coin top-up screen shows the signed-in account, a zero
 * balance and three packages, and that a package's buy button starts the payment screen with that
 * package's extras. AppHost is started and signed in inside the test and shut down after it by
 * close.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbActivityTest {

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void showsMyCoinsAndThePackagesAndBuyingOneOpensThePayment() {
		AppHost.start();
		RegistBean me = AppHost.register("1", "31");
		AppHost.signIn(me, "1", "31");
		AbActivity ab = AppHost.open(AbActivity.class);
		ListView list = ab.findViewById(R.id.ab_list);
		// The list has no adapter until the package data has arrived, so the row checks below must
		// wait for it.
		AppHost.until(() -> list.getAdapter() != null);
		assertEquals("爱币充值", AccountActivityTest.text(ab, R.id.id_title_name));
		assertEquals(me.getAccount(), AccountActivityTest.text(ab, R.id.account_tv));
		assertEquals("0爱币", AccountActivityTest.text(ab, R.id.vip_count));
		assertEquals("1元可购买1爱币，多买多送", AccountActivityTest.text(ab, R.id.ab_dec));
		assertEquals(3, list.getAdapter().getCount());
		// Position 1 is the second package; a null convertView makes getView inflate a fresh row
		// to read.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("30元", ((TextView) row.findViewById(R.id.vip_tv1)).getText().toString());
		assertEquals("35爱币", ((TextView) row.findViewById(R.id.vip_tv2)).getText().toString());
		// tap joins the extras type, time, money, pic and typename with spaces, so here type is 1,
		// time is empty (hence the double space), money is 30, pic is ab and typename is the
		// 35-coin label.
		assertEquals("1  30 ab 35爱币", AccountActivityTest.tap(row.findViewById(R.id.vip_one)));
	}
}
