/*
 * Reads the device identifier from TelephonyManager, returning null when READ_PHONE_STATE has not
 * been granted.
 */
package br.com.peltatra.app.utils;

import android.Manifest;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

public final class DeviceUtil{

    /**
     * The permission is checked on every call, so callers must handle null each time.
     */
    public static String getIMEI( Context context ){

        String deviceId = null;

        if( ContextCompat.checkSelfPermission( context , Manifest.permission.READ_PHONE_STATE ) == android.content.pm.PackageManager.PERMISSION_GRANTED ){

            TelephonyManager mngr = ( TelephonyManager ) context.getSystemService( Context.TELEPHONY_SERVICE );
            deviceId = mngr.getDeviceId();

        }

        return deviceId;

    }
}
