package com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service OfficialDfuActivity starts; its notification opens the DFU screen.
 */
public class HyDfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return OfficialDfuActivity.class;
    }
}
