/*
 * Drives the city picker reached from the home tab of MainLoveActivity through each way of
 * choosing a province: a list row, a quick pick, the whole country and a located place. The
 * helpers chain together. city() opens the picker and waits for its list, and a choice finishes
 * it. back() reads the picker's result and feeds it into HomeActivity1.onActivityResult, then
 * checks the title. first() reports the member behind a tile of the reloaded home list. The
 * located place is steered through two system properties that locate() sets and noFix() clears
 * after each test.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.People;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.fragment.HomeActivity1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

	/**
	 * Context returned by AppHost.start, used to build the MainLoveActivity intent and to read the
	 * "mylove" preferences.
	 */
	private Context app;

	@Before
	public void signIn() {
		app = AppHost.start();
		// Each test begins with a fresh app and a newly registered member who is signed in,
		// passing the same two values to register and signIn.
		AppHost.signIn(AppHost.register("1", "30"), "1", "30");
	}

	@After
	public void noFix() {
		// JUnit gives no order between the two @After methods, and neither relies on the other
		// having run.
		System.clearProperty("baidu.location.province");
		System.clearProperty("baidu.location.city");
	}

	@After
	public void close() {
		AppHost.close();
	}

	/** The home tab's list: the member its first tile opens, once it has tiles. */
	private static String first(HomeActivity1 home) {
		ListView list = home.findViewById(R.id.home_gv);
		// Waits until the adapter holds at least three rows, then clicks the tile at position 1;
		// the "tuid" extra of the intent that click starts is the member id the test compares.
		AppHost.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.getAdapter().getView(1, null, list).findViewById(R.id.grid_rel).performClick();
		return AppHost.started().getStringExtra("tuid");
	}

	/** Opens the city screen from the home title and waits for its province list. */
	private static CityActivity city(HomeActivity1 home) {
		// On the home tab the title bar's back button opens the city screen.
		home.findViewById(R.id.titlebar_goback).performClick();
		CityActivity city = AppHost.follow(CityActivity.class);
		ListView list = city.findViewById(R.id.city_lv);
		AppHost.until(() -> list.getAdapter() != null);
		return city;
	}

	/** Hands the city screen's result back to the home tab, as the tab host does. */
	private static void back(CityActivity city, HomeActivity1 home, String pId, String pName) {
		AppHost.until(city::isFinishing);
		ShadowActivity s = shadowOf(city);
		// Result code 20 with "p_id" and "p_name" extras is what every pick returns, the
		// whole-country pick included with an empty id.
		assertEquals(20, s.getResultCode());
		assertEquals(pId, s.getResultIntent().getStringExtra("p_id"));
		assertEquals(pName, s.getResultIntent().getStringExtra("p_name"));
		// onActivityResult is called by hand with request code 100, and the title must then show
		// the chosen name.
		home.onActivityResult(100, s.getResultCode(), s.getResultIntent());
		assertEquals(pName, ((TextView) home.findViewById(R.id.title_back_tv)).getText().toString());
	}

	private static void locate(CityActivity city, String province, String town) {
		System.setProperty("baidu.location.province", province);
		System.setProperty("baidu.location.city", town);
		// Tapping the location label starts the lookup that reads the two properties just set.
		city.findViewById(R.id.city_location_tv).performClick();
	}

	@Test
	public void aChosenProvinceReloadsTheHomeList() {
		// Two members seeded with province ids 26 and 17, the ids the picker returns for 西藏 and
		// 湖北, so the first tile shows which filter the list used.
		String tibet = People.member("2", "27", "provinceid", "26");
		String hubei = People.member("2", "28", "provinceid", "17");
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		HomeActivity1 home = (HomeActivity1) main.getLocalActivityManager().getCurrentActivity();
		// Before any choice the title shows the "设置城市" prompt.
		assertEquals("设置城市", ((TextView) home.findViewById(R.id.title_back_tv)).getText().toString());
		// the province list, from area.xml
		CityActivity city = city(home);
		ListView list = city.findViewById(R.id.city_lv);
		// 34 provinces from area.xml; the row at position 25 is 西藏 and comes back with id "26".
		assertEquals(34, list.getAdapter().getCount());
		assertEquals("西藏", ((TextView) list.getAdapter().getView(25, null, list).findViewById(R.id.ex_item_tv))
				.getText().toString());
		list.performItemClick(null, 25, 25);
		back(city, home, "26", "西藏");
		assertEquals(tibet, first(home));
		// The chosen id is also kept in "mylove" under "set_id".
		assertEquals("26", app.getSharedPreferences("mylove", Context.MODE_PRIVATE).getString("set_id", ""));
		// a quick pick
		city = city(home);
		city.findViewById(R.id.city_wh_tv).performClick();
		back(city, home, "17", "湖北");
		assertEquals(hubei, first(home));
		// the whole country
		city = city(home);
		city.findViewById(R.id.all).performClick();
		back(city, home, "", "全国");
		// After 全国, with its empty id, the first tile is still the 湖北 member.
		assertEquals(hubei, first(home));
		// located by the Baidu stand-in, confirmed in its dialog
		city = city(home);
		locate(city, "新疆维吾尔自治区", "阿勒泰地区");
		AppHost.until(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.notice_name) != null);
		Dialog d = AppHost.dialog();
		assertEquals("您目前所在城市：阿勒泰地区", ((TextView) d.findViewById(R.id.notice_name)).getText().toString());
		assertEquals("阿勒泰地区", ((TextView) city.findViewById(R.id.city_location_tv)).getText().toString());
		// Confirming a place that maps to no province toasts "城市选择失败" and leaves the picker open
		// for another try.
		d.findViewById(R.id.dialog_ok).performClick();
		AppHost.toast("城市选择失败");
		locate(city, "湖北省", "武汉市");
		// Waits for a dialog other than d, so the one already confirmed is not read again.
		AppHost.until(() -> AppHost.dialog() != d && AppHost.dialog().findViewById(R.id.notice_name) != null);
		// For 湖北省 with 武汉市 the dialog and label show the province name 湖北 rather than the city,
		// and OK returns id 17.
		assertEquals("您目前所在城市：湖北",
				((TextView) AppHost.dialog().findViewById(R.id.notice_name)).getText().toString());
		assertEquals("湖北", ((TextView) city.findViewById(R.id.city_location_tv)).getText().toString());
		AppHost.dialog().findViewById(R.id.dialog_ok).performClick();
		back(city, home, "17", "湖北");
		assertEquals(hubei, first(home));
		// no fix, and leaving without a choice
		city = city(home);
		// Clearing only the city property makes the lookup fail with "定位失败".
		System.clearProperty("baidu.location.city");
		city.findViewById(R.id.city_location_tv).performClick();
		AppHost.toast("定位失败");
		city.findViewById(R.id.titlebar_goback).performClick();
		// Leaving by the back button sends no choice; result code 0 with null data makes the home
		// tab toast "选择城市失败".
		home.onActivityResult(100, 0, null);
		AppHost.toast("选择城市失败");
	}
}
