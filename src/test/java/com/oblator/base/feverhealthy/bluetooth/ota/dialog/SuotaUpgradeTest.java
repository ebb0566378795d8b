package com.oblator.base.feverhealthy.bluetooth.ota.dialog;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.oblator.base.feverhealthy.ui.screens.account.Fresh;
import com.oblator.base.feverhealthy.ui.states.AppStatusConstant;
import com.oblator.base.feverhealthy.ui.states.AppStatusManager;

import org.junit.Before;
import org.junit.Rule;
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

    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @Before
    public void freshScanner() throws Exception {
        Bands.freshScanner();
    }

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

        Robolectric.buildActivity(DeviceActivity.class, open(app, band).putExtra("hy_ota_file_path", file.getPath())).setup();
        Bands.waitFor(() -> bootloader.flashed != null, band);
        assertArrayEquals(image, bootloader.flashed);
    }

    @Test
    public void withNoFirmwareOnThePhoneTheServersVersionIsDownloadedAndWritten() throws Exception {
        Fresh.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        byte[] image = new byte[300];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7 + 1);
        }
        server.publishFirmware(84, 9, "HX06 v9", image); // 84: the HX06's maker code
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX06", "11:22:33:44:55:85").install(Bands.adapter());
        SuotaBand bootloader = new SuotaBand(band.address).install(Bands.adapter());

        Robolectric.buildActivity(DeviceActivity.class, open(app, band)).setup();
        Bands.waitFor(() -> bootloader.flashed != null, band);
        assertArrayEquals(image, bootloader.flashed);
    }

    @Test
    public void aFailedFirmwareQueryClosesTheScreen() throws Exception {
        Fresh.reset();
        Application app = RuntimeEnvironment.getApplication();
        AppStatusManager.getInstance().setAppStatus(AppStatusConstant.STATUS_NORMAL); // as the launcher leaves it
        System.setProperty("ixdevia.server", server.url() + "/gone"); // the server answers this query with an error
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX06", "11:22:33:44:55:86").install(Bands.adapter());

        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class, open(app, band)).setup().get();
        Bands.waitFor(screen::isFinishing, band);
    }

    /** The upgrade screen for the band, given no firmware file. */
    private static Intent open(Application app, BandStandIn band) {
        return new Intent(app, DeviceActivity.class)
                .putExtra("hy_ota_device_name", "HX06")
                .putExtra("hy_ota_device_address", band.address);
    }
}
