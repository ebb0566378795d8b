package com.cytedor.fota;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.renbevex.client.BasicService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import ota.host.DmServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GmFotaServiceTest {
    private final DmServer server = new DmServer();
    private final Application app = RuntimeEnvironment.getApplication();

    public GmFotaServiceTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static class Recorder implements GmFotaService.IGmFotaCallBack {
        GmFotaService offer;
        boolean answered, noPackage, netError;
        int percent;
        public void onProgress() { }
        public void onNetError() { netError = true; }
        public void onSysError() { throw new AssertionError("system error"); }
        public void onDownloading(int p) { percent = p; }
        public void onSuccess(GmFotaService update) { answered = true; offer = update; noPackage = update == null; }
        public void onDebug(String msg) { }
    }

    /** Runs the services the flow starts, as the system would, until done holds. */
    private void drive(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("flow stalled", System.currentTimeMillis() < end);
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null) {
                Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, next).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void checksDownloadsAndReportsTheOfferedFirmware() throws Exception {
        byte[] pkg = new byte[20480];
        for (int i = 0; i < pkg.length; i++) pkg[i] = (byte) (i * 13);
        server.schedule("2.0", pkg, "fixes");
        BasicService.serverUrl = server.url();
        GmFotaService.initGmFota(app, "dev1", "acme", "w1", "1.0");

        final Recorder check = new Recorder();
        GmFotaService.startCheckFw(check);
        drive(() -> check.answered);
        assertEquals("2.0", check.offer.dlVer);
        assertEquals("20 KB", check.offer.dlSize);
        assertTrue(check.offer.dlRnUri.startsWith(server.url() + "/notes?v=2.0&Type=HTML&Locale="));

        final Recorder download = new Recorder();
        GmFotaService.upgradePkgDownload(download);
        drive(() -> download.percent == 100 && check.offer.dlDpFile != null);
        assertArrayEquals(pkg, Files.readAllBytes(check.offer.dlDpFile.toPath()));

        GmFotaService.updateFinished(true);
        drive(() -> server.installed.containsValue("2.0"));

        final Recorder again = new Recorder();
        GmFotaService.startCheckFw(again);
        drive(() -> again.answered);
        assertTrue(again.noPackage);
        assertNull(again.offer);
    }
}
