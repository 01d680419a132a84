package br.com.peltatra.app.flow.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.interfaces.ValuesFromDialogInterface;
import br.com.peltatra.app.utils.TypefaceUtil;

/**
 * Asks for the e-mail that the password reset is sent to, prefilled with the one given. Send hands
 * the typed e-mail back through the callback; cancel sends nothing.
 */
public class ForgotPasswordDialogFragment extends DialogFragment {

    private String mEmail;
    private ValuesFromDialogInterface mValuesFromDialogInterface;

    public static ForgotPasswordDialogFragment newInstance(String email, ValuesFromDialogInterface valuesFromDialogInterface) {
        ForgotPasswordDialogFragment fragment = new ForgotPasswordDialogFragment();
        fragment.mEmail = email;
        fragment.mValuesFromDialogInterface = valuesFromDialogInterface;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_fragment_forgot_password, container, false);
        TextView textViewTitle = (TextView) layout.findViewById(R.id.forgot_password_textview_title);
        final EditText editTextEmail = (EditText) layout.findViewById(R.id.forgot_password_edittext_email);
        Button buttonCancel = (Button) layout.findViewById(R.id.forgot_password_button_cancel);
        Button buttonSend = (Button) layout.findViewById(R.id.forgot_password_button_send);

        TypefaceUtil.change(textViewTitle, "fonts/dosis_bold.ttf");
        TypefaceUtil.change(editTextEmail, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(buttonCancel, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(buttonSend, "fonts/dosis_regular.ttf");

        editTextEmail.setText(mEmail);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValuesFromDialogInterface.objectsFromDialog(editTextEmail.getText().toString().trim());
                dismiss();
            }
        });
        return layout;
    }
}
