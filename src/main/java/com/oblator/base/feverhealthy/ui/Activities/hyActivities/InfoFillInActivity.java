/*
 * Runs a six-step sign-up form in which one panel is visible at a time: region, sex, nickname with
 * an optional portrait, birth date, body size, then job and industry. currentStep records the
 * visible panel; the back and next buttons call goToPre and goToNext, which swap panel visibility,
 * and goToNext validates through checkInput before moving on. Wheel and picker listeners keep the
 * country, job, industry and day-of-month state in fields until the last step. At that step
 * saveInputInfo stores everything as a UserInfo for the account passed in the Intent, fills the
 * shared user, settings and unit holders, and asks NetworkManager to upload the profile. The
 * portrait is set by a separate chain: permission request, camera or gallery, crop, decode, JPEG
 * save, Luban compression and a Glide preview, with portraitUrl holding the latest file path.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.HyStartActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;
import com.oblator.base.feverhealthy.ui.widget.HyNumberPicker;
import com.oblator.base.feverhealthy.ui.widget.numberpicker.OriNumberPicker;
import com.oblator.base.feverhealthy.util.ImageConfig;
import com.oblator.base.feverhealthy.util.JobTypeUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.TimeUtil;
import com.oblator.base.feverhealthy.photo.PhotoPicker;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import ixdevia.databaselib.dataOperator.PaiSettingDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.SystemContant;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.HystUtils.WeightUsersUtil;
import ixdevia.desaypatterns.patterns.PaiSettings;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;

/**
 * Handles the buttons and sex images as a click listener, and listens to the year and month
 * pickers so the day picker's maximum matches the chosen month.
 */
public class InfoFillInActivity extends BaseActivity implements View.OnClickListener,
        NumberPicker.OnValueChangeListener {
    /**
     * Intent extra key written by gotoInfoFillInActivity and read in onCreate; both must use this
     * same constant.
     */
    private static final String KEY_INFO_ACTIVITY_ACCOUNT = "InfoFillInActivity_userAccount";
    /**
     * One container per step. goToNext and goToPre hide the current container and show the next
     * one, so a panel's input survives going back and forth.
     */
    private LinearLayout info_fill_name_ly, info_fill_birth_ly, info_fill_body_ly, info_fill_sex_ly, info_fill_region_ly,
            info_fill_job_ly;
    /**
     * The two sex images act as a toggle whose background shows the selection. The birth-step
     * portrait and the tappable name-step portrait show either a default drawable for the chosen
     * sex or the user's photo.
     */
    private ImageView sex_male_img, sex_female_img, info_fill_birth_portrait, info_fill_portrait_take;
    private EditText info_fill_name_et;
    /**
     * Birth date and height pickers; init gives them their ranges and start values.
     */
    private HyNumberPicker number_picker_year, number_picker_month, number_picker_day, info_fill_picker_height;
    /**
     * Weight picker; init gives it no range or start value, and saveInputInfo stores whatever
     * getValue returns.
     */
    private OriNumberPicker info_fill_picker_weight;
    /**
     * Two linked wheels for continent and country, plus independent wheels for job and industry.
     */
    private LoopView region_continent, region_country, jobs_loop, agriculture_loop;
    /**
     * Continent labels; a continent's position in this list selects which country list below feeds
     * the country wheel.
     */
    private List<String> continentData;
    private List<String> countryListAfrica;
    private List<String> countryListAsia;
    private List<String> countryListEurope;
    private List<String> countryListLatin;
    private List<String> countryListUs;
    private List<String> jobList;
    private List<String> industriesList;
    /**
     * Null until the crop chain saves a photo. goToNext uses null to choose a default drawable,
     * and saveInputInfo only stores a non-null value. It holds the raw JPEG path first and then
     * the compressed file's path.
     */
    private String portraitUrl = null;
    /**
     * Current wheel selections. initLoopView sets defaults and the wheel listeners overwrite them;
     * saveInputInfo reads them as they are.
     */
    private String userCountry = null;
    private String userIndustry = null;
    private String userJobKey = null;
    private LinearLayout info_fill_next;
    /**
     * Created in init; used only after a successful insert to upload the profile.
     */
    private NetworkManager mNetWorkManager;

    /**
     * Step codes in display order. goToNext and goToPre move exactly one code up or down.
     */
    private final int STEP_COUNTRY = 1;
    private final int STEP_SEX = 2;
    private final int STEP_NAME = 3;
    private final int STEP_BIRTH = 4;
    private final int STEP_BODY = 5;
    private final int STEP_JOB = 6;
    /**
     * Values stored as the user's sex; sexChoose stays -1 until one of the sex images is tapped.
     */
    private final int SEX_MALE = 1;
    private final int SEX_FEMALE = 0;
    /**
     * Starts at the region step, matching init, which makes the region panel visible.
     */
    private int currentStep = STEP_COUNTRY;
    private int sexChoose = -1;
    /**
     * Database access for inserting the finished UserInfo.
     */
    private UserDataOperator mUserDataOperator;
    /**
     * the account passed in by the caller.
     * if it's null , then will finish this Activity
     */
    private String userAccount = null;
    /**
     * Updated only by the year picker's listener. The initial year 1991 is not divisible by 4, so
     * starting at false matches it.
     */
    private boolean leapYear = false;

    /**
     * No setup here; all fields are filled in onCreate through init.
     */
    public InfoFillInActivity() {
    }

    /**
     * 检测每一步用户输入是否正确
     *
     * @param step 检测哪一步
     * @return true输入正确，或者不需要检查该步，false 表示输入错误
     */
    private boolean checkInput(int step) {
        // Only the sex and name steps can fail. Sex fails while sexChoose is still -1, and name
        // fails only on an empty string, so a name of a single space passes. Every other step,
        // including the job step through the final return, is accepted.
        switch (step) {
            case STEP_COUNTRY:
                return true;
            case STEP_SEX:
                if (sexChoose == -1) {
                    return false;
                }
                return true;
            case STEP_NAME:
                if (!StringUtils.isEmpty(info_fill_name_et.getText().toString())) {
                    return true;
                }
                return false;
            case STEP_BIRTH:
                return true;
            case STEP_BODY:
                return true;
        }
        return true;
    }

    /**
     * 跳转到下一个输入步骤
     */
    private void goToNext() {
        // Each case checks the current step, hides its panel, shows the next one and then advances
        // currentStep. A failed check leaves everything as it was and shows a toast; the body and
        // job steps have no toast branch because checkInput always accepts them.
        switch (currentStep) {
            case STEP_COUNTRY:
                currentStep = STEP_SEX;
                info_fill_region_ly.setVisibility(View.GONE);
                info_fill_sex_ly.setVisibility(View.VISIBLE);
                break;
            case STEP_SEX:
                if (checkInput(currentStep)) {
                    info_fill_sex_ly.setVisibility(View.GONE);
                    info_fill_name_ly.setVisibility(View.VISIBLE);
                    // With no photo yet, the name step's portrait button shows a default for the
                    // chosen sex. sexChoose has just passed checkInput, so it is 1 or 0 here and
                    // the else branch means female.
                    if (portraitUrl == null) {
                        if (sexChoose == SEX_MALE) {
                            info_fill_portrait_take.setBackground(getDrawable(R.drawable.pic_login_gender_men_take));
                        } else {
                            info_fill_portrait_take.setBackground(getDrawable(R.drawable.pic_login_gender_women_take));
                        }
                    }
                    currentStep = STEP_NAME;
                } else {
                    Toast.makeText(this, getString(R.string.fill_info_select_gender), Toast.LENGTH_LONG).show();
                }
                break;
            case STEP_NAME:
                if ((checkInput(currentStep))) {
                    info_fill_name_ly.setVisibility(View.GONE);
                    info_fill_birth_ly.setVisibility(View.VISIBLE);
                    // The birth step repeats the portrait choice: a sex-based default, or the
                    // saved photo when the crop chain has set portraitUrl.
                    if (portraitUrl == null) {
                        if (sexChoose == SEX_MALE) {
                            info_fill_birth_portrait.setBackground(getDrawable(R.drawable.pic_login_gender_men_pre));
                        } else {
                            info_fill_birth_portrait.setBackground(getDrawable(R.drawable.pic_login_gender_women_pre));
                        }
                    } else {
                        // Glide loads the portrait file and crops it to a circle; if loading fails
                        // it shows the female default drawable.
                        Glide.with(this).load(portraitUrl)
                                .bitmapTransform(new CropCircleTransformation(this))
                                .error(R.drawable.pic_login_gender_women_take)
                                .into(info_fill_birth_portrait);
                    }
                    currentStep = STEP_BIRTH;
                } else {
                    Toast.makeText(this, getString(R.string.fill_info_input_name), Toast.LENGTH_LONG).show();
                }
                break;
            case STEP_BIRTH:
                if ((checkInput(currentStep))) {
                    info_fill_birth_ly.setVisibility(View.GONE);
                    info_fill_body_ly.setVisibility(View.VISIBLE);
                    currentStep = STEP_BODY;
                } else {
                    Toast.makeText(this, getString(R.string.fill_info_input_error), Toast.LENGTH_LONG).show();
                }
                break;
            case STEP_BODY:
                if ((checkInput(currentStep))) {
                    info_fill_body_ly.setVisibility(View.GONE);
                    info_fill_job_ly.setVisibility(View.VISIBLE);
                    currentStep = STEP_JOB;
                }
                break;
            case STEP_JOB:
                if (checkInput(currentStep)) {
                    // The profile is saved before the next screen starts. finish removes this form
                    // from the back stack, so back on the next screen does not return here.
                    saveInputInfo();
                    ImageConfig.maxImageSize = 816;
                    startActivity(new Intent(this, HyStartActivity.class));
                    finish();
                }
                break;
        }
    }


    /**
     * Going back runs no validation and clears nothing, because each panel keeps its input while
     * hidden. Back on the first step closes the Activity.
     */
    private void goToPre() {
        switch (currentStep) {
            case STEP_COUNTRY:
                finish();
                break;
            case STEP_SEX:
                info_fill_sex_ly.setVisibility(View.GONE);
                info_fill_region_ly.setVisibility(View.VISIBLE);
                currentStep = STEP_COUNTRY;
                break;
            case STEP_NAME:
                info_fill_name_ly.setVisibility(View.GONE);
                info_fill_sex_ly.setVisibility(View.VISIBLE);
                currentStep = STEP_SEX;
                break;
            case STEP_BIRTH:
                info_fill_birth_ly.setVisibility(View.GONE);
                info_fill_name_ly.setVisibility(View.VISIBLE);
                currentStep = STEP_NAME;
                break;
            case STEP_BODY:
                info_fill_body_ly.setVisibility(View.GONE);
                info_fill_birth_ly.setVisibility(View.VISIBLE);
                currentStep = STEP_BIRTH;
                break;
            case STEP_JOB:
                info_fill_job_ly.setVisibility(View.GONE);
                info_fill_body_ly.setVisibility(View.VISIBLE);
                currentStep = STEP_BODY;
                break;
        }
    }

    /**
     * Entry point for other screens. A null account adds no extra, and onCreate then finishes the
     * Activity at once.
     */
    public static void gotoInfoFillInActivity(Context context, String user_account) {
        HyLog.e("InfoFillInActivity　user_account = " + user_account);
        Intent intent = new Intent(context, InfoFillInActivity.class);
        if (user_account != null) {
            intent.putExtra(KEY_INFO_ACTIVITY_ACCOUNT, user_account);
        }
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView because it looks up views in the inflated layout. It builds
     * the data and network helpers, binds the views and wheels, attaches click listeners and
     * configures the pickers.
     */
    private void init() {
        mUserDataOperator = new UserDataOperator(this);
        mNetWorkManager = new NetworkManager(this);

        info_fill_name_ly = findViewById(R.id.info_fill_name_ly);
        info_fill_birth_ly = findViewById(R.id.info_fill_birth_ly);
        info_fill_body_ly = findViewById(R.id.info_fill_body_ly);
        info_fill_sex_ly = findViewById(R.id.info_fill_sex_ly);
        info_fill_region_ly = findViewById(R.id.info_fill_region_ly);
        info_fill_job_ly = findViewById(R.id.info_fill_job_ly);

        sex_male_img = findViewById(R.id.sex_male_img);
        sex_female_img = findViewById(R.id.sex_female_img);
        info_fill_birth_portrait = findViewById(R.id.info_fill_birth_portrait);
        info_fill_portrait_take = findViewById(R.id.info_fill_portrait_take);

        info_fill_name_et = findViewById(R.id.info_fill_name_et);

        number_picker_year = findViewById(R.id.number_picker_year);
        number_picker_month = findViewById(R.id.number_picker_month);
        number_picker_day = findViewById(R.id.number_picker_day);
        info_fill_picker_height = findViewById(R.id.info_fill_picker_height);
        info_fill_picker_weight = findViewById(R.id.info_fill_picker_weight);

        // Sets up the four wheels and the default values of userCountry, userIndustry and
        // userJobKey.
        initLoopView();

        info_fill_next = findViewById(R.id.info_fill_next);

        findViewById(R.id.info_fill_back).setOnClickListener(this);
        sex_male_img.setOnClickListener(this);

        sex_female_img.setOnClickListener(this);

        info_fill_next.setOnClickListener(this);
        info_fill_portrait_take.setOnClickListener(this);
        info_fill_region_ly.setVisibility(View.VISIBLE);


        // Ranges: height 50 to 250, year 1918 to 2018, month 1 to 12, day 1 to 31. The day maximum
        // is narrowed later by onValueChange.
        initNumberPicker(info_fill_picker_height, 50, 250);
        initNumberPicker(number_picker_year, 1918, 2018);
        initNumberPicker(number_picker_month, 1, 12);
        initNumberPicker(number_picker_day, 1, 31);
        // Start values give a birth date of 1991-1-21 and a height of 170. The change listeners
        // are attached only after these calls, so these values are not checked against each other;
        // January already allows 31 days.
        number_picker_year.setValue(1991);
        number_picker_month.setValue(1);
        number_picker_day.setValue(21);
        info_fill_picker_height.setValue(170);

        // Applies HyNumberPicker's divider styling on top of the divider set by initNumberPicker.
        HyNumberPicker.setNumberPickerDividerColor(number_picker_year);
        HyNumberPicker.setNumberPickerDividerColor(number_picker_month);
        HyNumberPicker.setNumberPickerDividerColor(number_picker_day);
        HyNumberPicker.setNumberPickerDividerColor(info_fill_picker_height);
        // Only year and month get the listener, because the day picker's maximum depends on them
        // and not the other way round.
        number_picker_year.setOnValueChangedListener(this);
        number_picker_month.setOnValueChangedListener(this);
    }

    /**
     * Builds the data for all four wheels, gives each wheel its first list and position 0, and
     * installs the listeners that copy selections into fields.
     */
    private void initLoopView() {
        // These defaults are what saveInputInfo stores if the matching wheel never reports a
        // selection. The userJobKey default is the JobTypeUtil key of the job wheel's first item.
        userIndustry = getString(R.string.fill_info_industry_other);
        userJobKey = JobTypeUtil.getJobKey(this, getString(R.string.fill_info_jobs_manager));
        userCountry = "China";
        // The order here must match the index cases in both region listeners: 0 Africa, 1 Asia, 2
        // Europe, 3 Latin, 4 US.
        String[] continenData = {
                getString(R.string.fill_info_continent_africa),
                getString(R.string.fill_info_continent_asia),
                getString(R.string.fill_info_continent_europe),
                getString(R.string.fill_info_continent_latin),
                getString(R.string.fill_info_continent_us)
        };
        // Country entries are saved verbatim as userCountry, so any spacing or spelling in an
        // entry becomes part of the stored value.
        String[] africaData = {
                "Algeria",
                "Angola",
                "Armenia",
                "Azerbaijan",
                "Bahrain",
                "Benin",
                "Botswana",
                "Burkina-Faso",
                "Cape Verde",
                "Chad",
                "Republic of the Congo",
                "Gambia",
                "Ghana",
                "Guinea-Bissau",
                "India",
                "Israel",
                "Jordan",
                "Kenya ",
                "Kuwait",
                "Lebanon",
                "Liberia ",
                "Madagascar",
                "Malawi",
                "Mali",
                "Mauritania",
                "Mauritius",
                "Mozambique",
                "Namibia",
                "Niger",
                "Nigeria",
                "Oman",
                "Qatar",
                "São Tomé and Príncipe",
                "Saudi Arabia",
                "Senegal",
                "Seychelles",
                "Sierra Leone",
                "South Africa",
                "Swaziland",
                "Tanzania",
                "Tunisia",
                "Uganda",
                "United Arab Emirates",
                "Yemen",
                "Zimbabwe"
        };
        String[] asiaData = {
                "Australia",
                "Bhutan",
                "Brunei Darussalam",
                "Cambodia",
                "中国",
                "Fiji",
                "Hong Kong(China)",
                "Indonesia ",
                "Japan",
                "Kazakstan",
                "Korea",
                "Kyrgyzstan",
                "Laos",
                "Macao(China)",
                "Macau",
                "Malaysia",
                "Micronesia, Fed States Of",
                "Mongolia",
                "Nepal",
                "New Zealand",
                "Pakistan",
                "Palau",
                "Papua New Guinea",
                "Philippines",
                "Singapore",
                "Solomon Islands",
                "Sri Lanka ",
                "Taiwan（China） ",
                "Tajikistan",
                "Thailand ",
                "Turkmenistan",
                "Uzbekistan ",
                "Vietnam ",
                "Other Asia"
        };
        String[] europeData = {
                "Albania",
                "Belarus",
                "Belgium",
                "Bulgaria",
                "Croatia",
                "Czechia",
                "Cyprus",
                "Denmark",
                "Germany",
                "Spain",
                "Estonia",
                "France",
                "Greece",
                "Iceland",
                "Ireland",
                "Italy",
                "Latvia",
                "Lithuania",
                "Luxembourg",
                "Macedonia",
                "Hungary",
                "Malta",
                "Moldova",
                "Netherlands",
                "Norway",
                "Austria",
                "Polska",
                "Portugal ",
                "Romania",
                "Russia",
                "Svizzera",
                "Slovakia",
                "Slovenia",
                "Finland",
                "Sweden",
                "Turkey",
                "UK",
                "Ukraine"
        };
        String[] latinData = {
                "Anguilla",
                "Antigua & Barbuda",
                "Argentina",
                "Bahamas",
                "Barbados",
                "Belize",
                "Bermuda",
                "Bolivia",
                "Brazil",
                "Cayman Islands",
                "Chile",
                "Colombia",
                "Costa Rica",
                "Dominica",
                "República Dominicana",
                "Ecuador",
                "El Salvador",
                "Grenada",
                "Guatemala",
                "Guyana",
                "Honduras",
                "Jamaica",
                "Mexico",
                "Montserrat",
                "Nicaragua",
                "Panama",
                "Paraguay",
                "Peru",
                "Saint Kitts & Nevis",
                "Saint Lucia",
                "Saint Vincent & The Grenadines",
                "Suriname",
                "Trinidad & Tobago",
                "Turks & Caicos",
                "Uruguay",
                "Venezuela",
                "Virgin Islands, British",
                "Latin America and the Caribbean"
        };
        String[] usData = {
                "Canada",
                "USA",
        };
        // Job labels are localized strings. The job listener maps the selected label to a key with
        // JobTypeUtil, so the stored job is a key, not display text.
        final String[] jobsData = {
                getString(R.string.fill_info_jobs_manager),
                getString(R.string.fill_info_jobs_adviser),
                getString(R.string.fill_info_jobs_service),
                getString(R.string.fill_info_jobs_sales),
                getString(R.string.fill_info_jobs_business),
                getString(R.string.fill_info_jobs_personnel),
                getString(R.string.fill_info_jobs_executive),
                getString(R.string.fill_info_jobs_engineer),
                getString(R.string.fill_info_jobs_designer),
                getString(R.string.fill_info_jobs_operator),
                getString(R.string.fill_info_jobs_teacher),
                getString(R.string.fill_info_jobs_student),
                getString(R.string.fill_info_jobs_doctor),
                getString(R.string.fill_info_jobs_nurse),
                getString(R.string.fill_info_jobs_worker),
                getString(R.string.fill_info_jobs_other),
        };
        // Industry labels are also localized, but the industry listener stores the selected label
        // itself.
        final String[] industriesData = {
                getString(R.string.fill_info_industry_agriculture),
                getString(R.string.fill_info_industry_chemical),
                getString(R.string.fill_info_industry_computer),
                getString(R.string.fill_info_industry_construction),
                getString(R.string.fill_info_industry_education),
                getString(R.string.fill_info_industry_energy),
                getString(R.string.fill_info_industry_entertainment),
                getString(R.string.fill_info_industry_financial),
                getString(R.string.fill_info_industry_food),
                getString(R.string.fill_info_industry_health),
                getString(R.string.fill_info_industry_hospitality),
                getString(R.string.fill_info_industry_information),
                getString(R.string.fill_info_industry_manufacturing),
                getString(R.string.fill_info_industry_media),
                getString(R.string.fill_info_industry_mining),
                getString(R.string.fill_info_industry_teleco),
                getString(R.string.fill_info_industry_transport),
                getString(R.string.fill_info_industry_water),
                getString(R.string.fill_info_industry_service),
                getString(R.string.fill_info_industry_other),
        };
        region_continent = findViewById(R.id.region_continent);
        region_country = findViewById(R.id.region_country);
        // Arrays.asList gives fixed-size lists backed by the arrays, used as the wheels' item
        // sources.
        continentData = Arrays.asList(continenData);
        countryListAfrica = Arrays.asList(africaData);
        countryListAsia = Arrays.asList(asiaData);
        countryListEurope = Arrays.asList(europeData);
        countryListLatin = Arrays.asList(latinData);
        countryListUs = Arrays.asList(usData);
//Set items
        region_continent.setItems(continentData);
        // The country wheel starts on the Africa list to match the continent wheel's initial
        // position 0.
        region_country.setItems(countryListAfrica);
        region_continent.setInitPosition(0);
        region_country.setInitPosition(0);
        region_continent.setNotLoop();
        region_country.setNotLoop();
        // Changing continent only swaps the country wheel's items. userCountry stays unchanged
        // until the country wheel itself reports a selection.
        region_continent.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                switch (index) {
                    case 0:
                        region_country.setItems(countryListAfrica);
                        break;
                    case 1:
                        region_country.setItems(countryListAsia);
                        break;
                    case 2:
                        region_country.setItems(countryListEurope);
                        break;
                    case 3:
                        region_country.setItems(countryListLatin);
                        break;
                    case 4:
                        region_country.setItems(countryListUs);
                        break;
                }
            }
        });
        // The continent wheel's current position tells which list this index refers to. The bounds
        // check ignores indexes past the end, for example index 5 once the two-entry US list is
        // shown, which leaves userCountry unchanged.
        region_country.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int continent = region_continent.getSelectedItem();
                switch (continent) {
                    case 0:
                        if (index < countryListAfrica.size())
                            userCountry = countryListAfrica.get(index);
                        break;
                    case 1:
                        if (index < countryListAsia.size())
                            userCountry = countryListAsia.get(index);
                        break;
                    case 2:
                        if (index < countryListEurope.size())
                            userCountry = countryListEurope.get(index);
                        break;
                    case 3:
                        if (index < countryListLatin.size())
                            userCountry = countryListLatin.get(index);
                        break;
                    case 4:
                        if (index < countryListUs.size())
                            userCountry = countryListUs.get(index);
                        break;
                }
                HyLog.e("region_country" + " index = " + index
                        + ",region_continent.getSelectedItem() = " + region_continent.getSelectedItem()
                        + ",userCountry = " + userCountry);
            }
        });

        jobList = Arrays.asList(jobsData);
        industriesList = Arrays.asList(industriesData);
        jobs_loop = findViewById(R.id.jobs_loop);
        agriculture_loop = findViewById(R.id.agriculture_loop);
        jobs_loop.setItems(jobList);
        agriculture_loop.setItems(industriesList);
        jobs_loop.setInitPosition(0);
        agriculture_loop.setInitPosition(0);
        jobs_loop.setNotLoop();
        agriculture_loop.setNotLoop();
        // Ignores -1 and indexes past the end. Otherwise it turns the selected label into its
        // JobTypeUtil key.
        jobs_loop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index != -1) {
                    if (index < jobList.size())
                        userJobKey = JobTypeUtil.getJobKey(InfoFillInActivity.this,
                                jobList.get(index));
                }
                HyLog.e("index = " + index + "jobList.size = " + jobList.size()
                        + ",userJobKey = " + userJobKey);
            }
        });
        // Same guards as the job wheel. The chosen industry label is stored directly.
        agriculture_loop.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index != -1) {
                    if (index < industriesList.size())
                        userIndustry = industriesList.get(index);
                }
                HyLog.e("agriculture_loop index = " + index + "industriesList.size = " + industriesList.size()
                        + ",userIndustry = " + userIndustry);
            }
        });
    }

    /**
     * Sets the maximum before the minimum. Blocking descendant focus stops the picker's text field
     * from taking focus, so values change only by scrolling. The divider color is then replaced
     * through reflection.
     */
    private void initNumberPicker(NumberPicker numberPicker, int min, int max) {
        numberPicker.setMaxValue(max);
        numberPicker.setMinValue(min);
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setNumberPickerDividerColor(numberPicker);
    }

    /**
     * Does nothing but finish when there is no account. Otherwise it builds a UserInfo from every
     * step and inserts it. Only a successful insert goes on to fill the shared user, settings,
     * units and weight-user holders and to upload. goToNext moves to the next screen whether or
     * not the insert succeeded.
     */
    private void saveInputInfo() {
        if (userAccount != null) {
            UserInfo info = new UserInfo(userAccount);
            info.setUserNikeName(info_fill_name_et.getText().toString());
            info.setUserSex(sexChoose);
            // Numbers are joined without zero padding, so the defaults give "1991-1-21".
            String birth = number_picker_year.getValue() + "-"
                    + number_picker_month.getValue() + "-"
                    + number_picker_day.getValue();
            HyLog.e("saveInputInfo birth = " + birth);
            info.setUserBirthday(birth);
            info.setUserHeight(info_fill_picker_height.getValue());
            info.setUserWeight(info_fill_picker_weight.getValue());
            // Without a photo the portrait URL is left as the new UserInfo sets it.
            if (portraitUrl != null) {
                info.setUserPortraitUrl(portraitUrl);
            }
            info.setLoginState(true);
            info.setUserJob(userJobKey);
            info.setUserIndustries(userIndustry);
            info.setUserCountry(userCountry);
            boolean result = mUserDataOperator.insertUser(info);
            HyLog.e(" result = " + result + ",info.job = " + info.getUserJob());
            if (result) {
                // The login user is set first, and the nickname is saved in preferences from the
                // same object.
                HyUserUtil.setLoginUser(info);
                HyLog.e(" 设置全局变量 HyUserUtil.info.job = " + HyUserUtil.loginUser.getUserJob());
                PreferenceStore.getInstance(this).setBodyDataShow(info.getUserNikeName());
                // The main user's weight profile from HyUserUtil becomes the selected weight user.
                HyUserUtil.setSelectWeightUser(HyUserUtil.mainUserWeightInfo);

                SettingDataOperator settingDataOperator = new SettingDataOperator(this);
                PaiSettingDataOperator paiSettingDataOperator = new PaiSettingDataOperator(this);
                WeightUserDataOperator weightUserDataOperator = new WeightUserDataOperator(this);
                UserSettings settings = settingDataOperator.getUserSettings(info.getUserAccount());
                // When the account has no stored settings, a new object keyed by the account is
                // used instead, so the shared holders below never get null.
                if (settings == null) {
                    settings = new UserSettings(info.getUserAccount());
                }
                PaiSettings paiSettings = paiSettingDataOperator.getPaiSetting(info.getUserAccount());
                if (paiSettings == null) {
                    paiSettings = new PaiSettings(info.getUserAccount());
                }
                HySettingsUtils.setUserSettings(settings);
                HySettingsUtils.setPaiSettings(paiSettings);
                // Display units come from the settings just chosen, so they follow stored
                // preferences or the new object's values.
                UnitUtil.setUnit(settings.getDistanceUnit(), settings.getWeightUnit());
                // The account's stored weight users plus the main user's weight profile, when
                // present, form the shared list.
                List<WeightUserInfo> users = weightUserDataOperator.getWeightUsers(info.getUserAccount());
                WeightUserInfo userInfo = HyUserUtil.mainUserWeightInfo;
                if (userInfo != null) {
                    users.add(userInfo);
                }
                WeightUsersUtil.setWeightUserInfo(users);

                HyLog.e("saveInputInfo mNetWorkManager = " + mNetWorkManager);
                // init always creates the manager, so the upload is skipped only if saving runs
                // before init.
                if (mNetWorkManager != null)
                    mNetWorkManager.commitUserInfo();

            }
        } else {
            finish();
        }
    }


    /**
     * Reacts only to PhotoPicker's permission request. The photo dialog opens only if no entry was
     * denied. An empty result array counts as all granted, because the loop never runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PhotoPicker.REQUEST_PERMISSION) {
            boolean isAllGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                }
            }
            if (isAllGranted) {
                PhotoPicker.showSetPhotoDialog(this);
            }
        }
    }

    /**
     * Reads the account before init. finish does not stop this method, so init still runs when the
     * account is missing, and the Activity closes afterwards.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_fill);
        userAccount = getIntent().getStringExtra(KEY_INFO_ACTIVITY_ACCOUNT);
        if (userAccount == null) {
            finish();
        }
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Routes every registered click by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_fill_back:
                goToPre();
                break;
            case R.id.info_fill_next:
                goToNext();
                break;
            case R.id.info_fill_portrait_take:
                HyLog.e("hy_info_user_portrait onClick");
                // On Android 6 and later the photo dialog opens only after the permission callback
                // in onRequestPermissionsResult; older versions open it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PhotoPicker.requestCameraPermission(this);
                } else {
                    PhotoPicker.showSetPhotoDialog(this);
                }
                break;
            // Resets the other image only when it was the one selected, then highlights this one
            // and records the choice. Tapping the same image twice keeps the same state.
            case R.id.sex_male_img:
                if (sexChoose == SEX_FEMALE) {
                    sex_female_img.setBackground(getDrawable(R.drawable.pic_login_gender_women));
                }
                sex_male_img.setBackground(getDrawable(R.drawable.pic_login_gender_men_pre));
                sexChoose = SEX_MALE;
                break;
            case R.id.sex_female_img:
                if (sexChoose == SEX_MALE) {
                    sex_male_img.setBackground(getDrawable(R.drawable.pic_login_gender_men));
                }
                sex_female_img.setBackground(getDrawable(R.drawable.pic_login_gender_women_pre));
                sexChoose = SEX_FEMALE;
                break;
        }
    }

    /**
     * Keeps the day picker's maximum in line with the month. A year counts as leap when it divides
     * by 4: 2016 gives 29 days for February, 2017 gives 28.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.number_picker_year:
                leapYear = newVal % 4 == 0;
                // The year only matters in February, so a new year changes the day maximum only
                // when the month picker shows 2.
                if (number_picker_month.getValue() == 2) {
                    number_picker_day.setMaxValue(leapYear ? 29 : 28);
                }
                break;
            case R.id.number_picker_month:
                // Each month value from 1 to 12 sets the day picker's maximum.
                switch (newVal) {
                    case 2:
                        if (leapYear) {
                            number_picker_day.setMaxValue(29);
                        } else {
                            number_picker_day.setMaxValue(28);
                        }
                        break;
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        number_picker_day.setMaxValue(31);
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        number_picker_day.setMaxValue(30);
                        break;
                }
                break;
        }
    }

    /**
     * Writes the cropped bitmap as a full-quality JPEG into the picture directory, named by the
     * current time, and stores its path in portraitUrl. It then asks the media scanner to index
     * the file. Any exception is printed, and portraitUrl then keeps its old value.
     */
    private void saveRequestPicture(Bitmap bmp) {
        try {
            final String time = TimeUtil.formatDateWithFormat(SystemContant.timeFormat9, new Date());
            String filePath = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + time + ".jpg";
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);//向缓冲区之中压缩位图
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            portraitUrl = uri.getPath();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Uses reflection to set NumberPicker's private selection-divider drawable. The loop stops at
     * the first field with that name. If the field is missing, nothing changes; a failed set is
     * printed and ignored.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.calendar_color));
                    pf.set(numberPicker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Drives the portrait chain. Camera or gallery results are sent to a 200 by 200 crop, and the
     * crop result is decoded, saved, compressed and shown. Cancelled results return early and skip
     * the superclass call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        HyLog.e("requestCode==" + requestCode + ",resultCode==" + resultCode + ", data = " + dataIntent);
        switch (requestCode) {
            case PhotoPicker.REQUEST_CAMERA:// 来自相机
                HyLog.i("REQUEST_CODE_FROM_CAMERA");
                // A cancelled capture deletes the image URI that PhotoPicker prepared.
                if (resultCode == RESULT_CANCELED) {
                    PhotoPicker.deleteImageUri(this, PhotoPicker.getResultUri());
                    return;
                } else {
                    // Cropping starts only when PhotoPicker holds a camera URI.
                    if (PhotoPicker.cameraUri != null) {
                        PhotoPicker.cropImage(this, PhotoPicker.cameraUri, 200, 200);
                    }
                }
                break;
            case PhotoPicker.REQUEST_GALLERY:// 来自相册
                if (resultCode == RESULT_CANCELED) {
                    return;
                } else {
                    // PhotoPicker first prepares its output from the picked content URI; cropping
                    // follows only if that sets galleryUri.
                    PhotoPicker.prepareOutputUri(this, dataIntent.getData());
                    if (PhotoPicker.galleryUri != null) {
                        PhotoPicker.cropImage(this, PhotoPicker.galleryUri, 200, 200);
                    }
                }
                break;
            case PhotoPicker.REQUEST_CROP:// 用户裁剪后的结果
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                // The cropped image is read from the URI PhotoPicker reports, not from the
                // returned Intent.
                Uri imageUri = PhotoPicker.getResultUri();
                HyLog.e("imageUri = " + imageUri);
                if (imageUri != null) {

                    HyLog.e("imageUri = " + imageUri);
                    Bitmap photo = null;
                    // The stream is closed by try-with-resources. A missing file or read error
                    // leaves photo null, so nothing is saved.
                    try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                        photo = BitmapFactory.decodeStream(in);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (photo != null) {
                        saveRequestPicture(photo);
                    }
                    // Compresses whatever portraitUrl now holds: the file just saved, or the
                    // previous path if decoding or saving failed. Output goes to the same picture
                    // directory.
                    Luban.with(this).load(portraitUrl).ignoreBy(100)
                            .setTargetDir(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE))
                            .setFocusAlpha(false)
                            .filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String path) {
                                    // Skips empty paths and GIF files, whose case-insensitive path
                                    // ends in ".gif".
                                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                }
                            })
                            .setRenameListener(new OnRenameListener() {
                                @Override
                                public String rename(String filePath) {
                                    // Names the output after the MD5 of the full source path,
                                    // written in base 32, so the same source path always gives the
                                    // same name. Null or a missing MD5 algorithm gives an empty
                                    // name.
                                    if (filePath == null) {
                                        return "";
                                    }
                                    try {
                                        MessageDigest digest = MessageDigest.getInstance("MD5");
                                        digest.update(filePath.getBytes());
                                        return new BigInteger(1, digest.digest()).toString(32);
                                    } catch (NoSuchAlgorithmException e) {
                                        e.printStackTrace();
                                        return "";
                                    }
                                }
                            }).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            HyLog.e(" luban onError e = " + e.toString());
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file replaces the raw JPEG as portraitUrl, so
                            // saveInputInfo stores the compressed path. The name-step button then
                            // shows it cropped to a circle.
                            Uri uri = Uri.fromFile(file);
                            HyLog.e(" luban onSuccess file= " + uri.getPath());
                            portraitUrl = uri.getPath();
                            Glide.with(InfoFillInActivity.this).load(file)
                                    .bitmapTransform(new CropCircleTransformation(InfoFillInActivity.this))
                                    .error(R.drawable.pic_login_gender_women_take)
                                    .into(info_fill_portrait_take);
                        }
                    }).launch();
                }
                break;
        }
        // Reached after the portrait handling unless a cancelled result returned early.
        super.onActivityResult(requestCode, resultCode, dataIntent);
    }
}
