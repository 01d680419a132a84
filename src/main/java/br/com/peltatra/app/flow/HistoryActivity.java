/*
 * Shows the signed-in client's attendance history as a list that reloads from the server on every
 * resume and on swipe-to-refresh. The activity, its adapter and the response handlers share one
 * mAttendances list: each successful reply replaces its contents, and the adapter is notified.
 * Tapping a row opens AttendanceDetailsActivity for that attendance. An empty history shows an
 * alert whose button closes the activity.
 */
package br.com.peltatra.app.flow;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.alerts.AlertFragment;
import br.com.peltatra.app.models.adapters.ServicesHistoryAdapter;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.utils.AttendanceUtil;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.RequestUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryActivity extends HPCActivity
        implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.history_services_recycler)
    protected RecyclerView mRecyclerViewServices;

    @BindView(R.id.history_services_swiperefresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.toolbar_text_title)
    public TextView mTextViewTitle;

    /**
     * The adapter holds this same list, so changes here show up after a notify call.
     */
    private List<Attendance> mAttendances;
    private ServicesHistoryAdapter mAdapter;
    /**
     * True between onPause and onResume; used to keep the no-attendances dialog from showing while
     * the activity is in the background.
     */
    private boolean isPaused = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_history_services);

        ButterKnife.bind(this);

        mTextViewTitle.setText(R.string.text_attendance_history);

        mRecyclerViewServices.setLayoutManager(new LinearLayoutManager(this));

        swipeRefreshLayout.setOnRefreshListener(this);

        mAttendances = new ArrayList<>();
        mAdapter = new ServicesHistoryAdapter(mAttendances, this, this);
        mRecyclerViewServices.setAdapter(mAdapter);
    }

    /**
     * The full-screen loader is skipped during a swipe refresh, so the swipe spinner is the only
     * progress indicator.
     */
    public void doRequestForAttendances() {
        if (!swipeRefreshLayout.isRefreshing())
            showLoader(R.id.history_services_relative_root, R.string.text_loading_attendances);

        // This activity receives both the success and the error callback, and each one clears both
        // progress indicators.
        RequestUtil.request(this, Request.Method.GET, HPActivity.URL.HISTORY, new JSONObject(), this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Requesting on each resume also reloads the list after returning from
        // AttendanceDetailsActivity.
        doRequestForAttendances();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        swipeRefreshLayout.setRefreshing(false);
        hideLoader(R.id.history_services_relative_root);
        showDefaultAlert(getString(R.string.alert_default_message));
    }

    @Override
    public void onResponse(JSONObject response) {
        swipeRefreshLayout.setRefreshing(false);
        hideLoader(R.id.history_services_relative_root);
        // A reply that is not a success only hides the loaders, and the current list stays as it
        // was.
        if (RequestUtil.isSuccess(response)) {
            // The list is cleared even if the reply has no attendances key, so in that case the
            // list ends up empty and the alert below is shown.
            mAttendances.clear();
            if (!JSONUtil.isNullOrHasnt(response, "attendances")) {
                JSONArray jsonAttendances = (JSONArray) JSONUtil.get(response, "attendances");
                List<Attendance> attendances = AttendanceUtil.getAttendancesForClientHistory(jsonAttendances);
                mAttendances.addAll(attendances);
            }

            mAdapter.notifyDataSetChanged();
            if (mAttendances.isEmpty())
                showNoAttendancesAlert();
        }
    }

    /**
     * The alert's positive button finishes the activity, since an empty history has nothing to
     * show.
     */
    private void showNoAttendancesAlert() {
        if (!isPaused)
            AlertFragment.newInstance(getString(R.string.alert_default_title),
                                  getString(R.string.text_no_attendances),
                                  getString(R.string.alert_default_positive_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HistoryActivity.this.finish();
                            }
                        }).show(getSupportFragmentManager(), "AlertFragment");
    }

    @Override
    public void onRefresh() {
        doRequestForAttendances();
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked row view to its adapter position, which indexes mAttendances because
        // the adapter was built on that list.
        int childAdapterPosition = mRecyclerViewServices.getChildAdapterPosition(v);
        Attendance attendance = mAttendances.get(childAdapterPosition);

        final Intent it = new Intent(this, AttendanceDetailsActivity.class);
        it.putExtra("ATTENDANCE_KEY", attendance);
        startActivity(it);
    }
}
