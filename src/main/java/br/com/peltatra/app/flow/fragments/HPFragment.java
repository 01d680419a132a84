/*
 * Base class for the app's fragments: it holds a Realm instance, an optional in-flight Volley
 * request, a progress dialog and an inline loader view. Realm is opened in onCreate, onCreateView
 * and onResume and closed in onDestroyView, always through loadDatabase and killDatabase, which
 * check whether it is open. After each open in onCreate and onCreateView, the subclass's loadUser
 * runs and its result goes into mUserApp. A dialog dismissal or alert requested while the fragment
 * is not resumed is stored and carried out in onResume.
 */
package br.com.peltatra.app.flow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.alerts.AlertFragment;
import br.com.peltatra.app.flow.alerts.ProgressFragment;
import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.models.interfaces.IUserApp;
import br.com.peltatra.app.utils.StringUtil;

import butterknife.BindView;
import butterknife.Unbinder;

import com.android.volley.Request;

import io.realm.Realm;
import io.realm.RealmResults;

public abstract class HPFragment extends Fragment {

    /**
     * Subclasses store an in-flight request here so onDestroy can cancel it.
     */
    protected Request mRequest;

    private ProgressFragment mProgress;
    protected Realm mRealm;
    /**
     * Both loader bindings are nullable: a layout without them leaves these fields null, and
     * showLoader and hideLoader then do nothing.
     */
    @Nullable
    @BindView(R.id.loader_relative_root)
    View mLoaderView;
    @Nullable
    @BindView(R.id.loader_text)
    TextView mLoaderText;
    /**
     * Unbound in onDestroyView, but only when a subclass has stored the Unbinder here.
     */
    protected Unbinder mUnbinder;
    /**
     * A dismiss requested while paused is carried out when this fragment resumes.
     */
    private boolean DISMISS_PROGRESS = false;
    protected IUserApp mUserApp;

    /**
     * This holds an alert that could not be shown because the fragment was not resumed; onResume
     * shows it.
     */
    private String lockedMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDatabase();
        mUserApp = loadUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reopens Realm, since onDestroyView closed it along with the previous view, and reloads
        // the user from it.
        loadDatabase();
        mUserApp = loadUser();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Realm is reopened in case onDestroyView closed it while the fragment stayed alive, for
        // example on the back stack.
        loadDatabase();
        if(DISMISS_PROGRESS){
            dismissProgress();
        }
        // showDefaultAlert clears lockedMessage once the alert is shown, so a stored alert appears
        // only once.
        if(!StringUtil.isNullOrEmpty(lockedMessage)){
            showDefaultAlert(lockedMessage);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        killDatabase();
        if(mUnbinder != null){
            mUnbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mRequest != null && !mRequest.isCanceled()){
            mRequest.cancel();
        }
    }

    /**
     * A new default instance is opened only when none is held or the held one is closed, so
     * repeated calls reuse one instance and one killDatabase closes it.
     */
    public void loadDatabase(){
        if(mRealm == null || mRealm.isClosed()) {
            mRealm = Realm.getDefaultInstance();
        }
    }

    public void killDatabase(){
        if(mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
    }

    /**
     * This queries mRealm directly instead of calling loadUser. It returns null when Realm was
     * never opened or holds no User.
     */
    public User getUser() {
        User user = null;
        if(mRealm != null) {
            RealmResults<User> users = mRealm.where(User.class).findAll();
            if (!users.isEmpty()) {
                user = users.first();
            }
        }
        return user;
    }

    public void showProgress(){
        showProgress(getString(R.string.text_processing));
    }

    /**
     * The dialog is reused while the message stays the same, and a different message replaces it.
     * show is skipped if the dialog is already added, so repeated calls with the same text keep
     * one dialog.
     */
    public void showProgress(String message){
        if(mProgress == null || !mProgress.getMessage().equals(message)){
            // A dialog already up with another message goes, so it is not left on screen.
            if(mProgress != null && mProgress.isAdded()) mProgress.dismiss();
            mProgress = ProgressFragment.newInstance(message);
        }
        if(!mProgress.isAdded()) mProgress.show(getFragmentManager(), "ProgressFragment");
    }

    public void dismissProgress(){
        // Dismissing commits a fragment transaction, which is not allowed after the state is
        // saved, so while not resumed the request is stored in DISMISS_PROGRESS for onResume.
        if(!isResumed()){
            DISMISS_PROGRESS = true;
        } else {
            if(mProgress != null) {
                mProgress.dismiss();
            }
            DISMISS_PROGRESS = false;
        }
    }

    public void showLoader(int hideResId){
        // -1 means no text resource, so the loader keeps its current text.
        showLoader(hideResId, -1);
    }

    public void showLoader(int hideResId, int textResId){
        if(mLoaderView != null){
            FragmentActivity activity = getActivity();
            if(activity != null) {
                // hideResId is looked up in the whole activity and set to INVISIBLE, so it keeps
                // its layout space. The caller must pass the same id to hideLoader.
                activity.findViewById(hideResId).setVisibility(View.INVISIBLE);
                mLoaderView.setVisibility(View.VISIBLE);
                if(textResId != -1 && mLoaderText != null){
                    mLoaderText.setText(textResId);
                }
            }
        }
    }

    public void hideLoader(int showResId){
        if(mLoaderView != null){
            FragmentActivity activity = getActivity();
            if(activity != null) {
                activity.findViewById(showResId).setVisibility(View.VISIBLE);
                mLoaderView.setVisibility(View.INVISIBLE);
                if(mLoaderText != null){
                    // Resetting to the generic wait text means a later showLoader without text
                    // does not show the previous message.
                    mLoaderText.setText(R.string.text_wait);
                }
            }
        }
    }

    /**
     * This runs right after loadDatabase in onCreate and onCreateView, so mRealm is open when it
     * executes.
     */
    abstract IUserApp loadUser();

    public void showDefaultAlert(String message){
        FragmentManager fragmentManager = getFragmentManager();
        // An alert is shown only when the fragment is resumed and attached to a manager; otherwise
        // it is held for onResume.
        if(isResumed() && fragmentManager != null){
            AlertFragment.newInstance(message).show(fragmentManager, "AlertFragment");
            lockedMessage = null;
        } else {
            lockedMessage = message;
        }
    }
}
