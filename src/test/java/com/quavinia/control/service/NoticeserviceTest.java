/*
 * Tests the polling notification service. A man is signed in, and a short poll period and the
 * sound and vibration switches are written to preferences before the service starts offline.
 * Messages sent while offline are all seen by the first poll after the network returns. That poll
 * yields one notification whose text, defaults and tap intent depend on how many senders there
 * were. A second round flips the switches and uses two senders, checking that vibration replaces
 * sound and that the tap opens the message list instead of a chat.
 */
package com.quavinia.control.service;

import static com.quavinia.Support.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.People;
import com.quavinia.Support;
import com.quavinia.control.activity.ChatActivity;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.fragment.InfoActivity;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.Util;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoticeserviceTest {

	/**
	 * Set at the start of the test, before writer and send use it.
	 */
	Context app;
	/**
	 * The appid and version, also set at the start of the test.
	 */
	String a, v;

	/** A woman with a face photo and a nickname: she may write. */
	RegistBean writer(String nickname) {
		RegistBean w = AppHost.register("2", "23");
		String id = w.getId();
		People.face(id);
		Support.<HashMap<String, String>>call(cb -> MineEngine.getInstance().postBasicInfo(a, v, id, "", "", "", nickname,
				"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", cb));
		return w;
	}

	void send(RegistBean from, RegistBean to, String text) {
		HashMap<String, String> m = call(cb -> InfosEngine.getInstance().sendInfos(a, v, from.getId(), to.getId(), text, cb));
		// Any rstcode other than "1" fails the test at the send.
		assertEquals("1", m.get("rstcode"));
	}

	/** Waits for the notification with this text and returns it. */
	Notification posted(String text) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one active notification, found under the app_name id, must carry the text; both
		// rounds post under that id, so the second takes the place of the first.
		AppHost.until(() -> nm.getActiveNotifications().length == 1
				&& text.equals(shadowOf(shadowOf(nm).getNotification(R.string.app_name)).getContentText()));
		return shadowOf(nm).getNotification(R.string.app_name);
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void newMessagesAreNotifiedAndOpenTheirChat() {
		app = AppHost.start();
		a = Util.getAppid(app);
		v = Util.getVersion(app);
		RegistBean man = AppHost.register("1", "32"), fang = writer("小芳"), li = writer("小丽");
		AppHost.signIn(man, "1", "32");
		// the poll period as GuideActivity keeps it from maininfo, short here; SetActivity's switches: sound on, vibration off
		app.getSharedPreferences("mylove", 0).edit().putString("notifytime", "300").putString("status1", "1")
				.putString("status2", "0").commit();
		// started offline, it says so and polls on once the network is back (sending meanwhile: one poll sees all)
		AppHost.online(false);
		// startCommand(0, 1) means no flags and start id 1.
		ServiceController<Noticeservice> service = Robolectric.buildService(Noticeservice.class).create().startCommand(0, 1);
		// The first poll runs while offline and shows the network-error toast.
		AppHost.toast("网络异常，稍后重试");
		send(fang, man, "在吗");
		send(fang, man, "周末有空吗");
		AppHost.online(true);
		// Two messages from one sender give her nickname and a count of 2.
		Notification n = posted("小芳向您发送2信息");
		// Sound on and vibration off give DEFAULT_SOUND alone.
		assertEquals(Notification.DEFAULT_SOUND, n.defaults);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(fang.getId(), tap.getStringExtra("tuid"));
		// two senders: the count of friends, and the tap opens 情书; the switches turned round
		app.getSharedPreferences("mylove", 0).edit().putString("status1", "0").putString("status2", "1").commit();
		AppHost.online(false);
		// Clears the earlier toasts, so the offline toast of this round is found anew.
		ShadowToast.reset();
		AppHost.toast("网络异常，稍后重试");
		send(fang, man, "人呢");
		send(li, man, "你好");
		AppHost.online(true);
		// Two senders with one new message each give a count of friends and a count of messages.
		n = posted("2个好友向您发送2信息");
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
		tap = shadowOf(n.contentIntent).getSavedIntent();
		// Opening the main screen with the tap intent lands on InfoActivity, the message list.
		MainLoveActivity main = AppHost.open(MainLoveActivity.class, tap);
		assertEquals(InfoActivity.class, main.getLocalActivityManager().getCurrentActivity().getClass());
		service.destroy();
	}
}
