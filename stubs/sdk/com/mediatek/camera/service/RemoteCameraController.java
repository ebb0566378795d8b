/*
 * Stand-in for the MediaTek wearable SDK (not served by any registry): reports the phone camera's
 * state and pictures to the watch; the last state and the pictures sent are kept.
 */
package com.mediatek.camera.service;

import java.util.ArrayList;
import java.util.List;

public class RemoteCameraController {
    private static RemoteCameraController instance;
    public Boolean started;
    public final List<byte[]> pictures = new ArrayList<>();

    public static synchronized RemoteCameraController getInstance() {
        if (instance == null) {
            instance = new RemoteCameraController();
        }
        return instance;
    }

    public void sendOnStart(boolean success) {
        started = success;
    }

    public void sendOnDestory() {
        started = null;
    }

    public void sendPicture(byte[] picture) {
        pictures.add(picture);
    }
}
