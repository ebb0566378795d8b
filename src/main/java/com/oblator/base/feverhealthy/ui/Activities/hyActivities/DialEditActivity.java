/*
 * Edits a custom watch face: whether the time sits at the top or bottom, what content shows above
 * and below it, the text colour and an optional background photo. Settings load from
 * PreferenceStore into a DialCustomSettings object, which the pickers, colour row and reset button
 * change in memory while the preview views follow. Picking a photo runs a permission request, then
 * a camera or gallery choice, then a crop, and decodes the cropped result into the photo field.
 * Save sends the colour scheme and persists the settings. If a photo was picked, it also converts
 * the image to device bytes in DialTransportUtils.RTK_OTA_DATA, hands their length to setTimeBytes
 * and shows a progress dialog that the registered transport listener then drives.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.caltenex.watchfacelibrary.CRPBaseWatchFaceBackgroudProxy;
import com.caltenex.watchfacelibrary.CRPWatchFaceBackgroudFactory;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.ColorResourceIds;
import com.oblator.base.feverhealthy.bluetooth.devices.hw25.Hw25DataSyncHelper;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialCustomSettings;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportListener;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportUtils;
import com.oblator.base.feverhealthy.ui.widget.ColorSelectView;

import app.config.BandBleManager;
import band.hw25.HW25CommandHelper;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.BytesLogUtil;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialEditActivity extends BaseActivity implements  View.OnClickListener {
    private TextView tv_confirm;
    private ProgressBar transport_progress_bar;
    private AlertDialog progressDialog;
    private TextView transport_progress;
    private DialCustomSettings dialCustomSettings;
    private LinearLayout hy_dial_back;
    private TextView tv_select;
    private ImageView iv_select;
    private TextView tv_reset;
    private TextView tv_save;
    private LinearLayout ll_position;
    private ImageView iv_content;
    private TextView tv_position_desc;
    private LinearLayout rl_time_position;
    private LinearLayout rl_content_up,rl_content_down;
    private TextView tv_content_up,tv_content_down;
    /**
     * Replaced in initData by fixed-size lists. A list index is the value stored in the settings:
     * for the time position 0 is up and 1 is down; for the content lists 0 is off, then date,
     * sleep, heart rate and steps, matching the cases of setTimeUpType.
     */
    private List<String> LIST_TIME_POSITION = new ArrayList<>();
    private List<String> LIST_CONTENT_UP = new ArrayList<>();
    private List<String> LIST_CONTENT_DOWN = new ArrayList<>();
    private ColorSelectView colorSelectView;
    private ImageView iv_content_up, iv_content_down;
    /**
     * Holds colour resource ids copied from ColorResourceIds.resourceIds, so the text colour
     * setting is an index into that array and into this list.
     */
    private List<Integer> colorList = new ArrayList<>();
    /**
     * Only set by a crop result, never from the saved image path. A dial reopened with a saved
     * image shows it in the preview, but save will not resend it unless a new photo is picked.
     */
    private Bitmap photo;

    /**
     * Set on the first progress callback and cleared on failure or success. While true, the back
     * key is swallowed and save neither converts nor sends the photo.
     */
    private boolean transporting = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial_edit);
        initView();
        initData();
        checkDial();
        // Static flag that stays true for the activity's lifetime and is cleared in onDestroy.
        DialTransportUtils.isDialUpdating = true;
        HyLog.e("电量 :" + HyBluetoothLoaderService.getBattery());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialTransportUtils.isDialUpdating = false;
    }

    private void checkDial() {
        // Nothing in this class reads the reply to this request.
        HW25CommandHelper.getInstance().requestVersion();
    }

    private void initData() {
        dialCustomSettings = PreferenceStore.getInstance(this).getDialSettings();
        // Registered before any save, so progress, failure and success callbacks from the shared
        // sync helper reach this activity's dialog.
        Hw25DataSyncHelper.getInstance().setDialTransportListener(dialTransportListener);
        HyLog.e("自定义表盘设置：" + dialCustomSettings.toString());
        colorList.clear();
        for (int i = 0; i < ColorResourceIds.resourceIds.length; i++) {
            colorList.add(ColorResourceIds.resourceIds[i]);
        }
        /* 时间显示位置 上/下 */
        String[] popArr = new String[]{getResources().getString(R.string.dial_time_position_up)
                , getResources().getString(R.string.dial_time_position_down)};
        /* 展示的内容 关/月日周/睡眠/心率/数据*/
        String[] carArr = new String[]{getResources().getString(R.string.dial_content_close), getResources().getString(R.string.dial_content_date),
                getResources().getString(R.string.dial_content_sleep),getResources().getString(R.string.dial_content_hr),
                getResources().getString(R.string.dial_content_step) };
        // Both content lists are backed by the same carArr array, so the rows above and below the
        // time offer identical options and indexes.
        LIST_TIME_POSITION = Arrays.asList(popArr);
        LIST_CONTENT_UP = Arrays.asList(carArr);
        LIST_CONTENT_DOWN = Arrays.asList(carArr);

        colorSelectView.setColorList(colorList);
        // The callback passes both the list position and the colour resource id: the id tints the
        // preview at once and the position is stored as the text colour index. Nothing is
        // persisted until save.
        colorSelectView.setOnSelectListener(new ColorSelectView.onSelectListener() {
            @Override
            public void onSelect(int position, int colorId) {
                setSelectColor(colorId);
                dialCustomSettings.setTextColor(position);
            }
        });

        // Must run after the lists are built, because it indexes them with stored values. A stored
        // index outside a list's range would throw here.
        updateUi();

        String imagePath = dialCustomSettings.getImagePath();
        // A null or empty path leaves the default preview; an unreadable file makes
        // getLoacalBitmap return null, which clears the image.
        if (imagePath != null && imagePath.length() >0){
            iv_select.setImageBitmap(getLoacalBitmap(imagePath));
        }

    }

    private void initView() {
        hy_dial_back = findViewById(R.id.hy_dial_back);
        hy_dial_back.setOnClickListener(this);

        tv_save = findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);

        iv_select = findViewById(R.id.iv_select);

        tv_select = findViewById(R.id.tv_select);
        tv_select.setOnClickListener(this);

        tv_reset = findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(this);

        ll_position= findViewById(R.id.ll_position);
        colorSelectView = findViewById(R.id.colorSelectView);
        iv_content = findViewById(R.id.iv_content);
        iv_content_up = findViewById(R.id.iv_content_up);
        iv_content_down = findViewById(R.id.iv_content_down);

        rl_time_position = findViewById(R.id.rl_time_position);
        rl_content_up = findViewById(R.id.rl_content_up);
        rl_content_down= findViewById(R.id.rl_content_down);
        rl_time_position.setOnClickListener(this);
        rl_content_up.setOnClickListener(this);
        rl_content_down.setOnClickListener(this);

        tv_position_desc = findViewById(R.id.tv_position_desc);
        tv_content_up = findViewById(R.id.tv_content_up);
        tv_content_down = findViewById(R.id.tv_content_down);
    }

    /**
     * Type 0 removes ALIGN_PARENT_BOTTOM so the view falls back to its other layout rules, type 1
     * pins it to the parent's bottom, and any other value leaves it unchanged. The view's params
     * must be RelativeLayout params or the cast throws.
     */
    private void setPosition(View view, int type){
        if(type == 0){
            RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) view.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(params);
        }else if(type == 1){
            RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) view.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(params);
        }
    }
    /**
     * Takes a colour resource id, not a colour value, and resolves it through ContextCompat before
     * tinting all three preview images alike.
     */
    private void setSelectColor(int color) {
        iv_content.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this,color)));
        iv_content_up.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this,color)));
        iv_content_down.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(this,color)));
    }

    /**
     * Maps a content index to a preview drawable: 0 hides the view, and 3, for example, shows it
     * with text_hr. Indexes outside 0–4 leave the view as it was.
     */
    private void setTimeUpType(ImageView imageView, int type){
        switch (type){
            case 0:
                imageView.setVisibility(View.GONE);
                break;
            case 1:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.text_date);
                break;
            case 2:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.text_sleep);
                break;
            case 3:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.text_hr);
                break;
            case 4:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.text_steps);
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is created whenever none is showing, so the fields match the shown layout. Showing it is guarded
     * because the window may already be gone.
     */
    private void showProgress(){
        // Every call inflates a new layout and rebinds the three fields to it. The confirm button
        // only dismisses; the listener makes it visible once the transfer fails or succeeds.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_dial_process, null);
        transport_progress_bar = rootView.findViewById(R.id.transport_progress_bar);
        transport_progress = rootView.findViewById(R.id.tv_progress);
        tv_confirm = rootView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing() && progressDialog != null){
                    progressDialog.dismiss();
                }
            }
        });
        if (progressDialog == null || !progressDialog.isShowing()){
            progressDialog = new AlertDialog.Builder(this)
                    .setView(rootView)
                    .create();
        }
        try {
            if (!isFinishing() && !progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 0 picks the time position list, 1 the upper content list and 2 the lower one. A
     * position of -1 starts the picker on the first entry; for example, a stored value of 2 opens
     * the lower list on "sleep".
     */
    private void showSelectList(final int type, String label, int position){
        int selectDefault = position;
        if (selectDefault == -1) {
            selectDefault = 0;
        }

        List<String> dataList = LIST_TIME_POSITION;
        switch (type) {
            case 0:
                dataList = LIST_TIME_POSITION;
                break;
            case 1:
                dataList = LIST_CONTENT_UP;
                break;
            case 2:
                dataList = LIST_CONTENT_DOWN;
                break;
        }

        PickerDialogs.showSinglePicker(this, dataList, label, selectDefault, new PickerDialogs.IntChoiceListener() {
            @Override
            public void onChoose(int choice) {
                // The chosen index updates the label, the stored setting and the preview together,
                // so the three stay in step until save persists them.
                switch (type) {
                    case 0:
                        tv_position_desc.setText(LIST_TIME_POSITION.get(choice));
                        dialCustomSettings.setTimePosition(choice);

                        setPosition(ll_position, choice);
                        break;
                    case 1:
                        tv_content_up.setText(LIST_CONTENT_UP.get(choice));
                        dialCustomSettings.setTimeUpContent(choice);

                        setTimeUpType(iv_content_up, choice);
                        break;
                    case 2:
                        tv_content_down.setText(LIST_CONTENT_DOWN.get(choice));
                        dialCustomSettings.setTimeDownCotent(choice);

                        setTimeUpType(iv_content_down, choice);
                        break;
                }
            }
        });
    }

    private void updateUi() {
        // Each stored value indexes its list directly. With the reset values 0, 1, 4 and 3, the
        // time is placed up, the date shows above it, steps show below, and the fourth colour is
        // selected.
        tv_position_desc.setText(LIST_TIME_POSITION.get(dialCustomSettings.getTimePosition()));
        setPosition(ll_position, dialCustomSettings.getTimePosition());

        tv_content_up.setText(LIST_CONTENT_UP.get(dialCustomSettings.getTimeUpContent()));
        setTimeUpType(iv_content_up, dialCustomSettings.getTimeUpContent());

        tv_content_down.setText(LIST_CONTENT_DOWN.get(dialCustomSettings.getTimeDownCotent()));
        setTimeUpType(iv_content_down, dialCustomSettings.getTimeDownCotent());

        setSelectColor(ColorResourceIds.resourceIds[dialCustomSettings.getTextColor()]);
        colorSelectView.setSelectIndex(dialCustomSettings.getTextColor());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        switch (requestCode) {
            // A cancelled camera shot deletes the pending output image. The crop is 240x280 when
            // the current band type is HW25S and 240x240 otherwise; this check uses the band type,
            // while save branches on the bound device name.
            case PhotoPicker.REQUEST_CAMERA: {
                if (resultCode == RESULT_CANCELED) {
                    PhotoPicker.deleteImageUri(this, PhotoPicker.getResultUri());
                    return;
                }

                if (PhotoPicker.cameraUri != null) {
                    if (Producter.isHW25S(BandBleManager.currentBandType)){
                        PhotoPicker.cropImage(this, PhotoPicker.cameraUri, 240, 280);
                    }else {
                        PhotoPicker.cropImage(this, PhotoPicker.cameraUri, 240, 240);
                    }
                }
                break;
            }
            case PhotoPicker.REQUEST_GALLERY: {
                if (resultCode == RESULT_CANCELED) {
                    return;
                }

                // Reached only when not cancelled, and data is then read without a null check. The
                // output Uri must be prepared before cropping, since cropImage is given
                // galleryUri.
                Uri dataUri = data.getData();
                HyLog.e("dataUri:" + dataUri);
                PhotoPicker.prepareOutputUri(this, dataUri);
                if (PhotoPicker.galleryUri != null) {
                    if (Producter.isHW25S(BandBleManager.currentBandType)) {
                        PhotoPicker.cropImage(this, PhotoPicker.galleryUri, 240, 280);
                    } else {
                        PhotoPicker.cropImage(this, PhotoPicker.galleryUri, 240, 240);
                    }
                }
                break;
            }
            case PhotoPicker.REQUEST_CROP: {
                if (resultCode == RESULT_CANCELED) {
                    return;
                }

                // If opening the stream throws IOException or the data cannot be decoded, photo
                // stays null, the preview is cleared and save will skip the image transfer.
                Uri imageUri = PhotoPicker.getResultUri();
                if (imageUri != null) {
                    HyLog.e("imageUri = " + imageUri);
                    photo = null;
                    try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                        photo = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    iv_select.setImageBitmap(photo);
                }

                break;
            }
            default:
                break;
        }
        // Cancelled results return early and never reach the super call; all others fall through
        // to it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is blocked only while a dialog has been created and a transfer is running. In every
        // other case the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (progressDialog != null){
                if (transporting){
                    return true;
                }else {
                    return super.onKeyDown(keyCode, event);
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission must be granted before the photo dialog opens. An empty result array
        // leaves allGranted true.
        if (requestCode == PhotoPicker.REQUEST_PERMISSION) {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i ++){
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    allGranted =  false;
                }
            }
            if (allGranted) {
                PhotoPicker.showSetPhotoDialog(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens its picker with the currently stored index, so the picker starts on the
        // value shown.
        switch (v.getId()){
            case R.id.hy_dial_back:
                finish();
                break;
            case R.id.rl_content_down:
                showSelectList(2, getResources().getString(R.string.dial_content_down), dialCustomSettings.getTimeDownCotent());
                break;
            case R.id.rl_content_up:
                showSelectList(1, getResources().getString(R.string.dial_content_up), dialCustomSettings.getTimeUpContent());
                break;
            case R.id.rl_time_position:
                showSelectList(0, getResources().getString(R.string.dial_time_position), dialCustomSettings.getTimePosition());
                break;
            case R.id.tv_select:
                HyLog.e("hy_info_user_portrait onClick");
                // Runtime permissions start at Android M, so older versions open the photo dialog
                // directly. Newer ones continue in onRequestPermissionsResult once the user
                // answers.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PhotoPicker.requestCameraPermission(DialEditActivity.this);
                } else {
                    PhotoPicker.showSetPhotoDialog(DialEditActivity.this);
                }
                break;
            case R.id.tv_reset:
                // Defaults: time at the top, date above, steps below and colour index 3. They only
                // change the preview until save is pressed.
                dialCustomSettings.setTimePosition(0);
                dialCustomSettings.setTimeUpContent(1);
                dialCustomSettings.setTimeDownCotent(4);
                dialCustomSettings.setTextColor(3);
                updateUi();
                break;
            case R.id.tv_save:
                // The colour goes to the band as a resolved colour value, not as an index. The
                // command is sent before any photo check, so the scheme updates even when the
                // image transfer is refused later.
                HW25CommandHelper.getInstance().setColorScheme(dialCustomSettings.getTimePosition(),
                        dialCustomSettings.getTimeUpContent(),
                        dialCustomSettings.getTimeDownCotent(),
                        getResources().getColor(ColorResourceIds.resourceIds[dialCustomSettings.getTextColor()]));
                // Persisted before setImagePath below, so the new image path is written only by
                // the second save in onSuccess.
                PreferenceStore.getInstance(this).saveDialSettings(dialCustomSettings);
                HyLog.e("save DialSettings :" + dialCustomSettings.toString());

                // Without a new photo, or while a transfer is running, save just closes the editor
                // after sending the scheme.
                if (photo != null && !transporting){
                    // The same file name is used each time, so a new dial image replaces the
                    // previous one on disk.
                    String imagePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "dial_custom.png";
                    saveBitmap(imagePath, photo);
                    dialCustomSettings.setImagePath(imagePath);
                    Bitmap bitmap;
                    Bitmap newBitmap;
                    byte[] bitmapBytes;
                    String deviceName = null;
                    // The device name comes from the logged-in user's bound device and stays null
                    // when either is missing. In that case both Producter checks decide the branch
                    // from null.
                    final UserInfo loginUser = HyUserUtil.loginUser;
                    if (loginUser != null) {
                        if (loginUser.getBindDevice() != null) {
                            deviceName = loginUser.getBindDevice().getDeviceName();
                        }
                    }
                    // The HW25H path builds a 240x240 image plus a 140x140 thumbnail and packs
                    // both with the RTK proxy.
                    if (Producter.isHW25H(deviceName)) {
                        // HW25H
                        CRPBaseWatchFaceBackgroudProxy backgroudProxy = CRPWatchFaceBackgroudFactory.create(CRPWatchFaceBackgroudFactory.WatchFaceType.RTK);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        bitmap = zoomImage(photo, 240, 240);
                        newBitmap = zoomImage(photo, 140, 140);
                        HyLog.e("phone size :" + photo.getWidth() + " - " + photo.getHeight() +
                                " , original size :" + bitmap.getWidth() + " - " + bitmap.getHeight() +
                                "  , abbreviated :" + newBitmap.getWidth() + " , " + newBitmap.getHeight());


                        bitmapBytes = backgroudProxy.getBitmapBytes(this, bitmap, newBitmap);
                        if (bitmapBytes != null) {
                            HyLog.e("bitmapBytes size :" + bitmapBytes.length);
                        }
                        DialTransportUtils.RTK_OTA_DATA = bitmapBytes;
                    } else  if (Producter.isHW25S(deviceName)) {
                        // HW25S uses a 240x280 image and a 140x163 thumbnail: the thumbnail keeps
                        // the width ratio 140/240 ≈ 0.583, and 280 × 0.583 ≈ 163.
                        CRPBaseWatchFaceBackgroudProxy backgroudProxy = CRPWatchFaceBackgroudFactory.create(CRPWatchFaceBackgroudFactory.WatchFaceType.RTK);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        bitmap = zoomImage(photo, 240, 280);
                        newBitmap = zoomImage(photo, 140, 163);
                        HyLog.e("hw25s phone size :" + photo.getWidth() + " - " + photo.getHeight() +
                                " , original size :" + bitmap.getWidth() + " - " + bitmap.getHeight() +
                                "  , abbreviated :" + newBitmap.getWidth() + " , " + newBitmap.getHeight());


                        bitmapBytes = backgroudProxy.getBitmapBytes(this, bitmap, newBitmap);
                        if (bitmapBytes != null) {
                            HyLog.e("bitmapBytes size :" + bitmapBytes.length);
                        }
                        DialTransportUtils.RTK_OTA_DATA = bitmapBytes;
                    } else {
                        // HW25
                        CRPBaseWatchFaceBackgroudProxy backgroudProxy = CRPWatchFaceBackgroudFactory.create(CRPWatchFaceBackgroudFactory.WatchFaceType.NORMAL);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        bitmapBytes = backgroudProxy.getBitmapBytes(this, photo);
                        DialTransportUtils.RTK_OTA_DATA = bitmapBytes;
                    }
                    // If conversion yielded null, nothing is sent and no dialog appears.
                    if (DialTransportUtils.RTK_OTA_DATA != null) {
                        int battery = HyBluetoothLoaderService.getBattery();
                        HyLog.e("电量 :" + battery);
                        // The threshold is inclusive: a reading of exactly 20 is refused with a
                        // charge prompt.
                        if (battery <= 20) {
                            HyLog.e("电量过低 :" + battery);
                            Toast.makeText(DialEditActivity.this, getResources().getString(R.string.connect_guide_binding_prepare_charged),Toast.LENGTH_SHORT).show();
                            break;
                        } else {
                            // A transfer is not started while another data sync is running.
                            if (Hw25DataSyncHelper.getInstance().isSyncing()) {
                                Toast.makeText(DialEditActivity.this, getResources().getString(R.string.syncing_already),Toast.LENGTH_SHORT).show();
                                break;
                            }
                            HyLog.e("发送图片内容长度 :" + DialTransportUtils.RTK_OTA_DATA.length);
                            // Only the byte count and an MTU flag from the device name are passed
                            // here. The listener's progress callbacks then drive the dialog shown
                            // next.
                            HW25CommandHelper.getInstance().setTimeBytes(DialTransportUtils.RTK_OTA_DATA.length, Producter.isSupportChangeMtu(deviceName));

                            showProgress();
                        }
                    }
                    break;
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every callback posts its work to the UI thread, since it touches views and the shared
     * transporting flag.
     */
    DialTransportListener dialTransportListener = new DialTransportListener() {
        @Override
        public void onFail() {
            try {
                DialEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog text changes only if a dialog layout has been inflated.
                        // Clearing transporting lets back and a new save work again.
                        if (transport_progress != null){
                            transport_progress.setText(getString(R.string.dial_update_failed));
                            tv_confirm.setVisibility(View.VISIBLE);
                        }
                        transporting = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressChanged(final int progress) {
            HyLog.e("onProgressChanged ：" + progress);
            try {
                DialEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress also re-shows the dialog if the user dismissed it, and marks
                        // the transfer as running.
                        transporting = true;
                        if (progressDialog != null && !isFinishing() && !progressDialog.isShowing())
                            progressDialog.show();

                        if (transport_progress_bar != null && transport_progress != null){
                            transport_progress_bar.setProgress(progress);
                            transport_progress.setText(progress+"%");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSuccess() {
            try {
                DialEditActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (transport_progress != null) {
                            transport_progress.setText(getString(R.string.dial_update_success));
                            Toast.makeText(DialEditActivity.this, getString(R.string.dial_update_success), Toast.LENGTH_SHORT).show();
                            tv_confirm.setVisibility(View.VISIBLE);
                        }

                        // Saves again so the image path set during save is persisted once the band
                        // has the new dial.
                        PreferenceStore.getInstance(DialEditActivity.this).saveDialSettings(dialCustomSettings);
                        HyLog.e("save setDialSettings :" + dialCustomSettings.toString());
                        transporting = false;
                        progressDialog.dismiss();
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Any existing file is deleted first, then the bitmap is written as PNG. PNG is lossless, so
     * the quality value of 100 has no effect. Failures are only logged, leaving no file or a
     * partial one.
     */
    public void saveBitmap(String bitName,Bitmap mBitmap){
        FileOutputStream fOut = null;
        File file = new File( bitName);

        if (file.exists()){
            file.delete();
        }
        try {
            fOut = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input returns null. Each byte is masked to 0–255 and written as two lowercase
     * hex digits, zero-padded, so 0x0A gives "0a" and -1 gives "ff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        HyLog.e("digest.digest() length:" + src.length);
        HyLog.e("digest.digest() content :" + BytesLogUtil.bytes2Hex(src));
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
    /**
     * Returns null for anything that is not a regular file, or on any read or digest error.
     * Otherwise the file is read in 1024-byte chunks and its MD5 comes back as 32 hex characters.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * Width and height are scaled by separate factors, so the aspect ratio is not kept. For
     * example, 480x560 to 240x280 scales both by 0.5, while 300x300 to 240x280 uses 0.8 and about
     * 0.933 and stretches the image vertically. Filtering is on to smooth the resize.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight)
    {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Returns null if the file cannot be opened or decoded, so callers then set a null image.
     */
    public Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
