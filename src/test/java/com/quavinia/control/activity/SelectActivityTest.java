/*
 * Tests the filter screen opened from search. Six members are made, of whom only one meets every
 * filter. Filters are set through spinners and the city screen, reversed ranges are refused, and
 * the result handed to search reloads it with the one match. The screen is then reopened from my
 * space to check that the filters were kept, and that a cancelled city choice clears the province
 * in both the result and the select preferences. Results between screens are delivered by calling
 * onActivityResult directly.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.People;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.fragment.MineActivity;
import com.quavinia.control.fragment.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

	private Context app;

	@Before
	public void signIn() {
		app = AppHost.start();
		AppHost.signIn(AppHost.register("1", "30"), "1", "30");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the spinner's item at position, as a tap in its drop-down does. */
	private static void pick(SelectActivity s, int id, int position) {
		((Spinner) s.findViewById(id)).setSelection(position);
		// The condition is always true; the call is made only for the looper work the wait does,
		// so the spinner's listener has run before the next step.
		AppHost.until(() -> true);
	}

	private static int rows(ListView list) {
		// The adapter holds two rows beyond the members, so a count of 3 means one member; no
		// adapter yet also counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void filtersReturnToSearchWhichReloadsWithThem() {
		// 青海, 25岁, 165cm, income 5000-1万 (3), 本科 (5); each other one misses a single filter
		String fits = People.member("2", "25", "provinceid", "29", "height", "165", "money", "3", "degree", "5");
		// In turn, the next five differ from the fit in degree, money, height, age and province.
		People.member("2", "25", "provinceid", "29", "height", "165", "money", "3", "degree", "6");
		People.member("2", "25", "provinceid", "29", "height", "165", "money", "2", "degree", "5");
		People.member("2", "25", "provinceid", "29", "height", "175", "money", "3", "degree", "5");
		People.member("2", "31", "provinceid", "29", "height", "165", "money", "3", "degree", "5");
		People.member("2", "25", "provinceid", "28", "height", "165", "money", "3", "degree", "5");
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		main.findViewById(R.id.search_tv).performClick();
		// The tabs are hosted activities, so the search screen is taken from the local activity
		// manager.
		SearchActivity search = (SearchActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = search.findViewById(R.id.love_list);
		AppHost.until(() -> rows(list) > 0);
		// From search, titlebar_goback opens the filter screen.
		search.findViewById(R.id.titlebar_goback).performClick();
		SelectActivity select = AppHost.follow(SelectActivity.class);
		assertEquals("筛选", text(select, R.id.id_title_name));
		// a man of 30 is offered women of 23 to 33
		assertEquals("23岁", ((Spinner) select.findViewById(R.id.selection_age_start)).getSelectedItem());
		assertEquals("33岁", ((Spinner) select.findViewById(R.id.selection_age_end)).getSelectedItem());
		// the city, through the city screen
		select.findViewById(R.id.selection_address_et).performClick();
		CityActivity city = AppHost.follow(CityActivity.class);
		ListView provinces = city.findViewById(R.id.city_lv);
		AppHost.until(() -> provinces.getAdapter() != null);
		// Position 28 is the province the filter screen then names 青海.
		provinces.performItemClick(null, 28, 28);
		ShadowActivity c = shadowOf(city);
		// The city screen's result is passed in by hand with request code 100.
		select.onActivityResult(100, c.getResultCode(), c.getResultIntent());
		assertEquals("青海", text(select, R.id.selection_address_et));
		// ranges whose end is below their start are refused
		pick(select, R.id.selection_age_start, 25 - 17);
		pick(select, R.id.selection_age_end, 24 - 17);
		pick(select, R.id.selection_height_start, 170 - 149);
		pick(select, R.id.selection_height_end, 160 - 149);
		// With both ranges reversed the height check answers first; once height is set right, the
		// age check answers.
		select.findViewById(R.id.commit_tv).performClick();
		AppHost.toast("身高条件选择有误");
		pick(select, R.id.selection_height_start, 160 - 149);
		pick(select, R.id.selection_height_end, 170 - 149);
		select.findViewById(R.id.commit_tv).performClick();
		AppHost.toast("年龄条件选择有误");
		assertFalse(select.isFinishing());
		pick(select, R.id.selection_age_start, 24 - 17);
		pick(select, R.id.selection_age_end, 28 - 17);
		pick(select, R.id.selection_money_start, 3);
		pick(select, R.id.selection_degree, 5);
		select.findViewById(R.id.commit_tv).performClick();
		ShadowActivity s = shadowOf(select);
		// The screen finishes with result code 20 and its filters in the intent, which is then
		// handed straight to search.
		assertEquals(20, s.getResultCode());
		search.onActivityResult(100, s.getResultCode(), s.getResultIntent());
		AppHost.until(() -> rows(list) > 0);
		// The five others each fail one filter, leaving a single row.
		assertEquals(1, rows(list));
		// Position 1 is the first member row, and it opens the member who fits.
		list.performItemClick(null, 1, 1);
		assertEquals(fits, AppHost.started().getStringExtra("tuid"));
		// from my space the same screen opens with the filters kept
		main.findViewById(R.id.mine_tv).performClick();
		MineActivity mine = (MineActivity) main.getLocalActivityManager().getCurrentActivity();
		// From the my-space tab, tv6 opens the same filter screen, which shows the filters
		// committed before.
		mine.findViewById(R.id.tv6).performClick();
		select = AppHost.follow(SelectActivity.class);
		assertEquals("青海", text(select, R.id.selection_address_et));
		assertEquals("160cm", ((Spinner) select.findViewById(R.id.selection_height_start)).getSelectedItem());
		assertEquals("本科", ((Spinner) select.findViewById(R.id.selection_degree)).getSelectedItem());
		// the city screen left without a choice
		select.onActivityResult(100, 0, null);
		AppHost.toast("选择城市失败");
		// The label falls back to its prompt text.
		assertEquals("点击选择城市", text(select, R.id.selection_address_et));
		select.findViewById(R.id.commit_tv).performClick();
		// Committing now sends an empty provinceid and saves it empty, so the earlier 青海 no longer
		// filters.
		assertEquals("", shadowOf(select).getResultIntent().getStringExtra("provinceid"));
		assertEquals("", app.getSharedPreferences("select", Context.MODE_PRIVATE).getString("provinceid", null));
	}
}
