package com.oblator.base.feverhealthy.bluetooth.ota.device.tools.command;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import band.command.BandCommandSender;

/**
 * The HY band commands of the HW19 upgrade screen. Each frame goes to BluetoothLeService through
 * its local send action, which writes it to the band's Rx characteristic.
 * Frames: [0xAB, 0x00, length of the rest, 0xFF, command, 0x80, parameters...].
 */
public class OtaManager {

    private static OtaManager instance;
    private final Context context;

    private OtaManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized OtaManager getInstance(Context context) {
        if (instance == null) {
            instance = new OtaManager(context);
        }
        return instance;
    }

    /** Asks for the upgrade (ISP) address; the band answers AB .. 28 80 with the address reversed. */
    public void getMac() {
        send(frame(0x28));
    }

    /** Makes the band vibrate and ring (command 0x7D, on). */
    public void findBand() {
        send(frame(0x7D, 0x01));
    }

    /** Puts the band into its upgrade mode: the band's bootloader-entry command, as OtaUpgradeHelper sends it. */
    public void startOta() {
        BandCommandSender.getInstance().enterBootloader();
    }

    private static byte[] frame(int command, int... params) {
        byte[] data = new byte[6 + params.length];
        data[0] = (byte) 0xAB;
        data[2] = (byte) (data.length - 3);
        data[3] = (byte) 0xFF;
        data[4] = (byte) command;
        data[5] = (byte) 0x80;
        for (int i = 0; i < params.length; i++) data[6 + i] = (byte) params[i];
        return data;
    }

    private void send(byte[] data) {
        Intent intent = new Intent("com.example.cardview.ACTION_SEND_DATA_TO_BLE");
        intent.putExtra("com.example.cardview.EXTRA_SEND_DATA_TO_BLE", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
