package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.People;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.bean.UserDetailBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.utils.Util;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectOneActivityTest {

	private Context app;
	private RegistBean me;
	private String[] women = new String[6];

	@Before
	public void setUp() {
		app = AppHost.start();
		String tag = Long.toString(System.nanoTime() % 100000);
		for (int i = 0; i < 6; i++) {
			women[i] = People.member("2", "2" + i, "nickname", "选" + tag + "_" + i, "height", "16" + i);
		}
		me = AppHost.register("1", "29");
		AppHost.signIn(me, "1", "29");
	}

	private static String text(SelectOneActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** The profile of id as seen by uuid, from the stand-in. */
	private UserDetailBean detail(String uuid, String id) {
		HashMap<String, Object> r = Support.call(cb -> HomeEngine.getInstance().getDetailData(Util.getAppid(app),
				Util.getVersion(app), uuid, id, cb));
		return (UserDetailBean) r.get("bean");
	}

	private static SelectOneActivity open(String from) {
		SelectOneActivity s = AppHost.open(SelectOneActivity.class,
				new Intent(Intent.ACTION_MAIN).setClassName("com.quavinia", SelectOneActivity.class.getName()).putExtra("from", from));
		AppHost.until(() -> text(s, R.id.select_name1).length() > 0);
		return s;
	}

	/** The nickname dialog shown over the picks. */
	private static AlertDialog nicknameDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.etname) != null) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** Picks a card and waits for the next round (or the end). */
	private static void pick(SelectOneActivity s, int card, String countAfter) {
		s.findViewById(card).performClick();
		AppHost.until(() -> s.isFinishing() || text(s, R.id.count_tv).equals(countAfter));
	}

	private void ok(AlertDialog dialog, String nickname) {
		((EditText) dialog.findViewById(R.id.etname)).setText(nickname);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(dialog.getContext().getMainLooper()).idle();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void aNewUserNamesHimselfGreetsThreePicksAndLandsOnChatActivity1() {
		SelectOneActivity s = open("Regist");
		ok(nicknameDialog(), "小明");
		AppHost.until(() -> "小明".equals(detail(women[0], me.getId()).getNickname()));

		assertEquals("同城约会吧", text(s, R.id.id_title_name));
		assertEquals("3", text(s, R.id.count_tv));
		assertEquals(detail(me.getId(), women[5]).getNickname(), text(s, R.id.select_name1)); // newest first
		assertEquals("25岁", text(s, R.id.select_age1));
		assertEquals("165cm", text(s, R.id.select_height1));
		assertEquals(detail(me.getId(), women[4]).getNickname(), text(s, R.id.select_name2));
		pick(s, R.id.select_ll1, "2");
		assertEquals(detail(me.getId(), women[3]).getNickname(), text(s, R.id.select_name1));
		pick(s, R.id.select_iv2, "1");
		assertEquals(detail(me.getId(), women[0]).getNickname(), text(s, R.id.select_name2));
		pick(s, R.id.select_iv1, "0");
		Intent next = GuideActivityTest.next();
		assertEquals(ChatActivity1.class.getName(), next.getComponent().getClassName());
		// the stand-in recorded a greeting to each chosen member, none to the others
		String said = "";
		for (String w : women) {
			said += detail(me.getId(), w).getIssayhi();
		}
		assertEquals("011001", said);
	}

	@Test
	public void aReturningUserIsNotAskedANameAndGoesOnToTheMainScreen() {
		SelectOneActivity s = open("login");
		assertNull(nicknameDialog());
		s.findViewById(R.id.select_ll2).performClick();
		pick(s, R.id.select_iv1, "2"); // the other photo, tapped before the tick, is no second pick
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = AppHost.started();
		assertEquals(MainLoveActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("from"));
		assertEquals("1", detail(me.getId(), women[4]).getIssayhi());
		assertEquals("0", detail(me.getId(), women[5]).getIssayhi());
	}

	@Test
	public void anEmptyNicknameIsRefused() {
		open("Regist");
		ok(nicknameDialog(), "  ");
		assertEquals("输入内容不能为空", AppHost.toastText());
	}
}
