// Stand-in for the Baidu map SDK (not served by any registry): a thing put on the map.
package com.baidu.mapapi.map;

public class Overlay {
    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
