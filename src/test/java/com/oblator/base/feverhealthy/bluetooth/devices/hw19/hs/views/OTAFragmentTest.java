package com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.views;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.devices.hw19.hs.ble.BluetoothLeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** HW19 upgrade screen: the band's 0x28 reply gives the upgrade address, shown in order. */
@RunWith(RobolectricTestRunner.class)
public class OTAFragmentTest {

    private Activity activity;

    private OTAFragment shown() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The service the fragment binds, as the system would hand it over.
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        Shadows.shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, BluetoothLeService.class), service.onBind(new Intent()));
        OTAFragment fragment = new OTAFragment();
        fragment.setOtaParams(activity, "/nonexistent.bin", "11:22:33:44:55:66");
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** The screen's service connects to the band. */
    private ShadowBluetoothGatt connectedBand(OTAFragment fragment) {
        fragment.bluetoothService.connect("11:22:33:44:55:66");
        ShadowBluetoothGatt gatt = Shadows.shadowOf(Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice("11:22:33:44:55:66")).getBluetoothGatts().get(0));
        gatt.notifyConnection("11:22:33:44:55:66");
        ShadowLooper.idleMainLooper();
        return gatt;
    }

    @Test
    public void showsTheUpgradeAddressFromTheBandsReply() {
        OTAFragment fragment = shown();
        Intent reply = new Intent("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        reply.putExtra("com.example.bluetooth.le.EXTRA_DATA", new byte[]{(byte) 0xAB, 0, 12, (byte) 0xFF, 0x28,
                (byte) 0x80, 0, 0, 0, 0x66, 0x55, 0x44, 0x33, 0x22, 0x11});
        activity.sendBroadcast(reply);
        ShadowLooper.idleMainLooper();

        TextView mac = fragment.getView().findViewById(R.id.macAddress);
        assertEquals("11:22:33:44:55:66", mac.getText().toString());
    }

    /** The link is lost while chunks wait to go out: their writes fail, and the disconnect still reaches the screen. */
    @Test(timeout = 20000)
    public void aChunkWriteOnALostLinkDoesNotHangTheScreen() {
        OTAFragment fragment = shown();
        OTAFragment.connected = true;
        fragment.writeCharacteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        fragment.otaHandler.obtainMessage(0, 1004, 40, new byte[40]).sendToTarget();
        activity.sendBroadcast(new Intent("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"));
        ShadowLooper.idleMainLooper();

        assertFalse(OTAFragment.connected);
    }

    /** The band stays connected but its stack refuses every write: the screen drops the buffers and still answers. */
    @Test(timeout = 20000)
    public void writesTheStackKeepsRefusingDoNotFreezeTheScreen() {
        OTAFragment fragment = shown();
        connectedBand(fragment).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        assertTrue(OTAFragment.connected);
        fragment.writeCharacteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        fragment.dataCharacteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        fragment.otaHandler.obtainMessage(0, 1004, 40, new byte[40]).sendToTarget();
        fragment.otaHandler.obtainMessage(0, 1000, 40, new byte[40]).sendToTarget();
        fragment.otaHandler.obtainMessage(1005, 0x1000, 0, 0).sendToTarget();
        ShadowLooper.idleMainLooper();

        TextView appAddress = fragment.getView().findViewById(R.id.app_addr);
        assertEquals("0x1000", appAddress.getText().toString());
    }
}
