package com.oblator.base.feverhealthy.map;

import android.content.Intent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.location.geo.LocationTracker;

import java.util.ArrayList;

/**
 * The run in progress outside China: the same run as RunningActivity, on the Google map, with
 * fixes from the phone's LocationTracker.
 */
public class RunningGMapActivity extends RunningActivity implements OnMapReadyCallback {
    private GoogleMap googleMap;
    private final TrackItem trackItem = new TrackItem(4053, new LocationTracker.LocationCallback() {
        @Override
        public void handle(double latitude, double longitude, float horizontalAccuracy, float verticalAccuracy) {
            onLocation(latitude, longitude, 0);
        }
    });

    @Override
    protected void initMap() {
        SupportMapFragment fragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.google_map, fragment).commitNow();
        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (setting.getMapType() == 2) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }
        drawRoute();
    }

    @Override
    protected void startLocation() {
        LocationTracker.getInstance().addLocationHandler(trackItem);
        LocationTracker.getInstance().start(this);
    }

    @Override
    protected void stopLocation() {
        LocationTracker.getInstance().stop(trackItem);
    }

    @Override
    protected Intent traceIntent() {
        GoogleLocationTraceActivity.locationStrings = new ArrayList<>(points);
        return new Intent(this, GoogleLocationTraceActivity.class);
    }

    @Override
    protected void drawRoute() {
        if (googleMap == null || points.isEmpty()) {
            return;
        }
        PolylineOptions line = new PolylineOptions().width(10).color(getResources().getColor(R.color.run_polyline_color));
        LatLng last = null;
        for (String point : points) {
            String[] arr = point.split(",");
            last = new LatLng(Double.parseDouble(arr[0]), Double.parseDouble(arr[1]));
            line.add(last);
        }
        googleMap.clear();
        googleMap.addPolyline(line);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(last, 17));
    }
}
