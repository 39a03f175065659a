/*
 * Tests the basic-profile form: a full first save earns a coin reward dialog and stores the
 * balance in preferences, the saved values load back and save again, a new province clears the
 * city, and each empty required field yields its own toast in a fixed order. The helpers drive the
 * form as a user does: pick taps a field and chooses from its popup list, select sets a spinner
 * and runs the main looper, and commit taps save and checks the toast. pick, select and selected
 * are package-visible for other tests.
 */
package com.quavinia.control.activity;

import static com.quavinia.control.activity.AuthActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.control.base.MyLoveApplication;
import com.quavinia.model.bean.RegistBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoActivityTest {

	private Context app;

	@Before
	public void signIn() {
		app = AppHost.start();
		RegistBean me = AppHost.register("1", "25");
		AppHost.signIn(me, "1", "25");
		// Province data arrives in the background, and picking from the province field needs it
		// loaded.
		AppHost.until(() -> MyLoveApplication.parray != null);
	}

	/** Opens the screen and waits until my profile has loaded into it. */
	private static BasicInfoActivity open() {
		Dialog before = AppHost.dialog();
		BasicInfoActivity basic = AppHost.open(BasicInfoActivity.class);
		// The same wait as in AuthActivityTest.open: a new dialog that has been dismissed means
		// the profile is in.
		AppHost.until(() -> AppHost.dialog() != before && !AppHost.dialog().isShowing());
		return basic;
	}

	/** Taps the field and, in the list it drops down, the entry with this label. */
	static void pick(Activity a, int field, String label) {
		a.findViewById(field).performClick();
		// Assumes the tap opened a PopupWindow whose content holds a ListView with id list; the
		// latest popup is the one this tap showed.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			// Items are compared with equals, so they must be the label strings themselves; the
			// first match is the one clicked.
			if (label.equals(list.getItemAtPosition(i))) {
				// performItemClick with position and id both i fires the same listener as a user's
				// tap.
				list.performItemClick(null, i, i);
				return;
			}
		}
		// A missing label fails the test at once instead of leaving the field silently unset.
		throw new AssertionError("no " + label);
	}

	/** Selects a spinner entry as the user does (the selection is reported after a layout pass). */
	static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// A spinner reports its selection only after a layout pass posted to the main looper, so
		// without idle the form would not see it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The positions the spinners show, joined by spaces. */
	static String selected(Activity a, int... spinners) {
		StringBuilder s = new StringBuilder();
		for (int id : spinners) {
			s.append(((Spinner) a.findViewById(id)).getSelectedItemPosition()).append(' ');
		}
		// trim drops the trailing space, so three spinners read like "5 1 3".
		return s.toString().trim();
	}

	private static void commit(Activity a, String toast) {
		ShadowToast.reset();
		a.findViewById(R.id.basic_commit).performClick();
		assertEquals(toast, AppHost.toastText());
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void savedBasicInfoEarnsCoinsAndLoadsAgain() {
		BasicInfoActivity basic = open();
		((EditText) basic.findViewById(R.id.basic_name)).setText("阿明");
		pick(basic, R.id.basic_p, "湖北");
		pick(basic, R.id.basic_c, "武汉");
		pick(basic, R.id.basic_year, "1990");
		pick(basic, R.id.basic_month, "03");
		pick(basic, R.id.basic_day, "31");
		pick(basic, R.id.basic_height, "172cm");
		select(basic, R.id.basic_degree, 5);
		select(basic, R.id.basic_work, 1);
		select(basic, R.id.basic_money, 3);
		select(basic, R.id.basic_house, 1);
		pick(basic, R.id.basic_ml, "眼睛");
		select(basic, R.id.basic_sex, 2);
		select(basic, R.id.basic_marry, 1);
		basic.findViewById(R.id.basic_commit).performClick();
		// The reward dialog is recognised by its coin label, since another dialog may be the
		// latest one before it appears.
		AppHost.until(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.coin_tv) != null);
		Dialog reward = AppHost.dialog();
		assertEquals("10爱币", ((TextView) reward.findViewById(R.id.coin_tv)).getText().toString());
		// The 10 earned coins are stored as the string "10" under coin in the mylove preferences.
		assertEquals("10", app.getSharedPreferences("mylove", 0).getString("coin", ""));
		reward.findViewById(R.id.dialog_ok).performClick();
		assertTrue(basic.isFinishing());

		BasicInfoActivity again = open();
		assertEquals("阿明 湖北 武汉 1990 03 31 172cm 眼睛", text(again, R.id.basic_name, R.id.basic_p, R.id.basic_c,
				R.id.basic_year, R.id.basic_month, R.id.basic_day, R.id.basic_height, R.id.basic_ml));
		assertEquals("5 1 3 1 2 1", selected(again, R.id.basic_degree, R.id.basic_work, R.id.basic_money,
				R.id.basic_house, R.id.basic_sex, R.id.basic_marry));
		// the ids of the loaded province and city are looked up on a thread: the user saves once they are
		AppHost.until(() -> {
			// Each attempt taps save again; the loop ends once the toast is anything other than
			// the empty-province refusal.
			again.findViewById(R.id.basic_commit).performClick();
			return !"省份不能为空".equals(AppHost.toastText());
		});
		AppHost.toast("编辑基本信息成功");
		assertTrue(again.isFinishing());

		// another province, once the loaded ids are in: its city must be chosen anew
		BasicInfoActivity moved = open();
		// cityid is read by reflection; it stays empty until the background lookup has filled it
		// in.
		AppHost.until(() -> !"".equals(ReflectionHelpers.getField(moved, "cityid")));
		pick(moved, R.id.basic_p, "湖南");
		// Picking another province empties the city field, so the save then stops at the city
		// check.
		assertEquals("", text(moved, R.id.basic_c));
		commit(moved, "城市不能为空");
	}

	@Test
	public void eachEmptyRequiredFieldShowsItsToast() {
		BasicInfoActivity basic = open();
		commit(basic, "昵称不能为空");
		((EditText) basic.findViewById(R.id.basic_name)).setText("阿明");
		commit(basic, "省份不能为空");
		pick(basic, R.id.basic_p, "湖北");
		commit(basic, "城市不能为空");
		pick(basic, R.id.basic_c, "武汉");
		commit(basic, "出生年月不能为空");
		pick(basic, R.id.basic_year, "1990");
		pick(basic, R.id.basic_month, "03");
		// Year and month without a day still fail the birth-date check.
		commit(basic, "出生年月不能为空");
		pick(basic, R.id.basic_day, "07");
		commit(basic, "身高不能为空");
		pick(basic, R.id.basic_height, "172cm");
		commit(basic, "学历不能为空");
		// Position 9 on the degree spinner is refused just like no choice.
		select(basic, R.id.basic_degree, 9);
		commit(basic, "学历不能为空");
		select(basic, R.id.basic_degree, 5);
		commit(basic, "工作不能为空");
		select(basic, R.id.basic_work, 1);
		commit(basic, "收入不能为空");
		select(basic, R.id.basic_money, 3);
		commit(basic, "住房情况不能为空");
		select(basic, R.id.basic_house, 1);
		commit(basic, "魅力部位不能为空");
		pick(basic, R.id.basic_ml, "眼睛");
		commit(basic, "婚前性行为选项不能为空");
		select(basic, R.id.basic_sex, 2);
		commit(basic, "婚姻状况不能为空");
	}
}
