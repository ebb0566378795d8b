/*
 * Gathers the data of several rows into one JSON array under the batch name. It also remembers
 * every row key, so all of those rows can be deleted after a successful upload.
 */
package app.analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrayBatch extends Batch {
    private JSONArray items;
    private List<String> pendingKeys;

    public ArrayBatch(String key) {
        super(key);
        items = new JSONArray();
        pendingKeys = new ArrayList<String>();
    }
    @Override
    public boolean deleteSent(Uploader uploader) {
        // Delete results are ignored. If a delete throws, the keys handled before it stay
        // deleted.
        try {
            for (String key : pendingKeys) {
                uploader.delete(key);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean attachTo(JSONObject body) {
        // An empty array means there is nothing to send, and the caller then skips the post.
        if (items.length() > 0) {
            try {
                body.put(this.getKey(), items);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean setPayload(JSONObject payload, String key) {
        // The key is kept even when payload is null, so that row is deleted with the others after
        // a successful post, though it adds nothing to the array.
        pendingKeys.add(key);
        if (payload != null) {
            items.put(payload);
            return true;
        }
        return false;
    }
}
