/*
 * Tests binding and then changing a phone number through the SMS-code flow, and each input refusal
 * of the phone screen. Numbers are derived from the member id so each member gets its own. code
 * asks for a code, waits until LoveServer holds one, types it, submits and waits for the screen to
 * finish. tap returns the toast its button shows, or null when no button is given, so a field can
 * be filled without submitting.
 */
package com.quavinia.control.activity;

import static com.quavinia.control.activity.AuthActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.LoveServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {

	private Context app;
	private String first, second;

	@Before
	public void signIn() {
		app = AppHost.start();
		RegistBean me = AppHost.register("1", "28");
		AppHost.signIn(me, "1", "28");
		// Needs a numeric id; id 42 gives 18500000042, eleven digits, while an id of more than
		// eight digits would make the number longer.
		first = String.format("185%08d", Integer.parseInt(me.getId()));
		second = String.format("153%08d", Integer.parseInt(me.getId()));
	}

	/** Types into the field (0: none) and taps the button (0: none); returns the toast it shows. */
	private static String tap(ChangePhone screen, int field, String text, int button) {
		if (field != 0) {
			((EditText) screen.findViewById(field)).setText(text);
		}
		// Without a button there is no toast to read.
		if (button == 0) {
			return null;
		}
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		return AppHost.toastText();
	}

	/** Asks for a code for the new number and types the one the stand-in's SMS brought. */
	private static void code(ChangePhone screen, String phone) {
		tap(screen, R.id.phone_new_et, phone, R.id.phone_code);
		// The code arrives asynchronously; the wait ends once LoveServer holds a non-empty one for
		// this number with the second argument "2".
		AppHost.until(() -> !LoveServer.smsCode(phone, "2").isEmpty());
		tap(screen, R.id.phone_code_et, LoveServer.smsCode(phone, "2"), R.id.commit_phone);
		AppHost.until(screen::isFinishing);
		assertEquals("提交成功，等待审核...", AppHost.toastText());
	}

	/** The bound number, masked, as the verification centre shows it. */
	private static String shown(String phone) {
		AuthActivity centre = AuthActivityTest.open();
		assertEquals("已绑定手机号", text(centre, R.id.auth_phone_tv));
		// The mask keeps characters 0 to 2 and from index 8 on, with five stars between, so
		// 18500000042 shows as 185*****042.
		assertEquals(phone.substring(0, 3) + "*****" + phone.substring(8), text(centre, R.id.auth_phone_tv_));
		return text(centre, R.id.auth_phone_tv_);
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void aPhoneIsBoundThenChangedFromTheCentre() {
		AuthActivityTest.open().findViewById(R.id.update_phone).performClick();
		ChangePhone bind = AppHost.follow(ChangePhone.class);
		assertEquals("绑定手机", text(bind, R.id.id_title_name));
		code(bind, first);
		String masked = shown(first);
		AuthActivityTest.open().findViewById(R.id.update_phone).performClick();
		ChangePhone change = AppHost.follow(ChangePhone.class);
		assertEquals("修改绑定手机", text(change, R.id.id_title_name));
		assertEquals("请输入之前绑定的手机号码：" + masked, text(change, R.id.phone_tv));
		// The change screen needs the old number typed first; button 0 fills it without
		// submitting.
		tap(change, R.id.phone_et, first, 0);
		code(change, second);
		shown(second);
	}

	@Test
	public void eachInputCheckShowsItsToast() {
		ChangePhone bind = AppHost.open(ChangePhone.class,
				new Intent(app, ChangePhone.class).putExtra("status", "0").putExtra("phone", ""));
		assertEquals("手机号码不能为空", tap(bind, 0, "", R.id.phone_code));
		assertEquals("手机号码格式有误", tap(bind, R.id.phone_new_et, "12345678901", R.id.phone_code));
		// offline: no code is sent and the button stays for another try
		AppHost.online(false);
		assertEquals("网络异常，稍后重试", tap(bind, R.id.phone_new_et, second, R.id.phone_code));
		assertEquals(View.VISIBLE, bind.findViewById(R.id.phone_code).getVisibility());
		AppHost.online(true);
		assertEquals("验证码码不能为空", tap(bind, 0, "", R.id.commit_phone));
		tap(bind, R.id.phone_code_et, "123456", 0);
		assertEquals("新的手机号输入有误", tap(bind, R.id.phone_new_et, first, R.id.commit_phone));

		ChangePhone change = AppHost.open(ChangePhone.class,
				new Intent(app, ChangePhone.class).putExtra("status", "2").putExtra("phone", first));
		// In change mode each line fills one more field, so the checks are reached in turn: number
		// present, new number present, code present, old number matches, new number accepted.
		assertEquals("手机号码不能为空", tap(change, 0, "", R.id.commit_phone));
		assertEquals("手机号码不能为空", tap(change, R.id.phone_et, second, R.id.commit_phone));
		assertEquals("验证码不能为空", tap(change, R.id.phone_new_et, second, R.id.commit_phone));
		assertEquals("旧的手机号输入有误", tap(change, R.id.phone_code_et, "123456", R.id.commit_phone));
		assertEquals("新的手机号输入有误", tap(change, R.id.phone_et, first, R.id.commit_phone));
	}
}
