// Stand-in for the Facebook SDK's CallbackManager: it turns the login screen's result into
// onSuccess (with the access token and the profile), onCancel or onError. The result Intent's
// extras are "token", "id", "name", "email" and "picture" (a URL), or "error" for a failed login.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackManager {

    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static final class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            loginCallback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            loginCallback.onCancel();
        } else {
            try {
                JSONObject profile = new JSONObject();
                profile.put("id", data.getStringExtra("id"));
                profile.putOpt("name", data.getStringExtra("name"));
                profile.putOpt("email", data.getStringExtra("email"));
                if (data.hasExtra("picture")) {
                    profile.put("picture", new JSONObject().put("data", new JSONObject().put("url", data.getStringExtra("picture"))));
                }
                loginCallback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("token"), data.getStringExtra("id"), profile)));
            } catch (JSONException e) {
                loginCallback.onError(new FacebookException(e.getMessage()));
            }
        }
        return true;
    }
}
