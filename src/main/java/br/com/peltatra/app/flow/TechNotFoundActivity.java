/*
 * Runs the screen shown when no technician was found for an attendance, and lets the user either
 * cancel the attendance or ask the server to extend the search. Extending posts the attendance id
 * to URL.EXTEND_SEARCH. On success, onResponse starts the search service against
 * URL.CHECK_IF_FOUND_TECH_EXTENDED and sets isServiceRunning. The service's results arrive through
 * SearchingForTechBroadcastReceiver into the iSearchForTech callbacks. A found technician is
 * written into mAttendance, saved to Realm and passed to TechFoundActivity, whose result this
 * screen hands up before finishing. The receiver is registered in onResume and unregistered in
 * onPause, and the service is stopped on pause.
 */
package br.com.peltatra.app.flow;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.models.interfaces.iSearchForTech;
import br.com.peltatra.app.models.receivers.SearchingForTechBroadcastReceiver;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.ServiceUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TechUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.realm.Realm;

import org.json.JSONException;
import org.json.JSONObject;

public class TechNotFoundActivity extends HPCActivity implements iSearchForTech, Response.Listener<JSONObject>, Response.ErrorListener, DialogInterface.OnClickListener {

    /**
     * Created on the first onResume and then reused, so the instance unregistered in onPause is
     * the same one that was registered.
     */
    private SearchingForTechBroadcastReceiver mReceiver;
    private IntentFilter mReceiverFilter;

    /**
     * Read from the "extra-attendance" intent extra. Its server id goes with both the extend and
     * cancel requests, and techFound sets its status, tech and ETA before saving it.
     */
    private Attendance mAttendance;

    /**
     * Set only after a successful extend response, and cleared when a search outcome or a
     * successful cancel arrives. onResume reads it to decide whether to start the service again.
     */
    private boolean isServiceRunning = false;

    @BindView(R.id.activity_tech_not_found_textview_text_description)
    TextView mTextViewTechNotFoundText;

    @BindView(R.id.loader_text_extra)
    TextView mTextViewLoaderExtra;

    @BindView(R.id.loader_button)
    Button mButtonCancel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tech_not_found);
        ButterKnife.bind(this);

        // Stops any search service still running when this screen opens; a new search starts only
        // after the extend request succeeds.
        ServiceUtil.stopSearchForTechService(this);
        mButtonCancel.setVisibility(View.VISIBLE);

        mAttendance = (Attendance) getIntent().getSerializableExtra("extra-attendance");

        TypefaceUtil.change(mTextViewTechNotFoundText, "fonts/dosis_regular.ttf");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The service is stopped along with the receiver, so search results are handled only while
        // the screen is resumed.
        unregisterReceiver(mReceiver);
        ServiceUtil.stopSearchForTechService(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(mReceiver == null) {
            mReceiver = new SearchingForTechBroadcastReceiver(this);
            // Only broadcasts carrying this exact action string reach mReceiver.
            mReceiverFilter = new IntentFilter("br.com.peltatra.app.models.receivers.SearchingForTechBroadcastReceiver");
        }

        registerReceiver(mReceiver, mReceiverFilter);

        // Starts the service again after a pause during an extended search, passing null rather
        // than the extended-check URL used in onResponse.
        if(isServiceRunning)
            ServiceUtil.startSearchForTechService(this, null);
    }

    /**
     * Inserts mAttendance or updates the stored object with the same primary key inside one
     * transaction, so the saved copy carries the tech, status and ETA set in techFound.
     */
    private void saveAttendanceInRealm() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.copyToRealmOrUpdate(mAttendance);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // MainActivity.RQ_ATTENDANCE is the request code techFound uses to start TechFoundActivity.
        // Both results close this screen. On OK the returned attendance is passed up, and the
        // result stays unset if that extra is null.
        if(requestCode == MainActivity.RQ_ATTENDANCE && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        } else if(requestCode == MainActivity.RQ_ATTENDANCE && resultCode == RESULT_OK) {
            // data.getExtras() is dereferenced directly, so an OK result from TechFoundActivity
            // has to carry an extras bundle.
            Attendance attendance = (Attendance) data.getExtras().get("extra-attendance");

            if(attendance != null) {
                Intent intent = new Intent();
                intent.putExtra("extra-attendance", attendance);
                setResult(RESULT_OK, intent);
            }

            finish();
        }
    }

    /**
     * The loader's button and the screen's own cancel button both lead to the same cancel request.
     */
    @OnClick(R.id.loader_button)
    public void stopRequestClicked(View view) {
        doCancelRequest();
    }

    @OnClick(R.id.activity_tech_not_found_button_cancel)
    public void dontWantToExtendSearchButtonClicked(View view) {
        doCancelRequest();
    }

    @OnClick(R.id.activity_tech_not_found_button_extend_search)
    public void wantToExtendSearchButtonClicked(View view) {
        // The loader hides the cancel button while the extend request is in flight; onResponse
        // brings it back on success.
        showLoader(R.id.activity_tech_found_linear_root);
        mButtonCancel.setVisibility(View.INVISIBLE);
        // Kept false until the server confirms the extension, so a pause during the request does
        // not restart the service.
        isServiceRunning = false;

        JSONObject jsonObject = new JSONObject();
        JSONUtil.putOrNull(jsonObject, "id", mAttendance.getServerId());

        RequestUtil.request(this, Request.Method.POST, URL.EXTEND_SEARCH, jsonObject, this, this);
    }

    /**
     * Posts the attendance id with status DESIST to URL.CANCEL_ATTENDANCE, and hides the loader's
     * extra text and button until the reply arrives.
     */
    private void doCancelRequest() {
        showLoader(R.id.activity_tech_found_linear_root, R.string.text_canceling_visit);
        mTextViewLoaderExtra.setVisibility(View.INVISIBLE);
        mButtonCancel.setVisibility(View.INVISIBLE);

        JSONObject jsonObject = new JSONObject();
        JSONUtil.putOrNull(jsonObject, "id", mAttendance.getServerId());
        JSONUtil.putOrNull(jsonObject, "status", Status.DESIST);

        RequestUtil.request(this, Request.Method.POST, URL.CANCEL_ATTENDANCE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(RequestUtil.isSuccess(response)) {
                            ServiceUtil.stopSearchForTechService(TechNotFoundActivity.this);
                            isServiceRunning = false;
                            hideLoader(R.id.activity_tech_found_linear_root);
                            // Passes this activity as the alert's click listener, so dismissing
                            // the success alert runs onClick and finishes the screen.
                            showDefaultAlert(getString(R.string.text_attendance_successfuly_canceled), TechNotFoundActivity.this);
                        } else {
                            // On failure the searching loader comes back with its cancel button,
                            // because the search is still considered active.
                            showLoader(R.id.activity_tech_found_linear_root, R.string.text_search_tech);
                            mButtonCancel.setVisibility(View.VISIBLE);
                            showDefaultAlert(getString(R.string.text_error_was_not_able_to_cancel_your_search));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error is handled like an unsuccessful reply: the searching
                        // loader and its cancel button return, and the user is told the cancel
                        // failed.
                        showLoader(R.id.activity_tech_found_linear_root, R.string.text_search_tech);
                        mButtonCancel.setVisibility(View.VISIBLE);
                        showDefaultAlert(getString(R.string.text_error_was_not_able_to_cancel_your_search));
                    }
                });
    }

    @Override
    public void techFound(String response) {
        isServiceRunning = false;
        ServiceUtil.stopSearchForTechService(this);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonObject == null) {
            // On unparsable JSON only a toast appears; the service is already stopped and the
            // screen stays open.
            Toast.makeText(this, "erro json", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonAttendance = (JSONObject) JSONUtil.get(jsonObject, "attendance");

            String statusStr = (String) JSONUtil.get(jsonAttendance, "status");
            Status status = Status.getStatusFromString(statusStr);

            mAttendance.setStatus(status);

            JSONObject jsonTech = (JSONObject) JSONUtil.get(jsonAttendance, "techAttendant");
            Tech tech = TechUtil.getTechFromJSON(jsonTech);

            // The ETA is stored as the decimal string of the minutes: a distanceInMin of 12
            // becomes "12". A missing or null key leaves the previous ETA in place.
            if(!JSONUtil.isNullOrHasnt(jsonAttendance, "distanceInMin")) {
                long eta = JSONUtil.getLong(jsonAttendance, "distanceInMin");
                String etaStr = String.valueOf(eta);
                mAttendance.setETA(etaStr);
            }

            mAttendance.setTech(tech);

            saveAttendanceInRealm();

            Intent it = new Intent(this, TechFoundActivity.class);
            it.putExtra("extra-attendance", mAttendance);

            // Uses the RQ_ATTENDANCE request code so that onActivityResult recognises the reply
            // and closes this screen.
            startActivityForResult(it, MainActivity.RQ_ATTENDANCE);
        }
    }

    /**
     * Not-found, cancelled and request-error broadcasts all end the search the same way, through
     * errorRoutine.
     */
    @Override
    public void techNotFound(String response) {
        errorRoutine(response);
    }

    @Override
    public void cancelledAttendance(String response) {
        errorRoutine(response);
    }

    @Override
    public void errorOnRequest(String response) {
        errorRoutine(response);
    }

    /**
     * Shows the server's "responseMessage" when present and the default alert otherwise. An empty
     * response also gets the default alert, while unparsable JSON shows no alert once the loader
     * is hidden.
     */
    private void errorRoutine(String response) {
        isServiceRunning = false;
        ServiceUtil.stopSearchForTechService(this);
        hideLoader(R.id.activity_tech_found_linear_root);

        if(StringUtil.isNullOrEmpty(response)) {
            showDefaultAlert(getString(R.string.alert_default_message));
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            String message;

            if(JSONUtil.isNullOrHasnt(jsonObject, "responseMessage")) {
                message = getString(R.string.alert_default_message);
            } else {
                message = (String) JSONUtil.get(jsonObject, "responseMessage");
            }

            showDefaultAlert(message);
        }
    }

    /**
     * Handles only transport errors of the extend request; the cancel request has its own
     * listeners.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoader(R.id.activity_tech_found_linear_root);
        showDefaultAlert(error.getMessage());
    }

    @Override
    public void onResponse(JSONObject response) {
        hideLoader(R.id.activity_tech_found_linear_root);

        // On success the loader returns with its cancel button and the 30-minute notice, and
        // polling starts against the extended-search check URL.
        if(RequestUtil.isSuccess(response)) {
            mButtonCancel.setVisibility(View.VISIBLE);
            mTextViewLoaderExtra.setVisibility(View.VISIBLE);
            mTextViewLoaderExtra.setText(getString(R.string.text_search_can_last_for_30_min));

            showLoader(R.id.activity_tech_found_linear_root);
            ServiceUtil.startSearchForTechService(this, URL.CHECK_IF_FOUND_TECH_EXTENDED);
            isServiceRunning = true;
        } else {
            String message;

            if(JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                message = getString(R.string.alert_default_message);
            } else {
                message = (String) JSONUtil.get(response, "responseMessage");
            }

            showDefaultAlert(message);
        }
    }

    /**
     * Any button on the alert shown after a successful cancel closes this screen.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        finish();
    }
}
