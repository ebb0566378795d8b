package app.update.core;

import android.content.Context;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import app.analytics.OtaPrefs;
import app.analytics.RequestInfo;
import app.update.UpdateRequest;
import ota.util.HttpPoster;
import ota.util.OtaLog;

/**
 * Asks the update server ({appKey}check, the key being the server's base URL) for a package.
 */
public class UpdateFetcher {
    private final String appKey;
    private final UpdateRequest request;

    public UpdateFetcher(String appKey, UpdateRequest request) {
        this.appKey = appKey;
        this.request = request;
    }

    /**
     * null when the server can't be reached or answers with an error.
     */
    public UpdateResponse fetch(Context context) {
        String url = RequestInfo.buildUrl(appKey, "check");
        if (url == null) return null;
        try {
            JSONObject body = new JSONObject();
            body.put("key", request.getAppKey());
            body.put("did", OtaPrefs.getInstance(context).getDeviceId());
            body.put("ver", request.getVersion());
            body.put("brand", request.getBrand());
            body.put("model", request.getModel());
            body.put("ua", request.getUserAgent());
            body.put("params", request.getParamsJson());
            HttpPoster.PostResult result = HttpPoster.post(url, body.toString());
            if (result.getCode() != HttpURLConnection.HTTP_OK || result.getBody() == null) {
                OtaLog.logError("check failed: " + result.getCode());
                return null;
            }
            return new UpdateResponse(new JSONObject(result.getBody()));
        } catch (Exception e) {
            OtaLog.error(e);
            return null;
        }
    }
}
