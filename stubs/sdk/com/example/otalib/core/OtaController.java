/*
 * Stand-in for the vendor OTA library's controller (com.example.otalib, served by no registry):
 * only the members the app calls. It holds no radio: every write goes back to the caller's Handler
 * as a message with arg1 1004 (command characteristic) or 1000 (data characteristic), obj the bytes
 * and arg2 their count; progress goes as arg1 1003 with arg2 0..100 and a part's flash address as
 * what 1005 (arg1 the address, obj the part). Replies come in through handleReceivedData.
 *
 * Frames: a command is [cmd] plus its parameters; the band answers on the command stream with
 * [cmd, status, ...]. Part info (commands 0, 1, 2 for app, config, patch) answers
 * [cmd, 0, addr LE 4 bytes]. A firmware transfer is command 3 [3, type, length LE 4 bytes], then
 * blocks of BLOCK bytes on the data characteristic, each acknowledged on the data stream with
 * [block index LE 2 bytes], then command 4 [4] whose reply ends the run.
 */
package com.example.otalib.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class OtaController {

    private static final int BLOCK = 200;
    private static final int MAX_SIZE = 512 * 1024;
    private static final long TIMEOUT_MS = 5000;

    private final Handler handler;
    private final LinkedBlockingQueue<byte[]> commandReplies = new LinkedBlockingQueue<byte[]>();
    private final LinkedBlockingQueue<byte[]> dataReplies = new LinkedBlockingQueue<byte[]>();
    private boolean ispMode;

    public OtaController(Context context, Handler handler) {
        this.handler = handler;
    }

    public void init(boolean ispMode) {
        this.ispMode = ispMode;
        commandReplies.clear();
        dataReplies.clear();
    }

    public void close() {
        commandReplies.clear();
        dataReplies.clear();
    }

    /** stream 0: the command characteristic, 1: the data characteristic. */
    public void handleReceivedData(byte[] data, int stream) {
        (stream == 1 ? dataReplies : commandReplies).offer(data);
    }

    /** Sends a command without waiting for its reply (ISP commands 1006, 1007). */
    public void sendCommand(int command) {
        write(1004, new byte[]{(byte) (command & 0xff), (byte) (command >> 8)});
    }

    /** Reads a part's flash address: 0 app, 1 config, 2 patch. 0, or -1201 with no reply. */
    public int executeCommand(int part) {
        byte[] reply = request(new byte[]{(byte) part});
        if (reply == null) return -1201;
        if (reply.length < 6 || reply[1] != 0) return -1202;
        Message msg = Message.obtain();
        msg.what = 1005;
        msg.arg1 = le(reply, 2, 4);
        msg.obj = Integer.valueOf(part);
        handler.sendMessage(msg);
        return 0;
    }

    /** Sends the image; 0 on success, else one of the negative codes the caller reports. */
    public int sendFirmware(byte[] image, int type) {
        if (image == null || image.length == 0) return -1402;
        if (image.length > MAX_SIZE) return -1203;
        int n = image.length;
        byte[] reply = request(new byte[]{3, (byte) type, (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)});
        if (reply == null) return -1201;
        if (reply.length < 2 || reply[1] != 0) return -1403;
        dataReplies.clear();
        int blocks = (n + BLOCK - 1) / BLOCK;
        for (int i = 0; i < blocks; i++) {
            int len = Math.min(BLOCK, n - i * BLOCK);
            byte[] block = new byte[len];
            System.arraycopy(image, i * BLOCK, block, 0, len);
            write(1000, block);
            byte[] ack = poll(dataReplies);
            if (ack == null || ack.length < 2 || le(ack, 0, 2) != i) return -1401;
            Message msg = Message.obtain();
            msg.arg1 = 1003;
            msg.arg2 = (i + 1) * 100 / blocks;
            handler.sendMessage(msg);
        }
        reply = request(new byte[]{4});
        if (reply == null) return -1201;
        return reply.length >= 2 && reply[1] == 0 ? 0 : -1402;
    }

    private byte[] request(byte[] frame) {
        commandReplies.clear();
        write(1004, frame);
        return poll(commandReplies);
    }

    private void write(int channel, byte[] data) {
        Message msg = Message.obtain();
        msg.arg1 = channel;
        msg.arg2 = data.length;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    private static byte[] poll(LinkedBlockingQueue<byte[]> queue) {
        try {
            return queue.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    private static int le(byte[] b, int off, int len) {
        int v = 0;
        for (int i = len - 1; i >= 0; i--) v = (v << 8) | (b[off + i] & 0xff);
        return v;
    }
}
