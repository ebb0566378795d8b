package com.oblator.base.feverhealthy.ui.widget.wheelview.util;

import android.content.Context;

public class WheelUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
