/*
 * Lets the user push a watch face to the connected band and shows the transfer's progress. The
 * launching intent picks the mode. In market mode a dial file is downloaded (or, on devices
 * matched by Producter.isQingchengDevice, taken as a local path) and a preview is loaded by URL.
 * In custom mode the face is built from a photo the user takes or picks and then crops. Pressing
 * start hands the file or bitmap to QcWatchManager, or sends a start packet through
 * HW25CommandHelper, and progress comes back through dialTransportListener, which is also handed
 * to Hw25DataSyncHelper. The transporting flag is set when a transfer starts, cleared on fail or
 * success, and checked before the screen may close; DialTransportUtils and OtaFailureCounter hold
 * static state shared with the Bluetooth side.
 */
package com.oblator.base.feverhealthy.ui.Activities.DialSettings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltenex.bong.upgrade.library.trans.MYFirmwareFileHelper;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.download.FileDownloader;
import com.oblator.base.feverhealthy.bluetooth.data.sleep.ProtocolSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.bluetooth.ota.OtaFailureCounter;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.util.DisplayUtil;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.branorel.sdk.ota.IFileFunction;
import com.branorel.sdk.ota.QcWatchManager;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.dsnetwork.response.DeviceVer;

import app.config.BandBleManager;
import band.hw25.HW25CommandHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DialTransportAc extends BaseActivity implements View.OnClickListener {
    private final String TAG = DialTransportAc.class.getSimpleName();
    private TextView transport_start;
    private TextView transport_progress;
    private ProgressBar transport_progress_bar;
    private LinearLayout transport_ly;
    private ImageView dial_transport_img;
    /**
     * Intent extra keys for the dial's name, its preview image URL and its file URL, read once in
     * onCreate.
     */
    public final static String DIAL_NAME_URL_KEY = "dial_name_url_key";
    public final static String DIAL_IMAGE_URL_KEY = "dial_image_url_key";
    public final static String DIAL_FILE_URL_KEY = "dial_file_url_key";
    /**
     * Boolean extra; when true the screen builds a custom face from a user photo, and the two URL
     * extras may be absent.
     */
    public final static String DIAL_QC_CUSTOM = "DIAL_QC_CUSTOM";
    /**
     * Local path of the dial file. It stays null until the download callback fills it, or it is
     * copied straight from the file URL extra on matched devices. The market branch of start does
     * nothing while it is null.
     */
    private String dialFileUri;
    private String dialFileUrl;
    private String dialImgUrl;
    private String dialName;
    /**
     * Cropped bitmap the user picked; custom mode refuses to start without it, and it is also the
     * image saved after a custom transfer succeeds.
     */
    private Bitmap photo;

    boolean isQcDialCustomMode = false;

    /**
     * True from a start click until onFail or onSuccess clears it; while true, back navigation
     * only shows a hint and the market branch of start is skipped.
     */
    private boolean transporting = false;

    /**
     * Each callback posts its work through runOnUiThread, so the views and the transporting flag
     * are changed on the main thread whichever thread reports.
     */
    DialTransportListener dialTransportListener = new DialTransportListener() {
        @Override
        public void onProgressChanged(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    transport_progress_bar.setProgress(progress);
                    transport_progress.setText(progress + "%");
                }
            });
        }

        @Override
        public void onFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    transport_progress.setText(getString(R.string.dial_change_fail));
                    transporting = false;
                }
            });
        }

        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    transport_progress.setText(getString(R.string.dial_change_success));
                    transporting = false;
                    // RESULT_OK tells the launching screen the face changed; the preview URL is
                    // stored under DIAL_MARKET, and it is null in custom mode when no image extra
                    // was passed.
                    setResult(RESULT_OK);
                    PreferenceStore.getInstance(DialTransportAc.this).putString("DIAL_MARKET", dialImgUrl);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dial_transport_ly);
        // The extras must be read before initView, which checks isQcDialCustomMode to decide
        // whether the photo picker is offered.
        dialName = getIntent().getStringExtra(DIAL_NAME_URL_KEY);
        dialImgUrl = getIntent().getStringExtra(DIAL_IMAGE_URL_KEY);
        dialFileUrl = getIntent().getStringExtra(DIAL_FILE_URL_KEY);
        isQcDialCustomMode = getIntent().getBooleanExtra(DIAL_QC_CUSTOM, false);
        initView();
        HyLog.e(TAG, "dialImgUrl = " + dialImgUrl + " ,dialFileUrl = " + dialFileUrl + " ,dialName = " + dialName + " , isQcDialCustomMode:" + isQcDialCustomMode);

        // A market face needs both URLs, so the screen closes without either. finish does not
        // return, so the debug switch below still runs.
        if ((null == dialImgUrl || null == dialFileUrl) && !isQcDialCustomMode) {
            finish();
        } else if (Producter.isQingchengDevice(BandBleManager.currentBandType)) {
            dial_transport_img.setImageResource(R.drawable.dial_custom_qc);
            loadingPic(dialImgUrl);
            dialFileUri = dialFileUrl;
            DialTransportUtils.isDialUpdating = true;
        } else {
            // Other devices download the file first, with dialFileUri filled in by the callback,
            // and the listener is handed to Hw25DataSyncHelper.
            downloadFile(dialFileUrl);
            loadingPic(dialImgUrl);
            Hw25DataSyncHelper.getInstance().setDialTransportListener(dialTransportListener);
        }
        // With buildType 0, HyLog debug output is switched off while this screen is open and
        // switched back on in onDestroy.
        if (MyApplication.buildType == 0) {
            HyLog.setDEBUG(false);
        }
    }

    /**
     * Request codes checked in onActivityResult for the camera, gallery and crop steps of photo
     * selection.
     */
    private final static int PIC_REQUEST_CAMERA = 5001;
    private final static int PIC_REQUEST_GALLERY = 5002;
    private final static int PIC_REQUEST_CLIP = 5003;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        switch (requestCode) {
            case PIC_REQUEST_CAMERA: {
                // A cancelled capture deletes the prepared result URI before returning.
                if (resultCode == RESULT_CANCELED) {
                    PhotoPicker.deleteImageUri(this, PhotoPicker.getResultUri());
                    return;
                }
                //裁剪照片
                if (PhotoPicker.cameraUri != null) {
                    // Both the camera and the gallery path crop to 240 by 240 before the image is
                    // used.
                    PhotoPicker.cropImage(this, PhotoPicker.cameraUri, 240, 240);
                }
                break;
            }
            case PIC_REQUEST_GALLERY: {
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                Uri dataUri = data.getData();
                HyLog.e("dataUri:" + dataUri);
                // galleryUri is checked only after prepareOutputUri has run for the chosen image;
                // if it is still null, no crop starts.
                PhotoPicker.prepareOutputUri(this, dataUri);
                //裁剪照片
                if (PhotoPicker.galleryUri != null) {
                    PhotoPicker.cropImage(this, PhotoPicker.galleryUri, 240, 240);
                }
                break;
            }
            case PIC_REQUEST_CLIP: {
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                Uri cropUri = PhotoPicker.getResultUri();
                if (cropUri != null) {
                    HyLog.e("imageUri = " + cropUri);

                    // photo is cleared first, so a crop that cannot be opened or decoded leaves no
                    // earlier selection behind. In that case the preview is left unchanged.
                    photo = null;
                    InputStream in = null;
                    try {
                        in = getContentResolver().openInputStream(cropUri);
                        photo = BitmapFactory.decodeStream(in);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        FileUtil.closeQuietly(in);
                    }
                    if (photo != null) {
                        loadingPic(photo);
                    }
                }
                break;
            }
        }
        // Cancelled results return early and skip this call; all other request codes reach it.
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onBackPressed() {
        // Back is refused only while transporting is true; once onFail or onSuccess clears it,
        // back closes the screen.
        if (transporting) {
            ToastUtil3.show(getString(R.string.dial_transport_starting_hint));
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dial_transport_back:
                if (transporting) {
                    ToastUtil3.show(getString(R.string.dial_transport_starting_hint));
                } else {
                    finish();
                }
                break;
            case R.id.transport_start:
                //自定义表盘 更换功能
                if (isQcDialCustomMode) {
                    // Custom mode needs a chosen photo and no sync running in ProtocolSyncHelper.
                    // It has no transporting check of its own, because the start button is hidden
                    // once a transfer begins.
                    if (photo == null) {
                        ToastUtil3.show(getResources().getString(R.string.dial_custom_select_tip));
                        return;
                    }

                    if (ProtocolSyncHelper.getInstance().isSyncing()) {
                        Toast.makeText(this, getResources().getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // updateQcDelay runs before each attempt, so failures already counted in
                    // OtaFailureCounter lengthen the send delay first.
                    updateQcDelay();
                    QcWatchManager.getInstance().diyWatchFace(photo, new IFileFunction() {
                        @Override
                        public void fail(int code) {
                            HyLog.e(TAG, "diyWatchFace fail " + code);
                            // Each failure raises the shared counter that updateQcDelay reads on
                            // the next attempt; success resets it to zero.
                            OtaFailureCounter.otaFailedTimes++;
                            dialTransportListener.onFail();
                        }

                        @Override
                        public void success() {
                            HyLog.e(TAG, "diyWatchFace success");
                            dialTransportListener.onSuccess();

                            //保存成功后，保存图片路径到 PreferenceStore，下次可以用于显示用户自定义图片
                            String qcDialPath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "dial_qc_custom.png";
                            // The file name is fixed, so each successful custom transfer
                            // overwrites the image saved by the previous one.
                            saveBitmap(qcDialPath, photo);
                            PreferenceStore.getInstance(DialTransportAc.this).setQcDialCustomImagePath(qcDialPath);
                            HyLog.e("setQcDialPath :" +qcDialPath);

                            OtaFailureCounter.otaFailedTimes = 0;
                        }

                        @Override
                        public void updating(int process) {
                            HyLog.e(TAG, "diyWatchFace updating : " + process);
                            dialTransportListener.onProgressChanged(process);
                        }
                    });

                    // transporting is set once diyWatchFace has been called, and the start button
                    // is swapped for the progress layout.
                    transporting = true;
                    transportViewState(true);
                    return;
                }


                //应用市场表盘更换
                if (dialFileUri != null && !transporting) {
                    File udpateFile = new File(dialFileUri);
                    if (udpateFile.exists()) {
                        if (Producter.isQingchengDevice(BandBleManager.currentBandType)) {
                            // The name and local path go to watchFaceToDevice; failure and success
                            // adjust OtaFailureCounter just as in the custom path.
                            updateQcDelay();

                            //设置表盘（青橙）
                            QcWatchManager.getInstance().watchFaceToDevice(dialName, dialFileUri, new IFileFunction() {
                                @Override
                                public void fail(int errorCode) {
                                    HyLog.e(TAG, "watchFaceToDevice error:" + errorCode);
                                    OtaFailureCounter.otaFailedTimes++;
                                    dialTransportListener.onFail();
                                }

                                @Override
                                public void success() {
                                    HyLog.e(TAG, "watchFaceToDevice success");

                                    OtaFailureCounter.otaFailedTimes = 0;
                                    dialTransportListener.onSuccess();
                                }

                                @Override
                                public void updating(int process) {
                                    HyLog.e(TAG, "watchFaceToDevice updating:" + process);
                                    dialTransportListener.onProgressChanged(process);
                                }
                            });
                        } else {
                            HyLog.e("watch_dial", "表盘推送" + " 固件本地大小:" + udpateFile.length());
                            // Other devices: MYFirmwareFileHelper builds a start packet from the
                            // file. Only a 9-byte packet is sent, after its byte at index 4 is
                            // overwritten; any other length sends nothing.
                            MYFirmwareFileHelper helper = new MYFirmwareFileHelper(udpateFile);
                            byte[] data = helper.startDfu();
                            HyLog.e("watch_dial", "data:" + BytesLogUtil.bytes2Hex(data));
                            if (data.length == 9) {
                                data[4] = 0x74;
                                HW25CommandHelper.getInstance().sendDialData(data);
                            }

                            // On HW25S bands the whole file is kept in
                            // DialTransportUtils.DIAL_MARKET_DATA, which getDialMarketSendData
                            // slices into packets and getDialMarketProgress measures against.
                            if (Producter.isHW25S(BandBleManager.currentBandType)) {
                                DialTransportUtils.DIAL_MARKET_DATA = FileUtil.readBytes(udpateFile);
                            }
                        }
                        // Reached for both device paths whenever the file exists.
                        transporting = true;
                        transportViewState(true);
                    }
                }
                break;
            case R.id.dial_transport_img:
                HyLog.e("hy_info_user_portrait onClick");
                // 检测相机和存储权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PhotoPicker.REQUEST_PERMISSION);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, PhotoPicker.REQUEST_PERMISSION);
                    }
                } else {
                    PhotoPicker.showSetPhotoDialog(this);
                }
                break;
        }
    }

    /**
     * Binds views. The picker label and the image click handler exist only in custom mode, so the
     * image cannot be tapped for a market face.
     */
    private void initView() {
        findViewById(R.id.dial_transport_back).setOnClickListener(this);
        transport_start = findViewById(R.id.transport_start);
        transport_progress_bar = findViewById(R.id.transport_progress_bar);
        transport_ly = findViewById(R.id.transport_ly);
        dial_transport_img = findViewById(R.id.dial_transport_img);
        transport_progress = findViewById(R.id.transport_progress);
        transport_start.setOnClickListener(this);

        if (isQcDialCustomMode) {
            findViewById(R.id.tv_select_pic).setVisibility(View.VISIBLE);
            dial_transport_img.setOnClickListener(this);
        } else {
            findViewById(R.id.tv_select_pic).setVisibility(View.GONE);
        }

    }

    /**
     * Only the path form of onSuccess is used: it stores the downloaded file's local path both
     * here and in DialTransportUtils.DialFileUri. The DeviceVer callbacks do nothing.
     */
    private FileDownloader.DownloadCallback callback = new FileDownloader.DownloadCallback() {
        @Override
        public void onSuccess(String localPath) {
            dialFileUri = localPath;
            DialTransportUtils.DialFileUri = dialFileUri;
            HyLog.e(TAG, "onSuccess dialFileUri = " + dialFileUri);
        }

        @Override
        public void onSuccess(DeviceVer deviceVer) {

        }

        @Override
        public void onFailed(DeviceVer deviceVer) {

        }

    };

    /**
     * 下载文件
     *
     * @param path
     */
    private void downloadFile(String path) {
        // A malformed URL or any other exception is only logged, leaving dialFileUri null so start
        // stays inert.
        try {
            URL downloadUrl = new URL(path);
            String file = FileDownloader.getUpgradeDir(DialTransportAc.this);
            File dir = new File(file);
            // Parent and target directories are created if absent before the download writes into
            // the upgrade directory.
            if (null != dir.getParentFile() && !dir.getParentFile().exists()) {
                dir.getParentFile().mkdirs();
            }
            if (!dir.exists()) {
                dir.mkdir();
            }
            HyLog.e(TAG, "downloadFile url = " + path);
            FileDownloader.download(downloadUrl, file, callback);
        } catch (Exception e) {
            HyLog.e(TAG, "downloadFile e = " + e);
        }
    }

    /**
     * Sizes the preview for the band and loads the image by URL with both Glide caches skipped, so
     * the same URL is fetched afresh each time; on error the custom dial drawable is shown.
     */
    private void loadingPic(String userPhotoUrl) {
        LinearLayout ll_dial_bg = findViewById(R.id.ll_dial_bg);
        HyLog.e("ll_dial_bg width :" + ll_dial_bg.getWidth() + " , " + ll_dial_bg.getHeight()
                + " ,dial_transport_img: " + dial_transport_img.getHeight() + " ," + dial_transport_img.getWidth());

        // HW25S uses a fixed 240 by 280 dp rectangle, with no frame background and no circle crop.
        if (Producter.isHW25S(BandBleManager.currentBandType)) {
            ll_dial_bg.setBackground(null);

            ViewGroup.LayoutParams params = dial_transport_img.getLayoutParams();
            params.width = DisplayUtil.dp2px(this, 240.0F);
            params.height = DisplayUtil.dp2px(this, 280.0F);
            dial_transport_img.setLayoutParams(params);
        } else {
            // Other bands: sizes are read in a posted runnable because the views have no width
            // before layout. Both sides come from the container's width minus two fifteenths: a
            // width of 300 px gives 300 - 40 = 260 px per side, drawn as a circle.
            dial_transport_img.post(new Runnable() {
                @Override
                public void run() {
                    // 更改表盘位置
                    LinearLayout ll_dial_bg = findViewById(R.id.ll_dial_bg);
                    HyLog.e("ll_dial_bg width :" + ll_dial_bg.getWidth() + " , " + ll_dial_bg.getHeight()
                            + " ,dial_transport_img: " + dial_transport_img.getHeight() + " ," + dial_transport_img.getWidth());
                    int weight = ll_dial_bg.getWidth();
                    int height = ll_dial_bg.getWidth();
                    ViewGroup.LayoutParams params = dial_transport_img.getLayoutParams();
                    params.width = weight - weight * 2 / 15;
                    params.height = height - height * 2 / 15;
                    dial_transport_img.setLayoutParams(params);
                }
            });
        }

        if (Producter.isHW25S(BandBleManager.currentBandType)) {
            Glide.with(this).load(userPhotoUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.dial_custom_qc).into(dial_transport_img);
        } else {
            // 圆形裁剪
            Glide.with(this).load(userPhotoUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.dial_custom_qc)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(dial_transport_img);
        }
    }


    /**
     * Shows a picked bitmap by encoding it to PNG bytes for Glide. It is always circle-cropped
     * whatever the band, and Glide's default caching applies.
     */
    private void loadingPic(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] buffer = out.toByteArray();

        // 圆形裁剪
        Glide.with(this).load(buffer)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(dial_transport_img);
    }

    /**
     * 进入升级界面 显示进度条 传输过程中
     */
    private void transportViewState(boolean transporting) {
        // Only the true case changes views, hiding the start button and showing the progress
        // layout.
        if (transporting) {
            transport_ly.setVisibility(View.VISIBLE);
            transport_start.setVisibility(View.GONE);
        }
    }

    /**
     * 失败后适当延长发包间隔时间
     */
    private void updateQcDelay() {
        HyLog.e(TAG, "watchFaceToDevice current delay " + QcWatchManager.getInstance().getDelayed() + " , otaFailedTimes :" + OtaFailureCounter.otaFailedTimes);
        // Once at least one failure is recorded, each call adds 50 to the current delay, and this
        // method never lowers it. Starting from 100, two failed retries give 150 and then 200.
        if (OtaFailureCounter.otaFailedTimes >= 1) {
            QcWatchManager.getInstance().setDelayed(QcWatchManager.getInstance().getDelayed() + 50);
            HyLog.e(TAG, "watchFaceToDevice setDelayed " + (QcWatchManager.getInstance().getDelayed() + 50));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the flag raised in onCreate for matched devices and undoes the debug switch-off
        // made there.
        DialTransportUtils.isDialUpdating = false;
        if (MyApplication.buildType== 0)
            HyLog.setDEBUG(true);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission keeps the picker closed. An empty grantResults array, as when the
        // request is interrupted, leaves the flag true, so the picker opens.
        if (requestCode == PhotoPicker.REQUEST_PERMISSION) {
            boolean hasStorePermission = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    hasStorePermission = false;
                }
            }
            if (hasStorePermission) {
                PhotoPicker.showSetPhotoDialog(this);
            }
        }
    }

    /**
     * Deletes any existing file at the path and writes the bitmap as a full-quality PNG. Errors
     * are printed and not passed on, so the caller still stores the path.
     */
    public void saveBitmap(String dirPath, Bitmap bitmapImage) {

        File f = new File(dirPath);
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
