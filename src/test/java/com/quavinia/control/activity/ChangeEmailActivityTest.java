/*
 * Tests binding and then changing an email from the verification centre, and each input refusal of
 * the email screen. signIn derives two addresses from the new member's id so they differ for each
 * member. shown opens the centre and checks that the bound address is masked except for its first
 * and last three characters, and that masked text is what the change screen shows. The input test
 * opens the screen directly with status and email extras instead of through the centre.
 */
package com.quavinia.control.activity;

import static com.quavinia.control.activity.AuthActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class ChangeEmailActivityTest {

	private Context app;
	private String first, second;

	@Before
	public void signIn() {
		app = AppHost.start();
		RegistBean me = AppHost.register("2", "27");
		AppHost.signIn(me, "2", "27");
		first = "lan" + me.getId() + "@example.com";
		second = "yun" + me.getId() + "@example.com";
	}

	/** Types the old (null: leaves it) and new email and submits; returns the toast shown. */
	private static String submit(ChangeEmailActivity screen, String old, String email) {
		// null leaves the old-email field untouched, as in bind mode where it is never filled.
		if (old != null) {
			((EditText) screen.findViewById(R.id.email_et)).setText(old);
		}
		((EditText) screen.findViewById(R.id.email_new_et)).setText(email);
		ShadowToast.reset();
		screen.findViewById(R.id.commit_email).performClick();
		return AppHost.toastText();
	}

	/** The bound email, masked, as the verification centre shows it. */
	private static String shown(String email) {
		AuthActivity centre = AuthActivityTest.open();
		assertEquals("修改绑定邮箱", text(centre, R.id.auth_email_tv));
		assertEquals(email.substring(0, 3) + email.substring(3, email.length() - 3).replaceAll(".", "*")
				+ email.substring(email.length() - 3), text(centre, R.id.auth_email_tv_));
		return text(centre, R.id.auth_email_tv_);
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void anEmailIsBoundThenChangedFromTheCentre() {
		AuthActivityTest.open().findViewById(R.id.update_email).performClick();
		ChangeEmailActivity bind = AppHost.follow(ChangeEmailActivity.class);
		assertEquals("绑定邮箱", text(bind, R.id.id_title_name));
		submit(bind, null, first);
		AppHost.toast("绑定成功");
		String masked = shown(first);
		AuthActivityTest.open().findViewById(R.id.update_email).performClick();
		ChangeEmailActivity change = AppHost.follow(ChangeEmailActivity.class);
		// The change screen shows the masked current address next to its title.
		assertEquals("修改绑定邮箱 " + masked, text(change, R.id.id_title_name, R.id.email_tv));
		submit(change, first, second);
		AppHost.toast("修改邮箱成功");
		assertEquals(true, change.isFinishing());
		shown(second);
	}

	@Test
	public void eachInputCheckShowsItsToast() {
		ChangeEmailActivity bind = AppHost.open(ChangeEmailActivity.class,
				new Intent(app, ChangeEmailActivity.class).putExtra("status", "0").putExtra("email", ""));
		assertEquals("新的邮箱输入不能为空", submit(bind, null, ""));
		assertEquals("新的邮箱输入格式有误", submit(bind, null, "lan.example.com"));

		ChangeEmailActivity change = AppHost.open(ChangeEmailActivity.class,
				new Intent(app, ChangeEmailActivity.class).putExtra("status", "2").putExtra("email", first));
		assertEquals("旧的邮箱输入不能为空", submit(change, "", second));
		assertEquals("新的邮箱输入不能为空", submit(change, second, ""));
		// An old email that differs from the bound one is refused, and so is a new email equal to
		// the bound one.
		assertEquals("旧的邮箱输入有误", submit(change, second, second));
		assertEquals("新的邮箱输入有误", submit(change, first, first));
	}
}
