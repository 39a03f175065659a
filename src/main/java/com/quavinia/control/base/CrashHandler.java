/*
 * Eagerly created singleton that, once init is called, becomes the default handler for uncaught
 * exceptions on every thread; it logs the thread name and stack trace and then ends the process.
 */
package com.quavinia.control.base;

import android.content.Context;
import android.util.Log;

/**
 * 全局的未捕获异常处理：记下崩溃的堆栈后结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance = new CrashHandler();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "程序崩溃，线程" + thread.getName(), ex);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
