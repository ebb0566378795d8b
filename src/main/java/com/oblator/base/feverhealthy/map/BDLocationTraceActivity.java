/*
 * Shows a finished workout. It parses the static trackPoints strings into coordinates, draws them
 * on a Baidu MapView centred on the last point, and fills two matching sets of views from intent
 * extras and the logged-in user: the on-screen summary and a hidden share card. Sharing runs as a
 * chain: the share dialog calls captureMapShare, the map snapshot callback writes a PNG and posts
 * a message to handler, and shareToPlatform swaps the share card into view, saves it as a JPEG and
 * hands it to the chosen app. A second dialog syncs the run to Google Fit or Strava, with
 * RunSyncPlatformDialog showing loading, success or failure, and Strava replies arriving through
 * networkCallback. onCreate must call initView before initData and the layout updaters, because
 * those all write into the views it looks up.
 */
package com.oblator.base.feverhealthy.map;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.googlefit.GoogleFitSync;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.MusicCommandUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.location.geo.BaiduMapManager;
import com.oblator.base.feverhealthy.location.geo.MarkerIcons;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;
import com.oblator.base.feverhealthy.ui.Activities.GoogleFitActivity;
import com.oblator.base.feverhealthy.ui.strava.StravaTestActivity;
import com.oblator.base.feverhealthy.ui.fragment.FragmentShare;
import com.oblator.base.feverhealthy.ui.widget.RunSyncPlatformDialog;
import com.oblator.corn.hystatusbar.StatusBarCompat;
import com.oblator.lenovo.strava.authenticaton.model.LoginResult;
import com.oblator.lenovo.strava.utils.StravaAcType;
import com.oblator.lenovo.strava.utils.TokenKeys;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.dsnetwork.request.strava.HyStravaActivityRequest;
import ixdevia.dsnetwork.response.strava.RefreshTokenResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Response;

import org.apache.commons.lang.StringUtils;

public class BDLocationTraceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Map that draws the trace and is snapshotted when sharing.
     */
    private MapView mapView;

    /**
     * Created at the end of onCreate and used only by createActivity for the Strava upload.
     */
    NetworkManager networkClient;

    /**
     * Keeps the layout's kilometre text unless initView finds the metric flag off and switches it
     * to the mile string.
     */
    private TextView distanceUnitText;

    // ------------------分享未开始部分---------------
    private RelativeLayout topLayout;
    /**
     * Hidden together with topLayout while shareToPlatform renders the share card, then shown
     * again.
     */
    private RelativeLayout dataContentLayout;
    /**
     * Made visible only during shareToPlatform, then set back to INVISIBLE rather than GONE.
     */
    private RelativeLayout shareDataLayout;

    /**
     * On-screen summary fields; initData gives each one the same value as its share-card twin.
     */
    private TextView runTimeText, nicknameText, distanceText, speedText, timeEscapeText, calorieText;
    private SimpleDraweeView portraitView;
    private RelativeLayout shareButton, moreButton;

    // ------------------分享部分---------------
    private RelativeLayout shareLayout;
    /**
     * Share-card copies of the summary fields; the card is what saveShareBitmap turns into an
     * image.
     */
    private TextView shareRunTimeText, shareNicknameText, shareDistanceText, shareSpeedText, shareTimeEscapeText, shareCalorieText;
    private SimpleDraweeView sharePortraitView;
    /**
     * Shows the saved map snapshot file inside the share card while it is captured.
     */
    private ImageView mapImageView;

    //经纬度数据
    private List<Double> latitudes = new ArrayList<>();
    /**
     * Filled by initData in the same order as points, one entry per parsed track string.
     */
    private List<Double> longitudes = new ArrayList<>();
    /**
     * Drawn by TraceManager in showLastPoint; its last element is where the map is centred.
     */
    private List<LatLng> points = new ArrayList<>();

    // 目标部分
    private ImageView sportTypeIcon;
    private TextView planGoalText;
    private ProgressBar planProgress;
    private View goalDivider;
    private LinearLayout goalView;

    private TextView sportTypeText;

    private ImageView shareSportTypeIcon;
    private TextView sharePlanGoalText;
    private ProgressBar sharePlanProgress;
    private View shareDivider;
    private LinearLayout shareGoalView;

    private TextView shareSportTypeText;

    /**
     * Left margin of the sport icon as laid out, captured by the goal updaters; updateProgressIcon
     * adds its offset to this base so the icon slides along the progress bar.
     */
    private int leftMarginBase = 0;
    //目标运动 KM
    private int sportGoal = 2;
    // 0跑步，1健走，2爬坡，3骑行，11其他
    private int sportType;


    /**
     * Read once in initData; each usable entry has the form "latitude,longitude", for example
     * "22.5,113.9" becomes LatLng(22.5, 113.9).
     */
    public static List<String> trackPoints;

    /**
     * Message what 0 carries the platform index in arg1 and runs shareToPlatform on this handler's
     * looper, the one of the thread that builds the activity, rather than inside the snapshot
     * callback. Returning false lets Handler.handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                shareToPlatform(msg.arg1);
            }
            return false;
        }
    });

    /**
     * Path of the latest map snapshot; it stays empty until the first snapshot callback writes
     * bd_share.png.
     */
    private String sharePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.run_detail_top_color));
        setContentView(R.layout.activity_location_map);

        // Marker icons are reloaded before any map drawing below.
        MarkerIcons.reloadIcons();
        initView();
        setListener();
        // initData must run before showLastPoint, which draws points, and before the goal
        // updaters, which read the sportGoal and sportType it takes from the intent.
        initData();
        showLastPoint();
        findViewById(R.id.sports_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BDLocationTraceActivity.this.finish();
            }
        });
        // The share version runs second, so leftMarginBase ends up holding the share icon's
        // margin.
        updateGoalLayout();
        updateShareGoalLayout();
        // May open the sync dialog at once; syncDialog itself is built inside this call.
        initSyncDialog();
        networkClient = new NetworkManager(this);
    }

    // 运动计划布局变化
    private void updateGoalLayout() {
        // A goal of 0 means no plan: the goal row is hidden and a plain divider shown instead.
        // Icons and progress drawables are set only when a goal exists.
        if (sportGoal == 0) {
            goalView.setVisibility(View.GONE);
            goalDivider.setVisibility(View.VISIBLE);
            updateSportLabels();
        } else {
            goalView.setVisibility(View.VISIBLE);
            goalDivider.setVisibility(View.GONE);
            updateSportLabels();
            updateSportIcons();
        }
        // Taken before updateProgressIcon changes any margin, so this is the layout's margin and
        // serves as the zero point of the slide.
        leftMarginBase = ((LinearLayout.LayoutParams) sportTypeIcon.getLayoutParams()).leftMargin;

        if (!UnitUtil.unit_length_Metric) {
            // The goal is shown in miles with its fractional part kept.
            String goal = String.valueOf(SportCalculator.kmToMilesPrecise(sportGoal));
            planGoalText.setText(goal + getString(R.string.mi));
        } else {
            // The metric case prints the integer goal directly, e.g. 2 followed by the km string.
            planGoalText.setText(sportGoal + getString(R.string.km));
        }
    }

    // 分享运动计划布局变化
    private void updateShareGoalLayout() {
        // Mirrors updateGoalLayout for the share card; the label and icon helpers already set both
        // cards, so they run twice during onCreate.
        if (sportGoal == 0) {
            shareGoalView.setVisibility(View.GONE);
            shareDivider.setVisibility(View.VISIBLE);
            updateSportLabels();
        } else {
            shareGoalView.setVisibility(View.VISIBLE);
            shareDivider.setVisibility(View.GONE);
            updateSportLabels();
            updateSportIcons();
        }
        // Overwrites the base taken in updateGoalLayout with the share icon's margin, since both
        // icons use this one field.
        leftMarginBase = ((LinearLayout.LayoutParams) shareSportTypeIcon.getLayoutParams()).leftMargin;

        if (!UnitUtil.unit_length_Metric) {
            String goal = String.valueOf(SportCalculator.kmToMilesPrecise(sportGoal));
            sharePlanGoalText.setText(goal + getString(R.string.mi));
        } else {
            sharePlanGoalText.setText(sportGoal + getString(R.string.km));
        }
    }

    private void initData () {

        // A null trackPoints leaves points empty, so no trace is drawn and the map is not
        // recentred.
        if (null != trackPoints) {
            for (int i = 0; i < trackPoints.size(); i++) {
                // Blank entries and entries without a comma are skipped; a non-numeric part makes
                // Double.valueOf throw NumberFormatException, which nothing here catches.
                if (!StringUtils.isEmpty(trackPoints.get(i))) {
                    String[] latLon = trackPoints.get(i).split(",");
                    if (latLon.length > 1) {
                        double lat = Double.valueOf(latLon[0]);
                        double lon = Double.valueOf(latLon[1]);
                        latitudes.add(lat);
                        longitudes.add(lon);
                        LatLng latLng = new LatLng(lat, lon);
                        points.add(latLng);
                    }
                }
            }
        }

        // Missing int extras fall back to 0; the distance and start-time strings have no fallback.
        int second = getIntent().getIntExtra("KEY_RUN_TIME", 0);
        int pace = getIntent().getIntExtra("KEY_RUN_PACE", 0);
        String distance = getIntent().getStringExtra("KEY_RUN_DISTANCE");
        String time = getIntent().getStringExtra("KEY_RUN_START_TIME");

        timeEscapeText.setText(MusicCommandUtil.formatMinutesLabel(second, this));
        // The intent distance is in kilometres; for imperial units it is converted once, and the
        // converted string feeds both distanceText and shareDistanceText.
        if (!UnitUtil.unit_length_Metric) {
            distance = String.valueOf(SportCalculator.kmToMilesPrecise(Float.valueOf(distance)));
        }
        distanceText.setText(distance);
        speedText.setText(MusicCommandUtil.formatMinutesSeconds(pace));

        // The default of 2 matches the field's initial value; the goal updaters called after
        // initData depend on this value.
        sportGoal = getIntent().getIntExtra("KEY_RUN_SPORT_GOAL", 2);
        // The sport type arrives as a string extra and is parsed into one of the codes listed on
        // the field.
        sportType = Integer.valueOf(getIntent().getStringExtra("KEY_RUN_SPORT_TYPE"));
        HyLog.i("设置 sportGoal:" + sportGoal + "  currentSportType:" + sportType);

        // Calories use the kilometre string from the intent, not the converted distance, so the
        // figure does not change with the unit setting.
        float calorieCount = SportCalculator.calcRawCalories(Float.valueOf(HyUserUtil.loginUser.getUserWeight()), Float.valueOf(getIntent().getStringExtra("KEY_RUN_DISTANCE")));
        calorieText.setText(String.valueOf(calorieCount));

        runTimeText.setText(time);
        // The portrait loads from local storage only when the file exists; otherwise the bundled
        // photo_normal drawable is shown through a res URI.
        if (HyUserUtil.loginUser != null && new File(HyUserUtil.loginUser.getUserPortraitUrl()).exists()) {
            portraitView.setImageURI("file:///" + HyUserUtil.loginUser.getUserPortraitUrl());
        } else {
            //头像无头像
            portraitView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.photo_normal)).build());
        }

        nicknameText.setText(HyUserUtil.loginUser.getUserNikeName());

        // The share card gets exactly the summary's values, so the shared image matches the
        // screen.
        shareTimeEscapeText.setText(MusicCommandUtil.formatMinutesLabel(second, this));
        shareDistanceText.setText(distance);
        shareSpeedText.setText(MusicCommandUtil.formatMinutesSeconds(pace));
        shareCalorieText.setText(String.valueOf(calorieCount));
        shareRunTimeText.setText(time);

        if (HyUserUtil.loginUser != null && new File(HyUserUtil.loginUser.getUserPortraitUrl()).exists()) {
            sharePortraitView.setImageURI("file:///" + HyUserUtil.loginUser.getUserPortraitUrl());
        } else {
            //头像无头像
            sharePortraitView.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.photo_normal)).build());
        }

        shareNicknameText.setText(HyUserUtil.loginUser.getUserNikeName());
    }

    private void showLastPoint() {
        // Draws the whole trace first, then centres on the final point, e.g. index 2 when there
        // are three points.
        TraceManager.getInstance().drawTrace(mapView, points);
        // With no points the map keeps its default position.
        if (points.size() > 0) {
            LatLng lastPoint = points.get(points.size() - 1);
            LogUtil2.logInfo("最后一个经纬度:" + lastPoint.latitude + "," + lastPoint.longitude);
            BaiduMapManager.getInstance().centerMap(mapView.getMap(), lastPoint.latitude, lastPoint.longitude);
        }
    }

    private void initView() {
        mapView = findViewById(R.id.mv_locations);
        runTimeText = findViewById(R.id.tv_run_time);
        nicknameText = findViewById(R.id.tv_nickname);
        distanceText = findViewById(R.id.tv_distance);
        speedText = findViewById(R.id.tv_speed);
        timeEscapeText = findViewById(R.id.tv_time_escape);
        calorieText = findViewById(R.id.tv_calorie);
        portraitView = findViewById(R.id.iv_user_portrait);

        shareButton = findViewById(R.id.sports_detail_share);
        moreButton = findViewById(R.id.sports_detail_more);

        shareLayout = findViewById(R.id.rl_share_layout);
        shareRunTimeText = findViewById(R.id.share_tv_run_time);
        shareNicknameText = findViewById(R.id.share_tv_nickname);
        shareDistanceText = findViewById(R.id.share_tv_distance);
        shareSpeedText = findViewById(R.id.share_tv_speed);
        shareTimeEscapeText = findViewById(R.id.share_tv_time_escape);
        shareCalorieText = findViewById(R.id.share_tv_calorie);
        sharePortraitView = findViewById(R.id.share_iv_user_portrait);

        topLayout = findViewById(R.id.rl_top);
        dataContentLayout = findViewById(R.id.rl_data_content);
        shareDataLayout = findViewById(R.id.rl_share_data_content);

        goalDivider = findViewById(R.id.v_divider);
        mapImageView = findViewById(R.id.iv_map);

        goalDivider = findViewById(R.id.v_divider);
        sportTypeIcon = findViewById(R.id.iv_sport_type);
        planProgress = findViewById(R.id.pb_plan);
        planGoalText = findViewById(R.id.tv_plan_goal);
        sportTypeText = findViewById(R.id.tv_sport_type);
        goalView = findViewById(R.id.ll_goal_view);

        shareGoalView = findViewById(R.id.ll_share_goal_view);
        shareSportTypeIcon = findViewById(R.id.iv_share_sport_type);
        sharePlanProgress = findViewById(R.id.pb_share_plan);
        sharePlanGoalText = findViewById(R.id.tv_share_plan_goal);
        shareDivider = findViewById(R.id.v_share_diver);
        shareSportTypeText = findViewById(R.id.tv_share_sport_type);

        distanceUnitText = findViewById(R.id.tv_run_distance_unit);
        // Only the unit label changes here; the numeric values are converted in initData.
        if (!UnitUtil.unit_length_Metric) {
            distanceUnitText.setText(getResources().getString(R.string.mi));
        }
    }

    /**
     * 截屏分享
     */
    private String captureMapShare(final int platform) {
        // The snapshot is asynchronous: the method returns sharePath as it stands at the call, and
        // the real work continues in onSnapshotReady.
        HyLog.i("分享截图。。。");
        // The snapshot covers the whole map view, from (0,0) to its current width and height.
        Rect rect = new Rect(0, 0, mapView.getWidth(), mapView.getHeight());
        mapView.getMap().snapshotScope(rect, new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap mapBitmap) {
                // The same bd_share.png in CacheDirHelper.snapshotDir is written every time, so
                // each share replaces the previous snapshot.
                File bitmapFile = new File(CacheDirHelper.snapshotDir + File.separator + "bd_share.png");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(bitmapFile);
                    try {
                        // PNG at quality 100; the stream is flushed only when compress succeeds,
                        // and the inner finally closes it either way.
                        if (mapBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                    HyLog.i("屏幕截图成功，图片存在: " + bitmapFile.toString());

                    // Set before posting, so shareToPlatform decodes this file.
                    sharePath = bitmapFile.toString();

                    // arg1 carries the platform index chosen in the share dialog into handler.
                    Message message = Message.obtain();
                    message.arg1 = platform;
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return sharePath;
    }

    private void setListener() {
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    private void updateProgressIcon() {
        // A missing or non-numeric distance extra makes Float.valueOf throw; the catch swallows it
        // and leaves the bar untouched.
        try {
            int leftMargin;
            String distanceStr = getIntent().getStringExtra("KEY_RUN_DISTANCE");
            float distance = Float.valueOf(distanceStr);
            if (planProgress.getVisibility() == View.VISIBLE) {
                // Percent of the goal, e.g. 1.5 km of a 2 km goal gives (1.5 / 2) * 100 = 75. The
                // division is in float, so a goal of 0 does not throw: it gives infinity, which
                // the cast clamps to Integer.MAX_VALUE, or NaN, which casts to 0, for a distance
                // of 0.
                int progress = (int) ((distance / sportGoal) * 100);
                planProgress.setProgress(progress);
                sharePlanProgress.setProgress(progress);
                // Above 100% the icon becomes the victory image and is centred on the bar: with a
                // 400 px bar and a 48 px icon it sits (400 - 48) / 2 = 176 px past leftMarginBase.
                if (progress > 100) {
                    sportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_run_victory));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sportTypeIcon.getLayoutParams();
                    leftMargin = leftMarginBase + (planProgress.getWidth() - sportTypeIcon.getWidth()) / 2;
                    layoutParams.leftMargin = leftMargin;
                    sportTypeIcon.setLayoutParams(layoutParams);
                    sportTypeIcon.invalidate();
                } else {
                    // Otherwise the icon's right edge follows the filled part: 75% of 400 px is
                    // 300, so the margin is base + 300 - 48 = 252. Exactly 100% gives base + 352.
                    // When the filled width is not wider than the icon, the margin is left
                    // unchanged.
                    int leftConent = planProgress.getWidth() * progress / 100;
                    if (leftConent > sportTypeIcon.getWidth()) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sportTypeIcon.getLayoutParams();
                        leftMargin = leftMarginBase + (leftConent - sportTypeIcon.getWidth());
                        layoutParams.leftMargin = leftMargin;
                        sportTypeIcon.setLayoutParams(layoutParams);
                        sportTypeIcon.invalidate();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets label text, background and colour on both cards from sportType. Codes 2 and 11 both use
     * the "other" string with the walk background, and any unlisted code leaves the labels as laid
     * out.
     */
    private void updateSportLabels() {
        switch (sportType) {
            case 0:
                sportTypeText.setText(getString(R.string.special_sports_run));
                sportTypeText.setBackground(getDrawable(R.drawable.bg_special_sport_run));
                sportTypeText.setTextColor(Color.parseColor("#4b7bef"));

                shareSportTypeText.setText(getString(R.string.special_sports_run));
                shareSportTypeText.setBackground(getDrawable(R.drawable.bg_special_sport_run));
                shareSportTypeText.setTextColor(Color.parseColor("#4b7bef"));
                break;
            case 1:
                sportTypeText.setText(getString(R.string.special_sports_walk));
                sportTypeText.setBackground(getDrawable(R.drawable.bg_special_sport_walk));
                sportTypeText.setTextColor(Color.parseColor("#ff8017"));

                shareSportTypeText.setText(getString(R.string.special_sports_walk));
                shareSportTypeText.setBackground(getDrawable(R.drawable.bg_special_sport_walk));
                shareSportTypeText.setTextColor(Color.parseColor("#ff8017"));
                break;
            case 3:
                sportTypeText.setText(getString(R.string.special_sports_ride));
                sportTypeText.setBackground(getDrawable(R.drawable.bg_special_sport_ride));
                sportTypeText.setTextColor(Color.parseColor("#01b092"));

                shareSportTypeText.setText(getString(R.string.special_sports_ride));
                shareSportTypeText.setBackground(getDrawable(R.drawable.bg_special_sport_ride));
                shareSportTypeText.setTextColor(Color.parseColor("#01b092"));
                break;
            case 2:
            case 11: // other
                sportTypeText.setText(getString(R.string.other));
                sportTypeText.setBackground(getDrawable(R.drawable.bg_special_sport_walk));
                sportTypeText.setTextColor(Color.parseColor("#2bb1ba"));

                shareSportTypeText.setText(getString(R.string.other));
                shareSportTypeText.setBackground(getDrawable(R.drawable.bg_special_sport_walk));
                shareSportTypeText.setTextColor(Color.parseColor("#2bb1ba"));
                break;
            default:
                break;
        }
    }

    /**
     * Sets the icon and progress drawable on both cards; only codes 0 to 3 have images, so code 11
     * keeps the layout's defaults.
     */
    private void updateSportIcons() {
        switch (sportType) {
            case 0:
                sportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_run_ic));
                planProgress.setProgressDrawable(getDrawable(R.drawable.layer_run_pd));

                shareSportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_run_ic));
                sharePlanProgress.setProgressDrawable(getDrawable(R.drawable.layer_run_pd));
                break;
            case 1:
                sportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_walk_ic));
                planProgress.setProgressDrawable(getDrawable(R.drawable.layer_walk_fast_pd));

                shareSportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_walk_ic));
                sharePlanProgress.setProgressDrawable(getDrawable(R.drawable.layer_walk_fast_pd));
                break;
            case 2:
                sportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_climb_ic));
                planProgress.setProgressDrawable(getDrawable(R.drawable.layer_clime_pd));

                shareSportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_climb_ic));
                sharePlanProgress.setProgressDrawable(getDrawable(R.drawable.layer_clime_pd));
                break;
            case 3:
                sportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_ride_ic));
                planProgress.setProgressDrawable(getDrawable(R.drawable.layer_ride_pd));

                shareSportTypeIcon.setImageDrawable(getDrawable(R.drawable.traindetails_ride_ic));
                sharePlanProgress.setProgressDrawable(getDrawable(R.drawable.layer_ride_pd));
                break;
            default:
                break;
        }
    }

    /**
     * 分享布局截图
     */
    private String saveShareBitmap() {
        // Renders shareLayout through its drawing cache; caching is turned off again at the end so
        // the next capture draws afresh.
        shareLayout.setDrawingCacheEnabled(true);
        Bitmap mapBitmap = shareLayout.getDrawingCache();

        // The fixed name temp_share.png under the picture directory is overwritten on each share.
        File bitmapFile = new File(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "temp_share.png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(bitmapFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If the cache bitmap or the stream is missing, nothing is written, yet the path is still
        // returned.
        if (mapBitmap != null && out != null) {
            mapBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            mapBitmap.recycle();
        }
        FileUtil.closeQuietly(out);
        shareLayout.setDrawingCacheEnabled(false);
        return bitmapFile.getAbsolutePath();
    }

    /**
     * 选择类型分享截图
     */
    private void shareToPlatform(int type) {
        // Puts the screen into share mode before capture: the top bar and summary are hidden, the
        // share card is shown, and the snapshot goes into mapImageView. The last four lines
        // restore the normal view after whichever branch runs.
        topLayout.setVisibility(View.GONE);
        dataContentLayout.setVisibility(View.GONE);
        shareDataLayout.setVisibility(View.VISIBLE);
        mapImageView.setImageBitmap(BitmapFactory.decodeFile(sharePath));
        mapImageView.setVisibility(View.VISIBLE);
        // Type indexes 0 to 4 come from FragmentShare; each branch saves the card only if the
        // target app is installed, otherwise it shows a toast and writes no image. Any other index
        // shares nothing.
        switch (type) {
            case 0: {
                if (AppInstallUtil.isWeiboInstalled(this)) {
                    ShareUtil.shareWeiboImage(this, saveShareBitmap());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
            }
            break;
            case 1: {
                if (AppInstallUtil.isQqInstalled(this)) {
                    ShareUtil.shareQzoneImage(this, saveShareBitmap());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
            }
            break;
            case 2: {
                if (AppInstallUtil.isWechatInstalled(this)) {
                    ShareUtil.shareWechatImage(this, saveShareBitmap());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
            }
            break;
            case 3: {
                if (AppInstallUtil.isFacebookInstalled(this)) {
                    ShareUtil.shareFacebookImage(this, saveShareBitmap());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
            }
            break;
            case 4:
                if (AppInstallUtil.isTwitterInstalled(this)) {
                    ShareUtil.shareTwitterImage(this, saveShareBitmap());
                } else {
                    ToastUtil3.showToast(getString(R.string.app_not_install));
                }
                break;
            default:
                break;
        }
        topLayout.setVisibility(View.VISIBLE);
        dataContentLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the share card's space in the layout.
        shareDataLayout.setVisibility(View.INVISIBLE);
        mapImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * The dialog only passes the chosen index to captureMapShare; the rest of the chain runs
     * through the snapshot callback and handler.
     */
    private void showShareDialog() {
        FragmentShare dialog = new FragmentShare();
        dialog.setOnShareClickListener(new FragmentShare.OnShareClickListener() {
            @Override
            public void share(int type) {
                captureMapShare(type);
            }
        });
        dialog.setStyle(FragmentShare.STYLE_NORMAL, R.style.Translucent_Origin);
        dialog.show(getSupportFragmentManager(), "fix_type");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Placing the progress icon needs real view widths, which are non-zero only after layout,
        // so it runs when the window gains focus and again on every later regain.
        if (hasFocus) {
            updateProgressIcon();
        }
    }

    //------------------------同步开始-----------------------
    private Dialog moreDialog;
    /**
     * Built in initSyncDialog and reused for both Google Fit and Strava results.
     */
    private RunSyncPlatformDialog syncDialog;
    /**
     * Mirrors the stored preference; true means the sync prompt is not shown when the activity
     * opens.
     */
    private boolean notRemind = false;
    /**
     * Strava tokens from preferences, replaced by networkCallback when token responses arrive;
     * createActivity does nothing while this is null.
     */
    private TokenKeys tokenKeys = null;

    private void initSyncDialog() {
        getIntent().getStringExtra("KEY_RUN_START_TIME");
        // When the stored flag is false, the sync dialog opens as soon as the activity is created.
        notRemind = PreferenceStore.getInstance(this).isSyncRunToPlatform();
        if (!notRemind) {
            showMoreDialog();
        }
        syncDialog = new RunSyncPlatformDialog(this);
    }

    public void showMoreDialog() {
        // A fresh Dialog is built on each call and replaces moreDialog; its rows send clicks to
        // this activity's onClick.
        moreDialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.access_pop, null);
        LinearLayout ll_sync_strava = view.findViewById(R.id.ll_sync_strava);
        View view_deliver = view.findViewById(R.id.view_deliver);
        LinearLayout ll_sync_googlefit = view.findViewById(R.id.ll_sync_googlefit);
        LinearLayout ll_not_remind = view.findViewById(R.id.ll_not_remind);
        TextView ac_set_cancel = view.findViewById(R.id.ac_set_cancel);
        ll_sync_strava.setOnClickListener(this);
        ll_sync_googlefit.setOnClickListener(this);
        ll_not_remind.setOnClickListener(this);
        ac_set_cancel.setOnClickListener(this);

        // The Google Fit row and its divider are hidden when Play services report anything other
        // than SUCCESS.
        boolean check = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        if (!check) {
            view_deliver.setVisibility(View.GONE);
            ll_sync_googlefit.setVisibility(View.GONE);
        }

        // Once the user has opted out, the opt-out row is not offered again.
        if (notRemind) {
            ll_not_remind.setVisibility(View.GONE);
        }

        moreDialog.setContentView(view);
        moreDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sports_detail_more:
                showMoreDialog();
                break;
            case R.id.sports_detail_share:
                showShareDialog();
                break;
            case R.id.ac_set_cancel:
                if (moreDialog != null)
                    moreDialog.dismiss();
                break;
            case R.id.ll_not_remind:
                getIntent().getStringExtra("KEY_RUN_START_TIME");
                // Toggles the opt-out, shows it as a check image in the open dialog, and saves it
                // at once so initSyncDialog reads it the next time the activity opens.
                notRemind = !notRemind;
                if (notRemind) {
                    ((ImageView) moreDialog.findViewById(R.id.iv_not_remind)).setImageResource(R.drawable.popup_check_hook);
                } else {
                    ((ImageView) moreDialog.findViewById(R.id.iv_not_remind)).setImageResource(R.drawable.popup_check_default);
                }
                PreferenceStore.getInstance(this).setSyncRunToPlatform(notRemind);
                break;
            case R.id.ll_sync_googlefit:
                // Write access to steps, weight, heart rate and distance is required; without it
                // the user is sent to GoogleFitActivity and the sync dialog stays open.
                FitnessOptions fitnessOptions = FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE).build();
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
                boolean hasPermission = GoogleSignIn.hasPermissions(account, fitnessOptions);
                if (!hasPermission) {
                    Intent intent = new Intent(this, GoogleFitActivity.class);
                    startActivity(intent);
                    return;
                }
                // Without the long start-time extra (-1), nothing is synced and no progress dialog
                // appears.
                long runStartTime = getIntent().getLongExtra("KEY_RUN_START_TIME_LONG", -1L);
                if (runStartTime != -1L) {
                    if (null != moreDialog) {
                        moreDialog.dismiss();
                    }
                    // The result dialog starts in loading state; the listeners below move it to
                    // success, with a jump target set to the fitness app's package, or to failure.
                    syncDialog.show();
                    syncDialog.setState(syncDialog.STATE_LOADING);
                    GoogleFitSync.insertRunDistance(this, runStartTime, new OnSuccessListener() {
                        @Override
                        public void onSuccess(Object o) {
                            HyLog.e("mytest", "upLoad Google fit onSuccess");
                            syncDialog.setJumpIntent("com.google.android.apps.fitness");
                            syncDialog.setState(syncDialog.STATE_SUCCESS);
                        }
                    }, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            HyLog.e("mytest", "upLoad Google fit onFailure  "+e.toString());
                            syncDialog.setState(syncDialog.STATE_FAILD);
                        }
                    });
                }
                break;
            case R.id.ll_sync_strava:
                // The jump target is set first so that a later success can open the Strava app.
                syncDialog.setJumpIntent("com.strava");
                //判断是否绑定过strava
                Boolean isInsertStrava = PreferenceStore.isStravaFitInserted();
                // A missing binding or missing stored tokens sends the user to StravaTestActivity
                // and returns before any upload.
                if (!isInsertStrava) {
                    Intent intent = new Intent(this, StravaTestActivity.class);
                    startActivity(intent);
                    return;
                }

                tokenKeys = PreferenceStore.getInstance(this).getStravaToken();
                if (null == tokenKeys) {
                    Intent intent = new Intent(this, StravaTestActivity.class);
                    startActivity(intent);
                    return;
                }
                if (null != moreDialog) {
                    moreDialog.dismiss();
                }

                // The loading state stays until networkCallback reports the upload result.
                syncDialog.show();
                syncDialog.setState(syncDialog.STATE_LOADING);
                createActivity();
                break;
            default:
                break;
        }
    }

    private void createActivity() {
        // Guards against being called before any tokens exist.
        if (null == tokenKeys) return;
        String autTokens = tokenKeys.getToken();

        // Run is the default and is kept for sport codes outside 0 to 3, such as 11.
        String activityType = StravaAcType.ACTIVITY_RUN;
        int runSportType = getIntent().getIntExtra("KEY_RUN_TIME", 0);
        // Distance is sent in metres, e.g. "5.2" km becomes 5200.0.
        float runDistance = Float.valueOf(getIntent().getStringExtra("KEY_RUN_DISTANCE")) * 1000;
        switch (sportType) {
            case 0:
                activityType = StravaAcType.ACTIVITY_RUN;
                break;
            case 1:
                activityType = StravaAcType.ACTIVITY_WALK;
                break;
            case 2:
                activityType = StravaAcType.ACTIVITY_CLIMB;
                break;
            case 3:
                activityType = StravaAcType.ACTIVITY_RIDE;
                break;
            default:
                break;
        }

        // startDate stays null when the long extra is absent.
        long runStartTime = getIntent().getLongExtra("KEY_RUN_START_TIME_LONG", -1L);
        Date startDate = null;
        if (runStartTime != -1) {
            startDate = new Date(runStartTime);
        }
        HyLog.e("mytest", "上传strava : " + activityType + " - " + startDate + " - " +runSportType + " - " + runDistance);
        HyStravaActivityRequest request = new HyStravaActivityRequest(autTokens, activityType, startDate, runSportType, runDistance);
        // The listener is registered on NetworkManager statically, right before the upload, so
        // replies reach this activity's networkCallback.
        NetworkManager.setResponseListener(networkCallback);
        networkClient.uploadStravaActivity(request);
    }

    /**
     * Dialog updates go through runOnUiThread so they run on the main thread, whichever thread
     * delivers the callback.
     */
    NetworkManager.ResponseCallback networkCallback = new NetworkManager.ResponseCallback() {

        @Override
        public void OnNetworkErrorCallBack(int eventType, int code) {
            HyLog.e("mytest", "upLoad strava OnNetworkErrorCallBack  ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (syncDialog != null) {
                        syncDialog.setState(syncDialog.STATE_FAILD);
                    }
                }
            });
        }

        @Override
        public void OnNetworkResponseCallBack(int eventType, Response response) {
            // An unreadable body leaves body null, and the whole response is ignored without
            // changing the dialog.
            String body = null;
            try {
                body = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != body) {
                switch (eventType) {
                    case 2040://获取的token和RefreshToken 保存起来
                        // Both token events replace the in-memory tokenKeys and the stored copy,
                        // and neither touches the dialog.
                        LoginResult result = JSON.parseObject(body, LoginResult.class);
                        if (null != result) {
                            String token = result.getAccess_token();
                            String refreshToken = result.getRefresh_token();
                            tokenKeys =new TokenKeys(token, refreshToken);
                            PreferenceStore.getInstance(BDLocationTraceActivity.this).saveStravaToken(new TokenKeys(token, refreshToken));
                            HyLog.i("NETWORK_EVENT_GET_TOKEN result received");
                        }
                        break;
                    case 2041:
                        RefreshTokenResponse refreshTokenResponse = JSON.parseObject(body, RefreshTokenResponse.class);
                        if (null != refreshTokenResponse) {
                            String token = refreshTokenResponse.getAccess_token();
                            String refreshToken = refreshTokenResponse.getRefresh_token();
                            tokenKeys =new TokenKeys(token, refreshToken);
                            PreferenceStore.getInstance(BDLocationTraceActivity.this).saveStravaToken(new TokenKeys(token, refreshToken));
                            HyLog.i("NETWORK_EVENT_REFRESH_TOKEN result received");
                        }
                        break;
                    case 2042://创建活动
                        // Only the create-activity event ends the loading state, always with
                        // success; the body is logged but not checked.
                        HyLog.i("NETWORK_STRAVA_CREATE_ACTIVITY body : " + body);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (syncDialog != null) {
                                    syncDialog.setState(syncDialog.STATE_SUCCESS);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }
    };

}
