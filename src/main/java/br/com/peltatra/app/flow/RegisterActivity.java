/*
 * Collects name, email, password, CPF and cellphone for a new CLIENT account, checks them locally,
 * and posts them as JSON to the registration endpoint. registerClick runs from the enter button or
 * from the keyboard's Done action on the cellphone field, shows a loader and sends the request,
 * and this activity receives the reply. A successful onResponse replaces every stored User with
 * one built from the form fields and restarts at MainActivity in a fresh task. A failure hides the
 * loader and shows the server's message or a default one.
 */
package br.com.peltatra.app.flow;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.models.realm.RealmPKFactory;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.PermissionUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;
import br.com.peltatra.app.utils.ValidatorUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class RegisterActivity extends HPCActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    @BindView(R.id.register_edit_name)
    EditText mEditName;
    @BindView(R.id.register_edit_email)
    EditText mEditEmail;
    @BindView(R.id.register_edit_password)
    EditText mEditPassword;
    @BindView(R.id.register_edit_legal_document)
    EditText mEditLegalDocument;
    @BindView(R.id.register_edit_cellphone)
    EditText mEditCellphone;
    @BindView(R.id.register_text_login)
    TextView mTextSubtitle;
    @BindView(R.id.register_button_enter)
    Button mButtonEnter;
    @BindView(R.id.register_checkbox_user_terms)
    CheckBox mCheckBoxUserTerms;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        // Done on the last field submits the form. Returning false leaves the event unconsumed, so
        // the keyboard's default Done handling still runs.
        mEditCellphone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    registerClick(mButtonEnter);
                }
                return false;
            }
        });

        mEditCellphone.addTextChangedListener(MaskUtil.phone(mEditCellphone));
        // The CPF watcher changes the field text. Validation below runs on that text as shown,
        // while the request passes it through StringUtil.toOnlyNumber.
        mEditLegalDocument.addTextChangedListener(MaskUtil.cpf(mEditLegalDocument));

        TypefaceUtil.change(mEditName, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditEmail, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditPassword, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditLegalDocument, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditCellphone, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextSubtitle, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mButtonEnter, "fonts/dosis_bold.ttf");
        TypefaceUtil.change(mCheckBoxUserTerms, "fonts/dosis_regular.ttf");

        // LinkMovementMethod makes link spans in the terms label respond to taps.
        mCheckBoxUserTerms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.register_button_enter)
    public void registerClick(View v) {
        // The terms box is checked first, so no field errors appear until it is ticked.
        if (!mCheckBoxUserTerms.isChecked()) {
            showDefaultAlert(getString(R.string.text_must_accept_user_terms));
        } else {
            // The permission request does not block: registration continues in this same call,
            // whatever the user later answers.
            if (!PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                PermissionUtil.request(this, Manifest.permission.READ_PHONE_STATE);
            }
            String name = mEditName.getText().toString();
            // Only the email is trimmed; name and password are sent exactly as typed.
            String email = mEditEmail.getText().toString().trim();
            String password = mEditPassword.getText().toString();
            String legalDocument = mEditLegalDocument.getText().toString();
            String cellphone = MaskUtil.unmask(mEditCellphone.getText().toString());

            // Any single empty field gives the generic fields error before the specific checks
            // run.
            boolean isListFieldsEmpty = StringUtil.isNullOrEmpty(name, email, password, legalDocument, cellphone);
            if (!isListFieldsEmpty) {
                String alertMessage;
                // The checks run in the order email, CPF, password length, phone length, and only
                // the first failure is reported. For example, a bad email together with a short
                // password shows just the email error.
                if (!ValidatorUtil.validateEmail(email)) {
                    alertMessage = getString(R.string.text_error_register_email);
                } else if (!ValidatorUtil.validateCPF(legalDocument)) {
                    alertMessage = getString(R.string.text_error_register_cpf);
                } else if (!(password.length() >= Constants.MIN_NUMBER_OF_CHARS_TO_PASSWORD)) {
                    alertMessage = getString(R.string.text_error_minimum_password);
                } else if (!(cellphone.length() >= Constants.MIN_NUMBER_TO_PHONE)) {
                    alertMessage = getString(R.string.text_error_minimun_phone);
                } else {
                    showLoader(R.id.register_relative_fields);
                    JSONObject json = new JSONObject();
                    JSONUtil.putOrNull(json, "name", name);
                    JSONUtil.putOrNull(json, "email", email);
                    JSONUtil.putOrNull(json, "pass", password);
                    JSONUtil.putOrNull(json, "type", "CLIENT");
                    // The phone and the CPF go through StringUtil.toOnlyNumber before sending, and
                    // the type is always CLIENT.
                    JSONUtil.putOrNull(json, "phone", StringUtil.toOnlyNumber(cellphone));
                    JSONUtil.putOrNull(json, "cpf", StringUtil.toOnlyNumber(legalDocument));
                    JSONUtil.putOrNull(json, "guid", RequestUtil.getGuid(this));
                    RequestUtil.request(this, Request.Method.POST, URL.REGISTER, json, this, this);
                    // Returning here skips the alert below, which every failed validation branch
                    // reaches with its own message.
                    return;
                }
                showDefaultAlert(alertMessage);

            } else {
                showDefaultAlert(getString(R.string.text_error_register_fields));
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoader(R.id.register_relative_fields);

        // A null error, or one without a message, falls back to the default alert text.
        if (error == null || StringUtil.isNullOrEmpty(error.getMessage())){
            showDefaultAlert(getString(R.string.alert_default_message));
        } else {
            showDefaultAlert(error.getMessage());
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // The locally stored data is read again from the form fields, not taken from the response.
        if (RequestUtil.isSuccess(response)) {
            String name = mEditName.getText().toString();
            String email = mEditEmail.getText().toString().trim();
            String legalDocument = mEditLegalDocument.getText().toString();
            String cellphone = mEditCellphone.getText().toString();

            // Delete and create share one transaction, so after the commit this new User is the
            // only one stored. Its primary key comes from RealmPKFactory.nextKey for User.
            mRealm.beginTransaction();
            mRealm.delete(User.class);
            RealmPKFactory pkFactory = RealmPKFactory.getInstance();
            User user = mRealm.createObject(User.class, pkFactory.nextKey(User.class));
            // The email is stored in lower case, though the request sent it as typed.
            user.setEmail(email.toLowerCase());
            user.setPhone(StringUtil.toOnlyNumber(cellphone));
            user.setLegalDocument(StringUtil.toOnlyNumber(legalDocument));
            user.setName(name);
            mRealm.commitTransaction();

            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK removes this activity and everything beneath it, so Back
            // from MainActivity does not return to registration.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            hideLoader(R.id.register_relative_fields);
            String message;
            if (!JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                message = (String) JSONUtil.get(response, "responseMessage");
            } else {
                message = getString(R.string.alert_default_message);
            }
            showDefaultAlert(message);
        }
    }

}
