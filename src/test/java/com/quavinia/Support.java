package com.quavinia;

import com.quavinia.utils.BaseStrategyHandler.ICallBack;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import standin.LoveServer;

/**
 * Shared test helper: the server stand-in (stubs/server), started once per JVM, and a way to wait
 * for an engine's answer.
 */
public class Support {

	/** An engine call, given the callback to answer. */
	public interface Call<T> {
		void run(ICallBack<T> callback);
	}

	private static final Object ERROR = new Object();

	/** Starts the server stand-in if it isn't running yet. */
	public static LoveServer server() {
		return LoveServer.start();
	}

	/**
	 * Runs an engine call against the stand-in and waits up to 15 s for it: returns the value given
	 * to onTaskFinish; onTaskError or no answer fails the test.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T call(Call<T> call) {
		server();
		final CompletableFuture<Object> result = new CompletableFuture<Object>();
		call.run(new ICallBack<T>() {
			public void onTaskStart() {
			}

			public void onTaskFinish(T value) {
				result.complete(value);
			}

			public void onTaskError() {
				result.complete(ERROR);
			}
		});
		Object value;
		try {
			value = result.get(15, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError("no answer from the engine", e);
		}
		if (value == ERROR) {
			throw new AssertionError("onTaskError");
		}
		return (T) value;
	}
}
