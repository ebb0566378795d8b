package com.oblator.base.feverhealthy.location.geo;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.oblator.base.feverhealthy.R;

/**
 * The start and end icons of a drawn route. reloadIcons builds them again for a new screen.
 */
public class MarkerIcons {
    public static BitmapDescriptor startIcon;
    public static BitmapDescriptor endIcon;

    public static void reloadIcons() {
        startIcon = BitmapDescriptorFactory.fromResource(R.drawable.run_start_ic);
        endIcon = BitmapDescriptorFactory.fromResource(R.drawable.run_end_ic);
    }
}
