package com.oblator.base.feverhealthy.ui.screens.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.feverhealthy.R;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.InfoFillInActivity;
import com.oblator.base.feverhealthy.ui.Activities.hyActivities.UserInfoActivity;
import com.oblator.base.feverhealthy.ui.HyStartActivity;

import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.HystUtils.HySettingsUtils;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.oblator.base.feverhealthy.ui.screens.account.Fresh.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile of a new account, with a photo taken and cropped, is filled in and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Fresh.start();
    }

    /** The camera or the system cropper: writes a solid picture of the size to the output the intent names. */
    private static void answer(Activity activity, int width, int height) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 40, 40));
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void theFormIsFilledInWithACroppedPhotoAndSent() throws Exception {
        final String user = "new@a.com";
        Fresh.account(server, app, user, "secret1");
        Intent open = new Intent(app, InfoFillInActivity.class).putExtra("InfoFillInActivity_userAccount", user);
        InfoFillInActivity form = Robolectric.buildActivity(InfoFillInActivity.class, open).setup().get();

        form.findViewById(R.id.info_fill_portrait_take).performClick();
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length]; // the user allows the camera and the pictures
        form.onRequestPermissionsResult(2000, asked, granted);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // the camera
        answer(form, 640, 480);
        answer(form, 200, 200);

        form.findViewById(R.id.info_fill_next).performClick(); // region
        form.findViewById(R.id.sex_female_img).performClick();
        form.findViewById(R.id.info_fill_next).performClick();
        ((EditText) form.findViewById(R.id.info_fill_name_et)).setText("Ann");
        form.findViewById(R.id.info_fill_next).performClick();
        form.findViewById(R.id.info_fill_next).performClick(); // birth
        ((NumberPicker) form.findViewById(R.id.info_fill_picker_weight)).setValue(61);
        form.findViewById(R.id.info_fill_next).performClick(); // body
        form.findViewById(R.id.info_fill_next).performClick(); // job
        assertEquals(HyStartActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        await(() -> server.account(user).getJSONObject("info") != null);
        JSONObject info = server.account(user).getJSONObject("info");
        assertEquals("Ann", info.getString("nickname"));
        assertEquals("1991-1-21", info.getString("birthday"));
        assertEquals(170, info.getIntValue("height"));
        assertEquals(61, info.getIntValue("weight"));
        assertEquals(61, new UserDataOperator(app).getLoginUser().getUserWeight());
        String portrait = info.getString("portraitUrl");
        assertTrue(portrait, portrait.startsWith(server.url()));
        try (InputStream in = new URL(portrait).openStream()) {
            Bitmap sent = BitmapFactory.decodeStream(in);
            assertNotNull(sent);
            assertEquals(sent.getWidth(), sent.getHeight());
        }
    }

    @Test
    public void anEditedNicknameIsStoredAndSentWhenTheProfileCloses() throws Exception {
        final String user = "old@a.com";
        Fresh.account(server, app, user, "secret1");
        UserInfo stored = new UserInfo(user, "Ann", UserInfo.SEX_FEMALE, "1990-05-08", 165, 55, "", "Poland", "Other", "Other",
                true, false, null, null);
        new UserDataOperator(app).insertUser(stored);
        HyUserUtil.setLoginUser(stored); // as the start screen does for the stored user
        HySettingsUtils.setUserSettings(new UserSettings(user));
        // Opened from the user page, as the main screen shows it.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.profile_info_nickname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("fix_type")).getView();
        ((EditText) sheet.findViewById(R.id.et_nickname)).setText(" Anna ");
        sheet.findViewById(R.id.tv_confirm).performClick();
        profile.findViewById(R.id.profile_setting_back).performClick();

        assertEquals("Anna", new UserDataOperator(app).getLoginUser().getUserNikeName());
        await(() -> server.account(user).getJSONObject("info") != null);
        assertEquals("Anna", server.account(user).getJSONObject("info").getString("nickname"));
        assertEquals(165, server.account(user).getJSONObject("info").getIntValue("height"));
    }

    @Test
    public void aProfileWithoutAPhotoKeepsItsEditedCountry() throws Exception {
        final String user = "bare@a.com";
        Fresh.account(server, app, user, "secret1");
        UserInfo stored = new UserInfo(user, "Ann", UserInfo.SEX_FEMALE, "1990-05-08", 165, 55, null, "Poland", "Other", "Other",
                true, false, null, null); // as the form leaves it when no photo was taken
        new UserDataOperator(app).insertUser(stored);
        HyUserUtil.setLoginUser(stored);
        HySettingsUtils.setUserSettings(new UserSettings(user));
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.profile_info_country_ly).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("fix_type")).getView();
        sheet.findViewById(R.id.tv_confirm).performClick(); // the first country of the first continent
        profile.findViewById(R.id.profile_setting_back).performClick();

        assertEquals("Algeria", new UserDataOperator(app).getLoginUser().getUserCountry());
    }
}
