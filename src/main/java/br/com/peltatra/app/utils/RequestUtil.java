/*
 * Sends Volley requests to the backend with the stored auth token and app version code as headers,
 * and saves any refreshed token the server returns. JSON requests go through one shared queue and
 * multipart uploads through a second, each created lazily from the first context passed in. Both
 * paths read the token from PreferenceUtil when the request is built and write back any
 * X-Auth-Token response header, so each response can rotate the token used by later requests.
 */
package br.com.peltatra.app.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import br.com.peltatra.app.BuildConfig;
import br.com.peltatra.app.R;
import br.com.peltatra.app.models.requests.VolleyMultiPartRequest;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestUtil {
    /**
     * Header name used both to send the token and to read a replacement from responses.
     */
    public static final String AUTHORIZATION = "X-Auth-Token";
    public static final String APP_GUID = "App-Guid";
    public static final String AUTHORIZATION_FCM_TOKEN = "X-Auth-Fcm-Token";
    /**
     * 180 seconds per attempt for JSON requests; multipart uploads use three times this.
     */
    private static final int TIMEOUT_MS = 180000;
    /**
     * Created on first use and kept for the life of the process; being separate from
     * MULTIMEDIA_QUEUE, it has its own worker threads, so long uploads do not occupy the ones JSON
     * requests use.
     */
    private static RequestQueue QUEUE;
    private static RequestQueue MULTIMEDIA_QUEUE;

    private static RequestQueue getRequestQueue(Context context) {
        if (QUEUE == null)
            QUEUE = Volley.newRequestQueue(context);
        return QUEUE;
    }

    private static RequestQueue getMultimediaQueue(Context context) {
        if (MULTIMEDIA_QUEUE == null)
            MULTIMEDIA_QUEUE = Volley.newRequestQueue(context);
        return MULTIMEDIA_QUEUE;
    }

    /**
     * Overload with no extra headers; the token and version code are still added.
     */
    public static Request request(final Context context, int method, String URL, JSONObject json, Response.Listener listener, Response.ErrorListener errorListener) {
        return request(context, method, URL, json, null, listener, errorListener);
    }

    /**
     * Builds a JsonObjectRequest, queues it and returns it so the caller can cancel it. The token
     * is read once here, so a token saved after this call but before sending is not used.
     */
    public static Request request(final Context context, int method, String URL, JSONObject json, final Map<String, String> headers, Response.Listener listener, Response.ErrorListener errorListener) {
        final String authorizationToken = RequestUtil.getAuthorization(context);
        //Adiciona o parametro de versionCode nos headers
        final String key = context.getString(R.string.param_version_code);
        final String versionCode = String.valueOf(BuildConfig.VERSION_CODE);
        getFCMToken(context);
        JsonRequest<JSONObject> newRequest = new JsonObjectRequest(method, URL, json, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> finalMap;
                if (headers != null && authorizationToken != null && !authorizationToken.isEmpty()) { //Quando tem o authorization token e tem headers
                    headers.put(AUTHORIZATION, authorizationToken);
                    headers.put(key, versionCode);
                    finalMap = headers;
                } else if (authorizationToken != null && !authorizationToken.isEmpty()) {//Quando tem o authorization token, porem não tem headers
                    finalMap = new HashMap<>();
                    finalMap.put(AUTHORIZATION, authorizationToken);
                    finalMap.put(key, versionCode);
                } else {// Quando não tem o authorization token
                    //Pega os headers originais
                    Map<String, String> tmpMap = super.getHeaders();
                    Map<String, String> headersMap = new HashMap<>();
                    if (!tmpMap.isEmpty()) {
                        for (Map.Entry<String, String> entry : tmpMap.entrySet()) {
                            headersMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    headersMap.put(key, versionCode);
                    finalMap = headersMap;
                }
                return finalMap;
            }

            // Runs on a Volley worker thread before delivery, so the new token is saved before the
            // listener sees the response.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                //Pega o valor do token da resposta
                String newAuthorization = response.headers.get(AUTHORIZATION);
                // Salva o token no shared preferences
                if (newAuthorization != null && !newAuthorization.isEmpty()) {
                    setAuthorization(context, newAuthorization);
                }
                return super.parseNetworkResponse(response);
            }
        };
        // Volley grows the timeout by timeout times the multiplier on each retry, so the three
        // attempts at most wait 180000, 540000 and 1620000 ms.
        newRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS,
                2,
                2.0F));
        RequestQueue queue = getRequestQueue(context);
        queue.add(newRequest);
        return newRequest;
    }

    /**
     * Uploads files with a JSON payload as a multipart POST on the multimedia queue. files,
     * fileKeys and fileMimes are parallel arrays: fileKeys[i] names the part carrying files[i]
     * with type fileMimes[i].
     */
    public static VolleyMultiPartRequest requestMultipartFormData(final Context context, String URL, final Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
                                                                  final File[] files, final String[] fileKeys, final String[] fileMimes, final JSONObject json) {
        final String authorizationToken = RequestUtil.getAuthorization(context);
        VolleyMultiPartRequest request = getVolleyMultipartRequest(
                context,
                URL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResponse(response);
                    }
                },
                errorListener,
                fileKeys,
                fileMimes,
                files,
                json,
                authorizationToken
        );
        // Base 540000 ms, so with two retries and multiplier 2 the attempts wait 540000, 1620000
        // and 4860000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS * 3,
                2,
                2.0F));

        RequestQueue mRequestQueue = getMultimediaQueue(context);
        mRequestQueue.add(request);
        return request;
    }

    /**
     * Builds the multipart request; its response listener receives the raw NetworkResponse and
     * decodes the body into JSON itself before calling the caller's listener.
     */
    @NonNull
    private static VolleyMultiPartRequest getVolleyMultipartRequest(final Context context, String URL, final Response.Listener<JSONObject> listener,
                                                                    final Response.ErrorListener errorListener, final String[] fileKeys, final String[] fileMime,
                                                                    final File[] files, final JSONObject json, final String authorizationToken) {
        final String versionCode = String.valueOf(BuildConfig.VERSION_CODE);
        return new VolleyMultiPartRequest(Request.Method.POST, URL,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String newAuthorization = response.headers.get(AUTHORIZATION);
                        if (newAuthorization != null && !newAuthorization.isEmpty())
                            setAuthorization(context, newAuthorization);
                        try {
                            // The charset comes from the Content-Type header, falling back to
                            // utf-8; a body that is not valid JSON goes to errorListener as a
                            // ParseError instead of the success listener.
                            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                            Response<JSONObject> res = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                            listener.onResponse(res.result);
                        } catch (UnsupportedEncodingException e) {
                            Response<Object> res = Response.error(new ParseError(e));
                            errorListener.onErrorResponse(res.error);
                        } catch (JSONException je) {
                            Response<Object> res = Response.error(new ParseError(je));
                            errorListener.onErrorResponse(res.error);

                        }
                    }
                },
                errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Unlike the JSON path, the token header is always set, even when no token is
                // stored.
                headers.put(AUTHORIZATION, authorizationToken);
                headers.put(context.getString(R.string.param_version_code), versionCode);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The whole payload travels as one form field named json; json must be non-null.
                params.put("json", json.toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() throws AuthFailureError {
                Map<String, DataPart> params = new HashMap<>();
                // An IOException on any file fails the request, which reaches errorListener.
                if (files != null)
                    try {
                        // Loops over fileKeys, so files and fileMime must be at least as long.
                        for (int i = 0; i < fileKeys.length; i++) {
                            params.put(
                                    fileKeys[i],
                                    new DataPart(
                                            files[i].getName(),
                                            readFile(files[i]),
                                            fileMime[i]));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw new AuthFailureError(e.getMessage(), e);
                    }
                return params;
            }

        };
    }

    /**
     * Uses the fragment's activity as the context, so the fragment must be attached when this is
     * called.
     */
    public static void request(Fragment fragment, int method, String URL, JSONObject json, Response.Listener listener, Response.ErrorListener errorListener) {
        Context context = fragment.getActivity();
        request(context, method, URL, json, listener, errorListener);
    }

    /**
     * Compares the boolean responseStatus field, not a numeric code: {"responseStatus":true} with
     * code true gives true. A null json, a field JSONUtil.isNullOrHasnt rejects, or a value
     * getBoolean cannot read all give false.
     */
    public static boolean isCodeEqualsTo(JSONObject json, boolean code) {
        boolean result = false;
        if (json != null) {
            try {
                result = !JSONUtil.isNullOrHasnt(json, "responseStatus") && json.getBoolean("responseStatus") == code;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean isSuccess(JSONObject json) {
        return isCodeEqualsTo(json, true);
    }

    /**
     * Null when no token has been stored yet.
     */
    public static String getAuthorization(Context context) {
        return (String) PreferenceUtil.getOrNull(context, PreferenceUtil.Key.AUTHORIZATION, String.class);
    }

    private static String getFCMToken(Context context) {
        return (String) PreferenceUtil.getOrNull(context, PreferenceUtil.Key.FCM_TOKEN, String.class);
    }

    public static void setAuthorization(Context context, String authorization) {
        PreferenceUtil.edit(context, PreferenceUtil.Key.AUTHORIZATION, authorization);
    }

    /**
     * Stored under the header name APP_GUID as the preference key.
     */
    public static String getGuid(final Context context) {
        return (String) PreferenceUtil.getOrNull(context, APP_GUID, String.class);
    }

    public static void setGuid(Context context, String guid) {
        PreferenceUtil.edit(context, APP_GUID, guid);
    }

    /**
     * Removes only the token; the guid and other preferences stay.
     */
    public static void clear(Context context) {
        PreferenceUtil.remove(context, PreferenceUtil.Key.AUTHORIZATION);
    }

    public static final class Code {
        public static final int SUCCESS = 0;
    }
}
