/*
 * Shows a titled dialog whose body is a tappable list of strings and reports the tapped position
 * to a listener supplied by the caller. The factories store the title, items and listener in
 * fields, and onCreateDialog reads them when it builds the dialog, so the public setters change
 * the result only if called before that.
 */
package br.com.peltatra.app.flow.alerts;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import br.com.peltatra.app.R;

public class ItemsFragment extends DialogFragment {
    public static final String TAG = "ItemsFragment";

    private String mTitle;
    private DialogInterface.OnClickListener mOnClickListener;
    private String[] mItems;

    public static ItemsFragment newInstance(String[] items,
                                            DialogInterface.OnClickListener onClickListener) {
        return newInstance(null, items, onClickListener);
    }

    public static ItemsFragment newInstance(String title, String[] items,
                                            DialogInterface.OnClickListener onClickListener) {
        ItemsFragment f = new ItemsFragment();
        f.setTitle(title);
        f.setItems(items);
        f.setOnClickListener(onClickListener);
        return f;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null title falls back to the same default alert title resource that AlertFragment
        // uses.
        String s = mTitle == null ? getString(R.string.alert_default_title) : mTitle;
        // No custom dialog theme is passed here, unlike in AlertFragment; the listener receives
        // the index of the chosen entry in mItems.
        return new AlertDialog.Builder(getContext())
                .setTitle(s)
                .setItems(mItems, mOnClickListener)
                .create();
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setItems(String[] items) {
        this.mItems = items;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
