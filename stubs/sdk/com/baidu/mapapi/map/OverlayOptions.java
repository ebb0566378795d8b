// Stand-in for the Baidu map SDK (not served by any registry): what can be put on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
