/*
 * Shows a finished workout's recorded route on a Google map next to its time, distance, pace,
 * calories and goal progress, and lets the user share a snapshot or sync the workout to Google Fit
 * or Strava. Route points come from the static locationStrings list as "latitude,longitude" text,
 * while the summary values come from intent extras. onCreate parses both in initData, and
 * onMapReady draws the collected points later, once the map arrives. Each stat is written twice,
 * into the visible layout and into a hidden share layout that shareTo briefly reveals together
 * with the map snapshot before saving it as an image. The more dialog routes its taps back through
 * onClick to start an upload, and RunSyncPlatformDialog shows the loading, success or failure
 * state.
 */
package com.oblator.base.feverhealthy.map;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.oblator.base.feverhealthy.googlefit.GoogleFitSync;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.location.geo.MarkerIcons;
import com.oblator.base.feverhealthy.net.NetworkManager;
import com.oblator.base.feverhealthy.util.AppInstallUtil;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.util.MusicCommandUtil;
import com.oblator.base.feverhealthy.util.PreferenceStore;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ToastUtil3;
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

/**
 * Receives map readiness through OnMapReadyCallback, and every button and dialog-row tap through
 * the single onClick, which branches on the view id.
 */
public class GoogleLocationTraceActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

    private RelativeLayout topLayout;
    private RelativeLayout dataContentLayout, shareDataContentLayout;
    private TextView runTimeText;
    private TextView nicknameText;
    private TextView distanceText;
    private TextView speedText;
    private TextView timeEscapeText;
    private TextView calorieText;
    private TextView shareTimeEscapeText;
    private TextView shareCalorieText;
    private RelativeLayout shareButton;
    private RelativeLayout moreButton;
    private RelativeLayout shareLayout;
    private TextView shareRunTimeText;
    private TextView shareNicknameText;
    private TextView shareDistanceText;
    private SimpleDraweeView portraitView;
    private SimpleDraweeView sharePortraitView;
    private TextView shareSpeedText;
    /**
     * Filled in initData alongside routePoints, one entry per parsed point and in the same order.
     */
    private List<Double> latitudes = new ArrayList<>();
    private List<Double> longitudes = new ArrayList<>();
    /**
     * Must be filled before this activity starts, because initData reads it during onCreate. Each
     * entry is expected as "latitude,longitude". Being static, it is shared by every instance and
     * keeps its contents after the activity finishes.
     */
    public static List<String> locationStrings = new ArrayList<>();
    private GoogleMap googleMap;

    /**
     * The one route line on the map. addPathPoint removes it and adds a replacement each time a
     * point is appended.
     */
    private Polyline routePolyline;
    private SupportMapFragment mapFragment;
    /**
     * Points parsed from locationStrings in onCreate, drawn only after onMapReady supplies the
     * map.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * Points drawn so far. It grows one entry per addPathPoint call until it matches routePoints.
     */
    private List<LatLng> pathPoints = new ArrayList<>();

    private ImageView mapImageView;
    private View divider;
    private ImageView sportTypeIcon;
    private ProgressBar planProgress;
    private TextView planGoalText;
    private TextView sportTypeText;
    private LinearLayout goalView;

    private LinearLayout shareGoalView;
    private ImageView shareSportTypeIcon;
    private ProgressBar sharePlanProgress;
    private TextView sharePlanGoalText;
    private View shareDivider;
    private TextView shareSportTypeText;
    private TextView distanceUnitText;

    /**
     * The sport icon's original left margin from the layout. It is captured before updateProgress
     * replaces the icon's layout params, and it is the base offset for sliding the icon along the
     * progress bar.
     */
    private int iconLeftMargin = 0;
    /**
     * Goal distance, overwritten from KEY_RUN_SPORT_GOAL (default 2). Zero hides the goal views.
     * updateProgress uses it as the divisor.
     */
    private int planGoal = 2;
    /**
     * Parsed from KEY_RUN_SPORT_TYPE. It picks the label, the icon and the Strava activity type.
     */
    private int sportType;
    private Dialog moreDialog;
    private RunSyncPlatformDialog syncDialog;
    /**
     * Created at the end of onCreate. It is only used by createActivity after a tap in the more
     * dialog.
     */
    NetworkManager stravaUploader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color and content view must be set before any findViewById call in
        // initView.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(com.oblator.base.feverhealthy.R.color.run_detail_top_color));
        setContentView(com.oblator.base.feverhealthy.R.layout.activity_location_google_trace_map);

        MarkerIcons.reloadIcons();

        // Must run first: setListener and initData write to the view fields assigned here. It also
        // starts the asynchronous map request.
        initView();

        setListener();
        // Sets planGoal and sportType, which the two goal-view updates below read, so it has to
        // come before them.
        initData();

        findViewById(com.oblator.base.feverhealthy.R.id.sports_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateGoalView();
        updateShareGoalView();

        // May show the more dialog right away. It also creates syncDialog, which the Google Fit
        // and Strava branches of onClick use.
        initSyncState();
        stravaUploader=new NetworkManager(this);
    }

    /**
     * Appends one point and redraws the whole line. It builds fresh PolylineOptions from every
     * point in pathPoints, removes the old polyline and adds the new one, so at most one route
     * line exists. Drawing n points this way copies 1, 2, …, n points, roughly n²/2 in total, e.g.
     * 5050 copies for 100 points. googleMap must already be set.
     */
    private void addPathPoint(double latitude, double longitude) {
        PolylineOptions polylineOptions = new PolylineOptions();

        LatLng point = new LatLng(latitude, longitude);
        pathPoints.add(point);

        for (int i = 0; i < pathPoints.size(); i++) {
            polylineOptions.add(pathPoints.get(i));
        }
        if (routePolyline != null) {
            routePolyline.remove();
        }
        // Line width is 10 pixels, in the route's blue.
        polylineOptions.width(10).color(Color.parseColor("#4778ee"));
        routePolyline = googleMap.addPolyline(polylineOptions);
    }

    /**
     * Sends each route point through addPathPoint in order. At the last point it adds a marker and
     * centers the camera there at zoom 17. With no route points nothing is drawn and the camera
     * keeps its default position.
     */
    private void drawRoute() {
        for (int i = 0; i < routePoints.size(); i++) {
            LatLng latLng = routePoints.get(i);
            addPathPoint(latLng.latitude, latLng.longitude);

            if (i == routePoints.size() - 1) {
                MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                LogUtil2.logInfo("markerOptions:" + markerOptions + "  mGoogleMap:" + googleMap);
                googleMap.addMarker(markerOptions);
                // The following newLatLngZoom call sets both the center and the zoom, so it
                // supersedes this plain center move.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17.0f));
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so that drawRoute and takeMapSnapshot can use it; takeMapSnapshot does nothing
        // while this is still null. initData has already run in onCreate, so routePoints is
        // complete by the time this is called.
        this.googleMap = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        drawRoute();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Parses the route and fills the visible and share stat views from the intent extras.
     */
    private void initData() {
        if (locationStrings != null) {
            LogUtil2.logInfo("locations:" + locationStrings.size());
            // A single blank entry marks a workout without a route. The return skips everything
            // below as well, so no stats are shown and planGoal and sportType keep their defaults.
            if (locationStrings.size() == 1 && locationStrings.get(0).trim().equals("")) {
                return;
            }
            for (int i = 0; i < locationStrings.size(); i++) {
                // Entries with fewer than two comma-separated parts are skipped, and any parts
                // past the second are ignored. For "22.5,114.1" the latitude is 22.5 and the
                // longitude is 114.1. Double.valueOf throws NumberFormatException on non-numeric
                // text.
                String[] location = locationStrings.get(i).split(",");
                HyLog.e("initData location = "+locationStrings.get(i));
                if (location.length > 1) {
                    double latitude = Double.valueOf(location[0]);
                    double longitude = Double.valueOf(location[1]);
                    latitudes.add(latitude);
                    longitudes.add(longitude);
                    LatLng latLng = new LatLng(latitude, longitude);
                    routePoints.add(latLng);
                }
            }
        }
        // The run time and pace are integers that default to 0 when the extras are absent.
        int runTime = getIntent().getIntExtra("KEY_RUN_TIME", 0);
        int sportSpeed = getIntent().getIntExtra("KEY_RUN_PACE", 0);
        String distance = getIntent().getStringExtra("KEY_RUN_DISTANCE");
        String runStartTime = getIntent().getStringExtra("KEY_RUN_START_TIME");
        timeEscapeText.setText(MusicCommandUtil.formatMinutesLabel(runTime, this));
        // For imperial units the km string is replaced by its mile value, which is used for
        // display only. The calories and the progress bar read the original km extra again.
        if (!UnitUtil.unit_length_Metric) {
            distance = String.valueOf(SportCalculator.kmToMilesPrecise(Float.valueOf(distance)));
        }
        distanceText.setText(distance);
        speedText.setText(MusicCommandUtil.formatMinutesSeconds(sportSpeed));
        planGoal = getIntent().getIntExtra("KEY_RUN_SPORT_GOAL", 2);
        sportType = Integer.valueOf(getIntent().getStringExtra("KEY_RUN_SPORT_TYPE"));
        // Calories come from the user's weight and the raw km distance, not from the converted
        // display value.
        float kCals = SportCalculator.calcRawCalories(HyUserUtil.loginUser.getUserWeight(),
                Float.valueOf(getIntent().getStringExtra("KEY_RUN_DISTANCE")));
        calorieText.setText(String.valueOf(kCals));
        runTimeText.setText(runStartTime);
        // The portrait uses the stored file path when that file exists. Otherwise it uses a
        // res-scheme URI that points at the bundled default photo.
        if (HyUserUtil.loginUser != null && new File(HyUserUtil.loginUser.getUserPortraitUrl()).exists()) {
            portraitView.setImageURI("file:///" + HyUserUtil.loginUser.getUserPortraitUrl());
        } else {
            portraitView.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(com.oblator.base.feverhealthy.R.drawable.photo_normal))
                    .build());
        }
        nicknameText.setText(HyUserUtil.loginUser.getUserNikeName());

        // The share layout receives the same values, so the shared image matches the screen.
        shareTimeEscapeText.setText(MusicCommandUtil.formatMinutesLabel(runTime, this));
        shareDistanceText.setText(distance);
        shareSpeedText.setText(MusicCommandUtil.formatMinutesSeconds(sportSpeed));
        shareCalorieText.setText(String.valueOf(kCals));
        shareRunTimeText.setText(runStartTime);
        if (HyUserUtil.loginUser != null && new File(HyUserUtil.loginUser.getUserPortraitUrl()).exists()) {
            sharePortraitView.setImageURI("file:///" + HyUserUtil.loginUser.getUserPortraitUrl());
        } else {
            sharePortraitView.setImageURI(new Uri.Builder()
                    .scheme("res")
                    .path(String.valueOf(com.oblator.base.feverhealthy.R.drawable.photo_normal))
                    .build());
        }
        shareNicknameText.setText(HyUserUtil.loginUser.getUserNikeName());
    }


    private void initView() {
        // getMapAsync returns at once. googleMap stays null until onMapReady is called back.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.oblator.base.feverhealthy.R.id.google_map);
        mapFragment.getMapAsync(this);
        runTimeText = findViewById(com.oblator.base.feverhealthy.R.id.tv_run_time);
        nicknameText = findViewById(com.oblator.base.feverhealthy.R.id.tv_nickname);
        distanceText = findViewById(com.oblator.base.feverhealthy.R.id.tv_distance);
        speedText = findViewById(com.oblator.base.feverhealthy.R.id.tv_speed);
        timeEscapeText = findViewById(com.oblator.base.feverhealthy.R.id.tv_time_escape);
        calorieText = findViewById(com.oblator.base.feverhealthy.R.id.tv_calorie);
        portraitView = findViewById(com.oblator.base.feverhealthy.R.id.iv_user_portrait);
        shareButton = findViewById(com.oblator.base.feverhealthy.R.id.sports_detail_share);
        moreButton = findViewById(com.oblator.base.feverhealthy.R.id.sports_detail_more);
        shareLayout = findViewById(com.oblator.base.feverhealthy.R.id.rl_share_layout);
        shareRunTimeText = findViewById(com.oblator.base.feverhealthy.R.id.share_tv_run_time);
        shareNicknameText = findViewById(com.oblator.base.feverhealthy.R.id.share_tv_nickname);
        shareDistanceText = findViewById(com.oblator.base.feverhealthy.R.id.share_tv_distance);
        shareSpeedText = findViewById(com.oblator.base.feverhealthy.R.id.share_tv_speed);
        shareTimeEscapeText = findViewById(com.oblator.base.feverhealthy.R.id.share_tv_time_escape);
        shareCalorieText = findViewById(com.oblator.base.feverhealthy.R.id.share_tv_calorie);
        sharePortraitView = findViewById(com.oblator.base.feverhealthy.R.id.share_iv_user_portrait);
        topLayout = findViewById(com.oblator.base.feverhealthy.R.id.rl_top);
        dataContentLayout = findViewById(com.oblator.base.feverhealthy.R.id.rl_data_content);
        shareDataContentLayout = findViewById(com.oblator.base.feverhealthy.R.id.rl_share_data_content);
        mapImageView = findViewById(com.oblator.base.feverhealthy.R.id.iv_map);

        divider = findViewById(com.oblator.base.feverhealthy.R.id.v_divider);
        sportTypeIcon = findViewById(com.oblator.base.feverhealthy.R.id.iv_sport_type);
        planProgress = findViewById(com.oblator.base.feverhealthy.R.id.pb_plan);
        planGoalText = findViewById(com.oblator.base.feverhealthy.R.id.tv_plan_goal);
        sportTypeText = findViewById(com.oblator.base.feverhealthy.R.id.tv_sport_type);
        goalView = findViewById(com.oblator.base.feverhealthy.R.id.ll_goal_view);

        shareGoalView = findViewById(com.oblator.base.feverhealthy.R.id.ll_share_goal_view);
        shareSportTypeIcon = findViewById(com.oblator.base.feverhealthy.R.id.iv_share_sport_type);
        sharePlanProgress = findViewById(com.oblator.base.feverhealthy.R.id.pb_share_plan);
        sharePlanGoalText = findViewById(com.oblator.base.feverhealthy.R.id.tv_share_plan_goal);
        shareDivider = findViewById(com.oblator.base.feverhealthy.R.id.v_share_diver);
        shareSportTypeText = findViewById(com.oblator.base.feverhealthy.R.id.tv_share_sport_type);
        distanceUnitText = findViewById(com.oblator.base.feverhealthy.R.id.tv_run_distance_unit);

        // The layout's default unit label is replaced only for imperial units.
        if (!UnitUtil.unit_length_Metric) {
            distanceUnitText.setText(getResources().getString(com.oblator.base.feverhealthy.R.string.mi));
        }
    }

    /**
     * 设置运动目标进度视图
     */
    private void updateGoalView() {
        // A goal of 0 hides the goal row and shows the plain divider. Only the goal case sets
        // icons and progress drawables. setSportLabels and setSportIcons update both the main and
        // the share views, so the share update below repeats this work.
        if (planGoal == 0) {
            goalView.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            setSportLabels();
        } else {
            goalView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            setSportLabels();
            setSportIcons();
        }

        // The cast requires the icon's parent to be a LinearLayout. The margin is read here,
        // before updateProgress replaces the params, so it stays the layout's original value.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sportTypeIcon.getLayoutParams();
        iconLeftMargin = layoutParams.leftMargin;

        if (!UnitUtil.unit_length_Metric) {
            // The goal is shown in miles with its fractional part kept.
            String planGoalForMiles = String.valueOf(SportCalculator.kmToMilesPrecise(planGoal));
            // In metric mode the integer goal is followed by the km label, e.g. 5 becomes "5" plus
            // the km string.
            planGoalText.setText(planGoalForMiles + getString(com.oblator.base.feverhealthy.R.string.mi));
        } else {
            planGoalText.setText(planGoal + getString(com.oblator.base.feverhealthy.R.string.km));
        }
    }

    /**
     * 设置分享图中的运动目标进度视图
     */
    private void updateShareGoalView() {
        // Mirrors updateGoalView for the share layout. The margin is read again from the main
        // icon, which gives the same value as before.
        if (planGoal == 0) {
            shareGoalView.setVisibility(View.GONE);
            shareDivider.setVisibility(View.VISIBLE);
            setSportLabels();
        } else {
            shareGoalView.setVisibility(View.VISIBLE);
            shareDivider.setVisibility(View.GONE);
            setSportLabels();
            setSportIcons();
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sportTypeIcon.getLayoutParams();
        iconLeftMargin = layoutParams.leftMargin;

        if (!UnitUtil.unit_length_Metric) {
            String planGoalForMiles = String.valueOf(SportCalculator.kmToMilesPrecise(planGoal));
            sharePlanGoalText.setText(planGoalForMiles + getString(com.oblator.base.feverhealthy.R.string.mi));
        } else {
            sharePlanGoalText.setText(planGoal + getString(com.oblator.base.feverhealthy.R.string.km));
        }
    }

    private void setListener() {
        // Only the two top buttons are wired here. The dialog rows are wired in showMoreDialog
        // each time that dialog is built.
        shareButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.oblator.base.feverhealthy.R.id.sports_detail_share:
                showShareDialog();
                break;
            case com.oblator.base.feverhealthy.R.id.sports_detail_more:
                showMoreDialog();
                break;
            case com.oblator.base.feverhealthy.R.id.ll_not_remind:
                String startRunTime = getIntent().getStringExtra("KEY_RUN_START_TIME");
                // Flips the opt-out flag, swaps the checkbox image in the open dialog and persists
                // the flag. initSyncState reads it on the next launch to decide whether to show
                // the dialog.
                remindDisabled = !remindDisabled;
                if (remindDisabled) {
                    ((ImageView) moreDialog.findViewById(com.oblator.base.feverhealthy.R.id.iv_not_remind)).setImageResource(com.oblator.base.feverhealthy.R.drawable.popup_check_hook);
                } else {
                    ((ImageView) moreDialog.findViewById(com.oblator.base.feverhealthy.R.id.iv_not_remind)).setImageResource(com.oblator.base.feverhealthy.R.drawable.popup_check_default);
                }
                PreferenceStore.getInstance(this).setSyncRunToPlatform(remindDisabled);
                break;
            case com.oblator.base.feverhealthy.R.id.ll_sync_googlefit:
                // Write access is required for four data types. If the last signed-in account
                // lacks it, GoogleFitActivity is opened instead of uploading.
                FitnessOptions fitnessOptions = FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                        .build();
                if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(this), fitnessOptions)) {
                    startActivity(new Intent(this, GoogleFitActivity.class));
                } else {
                    // -1 means the start-time extra is missing. In that case nothing happens and
                    // the dialog stays open.
                    long startRunTimeInt = getIntent().getLongExtra("KEY_RUN_START_TIME_LONG", -1);
                    if (startRunTimeInt != -1) {
                        if (moreDialog != null) {
                            moreDialog.dismiss();
                        }
                        // syncDialog was created in initSyncState during onCreate, so it exists
                        // before any tap reaches here.
                        syncDialog.show();
                        syncDialog.setState(syncDialog.STATE_LOADING);
                        GoogleFitSync.insertRunDistance(this, startRunTimeInt, new OnSuccessListener() {
                            @Override
                            public void onSuccess(Object o) {
                                HyLog.e("mytest", "upLoad Google fit onSuccess");
                                syncDialog.setState(syncDialog.STATE_SUCCESS);
                                syncDialog.setJumpIntent("com.google.android.apps.fitness");
                                syncDialog.setState(syncDialog.STATE_SUCCESS);
                            }
                        }, new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                HyLog.e("mytest", "upLoad Google fit onFailure  " + e.toString());
                                syncDialog.setState(syncDialog.STATE_FAILD);
                            }
                        });
                    }
                }

                break;
            case com.oblator.base.feverhealthy.R.id.ll_sync_strava:
                // The jump target is set before the login checks, so it is in place whether or not
                // the upload starts.
                syncDialog.setJumpIntent("com.strava");
                // Without the inserted flag, or without a stored token, the user is sent to
                // StravaTestActivity. Only with both does the upload start.
                if (PreferenceStore.isStravaFitInserted() == false) {
                    Intent i = new Intent(this, StravaTestActivity.class);
                    startActivity(i);
                } else {

                    stravaToken = PreferenceStore.getInstance(this).getStravaToken();

                    if (stravaToken == null) {

                        Intent i = new Intent(this, StravaTestActivity.class);
                        startActivity(i);

                    } else {
                        if (moreDialog != null) {
                            moreDialog.dismiss();
                        }
                        syncDialog.show();
                        syncDialog.setState(syncDialog.STATE_LOADING);
                        // Runs asynchronously. The dialog's final state is set later by
                        // stravaCallback.
                        createActivity();
                    }
                }
                break;

            case com.oblator.base.feverhealthy.R.id.ac_set_cancel:
                if (moreDialog != null) {
                    moreDialog.dismiss();
                }
                break;
            default:
        }
    }

    /**
     * The chosen share target index from FragmentShare goes to takeMapSnapshot, which later passes
     * it to shareTo.
     */
    private void showShareDialog() {
        FragmentShare fragmentShare = new FragmentShare();
        fragmentShare.setOnShareClickListener(new FragmentShare.OnShareClickListener() {
            @Override
            public void share(int type) {
                takeMapSnapshot(type);
            }
        });
        fragmentShare.setStyle(0, com.oblator.base.feverhealthy.R.style.Translucent_Origin);
        fragmentShare.show(getSupportFragmentManager(), "fix_type");
    }

    /**
     * The snapshot arrives in a callback, not inline. The PNG is written to google_share.png,
     * overwriting any earlier one, and the share type is then posted to shareHandler. On an IO
     * error nothing is posted and the share does nothing.
     */
    private void takeMapSnapshot(final int type) {
        if (googleMap == null) return;
        googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                final File defaultFile = new File(CacheDirHelper.snapshotDir + File.separator + "google_share.png");
                try {
                    FileOutputStream fos = new FileOutputStream(defaultFile);
                    try {
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                            fos.flush();
                        }
                    } finally {
                        // The finally block closes the stream even if compress throws.
                        fos.close();
                    }
                    HyLog.i("屏幕截图成功，图片存在: " + defaultFile.toString());
                    screenshotPath = defaultFile.toString();
                    // what 0 is the only code that shareHandler acts on. arg1 carries the share
                    // target index.
                    Message msg = Message.obtain();
                    msg.arg1 = type;
                    msg.what = 0;
                    shareHandler.sendMessage(msg);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Created during field initialization on the main thread, so it takes the main looper, and
     * shareTo runs on the UI thread. Returning false also lets the Handler's own handleMessage
     * run.
     */
    private Handler shareHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                final int type = msg.arg1;
                shareTo(type);
            }
            return false;
        }
    });
    /**
     * Written by the snapshot callback and read by shareTo to load the map image.
     */
    private String screenshotPath = "";

    /**
     * Hides the top bar and live data, shows the share data and the map snapshot, renders
     * shareLayout to a file through saveShareImage, then restores the normal views. Types 0 to 4
     * each pick one share app and first check that it is installed, otherwise showing a toast. Any
     * other type shares nothing but still toggles the views.
     */
    private void shareTo(int type) {
        topLayout.setVisibility(View.GONE);
        dataContentLayout.setVisibility(View.GONE);
        shareDataContentLayout.setVisibility(View.VISIBLE);
        mapImageView.setImageBitmap(BitmapFactory.decodeFile(screenshotPath));
        mapImageView.setVisibility(View.VISIBLE);
        switch (type) {
            case 0:
                if (AppInstallUtil.isWeiboInstalled(this)) {
                    ShareUtil.shareWeiboImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(com.oblator.base.feverhealthy.R.string.app_not_install));
                }
                break;
            case 1:
                if (AppInstallUtil.isQqInstalled(this)) {
                    ShareUtil.shareQzoneImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(com.oblator.base.feverhealthy.R.string.app_not_install));
                }
                break;
            case 2:
                if (AppInstallUtil.isWechatInstalled(this)) {
                    ShareUtil.shareWechatImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(com.oblator.base.feverhealthy.R.string.app_not_install));
                }
                break;
            case 3:
                if (AppInstallUtil.isFacebookInstalled(this)) {
                    ShareUtil.shareFacebookImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(com.oblator.base.feverhealthy.R.string.app_not_install));
                }
                break;
            case 4:
                if (AppInstallUtil.isTwitterInstalled(this)) {
                    ShareUtil.shareTwitterImage(this, saveShareImage());
                } else {
                    ToastUtil3.showToast(getString(com.oblator.base.feverhealthy.R.string.app_not_install));
                }
                break;
        }
        // The share views go back to INVISIBLE rather than GONE, so they keep their space in the
        // layout.
        topLayout.setVisibility(View.VISIBLE);
        dataContentLayout.setVisibility(View.VISIBLE);
        shareDataContentLayout.setVisibility(View.INVISIBLE);
        mapImageView.setVisibility(View.INVISIBLE);
    }


    // 保存分享图片
    private String saveShareImage() {
        // Renders shareLayout's drawing cache as JPEG at quality 100 into temp_share.png in the
        // picture directory, overwriting the old file. The path is returned even when the file
        // could not be opened, in which case nothing is written.
        File file = null;
        FileOutputStream fos = null;
        shareLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareLayout.getDrawingCache();
        file = new File(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "temp_share.png");
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bitmap != null && fos != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bitmap.recycle();
        }
        FileUtil.closeQuietly(fos);
        // Turning the cache off discards it, so the next call renders the layout afresh.
        shareLayout.setDrawingCacheEnabled(false);
        return file.getAbsolutePath();
    }

    // 运动类型: 0 跑步, 1 步行, 2 登山, 3 骑行, 11 其他
    private void setSportLabels() {
        // Codes 2 and 11 share the "other" label and color. Any unlisted code leaves both label
        // views as the layout defines them.
        switch (sportType) {
            case 0:
                sportTypeText.setText(getString(com.oblator.base.feverhealthy.R.string.special_sports_run));
                sportTypeText.setBackground(getDrawable(com.oblator.base.feverhealthy.R.drawable.bg_special_sport_run));
                sportTypeText.setTextColor(Color.parseColor("#4b7bef"));
                shareSportTypeText.setText(getString(com.oblator.base.feverhealthy.R.string.special_sports_run));
                shareSportTypeText.setBackground(getDrawable(com.oblator.base.feverhealthy.R.drawable.bg_special_sport_run));
                shareSportTypeText.setTextColor(Color.parseColor("#4b7bef"));
                break;
            case 1:
                sportTypeText.setText(getString(com.oblator.base.feverhealthy.R.string.special_sports_walk));
                sportTypeText.setBackground(getDrawable(com.oblator.base.feverhealthy.R.drawable.bg_special_sport_walk));
                sportTypeText.setTextColor(Color.parseColor("#ff8017"));
                shareSportTypeText.setText(getString(com.oblator.base.feverhealthy.R.string.special_sports_walk));
                shareSportTypeText.setBackground(getDrawable(com.oblator.base.feverhealthy.R.drawable.bg_special_sport_walk));
                shareSportTypeText.setTextColor(Color.parseColor("#ff8017"));
                break;
            case 2:
            case 11:
                sportTypeText.setText(getString(com.oblator.base.feverhealthy.R.string.other));
                sportTypeText.setBackground(getDrawable(com.oblator.base.feverhealthy.R.drawable.bg_special_sport_walk));
                sportTypeText.setTextColor(Color.parseColor("#2bb1ba"));
                shareSportTypeText.setText(getString(com.oblator.base.feverhealthy.R.string.other));
                shareSportTypeText.setBackground(getDrawable(com.oblator.base.feverhealthy.R.drawable.bg_special_sport_walk));
                shareSportTypeText.setTextColor(Color.parseColor("#2bb1ba"));
                break;
            case 3:
                sportTypeText.setText(getString(com.oblator.base.feverhealthy.R.string.special_sports_ride));
                sportTypeText.setBackground(getDrawable(com.oblator.base.feverhealthy.R.drawable.bg_special_sport_ride));
                sportTypeText.setTextColor(Color.parseColor("#01b092"));
                shareSportTypeText.setText(getString(com.oblator.base.feverhealthy.R.string.special_sports_ride));
                shareSportTypeText.setBackground(getDrawable(com.oblator.base.feverhealthy.R.drawable.bg_special_sport_ride));
                shareSportTypeText.setTextColor(Color.parseColor("#01b092"));
                break;
        }
    }

    private void setSportIcons() {
        // Code 2 has its own climb icon even though its label reads "other". Code 11 and unlisted
        // codes keep the layout's icon and progress drawable.
        switch (sportType) {
            case 0:
                sportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_run_ic));
                planProgress.setProgressDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.layer_run_pd));
                shareSportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_run_ic));
                sharePlanProgress.setProgressDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.layer_run_pd));
                break;
            case 1:
                sportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_walk_ic));
                planProgress.setProgressDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.layer_walk_fast_pd));
                shareSportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_walk_ic));
                sharePlanProgress.setProgressDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.layer_walk_fast_pd));
                break;
            case 2:
                sportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_climb_ic));
                planProgress.setProgressDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.layer_clime_pd));
                shareSportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_climb_ic));
                sharePlanProgress.setProgressDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.layer_clime_pd));
                break;
            case 3:
                sportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_ride_ic));
                planProgress.setProgressDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.layer_ride_pd));
                shareSportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_ride_ic));
                sharePlanProgress.setProgressDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.layer_ride_pd));
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the time the window gains focus the views have been measured, so the getWidth calls
        // in updateProgress return real sizes. Each focus gain recomputes the position from the
        // original margin.
        if (hasFocus) {
            updateProgress();
        }
    }

    /**
     * Progress is the distance divided by the goal, times 100, truncated. For example, 3.2 km of a
     * 5 km goal gives 64. The same value goes to both bars.
     */
    private void updateProgress() {
        try {
            float runDistance = Float.valueOf(getIntent().getStringExtra("KEY_RUN_DISTANCE"));
            if (planProgress.getVisibility() == View.VISIBLE) {
                int progress = (int) ((runDistance / planGoal) * 100);
                planProgress.setProgress(progress);
                sharePlanProgress.setProgress(progress);

                // Above 100% the victory icon is centered over the bar at base + (barWidth −
                // iconWidth) / 2, e.g. base + 270 for a 600 px bar and a 60 px icon. At exactly
                // 100 the else branch puts the icon's right edge at the bar's end.
                if (progress > 100) {
                    sportTypeIcon.setImageDrawable(getDrawable(com.oblator.base.feverhealthy.R.drawable.traindetails_run_victory));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sportTypeIcon.getWidth(), sportTypeIcon.getHeight());
                    lp.leftMargin = iconLeftMargin + (planProgress.getWidth() - sportTypeIcon.getWidth()) / 2;
                    sportTypeIcon.setLayoutParams(lp);
                    sportTypeIcon.invalidate();

                    // The share icon gets the same layout params, so it sits at the same position.
                    shareSportTypeIcon.setLayoutParams(lp);
                } else {
                    // Below the goal, the icon's right edge lines up with the end of the filled
                    // part. For example, a 600 px bar at 50% fills 300 px, so a 60 px icon sits
                    // at the base plus 240. While the fill is narrower than the icon, the icon
                    // stays at its layout position.
                    int showWidth = planProgress.getWidth() * progress / 100;
                    if (showWidth > sportTypeIcon.getWidth()) {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sportTypeIcon.getWidth(), sportTypeIcon.getHeight());
                        lp.leftMargin = iconLeftMargin + (showWidth - sportTypeIcon.getWidth());
                        sportTypeIcon.setLayoutParams(lp);
                        sportTypeIcon.invalidate();

                        shareSportTypeIcon.setLayoutParams(lp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //------------------------------------同步到strava平台-------------------------

    private boolean remindDisabled = false;

    /**
     * Reads the stored opt-out flag and shows the more dialog when the flag is false. syncDialog
     * is created right after, which is still within onCreate and so before any dialog tap can be
     * handled.
     */
    private void initSyncState() {
        String startRunTime = getIntent().getStringExtra("KEY_RUN_START_TIME");

        remindDisabled = PreferenceStore.getInstance(this).isSyncRunToPlatform();

        if (remindDisabled == false) {
            showMoreDialog();
        }

        syncDialog = new RunSyncPlatformDialog(this);
    }

    /**
     * Builds a new Dialog on every call, replacing moreDialog, and wires its four rows to onClick.
     * The Google Fit row and its divider are hidden when Play services report anything other than
     * SUCCESS. The opt-out row is hidden once the flag is already set.
     */
    public void showMoreDialog() {
        View dialogView;
        moreDialog = new Dialog(this);
        dialogView = getLayoutInflater().inflate(com.oblator.base.feverhealthy.R.layout.access_pop, null);
        LinearLayout sync_strava = dialogView.findViewById(com.oblator.base.feverhealthy.R.id.ll_sync_strava);
        View view_deliver = dialogView.findViewById(com.oblator.base.feverhealthy.R.id.view_deliver);
        LinearLayout sync_googlefit = dialogView.findViewById(com.oblator.base.feverhealthy.R.id.ll_sync_googlefit);
        LinearLayout not_remind = dialogView.findViewById(com.oblator.base.feverhealthy.R.id.ll_not_remind);
        TextView cancel = dialogView.findViewById(com.oblator.base.feverhealthy.R.id.ac_set_cancel);
        sync_strava.setOnClickListener(this);
        sync_googlefit.setOnClickListener(this);
        not_remind.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // check google play service
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int code = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (code != ConnectionResult.SUCCESS) {
            view_deliver.setVisibility(View.GONE);
            sync_googlefit.setVisibility(View.GONE);
        }
        if (remindDisabled) {
            not_remind.setVisibility(View.GONE);
        }

        moreDialog.setContentView(dialogView);
        moreDialog.show();
    }

    private TokenKeys stravaToken = null;

    /**
     * Does nothing without a token. It maps the sport type to a Strava activity type, converts the
     * distance to meters, e.g. "5.25" km becomes 5250, and sends the request. Unlisted sport
     * codes, 11 included, are sent as a run.
     */
    private void createActivity() {

        if (stravaToken != null) {
            String type = null;
            int timeSeconds = getIntent().getIntExtra("KEY_RUN_TIME", 0);
            float distance = Float.valueOf(getIntent().getStringExtra("KEY_RUN_DISTANCE")) * 1000; // Strava 距离单位是米，这里是千米

            switch (sportType) {
                case 0:
                    type = StravaAcType.ACTIVITY_RUN;
                    break;
                case 1:
                    type = StravaAcType.ACTIVITY_WALK;
                    break;
                case 3:
                    type = StravaAcType.ACTIVITY_RIDE;
                    break;
                case 2:
                    type = StravaAcType.ACTIVITY_CLIMB;
                    break;
                default:
                    type = StravaAcType.ACTIVITY_RUN;
                    break;
            }

            // When the start-time extra is absent the date stays null and is passed as null.
            long millis = getIntent().getLongExtra("KEY_RUN_START_TIME_LONG", -1);
            Date date = null;

            if (millis != -1) {
                date = new Date(millis);
            }
            HyLog.e("mytest", "上传strava : " + type + " - " + date + " - " + timeSeconds + " - "
                    + distance);
            HyStravaActivityRequest request = new HyStravaActivityRequest(stravaToken.getToken(), type, date, timeSeconds, distance);
            // The listener is set through the class, not the instance, and before the upload
            // starts, so it is in place when the response comes back.
            NetworkManager.setResponseListener(stravaCallback);
            stravaUploader.uploadStravaActivity(request);
        }
    }

    /**
     * The dialog updates are wrapped in runOnUiThread so they run on the main thread whatever
     * thread delivers the callback. Token handling runs directly on the calling thread.
     */
    NetworkManager.ResponseCallback stravaCallback = new NetworkManager.ResponseCallback() {
        @Override
        public void OnNetworkErrorCallBack(int tag, int errorType) {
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
        public void OnNetworkResponseCallBack(int tag, Response response) {
            String body = null;
            try {
                // The body can be read only once. If that read fails, body stays null, the
                // response is ignored and the dialog keeps its loading state.
                body = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (body != null) {
                // The tag tells which request the body answers. Only the activity-creation case
                // changes the dialog. The two token cases store the new access and refresh tokens
                // in the field and in preferences, so later uploads use them.
                switch (tag) {
                    // 创建 Strava 活动
                    case 2042:
                        HyLog.i("NETWORK_STRAVA_CREATE_ACTIVITY body = " + body);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (syncDialog != null) {
                                    syncDialog.setState(syncDialog.STATE_SUCCESS);
                                }
                            }
                        });
                        break;
                    // 获取 token
                    case 2040:
                        // If parsing yields null, nothing is stored and the old token stays in
                        // place.
                        LoginResult result = JSON.parseObject(body, LoginResult.class);
                        if (result != null) {
                            String token = result.getAccess_token();
                            String refreshToken = result.getRefresh_token();
                            stravaToken = new TokenKeys(token, refreshToken);
                            PreferenceStore.getInstance(GoogleLocationTraceActivity.this).saveStravaToken(new TokenKeys(token, refreshToken));
                            HyLog.i("NETWORK_EVENT_GET_TOKEN result received");
                        }
                        break;
                    // 刷新 token
                    case 2041:
                        // Parsed the same way as a login result. Only a non-null result replaces
                        // the stored token pair.
                        RefreshTokenResponse refreshTokenResponse = JSON.parseObject(body, RefreshTokenResponse.class);
                        if (refreshTokenResponse != null) {
                            String token = refreshTokenResponse.getAccess_token();
                            String refreshToken = refreshTokenResponse.getRefresh_token();
                            stravaToken = new TokenKeys(token, refreshToken);
                            PreferenceStore.getInstance(GoogleLocationTraceActivity.this).saveStravaToken(new TokenKeys(token, refreshToken));
                            HyLog.i("NETWORK_EVENT_REFRESH_TOKEN result received");
                        }
                        break;
                }
            }
        }
    };

}
