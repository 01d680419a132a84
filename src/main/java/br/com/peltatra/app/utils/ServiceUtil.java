/*
 * Schedules the app's background services with AlarmManager: a daily parameter update, and a tech
 * search that starts at once and then repeats. The search URL is handed over through the
 * "shared-preferences" file, a different file from PreferenceUtil's. Stopping rebuilds the same
 * intent and request code so PendingIntent.getService returns the matching PendingIntent to
 * cancel.
 */
package br.com.peltatra.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import br.com.peltatra.app.models.services.SearchingForTechService;
import br.com.peltatra.app.models.services.UpdateParamsService;

public final class ServiceUtil {

    /**
     * Fires now and then every 24 hours. Request code RC_SERVICE with an equal intent gives the
     * same PendingIntent, so calling this again replaces the alarm instead of adding one.
     */
    public static void startUpdateTechParamsService(Context context) {
        Intent intent = new Intent(context, UpdateParamsService.class);
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                UpdateParamsService.RC_SERVICE,
                intent,
                0);
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis(),
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent);
    }

    /**
     * A null or empty url clears the stored one before the service starts, so a url from an
     * earlier search does not remain.
     */
    public static void startSearchForTechService(Context context, @Nullable String url) {
        setURLInSharedPreferences(context, url);
        Intent it = new Intent(context, SearchingForTechService.class);
        context.startService(it);
        // Besides the immediate start, the alarm fires first after 3 seconds and then every 3000
        // ms.
        startRepeatingService(context, it, SearchingForTechService.REQUEST_CODE, 3000L);
    }

    private static void setURLInSharedPreferences(Context context, @Nullable String url) {
        SharedPreferences.Editor editor = context.getSharedPreferences("shared-preferences",
                Context.MODE_PRIVATE).edit();
        if (StringUtil.isNullOrEmpty(url))
            editor.remove("url");
        else editor.putString("url", url);
        editor.apply();
    }

    /**
     * Stops the running instance and cancels its alarm; without the cancel the alarm would start
     * it again within seconds.
     */
    public static void stopSearchForTechService(Context context) {
        Intent it = new Intent(context, SearchingForTechService.class);
        context.stopService(it);
        stopRepeatingService(context, it, SearchingForTechService.REQUEST_CODE);

    }

    /**
     * The first trigger is always now plus 3000 ms, whatever repeatingTime is; flags 0 reuses an
     * existing equal PendingIntent, so repeated calls replace the alarm rather than add one.
     */
    private static void startRepeatingService(Context context, Intent it, int requestCode,
                                              long repeatingTime) {
        PendingIntent pi = PendingIntent.getService(context, requestCode, it, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null)
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 3000L,
                    repeatingTime,
                    pi);
    }

    private static void stopRepeatingService(Context context, Intent it, int requestCode) {
        PendingIntent pi = PendingIntent.getService(context, requestCode, it, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am != null)
            am.cancel(pi);
    }
}
