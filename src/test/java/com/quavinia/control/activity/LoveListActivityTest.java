/*
 * Checks the love-show list. couple() seeds pairs of members who like each other through People.
 * The test then opens the list from the square tab of MainLoveActivity and reads its rows back. A
 * row shows the two names joined by 与 and each member's province name, looked up from their
 * province id, and the pair added last comes first.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.People;
import com.quavinia.control.base.MainLoveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoveListActivityTest {

	/**
	 * Context from AppHost.start, used to build the MainLoveActivity intent.
	 */
	private Context app;

	@Before
	public void signIn() {
		app = AppHost.start();
		// A fresh app and a newly registered, signed-in member for each test.
		AppHost.signIn(AppHost.register("2", "26"), "2", "26");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A man and a woman who click 心动 on each other: a love-show story. */
	private static void couple(String him, String her, String hisProvince, String herProvince) {
		String m = People.member("1", "29", "nickname", him, "provinceid", hisProvince);
		String w = People.member("2", "27", "nickname", her, "provinceid", herProvince);
		People.like(w, m);
		// Likes in both directions make the pair mutual, which is what the love show lists.
		People.like(m, w);
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void loveShowListsTheCouplesNewestFirst() {
		couple("大山", "小溪", "3", "4");
		couple("明明", "亮亮", "9", "10");
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		// Clicking the square tab makes its activity the current one in the local activity
		// manager, whose love_ll entry then starts LoveListActivity.
		main.findViewById(R.id.square_tv).performClick();
		main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.love_ll).performClick();
		LoveListActivity love = AppHost.follow(LoveListActivity.class);
		assertEquals("恋爱秀", ((TextView) love.findViewById(R.id.id_title_name)).getText().toString());
		ListView list = love.findViewById(R.id.squarelove_list);
		AppHost.until(() -> list.getAdapter() != null);
		// The row at position 1 is the couple added last, 明明与亮亮, and the row at position 2 is the
		// earlier couple.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("明明与亮亮", text(row, R.id.love_tv1));
		// No letters were sent between them, so the count reads 0.
		assertEquals("在同城约会吧互相心动，已互发0封情书", text(row, R.id.love_tv2));
		assertEquals("明明", text(row, R.id.love_tv3));
		// Province ids 9 and 10 show as 上海 and 江苏; further down, 3 and 4 show as 河北 and 山西.
		assertEquals("上海", text(row, R.id.love_tv4));
		assertEquals("亮亮", text(row, R.id.love_tv5));
		assertEquals("江苏", text(row, R.id.love_tv6));
		row = list.getAdapter().getView(2, null, list);
		assertEquals("大山与小溪", text(row, R.id.love_tv1));
		assertEquals("河北", text(row, R.id.love_tv4));
		assertEquals("山西", text(row, R.id.love_tv6));
	}
}
