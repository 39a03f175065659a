/*
 * Checks the web-payment screen. An order built by MyPayActivityTest.order for the vip_three plan
 * opens EBaoActivity, which loads Contants.ebao with money, order id and name as query parameters,
 * and the page served for that URL reports the order unpaid.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.utils.Contants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EBaoActivityTest {

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void theStandInsPaymentPageShowsUnpaid() throws Exception {
		AppHost.start();
		AppHost.signIn(AppHost.register("1", "34"), "1", "34");
		Intent web = MyPayActivityTest.order(R.id.vip_three, "网页支付");
		EBaoActivity ebao = AppHost.open(EBaoActivity.class, web);
		String id = web.getStringExtra("id");
		// The shadow gives the last URL the WebView was asked to load; the query must carry
		// money=80, the "id" extra of the order intent as oid, and the fixed oname.
		String url = shadowOf((WebView) ebao.findViewById(R.id.ebao_web)).getLastLoadedUrl();
		assertEquals(Contants.ebao + "?money=80&oid=" + id + "&oname=同城约会吧", url);
		// The page text comes from MyPayActivityTest.page and must name the same order id and
		// amount.
		String page = MyPayActivityTest.page(url);
		assertTrue(page, page.contains("订单号：" + id + "，金额：80元<br>网页支付服务暂不可用，订单未支付"));
	}
}
