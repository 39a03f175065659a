/*
 * Stand-in for the Baidu location SDK, which can't be had: the options the app sets, which the
 * stand-in ignores.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean open) {
	}

	public void setServiceName(String name) {
	}

	public void setPoiExtraInfo(boolean extraInfo) {
	}

	public void setAddrType(String type) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int number) {
	}

	public void disableCache(boolean disable) {
	}
}
