package ixdevia.dsnetwork;

import android.os.Looper;

import com.oblator.base.feverhealthy.http.HttpManager;
import com.oblator.base.feverhealthy.http.callback.JsonResponseCallback;
import com.oblator.base.feverhealthy.http.result.ObjectResult;
import com.oblator.base.feverhealthy.ui.screens.account.Fresh;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import ixdevia.desaypatterns.patterns.ServerDial;
import ixdevia.desaypatterns.patterns.ServerRequest;
import ixdevia.dsnetwork.request.HyServerRequestUtils;
import ixdevia.dsnetwork.response.DialDataResponse;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch face list as the dial market asks for it: HyServerRequestUtils' request through the
 * HttpManager chain and JsonResponseCallback, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class DialListTest {

    @Rule
    public final Fresh.Server server = new Fresh.Server();
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private void askForDials(String manufCode) {
        ServerRequest request = HyServerRequestUtils.getDialDataRequest("PL", manufCode);
        HttpManager.newRequestBuilder().withUrl(request.getUrl())
                .withParamsAndManufCode(request.getParams(), RuntimeEnvironment.getApplication(), manufCode)
                .buildRequest(true)
                .enqueue(new JsonResponseCallback<DialDataResponse>(DialDataResponse.class) {
                    @Override
                    public void onError(Call call, Exception e) {
                        results.add(e);
                    }

                    @Override
                    public void onResponse(ObjectResult<DialDataResponse> response) {
                        results.add(response);
                    }
                });
    }

    /** The callback's answer, which it hands to the main thread. */
    private Object answer() throws InterruptedException {
        Object result = null;
        for (long end = System.currentTimeMillis() + 20000; result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    @Test
    public void watchFacesOfTheBandsMakerAndTheirFiles() throws Exception {
        byte[] bin = {1, 2, 3, 4};
        server.publishWatchface("1017", "Ocean", new byte[]{9}, bin);
        server.publishWatchface("2002", "Desert", new byte[]{8}, new byte[]{5});
        askForDials("1017");
        @SuppressWarnings("unchecked")
        ObjectResult<DialDataResponse> answer = (ObjectResult<DialDataResponse>) answer();
        assertEquals(1, answer.getResultCode());
        assertEquals(1, answer.getData().getWatchfaceList().size());
        ServerDial dial = answer.getData().getWatchfaceList().get(0);
        assertEquals("Ocean", dial.getShowName());
        byte[] file = new OkHttpClient().newCall(new Request.Builder().url(dial.getFileUrl()).build()).execute().body().bytes();
        assertArrayEquals(bin, file);
    }

    @Test
    public void unreachableServerIsAnError() throws Exception {
        server.stop();
        askForDials("1017");
        assertTrue(answer() instanceof java.io.IOException);
        server.start(0); // for the rule to stop
    }
}
