package ixdevia.dsnetwork;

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
                .enqueue2(new JsonResponseCallback<DialDataResponse>(DialDataResponse.class) {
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

    @Test
    public void watchFacesOfTheBandsMakerAndTheirFiles() throws Exception {
        byte[] bin = {1, 2, 3, 4};
        server.publishWatchface("1017", "Ocean", new byte[]{9}, bin);
        server.publishWatchface("2002", "Desert", new byte[]{8}, new byte[]{5});
        askForDials("1017");
        @SuppressWarnings("unchecked")
        ObjectResult<DialDataResponse> answer = (ObjectResult<DialDataResponse>) results.poll(20, TimeUnit.SECONDS);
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
        assertTrue(results.poll(20, TimeUnit.SECONDS) instanceof java.io.IOException);
        server.start(0); // for the rule to stop
    }
}
