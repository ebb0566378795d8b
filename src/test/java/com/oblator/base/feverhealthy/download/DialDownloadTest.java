package com.oblator.base.feverhealthy.download;

import android.content.Intent;

import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportAc;
import com.oblator.base.feverhealthy.ui.Activities.DialSettings.DialTransportUtils;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

/** Opening a market dial downloads its file from the server into the upgrade folder. */
@RunWith(RobolectricTestRunner.class)
public class DialDownloadTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @Test
    public void transportScreenDownloadsTheDialFile() throws Exception {
        byte[] bin = new byte[3000];
        for (int i = 0; i < bin.length; i++) {
            bin[i] = (byte) (i * 7);
        }
        server.publishWatchface("280", "Ocean", new byte[]{1}, bin);
        String base = server.url() + "/files/watchface/280/0";
        DialTransportUtils.DialFileUri = null;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialTransportAc.class)
                .putExtra(DialTransportAc.DIAL_NAME_URL_KEY, "Ocean")
                .putExtra(DialTransportAc.DIAL_IMAGE_URL_KEY, base + ".png")
                .putExtra(DialTransportAc.DIAL_FILE_URL_KEY, base + ".bin");
        Robolectric.buildActivity(DialTransportAc.class, intent).setup();
        long end = System.currentTimeMillis() + 60000;
        while (DialTransportUtils.DialFileUri == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotNull(DialTransportUtils.DialFileUri);
        File saved = new File(DialTransportUtils.DialFileUri);
        assertArrayEquals(bin, Files.readAllBytes(saved.toPath()));
        assertArrayEquals(bin, Files.readAllBytes(new File(FileDownloader.getUpgradeDir(RuntimeEnvironment.getApplication()), "0.bin").toPath()));
    }
}
