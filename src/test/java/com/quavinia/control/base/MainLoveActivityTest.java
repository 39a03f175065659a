package com.quavinia.control.base;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.fragment.HomeActivity1;
import com.quavinia.control.fragment.InfoActivity;
import com.quavinia.control.fragment.MineActivity;
import com.quavinia.control.fragment.SearchActivity;
import com.quavinia.control.fragment.SquareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainLoveActivityTest {

	@Before
	public void signIn() {
		AppHost.start();
		AppHost.signIn(AppHost.register("1", "25"), "1", "25");
	}

	private static Class<?> tab(MainLoveActivity main) {
		return main.getLocalActivityManager().getCurrentActivity().getClass();
	}

	private static MainLoveActivity open(String from) {
		return AppHost.open(MainLoveActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MainLoveActivity.class).putExtra("from", from));
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void fromPicksTheFirstTab() {
		assertEquals(HomeActivity1.class, tab(open("")));
		assertEquals(InfoActivity.class, tab(open("notify")));
		assertEquals(InfoActivity.class, tab(open("info")));
		MainLoveActivity main = open("chat");
		assertEquals(MineActivity.class, tab(main));
		main.onNewIntent(new Intent().putExtra("from", "info"));
		assertEquals(InfoActivity.class, tab(main));
	}

	@Test
	public void theTabBarSwitchesScreens() {
		MainLoveActivity main = open("");
		int[] tabs = { R.id.search_tv, R.id.square_tv, R.id.info_tv, R.id.mine_tv, R.id.home_tv };
		Class<?>[] screens = { SearchActivity.class, SquareActivity.class, InfoActivity.class,
				MineActivity.class, HomeActivity1.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(screens[i], tab(main));
		}
	}
}
