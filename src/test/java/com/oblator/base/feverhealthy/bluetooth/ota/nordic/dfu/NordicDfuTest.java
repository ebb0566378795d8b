package com.oblator.base.feverhealthy.bluetooth.ota.nordic.dfu;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.oblator.base.feverhealthy.bluetooth.HyBluetoothLoaderService;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import band.host.BandStandIn;
import ixdevia.blelab.Bands;
import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nordic DFU up to the library: the upgrade screen, with no firmware stored, downloads the band's
 * firmware from the server, finds the band by a scan and starts HyDfuService with the file. The DFU
 * transfer itself needs a peer that speaks Nordic's DFU protocol, which the band stand-in does not.
 */
@RunWith(RobolectricTestRunner.class)
public class NordicDfuTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @Test
    public void upgradeScreenDownloadsTheFirmwareAndStartsTheDfuService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        byte[] zip = new byte[4000];
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) (i * 31);
        }
        server.publishFirmware(72, 4, "HX03 v4", zip);
        BandStandIn band = new BandStandIn(BandStandIn.Kind.IXDEVIA, "HX03", "11:22:33:44:55:82").install(Bands.adapter());
        Robolectric.buildService(HyBluetoothLoaderService.class).create(); // the app's Bluetooth service knows the adapter

        Intent open = new Intent(app, OfficialDfuActivity.class)
                .putExtra("hy_ota_device_name", "HX03")
                .putExtra("hy_ota_device_address", band.address);
        Robolectric.buildActivity(OfficialDfuActivity.class, open).setup();
        AtomicReference<Intent> dfu = new AtomicReference<>();
        Bands.waitFor(() -> {
            for (Intent next; dfu.get() == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (HyDfuService.class.getName().equals(next.getComponent().getClassName())) {
                    dfu.set(next);
                }
            }
            return dfu.get() != null;
        }, band);

        assertEquals(band.address, dfu.get().getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(DfuBaseService.MIME_TYPE_ZIP, dfu.get().getStringExtra(DfuBaseService.EXTRA_FILE_MIME_TYPE));
        assertArrayEquals(zip, Files.readAllBytes(new File(dfu.get().getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));
    }
}
