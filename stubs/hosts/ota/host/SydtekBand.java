/*
 * Host stand-in: the SYDTEK bootloader (service ff00, characteristic ff01) of an IXDEVIA band that
 * band.host.BandStandIn already plays; it adds that service to the band's connection and answers
 * what SydDfuActivity writes there: 0x16 erase; 0x14 section header (offset, size, sum), then the
 * section's raw 20-byte packets, the section's 16-bit byte sum read back in bytes 6-7; 0x15 length
 * and sum of the whole image, read back as 0x0E ... with byte 3 = 0 (flashed) or 1 (sum mismatch).
 * Other characteristics stay with the band.
 */
package ota.host;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.UUID;

import band.host.BandStandIn;

public class SydtekBand {
    static final UUID OTA_SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID OTA_DATA = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");

    /** The image flashed after a good 0x15, or null. */
    public volatile byte[] flashed;

    private final byte[] flash = new byte[1 << 20];
    private int writeAt;
    private int sectionEnd;
    private int sectionSum;

    public SydtekBand(BandStandIn band) {
        band.add(new BandStandIn.AddOn() {
            @Override
            public BluetoothGattService service() {
                BluetoothGattService service = new BluetoothGattService(OTA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
                service.addCharacteristic(new BluetoothGattCharacteristic(OTA_DATA,
                        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                                | BluetoothGattCharacteristic.PROPERTY_READ,
                        BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
                return service;
            }

            @Override
            public void onWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status, BluetoothGattCallback app) {
                byte[] reply = onOtaWrite(value);
                if (reply != null) {
                    ch.setValue(reply); // what the app reads next
                }
                app.onCharacteristicWrite(g, ch, status);
            }
        });
    }

    private byte[] onOtaWrite(byte[] v) {
        if (writeAt < sectionEnd) { // a raw packet of the current section
            int n = Math.min(v.length, sectionEnd - writeAt);
            System.arraycopy(v, 0, flash, writeAt, n);
            for (int i = 0; i < n; i++) {
                sectionSum += v[i] & 0xff;
            }
            writeAt += n;
            return new byte[]{0x14, 0, 0, 0, 0, 0, (byte) sectionSum, (byte) (sectionSum >> 8)};
        }
        int command = v[0] & 0xff;
        if (command == 0x16) {
            Arrays.fill(flash, (byte) 0xff);
        } else if (command == 0x14) {
            writeAt = (v[2] & 0xff) | (v[3] & 0xff) << 8 | (v[4] & 0xff) << 16 | (v[5] & 0xff) << 24;
            sectionEnd = writeAt + ((v[6] & 0xff) | (v[7] & 0xff) << 8);
            sectionSum = 0;
        } else if (command == 0x15) {
            int length = (v[2] & 0xff) | (v[3] & 0xff) << 8 | (v[4] & 0xff) << 16 | (v[5] & 0xff) << 24;
            int sum = 0;
            for (int i = 0; i < length; i++) {
                sum += flash[i] & 0xff;
            }
            boolean good = (sum & 0xffff) == ((v[6] & 0xff) | (v[7] & 0xff) << 8);
            if (good) {
                flashed = Arrays.copyOf(flash, length);
            }
            return new byte[]{0x0e, 0x15, 0, (byte) (good ? 0 : 1)};
        }
        return null;
    }
}
