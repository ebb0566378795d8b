/*
 * Stand-in for the device-management client SDK (no registry serves it): starts a client flow
 * by handing the start event ("serviceStartMsg") to BasicService.
 */
package com.renbevex.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.renbevex.app.Event;

import java.io.IOException;

public class ClientService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] msg = intent == null ? null : intent.getByteArrayExtra("serviceStartMsg");
        if (msg != null) {
            try {
                Intent start = Event.fromByteArray(msg).createIntent();
                start.setComponent(new ComponentName(this, BasicService.class));
                startService(start);
            } catch (IOException e) {
                android.util.Log.e("ClientService", "bad start message", e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
