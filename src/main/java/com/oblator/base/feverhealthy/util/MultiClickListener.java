/*
 * Click listener base that forwards a click to onMultiClick only when at least 1000 ms have passed
 * since the last forwarded click.
 */
package com.oblator.base.feverhealthy.util;

import android.view.View;

public abstract class MultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * This field is static, so the window is shared by every instance. A click on one view blocks
     * the others too: forwarded at 0 ms, dropped at 600, forwarded at 1000.
     */
    private static long lastClickTime=0;
    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }
}
