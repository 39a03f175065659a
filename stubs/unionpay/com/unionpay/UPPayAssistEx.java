/*
 * Stand-in for the UnionPay payment plug-in, which can't be had: the plug-in is never installed,
 * so startPay answers -1 (not installed), installUPPayPlugin installs nothing (it only counts the
 * request), and nothing is ever paid through it.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	/** startPay's answer; only a test in this package may change it. */
	static int startPayResult = -1;

	/** How often the app asked to install the plug-in; for the tests. */
	static int installRequests;

	public static int startPay(Context context, String spId, String sysProvider,
			String orderInfo, String mode) {
		return startPayResult;
	}

	public static boolean installUPPayPlugin(Context context) {
		installRequests++;
		return false;
	}
}
