/*
 * Shows and edits one family member's profile under the logged-in account: nickname, sex,
 * birthday, height, current and target weight, and a portrait. gotoFamilyInfoActivity sets a
 * static mode flag before launch. onCreate then loads the stored record or a placeholder, fills
 * the views while converting height and weights to display units, builds the picker value lists
 * and wires the clicks. Each picker and the nickname dialog write their result into instance
 * fields and the matching TextView. Going back in edit mode, or confirming in new mode, validates
 * the fields; saveInfo then stores any change locally, sends it through NetworkManager and
 * refreshes the shared user lists.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.ui.fragment.NickNameFragment;
import com.oblator.base.feverhealthy.util.DateUtil;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.PickerDialogs;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.TimeUtil;

import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import dolphin.tools.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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
 * After initView runs, the height and weight fields hold values in the units shown on screen, not
 * the stored metric units. saveInfo converts them back before writing.
 */
public class FamilyInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set by gotoFamilyInfoActivity only in edit mode; this class reads its nickname from the
     * intent extra instead.
     */
    private static String FamilyName = "";
    /**
     * Static, so the launcher sets it before startActivity and every instance reads it later. Only
     * the most recent launch's value survives.
     */
    private static int FamilyType; //0 代表添加新联系人  1 代表修改现有联系人
    public static final int FAMILY_TYPE_NEW = 0;
    public static final int FAMILY_TYPE_EXIST = 1;
    /**
     * Intent extra carrying the nickname of the member to edit; it is put only for
     * FAMILY_TYPE_EXIST.
     */
    private static final String KEY_FAMILY_ACTIVITY_NIKE_NAME = "familyActivity_nike_name";
    private static final String KEY_FAMILY_ACTIVITY_TYPE = "familyActivity_type";

    private RelativeLayout family_info_back;
    private TextView family_info_nikename;
    private TextView family_info_sex;
    private TextView family_info_birthday;
    private TextView family_info_height;
    private TextView family_info_weight;
    private TextView family_info_weight_aim;
    private ImageView family_info_photo;
    private NetworkManager mNetWorkManager;
    /**
     * The stored record, or a placeholder for a new member. saveInfo compares the fields against
     * it to detect edits, then replaces it with the saved record.
     */
    private WeightUserInfo familyInfo = null;
    private WeightUserDataOperator mWeightUserDataOperator;
    private String family_nike_name = "name";
    private int family_sex;

    private Button family_info_bt_confirm;
    /**
     * These defaults survive only if the loaded record has no UserBirthday. initData overwrites
     * them from any birthday it finds, including the empty one given to new members.
     */
    private int birthday_year = 1991;
    private int birthday_month = 3;
    private int birthday_day = 5;
    /**
     * Holds centimetres or inches for height, and kilograms or pounds for weight, depending on the
     * UnitUtil flags at the time initView ran.
     */
    private int family_height;
    private int family_weight;
    private int family_weight_aim = 50;
    /**
     * Local file path of the portrait once one is picked. It is first set by saveRequestPicture
     * and then replaced by the compressed file from Luban.
     */
    private String family_portrait_url = "";

    /**
     * Built by initList. Index 0 is female and index 1 is male, so a picker position equals the
     * sex code.
     */
    private List<String> SEX_LIST;
    private String[] sex_array;
    /**
     * All picker lists hold strings, so lookups by a current value use its string form, for
     * example "170".
     */
    private List<String> YEAR_LIST;
    private List<String> MONTH_LIST;
    private List<String> DAY_LIST;
    private ArrayList<String> HEIGHT;
    private ArrayList<String> WEIGHT;
    /**
     * Created on first use and reused on later delete requests.
     */
    AlertDialog showDeleteDialog;
    private final int TYPE_NAME = 0;
    private final int TYPE_FAMAILY_NAME = 1;

    /**
     * Passes only if all six text fields are non-empty and the nickname is not the placeholder
     * text. It fails with a toast if the nickname equals the logged-in user's own nickname, so a
     * member cannot share the account holder's name. Either failure shows one toast and returns
     * false.
     */
    private Boolean checkInput() {

        if (notEmpty(family_info_weight_aim.getText().toString())
                && notEmpty(family_info_weight.getText().toString())
                && notEmpty(family_info_height.getText().toString())
                && notEmpty(family_info_birthday.getText().toString())
                && notEmpty(family_info_sex.getText().toString())
                && notEmpty(family_info_nikename.getText().toString()) && !family_info_nikename.getText().equals(getResources().getString(R.string.your_nickname))) {

            // The loginUser null check lets validation continue without that comparison when
            // nobody is logged in.
            if (HyUserUtil.loginUser != null && family_info_nikename.getText().toString().equals(HyUserUtil.loginUser.getUserNikeName())) {
                ToastUtil.shortShow(this, getString(R.string.family_user_name_exit));
                return false;
            }


            return true;
        } else {

            ToastUtil.shortShow(this, getString(R.string.alarm_commit_userinfo));
            return false;
        }

    }


    /**
     * Opens the three-column birthday picker preselected at the current birthday. On a valid
     * choice it updates the birthday fields and the label.
     */
    private void getBirthday() {
        String bebabir_year = birthday_year + "";
        String bebabir_month = birthday_month + "";
        String bebabir_day = birthday_day + "";

        // The month and day lists are zero-padded, so 3 becomes "03" and indexOf finds index 2.
        // Without padding the lookup would miss and fall back to index 0.
        if (bebabir_month.length() == 1)
            bebabir_month = "0" + bebabir_month;
        if (bebabir_day.length() == 1)
            bebabir_day = "0" + bebabir_day;
        int yearIndex = YEAR_LIST.indexOf(bebabir_year);
        int monthIndex = MONTH_LIST.indexOf(bebabir_month);
        int dayIndex = DAY_LIST.indexOf(bebabir_day);
        HyLog.e("moth = " + bebabir_month + ",day = " + bebabir_day + ",monthIndex = " + monthIndex + ",dayIndex = " + dayIndex);
        // A value not in the lists, such as a year older than the 99-year range, starts the wheel
        // at its first entry instead of passing -1.
        if (yearIndex < 0)
            yearIndex = 0;
        if (monthIndex < 0)
            monthIndex = 0;
        if (dayIndex < 0)
            dayIndex = 0;
        String title = getResources().getString(R.string.choose_birth_year_month);

        // The listener gets year and month as list positions but the day as text, so only year and
        // month are looked up in the lists.
        PickerDialogs.showBirthdayPicker(this, YEAR_LIST, MONTH_LIST, DAY_LIST, title, yearIndex, monthIndex, dayIndex,

                new PickerDialogs.IntIntStringChoiceListener() {
                    @Override
                    public void onChoose(int year, int month, String day) {
                        String _year = YEAR_LIST.get(year);
                        String _month = MONTH_LIST.get(month);
                        String _day = day + "";


                        // A date later than now is rejected with a toast. The fields and label
                        // stay unchanged, so a future birthday is never stored.
                        long birthdayTime = DateUtil.getTimeMillis(Integer.valueOf(_year), Integer.valueOf(_month),
                                Integer.valueOf(_day));
                        long currenTime = new Date().getTime();
                        if (birthdayTime > currenTime) {
                            ToastUtil.shortShow(FamilyInfoActivity.this, getString(R.string.birthday_greater_than_today));
                            return;
                        }
                        // The chosen strings are never empty here; the checks only guard parseInt.
                        // A value like "03" parses to 3.
                        if (!_year.equals(""))
                            birthday_year = Integer.parseInt(_year);
                        if (!_month.equals(""))
                            birthday_month = Integer.parseInt(_month);
                        if (!_day.equals(""))
                            birthday_day = Integer.parseInt(_day);

                        // The label is unpadded, for example "1991-3-5". saveInfo builds the same
                        // format, so the two strings can be compared.
                        String user_birth = birthday_year + "-" + birthday_month + "-" + birthday_day;
                        family_info_birthday.setText(user_birth);
                    }
                });
    }

    /**
     * Opens a single-column height picker preselected at the current height. The list is in inches
     * or centimetres to match the display unit.
     */
    private void getHeight() {
        String title = getResources().getString(R.string.choose_height);

        // A height missing from the list, such as 0 for a new member, selects index 0. That is 100
        // in metric or 39 in imperial.
        int index = HEIGHT.indexOf("" + family_height);
        if (index == -1)
            index = 0;
        PickerDialogs.showSinglePicker(this, HEIGHT, title, index,
                new PickerDialogs.IntChoiceListener() {

                    @Override
                    public void onChoose(int position) {
                        String _height = HEIGHT.get(position);
                        if (!_height.equals(""))
                            family_height = Integer.parseInt(_height);
                        // The unit suffix is chosen at display time from the same flag initList
                        // used to build HEIGHT, so number and unit stay consistent.
                        family_info_height.setText(family_height + " " + (UnitUtil.unit_length_Metric ? getString(R.string.info_cm) : getString(R.string.info_inch)));
                    }
                });
    }

    /**
     * Opens the sex picker preselected at the current sex, where 1 means male and any other code
     * means female.
     */
    private void getSex() {
        String title = getResources().getString(R.string.choose_sex);
        String seletion = getString(family_sex == 1 ? R.string.sex_male : R.string.sex_female);
        HyLog.e("seletion = " + seletion);
        // The lookup uses the same resource strings that initList put into SEX_LIST, so it finds
        // position 0 or 1.
        int sexIndex = SEX_LIST.indexOf(seletion);
        PickerDialogs.showSinglePicker(this, SEX_LIST, title, sexIndex,
                new PickerDialogs.IntChoiceListener() {

                    @Override
                    public void onChoose(int position) {

                        if (position < 0)
                            position = 0;
                        // The position is stored directly as the sex code, because SEX_LIST order
                        // (female, male) matches codes 0 and 1.
                        family_sex = position;
                        HyLog.e("family_sex = " + family_sex);
                        family_info_sex.setText(family_sex == 1 ? getString(R.string.sex_male) : getString(R.string.sex_female));
                    }
                });
    }

    /**
     * Opens the current-weight picker over WEIGHT, in pounds or kilograms. An unlisted weight
     * starts at index 0, which is 25 kg or 55 lb.
     */
    private void getWeight() {
        String title = getResources().getString(R.string.choose_weight);

        int index = WEIGHT.indexOf("" + family_weight);
        if (index == -1)
            index = 0;
        PickerDialogs.showSinglePicker(this, WEIGHT, title, index,
                new PickerDialogs.IntChoiceListener() {

                    @Override
                    public void onChoose(int position) {

                        String _weight = WEIGHT.get(position);
                        if (!_weight.equals(""))
                            family_weight = Integer.parseInt(_weight);
                        family_info_weight.setText(family_weight + " " + (UnitUtil.unit_weight_Metric ? getString(R.string.info_kg) : getString(R.string.info_lb)));
                    }
                });
    }

    /**
     * Shares the WEIGHT list and its title with getWeight, but reads and writes family_weight_aim.
     */
    private void getWeightAim() {
        String title = getResources().getString(R.string.choose_weight);
        LogUtil2.logInfo("family_weight_aim:" + family_weight_aim);

        int index = WEIGHT.indexOf("" + family_weight_aim);
        if (index == -1)
            index = 0;
        PickerDialogs.showSinglePicker(this, WEIGHT, title, index,
                new PickerDialogs.IntChoiceListener() {

                    @Override
                    public void onChoose(int position) {

                        String _weight = WEIGHT.get(position);
                        if (!_weight.equals(""))
                            family_weight_aim = Integer.parseInt(_weight);
                        family_info_weight_aim.setText(family_weight_aim + " " + (UnitUtil.unit_weight_Metric ? getString(R.string.info_kg) : getString(R.string.info_lb)));
                    }
                });
    }

    /**
     * Entry point for this screen. The static FamilyType must be set here, before the activity
     * starts, because initData, initView, setListener and onClick all read it.
     */
    public static void gotoFamilyInfoActivity(Context context, String userNikeName, int type) {
        HyLog.e("gotoFamilyInfoActivity　userNikeName = " + userNikeName);
        Intent i = new Intent(context, FamilyInfoActivity.class);
        // The nickname extra is added only in edit mode with a non-null name. Otherwise initData
        // reads null from the intent.
        if (type == FAMILY_TYPE_EXIST && userNikeName != null) {
            FamilyName = userNikeName;
            i.putExtra(KEY_FAMILY_ACTIVITY_NIKE_NAME, userNikeName);
        }
        FamilyType = type;
        context.startActivity(i);

    }

    /**
     * Shows the nickname dialog. A non-empty entry is trimmed and stored in both the label and
     * family_nike_name; an empty entry shows a hint toast and changes nothing.
     */
    private void showNickNameFragment() {
        final NickNameFragment nickNameFragment = new NickNameFragment();
        nickNameFragment
                .setConfirmHandler(new NickNameFragment.Handler() {

                    @Override
                    public void process() {
                        boolean tag = true;
                        if (nickNameFragment.getNickName().toString() == null
                                || nickNameFragment.getNickName().toString() == null
                                || nickNameFragment.getNickName().toString().equals("")) {
                            tag = false;
                            ToastUtil.shortShow(
                                    FamilyInfoActivity.this,
                                    getString(R.string.input_nickname_tips));
                        }
                        if (tag) {
                            String user_nike_name = nickNameFragment.getNickName().toString().trim();
                            family_info_nikename.setText(user_nike_name);
                            family_nike_name = user_nike_name;
                        }
                    }
                });
        nickNameFragment.setStyle(0,
                R.style.Translucent_Origin);
        // "fix_type" is the fragment manager tag for this dialog.
        nickNameFragment.show(getSupportFragmentManager(), "fix_type");
    }

    //数据的初始化
    private void initData() {
        // Requires HyUserUtil.loginUser to be set, since its account is dereferenced in both
        // branches. Loads values in stored units (cm, kg) into the fields.
        mWeightUserDataOperator = new WeightUserDataOperator(FamilyInfoActivity.this);
        mNetWorkManager = new NetworkManager(FamilyInfoActivity.this);

        Intent i = getIntent();
        // In edit mode the record is looked up by account and nickname. If nothing matches, it
        // falls through to the placeholder below.
        if (FamilyType == FAMILY_TYPE_EXIST) {
            family_nike_name = i.getStringExtra(KEY_FAMILY_ACTIVITY_NIKE_NAME);
            familyInfo = mWeightUserDataOperator.getWeightUser(HyUserUtil.loginUser.getUserAccount(), family_nike_name);
        }
        if (familyInfo == null) {
            // The placeholder uses the "your nickname" resource text. checkInput rejects that
            // text, so a new member cannot be saved until a real name is entered.
            familyInfo = new WeightUserInfo(HyUserUtil.loginUser.getUserAccount(), getResources().getString(R.string.your_nickname));
            UserBirthday birthday_user = new UserBirthday();
            familyInfo.setUserBirthday(birthday_user);
        }


        // Fields are always reloaded from familyInfo, so a placeholder's values replace the field
        // defaults.
        family_nike_name = familyInfo.getNikeName();
        family_sex = familyInfo.getUserSex();
        family_height = familyInfo.getUserHeight();

        family_weight = familyInfo.getUserWeight();
        family_weight_aim = familyInfo.getWeightAim();
        family_portrait_url = familyInfo.getUserPortraitUrl();
        UserBirthday bir = familyInfo.getUserBirthday();
        if (bir != null) {
            birthday_year = bir.getYear();
            birthday_month = bir.getMonth();
            birthday_day = bir.getDay();
            HyLog.e("data init birth = " + birthday_year+"-"+birthday_month+"-"+birthday_day);
        }
    }

    /**
     * Builds the picker value lists. It runs after initView, which is fine because pickers only
     * open on a click.
     */
    private void initList() {
        sex_array = new String[]{getString(R.string.sex_female),
                getString(R.string.sex_male),};

        SEX_LIST = Arrays.asList(sex_array);

        // Years run from 98 years before the current year up to the current year, giving 99
        // entries. For current year Y, YEAR_LIST is Y-98 … Y.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(formatter.format(new Date(System
                .currentTimeMillis())));


        YEAR_LIST = new ArrayList<>();
        for (int i = 98; i >= 0; i--) {
            YEAR_LIST.add((year - i) + "");
        }

        MONTH_LIST = new ArrayList<>();
        DAY_LIST = new ArrayList<>();
        // A single loop builds both lists: months "01"–"12" only while i < 13, and days "01"–"31"
        // throughout. The day picker itself may limit days per month.
        for (int i = 1; i < 32; i++) {
            if (i < 13) {
                if (i < 10)
                    MONTH_LIST.add("0" + i);
                else
                    MONTH_LIST.add("" + i);
            }
            if (i < 10)
                DAY_LIST.add("0" + i);
            else
                DAY_LIST.add("" + i);
        }

        HEIGHT = new ArrayList<>();
        // Imperial heights are 39–99 inches (61 values); metric heights are 100–249 cm.
        if (!UnitUtil.unit_length_Metric) {
            for (int i = 39; i < 100; i++) {
                HEIGHT.add(i + "");
            }
        } else {
            for (int i = 100; i < 250; i++) {
                HEIGHT.add(i + "");
            }
        }
        WEIGHT = new ArrayList<>();
        // Imperial weights are 55–440 lb; metric weights are 25–199 kg.
        if (!UnitUtil.unit_weight_Metric) {

            for (int i = 55; i < 441; i++) {
                WEIGHT.add(i + "");
            }
        } else {
            for (int i = 25; i < 200; i++) {
                WEIGHT.add(i + "");
            }
        }


    }

    /**
     * Binds views and shows the loaded values. familyInfo is non-null after initData, so the block
     * below runs on each create.
     */
    private void initView() {
        family_info_weight_aim = findViewById(R.id.family_info_weight_aim);
        family_info_weight = findViewById(R.id.family_info_weight);
        family_info_height = findViewById(R.id.family_info_height);
        family_info_birthday = findViewById(R.id.family_info_birthday);
        family_info_sex = findViewById(R.id.family_info_sex);
        family_info_nikename = findViewById(R.id.family_info_nikename);
        family_info_photo = findViewById(R.id.family_info_photo);
        family_info_back = findViewById(R.id.rl_back);
        family_info_bt_confirm = findViewById(R.id.family_info_bt_confirm);

        family_info_photo.setOnClickListener(this);
        family_info_back.setOnClickListener(this);
        family_info_bt_confirm.setOnClickListener(this);

        if (familyInfo != null) {
            // In edit mode the confirm button turns into a delete button but is hidden. The delete
            // branch in onClick therefore cannot be reached from the screen as laid out.
            if (FamilyType == FAMILY_TYPE_EXIST) {
                family_info_bt_confirm.setText(getString(R.string.family_delete_member));
                family_info_bt_confirm.setVisibility(View.INVISIBLE);
            }

            family_info_nikename.setText(family_nike_name);
            family_info_sex.setText(family_sex == 1 ? getString(R.string.sex_male) : getString(R.string.sex_female));
            family_info_birthday.setText(birthday_year + "-" + birthday_month + "-" + birthday_day);

            String height = family_height + " " + getString(R.string.info_cm);
            if (!UnitUtil.unit_length_Metric) {
                height = UnitUtil.cmToInch(family_height) + " " + getString(R.string.info_inch);
                LogUtil2.logInfo("family_height:" + family_height + "   " + UnitUtil.cmToInch(family_height));
                // In imperial mode the field itself is converted to inches, so pickers and
                // saveInfo work in inches from here on.
                family_height = UnitUtil.cmToInch(family_height);
            }
            family_info_height.setText(height);

            String weight = family_weight + " " + getString(R.string.info_kg);
            if (!UnitUtil.unit_weight_Metric) {
                // Weights are rounded to whole pounds for display and stored back into the fields.
                // For example, 70 kg becomes 154 lb when the factor is about 2.2046.
                weight = Math.round(UnitUtil.kgToPound(family_weight)) + " " + getString(R.string.info_lb);
                LogUtil2.logInfo("进入 dd userWeight:" + family_weight + "   " + (int) UnitUtil.kgToPound(family_weight));
                family_weight = Math.round(UnitUtil.kgToPound(family_weight));
            }

            family_info_weight.setText(weight);

            String weight_aim = family_weight_aim + " " + getString(R.string.info_kg);
            if (!UnitUtil.unit_weight_Metric) {
                LogUtil2.logInfo("进入 family_weight_aim dd :" + family_weight_aim + "   " + (int) UnitUtil.kgToPound(family_weight_aim));
                weight_aim = Math.round(UnitUtil.kgToPound(family_weight_aim)) + " " + getString(R.string.info_lb);
                family_weight_aim = Math.round(UnitUtil.kgToPound(family_weight_aim));
            }

            family_info_weight_aim.setText(weight_aim);

            // The stored portrait is drawn as a circle. If the load fails, the default
            // photo_select drawable is shown instead.
            if (!StringUtils.isEmpty(family_portrait_url)) {
                Glide.with(this)
                        .load(family_portrait_url)
                        .bitmapTransform(
                                new CropCircleTransformation(this))
                        .error(R.drawable.photo_select).into(family_info_photo);
            }
        }
    }

    /**
     * True only for a non-null, non-empty string. Whitespace counts as content.
     */
    private Boolean notEmpty(String value) {
        if (value != null && !value.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the member only if some value differs from familyInfo. It then pushes the record to
     * the server and refreshes the shared user lists.
     */
    private void saveInfo() {
        boolean result = false;

        if (familyInfo != null) {
            // The stored values are converted to display units the same way initView converts
            // them. This makes an untouched 70 kg compare equal to the displayed 154 lb rather
            // than look like an edit.
            int dd_height = familyInfo.getUserHeight();
            int dd_weight = familyInfo.getUserWeight();
            int dd_weight_aim = familyInfo.getWeightAim();
            if (!UnitUtil.unit_length_Metric) {
                dd_height = UnitUtil.cmToInch(dd_height);
            }

            if (!UnitUtil.unit_weight_Metric) {
                dd_weight = Math.round(UnitUtil.kgToPound(dd_weight));
                dd_weight_aim = Math.round(UnitUtil.kgToPound(dd_weight_aim));
            }

            // Both birthday strings use the unpadded "y-m-d" form so they compare by value. This
            // assumes the loaded record has a birthday, which initData supplies for new members.
            String birth = familyInfo.getUserBirthday().getYear()+"-"+familyInfo.getUserBirthday().getMonth()+"-"+familyInfo.getUserBirthday().getDay();
            String birthNow = birthday_year+"-"+birthday_month+"-"+birthday_day;
            HyLog.e("birth = " + birth+",birthNow = "+birthNow);
            // For a new member the placeholder nickname differs from any accepted name, so this
            // condition is met.
            if (!family_nike_name.equals(familyInfo.getNikeName())
                    || (family_sex != familyInfo.getUserSex()) ||
                    !birthNow.equals(birth)
                    || (family_height != dd_height)
                    || (family_weight != dd_weight)
                    || (dd_weight_aim != family_weight_aim)
                    || !family_portrait_url.equals(familyInfo.getUserPortraitUrl())) {
                HyLog.e("有改动,原始信息,nikeName = "+familyInfo.getNikeName()+",user_sex = "+familyInfo.getUserSex()+",user_birthday = "+birth+",user_height = "+
                dd_height+",user_weight = "+dd_weight+",weightAim = "+familyInfo.getWeightAim()+",url = "+familyInfo.getUserPortraitUrl());
                HyLog.e("有改动,当前信息，nikeName = "+family_nike_name+",user_sex = "+family_sex+",birthNow = "+birthNow+",family_height = "+family_height+
                        ",family_weight = "+family_weight+",family_weight_aim = "+family_weight_aim+",family_portrait_url = "+family_portrait_url);
                // Display values are converted back to cm and kg before building the record.
                // Rounding on the way in and out can shift a weight by a fraction of a kilogram.
                if (!UnitUtil.unit_length_Metric) {
                    LogUtil2.logInfo("保存family_height:" + family_height + "   " + UnitUtil.inchToCm(family_height));
                    family_height = UnitUtil.inchToCm(family_height);
                }
                if (!UnitUtil.unit_weight_Metric) {
                    LogUtil2.logInfo("进入 退出 dd userWeight:" + family_weight + "   " + (int) UnitUtil.poundToKg(family_weight));
                    family_weight = Math.round(UnitUtil.poundToKg(family_weight));
                }

                if (!UnitUtil.unit_weight_Metric) {
                    LogUtil2.logInfo("进入 family_weight_aim dd 退出:" + family_weight_aim + "   " + (int) UnitUtil.poundToKg(family_weight_aim));
                    family_weight_aim = Math.round(UnitUtil.poundToKg(family_weight_aim));
                }
                // The old nickname is captured before familyInfo is replaced, so the selected-user
                // check below can match the record as it was before the edit.
                String updateName = familyInfo.getNikeName();
                UserBirthday birthday_user = new UserBirthday(birthday_year, birthday_month, birthday_day);
                familyInfo = new WeightUserInfo(HyUserUtil.loginUser.getUserAccount(), family_nike_name, family_sex, birthday_user,
                        family_height, family_weight, family_weight_aim, family_portrait_url, true, false);
                // The record is sent to the server only when the local insert reports success.
                result = mWeightUserDataOperator.insertWeightUser(familyInfo);
                if (result) {
                    mNetWorkManager.commitFamilyInfo(familyInfo);
                }
                // Rebuilds the global user list from the database plus the main account user.
                // Other screens see the added or changed member through it.
                if (HyUserUtil.loginUser != null) {
                    List<WeightUserInfo> list = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
                    if (HyUserUtil.mainUserWeightInfo != null)
                        list.add(HyUserUtil.mainUserWeightInfo);
                    WeightUsersUtil.setWeightUserInfo(list);
                }

                // If the edited member was the selected user, the selection is swapped to the new
                // record so it does not keep stale values.
                if (HyUserUtil.selectUserWeightInfo != null && HyUserUtil.selectUserWeightInfo.getNikeName().equals(updateName)) {
                    HyUserUtil.setSelectWeightUser(familyInfo);
                }

                HyLog.e(" result = " + result + ",updateName = " + updateName);
            }
        }


    }

    /**
     * Registers clicks on every row. In edit mode a tap on the name row reaches onClick, but its
     * branch there does nothing, so the nickname cannot be changed.
     */
    private void setListener() {
        if (FamilyType == FAMILY_TYPE_EXIST) {
            findViewById(R.id.family_info_rl_name).setClickable(false);
        }
        findViewById(R.id.family_info_rl_name).setOnClickListener(this);
        findViewById(R.id.family_info_rl_sex).setOnClickListener(this);
        findViewById(R.id.family_info_rl_birthday).setOnClickListener(this);
        findViewById(R.id.family_info_rl_height).setOnClickListener(this);
        findViewById(R.id.family_info_rl_weight).setOnClickListener(this);
        findViewById(R.id.family_info_rl_weight_aim).setOnClickListener(this);
        family_info_back.setOnClickListener(this);
        family_info_bt_confirm.setOnClickListener(this);


    }

    /**
     * Order matters: initData fills the fields that initView displays and converts, and
     * setListener needs views bound by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_info);
        initData();
        initView();
        initList();
        setListener();
    }

    /**
     * The system back key follows the same save rule as the on-screen back row: only in edit mode,
     * and only if checkInput passes.
     */
    @Override
    public void onBackPressed() {
        if (FamilyType == FAMILY_TYPE_EXIST && checkInput()) {
            saveInfo();
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles the result of PhotoPicker's permission request. The photo source dialog opens only
     * if every returned grant succeeded; an empty result array counts as all granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PhotoPicker.REQUEST_PERMISSION) {
            boolean grantAll = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    grantAll = false;
                }
            }
            if (grantAll) {
                PhotoPicker.showSetPhotoDialog(FamilyInfoActivity.this);
            }
        }
    }

    /**
     * Drives the portrait flow: the camera or gallery result goes to a 200x200 crop, and the crop
     * result is decoded, saved as a JPEG and compressed.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + data);
        switch (requestCode) {
            case PhotoPicker.REQUEST_CAMERA:
                // A cancelled camera shot removes the image URI that PhotoPicker prepared, so no
                // empty file is left behind.
                if (resultCode == RESULT_CANCELED) {
                    PhotoPicker.deleteImageUri(this, PhotoPicker.getResultUri());
                    return;
                }
                if (PhotoPicker.cameraUri != null)
                    PhotoPicker.cropImage(this, PhotoPicker.cameraUri, 200, 200);
                break;
            case PhotoPicker.REQUEST_GALLERY:
                if (resultCode == RESULT_CANCELED)
                    return;
                // The gallery URI is copied into a prepared output URI first, and the crop reads
                // from that copy through PhotoPicker.galleryUri.
                Uri dataUri = data.getData();
                HyLog.e("dataUri:" + dataUri);
                PhotoPicker.prepareOutputUri(this, dataUri);

                if (PhotoPicker.galleryUri != null)
                    PhotoPicker.cropImage(this, PhotoPicker.galleryUri, 200, 200);
                break;
            // The cropped image is read from PhotoPicker's result URI. A missing file only prints
            // a stack trace, leaving bmp null.
            case PhotoPicker.REQUEST_CROP:
                if (resultCode == RESULT_CANCELED)
                    return;
                Uri imageUri = PhotoPicker.getResultUri();
                if (imageUri != null) {
                    HyLog.e("imageUri = " + imageUri);
                    Bitmap bmp = null;
                    InputStream is = null;
                    try {
                        is = getContentResolver().openInputStream(imageUri);
                        bmp = BitmapFactory.decodeStream(is);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    } finally {
                        FileUtil.closeQuietly(is);
                    }
                    // Saving sets family_portrait_url to the new JPEG, which Luban compresses
                    // next. If decoding failed, Luban is given whatever path was there before.
                    if (bmp != null) {
                        saveRequestPicture(bmp);
                    }

                    //luban
                    Luban.with(this).load(family_portrait_url).ignoreBy(100).setTargetDir(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE)).setFocusAlpha(false)
                            .filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String path) {
                                    // Empty paths and GIFs are skipped by the compressor. Luban's
                                    // ignoreBy(100) also leaves files under about 100 KB
                                    // uncompressed.
                                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                }
                            })
                            .setRenameListener(new OnRenameListener() {
                                @Override
                                public String rename(String filePath) {
                                    try {
                                        // The output file name is the MD5 of the source path in
                                        // base 32, so recompressing the same path yields the same
                                        // name. It falls back to an empty name if MD5 is
                                        // unavailable.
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
                                    // Compression finishes asynchronously. The compressed file
                                    // replaces family_portrait_url and the on-screen photo, and
                                    // saveInfo later compares this path against the stored one.
                                    Uri uri = Uri.fromFile(file);
                                    HyLog.e(" luban onSuccess file= " + uri.getPath() );
                                    family_portrait_url = uri.getPath();
                                    Glide.with(FamilyInfoActivity.this).load(file)
                                            .bitmapTransform(new CropCircleTransformation(FamilyInfoActivity.this))
                                            .error(R.drawable.photo_select).into(family_info_photo);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Only logged; family_portrait_url keeps pointing at the
                                    // uncompressed JPEG.
                                    HyLog.e(" luban onError e = " + e.toString());
                                }
                            }).launch();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches each row, the photo, back, and the confirm button. Pickers update fields
     * immediately, but nothing is written until saveInfo runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                // Back saves only in edit mode after validation. It finishes either way, so an
                // invalid edit is dropped after its toast.
                if (FamilyType == FAMILY_TYPE_EXIST&&checkInput()) {
                    saveInfo();
                }
                finish();
                break;
            case R.id.family_info_rl_name://昵称名字
                if (FamilyType == FAMILY_TYPE_EXIST) {

                } else {
                    showNickNameFragment();
                }
                break;
            case R.id.family_info_rl_sex://性别
                getSex();
                break;
            case R.id.family_info_photo://更换头像
                HyLog.e("hy_info_user_portrait onClick");
                // From API 23 the camera permission is requested first, and
                // onRequestPermissionsResult opens the photo dialog. Older versions open it
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//版本小于23不需要额外获取动态权限，直接跳过去就可以了。
                    //打开相机权限
                    PhotoPicker.requestCameraPermission(FamilyInfoActivity.this);
                } else {
                    PhotoPicker.showSetPhotoDialog(FamilyInfoActivity.this);
                }

                break;
            case R.id.family_info_rl_birthday://出生日期
                getBirthday();
                break;
            case R.id.family_info_rl_height://身高
                getHeight();
                break;
            case R.id.family_info_rl_weight://当前体重
                getWeight();
                break;
            case R.id.family_info_rl_weight_aim://目标体重
                getWeightAim();
                break;

            case R.id.family_info_bt_confirm://保存或删除成员
                // In new mode the member is saved and the screen closed only if checkInput passes;
                // otherwise the screen stays open with the toast.
                if (FamilyType == FAMILY_TYPE_EXIST) {
                    showDeleteDialog();
                } else {
                    if (checkInput()) {
                        HyLog.e("填写资料无问题，保存");
                        saveInfo();
                        finish();
                    }
                }

                break;
        }
    }

    /**
     * Shows the delete confirmation. On delete it removes the member locally and from the server
     * and reselects the main user if needed.
     */
    private void showDeleteDialog() {

        if (showDeleteDialog == null)
            showDeleteDialog = new AlertDialog.Builder(FamilyInfoActivity.this,
                    R.style.BaseDialog).create();
        // The dialog is shown before its content is set, and the layout and listeners are rebuilt
        // each time it opens.
        if (showDeleteDialog != null && !showDeleteDialog.isShowing()) {
            if (!showDeleteDialog.isShowing())
                showDeleteDialog.show();
            View view_dialog = LayoutInflater.from(FamilyInfoActivity.this).inflate(
                    R.layout.layout_dialog_delete_family_member, null);
            showDeleteDialog.setContentView(view_dialog);

            RelativeLayout rl_cancel = view_dialog.findViewById(R.id.rl_cancel);
            RelativeLayout rl_delete = view_dialog.findViewById(R.id.rl_delete);
            rl_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showDeleteDialog.isShowing()) {
                        showDeleteDialog.dismiss();
                    }
                }
            });
            rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean result = false;
                    // Deletion needs a non-empty nickname and a logged-in user. Otherwise the
                    // screen just finishes.
                    if (family_nike_name != null
                            && !family_nike_name.isEmpty()
                            && HyUserUtil.loginUser != null) {
                        // The shared list is rebuilt from the database plus the main user whether
                        // or not the delete succeeded.
                        result = mWeightUserDataOperator.deleteUser(familyInfo);
                        List<WeightUserInfo> mList = mWeightUserDataOperator.getWeightUsers(HyUserUtil.loginUser.getUserAccount());
                        if (HyUserUtil.mainUserWeightInfo != null)
                            mList.add(HyUserUtil.mainUserWeightInfo);
                        WeightUsersUtil.setWeightUserInfo(mList);

                        if (result) {
                            // If the deleted member was selected, selection falls back to the main
                            // user. Its nickname is saved as the body data to show, so later
                            // screens do not look up the removed member.
                            if (family_nike_name.equals(HyUserUtil.selectUserWeightInfo.getNikeName())) {
                                HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);
                                PreferenceStore.getInstance(FamilyInfoActivity.this).setBodyDataShow(HyUserUtil.mainUserWeightInfo.getNikeName());
                            }
                            // The server delete is keyed by the record's nickname and sent only
                            // after a successful local delete.
                            mNetWorkManager.deleteFamilyInfo(familyInfo.getNikeName());
                        }
                    }
                    // The screen closes after a delete attempt whatever its outcome.
                    finish();
                }
            });
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100, named from the current time in
     * the StorageTab.TAB_PICTURE directory, and points family_portrait_url at it. The media scanner
     * broadcast makes the file visible to other apps. On any failure the path stays unchanged and
     * the error is only printed.
     */
    private void saveRequestPicture(Bitmap bmp) {
        File file;
        try {
            // The file name comes from the current time in SystemContant.timeFormat9, so two saves
            // within the same time unit of that format write to the same file.
            String date = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9, new Date());
            String path = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + date + ".jpg";
            file = new File(path);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws. The
                // outer catch then skips the path update and the scan broadcast.
                fos.close();
            }
            Uri uri = Uri.fromFile(file);
            family_portrait_url = uri.getPath();
            HyLog.e("saveRequestPicture 要保存的url = " + family_portrait_url);
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
