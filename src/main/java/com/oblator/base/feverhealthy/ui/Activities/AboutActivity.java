/*
 * Shows the app name and version, and hides a logo tap gesture that turns on debug logging and
 * then opens a chooser over the log directory so a log file can be shared. onCreate inflates the
 * layout, then initView fills the version label and finds the logo, and then initListener wires
 * the back button and the logo. This order is needed because initListener uses the logo field that
 * initView sets. Each logo tap goes to changeVersion, which counts taps in versionChangeCounter.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblator.base.feverhealthy.MyApplication;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.util.StorageDirs;
import com.oblator.base.feverhealthy.util.ShareUtil;
import com.oblator.base.feverhealthy.ui.widget.FileChooser;

import ixdevia.desaypatterns.patterns.HyLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AboutActivity extends BaseActivity {

    private TextView version;
    private ImageView logo;
    /**
     * Counts logo taps since the chooser last opened, and goes back to 0 once the chooser is
     * shown.
     */
    private int versionChangeCounter = 0;


    /**
     * Taps 7 to 10 each turn logging on and show a toast, because the counter is above 6. The
     * tenth tap is also above 9, so it opens the chooser and resets the counter, and the cycle
     * starts again at the next tap.
     */
    private void changeVersion() {
        versionChangeCounter++;
        if (versionChangeCounter > 6) {
            HyLog.setDEBUG(true);
            // The toast says "release" only when MyApplication.buildType is 2, and "debug" for any
            // other value.
            Toast.makeText(this, "open log success ， current version is " +
                    ((MyApplication.buildType == 2) ? "release" : "debug"), Toast.LENGTH_SHORT).show();
        }
        if (versionChangeCounter > 9) {
            FileChooser fileChooser = new FileChooser(this).
                    setFileListener(new FileChooser.FileSelectedListener() {//监听选择文件的动作
                        @Override
                        public void fileSelected(final File file) {
                            if (file.exists()) {
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());
                                builder.detectFileUriExposure();
                                ShareUtil.shareFileByIntent(AboutActivity.this, file.getAbsolutePath(), "Share Log");
                            } else {
                                Toast.makeText(AboutActivity.this, "log file not exists ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // The chooser starts in the directory from getLogPath, which also creates that
            // directory if it is missing.
            fileChooser.refresh(new File(getLogPath()));
            fileChooser.showDialog();


            versionChangeCounter = 0;
        }

    }

    /**
     * Returns the log directory from StorageDirs with a trailing slash, so a file name can be
     * appended directly, and calls mkdirs first when the directory does not exist.
     */
    private String getLogPath() {
        String path = StorageDirs.getDirectory(StorageDirs.StorageTab.TAB_LOG);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!path.endsWith("/")) path = path + "/";
        return path;
    }

    /**
     * Builds today's log file path as the log directory plus "logcat-", the date in yyyyMMdd form,
     * and ".log".
     */
    private String getTodayLogPath() {
        String logPath = getLogPath();

        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append(logPath);
        sb.append("logcat-");
        sb.append(date);
        sb.append(".log");
        logPath = sb.toString();
        return logPath;
    }


    private void initListener() {
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVersion();
            }
        });
    }

    private void initView() {
        version = findViewById(R.id.version);
        version.setText(getString(R.string.app_name) + " V" + getVerName(this));
        logo = findViewById(R.id.logo);
    }

    /**
     * Returns this package's versionName. Returns an empty string when the package lookup throws,
     * because the exception is caught and ignored.
     */
    public String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initListener();
    }
}
