// Stand-in for the Baidu location demo service (com.baidu.location.service.LocationService), written from this app's calls;
// there is no positioning device here: each start() reads the position from the Java system properties
// "afic.location.lat", "afic.location.lng" and "afic.location.addr" and, when lat/lng are set, posts one network fix
// to the registered listeners on the main thread. With lat/lng unset no fix is delivered.
package com.baidu.location.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

public class LocationService {

    public static final String PROP_LAT = "afic.location.lat";
    public static final String PROP_LNG = "afic.location.lng";
    public static final String PROP_ADDR = "afic.location.addr";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationService(Context locationContext) {
        // the fixes come from the system properties, so the context is not needed
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        listeners.add(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public static boolean setLocationOption(LocationClientOption option) {
        // the fixes come from the system properties, so no option changes them
        return option != null;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        return new LocationClientOption();
    }

    public void start() {
        started = true;
        mainHandler.post(this::deliverFix);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void deliverFix() {
        if (!started) {
            return;
        }
        String lat = System.getProperty(PROP_LAT);
        String lng = System.getProperty(PROP_LNG);
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return; // no position known: no fix
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(lat.trim()));
            location.setLongitude(Double.parseDouble(lng.trim()));
            location.setAddrStr(System.getProperty(PROP_ADDR, ""));
            location.setLocType(BDLocation.TypeNetWorkLocation);
            listener.onReceiveLocation(location);
        }
    }
}
