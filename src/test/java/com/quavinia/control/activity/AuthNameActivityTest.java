/*
 * Walks the real-name form through each required-field refusal, a picked image that is too large,
 * a camera photo taken across a recreated activity and a picked second photo, until the submission
 * finishes the screen; afterwards the centre shows the pending state and refuses a second
 * submission. Image results are fed back with Robolectric's receiveResult, using the picker and
 * camera intents that the popup started. Native graphics mode makes image handling run the real
 * graphics code.
 */
package com.quavinia.control.activity;

import static com.quavinia.control.activity.AuthActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.fragment.MineActivityTest;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthNameActivityTest {

	@Before
	public void signIn() {
		AppHost.start();
		RegistBean me = AppHost.register("2", "29");
		AppHost.signIn(me, "2", "29");
	}

	private static void submit(AuthNameActivity screen, String toast) {
		// Clears earlier toasts so the assertion reads the toast this save tap shows.
		ShadowToast.reset();
		screen.findViewById(R.id.title_save_tv).performClick();
		assertEquals(toast, AppHost.toastText());
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void nameIdAndBothCardsAreSubmittedAndWaitForReview() throws Exception {
		AuthActivityTest.open().findViewById(R.id.update_name).performClick();
		// Built from the intent the centre started, through a controller so the screen can later
		// be recreated as the system would.
		ActivityController<AuthNameActivity> c = AppHost.build(AuthNameActivity.class, AppHost.started());
		AuthNameActivity screen = c.get();
		submit(screen, "真实姓名不能为空");
		((EditText) screen.findViewById(R.id.auth_name)).setText("林小兰");
		submit(screen, "身份证号不能为空");
		((EditText) screen.findViewById(R.id.auth_card)).setText("420102199001011234");
		submit(screen, "请上传身份证照片");
		screen.findViewById(R.id.card1).performClick();
		MineActivityTest.popup(R.id.get_pic);
		// 3 << 20 is 3,145,728 bytes; the size check rejects it, so the first card stays empty and
		// the next save is still refused.
		shadowOf(screen).receiveResult(AppHost.started(), Activity.RESULT_OK, MineActivityTest.picked(3 << 20));
		assertEquals("上传文件不得大于3M", AppHost.toastText());
		submit(screen, "请上传身份证照片");
		screen.findViewById(R.id.card1).performClick();
		MineActivityTest.popup(R.id.take_pic);
		Intent camera = MineActivityTest.shot(0);
		// the system recreates the screen while the camera is in front; this camera returns an intent too
		screen = c.recreate().get();
		// The camera result goes to the new instance, which must still accept it after recreation.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// With only the first card set, the save shows a different prompt than with no card.
		submit(screen, "上传身份证照片");
		screen.findViewById(R.id.card2).performClick();
		MineActivityTest.popup(R.id.get_pic);
		shadowOf(screen).receiveResult(AppHost.started(), Activity.RESULT_OK, MineActivityTest.picked(0));
		screen.findViewById(R.id.title_save_tv).performClick();
		// Submission is asynchronous; the screen finishing marks that it went through.
		AppHost.until(screen::isFinishing);
		assertEquals("实名认证提交成功，请等待审核", AppHost.toastText());

		AuthActivity centre = AuthActivityTest.open();
		assertEquals("待认证", text(centre, R.id.auth_name_tv_));
		centre.findViewById(R.id.update_name).performClick();
		assertEquals("亲，实名认证目前正在审核状态，请不要重复提交哦", AppHost.toastText());
		// The pending submission is refused without starting any screen.
		assertEquals(null, AppHost.started());
	}
}
