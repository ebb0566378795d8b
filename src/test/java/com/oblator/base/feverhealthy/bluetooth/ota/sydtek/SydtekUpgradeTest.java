package com.oblator.base.feverhealthy.bluetooth.ota.sydtek;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ota.host.SydtekBand;

import static ixdevia.blelab.Bands.waitFor;
import static org.junit.Assert.assertArrayEquals;

/** SYDTEK (HX10F): the upgrade screen puts the band in OTA mode and writes the image section by section. */
@RunWith(RobolectricTestRunner.class)
public class SydtekUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Bands.Service service = new Bands.Service();

    @Test
    public void firmwareIsWrittenToTheBandsBootloader() throws Exception {
        upgradeWritesWhole("11:22:33:44:55:84", 6000); // a whole 5 KB section and a shorter one
    }

    @Test
    public void anImageOfWholeSectionsIsWrittenWhole() throws Exception {
        upgradeWritesWhole("11:22:33:44:55:85", 10240); // two whole 5 KB sections, the last one full
    }

    private void upgradeWritesWhole(String address, int length) throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX10F", address).install(Bands.adapter());
        SydtekBand bootloader = new SydtekBand(band);
        Bands.connector(null);
        service.connect(band);

        byte[] image = new byte[length];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7 + 3);
        }
        File file = new File(app.getFilesDir(), "hx10f.bin");
        Files.write(file.toPath(), image);
        Intent open = new Intent(app, SydDfuActivity.class)
                .putExtra("hy_ota_device_name", band.name)
                .putExtra("hy_ota_device_address", band.address)
                .putExtra("hy_ota_file_path", file.getPath());
        Robolectric.buildActivity(SydDfuActivity.class, open).setup();
        service.deliver();
        waitFor(() -> bootloader.flashed != null, band);
        assertArrayEquals(image, bootloader.flashed);
    }
}
