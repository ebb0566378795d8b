// Stand-in for the Baidu map SDK (not served by any registry): map coordinates to view pixels
// (Web Mercator around the map's centre at its zoom).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private static double x(double lng, double scale) {
        return (lng + 180) / 360 * scale;
    }

    private static double y(double lat, double scale) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * scale;
    }

    public Point toScreenLocation(LatLng point) {
        MapStatus status = map.getMapStatus();
        double scale = 256 * Math.pow(2, status.zoom);
        double dx = x(point.longitude, scale) - x(status.target.longitude, scale);
        double dy = y(point.latitude, scale) - y(status.target.latitude, scale);
        return new Point((int) Math.round(map.view.getWidth() / 2.0 + dx), (int) Math.round(map.view.getHeight() / 2.0 + dy));
    }
}
