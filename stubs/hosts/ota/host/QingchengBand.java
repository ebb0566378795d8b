/*
 * Host stand-in: the upgrade side of a Qingcheng watch (HW10F) that band.host.BandStandIn already
 * plays as an HY band; it adds the watch's serial service (de5bf728, write de5bf72a, notify
 * de5bf729) to the band's connection and answers the frames com.branorel.sdk.ota.QcWatchManager
 * writes there (BC, command, length, CRC-16, payload), each with BC, command, 1, CRC, status
 * (0 ok, 1 refused): 1 start; 2 image length, CRC-16 and byte sum; 3 numbered 1 KB slices, in
 * order; 4 end: the image is checked against length, CRC and sum; 5 finish: a checked image is
 * kept. The dial store's frames (53 to 57) on the same service go to its QcWatch. Other
 * characteristics stay with the band.
 */
package ota.host;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import band.host.BandStandIn;
import com.branorel.sdk.util.DataTransferUtils;

public class QingchengBand {
    static final UUID SERVICE = UUID.fromString("de5bf728-d711-4e47-af26-65e3012a5dc7");
    static final UUID NOTIFY = UUID.fromString("de5bf729-d711-4e47-af26-65e3012a5dc7");
    static final UUID WRITE = UUID.fromString("de5bf72a-d711-4e47-af26-65e3012a5dc7");

    /** The image kept after a checked end and the finish, or null. */
    public volatile byte[] flashed;

    private ByteArrayOutputStream image;
    private int length;
    private int crc;
    private int sum;
    private boolean checked;

    public QingchengBand(BandStandIn band) {
        this(band, new QcWatch());
    }

    public QingchengBand(BandStandIn band, QcWatch dials) {
        band.add(new BandStandIn.AddOn() {
            @Override
            public BluetoothGattService service() {
                BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
                BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                notify.addDescriptor(new BluetoothGattDescriptor(BandStandIn.CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(notify);
                return service;
            }

            @Override
            public void onWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status, BluetoothGattCallback app) {
                app.onCharacteristicWrite(g, ch, status);
                BluetoothGattCharacteristic notify = ch.getService().getCharacteristic(NOTIFY);
                byte[] reply = dials.answer(value);
                notify.setValue(reply != null ? reply : onFrame(value));
                app.onCharacteristicChanged(g, notify);
            }
        });
    }

    private byte[] onFrame(byte[] f) {
        int cmd = f[1] & 0xff;
        int len = u16(f, 2);
        byte[] p = new byte[len];
        System.arraycopy(f, 6, p, 0, len);
        if (len > 0 && crc16(p) != u16(f, 4)) {
            return reply(cmd, 1);
        }
        boolean ok = true;
        if (cmd == 1) {
            image = new ByteArrayOutputStream();
            checked = false;
        } else if (cmd == 2 && image != null) {
            length = (p[1] & 0xff) << 24 | (p[2] & 0xff) << 16 | (p[3] & 0xff) << 8 | (p[4] & 0xff);
            crc = u16(p, 5);
            sum = u16(p, 7);
        } else if (cmd == 3 && image != null) {
            ok = u16(p, 0) == image.size() / 1024 + 1 && image.size() % 1024 == 0;
            if (ok) {
                image.write(p, 2, p.length - 2);
            }
        } else if (cmd == 4 && image != null) {
            byte[] all = image.toByteArray();
            int s = 0;
            for (byte b : all) {
                s += b & 0xff;
            }
            checked = all.length == length && crc16(all) == crc && (s & 0xffff) == sum;
            ok = checked;
        } else if (cmd == 5 && checked) {
            flashed = image.toByteArray();
        } else {
            ok = false;
        }
        return reply(cmd, ok ? 0 : 1);
    }

    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) << 8 | (b[at + 1] & 0xff);
    }

    private static byte[] reply(int cmd, int status) {
        int c = crc16(new byte[]{(byte) status});
        return new byte[]{(byte) 0xbc, (byte) cmd, 0, 1, (byte) (c >> 8), (byte) c, (byte) status};
    }

    private static int crc16(byte[] data) {
        return DataTransferUtils.calcCrc16(data);
    }
}
