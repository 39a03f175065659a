package com.quavinia.control.base;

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
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.utils.Util;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The unread count on MainLoveActivity's 情书 tab. */
@RunWith(RobolectricTestRunner.class)
public class UnreadCountTest {

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void theCountShowsUntilTheMessagesAreRead() {
		Context app = AppHost.start();
		String a = Util.getAppid(app), v = Util.getVersion(app);
		RegistBean him = AppHost.register("1", "29");
		String man = him.getId(), woman = AppHost.register("2", "26").getId();
		// she sets a face photo, so she may write to him
		People.face(woman);
		for (String text : new String[] { "你好", "在吗", "回我一下" })
			Support.<HashMap<String, String>>call(cb -> InfosEngine.getInstance().sendInfos(a, v, woman, man, text, cb));
		AppHost.signIn(him, "1", "29");
		ActivityController<MainLoveActivity> main = AppHost.build(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		TextView count = main.get().findViewById(R.id.count_tv);
		AppHost.until(() -> count.getVisibility() == View.VISIBLE);
		assertEquals("3", count.getText().toString());
		// he reads them in the chat and comes back
		main.pause().stop();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("tuid", woman)).setup();
		ListView list = chat.get().findViewById(R.id.chat_list);
		AppHost.until(() -> list.getAdapter().getCount() == 3);
		chat.pause().stop().destroy();
		main.restart().resume();
		AppHost.until(() -> count.getVisibility() == View.GONE);
	}
}
