/*
 * Drives the extra-profile screen end to end under Robolectric. A user registered with sex "2"
 * fills the intro, seven spinners, two pickers and two tag screens, then commits. The screen is
 * reopened to check that every value comes back, and a second account signs in to read the same
 * data on her detail page. signIn and close start and stop the app host around each test, so
 * accounts and sessions are fresh each time.
 */
package com.quavinia.control.activity;

import static com.quavinia.control.activity.AuthActivityTest.text;
import static com.quavinia.control.activity.BasicInfoActivityTest.pick;
import static com.quavinia.control.activity.BasicInfoActivityTest.select;
import static com.quavinia.control.activity.BasicInfoActivityTest.selected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreInfoActivityTest {

	private Context app;
	private RegistBean me;

	@Before
	public void signIn() {
		app = AppHost.start();
		me = AppHost.register("2", "24");
		AppHost.signIn(me, "2", "24");
	}

	/**
	 * Takes the dialog showing before the launch, so the wait ends only after a new dialog has
	 * appeared and then closed. That is the sign that the screen's saved info has loaded; checking
	 * isShowing alone would pass at once on a stale dialog.
	 */
	private static MoreInfoActivity open() {
		Dialog before = AppHost.dialog();
		MoreInfoActivity more = AppHost.open(MoreInfoActivity.class);
		AppHost.until(() -> AppHost.dialog() != before && !AppHost.dialog().isShowing());
		return more;
	}

	/** Taps the label, ticks these tags on the picker screen it opens, and hands its answer back. */
	private static void tags(MoreInfoActivity more, int label, Class<? extends Activity> picker, int commit,
			int... tags) {
		more.findViewById(label).performClick();
		// The label click starts the picker for a result. Its intent is used both to build the
		// picker and to address the reply.
		Intent asked = AppHost.started();
		Activity screen = AppHost.open(picker, asked);
		for (int tag : tags) {
			screen.findViewById(tag).performClick();
		}
		screen.findViewById(commit).performClick();
		// The picker's commit sets its result and finishes. Its result code and intent are read
		// from its shadow and fed to the screen's onActivityResult as the system would.
		ShadowActivity answer = shadowOf(screen);
		assertTrue(screen.isFinishing());
		shadowOf(more).receiveResult(asked, answer.getResultCode(), answer.getResultIntent());
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void moreInfoWithPickedTagsIsSavedAndShownToOthers() {
		MoreInfoActivity more = open();
		((EditText) more.findViewById(R.id.intro_et)).setText("喜欢安静的下午");
		// The counter is read straight after setText with no click in between, so it follows the
		// text as it is typed.
		assertEquals("153", text(more, R.id.intro_tv));
		int[] spinners = { R.id.more_sx, R.id.more_xz, R.id.more_xx, R.id.more_mz, R.id.more_yd, R.id.more_ptz,
				R.id.more_xh };
		// Spinner positions, paired index by index with the ids above; the same list is read back
		// after reopening.
		int[] chosen = { 3, 5, 2, 1, 2, 3, 1 };
		for (int i = 0; i < spinners.length; i++) {
			select(more, spinners[i], chosen[i]);
		}
		pick(more, R.id.more_tz, "100斤");
		pick(more, R.id.more_like, "温柔体贴");
		// Ticks the tv1 and ch3 tags; the label then lists them joined by a comma.
		tags(more, R.id.more_xq, MoreXqActivity.class, R.id.xq_commit, R.id.tv1, R.id.ch3);
		assertEquals("运动,音乐", text(more, R.id.more_xq));
		tags(more, R.id.more_gx, MoreGxActivity.class, R.id.gx_commit, R.id.tv2, R.id.tv18);
		assertEquals("温柔,有主见", text(more, R.id.more_gx));
		((EditText) more.findViewById(R.id.love_num)).setText("1");
		((EditText) more.findViewById(R.id.love_contacts)).setText("13800001111");
		// Commit saves everything, shows the success toast and finishes, so the reopened screen
		// can only get its values from the saved data.
		more.findViewById(R.id.more_commit).performClick();
		AppHost.toast("编辑更多信息成功");
		assertTrue(more.isFinishing());

		MoreInfoActivity again = open();
		assertEquals("喜欢安静的下午 100斤 温柔体贴 运动,音乐 温柔,有主见 1 13800001111", text(again, R.id.intro_et,
				R.id.more_tz, R.id.more_like, R.id.more_xq, R.id.more_gx, R.id.love_num, R.id.love_contacts));
		assertEquals("3 5 2 1 2 3 1", selected(again, spinners));

		// A second account signs in so the profile is seen by someone other than its owner; tuid
		// chooses whose details are loaded.
		RegistBean him = AppHost.register("1", "26");
		AppHost.signIn(him, "1", "26");
		UserDetailActivity seen = AppHost.open(UserDetailActivity.class,
				new Intent(app, UserDetailActivity.class).putExtra("tuid", me.getId()).putExtra("from", ""));
		// The detail text fills asynchronously, so the wait holds until user_interest is
		// non-empty.
		AppHost.until(() -> text(seen, R.id.user_interest).length() > 0);
		// The detail screen shows spinner choices as labels with prefixes such as 属相：, and weight
		// as 体重：100斤, not as the raw positions.
		assertEquals("运动,音乐 温柔,有主见 温柔体贴 喜欢安静的下午 体重：100斤 属相：虎 星座：狮子座 血型：B 与父母同住：视情况而定",
				text(seen, R.id.user_interest, R.id.user_feature, R.id.user_like, R.id.user_intro, R.id.user_weight,
						R.id.user_year, R.id.user_star, R.id.user_abo, R.id.user_parent));
	}
}
