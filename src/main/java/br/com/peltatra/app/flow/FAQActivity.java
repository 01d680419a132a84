/*
 * Shows the FAQ list, served from the Realm cache or fetched from the server. onResume reads the
 * last sync date from preferences and fetches when there is none or it is seven or more days old.
 * Otherwise it copies the cached FAQ rows into the list. A successful response stores each entry
 * in Realm, saves today's date and refreshes the adapter. mFaqs is the list shared with
 * FAQAdapter, and a tapped row opens FAQDetailActivity with that entry's id.
 */
package br.com.peltatra.app.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.adapters.FAQAdapter;
import br.com.peltatra.app.models.classes.FAQ;
import br.com.peltatra.app.utils.DateUtil;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.PreferenceUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.StringUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

public class FAQActivity extends HPCActivity implements Response.Listener<JSONObject>, Response.ErrorListener, View.OnClickListener {
    /**
     * Preference key for the last successful sync, stored as yyyy-MM-dd.
     */
    public static final String KEY_FAQ_SYNC_DATE = "faq-sync-date";
    @BindView(R.id.faq_recycler)
    RecyclerView mRecycler;
    /**
     * The same list instance is handed to FAQAdapter, so it is changed with clear/add and then
     * notifyDataSetChanged.
     */
    private List<FAQ> mFaqs;
    private FAQAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        ButterKnife.bind(this);
        setToolbarTitle(R.string.text_faq);

        mFaqs = new ArrayList<>();

        // The activity is passed as the row click listener, so taps arrive in onClick.
        mAdapter = new FAQAdapter(this, this, mFaqs);

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The "" default means a first run finds no date and syncs.
        String syncDateStr = (String) PreferenceUtil.get(this, KEY_FAQ_SYNC_DATE, "");

        LocalDate syncDate = null;
        if (!StringUtil.isNullOrEmpty(syncDateStr)) {
            // A null result from parsing also leads to a sync below.
            syncDate = DateUtil.parseLocalDate(syncDateStr, "yyyy-MM-dd");
        }

        // Resync when the stored FAQ is a week old or older
        if (syncDate != null) {
            // A sync 7 days before today gives 7 and resyncs; 6 days uses the cache.
            Days days = Days.daysBetween(syncDate, LocalDate.now());
            if (days.getDays() >= 7) {
                syncFAQ();
            } else {
                RealmResults<FAQ> faqs = mRealm.where(FAQ.class).findAll();
                // copyFromRealm returns unmanaged copies, so the list does not depend on the Realm
                // staying open.
                List<FAQ> copiedFaqs = mRealm.copyFromRealm(faqs);

                mFaqs.clear();
                mFaqs.addAll(copiedFaqs);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            syncFAQ();
        }
    }

    private void syncFAQ() {
        showProgress();

        JSONObject params = new JSONObject();
        mRequest = RequestUtil.request(this, Request.Method.GET, HPActivity.URL.FAQ, params, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On error, the list keeps whatever it already showed, and no message is shown.
        dismissProgress();
    }

    @Override
    public void onResponse(JSONObject response) {
        dismissProgress();

        if (RequestUtil.isSuccess(response)) {
            if (!JSONUtil.isNullOrHasnt(response, "FAQ")) {
                // The date is saved only when the response carries "FAQ", so a success without it
                // leaves the date and the next resume tries again.
                PreferenceUtil.edit(this, KEY_FAQ_SYNC_DATE, LocalDate.now().toString("yyyy-MM-dd"));

                JSONArray arrayFaq = (JSONArray) JSONUtil.get(response, "FAQ");

                mFaqs.clear();
                // All entries are written in one transaction.
                mRealm.beginTransaction();
                for (int i = 0; i < arrayFaq.length(); i++) {
                    JSONObject jsonFaq = (JSONObject) JSONUtil.getOrNull(arrayFaq, i);

                    long id = JSONUtil.getLong(jsonFaq, "id");
                    String title = (String) JSONUtil.get(jsonFaq, "question");
                    String text = (String) JSONUtil.get(jsonFaq, "answer");

                    FAQ faq = new FAQ();
                    faq.setId(id);
                    faq.setTitle(title);
                    faq.setText(text);
                    mFaqs.add(faq);
                    // An entry whose id already exists is overwritten and a new id is inserted;
                    // mFaqs keeps the unmanaged objects.
                    mRealm.copyToRealmOrUpdate(faq);
                }
                mRealm.commitTransaction();

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The child's layout position is also its index in mFaqs, because the adapter is built on
        // that list.
        int position = mRecycler.getChildLayoutPosition(v);
        FAQ faq = mFaqs.get(position);

        Intent it = new Intent(this, FAQDetailActivity.class);
        it.putExtra("extra-faq-id", faq.getId());

        startActivity(it);
    }
}
