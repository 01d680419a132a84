/*
 * Forwards messages to android.util.Log behind the BuildConfig.DEBUG check, so release builds log
 * nothing.
 */
package br.com.peltatra.app.utils;

import android.util.Log;

import br.com.peltatra.app.BuildConfig;

/**
 * Logs only in debug builds.
 */
public final class DebugUtil {

    private static final String TAG = "Peltatra";

    public static void d(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, Throwable throwable) {
        if (BuildConfig.DEBUG) {
            // The throwable's message becomes the log text and its stack trace is logged with it.
            Log.e(tag, throwable.getMessage(), throwable);
        }
    }

    public static void e(Throwable throwable) {
        // Uses the shared TAG, so callers without a tag of their own, such as DateUtil, log under
        // it.
        e(TAG, throwable);
    }
}
