// Stand-in for the Baidu map SDK (not served by any registry): a change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int width, height;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
    }

    /** The status this update gives on a map that now shows the given one. */
    MapStatus apply(MapStatus current) {
        if (bounds == null) {
            return new MapStatus(target != null ? target : current.target, zoom > 0 ? zoom : current.zoom);
        }
        double lngSpan = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
        double latSpan = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, 1e-6);
        // Web Mercator: 256 px cover 360 degrees at zoom 0; pick the zoom that fits both spans.
        double zx = Math.log(Math.max(width, 1) * 360.0 / (256 * lngSpan)) / Math.log(2);
        double zy = Math.log(Math.max(height, 1) * 180.0 / (256 * latSpan)) / Math.log(2);
        float z = (float) Math.max(3, Math.min(21, Math.min(zx, zy)));
        return new MapStatus(bounds.getCenter(), z);
    }
}
