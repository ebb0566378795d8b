/*
 * Holds the data of a single row, to be uploaded under the JSON field named by key. It also holds
 * that row's store key, which deleteSent passes to the Uploader once the server accepts the post.
 * ArrayBatch overrides the same three steps to carry several rows.
 */
package app.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class Batch {
    private final String key;
    private JSONObject payload;
    /**
     * Store key of the row whose payload is held; it stays null until setPayload is first called.
     */
    private String name;

    public Batch(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean deleteSent(Uploader uploader) {
        return uploader.delete(name);
    }

    public boolean attachTo(JSONObject body) {
        if (payload != null) {
                    try {
                        body.put(this.key, payload);
                        return true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
        }
        return false;
    }

    //returns true if payload is set, false if one was already set
    public boolean setPayload(JSONObject payload, String name) {
        if (this.name == null) {
            this.name = name;
            this.payload = payload;
            return true;
        }
        return false;
    }

    /**
     * Implemented by AnalyticsManager, where delete removes one persistent row by key.
     */
    interface Uploader {
        boolean delete(String key);
    }
}
