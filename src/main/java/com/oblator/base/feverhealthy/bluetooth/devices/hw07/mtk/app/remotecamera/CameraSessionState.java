package com.oblator.base.feverhealthy.bluetooth.devices.hw07.mtk.app.remotecamera;

/**
 * 遥控拍照会话的共享状态，以及手表发来的关闭、对焦请求的接收者
 */
public class CameraSessionState {

    public interface CameraControlListener {
        void onRemoteClose();

        void onAutoFocusRequested();
    }

    /** 手表端拍照会话是否进行中 */
    public static boolean sessionActive = false;
    /** 相机是否已打开 */
    public static boolean cameraOpened = false;
    /** 手表是否要求关闭相机 */
    public static boolean remoteCloseRequested = false;
    /** 是否向手表发送预览画面 */
    public static boolean previewSendEnabled = true;

    private static CameraControlListener controlListener;

    public static void setControlListener(CameraControlListener listener) {
        controlListener = listener;
    }
}
