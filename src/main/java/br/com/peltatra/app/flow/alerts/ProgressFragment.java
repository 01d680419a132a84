/*
 * Shows an indeterminate progress dialog with the app name as its title and a message that
 * defaults to a processing text. The ProgressDialog is kept in a field and reused on later
 * onCreateDialog calls. A null message is replaced with the default the first time the dialog is
 * built.
 */
package br.com.peltatra.app.flow.alerts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import br.com.peltatra.app.R;

public class ProgressFragment extends DialogFragment {

    public static final String TAG = "ProgressFragment";
    private ProgressDialog mDialog;
    private String mMessage;

    public static ProgressFragment newInstance(String message) {
        ProgressFragment p = new ProgressFragment();
        p.setMessage(message);
        return p;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Instantiate a ProgressDialog
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity(), R.style.AppTheme_Dialog);
        }

        // Because the default is stored back into mMessage, getMessage returns the resource text
        // after the dialog is built, not null.
        if (mMessage == null) {
            mMessage = getString(R.string.text_processing);
        }

        // Set the progress style and set content
        mDialog.setIndeterminate(true);
        mDialog.setTitle(R.string.app_name);
        mDialog.setMessage(mMessage);

        return mDialog;
    }

    @Override
    public void dismiss() {
        // Once the fragment is detached from its activity, a dismiss call does nothing.
        if (!isDetached())
            super.dismiss();
    }


    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }


}
