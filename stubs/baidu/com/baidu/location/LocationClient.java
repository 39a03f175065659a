/*
 * Stand-in for the Baidu location SDK, which can't be had: only what the app calls.
 * start() reports one fix to the registered listeners on the main thread. Its province and city
 * come from the system properties baidu.location.province and baidu.location.city (the province
 * defaults to the city); with no city set the fix has none, and the app ignores it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String city = System.getProperty("baidu.location.city");
		final BDLocation location = new BDLocation(
				System.getProperty("baidu.location.province", city), city);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
