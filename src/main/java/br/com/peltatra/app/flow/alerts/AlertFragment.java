/*
 * Builds a themed alert dialog with a title, a message, a positive button and an optional negative
 * button. Every factory overload fills the arguments it lacks with null and ends in the
 * six-argument factory, which stores each value through the private setters. When the framework
 * asks for the dialog, onCreateDialog replaces each null text with a default string resource. A
 * title, a message and a positive button therefore always appear, while the negative button
 * appears only when its text was given.
 */
package br.com.peltatra.app.flow.alerts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import br.com.peltatra.app.R;

public class AlertFragment extends DialogFragment {

    /**
     * Public constant holding the class name, for callers that need a fixed string tag.
     */
    public static final String TAG = "AlertFragment";
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    /**
     * Message-only form: the title and the positive label fall back to defaults, and with no
     * negative text no second button is added.
     */
    public static AlertFragment newInstance(String message) {
        return newInstance(null, message);
    }

    public static AlertFragment newInstance(String title, String message) {
        return newInstance(title, message, null);
    }

    /**
     * The third text labels the positive button, which is the only button shown even though the
     * parameter is called neutral; its listener is null, so pressing it just closes the dialog.
     */
    public static AlertFragment newInstance(String title, String message, String neutralText) {
        return newInstance(title, message, neutralText, null, null);
    }

    /**
     * The same single-button dialog, but the given listener runs when that positive button is
     * pressed.
     */
    public static AlertFragment newInstance(String title, String message, String neutralText, DialogInterface.OnClickListener listener) {
        return newInstance(title, message, neutralText, listener, null);
    }

    /**
     * Two-button form without a title; the negative button gets no listener, so pressing it only
     * dismisses the dialog.
     */
    public static AlertFragment newInstance(String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText) {
        return newInstance(null, message, positiveText, positiveListener, negativeText, null);
    }

    /**
     * Titled two-button form; here too the negative button has no listener.
     */
    public static AlertFragment newInstance(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText) {
        return newInstance(title, message, positiveText, positiveListener, negativeText, null);
    }

    public static AlertFragment newInstance(String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener) {
        return newInstance(null, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * Every other overload ends here; any argument may be null, and the null cases are resolved
     * later in onCreateDialog rather than here.
     */
    public static AlertFragment newInstance(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener) {
        AlertFragment af = new AlertFragment();
        af.setTitle(title);
        af.setMessage(message);
        af.setPositiveText(positiveText);
        af.setNegativeText(negativeText);
        af.setPositiveListener(positiveListener);
        af.setNegativeListener(negativeListener);
        return af;
    }

    /**
     * Reads the fields set by the factory, so it relies on them being filled before the fragment
     * is shown. Example: newInstance("Saved") yields the default title, the message Saved, the
     * default positive label and no negative button.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog)
                .setTitle(mTitle != null ? mTitle : getString(R.string.alert_default_title))
                .setMessage(mMessage != null ? mMessage : getString(R.string.alert_default_message))
                .setPositiveButton(mPositiveText != null ? mPositiveText : getString(R.string.alert_default_positive_button), mPositiveListener);
        // Unlike the other texts, a null negative text has no default and suppresses the button
        // entirely, so a negative listener passed without text is never attached.
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, mNegativeListener);
        }
        // Create the AlertDialog object and return it
        return builder.create();
    }

    private void setTitle(String title) {
        mTitle = title;
    }

    private void setMessage(String message) {
        mMessage = message;
    }

    private void setPositiveText(String positiveText) {
        mPositiveText = positiveText;
    }

    private void setNegativeText(String negativeText) {
        mNegativeText = negativeText;
    }

    private void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        mPositiveListener = positiveListener;
    }

    private void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        mNegativeListener = negativeListener;
    }
}
