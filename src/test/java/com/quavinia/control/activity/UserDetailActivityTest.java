package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.People;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

	private Context app;
	private RegistBean me;

	@Before
	public void signIn() {
		app = AppHost.start();
		me = AppHost.register("1", "30");
		AppHost.signIn(me, "1", "30");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens her profile as the lists do, and waits for it. */
	private UserDetailActivity profile(String tuid) {
		Intent intent = new Intent(app, UserDetailActivity.class).putExtra("from", "");
		if (tuid != null) {
			intent.putExtra("tuid", tuid);
		}
		List<String> before = MyLoveApplication.getInstance().list;
		UserDetailActivity d = AppHost.open(UserDetailActivity.class, intent);
		if (tuid != null) {
			AppHost.until(() -> MyLoveApplication.getInstance().list != before);
		}
		return d;
	}

	/** A horizontal fling on the page, dx > 0 to the right. */
	private static void fling(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 200 + dx * i / 4, 200, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200 + dx, 200, 0));
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void profileShowsEverySectionAndOpensThePhotos() throws Exception {
		String her = People.member("2", "27", "nickname", "小雪", "provinceid", "17", "cityid", "167", "height", "163",
				"weight", "96", "marry", "1", "money", "3", "house", "2", "degree", "5", "work", "3", "animal", "5",
				"blood", "1", "constellation", "7", "nation", "1", "baby", "1", "stay", "2", "love", "1", "sex", "3",
				"intro", "喜欢<b>旅行</b>和读书", "interest", "旅游,电影", "disposition", "温柔", "body", "眼睛",
				"isomerism", "阳光型");
		HashMap<String, String> r = Support.<HashMap<String, String>>call(cb -> MineEngine.getInstance().postSelect(
				Util.getAppid(app), Util.getVersion(app), her, "18", "180", "26", "32", "1", "170", "185", "4", "1", "5", cb));
		assertEquals("1", r.get("rstcode"));
		List<String> photos = Arrays.asList(People.photo(her), People.photo(her));
		UserDetailActivity d = profile(her);
		String[][] shown = { { "" + R.id.id_title_name, "小雪" }, { "" + R.id.user_name, "小雪" },
				{ "" + R.id.user_age, "27岁" }, { "" + R.id.user_height, "163cm" }, { "" + R.id.user_marry, "未婚" },
				{ "" + R.id.user_address, "湖北 武汉" }, { "" + R.id.user_intro, "喜欢旅行和读书" },
				{ "" + R.id.user_weight, "体重：96斤" }, { "" + R.id.user_work, "工作行业：教师" },
				{ "" + R.id.user_people, "民族：汉族" }, { "" + R.id.user_house, "住房情况：租房" },
				{ "" + R.id.user_abo, "血型：A" }, { "" + R.id.user_child, "想要小孩：是" },
				{ "" + R.id.user_year, "属相：龙" }, { "" + R.id.user_parent, "与父母同住：视情况而定" },
				{ "" + R.id.user_star, "星座：天秤座" }, { "" + R.id.user_unadddress, "接受异地恋：可以" },
				{ "" + R.id.user_sex, "婚前性行为：不能" }, { "" + R.id.user_interest, "旅游,电影" },
				{ "" + R.id.user_feature, "温柔" }, { "" + R.id.user_butiful, "眼睛" },
				{ "" + R.id.user_like, "阳光型" }, { "" + R.id.user_city, "湖南长沙" },
				{ "" + R.id.user_ages, "26-32岁" }, { "" + R.id.user_ismarry, "未婚" },
				{ "" + R.id.user_select_height, "170-185cm" }, { "" + R.id.user_money, "1万-2万" },
				{ "" + R.id.user_select_house, "已购房" }, { "" + R.id.user_degree, "本科" },
				{ "" + R.id.greet_top_tv, "打招呼" } };
		for (String[] s : shown) {
			assertEquals(s[1], text(d, Integer.parseInt(s[0])));
		}
		// her photos, and a tap opens them full screen
		Gallery gallery = d.findViewById(R.id.user_gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		gallery.performItemClick(gallery.getAdapter().getView(1, null, gallery), 1, 1);
		PicsDetailActivity pics = AppHost.follow(PicsDetailActivity.class);
		assertEquals("生活照", text(pics, R.id.id_title_name));
		ViewPager pager = pics.findViewById(R.id.gallery);
		assertEquals(photos, MyLoveApplication.getInstance().list);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		fling(pager, 300);
		AppHost.until(() -> pager.getCurrentItem() == 0);
	}

	@Test
	public void greetingTurnsTheLabelAndIsNotRepeated() {
		String her = People.member("2", "26", "nickname", "小雨");
		UserDetailActivity earlier = profile(her);
		UserDetailActivity d = profile(her);
		d.findViewById(R.id.greet_top_tv).performClick();
		AppHost.until(() -> text(d, R.id.greet_top_tv).equals("已打招呼"));
		assertEquals("已打招呼", text(d, R.id.greet_tv));
		assertEquals("已打招呼", text(profile(her), R.id.greet_top_tv));
		d.findViewById(R.id.greet_ll).performClick();
		AppHost.toast("您已经向该用户打过招呼了");
		// a page opened before the greeting asks the stand-in, which refuses
		ShadowToast.reset();
		earlier.findViewById(R.id.greet_ll).performClick();
		AppHost.toast("您已经向该用户打过招呼了");
		assertEquals("打招呼", text(earlier, R.id.greet_top_tv));
		// a page without a member
		UserDetailActivity none = profile(null);
		none.findViewById(R.id.greet_top_tv).performClick();
		AppHost.toast("该用户信息不完整");
	}

	@Test
	public void nextAndSwipesLoadOtherMembers() {
		String her = People.member("2", "26", "nickname", "小月");
		People.member("2", "28", "nickname", "小星");
		UserDetailActivity d = profile(her);
		for (int i = 0; i < 20 && text(d, R.id.id_title_name).equals("小月"); i++) {
			List<String> shown = MyLoveApplication.getInstance().list;
			d.findViewById(R.id.next_ll).performClick();
			AppHost.until(() -> MyLoveApplication.getInstance().list != shown);
		}
		assertNotEquals("小月", text(d, R.id.id_title_name));
		// the page's buttons now act on the member shown
		d.findViewById(R.id.chat_ll).performClick();
		assertNotEquals(her, AppHost.started().getStringExtra("tuid"));
		List<String> shown = MyLoveApplication.getInstance().list;
		fling(d.findViewById(R.id.all_detail), -300);
		AppHost.until(() -> MyLoveApplication.getInstance().list != shown);
		fling(d.findViewById(R.id.all_detail), 300);
		assertTrue(d.isFinishing());
	}

	@Test
	public void chatOpensWithTheMember() {
		String her = People.member("2", "26", "nickname", "小云");
		profile(her).findViewById(R.id.chat_ll).performClick();
		Intent chat = AppHost.started();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her, chat.getStringExtra("tuid"));
		profile(null).findViewById(R.id.chat_ll).performClick();
		AppHost.toast("该用户信息不完整");
		assertEquals(null, AppHost.started());
	}
}
