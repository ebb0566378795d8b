package ota.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * One JSON entry per bundle key; a null bundle gives an empty object.
     */
    public static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) return json;
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                OtaLog.error(e);
            }
        }
        return json;
    }
}
