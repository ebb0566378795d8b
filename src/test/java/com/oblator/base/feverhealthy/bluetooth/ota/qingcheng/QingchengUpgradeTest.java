package com.oblator.base.feverhealthy.bluetooth.ota.qingcheng;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.oblator.base.feverhealthy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ixdevia.desaypatterns.patterns.UserSettings;
import ota.host.QingchengBand;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Qingcheng (HW10F): the upgrade screen writes the image over the bound watch's link, and closes when it is in. */
@RunWith(RobolectricTestRunner.class)
public class QingchengUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void firmwareIsWrittenToTheWatchsBootloader() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BandStandIn band = Bands.inRangeAndBound(new BandStandIn(BandStandIn.Kind.HY, "HW10F", "22:33:44:55:66:C0"),
                new UserSettings("qc@example.com"));
        QingchengBand bootloader = new QingchengBand(band);
        service.connect(band);

        byte[] image = new byte[2500]; // two whole 1 KB slices and a shorter one
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 13 + 1);
        }
        File file = new File(app.getFilesDir(), "hw10f.bin");
        Files.write(file.toPath(), image);
        Intent open = new Intent(app, QingChengDfuActivity.class)
                .putExtra("hy_ota_device_name", band.name)
                .putExtra("hy_ota_device_address", band.address)
                .putExtra("hy_ota_file_path", file.getPath());
        QingChengDfuActivity screen = Robolectric.buildActivity(QingChengDfuActivity.class, open).setup().get();
        waitFor(() -> bootloader.flashed != null && screen.isFinishing(), band);
        assertArrayEquals(image, bootloader.flashed);
        assertEquals(app.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
    }
}
