/*
 * Stand-in for the location SDK's client (Baidu location SDK), which no registry here serves.
 * start() reports the device's newest last known position from Android's LocationManager, or,
 * with none, a BDLocation of Double.MIN_VALUE, the SDK's value for a failed fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        BDLocation result = newest == null ? new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE)
                : new BDLocation(newest.getLatitude(), newest.getLongitude());
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }

    /** Reports are made once per start(), so there is nothing running to stop. */
    public void stop() {
    }
}
