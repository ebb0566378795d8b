/*
 * Lets the user log a custom food entry with a name, a weight, a food category and a meal, plus an
 * optional cropped photo, and saves it to the local eat-food history. All clicks go through
 * onClick. The category and meal buttons update their highlight and the indexes
 * currentFoodTypeIndex and eatTypeIndex. The record button validates the inputs, derives a calorie
 * figure from the category's factor, builds an entity and opens the history screen. For the photo,
 * onActivityResult sends camera or album results to a crop, and saveRequestPicture stores the
 * cropped file's path in foodTempUrl for the next saved record.
 */
package com.oblator.base.feverhealthy.ui.Activities.food;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.helper.InputCompletionWatcher;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.EatFoodHistoryOperator;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One click listener serves every clickable view; the state that reaches a saved record is held in
 * foodTempUrl, eatTypeIndex and currentFoodTypeIndex.
 */
public class AICustomFoodActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_ai_custom_back;
    private SimpleDraweeView sd_food_item;
    private EditText et_input_food_name;
    private TextView tv_main_food,tv_meat,tv_vegetables,
                     tv_soups,tv_beverage,tv_food_other,
                     tv_breakfast,tv_lunch,tv_dinner,tv_eat_other;
    private EditText et_food_weight;
    private TextView tv_record_food;
    /**
     * Path of the last cropped photo written by saveRequestPicture; it is passed as the record's
     * image URL as is, and stays unchanged if no photo has been saved.
     */
    private String foodTempUrl="";
    private boolean openPic=false;

    /**
     * Request codes matched against incoming results in onActivityResult and
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_FROM_CAMERA = 5001;//请求拍照码
    public static final int REQUEST_CODE_FROM_ALBUM = 5002;//请求图库码
    public static final int REQUEST_CODE_CROP = 5003;//请求裁剪码
    public static final int PERMISSION_REQUEST = 2000;//权限允许回调码
    /**
     * The name and weight fields, watched together by InputCompletionWatcher, which switches the
     * record button between its active-looking and disabled-looking backgrounds.
     */
    private List<EditText>editTexts=new ArrayList<>();
    private InputCompletionWatcher editTextWatcher;
    /**
     * Meal category stored with the record (0 breakfast, 1 lunch, 2 dinner, 3 other); stays 0
     * until a meal button is tapped.
     */
    private int eatTypeIndex=0;

    /**
     * Per-gram factors chosen by currentFoodTypeIndex; weight times factor gives the entry's
     * total, e.g. 150 g of main food gives 150 * 2.15 = 322.5.
     */
    private float foodMain=2.15f;//主食
    private float foodMeat=3.13f;//肉类
    private float foodVegetables=0.6f;//蔬菜
    private float foodBeverage=1.01f;//饮料
    private float foodOther=1.56f;//其他
    private float foodDou=1.62f;//豆制品
    /**
     * Food category stored with the record and used to pick the factor: 0 main food, 1 meat, 2
     * bean products, 3 vegetables, 4 beverage, 5 other. This differs from the button positions
     * used by setFoodTypeTextBg, where vegetables are 2 and bean products 3.
     */
    private int currentFoodTypeIndex=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar takes the same color used for the unselected button text.
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.activity_ai_detect));
        setContentView(R.layout.activity_ai_custom_food);
        // initView must run before setListener, because setListener attaches to the views that
        // initView looks up.
        initView();
        setListener();
    }

    private void initView() {
        rl_ai_custom_back = findViewById(R.id.rl_ai_custom_back);
        //食物预览图
        sd_food_item = findViewById(R.id.sd_food_item);
        //录入食物名称
        et_input_food_name = findViewById(R.id.et_input_food_name);

        tv_main_food = findViewById(R.id.tv_main_food);//主食
        tv_meat = findViewById(R.id.tv_meat);//肉类
        tv_vegetables = findViewById(R.id.tv_vegetables);//蔬菜
        tv_soups = findViewById(R.id.tv_soups);//豆制品
        tv_beverage = findViewById(R.id.tv_beverage);//饮品
        tv_food_other = findViewById(R.id.tv_food_other);//其它

        tv_breakfast = findViewById(R.id.tv_breakfast);//早餐
        tv_lunch = findViewById(R.id.tv_lunch);//午餐
        tv_dinner = findViewById(R.id.tv_dinner);//晚餐
        tv_eat_other = findViewById(R.id.tv_eat_other);//其它

        //录入食物重量
        et_food_weight = findViewById(R.id.et_food_weight);
        tv_record_food = findViewById(R.id.tv_record_food);

        editTexts.add(et_input_food_name);
        editTexts.add(et_food_weight);

        // The callbacks only swap the record button's background; the click handler still runs its
        // own checks whether or not the watcher reports completion.
        editTextWatcher = new InputCompletionWatcher(editTexts);

        editTextWatcher.setListener(new InputCompletionWatcher.CompletionListener() {
            @Override
            public void completeProcess() {
                HyLog.i("completeProcess");
                tv_record_food.setBackgroundResource(R.drawable.bg_food_type_record);
            }

            @Override
            public void unCompleteProcess() {
                HyLog.i("unCompleteProcess");
                tv_record_food.setBackgroundResource(R.drawable.bg_food_type_record_disable);
            }
        });

    }

    private void setListener() {
        rl_ai_custom_back.setOnClickListener(this);
        sd_food_item.setOnClickListener(this);
        tv_main_food.setOnClickListener(this);
        tv_meat.setOnClickListener(this);
        tv_vegetables.setOnClickListener(this);
        tv_soups.setOnClickListener(this);
        tv_beverage.setOnClickListener(this);
        tv_food_other.setOnClickListener(this);
        tv_breakfast.setOnClickListener(this);
        tv_lunch.setOnClickListener(this);
        tv_dinner.setOnClickListener(this);
        tv_eat_other.setOnClickListener(this);
        et_food_weight.setOnClickListener(this);
        tv_record_food.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_ai_custom_back:
                finish();
                break;
            case R.id.sd_food_item:
                // From API 23 the camera permission is requested at runtime first, and the photo
                // dialog opens from onRequestPermissionsResult; older versions open the dialog
                // directly.
                if(Build.VERSION.SDK_INT>=23){
                    PhotoPicker.requestCameraPermission(AICustomFoodActivity.this);
                }else {
                    PhotoPicker.showSetPhotoDialog(AICustomFoodActivity.this);
                }

                break;
            case R.id.tv_main_food://主食
                setFoodTypeTextBg(0);
                currentFoodTypeIndex=0;
                break;
            case R.id.tv_meat://肉类
                setFoodTypeTextBg(1);
                currentFoodTypeIndex=1;
                break;
            case R.id.tv_vegetables://蔬菜
                // Vegetables are highlighted at button position 2 but stored as category 3, the
                // number the calorie switch and the record use; bean products swap the other way.
                setFoodTypeTextBg(2);
                currentFoodTypeIndex=3;
                break;
            case R.id.tv_soups://豆制品
                setFoodTypeTextBg(3);
                currentFoodTypeIndex=2;
                break;
            case R.id.tv_beverage://饮料
                setFoodTypeTextBg(4);
                currentFoodTypeIndex=4;
                break;
            case R.id.tv_food_other://其它
                setFoodTypeTextBg(5);
                currentFoodTypeIndex=5;
                break;

            case R.id.tv_breakfast://早餐
                // setEatTypeTextBg also stores the meal index, so no separate assignment is needed
                // here.
                setEatTypeTextBg(0);
                break;
            case R.id.tv_lunch://午餐
                setEatTypeTextBg(1);
                break;
            case R.id.tv_dinner://晚餐
                setEatTypeTextBg(2);
                break;
            case R.id.tv_eat_other://其它
                setEatTypeTextBg(3);
                break;

            case R.id.tv_record_food:
                HyLog.i("tv_record_food");


                // When the weight field is empty, nothing happens and no toast appears, because
                // the whole check-and-save sits inside the length test.
                String foodName=et_input_food_name.getText().toString().trim();
                String foodWeight=et_food_weight.getText().toString().trim();
                if(foodWeight.length()>0){
                    try {
                        // Float parsing accepts decimals, but the range checks below use
                        // Long.valueOf, which throws on input such as 1.5. A decimal weight
                        // therefore ends in the catch and shows the number toast instead of being
                        // saved.
                        float foodNumber=Float.valueOf(foodWeight);

                        float calorie=0;
                        switch (currentFoodTypeIndex){
                            case 0://主食
                                calorie = foodNumber*foodMain;

                                break;
                            case 1://肉类
                                calorie = foodNumber*foodMeat;

                                break;
                            case 2://豆制品
                                calorie = foodNumber*foodDou;

                                break;
                            case 3://蔬菜
                                calorie = foodNumber*foodVegetables;

                                break;
                            case 4://饮料
                                calorie = foodNumber*foodBeverage;

                                break;
                            case 5://其它
                                calorie = foodNumber*foodOther;

                                break;
                        }
                        // Turns the total back into a per-100 g value: 322.5 / 150 * 100 = 215,
                        // which is the factor times 100 whatever the weight. A zero weight gives
                        // NaN here, but the check below rejects it before the value is used.
                        float foodCalorie=calorie/foodNumber*100;

                        // Each break leaves the outer switch, so the first failing check shows its
                        // toast and nothing is saved; the weight must be a whole number from 1 to
                        // 2000.
                        if(Long.valueOf(foodWeight)>2000){
                            ToastUtil3.show("食物重量不能大于2000g");
                            break;
                        }

                        if(Long.valueOf(foodWeight)<=0){
                            ToastUtil3.show("食物重量不能为0");
                            break;
                        }

                        // Names containing at least one CJK character are limited to 6 characters;
                        // other names are limited to 12.
                        if(isChinese(foodName)&&foodName.length()>6){
                            ToastUtil3.show("食物名太长");
                            break;
                        }

                        if(!isChinese(foodName)&&foodName.length()>12){
                            ToastUtil3.show("食物名太长");
                            break;
                        }

                        if(foodName.length()==0){
                            ToastUtil3.show("食物名不能为空");
                            break;
                        }

                        // Every character must be an ASCII letter, a CJK character or one of . @ _
                        // -, so digits and spaces are rejected as well.
                        if(isSpecialChar(foodName)){
                            ToastUtil3.show("食物名不能含有特殊字符");
                            break;
                        }




                        if(foodName.length()>0){
                            //录入食物记录
                            EatFoodHistoryEntity entity=createEatFoodHistoryEntity(foodName,(int) foodNumber, foodTempUrl,(int)foodCalorie,eatTypeIndex,currentFoodTypeIndex);
                            //插入
                            EatFoodHistoryOperator.addEatFoodHistoryEntity(this,entity);
                            //跳转到历史记录
                            Intent historyIntent=new Intent(this,AIIntakeHistoryActivity.class);
                            startActivity(historyIntent);

                        }else {
                            ToastUtil3.show("请先完整信息");
                        }

                    }catch (NumberFormatException e){
                        // Reached for any weight text that Float.valueOf or Long.valueOf cannot
                        // parse.
                        ToastUtil3.show("数量栏请输入数字");
                        e.printStackTrace();
                    }
                }


                break;
        }
    }

    /**
     * Returns true when any single character falls in the checked range, not only when the whole
     * string is CJK; null gives false.
     */
    private boolean isChinese(String strName) {
        if (strName == null) {
            return false;
        }
        char[] ch = strName.toCharArray();
        for (char c : ch) {
            if(isChinese(c)){
                return true;
            }
        }
        return false;
    }
    private boolean isChinese(char c){
        // Covers the CJK Unified Ideographs block U+4E00 to U+9FA5; extension blocks and CJK
        // punctuation fall outside it.
        if(c >=0x4E00 &&c <= 0x9FA5)
            return true;
        return false;
    }

    /**
     * Matches ASCII letters only; the star quantifier also lets the empty string match.
     */
    public static boolean isEnglish(String str){
        return str.matches("^[a-zA-Z]*");
    }

    /**
     * Splits the name into one-character strings and returns true at the first one that is not an
     * ASCII letter, a CJK character or an allowed symbol; an empty name returns false.
     */
    private boolean isSpecialChar(String str) {

        List<String> strs=new ArrayList<>();

        for(int i=0;i<str.length();i++){
            strs.add(str.charAt(i)+"");
        }

        for(int j=0;j<strs.size();j++){
            if(!isEnglish(strs.get(j))&&!isChinese(strs.get(j))&&!isAllowSpecialChar(strs.get(j))){
                return true;
            }
        }

        return false;
    }

    /**
     * Ignoring case changes nothing for these symbols, so this is an exact match against four
     * single characters.
     */
    public static boolean isAllowSpecialChar(String str){
        String a = ".";
        String b = "@";
        String c = "_";
        String d = "-";

        if((str.equalsIgnoreCase(a))||(str.equalsIgnoreCase(b))||
                (str.equalsIgnoreCase(c))||(str.equalsIgnoreCase(d))){
            return true;
        }

        return false;
    }

    /**
     * 构造录入食物记录
     */
    private EatFoodHistoryEntity createEatFoodHistoryEntity(String foodName, int foodWeight, String foodKuUrl,int foodCalorie,int diningIndex,int foodTypeIndex) {
        // The account comes from HyUserUtil.loginUser, so a user must be logged in; the timestamp
        // is the moment of saving.
        EatFoodHistoryEntity eatFoodHistoryEntity=new EatFoodHistoryEntity();
        eatFoodHistoryEntity.setUserAccount(HyUserUtil.loginUser.getUserAccount());
        eatFoodHistoryEntity.setFoodName(foodName);
        eatFoodHistoryEntity.setImageURL(foodKuUrl);
        eatFoodHistoryEntity.setFoodWeight(foodWeight);
        eatFoodHistoryEntity.setFoodCalorie(foodCalorie);
        eatFoodHistoryEntity.setTimeStamp(System.currentTimeMillis());
        eatFoodHistoryEntity.setDiningCategory(diningIndex);

        eatFoodHistoryEntity.setCategory(foodTypeIndex);
        return eatFoodHistoryEntity;
    }

    //set type bg
    private void setFoodTypeTextBg(int index) {

        // Resets all six category buttons to the unselected look before highlighting one, so at
        // most one stays highlighted; an index outside 0 to 5 leaves none highlighted.
        tv_main_food.setBackgroundResource(R.drawable.bg_food_type_normal);
        tv_meat.setBackgroundResource(R.drawable.bg_food_type_normal);
        tv_vegetables.setBackgroundResource(R.drawable.bg_food_type_normal);
        tv_soups.setBackgroundResource(R.drawable.bg_food_type_normal);
        tv_beverage.setBackgroundResource(R.drawable.bg_food_type_normal);
        tv_food_other.setBackgroundResource(R.drawable.bg_food_type_normal);


        tv_main_food.setTextColor(getResources().getColor(R.color.activity_ai_detect));
        tv_meat.setTextColor(getResources().getColor(R.color.activity_ai_detect));
        tv_vegetables.setTextColor(getResources().getColor(R.color.activity_ai_detect));
        tv_soups.setTextColor(getResources().getColor(R.color.activity_ai_detect));
        tv_food_other.setTextColor(getResources().getColor(R.color.activity_ai_detect));
        tv_beverage.setTextColor(getResources().getColor(R.color.activity_ai_detect));

        // The index here is the button position, not the stored category number.
        switch (index){
            case 0://主食
                tv_main_food.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_main_food.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 1://肉类
                tv_meat.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_meat.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 2://蔬菜
                tv_vegetables.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_vegetables.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 3://豆制品
                tv_soups.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_soups.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 4://饮料
                tv_beverage.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_beverage.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 5://其它
                tv_food_other.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_food_other.setTextColor(getResources().getColor(R.color.color_white));
                break;
        }
    }



    private void setEatTypeTextBg(int index) {

        // Resets all four meal buttons first, so only the tapped one shows the selected look.
        tv_breakfast.setBackgroundResource(R.drawable.bg_food_type_normal);
        tv_lunch.setBackgroundResource(R.drawable.bg_food_type_normal);
        tv_dinner.setBackgroundResource(R.drawable.bg_food_type_normal);
        tv_eat_other.setBackgroundResource(R.drawable.bg_food_type_normal);


        tv_breakfast.setTextColor(getResources().getColor(R.color.activity_ai_detect));
        tv_lunch.setTextColor(getResources().getColor(R.color.activity_ai_detect));
        tv_dinner.setTextColor(getResources().getColor(R.color.activity_ai_detect));
        tv_eat_other.setTextColor(getResources().getColor(R.color.activity_ai_detect));


        switch (index){
            case 0://早餐
                tv_breakfast.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_breakfast.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 1://午餐
                tv_lunch.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_lunch.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 2://晚餐
                tv_dinner.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_dinner.setTextColor(getResources().getColor(R.color.color_white));
                break;
            case 3://其它
                tv_eat_other.setBackgroundResource(R.drawable.bg_food_type_press);
                tv_eat_other.setTextColor(getResources().getColor(R.color.color_white));
                break;

        }
        // Unlike the category version, this method also records the selection, which the next
        // saved entry uses.
        eatTypeIndex=index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        Bitmap bitmap = null;
        switch (requestCode) {
            case REQUEST_CODE_FROM_CAMERA:

                // On a cancelled capture, the output image the picker prepared is deleted, so no
                // empty file is left behind.
                if (resultCode == RESULT_CANCELED) {
                    Uri imgUri = PhotoPicker.getResultUri();//获取到结果的图片地址

                    PhotoPicker.deleteImageUri(AICustomFoodActivity.this, imgUri);
                    return;
                } else {//相机拍照成功

                    // On a successful capture, the file the picker prepared in cameraUri is
                    // cropped to 200 by 200; a null URI skips cropping.
                    Uri imageUri = PhotoPicker.cameraUri;

                    if (imageUri != null) {
                        PhotoPicker.cropImage(AICustomFoodActivity.this, imageUri, 200, 200);
                    }
                }

                break;
            case REQUEST_CODE_FROM_ALBUM:
                //图库选择的结果数据
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled pick returns without calling super.onActivityResult, as the
                    // other cancelled branches do.
                    return;
                }
                Uri uri = data.getData();//图库选择成功，返回了图库的URI
                HyLog.e("dataUri:"+uri);
                // The crop below reads PhotoPicker.galleryUri, which is read after
                // prepareOutputUri has run with the chosen image.
                PhotoPicker.prepareOutputUri(this,uri);
                HyLog.i("路径为:"+PhotoPicker.galleryUri.getPath());

                //进行裁切
                if (PhotoPicker.galleryUri != null) {
                    PhotoPicker.cropImage(this, PhotoPicker.galleryUri, 200, 200);
                }

                break;
            case REQUEST_CODE_CROP:
                if (resultCode == RESULT_CANCELED) {
                    return;
                }

                // The crop output is read back through the content resolver, decoded to a bitmap
                // and saved as a JPEG; a missing file leaves bitmap null and skips saving.
                Uri imageUri = PhotoPicker.getResultUri();
                if (imageUri != null) {
                     //临时保存压缩的图片
                    HyLog.e("imageUri = "+imageUri);
                    InputStream inputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(imageUri);
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        FileUtil.closeQuietly(inputStream);
                    }
                    if(bitmap!=null){
                        saveRequestPicture(bitmap);
                    }

                    // The preview is set from foodTempUrl even when saving failed, so it then
                    // shows whatever path foodTempUrl held before.
                    sd_food_item.setImageURI("file:///"+foodTempUrl);

                }

                break;
        }

        // Reached only by results that were not returned early as cancelled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void saveRequestPicture(Bitmap mBitmap) {
        try {
            // The file name is the current time formatted with SystemContant.timeFormat9, so two
            // saves that format to the same text write to the same file.
            String timeDate= TimeUtil.formatDateWithFormat(SystemContant.timeFormat9,new Date());

            String imagePath = StorageDirs.getDirectory(3) + timeDate + ".jpg";
            File file = new File(imagePath);
            //打开输出流
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                //写入数据
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                //刷新并关闭流
                fileOutputStream.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                fileOutputStream.close();
            }

            //更新图库
            Uri uri = Uri.fromFile(file);

            // foodTempUrl changes only after the file has been fully written; any exception leaves
            // the previous path in place.
            foodTempUrl=uri.getPath();
            HyLog.i("foodTempUrl:"+foodTempUrl);

            // The media-scan broadcast makes the new file visible to gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);

            sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {

            // Any denied permission stops the dialog from opening; an empty result array leaves
            // allGranted true, so the dialog opens.
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if(allGranted){
                PhotoPicker.showSetPhotoDialog(AICustomFoodActivity.this);
            }

        }
    }
}
