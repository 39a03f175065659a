/*
 * Stand-in for the Baidu location SDK, which can't be had: the listener LocationClient reports to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
