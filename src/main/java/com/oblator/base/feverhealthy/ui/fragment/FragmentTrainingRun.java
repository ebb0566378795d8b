/*
 * Drives the running page of the training tab: it builds its view once in onCreate and lets the
 * user pick outdoor or indoor running, open the history, settings and goal screens, and start a
 * run. Starting a run goes through requestGPSPermission, which checks location permissions (with a
 * separate background-location step from API level 29), then checkGPS, and only then gotoRunPre.
 * gotoRunPre may send a sport-mode command over Bluetooth before opening RunPreActivity. The
 * selected sport type lives in the static currentSportType, so every instance shares it, and it is
 * read when the run or history screen opens. A month's run distance is read from the greenDAO run
 * history, or handed in through setDistance, and shown in kilometres or miles according to
 * UnitUtil.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.bluetooth.BleCommandSender;
import com.oblator.base.feverhealthy.calc.SportCalculator;
import com.oblator.base.feverhealthy.greenDao.DaoSessionManager;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntity;
import com.oblator.base.feverhealthy.greenDao.RunHistoryEntityDao;
import com.oblator.base.feverhealthy.util.ToastUtil3;
import com.oblator.base.feverhealthy.util.FileUtil;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.map.RunSettingActivity;
import com.oblator.base.feverhealthy.map.RunSettingGoalActivity;
import com.oblator.base.feverhealthy.ui.Activities.NoticeActivity;
import com.oblator.base.feverhealthy.ui.Activities.RunPreActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.RunHistoryActivityNew;
import com.oblator.base.feverhealthy.ui.widget.RulerFloatView;

import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.HystUtils.UnitUtil;
import ixdevia.desaypatterns.patterns.Producter;

import java.io.File;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FragmentTrainingRun extends HyTrainingBaseFragment implements View.OnClickListener {

    /**
     * Shared sport type: 0 after the outdoor choice and 4 after the indoor choice. gotoRunPre does
     * nothing while it is 4, and gotoRunHistory passes it on.
     */
    public static int currentSportType = 0;
    private View view = null;
    /**
     * Last distance text, kept so onCreate can show a total that setDistance delivered before
     * tv_distance existed; setVariable stores the full, uncut value here.
     */
    private String runDistance = "";
    /**
     * Fallback run goal; initRunGoalSetting replaces it with the saved goal when the setting file
     * exists.
     */
    public static float defaultRunGoal = 3f;
    /**
     * Used for both the foreground and the background location requests, so
     * onRequestPermissionsResult tells them apart by permission name.
     */
    private final int REQUEST_GPS_PERMISSION_CODE = 0x04B3;
    private final int REQUEST_GPS_BACKGROUND_PERMISSION_CODE = 0x04B4;

    /**
     * Returns the view already inflated in onCreate instead of inflating here, so every call on
     * this instance hands back the same view object.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initRunGoalSetting();

        // The null guard builds the view and wires its listeners only once per instance.
        if (view == null) {
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            mBtCommandExecutor = new BleCommandSender(getActivity());
            // Inflated against the activity's view pager to get layout params, but not attached
            // (false); attaching is left to the fragment machinery through onCreateView.
            view = layoutInflater.inflate(R.layout.fragment_ly_training_train_new, (ViewGroup) getActivity().findViewById(R.id.tab_main_viewpager), false);
            initFindView();
            // Shows a total that setDistance passed in before the view existed.
            if (!runDistance.isEmpty()) {
                tv_distance.setText(runDistance);
            }
            initView();
            initUILayout();
        }
    }

    private void initRunGoalSetting() {
        // The goal setting is kept as plain text in a file named discover_run_setting under the
        // picture storage directory.
        File file = new File(StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_PICTURE) + "discover_run_setting");
        if (file.exists()) {
            // The file's text is parsed as a float and written to both defaultRunGoal and
            // RulerFloatView.mFirstScale, so the ruler starts at the saved goal. Without the file,
            // the ruler gets the current defaultRunGoal.
            defaultRunGoal = RulerFloatView.mFirstScale = Float.valueOf(FileUtil.readFileToString(file.getAbsolutePath()));
        } else {
            RulerFloatView.mFirstScale = defaultRunGoal;
        }
    }

    private void initFindView() {
        training_begin_bt = view.findViewById(R.id.training_begin_bt);
        training_setting_bt = view.findViewById(R.id.training_setting_bt);
        tv_distance = view.findViewById(R.id.tv_distance);
        rl_goal_setting = view.findViewById(R.id.rl_goal_setting);
        tv_train_distance_title = view.findViewById(R.id.tv_train_distance_title);
        ll_run_type = view.findViewById(R.id.ll_run_type);
        tv_outdoor_run = view.findViewById(R.id.tv_outdoor_run);
        tv_indoor_run = view.findViewById(R.id.tv_indoor_run);
        tv_band_tip = view.findViewById(R.id.tv_band_tip);
        tv_outdoor_run.setOnClickListener(this);
        tv_indoor_run.setOnClickListener(this);
    }

    private void initView() {
        training_begin_bt.setOnClickListener(this);
        view.findViewById(R.id.training_history_bt).setOnClickListener(this);
        training_setting_bt.setOnClickListener(this);
        rl_goal_setting.setOnClickListener(this);
    }

    private void initUILayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        HyLog.i("heigth:" + screenHeight + "   width:" + screenWidth);
        LinearLayout ll_top = view.findViewById(R.id.ll_top);
        // Posted so it runs after layout, when getHeight returns measured sizes instead of 0.
        ll_top.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout ll_top = view.findViewById(R.id.ll_top);
                LinearLayout ll_bottom = view.findViewById(R.id.ll_bottom);
                LinearLayout ll_buttons = view.findViewById(R.id.ll_buttons);
                LinearLayout.LayoutParams paramsTop = new LinearLayout.LayoutParams(ll_top.getLayoutParams());
                // Moves half of the button row's height from the top block to the bottom block.
                // With params height 0, a 600 px top and a 200 px button row, the top becomes 500
                // px, and a 400 px bottom becomes 500 px.
                paramsTop.height = ll_top.getHeight() + paramsTop.height - ll_buttons.getHeight() / 2;
                ll_top.setLayoutParams(paramsTop);


                LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(ll_bottom.getLayoutParams());
                paramsBottom.height = ll_bottom.getHeight() + paramsBottom.height + ll_buttons.getHeight() / 2;
                ll_bottom.setLayoutParams(paramsBottom);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on each resume so a unit change made elsewhere appears; only the title
        // changes, not the number already in tv_distance.
        if (!UnitUtil.unit_length_Metric) {
            tv_train_distance_title.setText(getResources().getString(R.string.run_total_exercise) + "(" + getResources().getString(R.string.mi) + ")");
        } else {
            tv_train_distance_title.setText(getResources().getString(R.string.run_total_exercise) + "(" + getResources().getString(R.string.km) + ")");
        }
    }


    /**
     * Background-location dialog, built the first time it is needed and shown again afterwards
     * rather than rebuilt.
     */
    private AlertDialog permissionDialog;
    private void requestGPSPermission() {
        int sdk = Build.VERSION.SDK_INT;
        HyLog.i("requestGPSPermission..." +sdk);
        // From API level 29, background location is a separate permission, so this branch checks
        // foreground access first and background access second.
        if (sdk >= 29) {
            boolean granted = true;
            // Foreground access counts as granted if either coarse or fine location is granted;
            // the request is made only when both are missing.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }

            HyLog.i("定位权限检测 ： " + granted + "  ,  " + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) + " , " + ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) );
            if (!granted) {
                HyLog.i( sdk + "未获得定位权限...");
                ToastUtil3.showToast(getString(R.string.allow_gps_permission_tip));
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                }, REQUEST_GPS_PERMISSION_CODE);
                // Returns without starting a run. onRequestPermissionsResult only moves on for a
                // background-location entry, so the user taps begin again after answering.
                return;
            }

            granted = false;
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
            HyLog.i("后台定位权限检测 ： " + granted);
            if (!granted) {
                HyLog.i( sdk + "未获得后台定位权限...");
                if(permissionDialog == null) {
                    permissionDialog = new AlertDialog.Builder(getActivity())
                            .setCancelable(true)
                            .setTitle("")
                            .setIcon(R.drawable.ic_error_outline_black_36dp)
                            .setMessage(getResources().getString(R.string.permission_tip_background_location))
                            .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil3.showToast(getString(R.string.allow_gps_permission_tip));
                                    permissionDialog.dismiss();
                                    // Uses the same request code as the foreground request; the
                                    // result handler moves on because this entry is
                                    // ACCESS_BACKGROUND_LOCATION.
                                    requestPermissions(new String[]{
                                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                                    }, REQUEST_GPS_PERMISSION_CODE);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionDialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // The reused dialog is shown only when it is not already on screen, so
                    // repeated taps do not stack it.
                    if (!permissionDialog.isShowing()){
                        permissionDialog.show();
                    }
                }
                return;
            }

            // Both permission steps have passed; the run screen still opens only if the GPS
            // provider is switched on.
            if(checkGPS()){
                gotoRunPre();
            }

        } else {
            // Below API level 29, both coarse and fine location are required, unlike the
            // either-one rule above.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  ) {
                ToastUtil3.showToast(getString(R.string.allow_gps_permission_tip));
                HyLog.i(sdk + "未获得权限...");
                // 定位权限没有获取到，开始申请
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_GPS_PERMISSION_CODE);
                // As above, the result of this request does not lead on to the run; the user has
                // to tap begin again.
                return;
            }
            // 定位权限已获取到
            if(checkGPS()){
                gotoRunPre();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        HyLog.e("run fragment onRequestPermissionsResult requestCode : " + requestCode);
        if (requestCode == REQUEST_GPS_PERMISSION_CODE) {
            // Each result is logged. Only an entry for ACCESS_BACKGROUND_LOCATION moves on to the
            // GPS check and the run screen, and it does so whether that entry was granted or
            // denied.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // 没有权限的话
                    HyLog.e("Permissions deny = " + permissions[i]);
                } else {
                    HyLog.e("Permissions grant = " + permissions[i]);
                }
                if (permissions[i].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    if (checkGPS()) {
                        gotoRunPre();
                    }
                }
            }
        }

    }

    /**
     * Returns true when the GPS provider is enabled; otherwise it opens NoticeActivity and returns
     * false so the caller stops.
     */
    private Boolean checkGPS() {

        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsStatus) {
            return true;
        } else {
            Intent intent = new Intent(getActivity(), NoticeActivity.class);
            startActivity(intent);
            return false;
        }
    }

    private void gotoRunPre() {
        // Indoor running (type 4) never opens the run screen from here.
        if (currentSportType == 4) {
            return;
        }
        if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null && Producter.isIxdeviaDevice(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
            // The command is sent only when the bound device passes the Producter check and
            // getConnectState reports 2; otherwise the run screen opens without it.
            if (HyBluetoothLoaderService.getConnectState() == BluetoothProfile.STATE_CONNECTED) {
                // The command and the sportType extra below read
                // FragmentTrainingNew.currentSportType, not this class's field, which the check
                // above and the log read.
                HyLog.e("enableSpecialCampaign currentSportType = " + FragmentTrainingNew.currentSportType);
                mBtCommandExecutor.sendSportMode(true, FragmentTrainingNew.currentSportType);
            }
        }

        Intent intent = new Intent(getActivity(), RunPreActivity.class);
        intent.putExtra("sportType", FragmentTrainingNew.currentSportType);
        HyLog.e("gotoRunPre currentSportType = " + currentSportType + " ,distance :" + tv_distance.getText().toString());
        startActivity(intent);
    }

    private void gotoSetting() {
        startActivity(new Intent(getActivity(), RunSettingActivity.class));
    }

    private void gotoRunHistory() {
        Intent intent = new Intent(getActivity(), RunHistoryActivityNew.class);
        // Hands the current sport type (0 or 4 after a click) to the history screen under the key
        // currentSportType.
        intent.putExtra("currentSportType", currentSportType);
        startActivity(intent);
    }

    /**
     * The scale runs for scaleDuration + alphaDuration = 1800 ms, and the fade starts at 800 ms
     * and lasts 1000 ms, so on the first pass both end together.
     */
    final int scaleDuration = 800;
    final int alphaDuration = 1000;
    private void resetAnimation() {
    }

    private AnimationSet getAnimation() {
        // false lets each child keep its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);

        animationSet.setRepeatMode(Animation.RESTART);

        // Grows from half size to one and a half times size, pivoting on the view's centre (type 1
        // is Animation.RELATIVE_TO_SELF at 0.5).
        final ScaleAnimation scaleAni = new ScaleAnimation(0.5f, 1.5f
                , 0.5f, 1.5f, 1, 0.5f, 1, 0.5f);
        scaleAni.setDuration(scaleDuration + alphaDuration);
        scaleAni.setFillAfter(false);
        scaleAni.setRepeatCount(Animation.INFINITE);
        // Fades from opaque to clear after the offset, so the view stays fully visible while it
        // first grows.
        final AlphaAnimation alphaAni = new AlphaAnimation(1f, 0f);
        alphaAni.setRepeatCount(Animation.INFINITE);
        alphaAni.setDuration(alphaDuration);
        alphaAni.setStartOffset(scaleDuration);

        animationSet.addAnimation(scaleAni);
        animationSet.addAnimation(alphaAni);

        return animationSet;
    }

    /**
     * Cuts the fraction to two digits rather than rounding it: "4.256" gives "4.25", while "4.5"
     * and "4" come back unchanged.
     */
    private String saveTwoDecimal(String s) {
        String[]a = s.split("\\.");
        if(a.length>1){
            if(a[1].length()>1){
                return a[0]+"."+a[1].substring(0,2);
            }
        }
        return s;
    }

    @Override
    public void update() {
        // Only delegates to the base class; the distance shown here changes through setDistance or
        // setVariable.
        super.update();
    }

    @Override
    public void onPause() {
        super.onPause();
        HyLog.e("FragmentTrainingTrain onPause clear animation");
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the buttons and labels wired in initFindView and initView.
        switch (v.getId()){
            case R.id.training_begin_bt:
                requestGPSPermission();
                break;
            case R.id.training_history_bt:
                gotoRunHistory();
                break;
            case R.id.training_setting_bt:
                gotoSetting();
                break;
            case R.id.rl_goal_setting:
                startActivity(new Intent(getActivity(), RunSettingGoalActivity.class));
                break;
            case R.id.tv_outdoor_run:
                // The listener receives 0 for outdoor and 1 for indoor, while currentSportType
                // becomes 0 or 4, so the two codes differ for indoor.
                if (listener != null) {
                    listener.onChange(0);
                }
                isSelectIndoorRun = false;
                currentSportType = 0;
                tv_outdoor_run.setTextColor(getResources().getColor(R.color.run_setting_main));
                tv_indoor_run.setTextColor(getResources().getColor(R.color.text_666));

                // The band tip is visible only while indoor running is selected.
                tv_band_tip.setVisibility(View.GONE);
                break;
            case R.id.tv_indoor_run:
                if (listener != null) {
                    listener.onChange(1);
                }
                isSelectIndoorRun = true;

                currentSportType = 4;
                tv_outdoor_run.setTextColor(getResources().getColor(R.color.text_666));
                tv_indoor_run.setTextColor(getResources().getColor(R.color.run_setting_main));

                tv_band_tip.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reflects only the last outdoor or indoor click; setCurrentSportType does not change it, so
     * it can disagree with currentSportType.
     */
    public boolean getIsIndoorRun(){
        return isSelectIndoorRun;
    }

    /**
     * Sums the run distance of the logged-in user's history rows for the given month and shows it
     * in the chosen unit.
     */
    private void setVariable(int month) {
        RunHistoryEntityDao runHistoryEntityDao = (RunHistoryEntityDao) DaoSessionManager.getInstance().getDaoSession().getDao(RunHistoryEntity.class);
        // Any exception, including a null logged-in user, is caught and printed, and the shown
        // distance stays as it was.
        try {
            QueryBuilder<RunHistoryEntity> propertyQueryBuilder = runHistoryEntityDao.queryBuilder();
            // Both where clauses apply together, so a row must match both the month and the
            // account.
            List<RunHistoryEntity> list = propertyQueryBuilder.where(
                    RunHistoryEntityDao.Properties.Month.eq(month))
                    .where(RunHistoryEntityDao.Properties.UserAccount.eq(HyUserUtil.loginUser.getUserAccount()))
                    .list();
            list.size();
            int meter = 0;
            for (int i = 0; i < list.size(); i++) {
                RunHistoryEntity runHistoryEntity = list.get(i);
                int calorie = runHistoryEntity.getCalorie();
                int totalDistance = runHistoryEntity.getTotalDistance();
                meter += totalDistance;
            }

            // totalDistance is treated as metres: rows of 1500 and 2750 give 4250, shown as 4.25.
            float distance = meter / 1000f;
            if (!UnitUtil.unit_length_Metric) {
                // Converted to miles only when the metric flag is off, and the title unit is
                // switched to match.
                distance = SportCalculator.kmToMilesPrecise(distance);
                tv_train_distance_title.setText(getResources().getString(R.string.run_total_exercise) + "(" + getResources().getString(R.string.mi) + ")");
            } else {
                tv_train_distance_title.setText(getResources().getString(R.string.run_total_exercise) + "(" + getResources().getString(R.string.km) + ")");
            }
            String distanceStr = String.valueOf(distance);
            // runDistance keeps the full string, while the view gets the value cut to two
            // decimals.
            runDistance = distanceStr;

            tv_distance.setText(saveTwoDecimal(distanceStr));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The training tab may hand the total on before this page has built its view: it is kept and
     * shown when the view is made.
     */
    public void setDistance(String distance) {
        runDistance = distance;
        if (tv_distance != null)
            tv_distance.setText(distance);
    }

    /**
     * Either value of def hides the run type row; a null row, before the view exists, is skipped.
     */
    public void showRunType(boolean def) {
        if (def) {
            if (ll_run_type != null) {
                ll_run_type.setVisibility(View.GONE);
            }
        } else {
            if (ll_run_type != null) {
                ll_run_type.setVisibility(View.GONE);
            }
        }
    }

    public void setCurrentSportType(int type){
        // Writes the static field, so the change reaches every instance and later gotoRunPre and
        // gotoRunHistory calls.
        this.currentSportType = type;
    }


    /**
     * Notified of the outdoor or indoor choice made on this page.
     */
    public interface onChangeListener {
        void onChange(int type);
    }

    public void setListener(onChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setListener and null until then; the click handlers check it before calling.
     */
    private onChangeListener listener;

    private ImageView training_setting_bt;
    private TextView tv_distance;
    private RelativeLayout rl_goal_setting;
    private TextView tv_train_distance_title;
    private Button training_begin_bt;
    private LinearLayout ll_run_type;

    private TextView tv_indoor_run;
    private TextView tv_outdoor_run;
    /**
     * Starts false (outdoor) until a run type is clicked.
     */
    private boolean isSelectIndoorRun = false;

    private TextView tv_band_tip;
    /**
     * Created in onCreate together with the view; gotoRunPre uses it to send the sport-mode
     * command.
     */
    private BleCommandSender mBtCommandExecutor;
}
