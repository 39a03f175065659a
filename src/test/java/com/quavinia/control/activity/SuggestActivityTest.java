package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import standin.LoveServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

	private RegistBean me;

	@Before
	public void signIn() {
		AppHost.start();
		me = AppHost.register("2", "26");
		AppHost.signIn(me, "2", "26");
	}

	private static void send(SuggestActivity screen, String content, String contact) {
		((EditText) screen.findViewById(R.id.suggest_et)).setText(content);
		((EditText) screen.findViewById(R.id.suggest_phone)).setText(contact);
		ShadowToast.reset();
		screen.findViewById(R.id.suggest_commit).performClick();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void feedbackIsSent() {
		SuggestActivity screen = AppHost.open(SuggestActivity.class);
		send(screen, "希望增加语音聊天", "13800138000");
		AppHost.toast("同城约会吧平台感谢您的积极参与");
		assertFalse(screen.isFinishing());
		assertTrue(LoveServer.suggestions().contains(me.getId() + " 13800138000 希望增加语音聊天"));
	}

	@Test
	public void anEmptyTextOrABadContactIsRefused() {
		SuggestActivity screen = AppHost.open(SuggestActivity.class);
		String[][] cases = { { "  ", "13800138000", "输入内容不能为空" }, { "很好用", "", "联系方式不能为空" },
				{ "很好用", "12345", "联系方式格式有误" } };
		for (String[] c : cases) {
			send(screen, c[0], c[1]);
			assertEquals(c[2], AppHost.toastText());
		}
		send(screen, "很好用", "lan@example.com");
		AppHost.toast("同城约会吧平台感谢您的积极参与");
	}
}
