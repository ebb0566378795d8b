package com.oblator.base.feverhealthy.bluetooth.ota.dialog.bluetooth;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * SUOTA transfer over GattConnection's client, driven by GattCallback's broadcasts: status
 * notifications on, memory type (SPI, bank 0), GPIO map, block size, then each block in 20-byte
 * writes acknowledged by a status notification, then end and reboot. The image is sent with its
 * XOR checksum appended. Progress goes out as "ProgressUpdate" broadcasts.
 */
public class SuotaManager {
    public static final int STATUS_CMP_OK = 0x02;
    public static final int STATUS_IMG_STARTED = 0x10;
    private static final int MEM_TYPE_SPI = 0x13000000;
    private static final int END_OF_TRANSFER = 0xFE000000;
    private static final int REBOOT = 0xFD000000;
    /** MISO P0_5, MOSI P0_6, CS P0_3, SCK P0_0. */
    private static final int GPIO_MAP = 0x05060300;
    private static final int BLOCK_SIZE = 240;
    private static final int CHUNK_SIZE = 20;

    public interface Listener {
        void onFinished(boolean success);
    }

    private Context context;
    private final Listener listener;
    private boolean connected;
    private byte[] image;
    private int blockOffset;
    private int chunkOffset;
    private int sentLength;
    private boolean ending;
    private boolean done;

    public SuotaManager(Listener listener) {
        this.listener = listener;
    }

    /** Sets the context that progress broadcasts go through. */
    public void attach(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** Reads the image and appends its XOR checksum; false when the file cannot be read. */
    public boolean load(String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            image = new byte[n + 1];
            byte crc = 0;
            for (int i = 0; i < n; i++) {
                image[i] = data[i];
                crc ^= data[i];
            }
            image[n] = crc;
            return true;
        } catch (IOException e) {
            HyLog.e("SUOTA read failed " + e);
            return false;
        }
    }

    public void start() {
        if (image == null || !GattHelper.enableStatusNotification(GattConnection.getGatt())) {
            finish(false);
        }
    }

    /** Handles one "BluetoothGattUpdate" broadcast of GattCallback. */
    public void onGattIntent(Intent intent) {
        if (image == null || done) return;
        int step = intent.getIntExtra("step", -10);
        if (step == 1) {
            writeInt(GattHelper.MEM_DEV, MEM_TYPE_SPI);
        } else if (step == 2) {
            UUID uuid = UUID.fromString(intent.getStringExtra("characteristic"));
            if (GattHelper.GPIO_MAP.equals(uuid)) {
                writeBlockSize();
            } else if (GattHelper.PATCH_LEN.equals(uuid) || GattHelper.PATCH_DATA.equals(uuid)) {
                sendChunk();
            } else if (GattHelper.MEM_DEV.equals(uuid) && ending && sentLength < 0) {
                finish(true);
            }
        } else if (step == 3) {
            int value = intent.getIntExtra("value", -1);
            if (value == STATUS_IMG_STARTED) {
                writeInt(GattHelper.GPIO_MAP, GPIO_MAP);
            } else if (value == STATUS_CMP_OK) {
                onBlockDone();
            } else {
                HyLog.e("SUOTA status error " + value);
                finish(false);
            }
        }
    }

    private void writeInt(UUID uuid, int value) {
        byte[] b = {(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
        if (!GattHelper.write(GattConnection.getGatt(), uuid, b, false)) finish(false);
    }

    private void writeBlockSize() {
        int size = Math.min(BLOCK_SIZE, image.length - blockOffset);
        if (!GattHelper.write(GattConnection.getGatt(), GattHelper.PATCH_LEN,
                new byte[]{(byte) size, (byte) (size >> 8)}, false)) finish(false);
    }

    private void sendChunk() {
        int blockEnd = Math.min(blockOffset + BLOCK_SIZE, image.length);
        if (chunkOffset >= blockEnd) {
            return;
        }
        int end = Math.min(chunkOffset + CHUNK_SIZE, blockEnd);
        byte[] chunk = new byte[end - chunkOffset];
        System.arraycopy(image, chunkOffset, chunk, 0, chunk.length);
        chunkOffset = end;
        if (!GattHelper.write(GattConnection.getGatt(), GattHelper.PATCH_DATA, chunk, false)) finish(false);
    }

    private void onBlockDone() {
        if (ending) {
            sentLength = -1;
            writeInt(GattHelper.MEM_DEV, REBOOT);
            return;
        }
        if (chunkOffset <= blockOffset) {
            return;
        }
        blockOffset = chunkOffset;
        sentLength = blockOffset;
        progress(blockOffset * 100 / image.length);
        if (blockOffset >= image.length) {
            ending = true;
            writeInt(GattHelper.MEM_DEV, END_OF_TRANSFER);
        } else if (image.length - blockOffset < BLOCK_SIZE) {
            writeBlockSize();
        } else {
            sendChunk();
        }
    }

    private void progress(int percent) {
        if (context == null) return;
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("ProgressUpdate").putExtra("progress", percent));
    }

    private void finish(boolean success) {
        if (done) return;
        done = true;
        HyLog.e("SUOTA finished success = " + success);
        if (listener != null) listener.onFinished(success);
    }

    public void release() {
        image = null;
        done = true;
    }
}
