// Stand-in for the Baidu location SDK's client: no device or location service is reached.
// start() reports one fix to the listener at once: a network fix whose city is the system property
// "baidu.location.city", or a failed fix when that property is not set.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String city = System.getProperty("baidu.location.city");
		if (listener != null) {
			listener.onReceiveLocation(city == null || city.isEmpty()
					? new BDLocation(BDLocation.TypeServerError, null)
					: new BDLocation(BDLocation.TypeNetWorkLocation, city));
		}
	}

	public void stop() {
	}
}
