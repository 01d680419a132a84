/*
 * Vibrates the device for 300 ms, and does nothing when the VIBRATE permission is not granted.
 */
package br.com.peltatra.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;

public final class VibrateUtil {

    /**
     * Causes the phone to vibrate.
     *
     * @param context Context instance
     */
    public static void vibrate(Context context) {
        // Checking the permission first keeps the Vibrator call from being made without it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
        }
    }
}
