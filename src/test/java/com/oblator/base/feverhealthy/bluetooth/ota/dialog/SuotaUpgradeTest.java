package com.oblator.base.feverhealthy.bluetooth.ota.dialog;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import ota.host.SuotaBand;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

/** SUOTA (HX06): the upgrade screen finds the band, and the image reaches its bootloader whole. */
@RunWith(RobolectricTestRunner.class)
public class SuotaUpgradeTest {

    @Test
    public void firmwareIsWrittenToTheBandsBootloader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        byte[] image = new byte[700]; // two whole 240-byte blocks and a shorter last one
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 11 + 5);
        }
        File file = new File(app.getFilesDir(), "hx06.img");
        Files.write(file.toPath(), image);
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX06", "11:22:33:44:55:83").install(Bands.adapter());
        SuotaBand bootloader = new SuotaBand(band.address).install(Bands.adapter());

        Intent open = new Intent(app, DeviceActivity.class)
                .putExtra("hy_ota_device_name", "HX06")
                .putExtra("hy_ota_device_address", band.address)
                .putExtra("hy_ota_file_path", file.getPath());
        Robolectric.buildActivity(DeviceActivity.class, open).setup();
        Bands.waitFor(() -> bootloader.flashed != null, band);
        assertArrayEquals(image, bootloader.flashed);
    }
}
