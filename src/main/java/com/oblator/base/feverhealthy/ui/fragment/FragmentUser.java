/*
 * Builds the user settings tab once and then keeps reusing that same view. onCreate inflates the
 * layout only while the view field is null, finds the rows, makes this fragment the click listener
 * for all of them, and fills the profile header and bound-device rows from the static
 * HyUserUtil.loginUser. onCreateView returns that kept view after removing it from any earlier
 * parent, so onCreate must have run first. onClick maps each row id to a goto method that starts
 * one activity through an explicit Intent; the profile row also builds a web page URL from stored
 * extra info. onResume refreshes the permission hint and may hide the WechatSportActivity row,
 * depending on the current band protocol.
 */
package com.oblator.base.feverhealthy.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoEntity;
import com.oblator.base.feverhealthy.greenDao.ExtraInfoOperator;
import com.oblator.base.feverhealthy.background.BackgroundFlags;
import com.oblator.base.feverhealthy.background.BackgroundServiceLauncher;
import com.oblator.base.feverhealthy.util.LocationPermissionUtil;
import com.oblator.base.feverhealthy.util.EmailValidator;
import com.oblator.base.feverhealthy.util.ScreenUtil2;
import com.oblator.base.feverhealthy.ui.Activities.AboutActivity;
import com.oblator.base.feverhealthy.ui.Activities.GoogleFitActivity;
import com.oblator.base.feverhealthy.ui.Activities.H5.H5ProfileSocialDetailActivity;
import com.oblator.base.feverhealthy.ui.Activities.H5.H5UserMessageActivity;
import com.oblator.base.feverhealthy.ui.Activities.HelpActivityEng;
import com.oblator.base.feverhealthy.ui.Activities.PermissionActivity;
import com.oblator.base.feverhealthy.ui.Activities.ProductActivity;
import com.oblator.base.feverhealthy.ui.Activities.ProductScaleActivity;
import com.oblator.base.feverhealthy.ui.Activities.ReplyRobotActivity;
import com.oblator.base.feverhealthy.ui.strava.StravaTestActivity;
import com.oblator.base.feverhealthy.ui.Activities.UnitsActivity;
import com.oblator.base.feverhealthy.ui.Activities.WechatSportActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.AcGoalSettingActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.BindDeviceActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.UserInfoActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.WeightGoalSettingActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.feedback.ExperienceActivity;
import com.oblator.base.feverhealthy.ui.Activities.privacy.PrivacyManageActivity;
import com.oblator.base.feverhealthy.ui.adapter.CropCircleTransformation;

import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.dsnetwork.NetworkApi;

import app.config.BandBleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

/**
 * Implements View.OnClickListener itself, so a single onClick handles every row registered in
 * onCreate, told apart by view id.
 */
public class FragmentUser extends HyBaseMainFragment implements View.OnClickListener {
    /**
     * Built once in onCreate and kept for the life of this fragment instance; onCreateView uses it
     * with no null check, so it must already be set by then.
     */
    private View view = null;
    /**
     * Rows kept as fields because updateBindState and onResume change their visibility after
     * onCreate; rows that are only wired to the click listener stay local to onCreate.
     */
    private RelativeLayout main_settings_scale_ly;
    private RelativeLayout main_settings_band_ly;
    private RelativeLayout main_settings_bind_ly;
    private RelativeLayout main_settings_wechat_ly;
    private RelativeLayout main_settings_strava_ly;
    private RelativeLayout main_settings_googlefit_ly;
    private ImageView setting_user_photo;
    private TextView hy_settings_user_name;
    private TextView hy_settings_user_account;
    private TextView main_settings_band_name;
    private TextView main_settings_scale_name;
    private ImageView main_settings_band_img;

    /**
     * Permission hint icon; updatePermissionHint shows or hides it on each resume.
     */
    private ImageView setting_permission_hint;

    /**
     * Each goto method builds an explicit Intent from getActivity() with no extras and starts that
     * activity, so it relies on the fragment being attached to its host activity.
     */
    private void gotoProfile() {
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        startActivity(intent);
    }

    private void gotoWeightGoalSet() {
        Intent intent = new Intent(getActivity(), WeightGoalSettingActivity.class);
        startActivity(intent);
    }

    private void gotoAcGoalSet() {
        Intent intent = new Intent(getActivity(), AcGoalSettingActivity.class);
        startActivity(intent);
    }

    private void gotoWeChat() {
        Intent intent = new Intent(getActivity(), WechatSportActivity.class);
        startActivity(intent);
    }

    private void gotoStrava() {
        Intent intent = new Intent(getActivity(), StravaTestActivity.class);
        startActivity(intent);
    }

    private void gotoGoogleFit() {
        Intent intent = new Intent(getActivity(), GoogleFitActivity.class);
        startActivity(intent);
    }

    private void gotoUnit() {
        Intent intent = new Intent(getActivity(), UnitsActivity.class);
        startActivity(intent);
    }

    private void gotoAbout() {
        Intent intent = new Intent(getActivity(), AboutActivity.class);
        startActivity(intent);
    }

    private void gotoHelp() {
        Intent intent = new Intent(getActivity(), HelpActivityEng.class);
        startActivity(intent);
    }

    private void gotoPrivacy() {
        Intent intent = new Intent(getActivity(), PrivacyManageActivity.class);
        startActivity(intent);
    }

    /**
     * Copies the asset at oldPath, a path inside the app's assets, into the file at newPath,
     * replacing any existing file there, 1024 bytes at a time. read returns -1 at end of stream,
     * and each write sends only byteCount bytes, so a final short read of, say, 300 bytes writes
     * 300 and not 1024. Any exception, such as a missing asset or a path that can't be written, is
     * printed and swallowed, so the caller gets no sign that the copy failed.
     */
    public void copyFilesFassets(Context context, String oldPath, String newPath) {
        try {
            InputStream is = context.getAssets().open(oldPath);
            FileOutputStream fos = new FileOutputStream(new File(newPath));
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while((byteCount = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            is.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoH5UserMessage() {
        Intent intent = new Intent(getActivity(), H5UserMessageActivity.class);
        startActivity(intent);
    }

    /**
     * Opens H5ProfileSocialDetailActivity for the logged-in account, looked up through
     * ExtraInfoOperator by loginUser's account, so loginUser must be non-null or the lookup call
     * throws NullPointerException. With no stored entity the activity gets only an empty userid
     * extra and no url extra; with one, it gets both url and userid.
     */
    private void gotoH5UserProfile() {
        Intent intent = new Intent(getActivity(), H5ProfileSocialDetailActivity.class);
        ExtraInfoEntity entity = ExtraInfoOperator.getExtraInfoEntityByUserAccount(HyUserUtil.loginUser.getUserAccount());

        if (entity == null) {
            new ExtraInfoEntity().setLoginUser(HyUserUtil.loginUser.getUserAccount());
            intent.putExtra("userid", "");
            startActivity(intent);
        } else {
            // The portrait and user id come from the stored extra-info entity, not from loginUser,
            // so this URL can carry a different portrait from the one shown in the header.
            String photo = entity.getPortraitUrl();
            String user_id = entity.getUserID();
            if (MyApplication.buildType == 0) {
            }
            // Account goes in the path, nickname and portrait go in as query values, and the user
            // id is appended as a bare segment after "&". The nickname and portrait are
            // URL-encoded; the account and user id are concatenated exactly as stored.
            String url = NetworkApi.getBaseUrl() + "/webshtml/health/index.html#/personalPage/"+HyUserUtil.loginUser.getUserAccount()+"?nickname="+Uri.encode(HyUserUtil
                    .loginUser.getUserNikeName())+"&portraitUrl="+Uri.encode(photo)+"&"+user_id;


            // The assembled URL is logged before the activity starts; for account user1, nickname
            // Ann Lee and user id 42 it ends in
            // personalPage/user1?nickname=Ann%20Lee&portraitUrl=<encoded portrait>&42.
            HyLog.i("打开的URL：" + url);
            intent.putExtra("url", url);
            intent.putExtra("userid", user_id);
            startActivity(intent);
        }
    }

    private void gotoPermission() {
        Intent intent = new Intent(getActivity(), PermissionActivity.class);
        startActivity(intent);
    }

    private void gotoReplyRobot() {
        Intent intent = new Intent(getActivity(), ReplyRobotActivity.class);
        startActivity(intent);
    }

    private void gotoExperience() {
        Intent intent = new Intent(getActivity(), ExperienceActivity.class);
        startActivity(intent);
    }

    private void gotoBind() {
        Intent intent = new Intent(getActivity(), BindDeviceActivity.class);
        startActivity(intent);
    }

    private void gotoBandSetting() {
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        startActivity(intent);
    }

    private void gotoScaleSetting() {
        Intent intent = new Intent(getActivity(), ProductScaleActivity.class);
        startActivity(intent);
    }

    /**
     * The view is built here instead of in onCreateView, so the same view object outlives each
     * onDestroyView/onCreateView cycle for as long as this instance lives; the null check skips
     * rebuilding when it already exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (view == null) {
            // home_viewpager is passed only to supply layout params, with attachToRoot false, so
            // the view is not added to it here; onCreateView later hands it to the framework. This
            // needs the host activity, which is attached before onCreate runs.
            view = getActivity().getLayoutInflater().inflate(R.layout.fragment_ly_user, (ViewGroup) getActivity().findViewById(R.id.home_viewpager), false);

            RelativeLayout main_settings_user_ly = view.findViewById(R.id.main_settings_user_ly);
            RelativeLayout main_settings_exercise_ly = view.findViewById(R.id.main_settings_exercise_ly);
            RelativeLayout main_settings_weight_ly = view.findViewById(R.id.main_settings_weight_ly);
            main_settings_wechat_ly = view.findViewById(R.id.main_settings_wechat_ly);
            main_settings_strava_ly = view.findViewById(R.id.main_settings_strava_ly);
            main_settings_googlefit_ly = view.findViewById(R.id.main_settings_googlefit_ly);
            // The GoogleFitActivity row is hidden whenever Google Play services reports anything
            // other than SUCCESS on this device, for example when it is missing, out of date or
            // disabled; it still gets a click listener below but can't be tapped while gone.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) !=
                    ConnectionResult.SUCCESS) {
                main_settings_googlefit_ly.setVisibility(View.GONE);
            }
            RelativeLayout main_settings_unit_ly = view.findViewById(R.id.main_settings_unit_ly);
            LinearLayout main_settings_about_ly = view.findViewById(R.id.main_settings_about_ly);
            LinearLayout main_settings_help_ly = view.findViewById(R.id.main_settings_help_ly);
            LinearLayout main_settings_privacy_ly = view.findViewById(R.id.main_settings_privacy_ly);
            LinearLayout main_settings_permission_ly = view.findViewById(R.id.main_settings_permission_ly);
            setting_permission_hint = view.findViewById(R.id.setting_permission_hint);
            main_settings_bind_ly = view.findViewById(R.id.main_settings_bind_ly);
            main_settings_scale_ly = view.findViewById(R.id.main_settings_scale_ly);
            main_settings_band_ly = view.findViewById(R.id.main_settings_band_ly);
            LinearLayout main_settings_reply_robot_ly = view.findViewById(R.id.main_settings_reply_robot_ly);
            LinearLayout main_settings_feed_back_ly = view.findViewById(R.id.main_settings_feed_back_ly);

            hy_settings_user_name = view.findViewById(R.id.hy_settings_user_name);
            hy_settings_user_account = view.findViewById(R.id.hy_settings_user_account);
            main_settings_band_name = view.findViewById(R.id.main_settings_band_name);
            main_settings_scale_name = view.findViewById(R.id.main_settings_scale_name);
            RelativeLayout main_settings_user_profile_ly = view.findViewById(R.id.main_settings_user_profile_ly);
            RelativeLayout main_settings_user_message_ly = view.findViewById(R.id.main_settings_user_message_ly);
            setting_user_photo = view.findViewById(R.id.setting_user_photo);
            main_settings_band_img = view.findViewById(R.id.main_settings_band_img);
            // Each row is routed to this fragment's onClick, which picks the target activity by
            // the row's view id.
            main_settings_user_ly.setOnClickListener(this);
            main_settings_exercise_ly.setOnClickListener(this);
            main_settings_weight_ly.setOnClickListener(this);
            main_settings_about_ly.setOnClickListener(this);
            main_settings_help_ly.setOnClickListener(this);
            main_settings_privacy_ly.setOnClickListener(this);
            main_settings_permission_ly.setOnClickListener(this);
            main_settings_wechat_ly.setOnClickListener(this);
            main_settings_strava_ly.setOnClickListener(this);
            main_settings_googlefit_ly.setOnClickListener(this);
            main_settings_unit_ly.setOnClickListener(this);
            main_settings_feed_back_ly.setOnClickListener(this);
            main_settings_bind_ly.setOnClickListener(this);
            main_settings_band_ly.setOnClickListener(this);
            main_settings_scale_ly.setOnClickListener(this);
            main_settings_user_profile_ly.setOnClickListener(this);
            main_settings_user_message_ly.setOnClickListener(this);
            main_settings_reply_robot_ly.setOnClickListener(this);
            setting_user_photo.setOnClickListener(this);

            // The header and device rows are filled once here from loginUser; onResume does not
            // call these again, so later changes to the user or bound devices show up only when
            // some caller invokes these public methods.
            updateUserInfo();
            updateBindState();

            // Sizes the placeholder view to the status bar height so the content below starts
            // under the bar. A new LayoutParams object has no RelativeLayout rules, so any
            // positioning rules the layout file gave this view are replaced.
            View v_status_bar = view.findViewById(R.id.v_status_bar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil2.getStatusBarHeight(getActivity()));
            v_status_bar.setLayoutParams(params);
        }
    }

    /**
     * inflater and container go unused because the view already exists; this relies on onCreate
     * having set it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent. If the retained view is still attached from an earlier
        // creation, adding it again would throw IllegalStateException. Only this view is removed
        // from that parent.
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    /**
     * The permission hint is checked again on every resume, because notification-listener access
     * and the background service state can change while another screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        updatePermissionHint();

        // currentBandType is static on BandBleManager. For MTK, WeiKe or MoYoung protocols the
        // WechatSportActivity row is hidden, and nothing here makes it visible again, so it stays
        // hidden on this retained view even if the band type changes later.
        if (Producter.isMTKProtocol(BandBleManager.currentBandType)
                || Producter.isWeiKeProtocol(BandBleManager.currentBandType)
                || Producter.isMoYoungProtocol(BandBleManager.currentBandType)) {
            if (null != main_settings_wechat_ly) {
                main_settings_wechat_ly.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds nothing to the base class hook; only the base behaviour runs.
     */
    @Override
    public void update() {
        super.update();
    }

    /**
     * Each case sends one row id to its goto method; any id not listed here falls out of the
     * switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_settings_user_ly:
                gotoProfile();
                break;
            case R.id.main_settings_weight_ly:
                gotoWeightGoalSet();
                break;
            case R.id.main_settings_exercise_ly:
                gotoAcGoalSet();
                break;
            case R.id.main_settings_wechat_ly:
                gotoWeChat();
                break;
            case R.id.main_settings_strava_ly:
                gotoStrava();
                break;
            case R.id.main_settings_googlefit_ly:
                gotoGoogleFit();
                break;
            case R.id.main_settings_unit_ly:
                gotoUnit();
                break;
            case R.id.main_settings_help_ly:
                gotoHelp();
                break;
            case R.id.main_settings_permission_ly:
                gotoPermission();
                break;
            case R.id.main_settings_privacy_ly:
                gotoPrivacy();
                break;
            case R.id.main_settings_about_ly:
                gotoAbout();
                break;
            case R.id.main_settings_feed_back_ly:
                gotoExperience();
                break;
            case R.id.main_settings_bind_ly:
                gotoBind();
                break;
            case R.id.main_settings_band_ly:
                gotoBandSetting();
                break;
            case R.id.main_settings_scale_ly:
                gotoScaleSetting();
                break;
            case R.id.main_settings_user_profile_ly:
                gotoH5UserProfile();
                break;
            case R.id.main_settings_user_message_ly:
                gotoH5UserMessage();
                break;
            case R.id.main_settings_reply_robot_ly:
                gotoReplyRobot();
                break;

        }
    }

    /**
     * The hint is hidden only when all three hold: BackgroundFlags.enabled is set,
     * notification-listener access is granted (checked through LocationPermissionUtil), and
     * BackgroundServiceLauncher.isRunning is true; if any is false it shows. For example, access
     * granted with the service not running leaves it visible. Before onCreate has built the view,
     * the null check makes this do nothing, and it skips the permission lookup too.
     */
    public void updatePermissionHint() {
        if (null != setting_permission_hint) {
            boolean isHaveNetifPermission = LocationPermissionUtil.isNotificationListenerEnabled(getActivity());
            if (BackgroundFlags.enabled && isHaveNetifPermission && BackgroundServiceLauncher.isRunning) {
                setting_permission_hint.setVisibility(View.GONE);
            } else {
                setting_permission_hint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies loginUser's portrait, nickname and account into the header; does nothing at all while
     * loginUser is null.
     */
    public void updateUserInfo() {
        if (HyUserUtil.loginUser != null) {
            if (null != setting_user_photo) {
                // StringUtils.isEmpty is true for null or "", and in that case no load starts and
                // the image view keeps whatever it already shows. Otherwise Glide loads the URL
                // cropped to a circle, and falls back to photo_normal if the load fails.
                if (!StringUtils.isEmpty(HyUserUtil.loginUser.getUserPortraitUrl())) {
                    Glide.with(getActivity())
                            .load(HyUserUtil.loginUser.getUserPortraitUrl())
                            .bitmapTransform(new CropCircleTransformation(getActivity()))
                            .error(R.drawable.photo_normal)
                            .into(setting_user_photo);
                }
            }

            if (null != hy_settings_user_name) {
                hy_settings_user_name.setText(HyUserUtil.loginUser.getUserNikeName());
            }

            // Accounts that fail EmailValidator hide the account line, but its text is still set
            // below. Nothing here sets it back to visible, so once hidden it stays hidden on this
            // retained view.
            if (!EmailValidator.isValidEmail(HyUserUtil.loginUser.getUserAccount())) {
                hy_settings_user_account.setVisibility(View.GONE);
            }

            if (null != hy_settings_user_account) {
                hy_settings_user_account.setText(HyUserUtil.loginUser.getUserAccount());
            }
        }
    }

    /**
     * Shows the band row or scale row only when loginUser has that device or scale bound, and
     * hides it otherwise. It acts only when all three rows exist from onCreate, and it does
     * nothing while loginUser is null.
     */
    public void updateBindState() {
        if (null != main_settings_bind_ly && null != main_settings_scale_ly && null != main_settings_band_ly) {
            UserInfo userInfo = HyUserUtil.loginUser;

            if (null != userInfo) {
                BindDevice bindDevice = userInfo.getBindDevice();
                BindScale bindScale = userInfo.getBindScale();

                if (bindDevice != null) {
                    main_settings_band_ly.setVisibility(View.VISIBLE);

                    // The device name is tested against each model check in order and the first
                    // match wins. Matched models show a fixed name, from a string resource or a
                    // literal; anything unmatched shows the stored device name unchanged. For
                    // example, a name that passes isHX07 shows band_hx07_name, while an unknown
                    // name appears exactly as stored.
                    if (Producter.isHX07(bindDevice.getDeviceName())) {
                        main_settings_band_name.setText(getString(R.string.band_hx07_name));
                    } else if (Producter.isHW25P(bindDevice.getDeviceName())) {
                        main_settings_band_name.setText(getString(R.string.band_hw25p_name));
                    } else if (Producter.isDeviceHX03F(bindDevice.getDeviceName())) {
                        main_settings_band_name.setText(getString(R.string.band_hx03f_name));
                    } else if (Producter.isDeviceHX11Series(bindDevice.getDeviceName())) {
                        main_settings_band_name.setText("HX11");
                    } else if (Producter.isDeviceHX06HSeries(bindDevice.getDeviceName())) {
                        main_settings_band_name.setText("HX06H");
                    } else if (Producter.isDeviceHW10HSeries(bindDevice.getDeviceName())) {
                        main_settings_band_name.setText("HW10H");
                    } else if (Producter.isDeviceHW25HSeries(bindDevice.getDeviceName())) {
                        main_settings_band_name.setText("HW25H");
                    } else {
                        main_settings_band_name.setText(bindDevice.getDeviceName());
                    }


                    // The watch icon is set only for watches; nothing here resets the image for
                    // other devices, so a non-watch keeps whatever image the view already has.
                    if (Producter.isWatch(bindDevice.getDeviceName())) {
                        main_settings_band_img.setImageResource(R.drawable.psn_watch_ic);
                    }
                } else {
                    main_settings_band_ly.setVisibility(View.GONE);
                }

                if (bindScale != null) {
                    main_settings_scale_ly.setVisibility(View.VISIBLE);
                    main_settings_scale_name.setText(bindScale.getScaleName());
                } else {
                    main_settings_scale_ly.setVisibility(View.GONE);
                }

                if (bindDevice != null && bindScale != null) {
                    main_settings_bind_ly.setVisibility(View.VISIBLE);
                } else {
                    main_settings_bind_ly.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
