/*
 * Holds sync status in one lazily created instance: a syncing flag, a synced flag and a progress
 * value. setSynced, notifySyncState and the two start methods send the update broadcast;
 * setSyncing, setProgress and setFinished change state silently, so a caller that changes state
 * through them follows with notifySyncState to refresh the UI.
 */
package com.oblator.base.feverhealthy.bluetooth.sync;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ixdevia.desaypatterns.patterns.HyLog;

/**
 * Singleton read by the UI after each "ixdevia_sync_state" broadcast. The intent carries no extras,
 * so receivers read the state from here.
 */
public class SyncState {
    private SyncState() {
    }

    private static SyncState instance;

    public static SyncState getInstance() {
        if (instance == null) {
            instance = new SyncState();
        }
        return instance;
    }

    //同步状态，默认：未同步
    private boolean syncing = false;

    //同步进度，默认：0
    private int progress = 0;

    private boolean finished = false;

    /**
     * Cleared by both start methods; among the setters, only setSynced assigns it, and that call
     * also broadcasts.
     */
    private boolean synced = false;

    //通知UI更新同步状态
    private void sendBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("ixdevia_sync_state");
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean isSynced() {
        return synced;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public int getProgress() {
        return progress;
    }

    //通知UI更新同步状态
    public void notifySyncState(Context context) {
        Intent intent = new Intent();
        intent.setAction("ixdevia_sync_state");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    //设置同步状态：是否已同步，设置完后通知UI更新
    public void setSynced(Context context, boolean synced) {
        this.synced = synced;
        sendBroadcast(context);
    }

    //设置同步状态：是否正在同步
    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
        if (syncing == false) {
            // Ending a sync resets progress to 0, which also clears the -200 set by
            // startSyncWithNoProgress.
            progress = 0;
        }
    }

    //设置同步进度
    public void setProgress(int progress) {
        this.progress = progress;
    }

    //设置是否完成同步
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    //开始同步：不显示进度
    public void startSyncWithNoProgress(Context context) {
        HyLog.i("startSyncWithNoProgress...");
        setSyncing(true);
        // -200 tells this start apart from startSyncWithProgress, which sets 0.
        setProgress(-200);
        // Assigned directly instead of through setSynced so that this start sends one broadcast,
        // not two.
        synced = false;
        sendBroadcast(context);
    }

    //开始同步：显示进度
    public void startSyncWithProgress(Context context) {
        HyLog.i("startSyncWithProgress...");
        setSyncing(true);
        setProgress(0);
        synced = false;
        sendBroadcast(context);
    }
}
