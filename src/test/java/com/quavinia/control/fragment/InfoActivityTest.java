/*
 * Drives the conversation list end to end. Two women, each with a face photo and a nickname, send
 * messages to a man through the engine, and he then signs in. The main screen, opened with
 * from=info, hosts InfoActivity as its current local activity. The test checks row order, names,
 * relative times and unread counts, then taps a row, reads the chat it opens, returns, and checks
 * that only that row's unread count cleared. All messages go out before the screen is built, so
 * its first load already sees them.
 */
package com.quavinia.control.fragment;

import static com.quavinia.Support.call;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.People;
import com.quavinia.Support;
import com.quavinia.control.activity.ChatActivity;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.Util;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	/**
	 * Application context, used by every helper and assertion below; it is set again in setUp for
	 * each test.
	 */
	Context app;
	/**
	 * The appid and version pair that every engine call starts with.
	 */
	String a, v;

	@Before
	public void setUp() {
		app = AppHost.start();
		a = Util.getAppid(app);
		v = Util.getVersion(app);
	}

	/** A woman with a face photo and a nickname (she may write without more) writes to tuid. */
	RegistBean writer(String nickname) {
		RegistBean w = AppHost.register("2", "24");
		String id = w.getId();
		People.face(id);
		// Only the nickname slot is filled; every other basic-info field is sent as an empty
		// string.
		Support.<HashMap<String, String>>call(cb -> MineEngine.getInstance().postBasicInfo(a, v, id, "", "", "", nickname, "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", cb));
		return w;
	}

	void send(RegistBean from, RegistBean to, String text) {
		HashMap<String, String> m = call(cb -> InfosEngine.getInstance().sendInfos(a, v, from.getId(), to.getId(), text, cb));
		// rstcode "1" means the message was accepted, so a refused send fails here rather than
		// later at the list.
		assertEquals("1", m.get("rstcode"));
	}

	static String text(View row, int id) {
		TextView t = row.findViewById(id);
		// A hidden view reads as an empty string, so an unread badge that is gone and one that
		// shows nothing both compare equal to "".
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void conversationsShowWhoWroteAndOpenTheChat() {
		RegistBean man = AppHost.register("1", "31"), fang = writer("小芳"), li = writer("小丽");
		send(fang, man, "在吗");
		send(fang, man, "周末有空吗");
		send(li, man, "你好");
		AppHost.signIn(man, "1", "31");
		ActivityController<MainLoveActivity> main = AppHost.build(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", "info"));
		InfoActivity info = (InfoActivity) main.get().getLocalActivityManager().getCurrentActivity();
		ListView list = info.findViewById(R.id.info_list);
		AppHost.until(() -> list.getAdapter() != null);
		// Two rows for three messages: messages are grouped by sender, so the first writer's two
		// messages share one row.
		assertEquals(2, list.getAdapter().getCount());
		// newest first: her name, how long ago, how many unread
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小丽", text(row, R.id.info_name_tv));
		// The time is relative, for example 5秒前 for five seconds ago; only the shape of digits
		// plus that suffix is checked, because the seconds vary.
		assertEquals(true, text(row, R.id.info_time_tv).matches("\\d+秒前"));
		assertEquals("1", text(row, R.id.info_unread_tv));
		row = list.getAdapter().getView(1, null, list);
		assertEquals("小芳", text(row, R.id.info_name_tv));
		assertEquals("2", text(row, R.id.info_unread_tv));
		// tapping her opens the chat with her messages
		list.performItemClick(row, 1, 1);
		// Pausing and stopping the main screen mirrors the chat covering it, so the restart below
		// is a return from the chat.
		main.pause().stop();
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, AppHost.started()).setup();
		ListView chat = c.get().findViewById(R.id.chat_list);
		// Both of her messages are expected, oldest at index 0, which is why the first text
		// checked is her opening line.
		AppHost.until(() -> chat.getAdapter().getCount() == 2);
		assertEquals("在吗", text(chat.getAdapter().getView(0, null, chat), R.id.chat_item_send_tv));
		c.pause().stop().destroy();
		// back on the list: read now
		main.restart().resume();
		// Reading the chat clears her badge, while the other sender's row still shows 1.
		AppHost.until(() -> text(list.getAdapter().getView(1, null, list), R.id.info_unread_tv).isEmpty());
		assertEquals("1", text(list.getAdapter().getView(0, null, list), R.id.info_unread_tv));
	}
}
