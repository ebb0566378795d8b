/*
 * Runs a firmware update over Bluetooth LE as a full-screen activity. When a ready broadcast
 * arrives, it erases the device flash and streams the file in 20-byte packets. The packets are
 * grouped into 5120-byte sections, and each section is announced by a header carrying its offset,
 * size and byte sum. The device's sum for each section is read back and compared, and the section
 * is resent on a mismatch; a final command then carries the total length and a 16-bit sum. BLE
 * write and read completions all funnel into dispatchBleEvent, which switches on otaState, while
 * waitingAck decides whether a finished write leads to the next send or to reading the device's
 * reply. A periodic check closes the screen if progress stalls, and the back button works only
 * once otaFinished is set.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.sydtek;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.OtaState;

import ixdevia.blelab.BluetoothConnector;
import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HyWeather;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Expects the launching intent to carry hy_ota_device_name, hy_ota_device_address and
 * hy_ota_file_path; without a file path, onOtaReady registers the BLE listener but never starts
 * the transfer.
 */
public class SydDfuActivity extends Activity {

    private NetworkManager networkManager;

    private DeviceVersionsOperator versionsOperator;
    private String deviceAddress;
    private String deviceName;
    private String filePath = null;
    private BluetoothConnector gattManager;

    /**
     * Set on timeout, on a failure broadcast, on a failed packet write and when the last reply is
     * read; onBackPressed refuses to leave until it is true.
     */
    private boolean otaFinished = false;

    private NetworkManager.EventCallback networkCallback = new NetworkManager.EventCallback() {
        @Override
        public void OnNetworkEventCallBack(int eventType, int errorcode, String msg) {

        }

        @Override
        public void onNetworkDataHandleCallBack(int eventType, int eventCode) {

        }

        @Override
        public void OnNetworkEventCallBack(int eventType, int eventCode, int errorCode) {

        }

        @Override
        public void onDataCallBack(int eventType, int eventCode, Object content) {

        }

        @Override
        public void onWeatherCallBack(int eventCode, int errorCode, HyWeather data) {

        }
    };

    private ProgressBar progressBar;
    private TextView progressText;
    private LinearLayout pixelLayout;
    private TextView fileNameView;

    /**
     * Created by scheduleTimeoutCheck(true) in onCreate and shut down by
     * scheduleTimeoutCheck(false) in onDestroy.
     */
    ScheduledThreadPoolExecutor timeoutExecutor;
    /**
     * Zero means no progress has been shown yet, and only updateProgress sets it. The stall
     * timeout therefore starts with the first section header, not during the prepare and erase
     * waits.
     */
    private long lastActivityTime = 0;

    /**
     * With true, polls every 5 seconds starting immediately; with false, stops the poller if one
     * was created.
     */
    private void scheduleTimeoutCheck(boolean startWork) {
        if (startWork) {
            timeoutExecutor = new ScheduledThreadPoolExecutor(2);
            timeoutExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (lastActivityTime == 0) {
                        return;
                    }

                    long duration = System.currentTimeMillis() - lastActivityTime;
                    // 30000 ms, so with 5-second polling a stall is noticed between 30 and 35
                    // seconds after the last progress update.
                    long timeout = 1000 * 30;
                    if (duration > timeout) {
                        HyLog.e("hy_ota", "syd ota timeout");
                        otaFinished = true;
                        finish();
                    }
                }
            }, 0, 5, TimeUnit.SECONDS);
        } else if (timeoutExecutor != null) {
            timeoutExecutor.shutdown();
        }
    }

    /**
     * Receives the device's answer to the OTA prepare command sent in onCreate; other actions are
     * ignored.
     */
    BroadcastReceiver otaStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (!"BROADCAST_HX10F_OTA_STATE".equals(action)) {
                return;
            }

            // A broadcast without the isOk extra counts as ready.
            boolean ready = intent.getBooleanExtra("isOk", true);
            if (ready) {
                onOtaReady();
            } else {
                otaFinished = true;
                finish();
            }
        }
    };

    /**
     * Runs on the broadcast receiver's callback, so BLE events reach bleEventCallback only after
     * the device has agreed to update.
     */
    private void onOtaReady() {
        gattManager = BluetoothConnector.getInstance(this);
        gattManager.addBleStateChangeListener(bleEventCallback);
        if (filePath != null) {
            HyLog.e("hy_ota", "mFilePath :" + filePath);
            startOta();
        }
    }

    /**
     * Runs on the UI thread and refreshes the stall timestamp there, so every progress step
     * postpones the timeout.
     */
    private void updateProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (progressText != null) {
                    progressText.setText(progress + "%");
                }
                lastActivityTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Posted after updateProgress by every caller, so the two-decimal text replaces the
     * whole-number text; 256 of 600 packets shows 42.67%.
     */
    private void updateProgressText(final float percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    progressText.setText(df.format(percent) + "%");
                }
            }
        });
    }

    private final int codeStartOta = 0x385;
    private final int codeEraseFlash = 0x386;
    private final int codeWriteFlash = 0x387;
    private final int codeVerify = 0x388;
    private final int codeEnd = 0x389;
    private final int codeFail = 0x38A;

    /**
     * Sums every firmware byte into a 16-bit value; for example, bytes 0xFF and 0x01 give 256.
     * Then it sends the erase command and waits for its write callback.
     */
    void startOta() {
        otaStartTime = System.currentTimeMillis();
        firmwareData = FirmwareReader.getInstance().readFirmware(filePath);
        for (int i = 0; i < firmwareData.length; i++) {
            firmwareCrc += firmwareData[i] & 0xff;
            // The mask keeps the running sum in 0..65535, so 65535 plus a byte of 5 wraps to 4.
            firmwareCrc = firmwareCrc & 0xffff;
        }

        HyLog.e("SYD_OTA", "OTA_Process_Start CRC ==>" + firmwareCrc);
        otaState = OTA_ERASE_FLASH;

        HyLog.e("SYD_OTA", "OTA_Erase_Flash Start");
        byte[] eraseCommand = new byte[]{0x16, 0x00};
        // Written with false while waitingAck is still false, so the write completion goes
        // straight to dispatchBleEvent with null data.
        gattManager.writeOtaData(eraseCommand, false);
    }


    /**
     * States used by dispatchBleEvent. The normal order is ERASE_FLASH, then WRITE_FLASH
     * alternating with WRITE_FLASH_CONTINUE once per section, then START_V30, then UPGRADE, and
     * back to IDLE through resetState.
     */
    private static final int OTA_IDLE = 0;
    private static final int OTA_WRITE_FLASH = 1;
    private static final int OTA_WRITE_FLASH_CONTINUE = 2;
    private static final int OTA_ERASE_FLASH = 3;
    private static final int OTA_UPGRADE_FLASH = 4;
    private static final int OTA_START_V30 = 5;

    private static final int OTA_UPGRADE = 9;
    byte[] firmwareData = null;

    /**
     * Index of the next 20-byte packet to send; after a section resend it is moved back to that
     * section's first packet.
     */
    private int packetIndex = 0;
    /**
     * Total 20-byte packets, rounded up; zero until startWriteV30 runs.
     */
    private int packetCount = 0;
    /**
     * Index of the next section header to send, incremented right after each header.
     */
    private int sectionIndex = 0;
    private int retryCount = 0;

    final int packetSize15 = 15;
    final int packetSize20 = 20;
    /**
     * 5120 bytes, which equals packetsPerSection times packetSize20 (256 × 20), so each full
     * section is exactly 256 packets.
     */
    final int sectionSize = 5 * 1024;
    final int packetsPerSection = 256;

    private int currentSectionSize = 0;

    int firmwareCrc = 0;
    byte flag = 0x00;


    /**
     * Holds the previous section's byte sum until sendSection compares it with the device's reply,
     * then is rebuilt for the new section.
     */
    int sectionCrc = 0;

    private int otaState = OTA_IDLE;
    /**
     * True when the next write completion should trigger a read of the device's reply instead of
     * sending more data.
     */
    private boolean waitingAck = false;

    private long otaStartTime = 0;
    private boolean otaFailed = false;

    private Handler handler = new Handler();


    /**
     * Only the read and write callbacks drive the transfer; connection and notification events are
     * ignored.
     */
    BluetoothConnector.BleStateChangeListener bleEventCallback = new BluetoothConnector.BleStateChangeListener() {
        @Override
        public void onConnectionStateChanged(BluetoothGatt gatt, int state) {

        }


        @Override
        public void onCharacteristicData(byte[] bytes, BluetoothGattCharacteristic characteristic) {

        }

        @Override
        public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
            HyLog.e("SYD_OTA", "ACTION_DATA_READ");
            // Only replies from the OTA characteristic are used, and only while an acknowledgement is
            // expected. Reads after sendSection clears waitingAck are ignored.
            if (characteristic == gattManager.otaCharacteristic) {
                if (!waitingAck) {
                    return;
                }

                byte[] data = characteristic.getValue();
                dispatchBleEvent(BluetoothGatt.GATT_SUCCESS, data);
            }
        }

        // With no reply expected, the write result is passed on so the next piece is sent.
        // Otherwise the OTA characteristic is read, and the reply arrives in onCharacteristicRead.
        @Override
        public void onCharacteristicWritten(BluetoothGattCharacteristic characteristic, int status) {
            if (!waitingAck) {
                HyLog.e("SYD_OTA", "Send PacketID:" + packetIndex + "  AllNum:" + packetCount);
                dispatchBleEvent(status, null);
            } else {
                HyLog.e("SYD_OTA", "Receive PacketID:" + packetIndex + "  AllNum:" + packetCount);
                gattManager.readOtaCharacteristic();
                // This holds only after the final upgrade command, because packetIndex reaches
                // packetCount only on the last packet, and that moves the state to START_V30
                // without setting waitingAck; packetCount != 0 guards the moment before
                // startWriteV30.
                if( packetIndex == packetCount && packetCount != 0 ){
                    otaFinished = true;
                    finish();
                }
            }
        }
    };

    private int retryStage = 2;

    /**
     * Chooses the next step from otaState. status comes from write completions and data from
     * characteristic reads, and the total elapsed time is logged after every event.
     */
    void dispatchBleEvent(int status, byte[] data) {
        if (otaState == OTA_ERASE_FLASH) {
            if(retryStage == 2) {
                HyLog.e("hy_ota", "请稍等，擦除空间中！");
                // Waits 3 seconds after the erase command completes before sending the first
                // section header. The state stays ERASE_FLASH until sendSection changes it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startWriteV30(data);
                    }
                }, 3000);
            }
        } else if (otaState == OTA_UPGRADE_FLASH) {
            sendSectionPacket(status);
        } else if (otaState == OTA_WRITE_FLASH) {
            sendPacketV30(status);
        } else if (otaState == OTA_WRITE_FLASH_CONTINUE) {
            sendSection(data);
        } else if (otaState == OTA_START_V30) {
            startFlashUpgrade(firmwareData.length, firmwareCrc);
        } else if (otaState == OTA_UPGRADE) {
            // Replies of four or more bytes are a failure only when byte 0 is 0x0e and byte 3 is
            // 1; shorter replies are logged as success.
            if(data.length > 3) {
                boolean isError = (data[0] & 0xff) == 0x0e;
                isError &= (data[3] & 0xff) == 1;
                if (isError) {
                    HyLog.e("hy_ota", "OTA失败, 请重新OTA");
                    otaFailed = true;
                } else {
                    HyLog.e("hy_ota", "OTA完成, 复位设备中");
                }
            }else {
                HyLog.e("hy_ota", "OTA完成, 复位设备中");
            }

            // Clears the transfer fields for any reply, so a later startOta begins from packet 0
            // with a fresh sum.
            resetState();
        }
        HyLog.e("hy_ota", " TOTAL time :" + (System.currentTimeMillis() - otaStartTime));
    }

    /**
     * waitingAck is left as it is.
     */
    void resetState() {
        packetIndex = 0;
        packetCount = 0;
        filePath = null;
        firmwareCrc = 0;
        firmwareData = null;
        otaState = OTA_IDLE;

        sectionIndex = 0;
        sectionCrc = 0;
        currentSectionSize = 0;
    }

    /**
     * Sends 0x15, 0x04, the length in four little-endian bytes and the sum in two; a length of
     * 12000 (0x2EE0) gives E0 2E 00 00.
     */
    public void startFlashUpgrade(int dataLength, int checksum) {
        HyLog.e("SYD_OTA", "OTA_Upgrade_Flash CRC_V30:" + checksum + "Size" + dataLength);
        byte[] data = new byte[8];
        data[0] = 0x15;
        data[1] = 0x4;
        data[2] = (byte) (dataLength & 0xFF);
        data[3] = (byte) ((dataLength & 0xFF00) >> 8);
        data[4] = (byte) ((dataLength & 0xFF0000) >> 16);
        data[5] = (byte) ((dataLength & 0xFF000000) >> 24);
        data[6] = (byte) (checksum & 0xFF);
        data[7] = (byte) ((checksum & 0xFF00) >> 8);
        otaState = OTA_UPGRADE;
        // Set before the write, so this command's completion causes a read of the device's final
        // verdict, handled in the OTA_UPGRADE branch.
        waitingAck = true;
        gattManager.writeOtaData(data, waitingAck);
    }

    public void sendSectionPacket(int status) {
        int srcPos = packetIndex * packetSize15;
        byte[] packetData = new byte[packetSize15];
        if (status == BluetoothGatt.GATT_SUCCESS) {


            if (packetIndex == packetCount) {
                otaState = OTA_IDLE;
            } else if (packetIndex == packetCount - 1) {
                System.arraycopy(firmwareData, srcPos, packetData, 0, firmwareData.length - srcPos);
                otaState = OTA_START_V30;
                writeSectionPacket(packetData, packetIndex);
                packetIndex++;
            } else {
                System.arraycopy(firmwareData, srcPos, packetData, 0, packetSize15);
                writeSectionPacket(packetData, packetIndex);
                packetIndex++;
            }

            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format((float) packetIndex / (float) packetCount * 100) + "%";
            updateProgress((int) ((float) packetIndex / (float) packetCount * 100));
            updateProgressText((float) packetIndex / (float) packetCount * 100);
        } else {
            HyLog.e("hy_ota", "OTA更新失败,请重试");
            finish();//ota fail
        }
    }

    public void writeSectionPacket(byte[] packetData, int sectionPacketId) {
        byte[] data = new byte[20];
        int dstPos = sectionPacketId * packetSize15;
        data[0] = 0x17;
        data[1] = 0x13;
        data[2] = (byte) (dstPos & 0xff);
        data[3] = (byte) ((dstPos & 0xff00) >> 8);
        data[4] = (byte) packetData.length;
        for (int i = 0; i < packetData.length; i++) {
            data[i + 5] = packetData[i];
        }
        HyLog.e("SYD_OTA", "OTA_Write_Flash");
        HyLog.e("SYD_OTA", "spinner_doingfun_sel--->" + waitingAck);
        gattManager.writeOtaData(data, waitingAck);
    }

    /**
     * Starts the next section. On every section after the first, it checks the device's sum for
     * the previous section and steps back on a mismatch, then sends a header for the section now
     * due. status is null on the first call from the erase path, which skips the check.
     */
    public void sendSection(byte[] status) {
        HyLog.e("SYD_OTA", "OTA_Write_Flash_Continue");
        otaState = OTA_WRITE_FLASH;

        HyLog.e("SYD_OTA", "SendSectionID ==>" + sectionIndex);

        if (sectionIndex != 0 && status != null) {
            // The device's sum is read little-endian from reply bytes 6 and 7 and compared with
            // the low 16 bits of the app's sum.
            int deviceSectionCrc = (status[7] & 0xff) << 8 | status[6] & 0xff;
            deviceSectionCrc = deviceSectionCrc & 0x0000ffff;
            if (deviceSectionCrc != (sectionCrc & 0x0000ffff)) {
                HyLog.e("SYD_OTA", "SECTION resend:" + sectionIndex + " check device:" + deviceSectionCrc + " check app:" + sectionCrc);
                // sectionIndex was already incremented after the last header, so decrementing
                // targets the section just sent; after section 0 fails, sectionIndex and
                // packetIndex both return to 0.
                sectionIndex--;
                packetIndex = sectionIndex * packetsPerSection;
            }
        }
        // For example, 12000 bytes gives 600 packets and sections of 5120, 5120, then 12000 - 2 *
        // 5120 = 1760 bytes, which is the last 88 packets.
        if (packetCount - packetIndex > packetsPerSection) {
            currentSectionSize = sectionSize;
        } else {
            currentSectionSize = firmwareData.length - sectionIndex * sectionSize;
        }
        // Reset only after the comparison above, which needed the previous section's value.
        sectionCrc = 0;

        HyLog.e("SYD_OTA", "SendPacketID ==>" + packetIndex);
        HyLog.e("SYD_OTA", "SendPacketAllNum ==>" + packetCount);
        HyLog.e("SYD_OTA", "MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + packetsPerSection);
        HyLog.e("SYD_OTA", "MAX_TRANS_SECTIONALL_SIZE ==>" + currentSectionSize);
        HyLog.e("SYD_OTA", "MAX_TRANS_SECTIONALL_COUNT ==>" + sectionSize);

        HyLog.e("SYD_OTA", "SendSectionID ==>" + sectionIndex);
        HyLog.e("SYD_OTA", "SendSectionID*MAX_TRANS_SECTIONALL_COUNT ==>" + sectionIndex * sectionSize);
        HyLog.e("SYD_OTA", "ReadData.length ==>" + firmwareData.length);

        // Sums the section's real bytes, using currentSectionSize, so a short last section is
        // summed without padding.
        for (int i = 0; i < currentSectionSize; i++) {
            int crcAll = firmwareData[sectionIndex * sectionSize + i] & 0xff;
            sectionCrc += crcAll;
        }
        HyLog.e("SYD_OTA", "SECTION_CRC ==>" + sectionCrc);
        sendSectionHeader(sectionCrc, currentSectionSize, sectionIndex);
        sectionIndex++;
        // Cleared right after the header write is issued, so the header's completion is dispatched
        // in state WRITE_FLASH and begins sending packets.
        waitingAck = false;
    }

    /**
     * Entered after the erase delay. A 12010-byte file gives 600 full packets plus one for the
     * last 10 bytes, 601 in all.
     */
    public void startWriteV30(byte[] status) {
        HyLog.e("SYD_OTA", "OTA_Write_Flash_Start_V30");
        packetCount = firmwareData.length / packetSize20;
        if (firmwareData.length % packetSize20 != 0) {
            packetCount++;
        }
        sendSection(status);
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        String result = numberFormat.format((float) packetIndex / (float) packetCount * 100) + "%";
        updateProgress((int) ((float) packetIndex / (float) packetCount * 100));
        updateProgressText((float) packetIndex / (float) packetCount * 100);
    }

    /**
     * Layout: 0x14, 0x13, section offset in four little-endian bytes, size in two, sum's low two
     * bytes; section 2 of a 12000-byte file has offset 10240 (00 28 00 00) and size 1760 (E0 06).
     */
    public void sendSectionHeader(int sectionCrc, int currentSectionSize, int sectionIndex) {

        byte[] data = new byte[10];
        int sectionOffset = sectionIndex * sectionSize;

        data[0] = (byte) 0x14;
        data[1] = (byte) 0x13;
        data[2] = (byte) (sectionOffset & 0xff);
        data[3] = (byte) ((sectionOffset & 0xff00) >> 8);
        data[4] = (byte) ((sectionOffset & 0xFF0000) >> 16);
        data[5] = (byte) ((sectionOffset & 0xFF000000) >> 24);
        data[6] = (byte) (currentSectionSize & 0xff);
        data[7] = (byte) ((currentSectionSize & 0xff00) >> 8);
        data[8] = (byte) (sectionCrc & 0xff);
        data[9] = (byte) ((sectionCrc & 0xff00) >> 8);
        gattManager.writeOtaData(data, waitingAck);
    }

    /**
     * Each successful write completion sends one more packet. Every 256th packet switches to
     * WRITE_FLASH_CONTINUE so the device's section sum is read before the next header, and the
     * last packet switches to START_V30 so the final command follows.
     */
    public void sendPacketV30(int status) {
        int srcPos = packetIndex * packetSize20;
        byte[] packetData = new byte[packetSize20];
        if (status == BluetoothGatt.GATT_SUCCESS) {
            HyLog.e("SYD_OTA", "SendPacketID ==>" + packetIndex);
            HyLog.e("SYD_OTA", "MAX_TRANS_COUNT_V30 ==>" + packetSize20);
            HyLog.e("SYD_OTA", "srcPos ==>" + srcPos);
            HyLog.e("SYD_OTA", "SendPacketAllNum ==>" + packetCount);

            if (packetIndex == packetCount) {
                otaState = OTA_IDLE;
            } else if (packetIndex == packetCount - 1) {
                // packetData is always 20 bytes, so the last packet is sent zero-padded; 10
                // remaining bytes go out with 10 zero bytes after them.
                System.arraycopy(firmwareData, srcPos, packetData, 0, firmwareData.length - srcPos);
                otaState = OTA_START_V30;
                writePacketV30(packetData, packetIndex);
                packetIndex++;
            } else {
                System.arraycopy(firmwareData, srcPos, packetData, 0, packetSize20);
                writePacketV30(packetData, packetIndex);
                packetIndex++;
            }
            HyLog.e("SYD_OTA", "SendPacketID%MAX_TRANS_SECTIONALL_PACKET_COUNT ==>" + packetIndex % packetsPerSection);
            // The last packet skips the section check, so a packet count that is a multiple of 256
            // still goes to the final command instead of waiting for a section reply.
            if (otaState != OTA_START_V30) {
                if (packetIndex % packetsPerSection == 0) {
                    otaState = OTA_WRITE_FLASH_CONTINUE;
                    waitingAck = true;
                    HyLog.e("SYD_OTA", "Section:" + Integer.toString(packetIndex / packetsPerSection));
                }
            }
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format((float) packetIndex / (float) packetCount * 100) + "%";
            updateProgress((int) ((float) packetIndex / (float) packetCount * 100));
            updateProgressText((float) packetIndex / (float) packetCount * 100);
        } else {
            HyLog.e("OTA更新失败,请重试");
            otaFinished = true;
            finish();//ota fail
        }
    }

    /**
     * Sends the raw 20 firmware bytes with no command header, unlike the section header and final
     * command.
     */
    public void writePacketV30(byte[] packetData, int packetId) {
        gattManager.writeOtaDataWithType(packetData, waitingAck, 1);
    }


    /**
     * Blocks leaving the screen mid-transfer; back works only after otaFinished is set.
     */
    @Override
    public void onBackPressed() {
        if (otaFinished) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared flag for the rest of the app, cleared again in onDestroy.
        OtaState.otaInProgress = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ota);

        fileNameView = findViewById(R.id.tv_file_name);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_progress);
        pixelLayout = findViewById(R.id.ll_one_pixel);

        ImageConfig.maxImageSize = 806;
        versionsOperator = new DeviceVersionsOperator(this);

        networkManager = new NetworkManager(this);
        networkManager.setEventListener(networkCallback);

        deviceName = getIntent().getStringExtra("hy_ota_device_name");
        deviceAddress = getIntent().getStringExtra("hy_ota_device_address");
        filePath = getIntent().getStringExtra("hy_ota_file_path");
        HyLog.e("hy_ota", "mMacname:" + deviceName + " mMacAddress:" + deviceAddress + " filepath:" + filePath);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_HX10F_OTA_STATE");
        // Registered before the prepare command is sent, so the device's answer cannot arrive
        // before the receiver exists.
        registerReceiver(otaStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        new BleCommandSender(this).sendOtaPrepare();
        scheduleTimeoutCheck(true);

        // Debug logging is turned off for build type 0 during the update and turned back on in
        // onDestroy.
        if (MyApplication.buildType == 0) {
            HyLog.setDEBUG(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OtaState.otaInProgress = false;
        unregisterReceiver(otaStateReceiver);
        // Stops the stall poller so it cannot call finish on a destroyed activity.
        scheduleTimeoutCheck(false);

        // gattManager is set only in onOtaReady, so it stays null if no ready broadcast arrived.
        if (gattManager != null) {
            gattManager.addBleStateChangeListener(null);
        }

        if (MyApplication.buildType == 0) {
            HyLog.setDEBUG(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HyLog.e("hy_ota", " onResume　mMacname:" + deviceName + " mMacAddress:" + deviceAddress + " filepath:" + filePath);
    }
}
