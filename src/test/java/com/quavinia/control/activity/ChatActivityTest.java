package com.quavinia.control.activity;

import static com.quavinia.Support.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.People;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.model.bean.HomeBean;
import com.quavinia.model.bean.MsgBean;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.BuyEngine;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.InfosEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.DataHelper;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.LoveServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	Context app;
	String a, v;

	@Before
	public void setUp() {
		app = AppHost.start();
		a = Util.getAppid(app);
		v = Util.getVersion(app);
	}

	/** Ends the chats' 3-second polls. */
	@After
	public void close() {
		AppHost.close();
	}

	/** Completes the basic info as BasicInfoActivity sends it; returns the coins it earned. */
	String basic(String id, String nickname) {
		HashMap<String, String> m = call(cb -> MineEngine.getInstance().postBasicInfo(a, v, id, "3", "4", "1990-05-20",
				nickname, "1", "175", "", "3", "1", "5", "", "", "", "", "", "", "", "1", "1", "", "", "", "3", "", "", "", cb));
		assertEquals("1", m.get("rstcode"));
		return m.get("coin");
	}

	/** Leaves the chats open before, opens the chat with tuid and waits for its first poll (it saves the coin balance it got). */
	ChatActivity open(String tuid) {
		close();
		app.getSharedPreferences("mylove", 0).edit().remove("coin").commit();
		ChatActivity chat = chat(tuid).get();
		AppHost.until(() -> app.getSharedPreferences("mylove", 0).contains("coin"));
		return chat;
	}

	/** Clicks a button of the dialog shown last. */
	static void press(int id) {
		AppHost.dialog().findViewById(id).performClick();
	}

	/** The OK button's label of the dialog shown last: tells which dialog it is. */
	static String dialogOk() {
		return ((TextView) AppHost.dialog().findViewById(R.id.dialog_ok)).getText().toString();
	}

	/** Whether the stand-in holds a message from one member to another (the receiver's conversations). */
	boolean wrote(String from, String to) {
		HashMap<String, Object> m = call(cb -> InfosEngine.getInstance().getChatList(a, v, to, cb));
		for (HomeBean b : (ArrayList<HomeBean>) m.get("array"))
			if (b.getId().equals(from))
				return true;
		return false;
	}

	ActivityController<ChatActivity> chat(String tuid) {
		return AppHost.build(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("tuid", tuid));
	}

	/** The text of row i and whether it is drawn as one's own (chat_item2) or as received (chat_item1). */
	static String row(ChatActivity chat, int i) {
		ListView list = chat.findViewById(R.id.chat_list);
		View row = list.getAdapter().getView(i, null, list);
		TextView own = row.findViewById(R.id.chat_item_resive_tv), got = row.findViewById(R.id.chat_item_send_tv);
		return own != null ? "我:" + own.getText() : "TA:" + got.getText();
	}

	static int rows(ChatActivity chat) {
		return ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount();
	}

	static boolean shown(ChatActivity chat, int id) {
		return chat.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void sendKeepAndReceive() throws InterruptedException {
		RegistBean man = AppHost.register("1", "26"), woman = AppHost.register("2", "24");
		People.face(woman.getId());
		AppHost.signIn(woman, "2", "24");
		// opened offline, the poll says so and goes on once the network is back
		AppHost.online(false);
		ActivityController<ChatActivity> c = chat(man.getId());
		ChatActivity chat = c.get();
		AppHost.toast("网络异常，稍后重试");
		AppHost.online(true);
		AppHost.until(() -> shown(chat, R.id.chat_ll_));
		chat.findViewById(R.id.send_bt).performClick();
		AppHost.toast("发送内容不能为空");
		((EditText) chat.findViewById(R.id.chat_et)).setText("你好，在吗");
		chat.findViewById(R.id.send_bt).performClick();
		AppHost.until(() -> rows(chat) == 1);
		assertEquals("我:你好，在吗", row(chat, 0));
		// the man gets it: his conversations show her with one unread
		AppHost.until(() -> {
			HashMap<String, Object> m = call(cb -> InfosEngine.getInstance().getChatList(a, v, man.getId(), cb));
			@SuppressWarnings("unchecked")
			ArrayList<HomeBean> l = (ArrayList<HomeBean>) m.get("array");
			return l.size() == 1 && l.get(0).getId().equals(woman.getId()) && l.get(0).getUnreadtotal().equals("1");
		});
		// he greets her back; the poll brings it once, though she leaves and returns twice before the
		// main thread handles a poll's reply (each return starts a poll)
		HashMap<String, String> hi = call(cb -> HomeEngine.getInstance().talkInfo(a, v, man.getId(), woman.getId(), cb));
		assertEquals("1", hi.get("rstcode"));
		c.pause().stop().restart().resume();
		Thread.sleep(300);
		c.pause().stop().restart().resume();
		Thread.sleep(300);
		AppHost.until(() -> rows(chat) >= 2);
		assertEquals(2, rows(chat));
		assertEquals("TA:你好，很高兴认识你，可以交个朋友吗？", row(chat, 1));
		c.pause().stop().destroy();
		ChatActivity again = chat(man.getId()).get();
		assertEquals(2, rows(again));
		assertEquals("我:你好，在吗", row(again, 0));
		assertEquals("TA:你好，很高兴认识你，可以交个朋友吗？", row(again, 1));
	}

	@Test
	public void aManMeetsTheGateStepByStep() {
		RegistBean man = AppHost.register("1", "30"), woman = AppHost.register("2", "27");
		People.face(woman.getId());
		AppHost.signIn(man, "1", "30");
		// no face photo: the tip instead of the input; it asks for a photo and leads to 我的
		ChatActivity chat = open(woman.getId());
		assertFalse(shown(chat, R.id.chat_ll_));
		chat.findViewById(R.id.chat_account_tip).performClick();
		assertEquals("去上传", dialogOk());
		press(R.id.dialog_ok);
		Intent next = AppHost.started();
		assertEquals(MainLoveActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("chat", next.getStringExtra("from"));
		assertTrue(chat.isFinishing());
		// a face photo but no basic info: it asks for the basic info
		People.face(man.getId());
		chat = open(woman.getId());
		assertFalse(shown(chat, R.id.chat_ll_));
		chat.findViewById(R.id.chat_account_tip).performClick();
		assertEquals("去完善", dialogOk());
		press(R.id.dialog_ok);
		assertEquals(BasicInfoActivity.class.getName(), AppHost.started().getComponent().getClassName());
		// basic info complete, chat neither unlocked nor VIP: still no input, an unpaid order changes nothing
		basic(man.getId(), "阿强");
		HashMap<String, String> order = call(cb -> BuyEngine.getInstance().getBuyId(a, v, man.getId(), "3", "30", "1", "1", cb));
		assertEquals(order.get("rsttext"), "1", order.get("rstcode"));
		chat = open(woman.getId());
		assertFalse(shown(chat, R.id.chat_ll_));
		chat.findViewById(R.id.chat_account_tip).performClick();
		assertEquals("开通", dialogOk());
		assertFalse(wrote(man.getId(), woman.getId()));
		// VIP once the order is paid: the input shows and he writes
		assertTrue(LoveServer.markPaid(order.get("id")));
		ChatActivity vip = open(woman.getId());
		assertTrue(shown(vip, R.id.chat_ll_));
		assertFalse(shown(vip, R.id.chat_account_tip));
		((EditText) vip.findViewById(R.id.chat_et)).setText("交个朋友吧");
		vip.findViewById(R.id.send_bt).performClick();
		AppHost.until(() -> wrote(man.getId(), woman.getId()));
	}

	@Test
	public void aWomanNeedsOnlyAFacePhoto() {
		RegistBean man = AppHost.register("1", "33"), woman = AppHost.register("2", "29");
		AppHost.signIn(woman, "2", "29");
		ChatActivity chat = open(man.getId());
		assertTrue(shown(chat, R.id.chat_ll_));
		((EditText) chat.findViewById(R.id.chat_et)).setText("你好");
		chat.findViewById(R.id.send_bt).performClick();
		assertEquals("去上传", dialogOk());
		assertEquals(0, rows(chat));
		assertFalse(wrote(woman.getId(), man.getId()));
		People.face(woman.getId());
		chat = open(man.getId());
		((EditText) chat.findViewById(R.id.chat_et)).setText("你好");
		chat.findViewById(R.id.send_bt).performClick();
		AppHost.until(() -> wrote(woman.getId(), man.getId()));
	}

	@Test
	public void coinsUnlockAChatUntilTheyRunOut() {
		RegistBean man = AppHost.register("1", "28");
		RegistBean[] women = { AppHost.register("2", "25"), AppHost.register("2", "26"), AppHost.register("2", "27") };
		People.face(man.getId());
		assertEquals("10", basic(man.getId(), "小李"));
		AppHost.signIn(man, "1", "28");
		for (int i = 0; i < 2; i++) {
			ChatActivity chat = open(women[i].getId());
			assertFalse(shown(chat, R.id.chat_ll_));
			chat.findViewById(R.id.chat_account_tip).performClick();
			assertEquals("开通", dialogOk());
			press(R.id.dialog_ok);
			AppHost.until(() -> shown(chat, R.id.chat_ll_));
			((EditText) chat.findViewById(R.id.chat_et)).setText("你好呀");
			chat.findViewById(R.id.send_bt).performClick();
			String to = women[i].getId();
			AppHost.until(() -> wrote(man.getId(), to));
		}
		// 10 coins, 5 a chat: none left, so the tip leads to the top-up dialog
		ChatActivity chat = open(women[2].getId());
		assertEquals("0", app.getSharedPreferences("mylove", 0).getString("coin", ""));
		assertTrue(shown(chat, R.id.chat_account_tip));
		assertFalse(shown(chat, R.id.chat_ll_));
		chat.findViewById(R.id.chat_account_tip).performClick();
		assertEquals("充值爱币", dialogOk());
		press(R.id.dialog_ok);
		assertEquals(AbActivity.class.getName(), AppHost.started().getComponent().getClassName());
		chat.findViewById(R.id.chat_account_tip).performClick();
		press(R.id.dialog_cancle);
		assertEquals(AccountActivity.class.getName(), AppHost.started().getComponent().getClassName());
	}

	@Test
	public void aStoredMessageWithoutSendTypeShowsAsReceived() {
		RegistBean man = AppHost.register("1", "26"), woman = AppHost.register("2", "24");
		AppHost.signIn(woman, "2", "24");
		MsgBean m = new MsgBean();
		m.setUuid(woman.getId());
		m.setTuid(man.getId());
		m.setMsgcontent("早上好");
		m.setSendtype("");
		new DataHelper(app).SaveMsg(m);
		assertEquals("TA:早上好", row(chat(man.getId()).get(), 0));
	}
}
