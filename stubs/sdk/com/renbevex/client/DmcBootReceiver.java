/*
 * Stand-in for the device-management client SDK (no registry serves it): tells BasicService the
 * device (re)started, so a finished update is reported.
 */
package com.renbevex.client;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renbevex.app.Event;

public class DmcBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent powered = new Event("DMA_MSG_STS_POWERED").createIntent();
        powered.setComponent(new ComponentName(context, BasicService.class));
        context.startService(powered);
    }
}
