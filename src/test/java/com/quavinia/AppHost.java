package com.quavinia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavinia.model.bean.RegistBean;
import com.quavinia.model.engine.RegistEngine;
import com.quavinia.utils.BaseStrategyHandler;
import com.quavinia.utils.Util;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the tests: what Android does around the app and Robolectric leaves to its
 * caller (starting the activities the app asks for, running the main looper while the app's threads
 * work), plus the server stand-in and members registered through it.
 */
public class AppHost {

	private static Throwable crash;
	private static NetworkInfo network;
	private static final List<ActivityController<?>> screens = new ArrayList<>();

	/**
	 * Starts the server stand-in and readies the host: embedded activities (MainLoveActivity's tabs)
	 * need the SDK sandbox check off, which Robolectric's ActivityThread can't answer, and a crash on
	 * an app thread fails the test instead of ending the JVM.
	 */
	public static Context start() {
		Support.server();
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", Proxy.newProxyInstance(
				FeatureFlags.class.getClassLoader(), new Class<?>[] { FeatureFlags.class }, (p, m, a) -> false));
		Context app = RuntimeEnvironment.getApplication();
		crash = null;
		network = null;
		screens.clear();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
		return app;
	}

	/** Takes the device off the network (false), or puts it back on as it was (true). */
	public static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (network == null) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Opens a screen as Android does: created, started and resumed; close() ends it. */
	public static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
		screens.add(screen);
		return screen;
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return build(cls, intent).get();
	}

	public static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next activity the app started, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Opens the next activity the app started, asserting it is of the given class. */
	public static <T extends Activity> T follow(Class<T> cls) {
		Intent next = started();
		if (next == null || !next.getComponent().getClassName().equals(cls.getName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + next);
		}
		return open(cls, next);
	}

	/** Runs the main looper until the condition holds (15 s at most). */
	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (crash != null) {
				throw new AssertionError("crash on an app thread", crash);
			}
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Ends a test with nothing of it still under way: waits for the replies and images the app
	 * asked for to be handled, then closes each screen opened here (paused, stopped, destroyed),
	 * which ends its timers, and waits once more for what was under way as they closed.
	 */
	public static void close() {
		Object images = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
		List<ThreadPoolExecutor> work = Arrays.asList(ReflectionHelpers.getStaticField(BaseStrategyHandler.class, "executor"),
				ReflectionHelpers.getField(images, "taskDistributor"), ReflectionHelpers.getField(images, "taskExecutor"),
				ReflectionHelpers.getField(images, "taskExecutorForCachedImages"));
		BooleanSupplier done = () -> work.stream().allMatch(e -> e.getActiveCount() == 0 && e.getQueue().isEmpty())
				&& shadowOf(Looper.getMainLooper()).isIdle();
		until(done);
		for (ActivityController<?> screen : screens) {
			screen.close();
		}
		screens.clear();
		until(done);
	}

	/** Waits until the app shows a toast with this text. */
	public static void toast(String text) {
		until(() -> text.equals(toastText()));
	}

	/** The text of the latest toast (NewToast's text0, or a plain Toast's text). */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null) {
			TextView text = toast.getView().findViewById(R.id.text0);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The latest dialog the app showed. */
	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Runs the action and returns the code it ended the process with, or null if it didn't. */
	@SuppressWarnings("removal")
	public static Integer exitCode(Runnable action) {
		class Exit extends SecurityException {
			final int code;

			Exit(int code) {
				this.code = code;
			}
		}
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission perm) {
			}

			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
			return null;
		} catch (Exit e) {
			return e.code;
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Registers a member through the stand-in (quick registration with this sex and age). */
	public static RegistBean register(String sex, String age) {
		Context app = RuntimeEnvironment.getApplication();
		return Support.call(cb -> RegistEngine.getInstance().commitRegistEasyInfo(Util.getAppid(app),
				Util.getVersion(app), sex, age, cb));
	}

	/** Keeps a member signed in as the app does after a login (prefs mylove and select). */
	public static void signIn(RegistBean member, String sex, String age) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("mylove", Context.MODE_PRIVATE).edit().putString("uuid", member.getId())
				.putString("account", member.getAccount()).putString("pwd", member.getPwd()).commit();
		app.getSharedPreferences("select", Context.MODE_PRIVATE).edit().putString("usersex", sex)
				.putString("userage", age).commit();
	}
}
