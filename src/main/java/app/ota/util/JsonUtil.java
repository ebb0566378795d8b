package app.ota.util;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsonUtil {
    /**
     * Parses a JSON object, array or value; null for null or malformed text.
     */
    public static Object parse(String text) {
        if (text == null) return null;
        try {
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }
}
