/*
 * Lets the user get a food photo from the camera or the gallery, or switch to manual entry, and
 * sends the resulting image file path to AIDetectActivity under the "pic_path" extra. On API 23
 * and above a click only records the requested source in openPic and asks for permission;
 * onRequestPermissionsResult then launches the matching picker if every result was granted. Camera
 * photos go through a crop step, and the cropped bitmap is saved as a JPEG named after the current
 * time. Gallery picks are compressed into a fixed food.jpg on external storage. userPortraitUrl
 * carries the saved path from the save step into the launch Intent.
 */
package com.oblator.base.feverhealthy.ui.Activities.food;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.helper.BitmapCompressor;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class AISelectFoodActivity  extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_select_pic;
    private RelativeLayout rl_open_camera;
    private RelativeLayout rl_ai_select_back;
    private TextView       tv_manual_input;

    public final static int PERMISSION_REQUEST = 2000;
    /**
     * These codes are compared against requestCode in onActivityResult to choose how each returned
     * result is handled.
     */
    public static final int REQUEST_CODE_FROM_CAMERA = 5001;//相机
    public static final int REQUEST_CODE_FROM_ALBUM = 5002;//相册
    public static final int REQUEST_CODE_CROP = 5003;//剪切完成

    private void initView(){
        rl_select_pic = findViewById(R.id.rl_select_pic);
        rl_open_camera = findViewById(R.id.rl_open_camera);
        rl_ai_select_back = findViewById(R.id.rl_ai_select_back);
        tv_manual_input = findViewById(R.id.tv_manual_input);
    }

    private void setListener(){
        rl_select_pic.setOnClickListener(this);
        rl_open_camera.setOnClickListener(this);
        rl_ai_select_back.setOnClickListener(this);
        tv_manual_input.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_open_camera:
                HyLog.e("hy_info_user_portrait onClick");
                // openPic must be set before the permission request, because the permission
                // callback reads it to choose the picker.
                openPic = false;
                if (Build.VERSION.SDK_INT < 23){
                    HyLog.i("pickImageFromCamera");
                    PhotoPicker.pickImageFromCamera(this);
                }else{
                    HyLog.i("requestMultiplePermissions");
                    PhotoPicker.requestCameraPermission(this);
                }
                break;
            case R.id.rl_ai_select_back:
                finish();
                break;
            case R.id.rl_select_pic:
                openPic = true;
                HyLog.e("hy_info_user_portrait onClick");
                if (Build.VERSION.SDK_INT < 23){
                    PhotoPicker.pickImageFromGallery(this);
                }else {
                    // The gallery path also goes through requestCameraPermission; the choice
                    // between gallery and camera is made later from openPic.
                    PhotoPicker.requestCameraPermission(this);
                }
                break;
            case R.id.tv_manual_input:
                startActivity(new Intent(this, AICustomFoodActivity.class));
                break;
        }
    }

    /** 以当前时间命名保存图片 */
    private void saveRequestPicture(Bitmap bitmap) {

        try {
            String time=TimeUtil.formatDateWithFormat(SystemContant.timeFormat9,new Date());
            // The file name is appended directly to the directory string, so that string needs its
            // trailing separator for the file to land inside the directory.
            String curFileName = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE)+time + ".jpg";
            File file = new File(curFileName);
            FileOutputStream outputStream = null;
            outputStream = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            Uri uri = Uri.fromFile(file);
            // The path is set only after a successful write. If anything throws, the field keeps
            // its earlier value, which the crop branch still passes on.
            userPortraitUrl = uri.getPath();
            //发送广播更新文件列表, 显示文件
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean openPic = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode==PERMISSION_REQUEST){
            boolean grant=true;
            // A single denied permission blocks the picker. An empty results array leaves grant
            // true.
            for (int i=0;i<grantResults.length;++i){
                int grantConform=grantResults[i];
                if(grantConform!= PackageManager.PERMISSION_GRANTED){
                    grant=false;
                }
            }
            if(grant){
                if(openPic) {
                    PhotoPicker.pickImageFromGallery(this);
                }else {
                    PhotoPicker.pickImageFromCamera(this);
                }
            }
        }
    }

    private String userPortraitUrl = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        switch (requestCode) {
            case REQUEST_CODE_FROM_CAMERA://相机
                // The prepared camera output is deleted, and the early return skips
                // super.onActivityResult.
                if (resultCode == RESULT_CANCELED) {
                    Uri geturi = PhotoPicker.getResultUri();
                    PhotoPicker.deleteImageUri(AISelectFoodActivity.this, geturi);
                    return;
                } else if (PhotoPicker.cameraUri != null) {
                    float width = ScreenUtil2.getScreenWidth(this);
                    int screenSizePiture = (int) (width * 0.8F);
                    PhotoPicker.cropImage(this, PhotoPicker.cameraUri, screenSizePiture, screenSizePiture);//随后在onActivityResult的REQUEST_CODE_CROP事件进行操作
                }
                break;
            case REQUEST_CODE_FROM_ALBUM://相册
                // A cancelled pick returns before reaching super.onActivityResult, as the camera
                // branch does.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }

                Uri dataUri = data.getData();

                // The branch continues only if PhotoPicker.galleryUri is non-null after this call;
                // the image is read from that URI, not from dataUri.
                PhotoPicker.prepareOutputUri(this,dataUri);
                HyLog.e("dataUri:" + dataUri);

                if( PhotoPicker.galleryUri != null ){
                    try (InputStream in = getContentResolver().openInputStream(PhotoPicker.galleryUri)) {
                        //对图片压缩处理，再保存

                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        HyLog.i("图片大小为:"+bitmap.getWidth()+","+bitmap.getHeight());
                        // The path is assigned inside the argument list to a fixed name, so each
                        // gallery pick overwrites the previous food.jpg. The compression target is
                        // 3 * 1024 as passed.
                        BitmapCompressor.compressToFile(bitmap, 3 * 1024, userPortraitUrl = Environment.getExternalStorageDirectory()
                                + File.separator + "food" + ".jpg");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    HyLog.i("选取获取到的路径:"+PhotoPicker.galleryUri.getPath());
                    // The detect screen is started even when decoding or compression threw, using
                    // whatever userPortraitUrl holds at that point.
                    Intent intent = new Intent(this, AIDetectActivity.class);
                    intent.putExtra("pic_path", userPortraitUrl);
                    startActivity(intent);
                }
                break;
            case REQUEST_CODE_CROP://剪切完成
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                // If the cropped image cannot be read or decoded, imageBitmap stays null and no
                // detect screen is started.
                Uri imageUri = PhotoPicker.getResultUri();
                Bitmap imageBitmap = null;
                if (imageUri != null) {
                    HyLog.e("imageUri = " + imageUri);
                    try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                        imageBitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (imageBitmap != null) {
                        saveRequestPicture(imageBitmap);
                        HyLog.i("获取到图片,路径为:"+userPortraitUrl);
                        Intent intent = new Intent(this, AIDetectActivity.class);
                        intent.putExtra("pic_path", userPortraitUrl);
                        startActivity(intent);
                    }
                }
                break;
        }
        // Reached by every request except cancelled album and crop results and a cancelled camera
        // result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.activity_ai_detect));
        setContentView(R.layout.activity_ai_select_food);
        initView();
        setListener();
    }
}
