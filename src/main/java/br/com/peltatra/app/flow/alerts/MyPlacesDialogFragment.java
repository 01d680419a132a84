/*
 * Shows a custom dialog without a title bar that lets the user give a saved address a nickname and
 * edit its complement, then hands the updated Address back to a caller. The factory stores the
 * callback and the address. onCreateView inflates the layout, applies the app's fonts, shows the
 * full address and prefills the complement field. The Add button writes the inputs into that same
 * Address object and passes it to the callback before dismissing, while Cancel dismisses without
 * changing it. It extends the framework DialogFragment from android.app, not the support-library
 * one used by the alert and items dialogs.
 */
package br.com.peltatra.app.flow.alerts;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.interfaces.ValuesFromDialogInterface;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

public class MyPlacesDialogFragment extends DialogFragment {
    public static final String TAG = "MyPlacesDialogFragment";

    /**
     * Kept as fields because the Add click listener reads them after onCreateView has returned.
     */
    private EditText editTextNickname;
    private EditText editTextAddress2;

    /**
     * The address is edited in place, so any other holder of this object sees the new nickname and
     * complement.
     */
    private Address mAddress;
    private ValuesFromDialogInterface valuesFromDialogInterface;

    public static MyPlacesDialogFragment newInstance(ValuesFromDialogInterface valuesFromDialogInterface, Address address) {
        MyPlacesDialogFragment myPlacesDialogFragment = new MyPlacesDialogFragment();
        myPlacesDialogFragment.setValuesFromDialogInterface(valuesFromDialogInterface);
        myPlacesDialogFragment.setAddress(address);
        return myPlacesDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the dialog's content is set, which is why the title bar
        // is removed here, before the layout from onCreateView is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dialog_fragment_my_places, container, false);

        Button buttonCancel = (Button) layout.findViewById(R.id.my_places_fragment_button_cancel);
        Button buttonAdd = (Button) layout.findViewById(R.id.my_places_fragment_button_add);

        TextView textViewTitle = (TextView) layout.findViewById(R.id.my_places_fragment_textview_title);
        TextView textViewAddress = (TextView) layout.findViewById(R.id.my_places_fragment_textview_address);

        editTextNickname = (EditText) layout.findViewById(R.id.my_places_fragment_edittext_nickname);
        editTextAddress2 = (EditText) layout.findViewById(R.id.my_places_fragment_edittext_address);

        TypefaceUtil.change(buttonCancel, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(buttonAdd, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(textViewTitle, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(textViewAddress, "fonts/dosis_bold.ttf");
        TypefaceUtil.change(editTextNickname, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(editTextAddress2, "fonts/dosis_regular.ttf");

        // The full address is shown as read-only text; only the nickname and the complement can be
        // edited.
        String fullAddress = mAddress.getFullAddress();

        textViewAddress.setText(fullAddress);

        // The complement field is prefilled only when the address has one; otherwise the field
        // keeps its layout defaults.
        if (!StringUtil.isNullOrEmpty(mAddress.getAddressComplement())) {
            editTextAddress2.setText(mAddress.getAddressComplement());
        }

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        buttonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set nickname(with the name given by user) and complement for an existing address
                String nickname = editTextNickname.getText().toString();
                // An empty nickname leaves any nickname the address already had, instead of
                // erasing it.
                if (!StringUtil.isNullOrEmpty(nickname)) {
                    mAddress.setNickname(nickname);
                }
                // The complement, by contrast, is always overwritten, so clearing the field clears
                // the stored complement.
                mAddress.setAddressComplement(editTextAddress2.getText().toString());

                // send this address back to calling class
                valuesFromDialogInterface.objectsFromDialog(mAddress);

                dismiss();
            }
        });

        return layout;
    }

    private void setValuesFromDialogInterface(ValuesFromDialogInterface valuesFromDialogInterface) {
        this.valuesFromDialogInterface = valuesFromDialogInterface;
    }

    public void setAddress(Address address) {
        this.mAddress = address;
    }
}
