/*
 * Starts HyBluetoothLoaderService whenever a broadcast arrives here, without checking the intent's
 * action.
 */
package com.oblator.base.feverhealthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;

public class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, HyBluetoothLoaderService.class));
    }
}
