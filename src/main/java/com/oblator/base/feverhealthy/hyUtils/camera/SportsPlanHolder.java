/*
 * Holds a single SportsPlan in a static field shared across the process; it stays null until
 * assigned.
 */
package com.oblator.base.feverhealthy.hyUtils.camera;

import ixdevia.desaypatterns.patterns.SportsPlan;

public class SportsPlanHolder {

    public static SportsPlan sportsPlan;

}
