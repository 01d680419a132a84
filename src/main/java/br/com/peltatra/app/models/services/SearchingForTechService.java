/*
 * Polls the server once per handled intent to see whether a technician has been assigned, then
 * reports the result as a broadcast that SearchingForTechBroadcastReceiver decodes. onHandleIntent
 * picks the URL from shared preferences and starts a Volley GET with this service as both
 * listeners. onResponse turns the attendance status into a SearchinForTechEnum value, and
 * customSendBroadcast packs it together with the raw response text. The isRunning flag is shared
 * between onHandleIntent and doRequest.
 */
package br.com.peltatra.app.models.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import br.com.peltatra.app.flow.HPActivity;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.models.enums.SearchinForTechEnum;
import br.com.peltatra.app.models.receivers.SearchingForTechBroadcastReceiver;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.RequestUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class SearchingForTechService extends IntentService implements Response.Listener<JSONObject>, Response.ErrorListener {

    private String url = HPActivity.URL.CHECK_IF_FOUND_TECH;

    public static final int REQUEST_CODE = 1752;
    public static final String TAG = "SearchingForTechService";
    private boolean isRunning;


    public SearchingForTechService() {
        super("SearchingForTechService");

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        SharedPreferences sharedPreferences = getSharedPreferences("shared-preferences", Context.MODE_PRIVATE);
        // The stored "url" overrides the field on every intent, falling back to the same default
        // constant when nothing was saved.
        this.url = sharedPreferences.getString("url", HPActivity.URL.CHECK_IF_FOUND_TECH);

        // Once doRequest has set isRunning on this instance, later intents skip the request.
        if (!isRunning)
            doRequest();

    }

    private void doRequest() {

        isRunning = true;
        RequestUtil.request(this, Request.Method.GET, url, null, this, this);

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        customSendBroadcast(SearchinForTechEnum.ERROR, null);
    }


    @Override
    public void onResponse(JSONObject response) {

        // A reply that is not a success is broadcast with a null status, which the receiver treats
        // as an error.
        if (RequestUtil.isSuccess(response)) {

            if (JSONUtil.isNullOrHasnt(response, "attendance")){
                customSendBroadcast(SearchinForTechEnum.ERROR, response.toString());
            }else{

                JSONObject jsonAttendance = (JSONObject) JSONUtil.get(response, "attendance");

                if (JSONUtil.isNullOrHasnt(jsonAttendance, "status")){
                    customSendBroadcast(SearchinForTechEnum.ERROR, response.toString());
                }else{

                    String statusStr = (String) JSONUtil.get(jsonAttendance, "status");

                    Status status = Status.getStatusFromString(statusStr);

                    // For these three statuses a technician counts as found only when the
                    // attendance carries a techAttendant; without one the search continues and no
                    // payload is sent.
                    if (status == Status.IDLE || status == Status.ACTIVE || status == Status.DONE) {

                        // Tecnico encontrado somente quando o atendimento ja tem um techAttendant
                        if (JSONUtil.isNullOrHasnt(jsonAttendance, "techAttendant")){
                            customSendBroadcast(SearchinForTechEnum.CONTINUE, null);
                        }else{
                            customSendBroadcast(SearchinForTechEnum.TECH_FOUND, response.toString());
                        }

                    } else if (status == Status.PAYMENT_NOT_AUTHORIZED) {
                        customSendBroadcast(SearchinForTechEnum.ERROR, response.toString());

                    } else if (status == Status.CANCELED) {
                        customSendBroadcast(SearchinForTechEnum.CANCELED, response.toString());

                    } else if (status == Status.TEC_NOT_FOUND) {
                        customSendBroadcast(SearchinForTechEnum.TECH_NOT_FOUND, response.toString());

                    } else {
                        // Any other status also keeps the search going, but unlike the case above
                        // the response text is attached.
                        customSendBroadcast(SearchinForTechEnum.CONTINUE, response.toString());
                    }

                }
            }

        } else {
            customSendBroadcast(null, response.toString());
        }

    }


    private void customSendBroadcast(SearchinForTechEnum status, String response){
        Intent intent = new Intent(SearchingForTechBroadcastReceiver.ACTION);
        // The keys "status" and "jsonObject" must match the ones the receiver reads, and the
        // action must equal the receiver's ACTION; the enum goes in as a Serializable extra.
        intent.putExtra("status", status);
        intent.putExtra("jsonObject", response);
        sendBroadcast(intent);
    }
}
