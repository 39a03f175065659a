/*
 * Tests the square tab: today's stars, the love show and the coming-soon tiles in one test, and
 * the single recommended woman in another. Members, likes and passes are set up through People and
 * the engines before the main screen opens, so the tab's first load sees them. The opens helper
 * taps a view and returns the tuid of the detail screen it starts. The icon helper reads the
 * drawable resource an image was made from, to tell the liked and greeted states apart.
 */
package com.quavinia.control.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.People;
import com.quavinia.control.activity.LoveListActivity;
import com.quavinia.control.activity.UserDetailActivity;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.model.bean.RecommentsBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.SquareEngine;
import com.quavinia.utils.Util;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {

	/**
	 * Set before each test; the second test also reads the signed-in user's uuid from its
	 * preferences.
	 */
	private Context app;

	@Before
	public void signIn() {
		app = AppHost.start();
		// A 30-year-old man is registered and signed in before each test.
		AppHost.signIn(AppHost.register("1", "30"), "1", "30");
	}

	private static String text(SquareActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	private static String opens(SquareActivity s, int id) {
		s.findViewById(id).performClick();
		Intent next = AppHost.started();
		assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("tuid");
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void squareShowsStarsTheLoveShowAndComingTiles() {
		// today's stars are the women liked most: 9, 8 and 7 men
		String[] stars = new String[3];
		for (int i = 0; i < 3; i++) {
			// Stars 0 to 2 are 24, 25 and 26 years old, the ages read back from the square's tiles
			// below.
			stars[i] = People.member("2", "" + (24 + i), "nickname", "小美" + i, "provinceid", "17", "cityid", "167");
		}
		for (int m = 0; m < 9; m++) {
			String man = People.member("1", "30", "nickname", "阿强" + m, "provinceid", "18");
			// The condition m < 9 - i gives star i likes from 9 - i men: star 0 from all nine,
			// star 1 from men 0 to 7 and star 2 from men 0 to 6, which fixes their order.
			for (int i = 0; i < 3 && m < 9 - i; i++) {
				People.like(man, stars[i]);
			}
			// Star 0 likes the last man back, making the one mutual pair, the love-show couple
			// asserted below.
			if (m == 8) {
				People.like(stars[0], man);
			}
		}
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		main.findViewById(R.id.square_tv).performClick();
		SquareActivity square = (SquareActivity) main.getLocalActivityManager().getCurrentActivity();
		assertEquals("广场", text(square, R.id.id_title_name));
		// Waits on one view filled from the stars and one filled from the love show.
		AppHost.until(() -> text(square, R.id.square_tv5).length() > 0 && text(square, R.id.love_tv1).length() > 0);
		// The tiles show the stars' ages and a city; 24, 25 and 26 follow stars 0, 1 and 2.
		assertEquals("24", text(square, R.id.square_tv1));
		assertEquals("武汉", text(square, R.id.square_tv2));
		assertEquals("25", text(square, R.id.square_tv3));
		assertEquals("26", text(square, R.id.square_tv5));
		assertEquals(stars[0], opens(square, R.id.square_iv1));
		assertEquals(stars[1], opens(square, R.id.square_iv2));
		assertEquals(stars[2], opens(square, R.id.square_iv3));
		// the love show's newest couple, and the way to all of them
		assertEquals("阿强8与小美0", text(square, R.id.love_tv1));
		assertEquals("阿强8", text(square, R.id.love_tv3));
		assertEquals("湖南", text(square, R.id.love_tv4));
		assertEquals("湖北武汉", text(square, R.id.love_tv6));
		square.findViewById(R.id.love_ll).performClick();
		assertEquals(LoveListActivity.class.getName(), AppHost.started().getComponent().getClassName());
		int[] tiles = { R.id.city_ll, R.id.near_ll, R.id.wife_ll, R.id.select_ll, R.id.star_ll, R.id.heart_ll,
				R.id.butiful_ll, R.id.iloveyou_ll };
		for (int tile : tiles) {
			// Counting toasts before and after each click catches a tile that shows none, which
			// toastText alone would miss because the earlier toast has the same text.
			int before = ShadowToast.shownToastCount();
			square.findViewById(tile).performClick();
			assertEquals(before + 1, ShadowToast.shownToastCount());
			assertEquals("敬请期待...", AppHost.toastText());
		}
	}

	private static int icon(SquareActivity s, int id) {
		return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theOneRecommendedWomanCanBeLikedAndGreeted() {
		// Reads my id from the mylove preferences; a is the appid and v the version.
		String me = app.getSharedPreferences("mylove", 0).getString("uuid", ""), a = Util.getAppid(app),
				v = Util.getVersion(app);
		String her = People.member("2", "24", "nickname", "小雪", "provinceid", "17", "cityid", "167");
		// I pass over every other woman, so she alone is recommended
		List<RecommentsBean> best;
		// Fetches the recommendations and passes over everyone but her, repeating until the server
		// lists at most one.
		while ((best = (List<RecommentsBean>) Support.<HashMap<String, Object>>call(
				cb -> SquareEngine.getInstance().getBestInfos(a, v, me, cb)).get("array")).size() > 1) {
			for (RecommentsBean b : best) {
				if (!b.getId().equals(her)) {
					Support.<HashMap<String, String>>call(cb -> HomeEngine.getInstance().commitUnlike(a, v, me, b.getId(), "1", cb));
				}
			}
		}
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", ""));
		main.findViewById(R.id.square_tv).performClick();
		SquareActivity square = (SquareActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.until(() -> text(square, R.id.square_name_tv).length() > 0);
		assertEquals("小雪", text(square, R.id.square_name_tv));
		assertEquals("湖北武汉", text(square, R.id.square_address_tv));
		// The second name slot stays empty when there is only one recommendation.
		assertEquals("", text(square, R.id.square_name_tv1));
		assertEquals(her, opens(square, R.id.square_face_iv));
		// Liking and then greeting each switch an icon to its done drawable; the waits compare
		// resource ids, not images.
		square.findViewById(R.id.square_happy).performClick();
		AppHost.until(() -> icon(square, R.id.square_happy) == R.drawable.happyed);
		square.findViewById(R.id.square_talk).performClick();
		AppHost.until(() -> icon(square, R.id.square_talk) == R.drawable.talked);
	}
}
