/*
 * Tests the personal page: its header, its strip of recent visitors, the screens its rows open,
 * and changing the face photo from the gallery or the camera. Public static helpers imitate what
 * outside apps hand back, so other tests can call them. picture writes a JPEG padded to a chosen
 * size, picked inserts a MediaStore row and writes its DATA file, cloudPick serves a cursor with
 * no path, shot fulfils the camera request, and popup taps a chooser button. Each test starts from
 * a freshly registered and signed-in man. Results are checked through the mylove preferences, the
 * engine's view of the profile and the image view.
 */
package com.quavinia.control.fragment;

import static com.quavinia.control.activity.AuthActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.base.MainLoveActivity;
import com.quavinia.model.bean.MyInfoBean;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.HomeEngine;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineActivityTest {

	/**
	 * Set in signIn before each test.
	 */
	private Context app;
	/**
	 * The signed-in user; face() reads his profile.
	 */
	private RegistBean me;

	@Before
	public void signIn() {
		app = AppHost.start();
		me = AppHost.register("1", "25");
		AppHost.signIn(me, "1", "25");
	}

	/** Writes a small JPEG to the file, followed by size zero bytes. */
	public static void picture(File file, int size) throws IOException {
		file.getParentFile().mkdirs();
		// A 300x200 solid blue bitmap compresses to a small JPEG, so the padding below, not the
		// image, decides whether a size limit is crossed.
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// The zeros grow the file without changing the decoded image; with size 3 << 20, which
			// is 3,145,728 bytes, the file ends up just over 3 MB.
			out.write(new byte[size]);
		}
	}

	/** What the gallery hands back: a picture's row in MediaStore, its file where the DATA column says. */
	public static Intent picked(int size) throws IOException {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.jpg");
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// The query reads back the DATA column of the new row, and the picture is written at that
		// path, so anything resolving the uri through DATA finds a real file.
		try (Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			picture(new File(c.getString(0)), size);
		}
		return new Intent().setData(uri);
	}

	/** A gallery pick of a cloud-backed item, which has no file path. */
	public static Intent cloudPick() {
		Uri cloud = Uri.parse("content://cloud/1");
		// Registering this cursor on the shadow resolver makes queries for the cloud uri return
		// it; getString yields null for any column, so the app gets no file path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(cloud, new BaseCursor() {
			public boolean moveToFirst() {
				return true;
			}

			public int getColumnIndex(String column) {
				return 0;
			}

			public String getString(int column) {
				return null;
			}

			public void close() {
			}
		});
		return new Intent().setData(cloud);
	}

	/** The camera the app asked for: it writes the picture where EXTRA_OUTPUT says; returns the request. */
	public static Intent shot(int size) throws IOException {
		// Takes the last started intent, which must be the capture request fired by the take_pic
		// button.
		Intent camera = AppHost.started();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The file is written at the path of the EXTRA_OUTPUT uri, where the screen asked the
		// camera to put it.
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), size);
		return camera;
	}

	/** Taps a button of the camera / gallery / cancel popup last shown. */
	public static void popup(int button) {
		// Uses the most recent popup window the shadow application recorded, so call this only
		// after the click that opens the chooser.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
	}

	private String face() {
		// Reads the face url the server reports for me rather than what the screen shows, so the
		// asserts compare stored state.
		return ((MyInfoBean) Support.<HashMap<String, Object>>call(cb -> MineEngine.getInstance()
				.getMyInfos(Util.getAppid(app), Util.getVersion(app), me.getId(), cb)).get("bean")).getFaceurl();
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void mySpaceShowsMyInfoAndOpensItsScreens() {
		// Gives me a nickname so the header has a name to show; the other fields stay empty.
		Support.<HashMap<String, String>>call(cb -> MineEngine.getInstance().postBasicInfo(Util.getAppid(app),
				Util.getVersion(app), me.getId(), "", "", "", "阿明", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", cb));
		RegistBean her = AppHost.register("2", "23");
		// Her fetching my detail records her as a visitor, the one entry the seen gallery holds
		// below.
		Support.<HashMap<String, Object>>call(cb -> HomeEngine.getInstance().getDetailData(Util.getAppid(app),
				Util.getVersion(app), her.getId(), me.getId(), cb));
		MainLoveActivity main = AppHost.open(MainLoveActivity.class,
				new Intent(app, MainLoveActivity.class).putExtra("from", "chat"));
		MineActivity mine = (MineActivity) main.getLocalActivityManager().getCurrentActivity();
		AppHost.until(() -> text(mine, R.id.mine_top_vip_tv).length() > 0);
		// The expected string joins five views: the title, the nickname, a completeness
		// percentage, the coin balance and the VIP days left, as a nickname-only profile shows
		// them.
		assertEquals("我的空间 阿明 4% 0爱币 剩余0天", text(mine, R.id.id_title_name, R.id.mine_top_name_tv,
				R.id.mine_top_des_tv, R.id.mine_top_flower_tv, R.id.mine_top_vip_tv));
		Gallery seen = mine.findViewById(R.id.mine_see_gallery);
		assertEquals(1, seen.getAdapter().getCount());
		seen.performItemClick(null, 0, 0);
		Intent detail = AppHost.started();
		assertTrue(detail.getComponent().getClassName().endsWith(".UserDetailActivity"));
		assertEquals(her.getId(), detail.getStringExtra("tuid"));
		// rows and screens run in parallel, 17 entries each: a click on rows[i] must start the
		// activity named screens[i] followed by Activity, so both arrays must keep the same order
		// and length.
		int[] rows = { R.id.home_iv, R.id.mine_top_name_ll, R.id.mine_top_des_ll, R.id.tv3, R.id.mine_money_basic,
				R.id.mine_top_flower_ll, R.id.tv8, R.id.mine_top_vip_ll, R.id.tv7, R.id.mine_money_vip, R.id.tv4,
				R.id.mine_money_all, R.id.tv5, R.id.tv6, R.id.mine_realname, R.id.mine_phone, R.id.tv2 };
		String[] screens = ("Set BasicInfo BasicInfo BasicInfo BasicInfo Ab Ab Account Account Account MoreInfo "
				+ "MoreInfo MyPics Select Auth Auth MainLove").split(" ");
		for (int i = 0; i < rows.length; i++) {
			mine.findViewById(rows[i]).performClick();
			assertTrue(AppHost.started().getComponent().getClassName().endsWith("." + screens[i] + "Activity"));
		}
	}

	@Test
	public void aPickedPictureBecomesMyFace() throws IOException {
		MineActivity mine = AppHost.open(MineActivity.class);
		// tv1 opens the chooser popup; its get_pic button then fires ACTION_PICK.
		mine.findViewById(R.id.tv1).performClick();
		popup(R.id.get_pic);
		assertEquals(Intent.ACTION_PICK, AppHost.started().getAction());
		// The result carries request code 0 and the picked uri; the face is then uploaded, and its
		// url is saved under face_url in the mylove preferences.
		mine.onActivityResult(0, Activity.RESULT_OK, picked(0));
		SharedPreferences prefs = app.getSharedPreferences("mylove", 0);
		AppHost.until(() -> prefs.contains("face_url"));
		String face = prefs.getString("face_url", "");
		assertTrue(face.startsWith("http://127.0.0.1:8077/img/"));
		// The saved url must equal the one the server reports, which shows that both the upload
		// and the profile update went through.
		assertEquals(face, face());
		ImageView shown = mine.findViewById(R.id.maine_top_iv);
		// The shown bitmap must be one the image loader cached for that url, so the view is
		// showing the new face and not a default drawable.
		AppHost.until(() -> shown.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(face,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) shown.getDrawable()).getBitmap()));
	}

	@Test
	public void aShotTakenWhileTheScreenWasRecreatedBecomesMyFace() throws IOException {
		ActivityController<MineActivity> c = AppHost.build(MineActivity.class, new Intent(app, MineActivity.class));
		c.get().findViewById(R.id.tv1).performClick();
		popup(R.id.take_pic);
		Intent camera = shot(0);
		// Recreating replaces the activity between the camera request and its result, so the new
		// instance must still find the shot the old one asked for.
		c.recreate();
		// this camera hands the picture's uri back too
		c.get().onActivityResult(112, Activity.RESULT_OK,
				new Intent().setData((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		SharedPreferences prefs = app.getSharedPreferences("mylove", 0);
		AppHost.until(() -> prefs.contains("face_url"));
		assertEquals(prefs.getString("face_url", ""), face());
	}

	@Test
	public void aFaceOver3MBIsRefused() throws IOException {
		MineActivity mine = AppHost.open(MineActivity.class);
		mine.findViewById(R.id.maine_top_iv).performClick();
		popup(R.id.get_pic);
		// The JPEG plus 3 << 20 zero bytes exceeds 3 MB, so the upload is refused with the size
		// toast.
		mine.onActivityResult(0, Activity.RESULT_OK, picked(3 << 20));
		assertEquals("上传文件不得大于3M", AppHost.toastText());
		// A pick whose cursor gives no path ends with the general upload-failure toast instead.
		mine.onActivityResult(0, Activity.RESULT_OK, cloudPick());
		assertEquals("上传图片失败，请稍后重试", AppHost.toastText());
		// Clears the toasts recorded so far before the camera case.
		ShadowToast.reset();
		mine.findViewById(R.id.tv1).performClick();
		popup(R.id.take_pic);
		shot(3 << 20);
		// With null data the screen has only the path it chose for EXTRA_OUTPUT, and that file is
		// also over 3 MB.
		mine.onActivityResult(112, Activity.RESULT_OK, null);
		assertEquals("上传文件不得大于3M", AppHost.toastText());
		// Neither refused picture reached the server or the preferences.
		assertEquals("", face());
		assertFalse(app.getSharedPreferences("mylove", 0).contains("face_url"));
	}
}
