package com.oblator.base.feverhealthy.location.geo;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.trace.model.SortType;
import com.oblator.base.feverhealthy.util.PreferenceStore;

import ixdevia.desaypatterns.patterns.MapLocationPoint;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide helper for the Baidu map: draws routes and markers on the bound map view, centres
 * maps, and formats the figures shown beside them.
 */
public class BaiduMapManager {
    private static BaiduMapManager instance;

    public static BaiduMapManager getInstance() {
        if (null == instance) {
            instance = new BaiduMapManager();
        }
        return instance;
    }

    private static final float ZOOM = 17.0f;
    private MapView mapView;

    public void bindMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public void centerMap(BaiduMap map, double latitude, double longitude) {
        if (map != null) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), ZOOM));
        }
    }

    /** Draws the route with its start and end markers on the bound view, in the given order. */
    public void drawRoute(List<LatLng> points, SortType sortType) {
        if (mapView == null || points == null || points.isEmpty()) {
            return;
        }
        List<LatLng> route = new ArrayList<>(points);
        if (sortType == SortType.desc) {
            Collections.reverse(route);
        }
        BaiduMap map = mapView.getMap();
        map.clear();
        addStartMarker(route);
        if (route.size() > 1) {
            map.addOverlay(new PolylineOptions().width(10).color(0xFF00C853).points(route));
        }
        addEndMarker(route);
    }

    public void addStartMarker(List<LatLng> points) {
        addMarker(points, 0, MarkerIcons.startIcon);
    }

    public void addEndMarker(List<LatLng> points) {
        if (points != null) {
            addMarker(points, points.size() - 1, MarkerIcons.endIcon);
        }
    }

    private void addMarker(List<LatLng> points, int index, com.baidu.mapapi.map.BitmapDescriptor icon) {
        if (mapView == null || points == null || points.isEmpty()) {
            return;
        }
        if (icon == null) {
            MarkerIcons.reloadIcons();
            icon = index == 0 ? MarkerIcons.startIcon : MarkerIcons.endIcon;
        }
        mapView.getMap().addOverlay(new MarkerOptions().position(points.get(index)).icon(icon));
    }

    /** The last kept location as {longitude, latitude}; zeros when none is kept. */
    public double[] loadLastLocation(Context context) {
        MapLocationPoint point = PreferenceStore.getInstance(context).getHistoryLocation();
        if (point == null) {
            return new double[]{0, 0};
        }
        return new double[]{point.getPointLo(), point.getPointLa()};
    }

    private static String format(String value, String pattern) {
        try {
            DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
            format.setRoundingMode(RoundingMode.DOWN);
            return format.format(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** Two decimals, cut not rounded: "3.14159" gives "3.14", "5" gives "5.00". */
    public String formatNumber(String value) {
        return format(value, "0.00");
    }

    /** At most two decimals, trailing zeros dropped: "5.0" gives "5", "2.456" gives "2.45". */
    public String formatDecimal(String value) {
        return format(value, "0.##");
    }

    /** Seconds as minutes and seconds: 330 gives 05'30". */
    public String formatDuration(int seconds) {
        return String.format(Locale.US, "%02d'%02d\"", seconds / 60, seconds % 60);
    }
}
