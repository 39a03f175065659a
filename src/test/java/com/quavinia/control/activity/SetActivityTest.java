package com.quavinia.control.activity;

import static com.quavinia.control.activity.AuthActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.service.Noticeservice;
import com.quavinia.model.bean.MainInfoBean;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.MainInfoEngine;
import com.quavinia.utils.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	private Application app;
	private RegistBean me;
	private SharedPreferences prefs;

	@Before
	public void signIn() {
		app = (Application) AppHost.start();
		me = AppHost.register("1", "31");
		AppHost.signIn(me, "1", "31");
		// a login turns the switches on; the start keeps main info's page addresses
		MainInfoBean main = Support.call(cb -> MainInfoEngine.getInstance().getMainInfo(Util.getAppid(app),
				Util.getVersion(app), cb));
		prefs = app.getSharedPreferences("mylove", 0);
		prefs.edit().putString("status1", "1").putString("status2", "1").putString("status3", "1")
				.putString("aboutUrl", main.getAboutUrl()).putString("helpUrl", main.getHelpUrl()).commit();
	}

	/** Which of bar1..bar6 show (+) and which don't (-); on/off pairs: sound, vibration, notices. */
	private static String bars(int... taps) {
		SetActivity set = AppHost.open(SetActivity.class);
		for (int bar : taps) {
			set.findViewById(bar).performClick();
		}
		String shown = "";
		for (int bar : new int[] { R.id.bar1, R.id.bar2, R.id.bar3, R.id.bar4, R.id.bar5, R.id.bar6 }) {
			shown += set.findViewById(bar).getVisibility() == View.VISIBLE ? "+" : "-";
		}
		return shown;
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void theSwitchesKeepTheirStateAndDriveTheNotices() {
		ShadowApplication host = shadowOf(app);
		host.clearStartedServices();
		assertEquals("+-+-+-", bars());
		assertEquals("-+-+-+", bars(R.id.bar1, R.id.bar3, R.id.bar5));
		assertEquals(Noticeservice.class.getName(), host.getNextStoppedService().getComponent().getClassName());
		assertEquals("+--++-", bars(R.id.bar2, R.id.bar6));
		assertEquals(Noticeservice.class.getName(), host.getNextStartedService().getComponent().getClassName());
		assertEquals("+--++-", bars());
	}

	@Test
	public void shareAboutHelpFeedbackAndLogOut() {
		SetActivity set = AppHost.open(SetActivity.class);
		assertEquals("当前登陆账号：" + me.getAccount(), text(set, R.id.set_tv));
		set.findViewById(R.id.et_give_rel).performClick();
		Intent chooser = AppHost.started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " text/plain 同城约会吧分享 你相信缘分吗  缘来有你", send.getAction() + " "
				+ send.getType() + " " + send.getStringExtra(Intent.EXTRA_SUBJECT) + " "
				+ send.getStringExtra(Intent.EXTRA_TEXT));
		set.findViewById(R.id.et_about_rel).performClick();
		AboutActivity about = AppHost.follow(AboutActivity.class);
		assertEquals("关于我们 http://127.0.0.1:8077/about", text(about, R.id.id_title_name) + " "
				+ shadowOf((WebView) about.findViewById(R.id.about_web)).getLastLoadedUrl());
		set.findViewById(R.id.et_help_rel).performClick();
		HelpActivity help = AppHost.follow(HelpActivity.class);
		assertEquals("帮助中心 http://127.0.0.1:8077/help", text(help, R.id.id_title_name) + " "
				+ shadowOf((WebView) help.findViewById(R.id.help_web)).getLastLoadedUrl());
		set.findViewById(R.id.et_sujest_rel).performClick();
		AppHost.follow(SuggestActivity.class);

		set.findViewById(R.id.exit_tv).performClick();
		AppHost.follow(LoginActvity.class);
		assertEquals(" ", prefs.getString("uuid", "0") + " " + prefs.getString("aboutUrl", "0"));
		AppHost.open(AboutActivity.class);
		assertEquals("请求关于信息地址为空", AppHost.toastText());
		ShadowToast.reset();
		AppHost.open(HelpActivity.class);
		assertEquals("请求关于信息地址为空", AppHost.toastText());
	}
}
