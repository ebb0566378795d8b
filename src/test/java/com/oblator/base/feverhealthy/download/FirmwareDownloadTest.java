package com.oblator.base.feverhealthy.download;

import android.app.Application;

import com.oblator.base.feverhealthy.ui.Activities.ProductActivity;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.HystUtils.HyUserUtil;
import ixdevia.desaypatterns.patterns.UserInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Opening the device hub asks the server for the bound band's firmware and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloadTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @Test
    public void deviceHubDownloadsTheBoundBandsFirmware() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] zip = new byte[5000];
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) (i * 13);
        }
        server.publishFirmware(72, 3, "HX03 v3", zip);
        server.publishFirmware(84, 9, "HX06 v9", new byte[]{1, 2});
        UserInfo user = new UserInfo("fw@b.c", "Al", UserInfo.SEX_MAN, "1990-06-01", 175, 70, "", "", "", "",
                true, false, new BindDevice("HX03", "11:22:33:44:55:81", "", ""), null);
        new UserDataOperator(app).insertUser(user);
        HyUserUtil.setLoginUser(user);

        Robolectric.buildActivity(ProductActivity.class).setup();
        DeviceVersionsOperator versions = new DeviceVersionsOperator(app);
        BandVersion version = null;
        for (long end = System.currentTimeMillis() + 60000; version == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            version = versions.getBandLatestVersion(72);
        }
        assertNotNull(version);
        assertEquals(3, version.getVersionCode());
        assertEquals(new File(FileDownloader.getUpgradeDir(app), "72-3.zip").getPath(), new File(version.getVersionPath()).getPath());
        assertArrayEquals(zip, Files.readAllBytes(new File(version.getVersionPath()).toPath()));
        assertEquals(null, versions.getBandLatestVersion(84)); // only the bound band's firmware
    }
}
