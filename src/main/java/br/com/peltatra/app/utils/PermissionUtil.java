/*
 * Checks and requests Android runtime permissions, treating every permission as granted below API
 * 23, where the system grants them at install time. request does nothing there; from API 23 it
 * asks for all given permissions at once under REQUEST_CODE_PERMS, which the activity's
 * permission-result callback can match.
 */
package br.com.peltatra.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

public final class PermissionUtil {

    public static final int REQUEST_CODE_PERMS = 199;

    /**
     * Stops at the first missing permission; with no permissions passed, returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        boolean hasPermissions = true;
        for (String perm : permissions) {
            hasPermissions = hasPermission(context, perm);
            if (!hasPermissions) {
                break;
            }
        }
        return hasPermissions;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void request(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_PERMS);
    }
}
