/*
 * Shows one ongoing technician visit for an Attendance and keeps it current by polling the server.
 * newInstance or setAttendance must come before the view is created, because onCreateView reads
 * mAttendance for the address, technician, status, ETA and cancel fee. onViewCreated schedules a
 * status request five seconds ahead through mHandler, and each reply reschedules it while the
 * status stays IDLE or ACTIVE, or the reply fails or lacks data. onResume fires one request at
 * once and onPause drops the pending one. Any other status, or a confirmed cancel, sends
 * MainActivity back to the map.
 */
package br.com.peltatra.app.flow.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.HPActivity;
import br.com.peltatra.app.flow.MainActivity;
import br.com.peltatra.app.flow.alerts.AlertFragment;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import io.realm.Realm;

import java.math.BigInteger;

import org.json.JSONObject;

/**
 * The class is itself the success and error listener of the cancel POST. The status poll uses
 * separate anonymous listeners.
 */
public class AttendanceVisitFragment extends HPCFragment implements Response.Listener<JSONObject>, Response.ErrorListener{

    public static final String TAG = "AttendanceVisitFragment";

    /**
     * The ETA, title and cancel views are kept as fields because poll replies update them after
     * onCreateView has returned.
     */
    private TextView mTextViewETA;
    private TextView mTextViewTitle;
    private TextView mTextViewCancelVisitation;
    /**
     * The handler and runnable are built once, on the first scheduling, and then reused, so
     * onPause can remove the pending runnable by reference.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * This field is set only through setAttendance. Poll replies and a successful cancel change
     * its cancel fee and status in place.
     */
    private Attendance mAttendance;

    /**
     * The attendance is held in a field, not in the arguments Bundle, so it exists only on
     * instances built here or given setAttendance.
     */
    public static AttendanceVisitFragment newInstance(Attendance attendance){
        AttendanceVisitFragment f = new AttendanceVisitFragment();
        f.setAttendance(attendance);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_visitation, container, false);
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.visitation_relative_root);
        // Only the direct children of the root are walked. The ongoing-visit title and the cancel
        // link get the bold font and every other TextView the regular one; nested views keep their
        // font.
        for(int i =0; i < viewGroup.getChildCount(); i++){
            View child = viewGroup.getChildAt(i);
            if(child instanceof TextView){
                switch (child.getId()){
                    case R.id.visitation_textview_ongoing_visitation:
                    case R.id.visitation_textview_cancel_visit:
                        child = (TextView) child;
                        TypefaceUtil.change((TextView) child, "fonts/dosis_bold.ttf");
                        break;
                    default:
                        child = (TextView) child;
                        TypefaceUtil.change((TextView) child, "fonts/dosis_regular.ttf");
                        break;
                }
            }
        }
        Address addressObj = mAttendance.getAddress();
        TextView textViewAddress = (TextView) view.findViewById(R.id.visitation_textview_address);
        TextView textViewAddressComplement = (TextView) view.findViewById(R.id.visitation_textview_address_2);
        if(addressObj != null){
            textViewAddress.setText(addressObj.getFullAddress());
            String addressComplement = addressObj.getAddressComplement();
            // The complement row is hidden when it is empty or equals the street number, so number
            // "12" with complement "12" shows the value once.
            if (StringUtil.isNullOrEmpty(addressComplement) || addressObj.getAddressNumber().equals(addressComplement)) {
                textViewAddressComplement.setVisibility(View.GONE);
            } else {
                textViewAddressComplement.setText(addressObj.getAddressComplement());
            }
        } else {
            // Without an address, the placeholder text is shown and the complement row is emptied
            // but left visible.
            textViewAddress.setText(getString(R.string.text_address_not_found));
            textViewAddressComplement.setText(null);
        }
        Tech tech = mAttendance.getTech();
        mTextViewETA = (TextView) view.findViewById(R.id.visitation_textview_eta);
        mTextViewTitle = (TextView) view.findViewById(R.id.visitation_textview_ongoing_visitation);
        if(tech != null){
            ImageView imageViewUser = (ImageView) view.findViewById(R.id.visitation_image_user);
            String pictureUrl = tech.getPictureUrl();
            if(!StringUtil.isNullOrEmpty(pictureUrl)){
                Glide.with(getActivity()).load(pictureUrl).into(imageViewUser);
            }
            mTextViewCancelVisitation = (TextView) view.findViewById(R.id.visitation_textview_cancel_visit);
            // Only IDLE shows the on-the-way title and the ETA and keeps the cancel link; any
            // other status hides the ETA and the cancel link. The ETA is the stored string plus "
            // minuto(s)", so "7" shows as "7 minuto(s)".
            if(mAttendance.getStatus() == Status.IDLE){
                mTextViewTitle.setText(getString(R.string.text_tech_on_the_way));
                if (!StringUtil.isNullOrEmpty(mAttendance.getEta())){
                    mTextViewETA.setVisibility(View.VISIBLE);
                    mTextViewETA.setText(mAttendance.getEta().concat(" minuto(s)"));
                }
            } else {
                mTextViewETA.setVisibility(View.GONE);
                mTextViewCancelVisitation.setVisibility(View.GONE);
            }
            TextView textViewTechname = (TextView) view.findViewById(R.id.visitation_textview_username);
            textViewTechname.setText(tech.getName());
        } else {
            // With no technician, the cancel view is still looked up so the listener below can be
            // attached. MainActivity is then asked to return to the map.
            mTextViewCancelVisitation = (TextView) view.findViewById(R.id.visitation_textview_cancel_visit);
            doFragmentManagerStackTransaction();
        }
        // The fee is read when the link is clicked, so a rateCancel taken from the latest poll is
        // the one formatted by MaskUtil.monetary in the confirmation.
        mTextViewCancelVisitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertFragment.newInstance(
                        "Cancelar visita técnica",
                        getString(R.string.text_alert_cancel_visit)
                                .concat(" ")
                                .concat(MaskUtil.monetary(BigInteger.valueOf(mAttendance.getCancelFee())))
                                .concat("\n\nDeseja continuar?"),
                        "CANCELAR VISITA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming hides the visit root behind the loader with the
                                // canceling text. onResponse and onErrorResponse show the root
                                // again.
                                showLoader(R.id.visitation_relative_root, R.string.text_canceling_visit);
                                doCancelRequest();
                            }
                        },
                        "VOLTAR", null
                ).show(getActivity().getSupportFragmentManager(), "AlertFragment");
            }
        });
        // The activity's GPS target marker, if present and visible, is hidden while this visit
        // screen is shown.
        View targetView = getActivity().findViewById(R.id.main_image_target_gps);
        if(targetView != null && targetView.getVisibility() == View.VISIBLE){
            targetView.setVisibility(View.GONE);
        }
        // This binds HPFragment's loader fields, which showLoader and hideLoader need; if the
        // layout lacks them, those calls do nothing.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The request body carries the server id and status CANCELED, and this fragment is passed as
     * both listeners, so the reply lands in onResponse or onErrorResponse below.
     */
    private void doCancelRequest() {
        JSONObject jsonObject = new JSONObject();
        JSONUtil.putOrNull(jsonObject, "id", mAttendance.getServerId());
        JSONUtil.putOrNull(jsonObject, "status", Status.CANCELED);
        RequestUtil.request(this, Request.Method.POST, HPActivity.URL.CANCEL_ATTENDANCE, jsonObject, this, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startHandlerToCheckAttendanceStatus();
    }

    /**
     * Each call posts the shared runnable 5000 ms ahead on the handler's thread. Posting does not
     * remove an earlier pending post of the same runnable.
     */
    private void startHandlerToCheckAttendanceStatus(){
        if(mHandler == null){
            mHandler = new Handler();
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    doCheckAttendanceStatusRequest();
                }
            };
        }
        mHandler.postDelayed(mRunnable, 5000);
    }

    private void doCheckAttendanceStatusRequest() {
        // Realm is reopened here in case onDestroyView closed it while the fragment stayed alive.
        loadDatabase();
        final FragmentActivity activity = getActivity();
        // With no activity, nothing is sent and nothing is rescheduled, which ends the polling
        // chain.
        if(activity != null) {
            String url = HPActivity.URL.ATTENDANCE_STATUS.concat(String.valueOf(mAttendance.getServerId()));
            RequestUtil.request(activity, Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A reply that arrives after the fragment was removed is dropped
                            // without rescheduling.
                            if (activity != null && isAdded()) {
                                // A failed reply, a missing attendance object or a missing status
                                // all just retry five seconds later.
                                if (!RequestUtil.isSuccess(response)){
                                    startHandlerToCheckAttendanceStatus();
                                } else if(JSONUtil.isNullOrHasnt(response, "attendance")){
                                    startHandlerToCheckAttendanceStatus();
                                } else {
                                    JSONObject jsonAttendance = JSONUtil.get(response, "attendance");
                                    // A rateCancel in the reply replaces the fee later shown in
                                    // the cancel confirmation.
                                    if(!JSONUtil.isNullOrHasnt(jsonAttendance, "rateCancel")) {
                                        long cancelFee = JSONUtil.getLong(jsonAttendance, "rateCancel");
                                        mAttendance.setCancelFee(cancelFee);
                                    }
                                    if (JSONUtil.isNullOrHasnt(jsonAttendance, "status")) {
                                        startHandlerToCheckAttendanceStatus();
                                    } else {
                                        String statusStr = JSONUtil.get(jsonAttendance, "status");
                                        Status status = Status.getStatusFromString(statusStr);
                                        // IDLE and ACTIVE keep polling. Any other status,
                                        // including one getStatusFromString maps to neither of
                                        // them, stops polling and returns to the map.
                                        if(status == Status.IDLE || status == Status.ACTIVE) {
                                            if(status == Status.IDLE){
                                                if(!JSONUtil.isNullOrHasnt(jsonAttendance, "distanceInMin")){
                                                    // Casting to Object selects String.valueOf(Object),
                                                    // so distanceInMin becomes text whatever type it
                                                    // holds; 12 becomes "12 minuto(s)".
                                                    String eta = String.valueOf((Object) JSONUtil.get(jsonAttendance, "distanceInMin"));
                                                    mTextViewETA.setText(eta.concat(" minuto(s)"));
                                                }
                                                mTextViewTitle.setText(getString(R.string.text_tech_on_the_way));
                                            } else {
                                                // ACTIVE means the visit is under way, so the title
                                                // switches and the ETA and cancel link are hidden.
                                                mTextViewTitle.setText(getString(R.string.text_ongoing_visitation));
                                                mTextViewETA.setVisibility(View.GONE);
                                                mTextViewCancelVisitation.setVisibility(View.GONE);
                                            }
                                            startHandlerToCheckAttendanceStatus();
                                        } else {
                                            doFragmentManagerStackTransaction();
                                        }
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (activity != null && isAdded()) {
                                // After a network error, the check is retried in five seconds
                                // while the fragment is still added.
                                startHandlerToCheckAttendanceStatus();
                            }
                        }
                    });
        }
    }

    public void setAttendance(Attendance attendance) {
        mAttendance = attendance;
    }

    public Attendance getAttendance() {
        return mAttendance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // This handles only the cancel POST's error: the loader is hidden and Volley's error
        // message is shown in an alert.
        hideLoader(R.id.visitation_relative_root);
        AlertFragment.newInstance(error.getMessage()).show(getFragmentManager(), "AlertFragment");
    }

    @Override
    public void onResponse(JSONObject response) {
        hideLoader(R.id.visitation_relative_root);
        String message = null;
        if(!JSONUtil.isNullOrHasnt(response, "responseMessage")) {
            message = JSONUtil.get(response, "responseMessage");
        }
        // On success the attendance is marked CANCELED locally and saved with copyToRealmOrUpdate,
        // then the map is shown. The server's responseMessage is preferred over the success or
        // failure string, and an alert appears in both cases.
        if(RequestUtil.isSuccess(response)){
            mAttendance.setStatus(Status.CANCELED);
            // The write must run inside a Realm transaction; executeTransaction commits it, or
            // cancels it if the block throws.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    mRealm.copyToRealmOrUpdate(mAttendance);
                }
            });
            if(StringUtil.isNullOrEmpty(message)){
                message = getString(R.string.text_cancel_successfully_done);
            }
            doFragmentManagerStackTransaction();
        } else {
            if (StringUtil.isNullOrEmpty(message)) {
                message = getString(R.string.text_cancel_cannot_be_done);
            }
        }
        AlertFragment.newInstance(message).show(getFragmentManager(), "AlertFragment");
    }

    private void doFragmentManagerStackTransaction(){
        MainActivity activity = (MainActivity) getActivity();
        // The map is shown only when a host exists and MainActivity.isResumed is set; otherwise
        // the call does nothing, such as for a poll reply that arrives while the activity is
        // paused.
        if(activity != null && MainActivity.isResumed) {
            activity.showMap();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mHandler != null){
            // Removing the pending check stops polling while paused; onResume restarts it with an
            // immediate request.
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        doCheckAttendanceStatusRequest();
    }
}
