// Stand-in for the circleprogress library (not served by the registries here): its dp helper.
package com.github.lzyzsd.circleprogress;

import android.content.res.Resources;

public final class Utils {
    public static float dp2px(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density;
    }
}
