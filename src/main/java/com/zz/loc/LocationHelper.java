/*
 * Wraps a location client built on the application context, so it does not hold the caller's
 * activity. The listener is registered once at construction, and start and stop pass straight
 * through.
 */
package com.zz.loc;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class LocationHelper {
    private final LocationClient locationClient;

    public LocationHelper(Context context, BDLocationListener listener) {
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(listener);
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }
}
