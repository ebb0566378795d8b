/*
 * Shows a QR code for the bound band so it can be scanned from WeChat, and lets the user save it
 * to the gallery. onCreate builds an image path from the device MAC. If that file exists it is
 * displayed; otherwise commitMac asks NetworkManager for the code text. The network callback for
 * event type 2024 either posts a toast through the handler (error code 0) or, with error code 1,
 * hands the returned string to CreateQrCode. CreateQrCode renders a 600 by 600 JPEG to that same
 * path on a worker thread, then shows it on the UI thread. device and strSavePath stay unset when
 * no device is bound.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.download.StorageUtils;
import com.oblator.base.feverhealthy.ui.widget.BaseTextView;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HyWeather;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.NetworkMsgData;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WechatSportActivity extends BaseActivity {
    /**
     * Stays null when no user is logged in, and then no path is built and no request is sent.
     */
    private BindDevice device = null;
    private ImageView ivQrCode;
    private BaseTextView tvTip,code_hint;
    private TextView btSave;
    private ImageView scan_hint_img;
    private Context mContext;
    private LinearLayout layoutQrShow,layoutQrScan;
    private NetworkManager instance;
    /**
     * Path of the cached QR image for the bound device; createQRImage writes it, and the display
     * and save steps read it.
     */
    private String strSavePath;
    /**
     * Message.what for toast text posted to handler from the network callback.
     */
    private final int SHOW_TOAST = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mz_activity_wechat_sport);
        mContext = this;
        if(HyUserUtil.loginUser != null){
            device = HyUserUtil.loginUser.getBindDevice();
        }
        initView();
        setListener();
        instance = new NetworkManager(this);
        instance.setEventListener(new NetworkManager.EventCallback() {
            @Override
            public void onDataCallBack(int eventType, int paramType, Object msg) {

            }

            @Override
            public void OnNetworkEventCallBack(int iEventType, int iErrorCode, String strJson) {
                // Error code 1 carries the text to encode in strJson, error code 0 only posts the
                // authorization message, and other codes are ignored.
                if (iEventType == 2024)
                {
                    if (iErrorCode == 0)
                    {
                        // The toast goes through handler rather than being shown here, so it is
                        // displayed on the main thread's looper.
                        Message msg = Message.obtain();
                        msg.what = SHOW_TOAST;
                        msg.obj = getString(R.string.wechat_authorization);
                        handler.sendMessage(msg);
                    }
                    else if (iErrorCode == 1)
                    {
                        parseSetJson(strJson, device.getDeviceAddress());
                    }
                }
            }

            @Override
            public void OnNetworkEventCallBack(int iEventType, int iParam, int iErrorCode) {

            }

            @Override
            public void onNetworkDataHandleCallBack(int enumResultType, int errorCode) {

            }

            @Override
            public void onWeatherCallBack(int cityCode, int errorCode, HyWeather hyWeather) {

            }

            public void onServerMsg(int eventType, int state, NetworkMsgData data) {

            }
        });
        if (device != null) {
            String strMacAddress = device.getDeviceAddress();
            // Colons are replaced so the MAC can serve as a file name; for example,
            // AA:BB:CC:DD:EE:FF becomes AA_BB_CC_DD_EE_FF.jpg.
            strMacAddress = strMacAddress.replace(":", "_");
            final String strFileDir;
            // Uses the external pictures directory when storage is mounted, otherwise a folder
            // under the data directory; the directory is created if missing.
            if (StorageUtils.isExternalStorageMounted()) {
                strFileDir = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE);
            } else {
                String strEx = Environment.getDataDirectory().getAbsolutePath();
                strFileDir = strEx + "/data/sample_vendor/";
            }
            File drictory = new File(strFileDir);
            if (!drictory.exists()) {
                drictory.mkdirs();
            }
            strSavePath = strFileDir + strMacAddress + ".jpg";
            final File dictFile = new File(strSavePath);
            // A cached file is shown at once, uncropped, and no request is made.
            if (dictFile.exists()) {
                this.tvTip.setVisibility(View.GONE);
                this.ivQrCode.setVisibility(View.VISIBLE);
                this.btSave.setEnabled(true);
                Glide.with(this).load(dictFile).error(R.drawable.pic_login_gender_women_take).into(this.ivQrCode);
                this.code_hint.setText(getString(R.string.mz_qrcode_save_tip));
            }
            else
            {
                this.code_hint.setText(getString(R.string.qrcode_hint));
                getQrText(device.getDeviceAddress());
            }
        }
    }
    /**
     * Built in a field initializer, so it binds to the looper of the thread constructing the
     * activity. It shows SHOW_TOAST messages using their String obj and ignores all others.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SHOW_TOAST)
            {
                ToastUtil.shortShow(WechatSportActivity.this, (String)msg.obj);
            }
            return false;
        }
    });
    /**
     * The callback string is used unchanged as the QR content and is logged together with the
     * device address.
     */
    private void parseSetJson(String Json, String deviceAddress)
    {
        String strUrlImg = Json;
        LogUtil.i("parseSetJson url = " + strUrlImg + "  mac = " + deviceAddress);
        CreateQrCode(strUrlImg, deviceAddress);
    }

    /**
     * Encoding and writing run on a new thread. Only when createQRImage reports success does it
     * switch to the UI thread to reveal the image and enable saving; on failure the screen is left
     * as it was.
     */
    private void CreateQrCode(final String text,final String logo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = createQRImage(text, 600, 600, null,strSavePath);
                if(result)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTip.setVisibility(View.GONE);
                            ivQrCode.setVisibility(View.VISIBLE);
                            btSave.setEnabled(true);
                            // The image is decoded back from the file just written; a null decode
                            // leaves the view's earlier content.
                            Bitmap bm = BitmapFactory.decodeFile(strSavePath);
                            if (bm!=null)
                                ivQrCode.setImageBitmap(bm);
                            code_hint.setText(getString(R.string.mz_qrcode_save_tip));
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Returns false for null or empty content, on an encoding or I/O error, or when JPEG
     * compression fails, so only true means filePath holds the image.
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix,Bitmap logoBitmap, String filePath) {
        try {
            if (content == null || "".equals(content)) {
                return false;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 allows non-ASCII text, and level H is the highest error correction ZXing
            // offers.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 图像数据转换，使用了矩阵转换

            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major buffer: pixel (x, y) sits at y * widthPix + x, so for width 600 the pixel
            // (5, 2) is at index 1205. Set modules become opaque black and the rest opaque white.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            // The finally block closes the stream even if compress throws; any existing file at
            // this path is overwritten.
            FileOutputStream out = new FileOutputStream(filePath);
            boolean result;
            try {
                result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            if(result)
            {
                return true;
            }
            return false;
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Forwards the device address unchanged to getWechatCode.
     */
    private void getQrText(String strModelName) {
        getWechatCode(strModelName);
    }

    private void initView() {
        this.ivQrCode = this.findViewById(R.id.ivQRcode);
        this.tvTip = this.findViewById(R.id.tvTip);
        this.code_hint = this.findViewById(R.id.code_hint);
        this.btSave = this.findViewById(R.id.btn_save);
        this.scan_hint_img = this.findViewById(R.id.scan_hint_img);
        this.layoutQrScan = this.findViewById(R.id.layoutQrScan);
        this.layoutQrShow = this.findViewById(R.id.layoutQrShow);
        this.layoutQrShow.setVisibility(View.VISIBLE);
        this.layoutQrScan.setVisibility(View.GONE);
        // Only the English locale swaps in a different scan hint image; other languages keep the
        // layout's default.
        if(LocaleUtil.language.equals("en")){
            scan_hint_img.setBackgroundResource(R.drawable.wechat_sweep_en);
        }
    }

    /**
     * Opens the weixin URI scheme; if no app handles it, startActivity throws and a not-installed
     * toast is shown instead.
     */
    private void jumpToWechat() {
        try {
            Uri uri = Uri.parse("weixin://");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(mContext, getText(R.string.app_not_install), Toast.LENGTH_SHORT).show();
        }
    }

    private void jumpToBind() {

    }

    private void setListener() {

        this.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveQRImage();
            }
        });

        this.findViewById(R.id.wechat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToWechat();
            }
        });

        this.findViewById(R.id.tvTip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToBind();
            }
        });
    }

    /**
     * Reports the path, swaps the QR view for the scan instructions, and broadcasts a media scan
     * of the file so it can appear in the gallery.
     */
    private void saveQRImage() {
        Toast.makeText(mContext, "已保存到" + strSavePath, Toast.LENGTH_SHORT).show();
        layoutQrShow.setVisibility(View.GONE);
        layoutQrScan.setVisibility(View.VISIBLE);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(strSavePath));
        intent.setData(uri);
        mContext.sendBroadcast(intent);
    }

    /**
     * The reply arrives later in OnNetworkEventCallBack as event 2024; nothing is sent when no
     * device is bound.
     */
    public void getWechatCode(String strModelName) {
        if (device != null) {
            instance.commitMac(strModelName);
        }
    }
}
