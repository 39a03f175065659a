/*
 * Tests the splash screen GuideActivity. It stores settings from the server in "mylove" and offers
 * an update when the server reports a newer version. About three seconds later it moves on to
 * quick registration; with a saved account it logs in and opens SelectOneActivity, or falls back
 * to LoginActvity when that login fails. next() waits for whatever activity the app starts next
 * and is shared with the other test classes. backAsksToExit checks the exit dialog that the
 * splash, login and registration screens share.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.service.Noticeservice;
import com.quavinia.model.bean.RegistBean;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LoveServer;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/**
	 * Context from AppHost.start, used by prefs to open the named preferences.
	 */
	private Context app;

	@Before
	public void setUp() {
		app = AppHost.start();
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Waits for the next activity the app starts. */
	static Intent next() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it polls, since a lambda can't
		// assign a local variable; polling stops at the first non-null intent.
		AppHost.until(() -> (next[0] = AppHost.started()) != null);
		return next[0];
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void withNoAccountTheSplashSavesMainInfoAndOpensQuickRegistrationAfter3s() {
		long start = System.currentTimeMillis();
		GuideActivity guide = AppHost.open(GuideActivity.class);
		// The settings arrive after the screen opens, so the test waits for serviceTel before
		// reading the four values.
		AppHost.until(() -> prefs("mylove").contains("serviceTel"));
		assertEquals("4001234567", prefs("mylove").getString("serviceTel", null));
		assertEquals("1", prefs("mylove").getString("regWay", null));
		assertEquals("http://127.0.0.1:8077/help", prefs("mylove").getString("helpUrl", null));
		assertEquals("60000", prefs("mylove").getString("notifytime", null));
		Intent next = next();
		// At least 2900 ms must pass, leaving 100 ms of slack under the 3 s timer.
		assertTrue(System.currentTimeMillis() - start >= 2900);
		assertEquals(RegistEasyActiviy.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // same version: no update offered
		RegistEasyActiviy regist = AppHost.open(RegistEasyActiviy.class, next);
		assertEquals("注册", ((TextView) regist.findViewById(R.id.id_title_name)).getText().toString());
	}

	@Test
	public void aNewerVersionIsOfferedAndAFailedDownloadIsToasted() throws InterruptedException {
		// setting returns the earlier value, restored in finally so later tests see the usual
		// version.
		String was = LoveServer.setting("version", "9.9");
		try {
			AppHost.open(GuideActivity.class);
			AppHost.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("升级提示", shadowOf(offer).getTitle().toString());
			assertEquals("目前版本比较低，请更新...", shadowOf(offer).getMessage().toString());
			// The positive button starts the download of the update package.
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.toast("下载更新包失败，稍后重试"); // the stand-in serves no package
			// the reply handled only after the 3 s timer has moved the splash on: no offer on it
			ShadowAlertDialog.reset();
			ActivityController<GuideActivity> late = Robolectric.buildActivity(GuideActivity.class).create();
			// The 3300 ms sleep outlasts the 3 s timer before the test waits for the screen to
			// finish, so the version reply meets a screen that is already leaving.
			Thread.sleep(3300);
			AppHost.until(late.get()::isFinishing);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			late.close(); // its timer would move it on again
		} finally {
			LoveServer.setting("version", was);
		}
	}

	@Test
	public void aSavedAccountLogsInByItselfAndARefusedOneGoesToLogin() {
		RegistBean me = AppHost.register("2", "27");
		// A saved account and password in "mylove" make the splash try to log in by itself.
		prefs("mylove").edit().putString("account", me.getAccount()).putString("pwd", me.getPwd()).commit();
		GuideActivity guide = AppHost.open(GuideActivity.class);
		Intent next = next();
		assertEquals(SelectOneActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("login", next.getStringExtra("from"));
		// A successful automatic login starts Noticeservice and stores the member's id as "uuid",
		// and the sex and age under "select".
		assertEquals(Noticeservice.class.getName(), shadowOf(guide).getNextStartedService().getComponent().getClassName());
		assertEquals(me.getId(), prefs("mylove").getString("uuid", null));
		assertEquals("2", prefs("select").getString("usersex", null));
		assertEquals("27", prefs("select").getString("userage", null));
		assertTrue(guide.isFinishing());

		// A wrong saved password sends the user to LoginActvity with "账号或密码错误".
		prefs("mylove").edit().putString("pwd", "wrong1").commit();
		guide = AppHost.open(GuideActivity.class);
		next = next();
		assertEquals(LoginActvity.class.getName(), next.getComponent().getClassName());
		assertEquals("账号或密码错误", AppHost.toastText());
		assertTrue(guide.isFinishing());

		// offline, the saved account can't log in: on to the login screen
		AppHost.online(false);
		guide = AppHost.open(GuideActivity.class);
		assertEquals(LoginActvity.class.getName(), next().getComponent().getClassName());
		assertEquals("自动登录失败，请手动登录", AppHost.toastText());
		assertTrue(guide.isFinishing());
	}

	/** Back, then the exit dialog: Cancel keeps the screen, OK ends the app (System.exit(0)). */
	static void backAsksToExit(Activity screen) {
		// A key-down alone is enough to show the exit dialog.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		screen.dispatchKeyEvent(back);
		AlertDialog dialog = (AlertDialog) AppHost.dialog();
		assertTrue(dialog.isShowing());
		// Cancel dismisses the dialog and the screen stays open.
		dialog.findViewById(R.id.dialog_cancle).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(screen.isFinishing());
		screen.dispatchKeyEvent(back);
		AlertDialog again = (AlertDialog) AppHost.dialog();
		// exitCode runs the click and returns the status passed to System.exit, boxed, so 0 is
		// compared as an Integer.
		assertEquals(Integer.valueOf(0), AppHost.exitCode(() -> again.findViewById(R.id.dialog_ok).performClick()));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backOnTheSplashLoginAndRegistrationAsksToExitAndOkEndsTheApp() {
		// The same back-key check is run on each of the three entry screens.
		for (Class<? extends Activity> cls : Arrays.asList(GuideActivity.class, LoginActvity.class,
				RegistEasyActiviy.class)) {
			// pressed and released at once, as gesture navigation sends it: the screen stays behind the dialog
			Activity screen = AppHost.open(cls);
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertFalse(screen.isFinishing());
			backAsksToExit(screen);
		}
	}
}
