/*
 * Collects a feedback message, a seller address and a phone number, and hands them, together with
 * phone, app and bound-device details, to an email app through an ACTION_SENDTO mailto intent.
 * onCreate loads the logged-in user and the app version before initView runs. initView picks the
 * recipient from the locale and device type and wires the submit and back buttons.
 */
package com.oblator.base.feverhealthy.ui.Activities.hyActivities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.LocaleUtil;
import com.oblator.base.feverhealthy.ui.Activities.BaseActivity;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.List;

public class FeedBackActivity extends BaseActivity {

    private EditText bet_contnet;
    private Context mContext;
    private EditText help_seller_address;
    private EditText help_custer_phone_number;
    private UserInfo info;
    private View inflate;
    /**
     * Remains empty unless the logged-in user has a bound device, in which case it holds that
     * device's address, serial number and version string.
     */
    String userInfo = "";
    String appVersion = "";
    /**
     * Kept as the recipient for a China locale that is neither Japan nor Turkey.
     */
    String emailAddress = "support-default@feedback.example";
    private RelativeLayout rl_back;

    /**
     * Returns "" when the version name is null or empty, and also when the package lookup throws,
     * because versionName is still "" at that point.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        mContext = this;
        // Must run before initView, which reads info to build userInfo.
        info = new UserDataOperator(this).getLoginUser();
        appVersion = getAppVersionName(mContext);
        initView();
    }

    private void initView() {
        Button but_submit = findViewById(R.id.but_submit);
        bet_contnet = findViewById(R.id.bet_contnet);
        rl_back = findViewById(R.id.rl_back);
        help_seller_address = findViewById(R.id.help_seller_address);
        help_custer_phone_number = findViewById(R.id.help_custer_phone_number);
        if (info != null && info.getBindDevice() != null) {
            userInfo = "手环地址:" + info.getBindDevice().getDeviceAddress() + ",手环SN号:" + info.getBindDevice().getDeviceSn() + ",手环版本:" + info.getBindDevice().getDeviceVersionString();
        }
        // Japan and Turkey are checked first. Any other non-China locale picks the watch or band
        // recipient from the bound device name, and without a bound device it falls back to band.
        // This branch reads HyUserUtil.loginUser, not info.
        if (LocaleUtil.isJapan(this)) {
            emailAddress = "support-jp@feedback.example";
        } else if (LocaleUtil.isTurkey(this)) {
            emailAddress = "support-tr@feedback.example";
        } else if (!LocaleUtil.isChina(this)) {
            if (HyUserUtil.loginUser != null && HyUserUtil.loginUser.getBindDevice() != null) {

                if (Producter.isWatch(HyUserUtil.loginUser.getBindDevice().getDeviceName())) {
                    emailAddress = "support-watch@feedback.example";
                } else {
                    emailAddress = "support-band@feedback.example";
                }
            } else {
                emailAddress = "support-band@feedback.example";
            }
        }
        but_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are trimmed, so blank input yields just the "seller:" or "number:" label.
                String address = "seller:" + help_seller_address.getText().toString().trim() + "\n";
                String number = "number:" + help_custer_phone_number.getText().toString().trim() + "\n";
                String text = "安卓版本:" + Build.VERSION.RELEASE + "\n" +
                        " 手机型号:" + Build.MODEL + "\n" +
                        " 厂商号:" + Build.BRAND + "\n" +
                        userInfo + "\n" +
                        address + "\n" + number +
                        "\nAPP版本:" + appVersion + "\n";

                // The user's trimmed message is appended after the diagnostic block.
                final String contant = text + bet_contnet.getText().toString().trim();
                final Intent data = new Intent(Intent.ACTION_SENDTO);
                //uri格式必须指定mailto协议
                data.setData(Uri.parse("mailto:" + emailAddress));
                data.putExtra(Intent.EXTRA_SUBJECT, "Example Smart Band Feedback");
                data.putExtra(Intent.EXTRA_TEXT, contant);
                // Checks that some app handles the mailto intent. If none does, a toast is shown
                // and nothing is sent, which avoids the exception startActivity would throw.
                List<ResolveInfo> list = getPackageManager().
                        queryIntentActivities(data, 0);
                if (list == null || list.isEmpty()) {
                    Toast.makeText(FeedBackActivity.this, getResources().getString(R.string.no_email_app), Toast.LENGTH_SHORT).show();
                    return;
                }
                mContext.startActivity(data);
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
