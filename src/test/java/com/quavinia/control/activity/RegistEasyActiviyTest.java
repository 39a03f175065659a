/*
 * Tests the quick registration screen, where picking an age and then tapping a sex button
 * registers at once. The success test reads the account name and password from the notice dialog
 * and logs in with them through the engine. It then checks that OK opens the pick screen and that
 * the account, password, uuid, age and sex were saved to preferences. The other tests check that a
 * missing age or an unticked agreement sends nothing, and that the agreement link loads the
 * bundled text in a web view.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.service.Noticeservice;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.Util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistEasyActiviyTest {

	private Context app;

	@Before
	public void setUp() {
		app = AppHost.start();
	}

	private static void age(RegistEasyActiviy regist, int position) {
		((Spinner) regist.findViewById(R.id.regist_age)).setSelection(position);
		// Idles the main looper so the spinner's selection listener runs before the next tap.
		shadowOf(regist.getMainLooper()).idle();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void anAgeAndASexRegisterAndOkOpensThePicks() {
		RegistEasyActiviy regist = AppHost.open(RegistEasyActiviy.class);
		age(regist, 13); // 30岁
		// The sex button is the submit: this tap registers with sex "2".
		regist.findViewById(R.id.regist_sex2).performClick();
		// The check for notice_name skips any other dialog, such as a loading one, that may show
		// before the account notice.
		AppHost.until(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.notice_name) != null);
		Dialog notice = AppHost.dialog();
		String name = ((TextView) notice.findViewById(R.id.notice_name)).getText().toString();
		String pwd = ((TextView) notice.findViewById(R.id.notice_pwd)).getText().toString();
		assertTrue(name, name.startsWith("您的账户名称："));
		String account = name.substring("您的账户名称：".length());
		// The password line holds 密码： followed by the password, a newline and more text; the
		// substring keeps only the password.
		pwd = pwd.substring("密码：".length(), pwd.indexOf('\n'));
		// p is an effectively final copy for the lambda, since pwd was reassigned above.
		String p = pwd;
		// the stand-in made this account: it logs in, a woman of 30
		RegistBean login = Support.call(cb -> RegistEngine.getInstance().login(Util.getAppid(app), Util.getVersion(app),
				account, p, cb));
		assertEquals("1", login.getRstcode());
		assertEquals("2", login.getSex());
		assertEquals("30", login.getAge());

		// OK starts SelectOneActivity marked as coming from Regist, and the notice service is
		// started too.
		notice.findViewById(R.id.dialog_ok).performClick();
		Intent next = AppHost.started();
		assertEquals(SelectOneActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Regist", next.getStringExtra("from"));
		assertEquals(Noticeservice.class.getName(), shadowOf(regist).getNextStartedService().getComponent().getClassName());
		SharedPreferences mylove = app.getSharedPreferences("mylove", Context.MODE_PRIVATE);
		assertEquals(account, mylove.getString("account", null));
		assertEquals(pwd, mylove.getString("pwd", null));
		assertEquals(login.getId(), mylove.getString("uuid", null));
		// Age and sex are also saved as strings in the select preferences.
		assertEquals("30", app.getSharedPreferences("select", Context.MODE_PRIVATE).getString("userage", null));
		assertEquals("2", app.getSharedPreferences("select", Context.MODE_PRIVATE).getString("usersex", null));
	}

	@Test
	public void noAgeOrAnUntickedAgreementIsRefusedAndSendsNothing() throws Exception {
		RegistEasyActiviy regist = AppHost.open(RegistEasyActiviy.class);
		regist.findViewById(R.id.regist_sex1).performClick();
		// Without an age the sex tap only toasts.
		assertEquals("请选择年龄", AppHost.toastText());
		age(regist, 1);
		// The agreement starts ticked, so this click unticks it.
		regist.findViewById(R.id.regist_check).performClick();
		regist.findViewById(R.id.regist_sex1).performClick();
		assertEquals("阅读并同意《使用协议》才能完成注册", AppHost.toastText());
		// Sleeps and then idles so any request the taps started would have had time to show a
		// dialog or start a screen; none may appear.
		Thread.sleep(300);
		shadowOf(regist.getMainLooper()).idle();
		assertNull(AppHost.dialog()); // no request: no loading dialog, no account
		assertNull(AppHost.started());
	}

	@Test
	public void theAgreementLinkShowsServerTxt() throws Exception {
		RegistEasyActiviy regist = AppHost.open(RegistEasyActiviy.class);
		regist.findViewById(R.id.regist_xy).performClick();
		NoticeActivity notice = AppHost.follow(NoticeActivity.class);
		assertEquals("使用协议", ((TextView) notice.findViewById(R.id.id_title_name)).getText().toString());
		// The web view's last URL shows it loads the bundled asset file, not a remote page.
		String url = shadowOf((WebView) notice.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals("file:///android_asset/server.txt", url);
		try (InputStream in = notice.getAssets().open("server.txt")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("同城约会吧使用协议"));
		}
	}
}
