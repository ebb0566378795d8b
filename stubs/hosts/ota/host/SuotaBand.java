/*
 * Host stand-in: a band's SUOTA bootloader (service fef5) under Robolectric's Bluetooth shadows, for
 * the app's dialog.bluetooth code. It takes over connectGatt of a device already in range, then
 * answers as the bootloader does: memory type -> status "image started" (0x10); block size, then
 * each block's 20-byte writes -> status "complete" (0x02); end of transfer -> 0x02 when the XOR
 * checksum that closes the image holds; reboot -> the image is kept.
 */
package ota.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.HandlerThread;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;

public class SuotaBand {
    static final UUID SERVICE = UUID.fromString("0000fef5-0000-1000-8000-00805f9b34fb");
    static final UUID MEM_DEV = UUID.fromString("8082caa8-41a6-4021-91c6-56f9b954cc34");
    static final UUID GPIO_MAP = UUID.fromString("724249f0-5ec3-4b5f-8804-42345af08651");
    static final UUID PATCH_LEN = UUID.fromString("9d84b9a3-000c-49d8-9183-855b673fda31");
    static final UUID PATCH_DATA = UUID.fromString("457871e8-d516-4ca1-9116-57d0b17b9cb2");
    static final UUID SERV_STATUS = UUID.fromString("5f78df94-798c-46f5-990a-b3eb6a065c88");
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    /** The image flashed at reboot (checksum removed), or null. */
    public volatile byte[] flashed;

    private final Handler handler;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic status;
    private int blockSize;
    private int inBlock;

    public SuotaBand(String address) {
        this.address = address;
        HandlerThread radio = new HandlerThread("suota-" + address);
        radio.start();
        handler = new Handler(radio.getLooper());
    }

    public SuotaBand install(BluetoothAdapter adapter) {
        ShadowBluetoothDevice device = Shadow.extract(adapter.getRemoteDevice(address));
        device.setGattConnectionInterceptor(this::onNewGatt);
        return this;
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{MEM_DEV, GPIO_MAP, PATCH_LEN, PATCH_DATA}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        status = new BluetoothGattCharacteristic(SERV_STATUS, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        status.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(status);
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(status);
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int s, int state) {
                handler.post(() -> app.onConnectionStateChange(g, s, state));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int s) {
                handler.post(() -> app.onServicesDiscovered(g, s));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) {
                handler.post(() -> app.onDescriptorWrite(g, d, s));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int s) {
                byte[] value = ch.getValue().clone();
                handler.post(() -> {
                    app.onCharacteristicWrite(g, ch, s);
                    onWrite(ch.getUuid(), value);
                });
            }
        });
        handler.post(() -> shadowGatt.notifyConnection(address));
    }

    private void onWrite(UUID uuid, byte[] value) {
        if (PATCH_DATA.equals(uuid)) {
            image.write(value, 0, value.length);
            inBlock += value.length;
            if (inBlock == blockSize) {
                inBlock = 0;
                notifyStatus(0x02);
            }
        } else if (PATCH_LEN.equals(uuid)) {
            blockSize = (value[0] & 0xff) | (value[1] & 0xff) << 8;
        } else if (MEM_DEV.equals(uuid)) {
            int command = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
            if ((command & 0xff000000) == 0x13000000) {
                image.reset();
                notifyStatus(0x10);
            } else if (command == 0xFE000000) {
                byte[] all = image.toByteArray();
                byte xor = 0;
                for (byte b : all) {
                    xor ^= b;
                }
                notifyStatus(xor == 0 ? 0x02 : 0x04); // the checksum byte makes the XOR of all 0
            } else if (command == 0xFD000000) {
                byte[] all = image.toByteArray();
                flashed = Arrays.copyOf(all, all.length - 1);
            }
        }
    }

    private void notifyStatus(int value) {
        status.setValue(new byte[]{(byte) value});
        app.onCharacteristicChanged(gatt, status);
    }
}
