/*
 * Shows the logged-in user's profile and lets it be edited in place: each row opens a picker or
 * dialog whose callback writes the choice into a working field and refreshes the matching label.
 * onCreate loads the user and helpers, fills the labels from the stored profile (converting height
 * and weight into inches and pounds when the app uses imperial units), then builds the picker
 * lists. Nothing is stored while editing; leaving through the back row or the system back key runs
 * saveChange, which converts the working values back to metric and pushes them to the band, the
 * local database and the network. The portrait goes from camera or gallery to a crop, a JPEG save
 * and Luban compression, each step replacing userPortraitUrl.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.bluetooth.BleScanner;
import com.oblator.base.feverhealthy.bluetooth.BleSendCommandHelper;
import com.oblator.base.feverhealthy.manager.PortraitManager;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.EmailValidator;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.JobTypeUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.util.ViewFinder;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.ui.fragment.NickNameFragment;
import com.oblator.corn.hystatusbar.StatusBarCompat;
import com.mediatek.wearable.WearableManager;

import app.config.BandBleManager;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import dolphin.tools.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Every tappable row registers this activity as its listener, so all taps arrive in onClick and
 * are dispatched there by view id.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Profile being edited, taken from HyUserUtil.loginUser in initData; it stays null when no one
     * is logged in, and then initView fills no labels and saveChange writes nothing.
     */
    private UserInfo user = null;

    private ImageView hy_info_user_photo;
    private RelativeLayout profile_setting_name;
    private TextView profile_info_sex_Text;
    private TextView profile_info_height_Text;
    private TextView profile_info_weight_Text;
    private TextView profile_info_birth_Text;
    private TextView tv_profile_setting_name;
    private RelativeLayout profile_info_job_ly;
    private RelativeLayout profile_info_country_ly;
    private TextView profile_info_job_Text;
    private TextView profile_info_country_Text;
    private TextView tv_title;

    private TextView tv_user_account;

    /**
     * Created in initData; saveChange uploads the profile through it after a save that found a
     * change.
     */
    NetworkManager mNetWorkManager;

    private UserDataOperator mUserDataOperator;
    /**
     * Sends band commands: the disconnect on sign-out for non-MTK bands and the extra
     * height/weight command on save for Ixdevia-protocol bands.
     */
    private BleCommandSender mBtCommandExecutor;

    // 性别列表
    private List<String> SEX_LIST;

    /**
     * Female at index 0 and male at index 1, so a picker index equals the userSex code directly (1
     * male, 0 female).
     */
    private String[] sex_array;
    // 年龄列表
    private List<String> YEAR_LIST;
    private List<String> MONTH_LIST;
    private List<String> DAY_LIST;
    // 身高列表
    private ArrayList<String> HEIGHT;
    // 体重列表
    private ArrayList<String> WEIGHT;

    /**
     * Localized labels in the order the job picker shows them; a chosen job label is turned back
     * into a key with JobTypeUtil.getJobKey.
     */
    private List<String> jobList;
    private List<String> industryList;

    /**
     * Portrait path or URL; after a crop it is replaced first by the saved JPEG path and then by
     * the compressed file path, and saveChange compares it with the stored one.
     */
    private String userPortraitUrl = null;
    private String userName = null;
    /**
     * Working values shown on screen; these defaults apply only when no user is loaded. After
     * initView reads an imperial-unit profile, height is in inches and weight in pounds until
     * saveChange converts them back.
     */
    private int userSex = 1, userHeight = 170, userWeight = 50;// 1 男士 ，0女士
    /**
     * Kept as yyyy-MM-dd with two-digit month and day, so its parts match the MONTH_LIST and
     * DAY_LIST entries.
     */
    private String userBirthday = "1995-03-05";
    private String userJobKey = "jobs_manager";
    private String userIndustries = "Other";
    private String userCountry = "China";

    /**
     * Title from the launching intent's showTitle extra; when empty the layout's own title is left
     * as it is.
     */
    private String showTitle = "";

    /**
     * Two-digit strings, so a padded birthday part such as "03" is found by indexOf.
     */
    private String[] mouth_array = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
    private String[] days_array = new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

    /**
     * Guards saveChange. It is only ever set to true after initData, so one activity instance
     * saves at most once, even when both the back row and the back key lead to saveChange.
     */
    private boolean isSaving = false;

    /**
     * Signs out in a fixed order: it marks the stored account as logged out, clears the in-memory
     * login user, cuts the band link, stops BLE scanning, closes this screen and finally lets
     * AppActivityManager react.
     */
    private void exit() {
        if (HyUserUtil.loginUser != null) {
            UserInfo info = new UserInfo(HyUserUtil.loginUser.getUserAccount());
            info.setLoginState(false);
            mUserDataOperator.updateUserInfo(info, UserDataOperator.USER_INFO_LOGIN_STATE);
        }
        // Cleared only after the database write, because that write reads the account from
        // loginUser.
        HyUserUtil.setLoginUser(null);

        // MTK-protocol bands are disconnected through WearableManager; every other band gets
        // sendDisconnectBand instead.
        if (Producter.isMTKProtocol(BandBleManager.currentBandType) && WearableManager.getInstance() != null) {
            // WearableManager is used only when its instance exists; an MTK band with no instance
            // falls through to sendDisconnectBand.
            WearableManager.getInstance().disconnect();
        } else {
            mBtCommandExecutor.sendDisconnectBand();
        }
        BleScanner.getInstance(this).stopScan();


        finish();

        AppActivityManager.getInstance().onLocalChange();
    }

    /**
     * Must run before initView, which reads user and these helpers; isSaving is reset so this
     * instance can save once.
     */
    private void initData() {
        if (HyUserUtil.loginUser != null) {
            user = HyUserUtil.loginUser;
        }
        mUserDataOperator = new UserDataOperator(this);
        mNetWorkManager = new NetworkManager(this);
        mBtCommandExecutor = new BleCommandSender(this);
        isSaving = false;
    }


    @Override
    public void onBackPressed() {
        // Saves before the default back handling finishes the activity, so edits are kept without
        // a separate save action.
        saveChange();
        super.onBackPressed();
    }

    /**
     * Builds the value lists for the pickers. It runs after initView in onCreate, and only later
     * picker taps read these lists.
     */
    private void initList() {

        sex_array = new String[]{getString(R.string.sex_female), getString(R.string.sex_male)};
        SEX_LIST = Arrays.asList(sex_array);

        String format = "yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date(System.currentTimeMillis());
        String year = sdf.format(date);
        // YEAR_LIST then runs in ascending order from this year minus 100 up to this year, 101
        // entries; for a current year Y, index 0 is Y-100 and the last index is Y.
        int start_year = Integer.parseInt(year);
        int before_year = 100;
        //年龄列表
        YEAR_LIST = new ArrayList<String>();
        for (int i = before_year; i >= 0; i--) {
            int years = start_year - i;
            YEAR_LIST.add("" + years);
        }

        MONTH_LIST = Arrays.asList(mouth_array);
        DAY_LIST = Arrays.asList(days_array);

        HEIGHT = new ArrayList<String>();
        // Metric heights are 100 to 249 cm (150 entries) and imperial ones 39 to 99 inches; the
        // upper loop bounds are exclusive.
        if (UnitUtil.unit_length_Metric) {
            for (int i = 100; i < 250; i++) {
                HEIGHT.add("" + i);
            }
        } else {
            for (int i = 39; i < 100; i++) {
                HEIGHT.add("" + i);
            }
        }
        WEIGHT = new ArrayList<String>();
        // Metric weights are 25 to 199 kg and imperial ones 55 to 440 lb; a current value outside
        // the range opens the picker on the first entry.
        if (UnitUtil.unit_weight_Metric) {
            for (int i = 25; i < 200; i++) {
                WEIGHT.add("" + i);
            }
        } else {
            for (int i = 55; i < 441; i++) {
                WEIGHT.add("" + i);
            }
        }

    }

    /**
     * Loads the localized job and industry names; array order is the order shown in the job
     * picker, and picker indices refer to these positions.
     */
    private void initString() {

        String Manager = getString(R.string.fill_info_jobs_manager);
        String Adviser = getString(R.string.fill_info_jobs_adviser);
        String Service = getString(R.string.fill_info_jobs_service);
        String Sales = getString(R.string.fill_info_jobs_sales);
        String Business = getString(R.string.fill_info_jobs_business);
        String Personnel = getString(R.string.fill_info_jobs_personnel);
        String Executive = getString(R.string.fill_info_jobs_executive);
        String Engineer = getString(R.string.fill_info_jobs_engineer);
        String Designer = getString(R.string.fill_info_jobs_designer);
        String Operator = getString(R.string.fill_info_jobs_operator);
        String Teacher = getString(R.string.fill_info_jobs_teacher);
        String Student = getString(R.string.fill_info_jobs_student);
        String Doctor = getString(R.string.fill_info_jobs_doctor);
        String Nurse = getString(R.string.fill_info_jobs_nurse);
        String Worker = getString(R.string.fill_info_jobs_worker);
        String Other = getString(R.string.fill_info_jobs_other);

        String Agriculture = getString(R.string.fill_info_industry_agriculture);
        String Chemical = getString(R.string.fill_info_industry_chemical);
        String Computer = getString(R.string.fill_info_industry_computer);
        String Construction = getString(R.string.fill_info_industry_construction);
        String Education = getString(R.string.fill_info_industry_education);
        String Energy = getString(R.string.fill_info_industry_energy);
        String Entertainment = getString(R.string.fill_info_industry_entertainment);
        String Financial = getString(R.string.fill_info_industry_financial);
        String Food = getString(R.string.fill_info_industry_food);
        String Health = getString(R.string.fill_info_industry_health);
        String Hospitality = getString(R.string.fill_info_industry_hospitality);
        String Information = getString(R.string.fill_info_industry_information);
        String Manufacturing = getString(R.string.fill_info_industry_manufacturing);
        String Media = getString(R.string.fill_info_industry_media);
        String Mining = getString(R.string.fill_info_industry_mining);
        String Teleco = getString(R.string.fill_info_industry_teleco);
        String Transport = getString(R.string.fill_info_industry_transport);
        String Water = getString(R.string.fill_info_industry_water);
        String Service_industry = getString(R.string.fill_info_industry_service);
        String Other_industry = getString(R.string.fill_info_industry_other);

        String[] jobArray = {Manager, Adviser, Service, Sales, Business, Personnel,
                Executive, Engineer, Designer, Operator, Teacher, Student,
                Doctor, Nurse, Worker, Other};
        String[] industryArray = {Agriculture, Chemical, Computer, Construction, Education,
                Energy, Entertainment, Financial, Food, Health,
                Hospitality, Information, Manufacturing, Media, Mining,
                Teleco, Transport, Water, Service_industry, Other_industry};

        jobList = Arrays.asList(jobArray);
        industryList = Arrays.asList(industryArray);
    }

    /**
     * Binds views and listeners, then copies the stored profile into the working fields and
     * labels; user must already be set by initData.
     */
    private void initView() {

        initString();
        tv_title = findViewById(R.id.tv_title);
        if (showTitle != null && showTitle.length() > 0) {
            tv_title.setText(showTitle);
            // When the screen is titled as a family member, the sign-out row is hidden.
            if (getString(R.string.family_member_title).equals(showTitle)) {
                findViewById(R.id.profile_info_logout_ly).setVisibility(View.GONE);
            }

        }
        hy_info_user_photo = findViewById(R.id.hy_info_user_photo);
        profile_setting_name = findViewById(R.id.profile_info_nickname);
        profile_info_sex_Text = findViewById(R.id.profile_info_sex_Text);
        profile_info_height_Text = findViewById(R.id.profile_info_height_Text);
        profile_info_weight_Text = findViewById(R.id.profile_info_weight_Text);
        profile_info_birth_Text = findViewById(R.id.profile_info_birth_Text);

        tv_profile_setting_name = findViewById(R.id.tv_profile_setting_name);
        profile_info_job_ly = findViewById(R.id.profile_info_job_ly);
        profile_info_country_ly = findViewById(R.id.profile_info_country_ly);

        profile_info_job_Text = findViewById(R.id.profile_info_job_Text);
        profile_info_country_Text = findViewById(R.id.profile_info_country_Text);
        tv_user_account = findViewById(R.id.tv_user_account);

        ViewFinder.findView(this, R.id.profile_setting_back).setOnClickListener(this);
        ViewFinder.findView(this, R.id.profile_info_sex_ly).setOnClickListener(this);
        ViewFinder.findView(this, R.id.profile_info_height_ly).setOnClickListener(this);
        ViewFinder.findView(this, R.id.profile_info_weight_ly).setOnClickListener(this);
        ViewFinder.findView(this, R.id.profile_info_birth_ly).setOnClickListener(this);
        ViewFinder.findView(this, R.id.profile_info_job_ly).setOnClickListener(this);
        ViewFinder.findView(this, R.id.profile_info_country_ly).setOnClickListener(this);
        findViewById(R.id.profile_info_logout_ly).setOnClickListener(this);

        hy_info_user_photo.setOnClickListener(this);
        profile_setting_name.setOnClickListener(this);

        if (user != null) {
            userPortraitUrl = user.getUserPortraitUrl();
            // With no portrait URL the image view keeps its layout default; a failed load shows
            // photo_select.
            if (!StringUtils.isEmpty(userPortraitUrl)) {
                Glide.with(this)
                        .load(userPortraitUrl)
                        .bitmapTransform(new CropCircleTransformation(this))
                        .error(R.drawable.photo_select)
                        .into(hy_info_user_photo);
            }
            userName = user.getUserNikeName();
            if (userName != null) {
                tv_profile_setting_name.setText(userName);
            }

            userSex = user.getUserSex();
            // Only code 1 is shown as male; any other value shows female.
            profile_info_sex_Text.setText(getString(userSex == 1 ? R.string.sex_male : R.string.sex_female));

            userHeight = user.getUserHeight();
            userWeight = user.getUserWeight();
            userJobKey = user.getUserJob();
            userIndustries = user.getUserIndustries();
            userCountry = user.getUserCountry();

            // Default labels in cm and kg. These are used as they are when no user settings are
            // loaded, and then the working values also stay unconverted.
            String height_text = userHeight + " " + getString(R.string.info_cm);
            String weight_text = userWeight + " " + getString(R.string.info_kg);
            // With settings loaded, the working height and weight are converted into the active
            // units, so the pickers later look them up in the inch or pound lists. For example,
            // with imperial weight a stored 50 kg becomes Math.round(kgToPound(50)) pounds.
            if(HySettingsUtils.mUserSettings !=null){
                if(!UnitUtil.unit_length_Metric){
                    userHeight = UnitUtil.cmToInch(userHeight);
                }
                if(!UnitUtil.unit_weight_Metric){
                    LogUtil2.logInfo("进入 userWeight:"+userWeight +"   "+
                            (int)UnitUtil.kgToPound(userWeight));
                    userWeight = Math.round(UnitUtil.kgToPound(userWeight));
                }
                height_text = userHeight + " " + getString(UnitUtil.unit_length_Metric? R.string.info_cm:R.string.info_inch);
                weight_text = userWeight + " " + (UnitUtil.unit_weight_Metric? getString(R.string.info_kg):getString(R.string.info_lb));
            }
            profile_info_height_Text.setText(height_text);
            profile_info_weight_Text.setText(weight_text);

            // The stored job is a key; JobTypeUtil turns it into the localized label shown.
            String job = JobTypeUtil.getJobLabel(this, userJobKey);
            profile_info_job_Text.setText(job);
            profile_info_country_Text.setText(userCountry);

            userBirthday = user.getUserBirthday();
            profile_info_birth_Text.setText(userBirthday);

            // The account line is shown only when the account passes EmailValidator and is hidden
            // otherwise; a null account leaves the line as the layout has it.
            if(HyUserUtil.loginUser.getUserAccount() !=null){
                boolean validator = EmailValidator.isValid(HyUserUtil.loginUser.getUserAccount());
                if(!validator){
                    tv_user_account.setVisibility(View.GONE);
                }else{
                    tv_user_account.setText(HyUserUtil.loginUser.getUserAccount());
                }
            }
        }
    }

    /**
     * Returns at once if it has already run. Otherwise it compares the working fields with the
     * stored user and, on any difference, converts height and weight to metric, copies every field
     * into user, notifies the band, stores the user and uploads it. The portrait notice is sent
     * whether or not anything changed. Any exception is printed and swallowed, so leaving the
     * screen goes on.
     */
    private void saveChange(){
        if (isSaving)
            return;
        isSaving = true;
        try {
            if (user != null) {
                // Stored height and weight are passed through the same imperial conversions before
                // they are compared with the working values.
                int height = user.getUserHeight();
                int weight = user.getUserWeight();
                if (!UnitUtil.unit_length_Metric){
                    height = UnitUtil.inchToCm(height);
                }
                if (!UnitUtil.unit_weight_Metric){
                    weight = (int) UnitUtil.poundToKg(weight);
                }
                // Nickname and portrait use TextUtils.equals, which treats two nulls as equal. The
                // other strings call equals on the working value, so a null working value there
                // throws and lands in the catch below.
                if (!TextUtils.equals(userName, user.getUserNikeName()) || userSex != user.getUserSex() || !userBirthday.equals(user.getUserBirthday()) || userHeight != height || userWeight != weight || !TextUtils.equals(userPortraitUrl, user.getUserPortraitUrl()) || !userJobKey.equals(user.getUserJob()) || !userIndustries.equals(user.getUserIndustries()) || !userCountry.equals(user.getUserCountry())) {
                    // Converted back to metric before storing; for example, an imperial weight of
                    // 110 lb becomes Math.round(poundToKg(110)) kg.
                    if(!UnitUtil.unit_length_Metric){
                        userHeight = UnitUtil.inchToCm(userHeight);
                    }
                    if(!UnitUtil.unit_weight_Metric){
                        userWeight = Math.round(UnitUtil.poundToKg(userWeight));
                    }
                    user.setUserNikeName(userName);
                    user.setUserSex(userSex);
                    user.setUserBirthday(userBirthday);
                    user.setUserHeight(userHeight);
                    user.setUserWeight(userWeight);
                    user.setUserJob(userJobKey);
                    user.setUserIndustries(userIndustries);
                    user.setUserCountry(userCountry);
                    user.setUserWeight(userWeight);
                    user.setUserPortraitUrl(userPortraitUrl);

                    // Only Ixdevia-protocol bands get this extra command before the profile sync.
                    if(Producter.isIxdeviaProtocol(BandBleManager.currentBandType) && mBtCommandExecutor!= null){
                        mBtCommandExecutor.sendUserHeightWeight();
                    }

                    // The band receives metric height and weight here, because the conversion
                    // above has already run.
                    BleSendCommandHelper.getInstance().syncUserProfile(userHeight, userWeight);

                    // The login user is replaced only when the database insert succeeds; the
                    // upload below runs either way.
                    boolean result = mUserDataOperator.insertUser(user);
                    if(result){
                        HyUserUtil.setLoginUser(user);
                        ImageConfig.maxImageSize = 802;
                    }
                    HyLog.e(" result = "+result);
                    if (mNetWorkManager != null) {
                       HyLog.i("mNetWorkManager.commitUserInfo");
                        mNetWorkManager.commitUserInfo();
                    }
                }
            }

            LogUtil2.logInfo("notifyPortraitChange");

            // Sent even when nothing changed or user is null.
            PortraitManager.getInstance().notifyPortraitChange(userPortraitUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the cropped bitmap as a full-quality JPEG, named by the current timestamp, in the
     * picture directory. It then points userPortraitUrl at that file and asks the media scanner to
     * index it. On an exception before the path is set, the previous portrait path is kept.
     */
    private void saveRequestPicture(Bitmap bitmap) {
        try {
            String dateTimeStamp = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9, new Date());
            String fileName = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + dateTimeStamp + ".jpg";
            File file = new File(fileName);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(file);
            userPortraitUrl = uri.getPath();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Preselects the current sex; the chosen index is stored as userSex directly, because SEX_LIST
     * puts female at 0 and male at 1.
     */
    private void showSexPicker() {
        String select_sex = getString(userSex == 1 ? R.string.sex_male : R.string.sex_female);
        int selectedIndex = SEX_LIST.indexOf(select_sex);
        selectedIndex = selectedIndex == -1 ? 0 : selectedIndex;
        PickerDialogs.showSinglePicker(this, SEX_LIST, getResources().getString(R.string.choose_sex), selectedIndex, new PickerDialogs.IntChoiceListener() {
            @Override
            public void onChoose(int index) {
                userSex = index;
                HyLog.e("user_sex = " + userSex);
                profile_info_sex_Text.setText(getString(userSex == 1 ? R.string.sex_male : R.string.sex_female));
            }
        });
    }

    /**
     * Looks up the current height as a string in HEIGHT. A value not in the list, such as 300,
     * opens the picker at the first entry (100 cm or 39 in). The choice replaces userHeight in the
     * active unit and is converted only on save.
     */
    private void showHeightPicker() {
        LogUtil2.logInfo("userHeight:" + userHeight);
        int selectedIndex = HEIGHT.indexOf(String.valueOf(userHeight));
        selectedIndex = selectedIndex == -1 ? 0 : selectedIndex;
        PickerDialogs.showSinglePicker(this, HEIGHT, getResources().getString(R.string.choose_height), selectedIndex, new PickerDialogs.IntChoiceListener() {
            @Override
            public void onChoose(int index) {
                String userHeightText = HEIGHT.get(index);
                if (!userHeightText.equals(""))
                    userHeight = Integer.parseInt(userHeightText);

                profile_info_height_Text.setText(userHeight + " " + getString(UnitUtil.unit_length_Metric?R.string.info_cm:R.string.info_inch));
            }
        });
    }

    /**
     * Same lookup as the height picker: a weight missing from WEIGHT preselects the first entry,
     * and the choice stays in the active unit until save.
     */
    private void showWeightPicker() {
        String select_weight = String.valueOf(userWeight);
        int selectedIndex = WEIGHT.indexOf(select_weight);
        selectedIndex = selectedIndex == -1 ? 0 : selectedIndex;
        PickerDialogs.showSinglePicker(this, WEIGHT, getResources().getString(R.string.choose_weight), selectedIndex, new PickerDialogs.IntChoiceListener() {
            @Override
            public void onChoose(int index) {
                String userWeightText = WEIGHT.get(index);
                if (!userWeightText.equals(""))
                    userWeight = Integer.parseInt(userWeightText);

                profile_info_weight_Text.setText(userWeight + " " + (UnitUtil.unit_weight_Metric?getString(R.string.info_kg):getString(R.string.info_lb)));
            }
        });
    }

    /**
     * Splits userBirthday on '-' to preselect the three wheels, padding one-digit parts, so
     * "1995-3-5" selects year 1995, month "03" and day "05". A null birthday, or one without
     * exactly three parts, falls back to 1990-01-08. Any part not found in its list selects index
     * 0.
     */
    private void showBirthdayPicker() {
        String system_year = "1990";
        String system_mouth = "01";
        String system_days = "08";
        if (userBirthday != null) {
            String[] text_birthday = userBirthday.split("-");
            if (text_birthday.length == 3) {
                system_year = text_birthday[0];
                system_mouth = text_birthday[1];
                system_days = text_birthday[2];

                if (system_mouth.length() == 1) {
                    system_mouth = "0" + system_mouth;
                }

                if (system_days.length() == 1) {
                    system_days = "0" + system_days;
                }
            }
        }

        int selectedIndexYear = YEAR_LIST.indexOf(system_year);
        int selectedIndexMonth = MONTH_LIST.indexOf(system_mouth);
        int selectedIndexDays = DAY_LIST.indexOf(system_days);

        selectedIndexYear = selectedIndexYear < 0 ? 0 : selectedIndexYear;
        selectedIndexMonth = selectedIndexMonth < 0 ? 0 : selectedIndexMonth;
        selectedIndexDays = selectedIndexDays < 0 ? 0 : selectedIndexDays;

        String title = getResources().getString(R.string.choose_birth_year_month);
        PickerDialogs.showBirthdayPicker(this, YEAR_LIST, MONTH_LIST, DAY_LIST, title, selectedIndexYear, selectedIndexMonth, selectedIndexDays, new PickerDialogs.IntIntStringChoiceListener() {
            @Override
            public void onChoose(int yearIndex, int monthIndex, String day) {
                String birthday_year = YEAR_LIST.get(yearIndex);
                String birthday_mouth = MONTH_LIST.get(monthIndex);
                String birthday_days = day;

                // The picked date is turned into milliseconds; if it lies after now, a toast is
                // shown and userBirthday stays unchanged.
                long time_select = DateUtil.getTimeMillis(Integer.valueOf(birthday_year), Integer.valueOf(birthday_mouth), Integer.valueOf(birthday_days));
                long time_today = System.currentTimeMillis();
                if (time_select > time_today) {
                    ToastUtil.shortShow(UserInfoActivity.this, getString(R.string.birthday_greater_than_today));
                    return;
                }

                // The day arrives as a string and may be one digit, so month and day are padded
                // again to keep the yyyy-MM-dd form.
                if (!birthday_year.equals("") && !birthday_mouth.equals("") && !birthday_days.equals("")) {
                    if (birthday_mouth.length() <= 1) {
                        birthday_mouth = "0" + birthday_mouth;
                    }
                    if (birthday_days.length() <= 1) {
                        birthday_days = "0" + birthday_days;
                    }
                    userBirthday = birthday_year + "-" + birthday_mouth + "-" + birthday_days;
                }

                profile_info_birth_Text.setText(userBirthday);
                HyLog.e("birthday = " + userBirthday);
            }
        });
    }

    /**
     * Both wheels open at index 0 whatever the current choice. The first wheel sets the industry
     * label and the second sets the job, whose key is looked up from its label.
     */
    private void showJobPicker() {
        String title = getString(R.string.fill_info_job);
        PickerDialogs.showDoublePicker(this, industryList, jobList, title, 0, 0, new PickerDialogs.IntPairChoiceListener() {
            @Override
            public void onChoose(int indexOne, int indexTwo) {
                if (indexOne < industryList.size()) {
                    userIndustries = industryList.get(indexOne);
                }

                // When the job index is out of range, the label shows "Other" and userJobKey keeps
                // its previous value.
                String userJob = "Other";
                if (indexTwo < jobList.size()) {
                    userJob = jobList.get(indexTwo);
                    userJobKey = JobTypeUtil.getJobKey(UserInfoActivity.this, userJob);
                }

                HyLog.e("showJobPicker indexOne =" + indexOne + ",indexTwo =" + indexTwo + ",industryList.size = " + industryList.size() + "，userJob = " + userJob);
                profile_info_job_Text.setText(userJob);
            }
        });
    }

    private void showCountryPicker() {
        String title = getString(R.string.fill_info_region);
        // Only the country name is kept; the code is ignored.
        PickerDialogs.showCountryPicker(this, title, 0, 0, new PickerDialogs.StringPairChoiceListener() {
            @Override
            public void onChoose(String code, String country) {
                userCountry = country;
                profile_info_country_Text.setText(userCountry);
                HyLog.e("showCountryPicker userCountry =" + userCountry);
            }
        });
    }

    /**
     * Opens the nickname editor. On confirm an empty entry is rejected with a toast; anything else
     * is trimmed, shown and kept in userName until save.
     */
    private void showNickNameFragment() {
        final NickNameFragment nickNameFragment = new NickNameFragment();
        nickNameFragment.setConfirmHandler(new NickNameFragment.Handler() {
            @Override
            public void process() {
                boolean isTrue = false;
                if (nickNameFragment.getNickName() != null && nickNameFragment.getNickName().toString() != null && !nickNameFragment.getNickName().toString().equals("")) {
                    isTrue = true;
                } else {
                    ToastUtil.shortShow(UserInfoActivity.this, getString(R.string.input_nickname_tips));
                }
                if (isTrue) {
                    String nickname = nickNameFragment.getNickName().toString().trim();
                    tv_profile_setting_name.setText(nickname);
                    userName = nickname;
                }
            }
        });
        nickNameFragment.setStyle(NickNameFragment.STYLE_NORMAL, R.style.Translucent_Origin);
        nickNameFragment.show(getSupportFragmentManager(), "fix_type");
    }

    /**
     * Shows a sign-out confirmation whose custom layout is set as the window content after show().
     * Cancel just closes it; sign out runs exit() and then closes it.
     */
    private void showExitDialog() {
        RelativeLayout exitView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit, null);
        final Dialog dialog = new AlertDialog.Builder(this, R.style.BaseDialog).create();
        dialog.show();
        dialog.getWindow().setContentView(exitView);

        RelativeLayout rl_cancel = exitView.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RelativeLayout rl_sign_out = exitView.findViewById(R.id.rl_sign_out);
        rl_sign_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back row saves and then finishes; every other row opens its picker or dialog.
        switch (v.getId()) {
            case R.id.profile_setting_back:// 返回
                saveChange();
                finish();
                break;
            case R.id.hy_info_user_photo:
                HyLog.e("hy_info_user_portrait onClick");
                // On API 23 and later, PhotoPicker.requestCameraPermission runs first and the
                // photo dialog opens from onRequestPermissionsResult; older versions open it at
                // once.
                if (Build.VERSION.SDK_INT >= 23) {
                    PhotoPicker.requestCameraPermission(this);
                } else {
                    PhotoPicker.showSetPhotoDialog(this);
                }
                break;
            case R.id.profile_info_nickname: // 修改昵称
                showNickNameFragment();
                break;
            case R.id.profile_info_sex_ly:
                showSexPicker();
                break;
            case R.id.profile_info_height_ly:
                showHeightPicker();
                break;
            case R.id.profile_info_weight_ly:
                showWeightPicker();
                break;
            case R.id.profile_info_birth_ly:
                showBirthdayPicker();
                break;
            case R.id.profile_info_job_ly:
                showJobPicker();

                break;
            case R.id.profile_info_country_ly:
                showCountryPicker();
                break;
            case R.id.profile_info_logout_ly: // 退出
                showExitDialog();
                break;
        }

    }

    /**
     * The order matters: initData sets user and the helpers that initView reads, and initList runs
     * last because only later picker taps read its lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.status_blue));
        setContentView(R.layout.activity_hy_info);
        if (getIntent().getStringExtra("showTitle") != null) {
            showTitle = getIntent().getStringExtra("showTitle");
        }

        initData();
        initView();
        initList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PhotoPicker.REQUEST_PERMISSION: {
                boolean isCanPick = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        isCanPick = false;
                }
                if (isCanPick) {
                    PhotoPicker.showSetPhotoDialog(this);
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        Uri imageUri = null;
        switch (requestCode) {
            case PhotoPicker.REQUEST_CAMERA: {
                if (resultCode == RESULT_CANCELED) {
                    // A cancelled capture deletes the image URI prepared for it.
                    PhotoPicker.deleteImageUri(UserInfoActivity.this, PhotoPicker.getResultUri());
                    return;
                } else {
                    if (PhotoPicker.cameraUri != null)
                        PhotoPicker.cropImage(UserInfoActivity.this, PhotoPicker.cameraUri, 200, 200);
                }
                break;
            }
            case PhotoPicker.REQUEST_GALLERY: {
                if (resultCode == RESULT_CANCELED) {
                    return;
                } else {
                    Uri dataUri = data.getData();
                    HyLog.e("dataUri:" + dataUri);
                    // The gallery image is prepared before cropping, and only a non-null
                    // galleryUri is cropped.
                    PhotoPicker.prepareOutputUri(UserInfoActivity.this, dataUri);
                    if (PhotoPicker.galleryUri != null)
                        PhotoPicker.cropImage(UserInfoActivity.this, PhotoPicker.galleryUri, 200, 200);
                }
                break;
            }
            case PhotoPicker.REQUEST_CROP: {
                if (resultCode == RESULT_CANCELED)
                    return;
                imageUri = PhotoPicker.getResultUri();
                if (imageUri == null)
                    break;
                HyLog.e("imageUri = " + imageUri);
                Bitmap bitmap = null;
                // Try-with-resources closes the stream; a read failure leaves bitmap null and
                // skips the JPEG save.
                try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (bitmap != null) {
                    saveRequestPicture(bitmap);
                }

                // Compresses the file at userPortraitUrl into the picture directory; ignoreBy(100)
                // leaves files of 100 KB or less uncompressed. launch() returns before compression
                // ends, and the result comes back through the listener.
                Luban.with(this)
                        .load(userPortraitUrl)
                        .ignoreBy(100)
                        .setTargetDir(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE))
                        .setFocusAlpha(false)
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Empty paths and GIF files are not compressed.
                                return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setRenameListener(new OnRenameListener() {
                            @Override
                            public String rename(String filePath) {
                                // Names the output by the MD5 of the source path in base 32, so
                                // the same source path always gets the same name; it returns an
                                // empty name if MD5 is unavailable.
                                try {
                                    MessageDigest md = MessageDigest.getInstance("MD5");
                                    md.update(filePath.getBytes());
                                    return new BigInteger(1, md.digest()).toString(32);
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                }
                                return "";
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // Skipped once the activity is destroyed, since Glide.with refuses
                                // a destroyed activity. Otherwise the compressed file becomes the
                                // portrait and is shown cropped to a circle.
                                if (!isDestroyed()) {
                                    Uri uri = Uri.fromFile(file);
                                    HyLog.e(" luban onSuccess file= " +uri.getPath());
                                    userPortraitUrl = uri.getPath();
                                    Glide.with(UserInfoActivity.this)
                                            .load(file)
                                            .bitmapTransform(new CropCircleTransformation(UserInfoActivity.this))
                                            .error(R.drawable.photo_select)
                                            .into(hy_info_user_photo);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure userPortraitUrl keeps the path that was set before
                                // compression.
                                HyLog.e(" luban onError e = " +e.toString());
                            }
                        }).launch();
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
