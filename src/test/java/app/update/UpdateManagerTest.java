package app.update;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.update.core.UpdateInfo;
import ota.host.UpdateServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private UpdateServer server;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
    }

    @After
    public void tearDown() {
        worker.shutdownNow();
        server.stop();
    }

    private <T> T off(Callable<T> c) throws Exception {
        return worker.submit(c).get();
    }

    @Test
    public void checksDownloadsVerifiesAndReportsTheUpdate() throws Exception {
        byte[] pkg = new byte[20000];
        for (int i = 0; i < pkg.length; i++) pkg[i] = (byte) (i * 7);
        server.addPackage("acme", "w1", "1.2", pkg);
        final UpdateManager m = UpdateManager.create(RuntimeEnvironment.getApplication(), server.base(), null, null);

        try {
            m.getUpdateStatus();
            throw new AssertionError("must refuse the main thread");
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("MainThread"));
        }
        assertNull(off(() -> m.downloadUpdate(null)));
        assertNull(off(() -> m.checkUpdate(new UpdateRequest("k", "1.2", "acme", "w1", null))));

        DownloadInfo info = off(() -> m.checkUpdate(new UpdateRequest("k", "1.1", "acme", "w1", null)));
        assertNotNull(info);
        assertEquals(pkg.length, info.getSize());
        assertEquals(UpdateInfo.STATUS_AVAILABLE, (int) off(() -> m.getUpdateStatus()));
        final long[] progress = new long[1];
        DownloadResult result = off(() -> m.downloadUpdate(new DownloadListener() {
            public void onProgress(long cur, long sum, android.os.Bundle extra) { progress[0] = cur; }
            public void onError(int errorCode, android.os.Bundle extra) { }
            public void onComplete(android.os.Bundle extra) { }
        }));
        assertNotNull(result);
        assertEquals(pkg.length, progress[0]);
        assertArrayEquals(pkg, Files.readAllBytes(new File(result.getPath()).toPath()));
        assertEquals(UpdateInfo.STATUS_DOWNLOADED, (int) off(() -> m.getUpdateStatus()));

        // states 1 (offered), 2 (downloading) and 3 (downloaded) reach {base}data as one batch
        long end = System.currentTimeMillis() + 60000;
        JSONArray states = new JSONArray();
        while (System.currentTimeMillis() < end && states.length() < 3) {
            Thread.sleep(200);
            states = new JSONArray();
            for (JSONObject post : server.analytics) {
                JSONArray rows = post.getJSONArray("update");
                for (int i = 0; i < rows.length(); i++) states.put(rows.getJSONObject(i).getInt("state"));
            }
        }
        assertEquals("[1,2,3]", states.toString());
    }
}
