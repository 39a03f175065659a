/*
 * Tests the full registration screen, opened directly by its intent. One test registers with a
 * phone number, password, birth date and sex, then checks the main-screen intent, the notice
 * service start, the stored uuid and a login with the new account. The other walks through each
 * validation toast in the order the screen checks them. phone gives each run a fresh account,
 * while birth and submit drive the date dialog and the submit button.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.service.Noticeservice;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.Util;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

	private Context app;
	private RegistActivity regist;

	@Before
	public void setUp() {
		app = AppHost.start();
		regist = AppHost.open(RegistActivity.class); // nothing in the app opens it: by its intent
	}

	/** A phone number no other test uses. */
	static String phone() {
		// Takes the microsecond clock modulo 10^8 as eight zero-padded digits after 158. For
		// example, 1234567890 µs gives 34567890, which yields 15834567890.
		return String.format("158%08d", (System.nanoTime() / 1000) % 100000000);
	}

	private void birth(int year) {
		regist.findViewById(R.id.regist_age_tv).performClick();
		DatePickerDialog picker = (DatePickerDialog) AppHost.dialog();
		// DatePickerDialog months are zero-based, so 8 is September and the date is the 9th of
		// that month.
		picker.updateDate(year, 8, 9);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the date listener has updated the age label before the test
		// reads it.
		shadowOf(regist.getMainLooper()).idle();
	}

	private String submit(String account, String pwd) {
		((EditText) regist.findViewById(R.id.regist_name)).setText(account);
		((EditText) regist.findViewById(R.id.regist_pwd)).setText(pwd);
		regist.findViewById(R.id.regist_tv).performClick();
		// Returns the toast this submit produced.
		return AppHost.toastText();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void anAccountPasswordBirthDateAndAgreementRegisterAndOpenTheMainScreen() {
		String phone = phone();
		regist.findViewById(R.id.regist_xy).performClick(); // the agreement
		// The agreement link starts NoticeActivity.
		assertEquals(NoticeActivity.class.getName(), AppHost.started().getComponent().getClassName());
		regist.findViewById(R.id.regist_sex_tv2).performClick();
		birth(1990);
		// The label shows the age Util.getAge works out from the birth year, followed by 岁.
		assertEquals(Util.getAge(1990) + "岁", ((TextView) regist.findViewById(R.id.regist_age_tv)).getText().toString());
		submit(phone, "abc123");
		Intent next = GuideActivityTest.next();
		assertEquals(MainLoveActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("from"));
		assertEquals(Noticeservice.class.getName(), shadowOf(regist).getNextStartedService().getComponent().getClassName());
		RegistBean login = Support.call(cb -> RegistEngine.getInstance().login(Util.getAppid(app), Util.getVersion(app),
				phone, "abc123", cb));
		assertEquals("1", login.getRstcode());
		assertEquals("2", login.getSex());
		// The new account's id is kept as uuid in the mylove preferences.
		assertEquals(login.getId(), app.getSharedPreferences("mylove", Context.MODE_PRIVATE).getString("uuid", null));
		AppHost.open(MainLoveActivity.class, next);
	}

	@Test
	public void eachInputCheckShowsItsToastAndATakenAccountIsRefused() {
		String phone = phone();
		assertEquals("账号不能为空", submit("", "abc123"));
		assertEquals("密码不能为空", submit(phone, ""));
		// With account and password filled, the missing birth date is the next check to fail.
		assertEquals("请选择出生日期", submit(phone, "abc123"));
		// A date next year still counts as chosen. Unticking the agreement then makes the
		// agreement toast come first, and the date error only shows once the account and password
		// formats pass.
		birth(Calendar.getInstance().get(Calendar.YEAR) + 1);
		regist.findViewById(R.id.regist_check).performClick();
		assertEquals("阅读并同意《使用协议》才能完成注册", submit(phone, "abc123"));
		regist.findViewById(R.id.regist_check).performClick();
		// 12345 fails the account format and abc fails the password format, each reported before
		// the date.
		assertEquals("账号格式不正确", submit("12345", "abc123"));
		assertEquals("密码格式不正确", submit(phone, "abc"));
		assertEquals("出生日期不正确", submit(phone, "abc123"));
		birth(1985);
		// This account is registered through the engine first, so the screen's own submit finds it
		// taken.
		String taken = "m" + phone + "@example.com";
		Support.<RegistBean>call(cb -> RegistEngine.getInstance().commitRegistInfo(Util.getAppid(app),
				Util.getVersion(app), taken, "abc123", "1", "1985-9-9", cb));
		submit(taken, "abc123");
		AppHost.toast("该账号已被注册");
	}
}
