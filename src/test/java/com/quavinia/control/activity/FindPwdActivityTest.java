/*
 * Covers password recovery for an account whose login is a phone number. setUp registers that
 * account with password "old123" through RegistEngine. askCode has FindPwdActivity request an SMS
 * code and reads the code back from LoveServer, and the code then carries on into
 * ResetPwdActivity. The success test ends on LoginActvity, where the old password must be refused
 * and the new one accepted. The other test walks the validation toasts of both screens in the
 * order they are checked.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LoveServer;

/** Password recovery: FindPwdActivity (the SMS code), then ResetPwdActivity (the new password). */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

	/**
	 * Number from RegistActivityTest.phone, shared by setUp and both tests.
	 */
	private String phone;

	@Before
	public void setUp() {
		Context app = AppHost.start();
		phone = RegistActivityTest.phone(); // a member whose account is this phone number
		// Registers through RegistEngine instead of a screen, so the account exists before any
		// activity opens.
		Support.<RegistBean>call(cb -> RegistEngine.getInstance().commitRegistInfo(Util.getAppid(app),
				Util.getVersion(app), phone, "old123", "2", "1992-3-4", cb));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Asks for a code for the number and waits for the SMS stand-in to hold it. */
	private String askCode(FindPwdActivity find, String number) {
		type(find, R.id.find_name, number);
		find.findViewById(R.id.find_code_tv).performClick();
		// Polls until LoveServer holds a non-empty code for the number, then reads that same code
		// again to return it.
		AppHost.until(() -> !LoveServer.smsCode(number, "1").isEmpty());
		return LoveServer.smsCode(number, "1");
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void aCodeForTheBoundPhoneSetsANewPasswordThatLogsIn() {
		LoginActvity login = AppHost.open(LoginActvity.class);
		login.findViewById(R.id.login_find_tv).performClick();
		FindPwdActivity find = AppHost.follow(FindPwdActivity.class);
		String code = askCode(find, phone);
		assertEquals("短信已发出，如果60秒内未收到，请重新获取", text(find, R.id.find_tv));
		// The countdown label ends with 秒 once the wait for a resend has started.
		AppHost.until(() -> text(find, R.id.find_time_tv).endsWith("秒"));
		type(find, R.id.find_et_code, code);
		find.findViewById(R.id.find_next_tv).performClick();
		// The intent FindPwdActivity started is opened by hand as ResetPwdActivity, so the extras
		// it carries are whatever FindPwdActivity set.
		Intent next = GuideActivityTest.next();
		assertTrue(find.isFinishing());
		ResetPwdActivity reset = AppHost.open(ResetPwdActivity.class, next);
		type(reset, R.id.find_pwd_et, "new456");
		type(reset, R.id.find_pwds_et, "new456");
		reset.findViewById(R.id.find_commit_tv).performClick();
		AppHost.toast("密码重置成功");
		assertTrue(reset.isFinishing());

		// The same login screen is still open; the old password is tried first, then the new one
		// must reach SelectOneActivity.
		LoginActvityTest.logIn(login, phone, "old123");
		AppHost.toast("账号或密码错误");
		LoginActvityTest.logIn(login, phone, "new456");
		assertEquals(SelectOneActivity.class.getName(), GuideActivityTest.next().getComponent().getClassName());
	}

	@Test
	public void badInputAWrongCodeAndMismatchedPasswordsAreRefused() {
		FindPwdActivity find = AppHost.open(FindPwdActivity.class);
		find.findViewById(R.id.find_code_tv).performClick();
		assertEquals("手机号码不能为空", AppHost.toastText());
		type(find, R.id.find_name, "1234567");
		find.findViewById(R.id.find_code_tv).performClick();
		// The empty number is checked before the format, and "1234567" fails the format check.
		assertEquals("手机号码格式有误", AppHost.toastText());
		// offline: no code is sent and the button stays for another try
		AppHost.online(false);
		type(find, R.id.find_name, phone);
		find.findViewById(R.id.find_code_tv).performClick();
		assertEquals("网络异常，稍后重试", AppHost.toastText());
		assertEquals(View.VISIBLE, find.findViewById(R.id.find_code_tv).getVisibility());
		assertEquals("短信验证码", text(find, R.id.find_tv));
		AppHost.online(true);
		String code = askCode(find, phone);
		// A number other than the one the code was sent to is refused with "手机号码有误" before the
		// code field is looked at.
		type(find, R.id.find_name, "13800000000");
		find.findViewById(R.id.find_next_tv).performClick();
		assertEquals("手机号码有误", AppHost.toastText());
		type(find, R.id.find_name, phone);
		find.findViewById(R.id.find_next_tv).performClick();
		assertEquals("验证码不能为空", AppHost.toastText());
		// Picks a six-digit code sure to differ from the real one.
		type(find, R.id.find_et_code, code.equals("000000") ? "111111" : "000000");
		find.findViewById(R.id.find_next_tv).performClick();
		AppHost.toast("验证码有误或已过期");
		// No activity is started after a refused code.
		assertNull(AppHost.started());

		// Opens ResetPwdActivity directly with "phone" and "code" extras to test its checks alone.
		Intent intent = new Intent(find, ResetPwdActivity.class).putExtra("phone", phone).putExtra("code", code);
		ResetPwdActivity reset = AppHost.open(ResetPwdActivity.class, intent);
		reset.findViewById(R.id.find_commit_tv).performClick();
		assertEquals("新密码不能为空", AppHost.toastText());
		type(reset, R.id.find_pwd_et, "abc");
		reset.findViewById(R.id.find_commit_tv).performClick();
		assertEquals("新密码格式不正确", AppHost.toastText());
		type(reset, R.id.find_pwd_et, "new456");
		type(reset, R.id.find_pwds_et, "new457");
		reset.findViewById(R.id.find_commit_tv).performClick();
		// Checks run in order: empty, format ("abc" fails), then the two fields must match.
		assertEquals("两次密码输入不一致", AppHost.toastText());
	}
}
