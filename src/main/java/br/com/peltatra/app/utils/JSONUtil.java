package br.com.peltatra.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-tolerant reads and writes on org.json objects; none of them throws. JSON null reads as null.
 */
public final class JSONUtil {

    /**
     * True when the object is null, or when any key is absent or JSON null.
     */
    public static boolean isNullOrHasnt(JSONObject json, String... keys) {
        if (json == null) {
            return true;
        }
        for (String key : keys) {
            if (!json.has(key) || json.isNull(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The raw value, not converted: the caller's cast decides the type it expects.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(JSONObject json, String key) {
        Object value = json != null ? json.opt(key) : null;
        return value == JSONObject.NULL ? null : (T) value;
    }

    /**
     * A number or a numeric string as a long; 0 when absent.
     */
    public static long getLong(JSONObject json, String key) {
        return json != null ? json.optLong(key) : 0L;
    }

    public static Object getOrNull(JSONArray array, int index) {
        Object value = array != null ? array.opt(index) : null;
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * Puts the value, or JSON null when it is null. An enum goes as its constant name.
     */
    public static void putOrNull(JSONObject json, String key, Object value) {
        try {
            if (value instanceof Enum) {
                value = ((Enum<?>) value).name();
            }
            json.put(key, value != null ? value : JSONObject.NULL);
        } catch (JSONException e) {
            DebugUtil.e("JSONUtil", e);
        }
    }
}
