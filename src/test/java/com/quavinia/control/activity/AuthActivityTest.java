/*
 * Tests the verification centre: for a fully registered member it shows each item as unverified
 * and each row opens its own screen, and for a member it cannot load it opens nothing. Its static
 * helpers text and open are shared by the other tests in this package, which open the centre to
 * reach their screens or check what it shows afterwards.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {

	@Before
	public void start() {
		AppHost.start();
	}

	/** The texts of these views, joined by spaces. */
	public static String text(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// A space goes between texts but not before the first, so ids showing "A" and "B" give
			// "A B"; an empty text still adds its separator.
			s.append(s.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** Opens the verification centre and waits until it has loaded. */
	static AuthActivity open() {
		Dialog before = AppHost.dialog();
		AuthActivity auth = AppHost.open(AuthActivity.class);
		// The dialog seen before opening is recorded so the wait ends only on a new dialog, the
		// centre's loading one, once it has been dismissed.
		AppHost.until(() -> AppHost.dialog() != before && !AppHost.dialog().isShowing());
		return auth;
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void theCentreShowsEachStateAndOpensItsScreens() {
		RegistBean me = AppHost.register("1", "30");
		AppHost.signIn(me, "1", "30");
		AuthActivity auth = open();
		assertEquals("我的认证 绑定手机号 未认证 绑定邮箱 未认证 未认证", text(auth, R.id.id_title_name, R.id.auth_phone_tv,
				R.id.auth_phone_tv_, R.id.auth_email_tv, R.id.auth_email_tv_, R.id.auth_name_tv_));
		auth.findViewById(R.id.update_pwd).performClick();
		AppHost.follow(ChangePwdActivity.class);
		auth.findViewById(R.id.update_phone).performClick();
		assertEquals("绑定手机", text(AppHost.follow(ChangePhone.class), R.id.id_title_name));
		auth.findViewById(R.id.update_email).performClick();
		assertEquals("绑定邮箱", text(AppHost.follow(ChangeEmailActivity.class), R.id.id_title_name));
		auth.findViewById(R.id.update_name).performClick();
		AppHost.follow(AuthNameActivity.class);
	}

	@Test
	public void withoutItsStateTheCentreOpensNothing() {
		RegistBean nobody = new RegistBean();
		// An id that no registration produced, so the centre's load finds no member behind it.
		nobody.setId("none");
		AppHost.signIn(nobody, "1", "30");
		AuthActivity auth = open();
		assertEquals("请先登录", AppHost.toastText());
		for (int row : new int[] { R.id.update_phone, R.id.update_email, R.id.update_name }) {
			// Clearing toasts before each click makes the assertion see this click's toast and not
			// one left from earlier.
			ShadowToast.reset();
			auth.findViewById(row).performClick();
			assertEquals("用户信息不完整，此功能暂不能操作", AppHost.toastText());
		}
		// None of the refused rows started a screen.
		assertEquals(null, AppHost.started());
	}
}
