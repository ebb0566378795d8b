/*
 * Shares one ScaleSelectData instance process-wide through a mutable static field.
 */
package com.oblator.base.feverhealthy.util;

import ixdevia.desaypatterns.patterns.ScaleSelectData;

public class ScaleHolder {

    public static ScaleSelectData scaleSelectData;
}
