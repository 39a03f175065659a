/*
 * Tests the search tab of the main screen. After 22 women are created, it checks that the first
 * page lists 21 of them, newest first, and that a footer click loads the rest. It also checks that
 * a row opens the member's detail and that the greet icon greets only once. It then goes offline
 * and back to check that pulling down and loading more both recover. The row helpers skip the
 * list's header and footer, which is why positions are shifted by one and the count drops by two.
 */
package com.quavinia.control.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.People;
import com.quavinia.control.activity.UserDetailActivity;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.bean.UserDetailBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	/**
	 * Set in signIn before each test.
	 */
	private Context app;
	/**
	 * The signed-in man; greeted asks the server about his greetings.
	 */
	private RegistBean me;

	@Before
	public void signIn() {
		app = AppHost.start();
		me = AppHost.register("1", "30");
		AppHost.signIn(me, "1", "30");
	}

	private static SearchActivity search(MainLoveActivity main) {
		main.findViewById(R.id.search_tv).performClick();
		return (SearchActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private static int rows(ListView list) {
		// The adapter counts a header and a footer besides the members, so 23 entries mean 21
		// rows; a null adapter means nothing has loaded yet.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	private static View row(ListView list, int i) {
		// i + 1 skips the header view at position 0.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The member a tap on the row opens. */
	private static String open(ListView list, int i) {
		// The position and id are both i + 1, matching the adapter's indexes with the header
		// counted.
		list.performItemClick(row(list, i), i + 1, i + 1);
		Intent next = AppHost.started();
		assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("tuid");
	}

	private static int icon(View row) {
		// Returns the drawable resource the icon was created from, so talk and talked can be told
		// apart.
		return shadowOf(((ImageView) row.findViewById(R.id.search_talk_iv)).getDrawable()).getCreatedFromResId();
	}

	private String greeted(String tuid) {
		UserDetailBean her = (UserDetailBean) Support.<HashMap<String, Object>>call(cb -> HomeEngine.getInstance().getDetailData(
				Util.getAppid(app), Util.getVersion(app), me.getId(), tuid, cb)).get("bean");
		return her.getIssayhi();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void searchListsMembersPagesOpensAndGreets() {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 22; i++) {
			// Ages cycle 22 to 26 by i mod 5, and heights 160 to 169 by i mod 10; for i = 21 that
			// gives 22 + 1 = 23 and 16 followed by 1, the 23岁 and 161cm checked on the first row.
			ids.add(People.member("2", "" + (22 + i % 5), "nickname", "丽丽" + i, "provinceid", "17", "cityid", "167",
					"height", "16" + (i % 10), "marry", "1"));
		}
		SearchActivity search = search(AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", "")));
		assertEquals("搜爱", ((TextView) search.findViewById(R.id.id_title_name)).getText().toString());
		assertEquals("征友要求", ((TextView) search.findViewById(R.id.title_back_tv)).getText().toString());
		ListView list = search.findViewById(R.id.love_list);
		AppHost.until(() -> rows(list) > 0);
		// The first page holds 21 of the 22, led by ids.get(21); ids.get(0) appears only after
		// loading more.
		assertEquals(21, rows(list));
		View first = row(list, 0);
		assertEquals("丽丽21", text(first, R.id.search_name_tv));
		assertEquals("湖北武汉", text(first, R.id.search_address_tv));
		assertEquals("23岁", text(first, R.id.search_age_tv));
		assertEquals("161cm", text(first, R.id.search_height_tv));
		assertEquals("武汉", text(first, R.id.search_city_tv));
		assertEquals("未婚", text(first, R.id.search_marry_tv));
		assertEquals(ids.get(21), open(list, 0));
		// load more: the next page follows the first
		HomeActivity1Test.footer(list).performClick();
		AppHost.until(() -> rows(list) > 21);
		assertEquals(ids.get(0), open(list, 21));
		// the greet icon greets, once
		View row = row(list, 1);
		assertEquals(R.drawable.talk, icon(row));
		row.findViewById(R.id.search_talk_iv).performClick();
		AppHost.until(() -> icon(row) == R.drawable.talked);
		assertEquals("1", greeted(ids.get(20)));
		row.findViewById(R.id.search_talk_iv).performClick();
		// A second tap only shows the already-greeted toast and leaves the icon as talked.
		AppHost.toast("您已经向该用户打过招呼了");
		assertTrue(icon(row(list, 1)) == R.drawable.talked);
		// offline: a pull down empties the list, which can still be scrolled, and ends; a pull up
		// gives its page back
		AppHost.online(false);
		// Both drags happen offline; the second runs the other way on the emptied list.
		HomeActivity1Test.drag(list, 5, 600);
		HomeActivity1Test.drag(list, 300, 5);
		AppHost.online(true);
		HomeActivity1Test.drag(list, 5, 600);
		// Back online, a pull down reloads the first page of 21.
		AppHost.until(() -> rows(list) == 21);
		AppHost.online(false);
		// The offline load-more fails; the online click after it must still bring the second page,
		// with ids.get(0) at row 21.
		HomeActivity1Test.footer(list).performClick();
		AppHost.online(true);
		HomeActivity1Test.footer(list).performClick();
		AppHost.until(() -> rows(list) > 21);
		assertEquals(ids.get(0), open(list, 21));
	}
}
