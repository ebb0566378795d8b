package com.oblator.base.feverhealthy.location.geo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.oblator.base.feverhealthy.map.TrackItem;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide tracker on the phone's own LocationManager (GPS, else network). Every fix goes to
 * each registered TrackItem and is kept as the last known location.
 */
public class LocationTracker {
    private static LocationTracker instance;

    public static LocationTracker getInstance() {
        if (null == instance) {
            instance = new LocationTracker();
        }
        return instance;
    }

    public interface LocationCallback {
        void handle(double latitude, double longitude, float horizontalAccuracy, float verticalAccuracy);
    }

    private final List<TrackItem> items = new ArrayList<>();
    private LocationManager locationManager;
    private Context context;
    private boolean started = false;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            PreferenceStore.getInstance(context).setHistoryLocation(location.getLatitude(), location.getLongitude());
            float vertical = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : 0;
            for (TrackItem item : new ArrayList<>(items)) {
                if (item.getTrace() != null) {
                    item.getTrace().handle(location.getLatitude(), location.getLongitude(), location.getAccuracy(), vertical);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public void addLocationHandler(TrackItem item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
    }

    @SuppressLint("MissingPermission")
    public void start(Context context) {
        if (started) {
            return;
        }
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
        }
    }

    /** Drops the item; the updates stop once no item is left. */
    public void stop(TrackItem item) {
        items.remove(item);
        if (items.isEmpty() && locationManager != null) {
            locationManager.removeUpdates(listener);
            started = false;
        }
    }
}
