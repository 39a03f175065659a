package com.quavinia.control.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.People;
import com.quavinia.control.activity.UserDetailActivity;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.control.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivity1Test {

	private Context app;

	@Before
	public void signIn() {
		app = AppHost.start();
		AppHost.signIn(AppHost.register("1", "26"), "1", "26");
	}

	/** The text of a view in the list's row (0 = the first row under the pull header). */
	private static String text(ListView list, int row, int id) {
		View v = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The member a tap on a view of that row opens. */
	private static String tap(ListView list, int row, int id) {
		list.getAdapter().getView(row + 1, null, list).findViewById(id).performClick();
		Intent next = AppHost.started();
		assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", next.getStringExtra("from"));
		return next.getStringExtra("tuid");
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - 2;
	}

	/** A finger moving down the view from fromY to toY. */
	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10,
					fromY + (toY - fromY) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	static View footer(ListView list) {
		return list.getAdapter().getView(rows(list) + 1, null, list).findViewById(R.id.xlistview_footer_content);
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void homeListShowsTheProvincesMembersPageByPage() {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 22; i++) {
			ids.add(People.member("2", "" + (20 + i % 10), "provinceid", "34"));
		}
		app.getSharedPreferences("mylove", Context.MODE_PRIVATE).edit().putString("set_id", "34")
				.putString("set_name", "澳门").commit();
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		HomeActivity1 home = (HomeActivity1) main.getLocalActivityManager().getCurrentActivity();
		ListView list = home.findViewById(R.id.home_gv);
		AppHost.until(() -> rows(list) > 0);
		assertEquals("澳门", ((TextView) home.findViewById(R.id.title_back_tv)).getText().toString());
		// 21 a page, newest first, three tiles a row
		assertEquals(7, rows(list));
		assertEquals("21岁", text(list, 0, R.id.main_item_tv1));
		assertEquals("澳门", text(list, 0, R.id.main_item_tv2));
		assertEquals("20岁", text(list, 0, R.id.main_item_tv11));
		assertEquals(ids.get(21), tap(list, 0, R.id.grid_rel));
		assertEquals(ids.get(19), tap(list, 0, R.id.grid_rel2));
		// pull up: the next page is added
		footer(list).performClick();
		AppHost.until(() -> rows(list) == 8);
		assertEquals(ids.get(0), tap(list, 7, R.id.grid_rel));
		// pull down: page 1 again
		drag(list, 5, 600);
		AppHost.until(() -> rows(list) == 7);
		assertEquals(ids.get(21), tap(list, 0, R.id.grid_rel));
		// a pull up offline says so and ends; back online the next page is page 2 again
		AppHost.online(false);
		footer(list).performClick();
		AppHost.toast("网络异常，稍后重试");
		AppHost.online(true);
		footer(list).performClick();
		AppHost.until(() -> rows(list) == 8);
		// a pull down offline empties the list, which can still be scrolled, and ends too
		AppHost.online(false);
		drag(list, 5, 600);
		drag(list, 300, 5);
		AppHost.online(true);
		drag(list, 5, 600);
		AppHost.until(() -> rows(list) == 7);
		// the older home screen, started by its intent, lists everyone
		HomeActivity old = AppHost.open(HomeActivity.class);
		GridView grid = old.findViewById(R.id.home_gv);
		AppHost.until(() -> grid.getAdapter() != null);
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("21岁", ((TextView) tile.findViewById(R.id.main_item_tv1)).getText().toString());
		assertEquals("澳门", ((TextView) tile.findViewById(R.id.main_item_tv2)).getText().toString());
		grid.performItemClick(tile, 0, 0);
		Intent next = AppHost.started();
		assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ids.get(21), next.getStringExtra("tuid"));
		// its pulls offline: a pull down empties the grid at once and ends, a pull up gives its page back
		PullToRefreshView pull = old.findViewById(R.id.main_pull_refresh_view);
		AppHost.online(false);
		drag(pull, 5, 600);
		assertEquals(0, grid.getCount());
		AppHost.online(true);
		drag(pull, 5, 600);
		AppHost.until(() -> grid.getCount() == 21);
		AppHost.online(false);
		old.onFooterRefresh(pull);
		AppHost.online(true);
		old.onFooterRefresh(pull);
		AppHost.until(() -> grid.getCount() > 21);
		grid.performItemClick(null, 21, 21);
		assertEquals(ids.get(0), AppHost.started().getStringExtra("tuid"));
	}

	@Test
	public void aShortLastRowInAReusedRowShowsNoOneInItsEmptyTiles() {
		for (int i = 0; i < 4; i++) {
			People.member("2", "" + (30 + i), "provinceid", "33");
		}
		app.getSharedPreferences("mylove", Context.MODE_PRIVATE).edit().putString("set_id", "33")
				.putString("set_name", "香港").commit();
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.home_gv);
		AppHost.until(() -> rows(list) == 2);
		// the last row (one member) drawn into the full first row's view, as the list reuses it
		View row = list.getAdapter().getView(1, null, list);
		list.getAdapter().getView(2, row, list);
		assertEquals("", ((TextView) row.findViewById(R.id.main_item_tv11)).getText().toString());
		assertEquals(0, ((ImageView) row.findViewById(R.id.main_item_iv2)).getImageAlpha());
		row.findViewById(R.id.grid_rel2).performClick();
		assertNull(AppHost.started());
	}

	@Test
	public void theHomeListIsOfTheLocatedCitysProvinceOnceTheCityIsKnown() {
		String her = People.member("2", "29", "provinceid", "30");
		MyLoveApplication love = (MyLoveApplication) app;
		AppHost.until(() -> love.mLocationClient != null);
		SharedPreferences sp = app.getSharedPreferences("mylove", Context.MODE_PRIVATE);
		// a city in no province of the city data sets no province
		System.setProperty("baidu.location.city", "火星市");
		love.mLocationClient.start();
		long t = System.currentTimeMillis();
		AppHost.until(() -> System.currentTimeMillis() > t + 500);
		assertFalse(sp.contains("p_id"));
		System.setProperty("baidu.location.city", "银川市");
		love.mLocationClient.start();
		System.clearProperty("baidu.location.city");
		AppHost.until(() -> "30".equals(sp.getString("p_id", "")));
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		ListView list = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.home_gv);
		AppHost.until(() -> rows(list) == 1);
		assertEquals(her, tap(list, 0, R.id.grid_rel));
	}
}
