package fi.solnotec.content;

import org.json.JSONObject;

/**
 * Stand-in for the 360° engine's JSON helpers (the engine is not available here).
 */
public class JSONUtil {

    /**
     * Returns the string under key, or defaultValue when the key is missing or null.
     */
    public static String parseString(JSONObject json, String key, String defaultValue) {
        if (json == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }
}
