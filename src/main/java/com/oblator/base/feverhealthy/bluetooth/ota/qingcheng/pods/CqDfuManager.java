/*
 * Connects a queue of device addresses one at a time on its own handler thread and keeps the
 * connectors whose setup finished. addAddress queues an address and posts a connect request. The
 * handler thread takes the head address, builds a new HyCqConnector and waits on lock until the
 * listener callbacks report that attempt as connected or disconnected. Those callbacks drop or
 * re-queue the address, update the connector list and forward events to the OtaStatusListener.
 * startThread must run before addAddress or requestConnect, because the handler is created there.
 */
package com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.pods;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.listener.OtaGattListener;
import com.oblator.base.feverhealthy.bluetooth.ota.qingcheng.listener.OtaStatusListener;

import ixdevia.desaypatterns.patterns.HyLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CqDfuManager {

    private final String logTag = "CqDfuManager.ota";

    private OtaStatusListener listener;

    private Context context;

    private static CqDfuManager instance;

    /**
     * Connectors whose setup completed, in the order they finished; requestMtu uses the first one.
     */
    public static  List<HyCqConnector> connectors;

    private static List<String> pendingAddresses;

    private Handler handler;

    private boolean autoReconnect = false;    //断开后是否需要继续连接

    private final Object lock = new Object();

    /**
     * Both callbacks set this under lock, and the connect loop compares it with its current
     * attempt to tell whose outcome arrived.
     */
    private HyCqConnector reportedConnector;

    private  final String threadName = "hy_pods_gatt_thread";
    private  HandlerThread gattThread = new HandlerThread(threadName);

    private final String extraKey = "extra_int_0";


    /**
     * The two lists are created with the first instance, so they stay null until getInstance has
     * run once; later calls ignore their context.
     */
    public static  CqDfuManager getInstance(Context context) {
        if (instance == null ){
            instance = new CqDfuManager(context);
            connectors = new CopyOnWriteArrayList<>();
            pendingAddresses = new CopyOnWriteArrayList<>();
        }
        return instance;
    }

    private OtaGattListener connectorListener = new OtaGattListener() {
        @Override
        public void onGattConnected(HyCqConnector connector, BluetoothGatt gatt) {
            // Removing the address stops further attempts for it, and the contains check keeps
            // each connector in the list at most once.
            if (connector.getAddress() !=null){
                pendingAddresses.remove(connector.getAddress());
            }
            if (!connectors.contains(connector)){
                connectors.add(connector);
            }

            HyLog.e(logTag,"OnConnected podsConnectors.size = "+connectors.size()+",podsAddress.zise = "+pendingAddresses.size()+",mCqManagerListener = "+listener);

            if (listener!= null)listener.onGattConnected(connector,gatt);

            // The wake-up comes after the listener call, so the connect loop moves on only once
            // the status listener has seen the connection.
            synchronized (lock){
                HyLog.e(logTag,"OnConnected unlock");
                reportedConnector = connector;
                lock.notifyAll();
            }
        }

        @Override
        public void onDisconnected(HyCqConnector connector) {
            // With autoReconnect set, addAddress re-queues the address and posts another connect
            // request; otherwise the address is dropped so the loop does not try it again.
            if (connectors.contains(connector))connectors.remove(connector);
            if (autoReconnect){
                if (connector.getAddress() !=null)addAddress(connector.getAddress()); //断开连接后回到这里,将mac add 回去,离线后继续连接
            } else if (connector.getAddress()!= null){
                pendingAddresses.remove(connector.getAddress());
            }
            // After release the shared gatt is null and getAddress returns null, so the address
            // must be read before this call.
            connector.release();
            if (listener != null)listener.onDisconnected(connector);

            synchronized (lock){
                HyLog.e(logTag,"OnDisconnected unlock");
                reportedConnector = connector;
                lock.notifyAll();
            }
        }



        @Override
        public void onDataReceived(byte[] data) {
            if (listener!= null)listener.onDataReceived(data);
        }

        @Override
        public void onMtuChanged(int mtu) {
            if (listener!= null)listener.onMtuChanged(mtu);
        }
    };

    private CqDfuManager(Context context) {
        this.context = context;
    }


    /**
     * A duplicate address is not added again, but each call still posts a connect message.
     */
    public void addAddress(String address){
        if (pendingAddresses !=null){
            if (!pendingAddresses.contains(address))pendingAddresses.add(address);
        }
        HyLog.e(logTag,"addPods podsAddress.size = "+pendingAddresses.size());
        requestConnect();
    }





    private  final int HANDLE_CONNECT_START = 101;
    /**
     * A message that arrives while the queue is empty returns at once, so extra requestConnect
     * calls do nothing.
     */
    private  void handleConnect(Message msg) {
        int what = msg.what;

        switch (what){
            case HANDLE_CONNECT_START:
                HyLog.e(logTag,"HANDLE_CONNECT_START connectThread run now");
                // The head entry leaves the queue only through the listener callbacks. wait has no
                // timeout, so each pass stays parked until onGattConnected or onDisconnected calls
                // notifyAll.
                while (pendingAddresses.size()>0){
                    HyLog.e(logTag,"podsAddress.size() = "+pendingAddresses.size());
                    synchronized (lock){
                        try {
                            HandlerThread.sleep(500);
                            // Each attempt uses a fresh connector, so a late callback from an
                            // earlier connector does not end this wait.
                            HyCqConnector attempt = new HyCqConnector(context,connectorListener);
                            attempt.connect(pendingAddresses.get(0));
                            while (reportedConnector != attempt) lock.wait();
                        } catch (Exception e) {
                            HyLog.e(logTag,"connectThread e= "+e);
                        }
                    }
                }
                break;
        }
    }

    public void requestConnect(){
        handler.sendEmptyMessage(HANDLE_CONNECT_START);
    }

    /**
     * autoReconnect is cleared before the disconnects, so each resulting onDisconnected drops its
     * address instead of queueing it again.
     */
    public void disconnectAll() {
        autoReconnect = false ;
        if (connectors !=null){
            for (HyCqConnector connector : connectors){
                connector.disconnect();
            }
        }
    }

    public void setListener(OtaStatusListener listener){
        this.listener = listener;
    }

    /**
     * Only the first connected connector is asked for 500; the granted size comes back through
     * onMtuChanged.
     */
    public void requestMtu() {
        if (connectors.size()>0){
            HyCqConnector connector = connectors.get(0);
            connector.requestMtu(500);
        }
    }

    /**
     * The handler is built only when the thread starts, so repeated calls keep the first handler;
     * getLooper is called after start so it returns the running thread's looper.
     */
    public void startThread(){
        if(!gattThread.isAlive()){
            gattThread.start();
            handler = new Handler(gattThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    handleConnect(msg);
                }
            };
        }
    }
}
