/*
 * Keeps the server informed of this device's Firebase Cloud Messaging token. updateFcmToken
 * fetches the current token and passes it to registerFcmToken. That method always saves the token
 * in preferences under fcm-token, and sends it with a PUT only when an authorization is stored.
 * Both outcomes are only logged.
 */
package br.com.peltatra.app.utils;

import android.content.Context;

import br.com.peltatra.app.BuildConfig;
import br.com.peltatra.app.flow.HPActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class FCMUtil{

    public static void updateFcmToken( Context context ){

        String currentFcmToken = FirebaseInstanceId.getInstance().getToken();
        // Before a token exists there is nothing to register; the refresh service registers it
        // when it comes.
        if( currentFcmToken != null ) FCMUtil.registerFcmToken( context , currentFcmToken );

    }

    /**
     * The token is saved before the authorization check, so a token received before login is still
     * kept locally.
     */
    public static void registerFcmToken( Context context , String fcmToken ){

        PreferenceUtil.edit( context , "fcm-token" , fcmToken );

        if( !StringUtil.isNullOrEmpty( RequestUtil.getAuthorization( context ) ) ){

            String url;

            // The tech build flavor registers against its own endpoint.
            if( BuildConfig.FLAVOR.equals( "tech" ) ) {

                url = HPActivity.URL.TECH_REGISTER_FCM_TOKEN;

            }else{

                url = HPActivity.URL.REGISTER_FCM_TOKEN;

            }

            // The body is an empty JSON object; the token goes in the params map under
            // X-Auth-Fcm-Token.
            JSONObject json = new JSONObject();
            Map< String , String > params = new HashMap<>();

            params.put( "X-Auth-Fcm-Token" , fcmToken );

            // Neither callback retries or changes state, so a failed registration shows only in
            // the debug log.
            RequestUtil.request( context , Request.Method.PUT , url , json , params , new Response.Listener() {
                @Override
                public void onResponse( Object response ){

                    DebugUtil.d( "FCM_RESPONSE" , "REGISTERED" );

                }

            } , new Response.ErrorListener() {
                @Override
                public void onErrorResponse( VolleyError error ){

                    DebugUtil.d( "FCM_RESPONSE" , "ERROR" );

                }

            } );

        }

    }

}
