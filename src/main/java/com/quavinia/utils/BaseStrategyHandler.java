package com.quavinia.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the engines: their tasks run on this shared executor and answer through an ICallBack.
 */
public class BaseStrategyHandler {

	protected static ExecutorService executor = Executors.newFixedThreadPool(5);

	public interface ICallBack<T> {
		void onTaskStart();

		void onTaskFinish(T params);

		void onTaskError();
	}
}
