/*
 * Wraps one private SharedPreferences file, named by DEFAULT, with typed read and write helpers
 * that pick the matching getter or putter from a runtime class. get takes the class from its
 * default value, getOrNull from an explicit Class, and edit from the value being stored. All three
 * handle Integer, Long, Float, String, Boolean and string sets, and do nothing with a null
 * context. Key holds the key names used with these helpers.
 */
package br.com.peltatra.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class PreferenceUtil {
    public static final String DEFAULT = "ocs-default-preferences";


    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT, Context.MODE_PRIVATE);
    }

    /**
     * The default's exact runtime class picks the typed getter, so get(ctx, Key.USERNAME, "")
     * calls getString and returns "" when the key is absent. A default of any other type, such as
     * a Double, yields null, as does a null context.
     */
    public static Object get(Context context, final String key, Object object) {
        Object result = null;
        if (context != null) {
            SharedPreferences preferences = getPreferences(context);
            // The default must be non-null: getClass on null throws before any read.
            Class<?> type = object.getClass();
            if (Integer.class == type) {
                int value = preferences.getInt(key, (int) object);
                result = value;
            } else if (Long.class == type) {
                long value = preferences.getLong(key, (long) object);
                result = value;
            } else if (Float.class == type) {
                float value = preferences.getFloat(key, (float) object);
                result = value;
            } else if (String.class == type) {
                String value = preferences.getString(key, (String) object);
                result = value;
            } else if (Boolean.class == type) {
                boolean value = preferences.getBoolean(key, (boolean) object);
                result = value;
            } else if (object instanceof Set) {
                Set<String> value = preferences.getStringSet(key, (Set<String>) object);
                result = value;
            }
        }
        return result;
    }

    /**
     * Unlike get, absent numeric and boolean keys come back as 0 or false, so a missing key cannot
     * be told from a stored zero; only String and Set return null when absent. The type must be
     * exactly Set.class for the set branch, so HashSet.class falls through to null.
     */
    public static Object getOrNull(Context context, final String key, Class<?> type) {
        Object result = null;
        if (context != null) {
            SharedPreferences preferences = getPreferences(context);
            if (Integer.class == type) {
                int value = preferences.getInt(key, 0);
                result = value;
            } else if (Long.class == type) {
                long value = preferences.getLong(key, 0L);
                result = value;
            } else if (Float.class == type) {
                float value = preferences.getFloat(key, 0F);
                result = value;
            } else if (String.class == type) {
                String value = preferences.getString(key, null);
                result = value;
            } else if (Boolean.class == type) {
                boolean value = preferences.getBoolean(key, false);
                result = value;
            } else if (Set.class == type) {
                Set<String> value = preferences.getStringSet(key, null);
                result = value;
            }
        }
        return result;
    }


    /**
     * The value's runtime class picks the putter; a value of another type, or a null context,
     * leaves the file unchanged, and a null value throws at getClass.
     */
    public static void edit(Context context, final String key, Object object) {
        if (context != null) {
            SharedPreferences preferences = getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();

            Class<?> type = object.getClass();
            if (Integer.class == type) {
                editor.putInt(key, (int) object);
            } else if (Long.class == type) {
                editor.putLong(key, (long) object);
            } else if (Float.class == type) {
                editor.putFloat(key, (float) object);
            } else if (String.class == type) {
                editor.putString(key, (String) object);
            } else if (Boolean.class == type) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Set) {
                editor.putStringSet(key, (Set<String>) object);
            }

            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // following read in the same process already sees the value.
            editor.apply();
        }
    }

    /**
     * Removes every key in the file, including the authorization token that RequestUtil stores
     * here.
     */
    public static void clear(Context context) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().clear().apply();
    }

    public static void remove(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().remove(key).apply();
    }

    public static boolean contains(Context context, String tag) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.contains(tag);
    }

    /**
     * Key names for this file; the values are the strings actually stored, so renaming one orphans
     * data written under the old name.
     */
    public static final class Key {
        public static final String AUTHORIZATION = "authorization";
        public static final String FCM_TOKEN = "fcm-token";
        public static final String GCM_TOKEN = "gcmToken";
        public static final String USERNAME = "username";
        public static final String ATTENDANCE_ONLINE = "attendanceOnline";
        public static final String EXPERT_HOUR_VALUE = "expert-hour-value";
        public static final String EXPERT_EXTRA_HOUR_VALUE = "expert-extra-hour-value";
        public static final String ANALYST_HOUR_VALUE = "analyst-hour-value";
        public static final String ANALYST_EXTRA_HOUR_VALUE = "analyst-extra-hour-value";
        public static final String SWITCH_ATTENDANCE_SERVICE_ENABLED = "sw-att-serv-en";
        public static final String KEY_FAQ_SYNC_DATE = "faq-sync-date";
        public static final String TECH_VALUES_UPDATED = "tech-values-updated";
        public static final String ATTENDANCE_CANCELED_BY_CLIENT = "attendance-canceled-by-client";
        public static final String CHRONOMETER_ELAPSED_TIME = "chr-elapsed-time";
        public static final String ATTENDANCE_ONLINE_UPDATED = "attendance-online-updated";
        public static final String COUNTER_TIME = "counter-time";
        public static final String DASHBOARD_LAST_REQUEST_TIME = "dash-last-req-date";
        public static final String DASHBOARD_REQUEST_KEY = "dash-req-key";
    }
}
