/*
 * Checks that the landing screen shows the signed-in account and that its two links start the
 * more-info screen and the main screen. The main screen is started with from set to info, and
 * opening it with that intent makes InfoActivity its current embedded activity.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.fragment.InfoActivity;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatActivity1Test {

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void showsTheAccountAndItsLinksOpenMoreInfoAndTheMainScreen() {
		AppHost.start();
		RegistBean me = AppHost.register("2", "24");
		AppHost.signIn(me, "2", "24");
		ChatActivity1 landing = AppHost.open(ChatActivity1.class);
		assertEquals("您的账号是：" + me.getAccount(), ((TextView) landing.findViewById(R.id.account_tv)).getText().toString());
		landing.findViewById(R.id.more_info).performClick();
		AppHost.follow(MoreInfoActivity.class);
		landing.findViewById(R.id.pic_info).performClick();
		// The started intent is kept to open MainLoveActivity with it and check which embedded
		// screen it selects.
		Intent main = AppHost.started();
		assertEquals("info", main.getStringExtra("from"));
		MainLoveActivity shown = AppHost.open(MainLoveActivity.class, main);
		assertEquals(InfoActivity.class, shown.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
