/*
 * Session helpers. logoff deletes the locally stored Card, User, Address and Attendance records in
 * one Realm transaction and removes the "faq-sync-date" preference. getPictureUrlFromJson pulls
 * the nested picture URL from a user payload.
 */
package br.com.peltatra.app.utils;

import android.content.Context;

import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Card;
import br.com.peltatra.app.models.classes.User;

import io.realm.Realm;

import org.json.JSONObject;

public final class UserUtil {

    public static void logoff(Context context, Realm realm) {

        // With a null realm the database wipe is skipped, but the preference below is still
        // removed; only these four classes are cleared.
        if (realm != null) {
            realm.beginTransaction();
            realm.delete(Card.class);
            realm.delete(User.class);
            realm.delete(Address.class);
            realm.delete(Attendance.class);
            realm.commitTransaction();
        }

        PreferenceUtil.remove(context, "faq-sync-date");
    }

    /**
     * Returns null when either "picture" or its "url" key is missing.
     */
    public static String getPictureUrlFromJson(JSONObject jsonUser) {
        String pictureUrl = null;

        if (!JSONUtil.isNullOrHasnt(jsonUser, "picture")) {
            JSONObject jsonPicture = (JSONObject) JSONUtil.get(jsonUser, "picture");

            if (!JSONUtil.isNullOrHasnt(jsonPicture, "url")) {
                pictureUrl = (String) JSONUtil.get(jsonPicture, "url");
            }
        }

        return pictureUrl;
    }

}
