/*
 * Runs the app from its launcher activity under Robolectric and captures the screen the user
 * reaches once the splash has moved on. The loop idles the main looper, opens in its place each
 * activity the app starts, and sleeps so the app's own threads can work. It stops when the current
 * screen is no longer GuideActivity or after ten seconds.
 */
package com.quavinia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavinia.control.activity.GuideActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the program in its host as Android does (the server stand-in, MyLoveApplication,
 * then the launcher GuideActivity), lets the main looper run until the splash moves on, then prints
 * the screen and its texts and saves target/screen.png. Run it by name: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Support.server();
		Activity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
		long end = System.currentTimeMillis() + 10000;
		// If the ten seconds run out, the loop ends with the guide screen still current, and that
		// screen is the one printed and saved.
		while (screen instanceof GuideActivity && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// The started intent names the next screen by its class name; the screen is built
				// with that intent and brought to resumed, so the intent's extras reach it.
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
			Thread.sleep(50);
		}
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nTexts:" + texts);
		// The view is measured and laid out by hand at exactly 480 by 800, so the drawing doesn't
		// depend on the window's own size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
