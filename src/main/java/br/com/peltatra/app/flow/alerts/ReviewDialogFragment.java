/*
 * Shows a dialog without a title bar in which the user rates a technician for an attendance and
 * can add a comment, then posts the review to the server. onCreateView builds the form from the
 * Attendance set by the factory. The Review button either runs a listener set by the caller or
 * calls doRatingRequest. doRatingRequest shows a loader and sends a POST with the attendance id,
 * rating and comment, and this fragment's own Volley listener methods receive the answer. Either
 * answer hides the loader; only a successful one dismisses the dialog and asks the HistoryActivity
 * to reload its attendances.
 */
package br.com.peltatra.app.flow.alerts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.HPActivity;
import br.com.peltatra.app.flow.HistoryActivity;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ReviewDialogFragment extends DialogFragment implements Response.Listener<JSONObject>, Response.ErrorListener {

    public static final String TAG = "ReviewDialogFragment";

    /**
     * The loader views are nullable because they are looked up only when an attendance exists;
     * showLoader and hideLoader check mLoaderView before using them.
     */
    @Nullable
    TextView mLoaderText;
    @Nullable
    View mLoaderView;

    /**
     * Container of the form, which is hidden while the loader is visible.
     */
    RelativeLayout mRelativeLayoutRoot;

    private AppCompatRatingBar mRatingBar;
    /**
     * Holds the rating sent in the most recent request.
     */
    private float mRating;

    /**
     * Activity told to reload its attendance list after a review succeeds.
     */
    private HistoryActivity mActivity;

    private Attendance mAttendance;
    /**
     * Optional replacement for the default Review behaviour; it takes effect only if set before
     * onCreateView runs.
     */
    private View.OnClickListener mReviewOnClickListener;

    public static ReviewDialogFragment newInstance(HistoryActivity activity, Attendance attendance) {
        ReviewDialogFragment rdf = new ReviewDialogFragment();
        rdf.setActivity(activity);
        rdf.setAttendance(attendance);
        return rdf;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_fragment_review, container, false);

        // Without an attendance there is nothing to review, so the method returns a null view and
        // the dialog has no content.
        if (mAttendance != null) {
            mRatingBar = (AppCompatRatingBar) layout.findViewById(R.id.review_fragment_rating_bar);

            Button buttonCancel = (Button) layout.findViewById(R.id.review_fragment_button_cancel);
            Button buttonReview = (Button) layout.findViewById(R.id.review_fragment_button_review);

            TextView textViewTitle = (TextView) layout.findViewById(R.id.review_fragment_textview_evaluate_tech);
            TextView textViewTechname = (TextView) layout.findViewById(R.id.review_fragment_textview_techname);

            // Final so that the anonymous Review listener can read the comment when it is clicked.
            final EditText editTextComment = (EditText) layout.findViewById(R.id.review_fragment_edittext_comment);

            mRelativeLayoutRoot = (RelativeLayout) layout.findViewById(R.id.review_fragment_relative_to_hide);

            TypefaceUtil.change(buttonCancel, "fonts/dosis_regular.ttf");
            TypefaceUtil.change(buttonReview, "fonts/dosis_regular.ttf");
            TypefaceUtil.change(textViewTitle, "fonts/dosis_regular.ttf");
            TypefaceUtil.change(textViewTechname, "fonts/dosis_bold.ttf");
            TypefaceUtil.change(editTextComment, "fonts/dosis_regular.ttf");

            mLoaderText = (TextView) layout.findViewById(R.id.loader_text);
            mLoaderView = layout.findViewById(R.id.loader_relative_root);

            textViewTechname.setText(mAttendance.getTech().getName());

            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // A listener supplied by the caller takes over entirely, so no request is sent from
            // this class and the loader is not shown.
            if (mReviewOnClickListener != null) {
                buttonReview.setOnClickListener(mReviewOnClickListener);
            } else {
                buttonReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        float rating = mRatingBar.getRating();
                        String description = editTextComment.getText().toString();

                        doRatingRequest(rating, description);

                    }
                });
            }
        } else {
            layout = null;
        }

        return layout;
    }

    private void doRatingRequest(float rating, String description) {
        // The loader goes up before the request is sent, so the form stays hidden while the
        // request is in flight.
        showLoader();

        JSONObject jsonObject = new JSONObject();

        JSONUtil.putOrNull(jsonObject, "idAttendance", mAttendance.getServerId());
        JSONUtil.putOrNull(jsonObject, "rating", rating);
        JSONUtil.putOrNull(jsonObject, "detailRating", description);
        mRating = rating;

        // This fragment is passed as both the success and the error listener, so the answer
        // arrives in onResponse or in onErrorResponse.
        RequestUtil.request(getActivity(), Request.Method.POST, HPActivity.URL.REVIEW_ATTENDANCE, jsonObject, this, this);
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The title bar has to be removed before any content is set, so it is done here rather
            // than in onCreateView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    public void setReviewOnClickListener(View.OnClickListener swipeToRefreshRequest) {
        this.mReviewOnClickListener = swipeToRefreshRequest;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // On failure the form comes back so the user can try again, and the dialog stays open.
        hideLoader();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        hideLoader();
        // RequestUtil.isSuccess decides from the response body; an answer that is not a success
        // only hides the loader and leaves the dialog open.
        if (RequestUtil.isSuccess(jsonObject)) {
            // The answer may come after the screen saved its state, e.g. in the background.
            dismissAllowingStateLoss();
            mActivity.doRequestForAttendances();
        }
    }

    public void showLoader() {
        // -1 means keep the current loader text.
        showLoader(-1);
    }

    public void showLoader(int textResId) {
        if (mLoaderView != null) {
            // mRelativeLayoutRoot is assigned together with mLoaderView in onCreateView, so the
            // null check on the loader covers it as well.
            mRelativeLayoutRoot.setVisibility(View.INVISIBLE);
            mLoaderView.setVisibility(View.VISIBLE);
            if (textResId != -1 && mLoaderText != null) {
                mLoaderText.setText(textResId);
            }
        }
    }

    public void hideLoader() {
        if (mLoaderView != null) {
            mRelativeLayoutRoot.setVisibility(View.VISIBLE);
            mLoaderView.setVisibility(View.INVISIBLE);

            if (mLoaderText != null) {
                // Restores the wait text, so a custom text from showLoader(int) does not carry
                // over to the next load.
                mLoaderText.setText(R.string.text_wait);
            }
        }
    }

    public void setAttendance(Attendance attendance) {
        this.mAttendance = attendance;
    }

    public void setActivity(HistoryActivity activity) {
        this.mActivity = activity;
    }
}
