// Stand-in for the Baidu Location SDK's LocationClient (not available from any registry): start() reports one
// fix, on the main thread, to the registered listeners. The position comes from the system properties
// "butler.lat", "butler.lng", "butler.addr" and "butler.city" (defaults: 39.9087, 116.3975, 北京市, 北京市);
// address and city are only given when the option asked for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final float RADIUS = 30f;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        double lat = Double.parseDouble(System.getProperty("butler.lat", "39.9087"));
        double lng = Double.parseDouble(System.getProperty("butler.lng", "116.3975"));
        String addr = option.isNeedAddress ? System.getProperty("butler.addr", "北京市") : null;
        String city = option.isNeedAddress ? System.getProperty("butler.city", "北京市") : null;
        final BDLocation location = new BDLocation(lat, lng, RADIUS, addr, city);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
