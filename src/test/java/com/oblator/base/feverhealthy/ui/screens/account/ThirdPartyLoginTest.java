package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.mob.MobSDK;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.HyLoginActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.InfoFillInActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Signing in through WeChat registers the platform's user with the server and logs in to it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Fresh.start();
        MobSDK.init(app); // as MyApplication.initSDK does
        Fresh.install(app, "com.tencent.mm");
    }

    @Test
    public void theWechatUserIsRegisteredAndLoggedInThenFillsInTheProfile() {
        HyLoginActivity login = Robolectric.buildActivity(HyLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        login.findViewById(R.id.sign_in_bt_wechat).performClick();
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        String unionid = ShareSDK.getPlatform(Wechat.NAME).getDb().get("unionid");
        assertNotNull(server.account(unionid));
        assertEquals(InfoFillInActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(unionid, next[0].getStringExtra("InfoFillInActivity_userAccount"));
    }
}
