/*
 * Checks that photos added on the album screen reach the server and can be deleted. The camera
 * path survives the screen being recreated, a cloud pick and an oversize pick each toast a
 * failure, and a small pick uploads. The grid ends with an add tile, so its count is the photo
 * count plus one. Each step waits for that count and for the dialog to close, and album reads the
 * server's list to compare with the grid.
 */
package com.quavinia.control.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.quavinia.AppHost;
import com.quavinia.R;
import com.quavinia.Support;
import com.quavinia.control.fragment.MineActivityTest;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.MineEngine;
import com.quavinia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes bitmap work in the screen run on Robolectric's native graphics
 * instead of stubs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPicsActivityTest {

	private Context app;
	private RegistBean me;

	@Before
	public void signIn() {
		app = AppHost.start();
		me = AppHost.register("2", "22");
		AppHost.signIn(me, "2", "22");
	}

	@SuppressWarnings("unchecked")
	private ArrayList<String> album() {
		// Passes my id in both id slots to read my own album; the photo list comes back under
		// array.
		return (ArrayList<String>) Support.<HashMap<String, Object>>call(cb -> MineEngine.getInstance()
				.getPicsInfo(Util.getAppid(app), Util.getVersion(app), me.getId(), me.getId(), cb)).get("array");
	}

	/** Taps the grid's add tile (the last) and the popup's button. */
	private static void add(MyPicsActivity pics, int button) {
		GridView grid = pics.findViewById(R.id.my_gallery);
		// Item ids are not read, so 0 is passed.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		MineActivityTest.popup(button);
	}

	private static void waitForTiles(MyPicsActivity pics, int tiles) {
		// Waiting on the dialog too keeps the next tap from landing while an upload is still
		// running.
		AppHost.until(() -> ((GridView) pics.findViewById(R.id.my_gallery)).getCount() == tiles
				&& !AppHost.dialog().isShowing());
	}

	@After
	public void close() {
		AppHost.close();
	}

	@Test
	public void picturesAreAddedToMyAlbumAndDeleted() throws Exception {
		// Built through a controller so the activity can be recreated later in the test.
		ActivityController<MyPicsActivity> screen = AppHost.build(MyPicsActivity.class, new Intent(app, MyPicsActivity.class));
		MyPicsActivity pics = screen.get();
		// One tile means only the add tile: a new account has no photos.
		waitForTiles(pics, 1);
		add(pics, R.id.take_pic);
		Intent camera = MineActivityTest.shot(0);
		// the system recreates the screen while the camera is in front; this camera returns an intent too
		pics = screen.recreate().get();
		shadowOf(pics).receiveResult(camera, Activity.RESULT_OK, new Intent());
		waitForTiles(pics, 2);
		// a cloud-backed gallery item has no file path
		add(pics, R.id.get_pic);
		shadowOf(pics).receiveResult(AppHost.started(), Activity.RESULT_OK, MineActivityTest.cloudPick());
		assertEquals("上传图片失败，请稍后重试", AppHost.toastText());
		add(pics, R.id.get_pic);
		// 3 << 20 bytes is exactly 3 MiB and is refused, so a file of 3M itself is over the limit.
		shadowOf(pics).receiveResult(AppHost.started(), Activity.RESULT_OK, MineActivityTest.picked(3 << 20));
		assertEquals("上传文件不得大于3M", AppHost.toastText());
		add(pics, R.id.get_pic);
		shadowOf(pics).receiveResult(AppHost.started(), Activity.RESULT_OK, MineActivityTest.picked(0));
		waitForTiles(pics, 3);
		// Three tiles match two photos on the server, and the grid lists them in the server's
		// order.
		ArrayList<String> album = album();
		assertEquals(2, album.size());
		GridView grid = pics.findViewById(R.id.my_gallery);
		assertEquals(album.get(0), grid.getItemAtPosition(0));

		// Tapping a photo asks for confirmation, and dialog_ok deletes it.
		grid.performItemClick(null, 0, 0);
		AppHost.dialog().findViewById(R.id.dialog_ok).performClick();
		waitForTiles(pics, 2);
		// After the first photo is deleted the second moves to the front, and the server keeps
		// only that one.
		assertEquals(album.get(1), grid.getItemAtPosition(0));
		assertEquals(album.subList(1, 2), album());
	}
}
