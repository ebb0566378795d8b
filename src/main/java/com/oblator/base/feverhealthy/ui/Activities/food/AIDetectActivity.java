/*
 * Shows a photo whose path arrives in the intent, copies it into the cache directory, and on tap
 * sends the photo to the food recognizer while three dots animate. onCreate reads the path, copies
 * the file to a timestamped cache path that is also published in the static currentImageUrl, binds
 * the views, and prepares the recognizer client and the adapter. A detect tap sets the volatile
 * startDetect flag and starts two TaskExecutor tasks: the dot loop and the recognition request.
 * The recognition callback clears the flag, which ends the loop, parses the JSON into foodItems,
 * and then either shows a toast or posts SHOW_FRAGMENT so the handler opens the result fragment.
 */
package com.oblator.base.feverhealthy.ui.Activities.food;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.helper.FoodRecognizer;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import app.executor.TaskExecutor;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.food.FoodDetectAdapter;
import com.oblator.base.feverhealthy.ui.adapter.food.FoodDetectAdapter.FoodItem;
import com.oblator.base.feverhealthy.ui.fragment.food.FragmentFoodDetect;
import com.oblator.base.feverhealthy.ui.widget.ZoomImageView;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拍照识别 界面
 */
public class AIDetectActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_cancel;//取消页面
    private ImageView iv_dot_one, iv_dot_two, iv_dot_three;//三个圆点（识别动画效果）
    private RelativeLayout rl_detect_food;//开始检测
    private ZoomImageView iv_food_pic;//食物图片
    private ImageView iv_rectangle;//矩形框
    /**
     * Decoded from picPath in initView and shown in the ZoomImageView.
     */
    private Bitmap bitmap;//图片ZoomImageView

    //传过来的照片路径
    private String picPath = "";
    //图片的保存路径
    private String picSavePath = "";

    public static final int SET_IMAGE_VIEW = 0X103;
    public static final int SHOW_FRAGMENT = 0X104;

    /**
     * Static, so it holds the cache copy path of the most recently created instance and outlives
     * it.
     */
    public static String currentImageUrl = "";

    /**
     * Volatile because it is written by the recognition callback and read by the animation loop on
     * another thread.
     */
    private volatile boolean startDetect = false;//开始检测
    public static final String KEY_PIC_PATH = "pic_path";
    private FoodDetectAdapter foodDetectAdapter;

    /**
     * Replaced as a whole by each recognition result; SHOW_FRAGMENT reads this field when it is
     * handled, not a copy sent with the message.
     */
    private List<FoodItem> foodItems = new ArrayList<>();//识别的食物list

    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * activity; the worker threads post here so that view changes happen on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SET_IMAGE_VIEW:
                    setDotColor(msg.arg1);
                    break;
                case SHOW_FRAGMENT: {
                    showFoodDetectFragment(foodItems);
                }
                break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing on a
            // plain Handler.
            return false;
        }
    });

    /**
     * 初始化View
     *
     */
    private void initView() {
        rl_cancel = findViewById(R.id.rl_cancel);
        iv_dot_one = findViewById(R.id.iv_dot_one);
        iv_dot_two = findViewById(R.id.iv_dot_two);
        iv_dot_three = findViewById(R.id.iv_dot_three);
        rl_detect_food = findViewById(R.id.rl_detect_food);
        iv_food_pic = findViewById(R.id.iv_food_pic);
        iv_rectangle = findViewById(R.id.iv_rectangle);

        bitmap = BitmapFactory.decodeFile(picPath);
        iv_food_pic.setImageBitmap(bitmap);
    }

    /**
     * 解析识别结果
     *
     * @param json
     */
    private List<FoodItem> parseFoodItem(String json) {

        List<FoodItem> result = new ArrayList<>();
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray resultArray = jsonObject.getJSONArray("result");

            for (int i = 0; i < resultArray.length(); i++) {

                // Items are inner-class instances of the adapter, so onCreate must have created
                // foodDetectAdapter before any result is parsed.
                FoodItem tempItem = foodDetectAdapter.new FoodItem();
                JSONObject resultObj = resultArray.getJSONObject(i);

                // Entries with has_calorie false are skipped. For example, with three results
                // where only the second is false, two items are returned.
                boolean has_calorie = resultObj.getBoolean("has_calorie");

                //如果有卡路里
                if (has_calorie) {
                    //热量
                    tempItem.calorie = resultObj.getString("calorie");
                    // The inner try drops only an entry that lacks baike_info, image_url, name or
                    // probability, and the loop moves on. A missing calorie or has_calorie is
                    // caught by the outer try instead, which ends the loop and returns the items
                    // collected so far.
                    try {
                        //食物图片
                        tempItem.imageURL = resultObj.getJSONObject("baike_info").getString("image_url");

                        //食物名称
                        tempItem.foodName = resultObj.getString("name");

                        //相似度
                        tempItem.similarPercent = resultObj.getString("probability");

                        result.add(tempItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty list when the JSON or its result array cannot be read.
        return result;
    }

    /**
     * 设置圆点颜色
     *
     * @param index
     */
    private void setDotColor(int index) {
        // Every dot is reset to gray first, so only the chosen one is white afterward. An index
        // outside 0 to 2 leaves all three gray.
        iv_dot_one.setImageDrawable(getDrawable(R.drawable.gray_dot));
        iv_dot_two.setImageDrawable(getDrawable(R.drawable.gray_dot));
        iv_dot_three.setImageDrawable(getDrawable(R.drawable.gray_dot));
        switch (index) {
            case 0:
                iv_dot_one.setImageDrawable(getDrawable(R.drawable.white_dot));
                break;
            case 1:
                iv_dot_two.setImageDrawable(getDrawable(R.drawable.white_dot));
                break;
            case 2:
                iv_dot_three.setImageDrawable(getDrawable(R.drawable.white_dot));
                break;
            default:
                break;
        }
    }

    /**
     * 发送消息给UI线程，让UI切换
     *
     * @param index
     */
    private void setImageView(int index) {
        // Message.obtain takes a message from the shared pool instead of allocating one on each
        // 300 ms tick.
        Message message = Message.obtain();
        message.arg1 = index;
        message.what = SET_IMAGE_VIEW;
        handler.sendMessage(message);
    }

    private void setListener() {
        rl_cancel.setOnClickListener(this);
        rl_detect_food.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#3b3b3b"));
        setContentView(R.layout.activity_ai_detect);
        // The intent must carry KEY_PIC_PATH, because the path is passed straight to new File on
        // the next lines.
        picPath = getIntent().getStringExtra(KEY_PIC_PATH);
        HyLog.i("传递的路径:" + picPath + "  图片是否存在:" + new File(picPath).exists());
        // The current millisecond value is used as the file name, which gives each launch its own
        // copy in the cache directory.
        picSavePath = getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis();
        currentImageUrl = picSavePath;

        File file = new File(picPath);
        File savedFile = new File(picSavePath);
        // Recognition still reads picPath; the copy is exposed only through currentImageUrl.
        FileUtil.copyFile(file, savedFile);
        initView();//初始化View
        setListener();
        FoodRecognizer.getInstance().initClient();
        foodDetectAdapter = new FoodDetectAdapter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cancel://点击取消
                finish();
                break;
            case R.id.rl_detect_food://点击识别食物
                // The flag must be set before startAnimation, because the loop exits at once if it
                // finds the flag false.
                startDetect = true;//开始动画
                startAnimation();
                TaskExecutor.execute(new TaskExecutor.Task() {
                    @Override
                    public void handle() {
                        FoodRecognizer.getInstance().recognizeDish(picPath, new FoodRecognizer.DetectCallback() {
                            @Override
                            public void onDetect(String json) {
                                // Clearing the flag stops the dot loop at its next check, which is
                                // at most one 300 ms sleep later.
                                startDetect = false;
                                //解析食物
                                foodItems = parseFoodItem(json);
                                // An empty list means that no entry passed parseFoodItem's filters
                                // or that the JSON could not be parsed.
                                if (foodItems.size() == 0) {
                                    ToastUtil3.showToast("未识别出食物");
                                } else {
                                    //切换食物显示
                                    handler.sendEmptyMessage(SHOW_FRAGMENT);
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * 显示食物Fragment
     *
     * @param foodItems
     */
    private void showFoodDetectFragment(List<FoodItem> foodItems) {
        try {
            FragmentFoodDetect fragment = new FragmentFoodDetect();
            fragment.setData(foodItems);
            // Style 0 with the Translucent_Origin theme; the tag "fix_type" names this fragment in
            // the support fragment manager.
            fragment.setStyle(0, R.style.Translucent_Origin);
            fragment.show(getSupportFragmentManager(), "fix_type");
        } catch (Exception e) {
            // Any failure while building or showing the fragment is printed, and the activity
            // stays open.
            e.printStackTrace();
        }
    }

    /**
     * 开启动画
     */
    private void startAnimation() {
        TaskExecutor.execute(new TaskExecutor.Task() {
            @Override
            public void handle() {
                int index = 0;
                // Runs on a TaskExecutor thread until the recognize callback clears startDetect.
                // Each pass posts one dot index to the handler, because the dots can only be
                // changed on the UI thread.
                while (startDetect) {
                    // index runs 0, 1, 2 and then wraps. After 2 is posted it becomes 3 and is
                    // reset to 0, so a full cycle takes about 900 ms.
                    setImageView(index++);
                    if (index == 3) {
                        index = 0;
                    }
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
