package band.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.HandlerThread;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the BLE devices the app talks to (a band and the body-fat scale): the devices are
 * not rebuilt. It lives under Robolectric's Bluetooth shadows: a scan finds its advertisement,
 * connectGatt reaches it, and discoverServices, notifications, writes and MTU succeed with their
 * callbacks, delivered on the device's own thread as a radio would. It answers from the values it
 * holds, in the app's own protocols: IXDEVIA "AT+KEY=..." text with "KEY:VALUE" replies, HY
 * frames [length, group, command, ...] on 72ff/65ff, the scale's fff1/fff4 records, and an MTK
 * watch's text records behind the wearable SDK's link (ae00).
 */
public class BandStandIn {

    public static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID IX_SERVICE = UUID.fromString("0000190a-0000-1000-8000-00805f9b34fb");
    static final UUID IX_WRITE = UUID.fromString("00000001-0000-1000-8000-00805f9b34fb");
    static final UUID IX_NOTIFY = UUID.fromString("00000002-0000-1000-8000-00805f9b34fb");
    static final UUID IX_NOTIFY2 = UUID.fromString("00000004-0000-1000-8000-00805f9b34fb");
    static final UUID HY_SERVICE = UUID.fromString("000055ff-0000-1000-8000-00805f9b34fb");
    static final UUID HY_WRITE = UUID.fromString("000072ff-0000-1000-8000-00805f9b34fb");
    static final UUID HY_NOTIFY = UUID.fromString("000065ff-0000-1000-8000-00805f9b34fb");
    static final UUID WATCH_SERVICE = UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb");
    static final UUID WATCH_WRITE = UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb");
    static final UUID WATCH_NOTIFY = UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb");
    static final UUID SCALE_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    static final UUID SCALE_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    static final UUID SCALE_NOTIFY = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");

    public enum Kind { IXDEVIA, HY, SCALE, WATCH }

    public final Kind kind;
    public final String name;
    public final String address;

    // ---- what the device holds ----
    public int battery = 80;
    public String serial = "SN0001";
    public int steps = 0;
    public int heartRate = 72;
    /** anti-sleep: the minutes last set, and when the running session ends (0: none) */
    public int noSleepMinutes = 360;
    private long noSleepEnd;
    /** firmware version, major, minor, patch */
    public int[] version = {1, 2, 3};
    /** sync records: [type, epoch seconds, value...] (the HY request's command, see sendHyRecord, or the watch's kind, see watchRecords) */
    public final List<long[]> records = new ArrayList<>();
    /** settings received, by command key (IXDEVIA "AT+DEST", HY "31 05" ...) */
    public final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<>());
    /** every complete command the device received, in order (text, or hex for binary) */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** texts the band showed (HY message pushes) */
    public final List<String> messages = new CopyOnWriteArrayList<>();
    /** scale: stored measurements [epoch seconds, weight in tenths kg, impedance] */
    public final List<long[]> measurements = new ArrayList<>();

    private final HandlerThread radio;
    private final Handler handler;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final ByteArrayOutputStream textLine = new ByteArrayOutputStream();
    private final List<AddOn> addOns = new CopyOnWriteArrayList<>();
    private final Map<UUID, AddOn> addOnWrites = new ConcurrentHashMap<>();
    private ByteArrayOutputStream pushedText;
    private int pushedTextLength;

    public BandStandIn(Kind kind, String name, String address) {
        this.kind = kind;
        this.name = name;
        this.address = address;
        radio = new HandlerThread("band-" + address);
        radio.start();
        handler = new Handler(radio.getLooper());
    }

    /** Another part of the device (a bootloader) with its own service on this band's link. */
    public interface AddOn {
        /** The part's service, made anew for each link. */
        BluetoothGattService service();

        /** On the band's thread: a write to one of the service's characteristics; the part answers through app. */
        void onWrite(BluetoothGatt gatt, BluetoothGattCharacteristic ch, byte[] value, int status, BluetoothGattCallback app);
    }

    /** Adds the part's service to every link made after this; writes to it go to the part, the rest to the band. */
    public void add(AddOn addOn) {
        addOns.add(addOn);
    }

    /** Puts the device in range of the adapter: found by scans, reachable by connectGatt. */
    public BandStandIn install(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(this::onNewGatt);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setEnabled(true);
        byte[] advertisement = advertisement();
        if (adapter.getBluetoothLeScanner() != null) {
            ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
            scanner.addScanResult(new ScanResult(device, parseScanRecord(advertisement), -50, System.nanoTime()));
        }
        for (BluetoothAdapter.LeScanCallback callback : shadowAdapter.getLeScanCallbacks()) {
            callback.onLeScan(device, -50, advertisement);
        }
        return this;
    }

    /**
     * Advertises again (the scale after a new measurement): to legacy scans, and to the running
     * scans of the newer API, whose shadow hands a result only to scans started after it was added.
     */
    public void advertiseAgain(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        for (BluetoothAdapter.LeScanCallback callback : shadowAdapter.getLeScanCallbacks()) {
            callback.onLeScan(device, -50, advertisement());
        }
        if (adapter.getBluetoothLeScanner() != null) {
            ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
            ScanResult result = new ScanResult(device, parseScanRecord(advertisement()), -50, System.nanoTime());
            scanner.addScanResult(result);
            for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
                if (scan.scanCallback() != null
                        && (scan.scanFilters() == null || scan.scanFilters().stream().anyMatch(f -> f.matches(result)))) {
                    scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        }
    }

    /** Waits until the device's thread has handled everything posted so far. */
    public void settle() {
        final Object done = new Object();
        synchronized (done) {
            handler.post(() -> {
                synchronized (done) {
                    done.notifyAll();
                }
            });
            try {
                done.wait(5000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- advertisement

    byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] n = name.getBytes(StandardCharsets.US_ASCII);
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        if (kind != Kind.SCALE) {
            // a band: lock mode 0 (type 0x0A), then its address after two maker bytes (type 0xFF)
            out.write(new byte[]{2, 0x0A, 0x00, 9, (byte) 0xFF, 0, 0}, 0, 7);
            for (String part : address.split(":")) {
                out.write(Integer.parseInt(part, 16));
            }
        }
        if (kind == Kind.SCALE && !measurements.isEmpty()) {
            long[] m = measurements.get(measurements.size() - 1);
            byte[] data = scaleAdvertData(m);
            out.write(data.length + 1);
            out.write(0xFF);
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    /** Manufacturer data of a broadcast scale: product 7002, time, weight, impedance, final flag. */
    private byte[] scaleAdvertData(long[] m) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(m[0] * 1000L);
        byte[] d = new byte[20];
        d[0] = 0x1B;
        d[1] = 0x5A;
        int mac = 2;
        for (String part : address.split(":")) {
            if (mac < 8) {
                d[mac++] = (byte) Integer.parseInt(part, 16);
            }
        }
        d[6] = (byte) (((c.get(java.util.Calendar.YEAR) - 2017) << 4) | (c.get(java.util.Calendar.MONTH) + 1));
        d[7] = (byte) c.get(java.util.Calendar.DAY_OF_MONTH);
        d[8] = (byte) c.get(java.util.Calendar.HOUR_OF_DAY);
        d[9] = (byte) c.get(java.util.Calendar.MINUTE);
        d[10] = (byte) (c.get(java.util.Calendar.SECOND) + 10);
        d[11] = (byte) (0x10 | ((m[1] >> 8) & 0x0F));
        d[12] = (byte) (m[1] & 0xFF);
        d[13] = (byte) (m[2] & 0xFF);
        d[14] = (byte) ((m[2] >> 8) & 0xFF);
        d[15] = (byte) ((m[2] >> 16) & 0xFF);
        d[16] = (byte) 0xAA;
        return d;
    }

    private static ScanRecord parseScanRecord(byte[] bytes) {
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            return (ScanRecord) parse.invoke(null, (Object) bytes);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- GATT

    private List<BluetoothGattService> services() {
        List<BluetoothGattService> list = new ArrayList<>();
        switch (kind) {
            case IXDEVIA:
                list.add(service(IX_SERVICE, IX_WRITE, IX_NOTIFY, IX_NOTIFY2));
                break;
            case HY:
                list.add(service(HY_SERVICE, HY_WRITE, HY_NOTIFY));
                break;
            case SCALE:
                list.add(service(SCALE_SERVICE, SCALE_WRITE, SCALE_NOTIFY));
                break;
            case WATCH:
                list.add(service(WATCH_SERVICE, WATCH_WRITE, WATCH_NOTIFY));
                break;
        }
        return list;
    }

    private static BluetoothGattService service(UUID uuid, UUID write, UUID... notify) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ));
        for (UUID n : notify) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(n,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            ch.addDescriptor(new BluetoothGattDescriptor(CCC,
                    BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
            service.addCharacteristic(ch);
        }
        return service;
    }

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        List<BluetoothGattService> services = services();
        for (AddOn addOn : addOns) {
            BluetoothGattService service = addOn.service();
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                addOnWrites.put(ch.getUuid(), addOn);
            }
            services.add(service);
        }
        for (BluetoothGattService service : services) {
            shadowGatt.addDiscoverableService(service);
            for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                shadowGatt.allowCharacteristicNotification(ch);
            }
        }
        app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Radio());
        handler.post(() -> shadowGatt.notifyConnection(address));
    }

    /** Between the shadow and the app: every callback reaches the app on the device's thread. */
    private class Radio extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            handler.post(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            handler.post(() -> app.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            handler.post(() -> app.onCharacteristicRead(g, ch, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            final byte[] value = ch.getValue() == null ? new byte[0] : ch.getValue().clone();
            handler.post(() -> {
                AddOn addOn = addOnWrites.get(ch.getUuid());
                if (addOn != null) {
                    addOn.onWrite(g, ch, value, status, app);
                    return;
                }
                app.onCharacteristicWrite(g, ch, status);
                onWrite(ch.getUuid(), value);
            });
        }
    }

    /** Sends bytes to the app as a notification on the given characteristic, in 20-byte packets. */
    void notifyApp(UUID uuid, byte[] bytes) {
        BluetoothGattCharacteristic ch = null;
        for (BluetoothGattService service : gatt.getServices()) {
            if (service.getCharacteristic(uuid) != null) {
                ch = service.getCharacteristic(uuid);
            }
        }
        if (ch == null) {
            return;
        }
        for (int i = 0; i < bytes.length; i += 20) {
            byte[] packet = new byte[Math.min(20, bytes.length - i)];
            System.arraycopy(bytes, i, packet, 0, packet.length);
            ch.setValue(packet);
            app.onCharacteristicChanged(gatt, ch);
        }
    }

    /** Drops the link as a device going out of range does. */
    public void goAway() {
        handler.post(() -> {
            ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
            shadowGatt.notifyDisconnection(address);
        });
    }

    // ---------------------------------------------------------------- protocols

    private void onWrite(UUID uuid, byte[] value) {
        switch (kind) {
            case IXDEVIA:
                onIxdeviaBytes(value);
                break;
            case HY:
                onHyFrame(value);
                break;
            case SCALE:
                onScaleCommand(value);
                break;
            case WATCH:
                onWatchBytes(value);
                break;
        }
    }

    // MTK watch, through the wearable SDK's link: messages [length (2 bytes), header, text]
    private void onWatchBytes(byte[] value) {
        textLine.write(value, 0, value.length);
        byte[] all = textLine.toByteArray();
        int length = all.length < 2 ? -1 : ((all[0] & 0xFF) << 8) | (all[1] & 0xFF);
        if (length < 0 || all.length < length + 2) {
            return;
        }
        textLine.reset();
        String message = new String(all, 2, length, StandardCharsets.UTF_8);
        received.add(message);
        if (message.contains("PS,SET,")) {
            settings.put("PS,SET", message.substring(message.indexOf("PS,SET,") + 7));
        } else if (message.contains("GET,1")) {
            replyWatch("GET,1" + watchRecords());
        }
    }

    /**
     * The watch's records as text: steps [0, day, steps, metres] "0|yyyy-MM-dd|steps|metres", heart rate
     * [3, time, bpm] "3|yyyy-MM-dd HH:mm:ss|bpm", sleep [1, start, seconds, quality] "1|start|seconds|0|quality".
     */
    private String watchRecords() {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        StringBuilder text = new StringBuilder();
        for (long[] r : records) {
            if (r[0] == 0) {
                text.append(",0|").append(day.format(new java.util.Date(r[1] * 1000L))).append('|').append(r[2]).append('|').append(r[3]);
            } else if (r[0] == 3) {
                text.append(",3|").append(time.format(new java.util.Date(r[1] * 1000L))).append('|').append(r[2]);
            } else if (r[0] == 1) {
                text.append(",1|").append(time.format(new java.util.Date(r[1] * 1000L))).append('|').append(r[2]).append("|0|").append(r[3]);
            }
        }
        return text.toString();
    }

    private void replyWatch(String text) {
        byte[] body = ("KCT_PEDOMETER kct_pedometer 0 0 " + text.length() + " " + text).getBytes(StandardCharsets.UTF_8);
        byte[] message = new byte[body.length + 2];
        message[0] = (byte) (body.length >> 8);
        message[1] = (byte) body.length;
        System.arraycopy(body, 0, message, 2, body.length);
        notifyApp(WATCH_NOTIFY, message);
    }

    private void onIxdeviaBytes(byte[] value) {
        for (byte b : value) {
            if (b == '\n') {
                String line = new String(textLine.toByteArray(), StandardCharsets.UTF_8).trim();
                textLine.reset();
                onIxdeviaCommand(line);
            } else {
                textLine.write(b);
            }
        }
    }

    private void replyText(String text) {
        notifyApp(IX_NOTIFY, (text + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private void onIxdeviaCommand(String line) {
        received.add(line);
        if (line.startsWith("AT+NOSLEEP:")) {
            // anti-sleep: 1 asks for "minutes set,seconds left", 0 stops, more starts that many minutes
            int minutes = Integer.parseInt(line.substring(11).trim());
            if (minutes == 1) {
                long left = Math.max(0, noSleepEnd - System.currentTimeMillis()) / 1000;
                replyText("AT+NOSLEEP:" + noSleepMinutes + "," + (left > 0 ? left : noSleepMinutes * 60L));
                return;
            }
            if (minutes > 1) {
                noSleepMinutes = minutes;
            }
            noSleepEnd = minutes > 1 ? System.currentTimeMillis() + minutes * 60000L : 0;
            replyText("AT+NOSLEEP:OK");
            return;
        }
        String key = line.contains("=") ? line.substring(0, line.indexOf('=')) : line;
        String args = line.contains("=") ? line.substring(line.indexOf('=') + 1) : "";
        switch (key) {
            case "AT+BATT":
                replyText("AT+BATT:" + battery);
                break;
            case "AT+HEART":
                replyText("AT+HEART:" + heartRate);
                break;
            case "AT+BOND":
                replyText("AT+BOND:OK");
                break;
            case "AT+RUN":
                // sport mode: the band answers, then sends its live heart rate each second while the mode is on
                settings.put(key, args);
                replyText(key + ":" + args);
                if (args.startsWith("1")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (settings.get("AT+RUN").startsWith("1")) {
                                replyText("NT+HEART:" + heartRate);
                                handler.postDelayed(this, 1000);
                            }
                        }
                    });
                }
                break;
            default:
                if (key.startsWith("AT+")) {
                    settings.put(key, args);
                    replyText(key + ":" + (args.isEmpty() ? "OK" : args));
                }
                break;
        }
    }

    // HY: [length, group, command, params...]
    private void onHyFrame(byte[] frame) {
        if (frame.length < 3) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : frame) {
            hex.append(String.format("%02x ", b & 0xFF));
        }
        received.add(hex.toString().trim());
        int group = frame[1] & 0xFF;
        int cmd = frame[2] & 0xFF;
        if (group == 0x31) {
            settings.put(String.format("%02x %02x", group, cmd), hex.substring(9).trim());
        } else if (group == 0x36) {
            // a pushed text: [length, 36, 00, kind, byte count, UTF-16 text...], then [length, 36, n, text...]
            if (cmd == 0x00 && frame.length > 4) {
                pushedText = new ByteArrayOutputStream();
                pushedTextLength = frame[4] & 0xFF;
                pushedText.write(frame, 5, frame.length - 5);
            } else if (pushedText != null) {
                pushedText.write(frame, 3, frame.length - 3);
            }
            if (pushedText != null && pushedText.size() >= pushedTextLength) {
                messages.add(new String(pushedText.toByteArray(), StandardCharsets.UTF_16));
                pushedText = null;
            }
        } else if (group == 0x32 && cmd == 0x04) {
            byte[] sn = serial.getBytes(StandardCharsets.US_ASCII);
            byte[] reply = new byte[3 + sn.length];
            reply[0] = (byte) reply.length;
            reply[1] = 0x32;
            reply[2] = 0x04;
            System.arraycopy(sn, 0, reply, 3, sn.length);
            notifyApp(HY_NOTIFY, reply);
        } else if (group == 0x33 && cmd == 0x03) {
            notifyApp(HY_NOTIFY, new byte[]{5, 0x33, 0x03, 1, (byte) heartRate});
        } else if (group == 0x35) {
            // a data request gets the held records of that kind, then "this item done, ask for the next"
            for (long[] r : records) {
                if (r[0] == cmd) {
                    sendHyRecord(r);
                }
            }
            notifyApp(HY_NOTIFY, new byte[]{4, 0x35, 0x00, 0x00});
        } else if (group == 0x33 && cmd == 0x01) {
            // sync start: firmware version and battery, then the live step count
            notifyApp(HY_NOTIFY, new byte[]{8, 0x32, 0x00, 0, (byte) version[0], (byte) version[1], (byte) version[2], (byte) battery});
            notifyApp(HY_NOTIFY, new byte[]{7, 0x34, 0x00, (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps, 0});
        }
    }

    /** HY time fields: year (2 bytes), month, day, hour, minute, second, local time. */
    private static byte[] hyTime(long epochSeconds) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(epochSeconds * 1000L);
        int year = c.get(java.util.Calendar.YEAR);
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) (c.get(java.util.Calendar.MONTH) + 1),
                (byte) c.get(java.util.Calendar.DAY_OF_MONTH), (byte) c.get(java.util.Calendar.HOUR_OF_DAY),
                (byte) c.get(java.util.Calendar.MINUTE), (byte) c.get(java.util.Calendar.SECOND)};
    }

    private void sendHyFrame(int cmd, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0x35);
        out.write(cmd);
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        byte[] frame = out.toByteArray();
        frame[0] = (byte) frame.length;
        notifyApp(HY_NOTIFY, frame);
    }

    /**
     * One HY record, by the request it answers: steps [0x01, time, steps]; heart rate [0x10, time, bpm]
     * (each a batch of one sample); sleep [0x02, start, minutes, deep bits]
     * (one bit a 10 minutes, first period in the highest bit, 1 deep, 0 light); sport [0x0D, start,
     * minutes, distance in 10 m, steps, mode].
     */
    private void sendHyRecord(long[] r) {
        byte[] t = hyTime(r[1]);
        switch ((int) r[0]) {
            case 0x01:
                sendHyFrame(0x01, t, new byte[]{(byte) (r[2] >> 16), (byte) (r[2] >> 8), (byte) r[2]});
                break;
            case 0x10:
                sendHyFrame(0x10, new byte[]{1, 0}, java.util.Arrays.copyOf(t, 6));
                sendHyFrame(0x10, new byte[]{2, (byte) r[2]});
                break;
            case 0x02: {
                int bytes = (int) ((r[2] / 10 + 7) / 8);
                byte[] states = new byte[bytes];
                for (int i = 0; i < bytes; i++) {
                    states[i] = (byte) (r[3] >> (8 * (bytes - 1 - i)));
                }
                sendHyFrame(0x02, java.util.Arrays.copyOf(t, 6), new byte[]{(byte) (r[2] >> 8), (byte) r[2], 0x01}, states);
                break;
            }
            case 0x0D:
                sendHyFrame(0x0D, new byte[]{1}, java.util.Arrays.copyOf(t, 6),
                        new byte[]{(byte) (r[2] >> 8), (byte) r[2], (byte) (r[3] >> 8), (byte) r[3],
                                (byte) (r[4] >> 8), (byte) r[4], (byte) r[5]});
                break;
            default:
                break;
        }
    }

    /** HY: the band measured blood oxygen and reports it at once. */
    public void measureBloodOxygen(int percent) {
        byte[] t = hyTime(System.currentTimeMillis() / 1000L);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(11);
        out.write(0x34);
        out.write(0x04);
        out.write(percent);
        out.write(t, 0, 7);
        handler.post(() -> notifyApp(HY_NOTIFY, out.toByteArray()));
    }

    /** IXDEVIA: a key on the band sends its notice line ("NT+BEEP" find the phone, "NT+MUSICNEXT", ...). */
    public void press(String notice) {
        handler.post(() -> replyText(notice));
    }

    /** HY: a key on the band, [0x34, 0x08, key] (music) or [0x34, 0x09, key] (camera). */
    public void pressKey(int command, int key) {
        handler.post(() -> notifyApp(HY_NOTIFY, new byte[]{4, 0x34, (byte) command, (byte) key}));
    }

    // scale: F1 time (ack F1 00), FD unit, F2 00 send stored records then F2 00, F2 01 clear (ack F2 01)
    private void onScaleCommand(byte[] command) {
        StringBuilder hex = new StringBuilder();
        for (byte b : command) {
            hex.append(String.format("%02x ", b & 0xFF));
        }
        received.add(hex.toString().trim());
        int head = command[0] & 0xFF;
        if (head == 0xF1) {
            notifyApp(SCALE_NOTIFY, new byte[]{(byte) 0xF1, 0x00});
        } else if (head == 0xF2 && command.length > 1 && command[1] == 0x00) {
            for (long[] m : measurements) {
                notifyApp(SCALE_NOTIFY, scaleRecord(m));
            }
            notifyApp(SCALE_NOTIFY, new byte[]{(byte) 0xF2, 0x00});
        } else if (head == 0xF2 && command.length > 1 && command[1] == 0x01) {
            measurements.clear();
            notifyApp(SCALE_NOTIFY, new byte[]{(byte) 0xF2, 0x01});
        } else if (head == 0xFD) {
            settings.put("unit", String.valueOf(command[2]));
        }
    }

    /** A 10-byte fff4 record: year-2017<<4|month, day, hour, minute, second, type<<4|weight(12 bits, 0.1 kg), impedance (3 bytes, low first). */
    private byte[] scaleRecord(long[] m) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(m[0] * 1000L);
        return new byte[]{
                (byte) (((c.get(java.util.Calendar.YEAR) - 2017) << 4) | (c.get(java.util.Calendar.MONTH) + 1)),
                (byte) c.get(java.util.Calendar.DAY_OF_MONTH), (byte) c.get(java.util.Calendar.HOUR_OF_DAY),
                (byte) c.get(java.util.Calendar.MINUTE), (byte) c.get(java.util.Calendar.SECOND),
                (byte) (0x10 | ((m[1] >> 8) & 0x0F)), (byte) m[1],
                (byte) m[2], (byte) (m[2] >> 8), (byte) (m[2] >> 16)};
    }
}
