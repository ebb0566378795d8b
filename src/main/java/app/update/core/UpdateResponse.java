package app.update.core;

import org.json.JSONObject;

import app.update.DownloadResult;

/**
 * The server's answer to a check: client registration and, when an update exists, the package.
 */
public class UpdateResponse implements DownloadResult {
    private final JSONObject json;
    private String path;

    public UpdateResponse(JSONObject json) {
        this.json = json;
    }

    public String getClientId() {
        return json.optString("clientId", null);
    }

    public String getServerUrl() {
        return json.optString("serverUrl", null);
    }

    public String getToken() {
        return json.optString("token", null);
    }

    /**
     * An update exists when the server names a package to download.
     */
    public boolean isValid() {
        return !getUrl().isEmpty();
    }

    @Override
    public String getUrl() {
        return json.optString("url");
    }

    @Override
    public String getHash() {
        return json.optString("hash");
    }

    @Override
    public long getSize() {
        return json.optLong("size");
    }

    @Override
    public String getPath() {
        return path;
    }

    void setPath(String path) {
        this.path = path;
    }
}
