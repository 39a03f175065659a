/*
 * Tests LoginActvity. A registered account logs in and opens SelectOneActivity, and it starts
 * Noticeservice. Its id, account and password are saved in "mylove", and its sex and age in
 * "select". Input is refused in this order: empty account, empty password, bad password format,
 * then a wrong password from the server. The register link opens RegistEasyActiviy. logIn is also
 * used by FindPwdActivityTest.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.service.Noticeservice;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActvityTest {

	private Context app;

	@Before
	public void setUp() {
		app = AppHost.start();
	}

	/** Types the account and password and taps 登录. */
	static void logIn(LoginActvity login, String account, String pwd) {
		((EditText) login.findViewById(R.id.login_name)).setText(account);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		// Both fields are set on every call, so each call replaces what the previous one typed.
		login.findViewById(R.id.login_commit_tv).performClick();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void aRegisteredAccountLogsInIsSavedAndOpensThePicks() {
		RegistBean me = AppHost.register("1", "33");
		LoginActvity login = AppHost.open(LoginActvity.class);
		logIn(login, me.getAccount(), me.getPwd());
		Intent next = GuideActivityTest.next();
		assertEquals(SelectOneActivity.class.getName(), next.getComponent().getClassName());
		// "from" is "login", as after the splash's automatic login.
		assertEquals("login", next.getStringExtra("from"));
		assertEquals(Noticeservice.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		SharedPreferences mylove = app.getSharedPreferences("mylove", Context.MODE_PRIVATE);
		assertEquals(me.getId(), mylove.getString("uuid", null));
		assertEquals(me.getAccount(), mylove.getString("account", null));
		assertEquals(me.getPwd(), mylove.getString("pwd", null));
		assertEquals("1", app.getSharedPreferences("select", Context.MODE_PRIVATE).getString("usersex", null));
		assertEquals("33", app.getSharedPreferences("select", Context.MODE_PRIVATE).getString("userage", null));
	}

	@Test
	public void emptyFieldsAShortPasswordAndAWrongOneAreRefused() {
		RegistBean me = AppHost.register("2", "22");
		LoginActvity login = AppHost.open(LoginActvity.class);
		logIn(login, "", me.getPwd());
		assertEquals("账号不能为空", AppHost.toastText());
		logIn(login, me.getAccount(), "");
		assertEquals("密码不能为空", AppHost.toastText());
		// "12345" fails the format check on the screen itself.
		logIn(login, me.getAccount(), "12345");
		assertEquals("密码格式不正确", AppHost.toastText());
		// Appending "9" keeps the format valid but the password wrong, so only the server refuses
		// it, and no activity is started.
		logIn(login, me.getAccount(), me.getPwd() + "9");
		AppHost.toast("账号或密码错误");
		assertNull(AppHost.started());
	}

	@Test
	public void theRegisterLinkOpensQuickRegistration() {
		LoginActvity login = AppHost.open(LoginActvity.class);
		login.findViewById(R.id.login_regist_tv).performClick();
		// follow expects the click to have started RegistEasyActiviy.
		AppHost.follow(RegistEasyActiviy.class);
	}
}
