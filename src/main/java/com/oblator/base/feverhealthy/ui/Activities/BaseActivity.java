/*
 * Base screen for the app's activities. onCreate registers the activity with AppActivityManager
 * and restarts through HyStartActivity when the app status is force-killed. It then locks
 * portrait, sets the status bar colour, records the activity in AppManager, and restores the
 * logged-in user from the database when HyUserUtil has none. onDestroy unregisters the activity.
 * isStateSave reports whether instance state was saved since the last resume.
 */
package com.oblator.base.feverhealthy.ui.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.AppActivityManager;
import com.oblator.base.feverhealthy.manager.AppManager;
import com.oblator.base.feverhealthy.util.LogUtil2;
import com.oblator.base.feverhealthy.ui.HyStartActivity;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;
import com.oblator.corn.hystatusbar.StatusBarCompat;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HyLog;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

public abstract class BaseActivity extends FragmentActivity {

    private UserDataOperator mUserDataOperator; //当前选择用户数据库查询

    /**
     * True from onSaveInstanceState until the next onResume, and exposed through isStateSave.
     */
    private boolean onSaveInstanceState = false; //是否已保存实例状态

    public boolean isStateSave() {
        return onSaveInstanceState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HyLog.d("当前运行Activity:" + getClass().getSimpleName());

        //添加记录Activity栈
        AppActivityManager.getInstance().addActivity(this);

        //非正常启动app
        if (AppStatusManager.getInstance().getAppStatus() == AppStatusConstant.STATUS_FORCE_KILLED) {
            HyLog.e("应用被内存结束，重走启动流程");
            // protectApp finishes this activity, but onCreate has no return here, so the setup
            // below still runs.
            protectApp();
        }

        //设置竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.main_bg_white));

        //更新当前Activity
        AppManager.getInstance().setCurrentActivity(this);
        LogUtil2.logInfo(" ActivityList.getInstance().setCurrentActivity(this):" + AppManager.getInstance().getCurrentActivity());

        //保持检查登录用户
        if (null == HyUserUtil.loginUser) {
            if (mUserDataOperator != null) {
                UserInfo userInfo = mUserDataOperator.getLoginUser();
                if (null != userInfo) {
                    HyUserUtil.setLoginUser(userInfo);
                }
            } else {
                mUserDataOperator = new UserDataOperator(this);
                UserInfo userInfo = mUserDataOperator.getLoginUser();
                if (null != userInfo) {
                    HyUserUtil.setLoginUser(userInfo);
                }
            }
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so a destroyed activity leaves the stack record.
        AppActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //上报当前Activity
        AppManager.getInstance().setCurrentActivity(this);
        LogUtil2.logInfo("onResume");
        // Cleared here because the activity becomes interactive again after a resume.
        onSaveInstanceState = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        LogUtil2.logInfo("onSaveInstanceState");

        onSaveInstanceState = true;
    }

    //应用被异常结束后，重新进入启动Activity
    protected void protectApp() {
        // Starts HyStartActivity with the extra "key_home_action" set to 9, then finishes this
        // activity.
        Intent intent = new Intent(this, HyStartActivity.class);
        intent.putExtra("key_home_action", 9);
        startActivity(intent);
        finish();
    }


}
