/*
 * Holds the static connection state for one band and posts outgoing command bytes to an Android
 * Handler. initBle gives the connector to one protocol helper picked by currentBandType, then
 * stores the handler, the target UUID string and the GATT for later sends. sendData cuts a byte
 * array into chunks and sendChunk posts each chunk with the UUID as message 1011. initBle must run
 * first, because without a handler or UUID every send is dropped without notice.
 */
package app.config;

import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import band.command.BandCommandSender;
import band.hw25.HW25CommandHelper;
import band.hy.HyBandManager;
import ixdevia.blelab.BluetoothConnector;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.Producter;
import util.PacketState;

public class BandBleManager {

    private static Handler eventHandler;
    /**
     * Maximum chunk length in bytes used by sendData.
     */
    private static int packetSize = 20;
    public static String currentUuid;
    public static BluetoothGatt connectedGatt;
    private static final String logTag = "";
    public static String currentBandType = "HYBAND";

    /**
     * Only the first matching protocol check gets the connector; if none match, no helper is set,
     * but the handler, UUID and GATT are still stored.
     */
    public static void initBle(BluetoothConnector controller, BluetoothGatt gatt, Handler handler, String uuid) {
        HyLog.e(logTag, "initBandBLE currentBandType = " + currentBandType);
        if (Producter.isMoYoungProtocol(currentBandType)) {
            HW25CommandHelper.getInstance().setBluetoothConnector(controller);
        } else if (Producter.isHYProtocolBand(currentBandType)) {
            HyBandManager.getInstance().setBluetoothConnector(controller);
        } else if (Producter.isWeiKeProtocol(currentBandType)) {
            BandCommandSender.getInstance().setController(controller);
        }

        eventHandler = handler;
        currentUuid = uuid;
        connectedGatt = gatt;
    }

    public static void sendData(byte[] data, int channel) {
        if (eventHandler != null) {
            if (data != null) {
                int size_length = data.length;

                // split into packets of at most packetSize bytes
                for (int i = 0; i < size_length; i += packetSize) {
                    // The last chunk is clipped to the array end: a 45-byte array goes out as 20,
                    // 20 and 5 bytes, and an empty array sends nothing.
                    int end = i + packetSize;
                    if (i + packetSize > size_length) {
                        end = size_length;
                    }
                    int buflen = end - i;
                    final byte[] newData = new byte[buflen];
                    System.arraycopy(data, i, newData, 0, newData.length);
                    sendChunk(newData, channel);
                }
            }
        }
    }

    private static void sendChunk(byte[] data, int channel) {
        // The channel is recorded for every chunk, even one that is then dropped because no UUID
        // or handler is set.
        PacketState.channel = channel;

        if (currentUuid != null) {
            if (currentUuid != null && eventHandler != null) {
                Bundle bun = new Bundle();
                // Message code 1011 is what the handler's receiver must match; it then reads the
                // "extra_byte" and "extra_uuid" keys from the bundle.
                Message msg = Message.obtain(eventHandler, 1011);
                bun.putByteArray("extra_byte", data);
                bun.putString("extra_uuid", currentUuid);
                msg.setData(bun);
                msg.sendToTarget();
            }
        }
    }
}
