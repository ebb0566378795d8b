/*
 * Turns firmware files, watch face files and bitmaps into framed packets, queues them on the
 * shared ThreadManager, and tracks the watch's acknowledgements to report progress, success or
 * failure. Every packet is built by addHeader and written by writeDataToDevice to the serial-port
 * write characteristic, which also arms a five-second timeout. Notifications enter through
 * onCharacteristicChanged and notifyData, which cancels that timeout, removes acknowledged tasks
 * and routes each reply by its first two bytes. Each method that queues packets first clears the
 * queue, and the uploads share one callback field and one pair of progress counters. The watch
 * face list and OTA version checks run separately over HTTPServer.
 */
package com.branorel.sdk.ota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.branorel.sdk.bean.OTABean;
import com.branorel.sdk.bean.PlateEntity;
import com.branorel.sdk.bean.SmartWatch;
import com.branorel.sdk.bean.WatchFaceBean;
import com.branorel.sdk.http.BasicPostRequest;
import com.branorel.sdk.http.HTTPServer;
import com.branorel.sdk.http.HttpResponseHandler;
import com.branorel.sdk.thread.ThreadManager;
import com.branorel.sdk.util.CompressUtils;
import com.branorel.sdk.util.DataTransferUtils;
import com.branorel.sdk.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages firmware upgrades, watch face transfers and DIY settings for the watch.
 */
public class QcWatchManager {

  public static String TAG = "QcWatchManager";

  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built object;
   * setInstanceNull sets it back to null.
   */
  public static volatile QcWatchManager instance;

  /**
   * Filled by initTheCharacteristic and keyed by characteristic UUID alone, so the service UUID
   * plays no part in a cache hit.
   */
  private HashMap<UUID,BluetoothGattCharacteristic> cacheGattCharacteristicHashMap = new HashMap<>();

  private BluetoothGatt gatt;

  private int mtu = 244;

  /**
   * Payload of the current watch face or DIY transfer, filled by checkPath or checkData and cut
   * into 1024-byte chunks.
   */
  private byte[] mFileSend;
  /**
   * Buffer for the watch face list sent by the device; its size is the total from the first 0xbc
   * 0x35 reply, and later notifications fill it from mReceivedCount onward.
   */
  private byte[] mReceivedData;

  private Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Queue size taken right after an upload is queued; it is the divisor in progress = ackCount *
   * 100 / queuedTaskCount.
   */
  private int queuedTaskCount;
  private int ackCount;

  /**
   * Receives fail, updating and success for firmware, watch face and DIY uploads; each new upload
   * replaces it, and the timeout and disconnect handlers report to whichever callback was set
   * last.
   */
  private IFileFunction callback;
  private IFileDeleteCallback deleteCallback;

  private IDeviceWatchFaceCallback deviceWatchFaceCallback;
  private IDIYCallback idiyCallback;

  private int delayed = 100;

  /**
   * Firmware image loaded by checkFile, with its additive checksum and CRC16 below; initOta sends
   * all three in the file-info packet.
   */
  private byte dfuData[];
  private short dfuFileChecksum = 0;
  private short dfuFileCrc16 = 0;

  private int mTotalCount = 0;
  private int mReceivedCount = 0;

  private boolean mReceiving;
  /**
   * True while no list reception is in progress; while it is false, notifyData treats every
   * incoming notification as more list bytes.
   */
  private boolean mPlateReceivedFinished = true;

  private long diffTime;

  private QcWatchManager() {
  }

  /**
   * Lazy singleton with double-checked locking: the unlocked check avoids taking the lock once the
   * instance exists, and the locked recheck stops two threads from each creating one.
   */
  public static QcWatchManager getInstance() {

    if (instance == null) {
      synchronized (QcWatchManager.class) {
        if (instance == null) {
          instance = new QcWatchManager();
        }
      }
    }

    return instance;

  }

  public void init(){


  }

  public void setMtu(int mtu) {
    this.mtu = mtu > 244 ? 244 : mtu;
  }

  /**
   * 设置 write给ble数据的之间间隔，默认写数据数据包间隔为100毫秒
   *
   * @param delayed
   */
  public void setDelayed(int delayed) {
    this.delayed = delayed;
  }

  public int getDelayed() {
    return delayed;
  }

  public int getMtu() {
    return mtu;
  }

  /**
   * 设置 此方法仅延时时间将连接回调中的GATT传递
   *
   * @param gatt
   */
  public void setGatt(BluetoothGatt gatt) {
    // Keeps the gatt for all later writes and for enableCharacteristic, then caches the write
    // characteristic so the first packet needs no service lookup.
    this.gatt = gatt;
    gatt.getServices();
    initCharacteristic(gatt);
  }

  private void initCharacteristic(BluetoothGatt gatt) {
    initTheCharacteristic(gatt,Constans.BluetoothUUID.SERIAL_PORT_SERVICE,Constans.BluetoothUUID.SERIAL_PORT_CHARACTER_WRITE);
  }


  /**
   * Returns the cached characteristic if one is stored; otherwise it looks the characteristic up
   * under the given service and caches it. A missing service returns null without caching, so the
   * next call tries again. A missing characteristic is cached as null, which the get check also
   * treats as absent.
   */
  private BluetoothGattCharacteristic initTheCharacteristic(BluetoothGatt gatt, UUID service, UUID character){
    if(cacheGattCharacteristicHashMap.get(character) != null){
      return cacheGattCharacteristicHashMap.get(character);
    }

    BluetoothGattService gattService = gatt.getService(service);
    if (gattService == null) {
      Log.e(TAG, "initTheCharacteristic: can't find service uuid=" + service);

      return null;
    }
    BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(character);

    cacheGattCharacteristicHashMap.put(character, gattCharacteristic);

    return gattCharacteristic;
  }

  /**
   * Drops the singleton, so the next getInstance builds a new one with an empty characteristic
   * cache, no gatt and no callbacks.
   */
  public void setInstanceNull(){
    instance = null;
  }

  /**
   * Posts the hardware version and turns the returned JSON array into WatchFaceBean objects
   * carrying id, name, image and bin. A null callback ends the call before any request. The HTTP
   * status code is not checked, so only the body decides the outcome.
   */
  public void watchFaceListFromServer(IWatchFaceCallback callback) {
    if (callback == null) {
      Log.e(TAG, "callback is null");
      return;
    }
    JSONObject paramJson = new JSONObject();
    try {
      paramJson.put("hardware-version", "QC82_V1.0");
    } catch (JSONException e) {
      e.printStackTrace();
    }

    BasicPostRequest request = new BasicPostRequest("device-file/list-watch-face?token=YOUR_API_TOKEN", paramJson.toString(),getDiffTime(),
        new HttpResponseHandler() {
          @Override
          public void onResponse(int statusCode, String response) {
            try {
              // A body that is not a JSON array, or an element missing any of the four keys,
              // throws JSONException and goes to callback.error with code -1.
              JSONArray jsonArray = new JSONArray(response);
              // An empty list is passed on as an empty result; a JSON error is reported through error.
              if(jsonArray.length() > 0){
                List<WatchFaceBean> watchFaces = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                  JSONObject jsonObject = jsonArray.getJSONObject(i);
                  WatchFaceBean watchFace = new WatchFaceBean();
                  watchFace.setId(jsonObject.getInt("id"));
                  watchFace.setName(jsonObject.getString("name"));
                  watchFace.setImage(jsonObject.getString("image"));
                  watchFace.setBin(jsonObject.getString("bin"));

                  watchFaces.add(watchFace);
                }

                callback.watchFace(watchFaces);
              } else {
                callback.watchFace(new ArrayList<>());
              }

            } catch (JSONException e) {
              e.printStackTrace();
              callback.error(-1, e.getMessage());
            }
            Log.i(TAG, response);
          }
        });

    HTTPServer.getInstance().doRequest(request);
  }

  /**
   * Returns true only when the number after the last underscore of v2 is larger than the one in
   * v1; the local names are swapped relative to the parameters. For "QC82_12" and "QC82_15", 15 >
   * 12 gives true. Equal numbers, an empty argument or a suffix that is not an integer give false.
   * A string without an underscore is parsed whole.
   */
  public boolean compareVersion(String v1, String v2) {

    if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
      return false;
    }

    v1 = v1.trim();
    v2 = v2.trim();

    String[] v1Arr = v1.split("_");
    String[] v2Arr = v2.split("_");

    try{
      Integer v1number = Integer.parseInt(v2Arr[v2Arr.length - 1]);
      Integer v2number = Integer.parseInt(v1Arr[v1Arr.length - 1]);

      if (v1number > v2number) {
        return true;
      }
    }catch (Exception e){

    }

    return false;


  }

  /**
   * Asks the server for the latest OTA build for this rom version and reports an OTABean through
   * checkVersion. needUpgrade comes from compareVersion(version, latest), so it is true only when
   * the server's numeric suffix is higher than the current one.
   */
  public void otaUpgrade(String version, final IOtaCheckVersionCallback callback) {

    if (callback == null) {
      Log.e(TAG, "callback is null");
      return;
    }

    JSONObject paramJson = new JSONObject();
    try {
      paramJson.put("app-id", 0);
      paramJson.put("users-id", 123455);
      paramJson.put("hardware-version", "QC82_V1.0");
      paramJson.put("rom-version", version);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    final OTABean bean = new OTABean();

    BasicPostRequest request = new BasicPostRequest("app-update/last-ota?token=YOUR_API_TOKEN", paramJson.toString(),getDiffTime(),
        new HttpResponseHandler() {
          @Override
          public void onResponse(int statusCode, String response) {
            try {
              JSONObject jsonObject = new JSONObject(response);
              bean.setDownloadUrl(jsonObject.getString("download-url"));
              bean.setLastVersion(jsonObject.getString("version"));
              bean.setDesc(jsonObject.getString("desc"));
              bean.setNeedUpgrade(compareVersion(version,bean.getLastVersion()));
              callback.checkVersion(bean);

            } catch (JSONException e) {
              e.printStackTrace();
              callback.error(-1, e.getMessage());
            }
          }
        });

    HTTPServer.getInstance().doRequest(request);
  }

  /**
   * Stores the callback first so that checkFile can report file errors to it, then loads the
   * image, checks the connection and queues the packets. The order matters: initOta reads dfuData
   * and its checksums, which exist only after checkFile succeeds.
   */
  public void firmwareUpgrade(String filePath, IFileFunction callback) {
    this.callback = callback;
    if (!checkFile(filePath)) {
      return;
    }

    if (gatt == null) {
      callback.fail(Constans.ErrorCode.GattNull);
      return;
    }

    initOta();
  }

  /**
   * Armed for 5000 ms after each write and cancelled by each notification longer than two bytes.
   * If no reply arrives in time, it empties the queue and reports GattNull to the current upload
   * callback.
   */
  Runnable timeout = new Runnable() {
    @Override
    public void run() {
      ThreadManager.getInstance().clear();
      if (callback != null) {
        callback.fail(Constans.ErrorCode.GattNull);
      }
    }
  };

  /**
   * Queues the OTA packets: start, file info, data chunks, end and finish.
   */
  private void initOta() {
    // Clearing first drops the packets of any earlier operation; every queuing method then calls
    // notifyThread before adding its tasks.
    ThreadManager.getInstance().clear();
    ThreadManager.getInstance().notifyThread();

    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(1,null),240));
    byte[] fileInfo = new byte[9];

    //flag(1) length(4) crc16(2) checksum(2)
    fileInfo[0] = 0x01;

    System.arraycopy(DataTransferUtils.intToBytes(dfuData.length), 0, fileInfo, 1, 4);
    System.arraycopy(DataTransferUtils.shortToBytes(dfuFileCrc16), 0, fileInfo, 5, 2);
    System.arraycopy(DataTransferUtils.shortToBytes(dfuFileChecksum), 0, fileInfo, 7, 2);

    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(2,fileInfo),240));

    // Splits the image into 1024-byte pieces, each prefixed by a 2-byte chunk number. For a
    // 2500-byte image, chunk 1 holds bytes 0–1023, chunk 2 holds bytes 1024–2047, and chunk 3
    // holds the last 452 bytes in a 454-byte array. Numbering starts at 1 because index is
    // incremented before it is written.
    int index = 0;
    while (index * 1024 < dfuData.length) {
      int start = index * 1024;
      if (start < dfuData.length) {
        int end = start + 1024;
        byte[] data;

        if (end > dfuData.length) {
          data = new byte[dfuData.length - start + 2];
        } else {
          data = new byte[1026];
        }
        index++;
        System.arraycopy(DataTransferUtils.shortToBytes((short) (index)), 0, data, 0, 2);
        System.arraycopy(dfuData, start, data, 2, data.length - 2);
        ThreadManager.getInstance().addTask(new SmartWatch(addHeader(3,data)));
      }
    }

    // The end and finish packets carry no payload, so addHeader writes a zero length and 0xFF 0xFF
    // in place of the CRC.
    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(4,null)));
    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(5,null)));

    // If the queue was empty at the start, the 2500-byte example gives 7 tasks: start, info, three
    // chunks, end and finish.
    queuedTaskCount = ThreadManager.getInstance().queueSize();
    ackCount = 0;
  }

  /**
   * Loads the file through checkPath into mFileSend. Reading zero bytes, including the case of a
   * missing file, fails with FileInitError before the connection is checked.
   */
  public void watchFaceToDevice(String nameString, String filePath,
      IFileFunction callback) {
    this.callback = callback;
    int len = checkPath(filePath);
    if(len <= 0){
      callback.fail(Constans.ErrorCode.FileInitError);
      return;
    }

    if (gatt == null) {
      callback.fail(Constans.ErrorCode.GattNull);
      return;
    }

    initWatchFace(nameString,len);
  }

  /**
   * Reads the whole file into mFileSend and returns the number of bytes read, or 0 if the file is
   * absent. Open or read errors are logged and leave the count at 0. Unlike checkFile, there is no
   * size limit, and the length is cast to int.
   */
  private int checkPath(String filePath){
    File binFile = new File(filePath);
    if (!binFile.exists()) {
      return 0;
    }

    int len = 0;
    RandomAccessFile randomFile = null;
    try {
      try {
        randomFile = new RandomAccessFile(filePath, "r");
        // 文件长度
        mFileSend = new byte[(int) randomFile.length()];
        len = randomFile.read(mFileSend, 0, mFileSend.length);

      } catch (Exception e) {
        e.printStackTrace();
      }
    } finally {
      if (randomFile != null) {
        try {
          randomFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return len;
  }

  /**
   * Loads the firmware into dfuData and returns false after reporting FileNotExists, FileError for
   * files over 512000 bytes, or FileInitError on an I/O error.
   */
  public boolean checkFile(String filePath){
    File binFile = new File(filePath);
    if (!binFile.exists()) {
      if(callback != null){
        callback.fail(Constans.ErrorCode.FileNotExists);
      }
      return false;
    }

    RandomAccessFile randomFile = null;
    try {
      dfuFileChecksum = 0;
      dfuFileCrc16 = 0;

      randomFile = new RandomAccessFile(filePath, "r");
      if(randomFile.length() > 512000){ // 500k
        if(callback != null){
          callback.fail(Constans.ErrorCode.FileError);
        }
        return false;
      }
      // 文件长度
      dfuData = new byte[(int) randomFile.length()];
      randomFile.read(dfuData, 0, dfuData.length);

      dfuFileChecksum = 0;
      // Compound assignment narrows the sum to short at each step, so only its low 16 bits remain:
      // 300 bytes of 0xFF give 76500 - 65536 = 10964.
      for (int i = 0; i < dfuData.length; i++) {
        dfuFileChecksum += (dfuData[i] & 0xFF);
      }
      dfuFileChecksum = (short) (dfuFileChecksum & 0xFFFFFFFF);

      dfuFileCrc16 = (short) DataTransferUtils.calcCrc16(dfuData);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      if(callback != null){
        callback.fail(Constans.ErrorCode.FileInitError);
      }
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      if(callback != null){
        callback.fail(Constans.ErrorCode.FileInitError);
      }
      return false;
    } finally {
      if (randomFile != null) {
        try {
          randomFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return true;
  }

  /**
   * Builds a file-info block of 10 bytes plus the name: flag 0x01, the length from checkPath in
   * bytes 1–4, bytes 5–8 left zero, and the UTF-8 name length in byte 9, which keeps only its low
   * 8 bits. The block is sent with command 54 before the chunks and again with command 56 after
   * them.
   */
  private void initWatchFace(String watchFace,int len){
    ThreadManager.getInstance().clear();
    ThreadManager.getInstance().notifyThread();

    byte[] nameArray = watchFace.getBytes(StandardCharsets.UTF_8);

    byte[] fileInfo = new byte[10 + nameArray.length];

    fileInfo[0] = 0x01;

    System.arraycopy(DataTransferUtils.intToBytes(len), 0, fileInfo, 1, 4);
    fileInfo[9] = (byte) nameArray.length;
    System.arraycopy(nameArray,0,fileInfo,10,nameArray.length);

    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(54,fileInfo),240));
    // Each 1024-byte slice is compressed on its own and then prefixed with a chunk number starting
    // at 1, so chunk sizes vary, while the length in the info block is the uncompressed size.
    int index = 0;
    while (index * 1024 < mFileSend.length) {
      int start = index * 1024;
      if (start < mFileSend.length) {
        int end = start + 1024;
        byte[] data;

        if (end > mFileSend.length) {
          data = new byte[mFileSend.length - start];
        } else {
          data = new byte[1024];
        }
        System.arraycopy(mFileSend,start,data,0,data.length);
        data = CompressUtils.compress(data);
        byte[] sendData = new byte[data.length + 2];
        index++;
        System.arraycopy(DataTransferUtils.shortToBytes((short) (index)), 0, sendData, 0, 2);
        System.arraycopy(data, 0, sendData, 2, data.length);
        ThreadManager.getInstance().addTask(new SmartWatch(addHeader(55,sendData)));
      }

    }
    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(56,fileInfo)));


    // Progress counts replies whose second byte is 0x36 to 0x38, which match commands 54 to 56; a
    // 0x38 reply forces 100.
    queuedTaskCount = ThreadManager.getInstance().queueSize();
    ackCount = 0;
  }

  public void onCharacteristicChanged(byte[] value){
    notifyData(value);
  }

  /**
   * Enables or disables notifications on the serial-port notify characteristic in two steps:
   * locally with setCharacteristicNotification, then on the device by writing the client
   * configuration descriptor. Returns false when there is no gatt, the service or descriptor is
   * missing, or the local step fails; otherwise it returns whether writeDescriptor was started.
   */
  public boolean enableCharacteristic(boolean enabled){
    if (gatt == null) {
      return false;
    }

    BluetoothGattService mDummyService =
        gatt.getService( Constans.BluetoothUUID.SERIAL_PORT_SERVICE);
    if (mDummyService == null) {
      return false;
    }

    BluetoothGattCharacteristic characteristic = mDummyService.getCharacteristic(Constans.BluetoothUUID.SERIAL_PORT_CHARACTER_NOTIFY);
    // enable onCharacteristicChanged
    boolean success = gatt.setCharacteristicNotification(characteristic, enabled);
    if (!success) {
      Log.i(TAG, "open local notify failed");
    } else {
      BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Constans.BluetoothUUID.GATT_NOTIFY_CONFIG);
      if (null == descriptor) {
        Log.i(TAG, "descriptor is null, execute failed");
        return false;
      }
      success = descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
          BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
      return gatt.writeDescriptor(descriptor);
    }

    return false;
  }

  /**
   * Queues one command-57 packet holding 0x01 followed by the UTF-8 name. The device answers with
   * second byte 0x39: a 7-byte reply with a positive last byte calls fail, and any other 0x39
   * reply calls success.
   */
  public void deleteWatchFace(String watchFace, IFileDeleteCallback callback) {
    ThreadManager.getInstance().clear();
    ThreadManager.getInstance().notifyThread();
    this.deleteCallback = callback;

    byte[] nameArray = watchFace.getBytes(StandardCharsets.UTF_8);

    byte[] fileInfo = new byte[1 + nameArray.length];

    fileInfo[0] = 0x01;

    System.arraycopy(nameArray,0,fileInfo,1,nameArray.length);

    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(57,fileInfo)));
  }

  /**
   * On disconnect, clears pending tasks and reports the failure.
   */
  public void onConnectionStateChange(boolean status) {
    // Only a false status acts. The upload callback gets Disconnect whether or not an upload is
    // running.
    if (!status) {
      ThreadManager.getInstance().clear();
      ThreadManager.getInstance().notifyThread();
      if (callback != null) {
        callback.fail(Constans.ErrorCode.Disconnect);
      }
    }
  }

  /**
   * Notify data.
   *
   * @param data the data
   */
  private void notifyData(byte[] data) {

    // Replies of two bytes or fewer return before the timeout is cancelled, so they do not count
    // as a response.
    if(data.length <= 2){
      return;
    }

    try {
      handler.removeCallbacks(timeout);
      // DIY replies start with 0x1f. A second byte of 0x02 or 0x03 reports success, and 0x01
      // passes bytes 3 and 4 to readDiy. Other second bytes, and any reply when no DIY callback is
      // set, are dropped.
      if (data[0] == 0x1f) {
        if (idiyCallback == null) {
          return;
        }

        if (data[1] == 0x02 || data[1] == 0x03) {
          idiyCallback.success();
        } else if (data[1] == 0x01) {
          idiyCallback.readDiy(data[3],data[4]);
        }

        return;
      }
      // First packet of the device's watch face list: bytes 2–3 hold the total size, and the
      // payload starts at byte 6. With a total of 500 and 244-byte notifications, the first copies
      // 238 bytes, the next brings the count to 482, and the third copies only 18 and completes
      // the list.
      if ((data[0] & 0xff) == 0xbc && data[1] == 0x35) { //表盘列表
        mTotalCount = DataTransferUtils.bytesToShort(data, 2);
        if (mTotalCount <= 0) {
          return;
        }

        mReceivedCount = Math.max(0, Math.min(data.length - 6, mTotalCount));
        mReceivedData = new byte[mTotalCount];
        System.arraycopy(data, 6, mReceivedData, 0, mReceivedCount);
        mPlateReceivedFinished = mReceivedCount >= mTotalCount;

        Log.e(TAG, "onReceivedData.. mTotalCount: " + mTotalCount +
            ", mReceivedCount: " + mReceivedCount + ", mPlateReceivedFinished: " +
            mPlateReceivedFinished);
        if (mPlateReceivedFinished) {
          Log.e(TAG, "onReceiver All data1 data: " + DataTransferUtils.getHexString(mReceivedData));
          // List data of two bytes or fewer is reported as an empty list instead of being parsed.
          if (mReceivedData.length > 2) {
            Log.e(TAG, "mCallback: ============");
            if(deviceWatchFaceCallback != null){
              deviceWatchFaceCallback.onUpdatePlate(DataTransferUtils.parsePlate(mReceivedData));
            }
          } else {
            ArrayList<PlateEntity> list = new ArrayList<>();
            if(deviceWatchFaceCallback != null){
              deviceWatchFaceCallback.onUpdatePlate(list);
            }
          }
        }
        return;
      } else {
        // Continuation packets have no header and are copied from byte 0, limited to the room left
        // in mReceivedData. Any other reply that arrives meanwhile is also taken as list data, so
        // acknowledgements are not processed until the list is complete.
        if (!mPlateReceivedFinished) {
          try {
            int count = Math.max(0, Math.min(data.length, mReceivedData.length - mReceivedCount));
            System.arraycopy(data, 0, mReceivedData, mReceivedCount, count);
            mReceivedCount += count;
            mPlateReceivedFinished = mReceivedCount >= mTotalCount;
            if (mPlateReceivedFinished) {
              Log.e(TAG, "onReceiver All data2 data: " + DataTransferUtils.getHexString(mReceivedData));
              if (mReceivedData.length > 2) {
                if(deviceWatchFaceCallback != null){
                  deviceWatchFaceCallback.onUpdatePlate(DataTransferUtils.parsePlate(mReceivedData));
                }
              } else {
                if(deviceWatchFaceCallback != null){
                  deviceWatchFaceCallback.onUpdatePlate(new ArrayList<>());
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          return;
        }
      }

      // From here on, only packets whose first byte is 0xbc are handled, split by the command
      // byte.
      if(( data[0] & 0xff )!= 0xbc){
        return;
      }

      // Watch face transfer and deletion replies: 0x36 to 0x38 echo commands 54 to 56, and 0x39
      // echoes 57. A task is removed before the error check, so even a failed reply consumes one
      // queued packet.
      if (( data[1] == 0x36 ||  data[1] == 0x37 || data[1] == 0x38 || data[1] == 0x39)) { //watch face transfer / delete
        ThreadManager.getInstance().removeTask();

        if (data[1] == 0x39) {
          if (data.length == 7 && data[6] > 0) {
            ThreadManager.getInstance().clear();
            if(deleteCallback != null){
              deleteCallback.fail();
            }
            return;
          }
          if(deleteCallback != null){
            deleteCallback.success();
          }
          return;
        }

        // A 7-byte reply with a positive status byte at index 6 means the device rejected the
        // packet: the rest of the queue is dropped and FileError is reported.
        if (data.length == 7 && data[6] > 0) {
          ThreadManager.getInstance().clear();
          if(callback != null){
            callback.fail(Constans.ErrorCode.FileError);
          }
          return;
        }
        ackCount++;
        // Guards the division below; no progress is reported while no upload has set the count.
        if (queuedTaskCount == 0) {
          return;
        }
        // With 7 queued packets, the third acknowledgement gives 3 * 100 / 7 = 42. Integer
        // division means 100 is reached only on the last acknowledgement, unless a 0x38 reply
        // forces it.
        int progressNum = ackCount * 100 / queuedTaskCount;
        if (progressNum >= 100 || data[1] == 0x38) {
          progressNum = 100;
        }
        if(callback != null){
          callback.updating(progressNum);
        }
        if (progressNum == 100) {
          if(callback != null){
            callback.success();
          }
        }
      }

      // Firmware replies 0x01 to 0x05 and DIY image replies 0x31 to 0x33, echoing commands 1 to 5
      // and 49 to 51. Here the error check runs before removeTask, so a rejected packet is not
      // removed; the whole queue is cleared instead.
      if (data[1] == 0x01 || data[1] == 0x02 || data[1] == 0x03 || data[1] == 0x04
          || data[1] == 0x05 || data[1] == 0x31 || data[1] == 0x32 || data[1] == 0x33
      ) {
        if (data.length == 7 && data[6] > 0) {
          ThreadManager.getInstance().clear();
          if(callback != null){
            callback.fail(Constans.ErrorCode.FileError);
          }
          return;
        }
        ThreadManager.getInstance().removeTask();
        ackCount++;
        int progressNum = ackCount * 100 / queuedTaskCount;
        // 0x04 and 0x05 answer the end and finish packets, so either one forces completion
        // regardless of ackCount.
        if (progressNum >= 100 || data[1] == 0x04 || data[1] == 0x05) {
          progressNum = 100;
        }
        if(callback != null){
          callback.updating(progressNum);
        }
        if (progressNum == 100) {
          if(callback != null){
            callback.success();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Frames a packet as 0xbc, the command byte, a 2-byte payload length, a 2-byte CRC16 of the
   * payload, then the payload itself. A 9-byte payload gives a 15-byte packet. A null or empty
   * payload gives a 6-byte packet with zero length and 0xFF 0xFF in the CRC bytes.
   */
  private byte[] addHeader(int command, byte[] data) {
    byte[] result = new byte[2 + 2 + 2 + (data == null ? 0 : data.length)];
    result[0] = (byte) 0xbc;
    result[1] = (byte) command;

    if (data != null && data.length > 0) {
      byte[] lenBuffer = DataTransferUtils.shortToBytes((short) data.length);
      System.arraycopy(lenBuffer, 0, result, 2, 2);
      short crc = (short) DataTransferUtils.calcCrc16(data);
      byte[] crcBuffer = DataTransferUtils.shortToBytes(crc);
      System.arraycopy(crcBuffer, 0, result, 4, 2);
      System.arraycopy(data, 0, result, 6, data.length);
    } else {
      result[4] = (byte) 0xff;
      result[5] = (byte) 0xff;
    }
    return result;
  }

  /**
   * Stores the given array itself, so later changes by the caller appear in the transfer; it
   * returns true for every input.
   */
  public boolean checkData(byte[] data) {
    mFileSend = data;
    return true;
  }

  /**
   * Converts the bitmap with ImageUtils at 240 by 240 and sends it like a watch face file: command
   * 49 with the file-info block, compressed 1024-byte chunks numbered from 1 under command 50,
   * then command 51 with the same block. A null or empty conversion fails with FileInitError after
   * the queue has already been cleared.
   */
  public void diyWatchFace(Bitmap bitmap, IFileFunction callback) {
    ThreadManager.getInstance().clear();
    ThreadManager.getInstance().notifyThread();
    this.callback = callback;

    try {
      byte[] diyArray = ImageUtils.getRgb565ByteArray(bitmap, 240, 240);
      if(diyArray == null || diyArray.length == 0){
        callback.fail(Constans.ErrorCode.FileInitError);
        return;
      }

      checkData(diyArray);
      // UTF-8 support is guaranteed by the Java platform, so the catch below is there only because
      // getBytes(String) declares the checked exception.
      byte[] nameArray = "time2_bg_img.ui".getBytes("UTF-8");
      int length = mFileSend.length;

      byte[] fileInfo = new byte[10 + nameArray.length];

      fileInfo[0] = 0x01;

      System.arraycopy(DataTransferUtils.intToBytes(length), 0, fileInfo, 1, 4);
      fileInfo[9] = (byte) nameArray.length;
      System.arraycopy(nameArray,0,fileInfo,10,nameArray.length);

      ThreadManager.getInstance().addTask(new SmartWatch(addHeader(49,fileInfo)));
      int index = 0;
      while (index * 1024 < mFileSend.length) {
        int start = index * 1024;
        if (start < mFileSend.length) {
          int end = start + 1024;
          byte[] data;

          if (end > mFileSend.length) {
            data = new byte[mFileSend.length - start];
          } else {
            data = new byte[1024];
          }
          System.arraycopy(mFileSend,start,data,0,data.length);
          data = CompressUtils.compress(data);

          byte[] sendData = new byte[data.length + 2];
          index++;
          System.arraycopy(DataTransferUtils.shortToBytes((short) (index)), 0, sendData, 0, 2);
          System.arraycopy(data, 0, sendData, 2, data.length);
          ThreadManager.getInstance().addTask(new SmartWatch(addHeader(50,sendData)));
        }

      }
      ThreadManager.getInstance().addTask(new SmartWatch(addHeader(51,fileInfo)));

      queuedTaskCount = ThreadManager.getInstance().queueSize();
      ackCount = 0;
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * Queues one command-0x1f packet {0x02, 0x00, option, value}. Both ints keep only their low 8
   * bits, so a value of 300 is sent as 44.
   */
  public void diySetting(int optionCode, int value, IDIYCallback callback) {
    ThreadManager.getInstance().clear();
    ThreadManager.getInstance().notifyThread();
    this.idiyCallback = callback;
    byte[] data = new byte[]{0x02, 0x00, (byte) optionCode, (byte) value};
    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(0x1f,data)));
  }

  /**
   * Option 1 sends {0x01}, and a reply with second byte 0x01 goes to readDiy. Option 3 sends
   * {0x03}, and a reply with second byte 0x03 calls success. Any other code sends nothing, but the
   * queue has still been cleared.
   */
  public void diyReadAndDel(int optionCode, IDIYCallback callback) {
    ThreadManager.getInstance().clear();
    ThreadManager.getInstance().notifyThread();
    this.idiyCallback = callback;

    if(optionCode == 1){
      byte[] data = new byte[]{0x01};
      ThreadManager.getInstance().addTask(new SmartWatch(addHeader(0x1f,data)));
    } else if(optionCode == 3){
      byte[] data = new byte[]{0x03};
      ThreadManager.getInstance().addTask(new SmartWatch(addHeader(0x1f,data)));
    }
  }

  /**
   * Sends a command-53 packet without payload; the answer arrives as the 0x35 reply handled in
   * notifyData and reaches onUpdatePlate.
   */
  public void watchFaceFromDevice(IDeviceWatchFaceCallback callback) {
    ThreadManager.getInstance().clear();
    ThreadManager.getInstance().notifyThread();
    this.deviceWatchFaceCallback = callback;

    ThreadManager.getInstance().addTask(new SmartWatch(addHeader(53,null)));
  }

  public void sendPocketToBle(byte[] pocket){
    writeDataToDevice(gatt,pocket);
  }

  /**
   * Sets write-without-response on the cached characteristic before each write. Any exception,
   * such as a NullPointerException from a null gatt or a missing write characteristic, is reported
   * as GattNull; the boolean from writeCharacteristic is only logged.
   */
  private void writeDataToDevice(BluetoothGatt gatt, byte[] data){
    try{
      BluetoothGattCharacteristic characteristic = initTheCharacteristic(gatt,			Constans.BluetoothUUID.SERIAL_PORT_SERVICE,Constans.BluetoothUUID.SERIAL_PORT_CHARACTER_WRITE);
      characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
      characteristic.setValue(data);

      boolean result = gatt.writeCharacteristic(characteristic);
      //为发送数据绑定超时任务
      handler.removeCallbacks(timeout);
      handler.postDelayed(timeout, 5000);
      Log.i("tag",DataTransferUtils.getHexString(data));
      Log.i("tag","写数据返回值:"+result);
    }catch (Exception e){
      e.printStackTrace();
      if(callback != null){
        callback.fail(Constans.ErrorCode.GattNull);
      }
    }
  }

  public String getVersion(){
    return "1.0.7";
  }

  private void setDiffTime(long diffTime){
    this.diffTime = diffTime;
  }

  public long getDiffTime(){
    return diffTime;
  }

  /**
   * Returns list reception to idle: an empty buffer, zero counts, and the finished flag set so
   * that notifyData stops treating packets as list data.
   */
  private void resetData(){
    mTotalCount = 0;
    mReceivedCount = 0;
    mReceivedData = new byte[0];
    mPlateReceivedFinished = true;
  }

}
