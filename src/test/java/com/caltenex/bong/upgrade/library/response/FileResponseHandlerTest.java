package com.caltenex.bong.upgrade.library.response;

import com.caltenex.bong.upgrade.library.http.HttpClient2;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** A firmware file fetched through HttpClient2 and saved by a FileResponseHandler. */
@RunWith(RobolectricTestRunner.class)
public class FileResponseHandlerTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();

    @Test
    public void aFileThatCannotBeSavedIsAFailure() {
        server.publishFile("/files/fw.bin", new byte[]{1, 2, 3});
        AtomicReference<String> outcome = new AtomicReference<>();
        HttpClient2.request(server.url() + "/files/fw.bin", null, new FileResponseHandler() { // no folder given
            @Override
            public void onSuccess(Object result) {
                outcome.set("success: " + result);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                outcome.set("failure");
            }
        });
        Fresh.await(() -> outcome.get() != null);
        assertEquals("failure", outcome.get());
    }
}
