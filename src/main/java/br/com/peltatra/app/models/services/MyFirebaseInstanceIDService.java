package br.com.peltatra.app.models.services;

import android.util.Log;

import br.com.peltatra.app.utils.FCMUtil;
import br.com.peltatra.app.utils.StringUtil;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Receives FCM token refreshes and hands each new token to FCMUtil for registration.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String NOTIFICATION_SERVICE_TAG = "FCMNotification";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token using the FirebaseInstanceId.getToken() method
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // A null or empty token is only logged and is never passed on for registration.
        if (StringUtil.isNullOrEmpty(refreshedToken)) { // valida se o token not null and not empty
            Log.d(NOTIFICATION_SERVICE_TAG, "Null or empty FCM Token: "+refreshedToken);
        } else {

            Log.d(NOTIFICATION_SERVICE_TAG, "Refreshed Token: "+refreshedToken);

            // Register the FCM token
            FCMUtil.registerFcmToken(getApplicationContext(), refreshedToken);
        }

    }

}
