/*
 * Holds a fixed, publicly shared array of nine integer resource ids, which callers read by index.
 */
package com.oblator.base.feverhealthy.bluetooth.devices.hw25;

public class ColorResourceIds {

    public final static int[] resourceIds = {
            2131099802,
            2131099803,
            2131099804,
            2131099805,
            2131099806,
            2131099807,
            2131099808,
            2131099809,
            2131099810
    };
}
