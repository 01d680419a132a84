// Stand-in for the Facebook SDK's AccessToken (Facebook's sign-in doesn't run here). It also keeps
// the profile the login result carried, which the "me" request answers with.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private final String token;
    private final String userId;
    final JSONObject profile;

    AccessToken(String token, String userId, JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
