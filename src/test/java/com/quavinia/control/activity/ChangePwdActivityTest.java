/*
 * Tests the password-change screen: a change reached from the verification centre makes the old
 * password fail at login and the new one succeed, and a table of inputs checks each refusal toast
 * in order. type fills all three fields and taps save after clearing toasts, so each assertion
 * sees only that tap's toast.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

	private RegistBean me;

	@Before
	public void signIn() {
		AppHost.start();
		me = AppHost.register("1", "33");
		AppHost.signIn(me, "1", "33");
	}

	private static void type(ChangePwdActivity screen, String current, String next, String again) {
		((EditText) screen.findViewById(R.id.cur_pwd)).setText(current);
		((EditText) screen.findViewById(R.id.new_pwd)).setText(next);
		((EditText) screen.findViewById(R.id.confirm_pwd)).setText(again);
		ShadowToast.reset();
		screen.findViewById(R.id.title_save_tv).performClick();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void theNewPasswordLogsIn() {
		AuthActivityTest.open().findViewById(R.id.update_pwd).performClick();
		ChangePwdActivity change = AppHost.follow(ChangePwdActivity.class);
		// me.getPwd() is the password the registration set, so this change passes every check.
		type(change, me.getPwd(), "xin654321", "xin654321");
		AppHost.until(change::isFinishing);
		assertEquals("修改密码成功", AppHost.toastText());

		LoginActvity login = AppHost.open(LoginActvity.class);
		((EditText) login.findViewById(R.id.login_pwd)).setText(me.getPwd());
		login.findViewById(R.id.login_commit_tv).performClick();
		AppHost.toast("账号或密码错误");
		((EditText) login.findViewById(R.id.login_pwd)).setText("xin654321");
		login.findViewById(R.id.login_commit_tv).performClick();
		// Login is asynchronous; once it has started a screen, that screen is checked to be
		// SelectOneActivity.
		AppHost.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		AppHost.follow(SelectOneActivity.class);
	}

	@Test
	public void eachInputCheckShowsItsToast() {
		ChangePwdActivity change = AppHost.open(ChangePwdActivity.class);
		// Each row holds current, new, confirm and the expected toast; 9 characters pass the
		// format check while 5 or 11 are refused, so each row fails only at the check it names.
		String[][] cases = { { "", "xin654321", "xin654321", "当前密码不能为空" },
				{ me.getPwd(), "", "xin654321", "新密码不能为空" }, { me.getPwd(), "xin654321", "", "确认新密码不能为空" },
				{ "12345", "xin654321", "xin654321", "当前密码格式有误" },
				{ me.getPwd(), "xin65432100", "xin654321", "新密码格式有误" },
				{ me.getPwd(), "xin654321", "xin65", "确认新密码格式有误" },
				{ me.getPwd(), "xin654321", "xin123456", "密码输入不一致" } };
		for (String[] c : cases) {
			type(change, c[0], c[1], c[2]);
			assertEquals(c[3], AppHost.toastText());
		}
		// A well-formed but wrong current password is refused asynchronously, and the screen stays
		// open.
		type(change, "wrong1234", "xin654321", "xin654321");
		AppHost.toast("当前密码有误");
		assertTrue(!change.isFinishing());
	}
}
