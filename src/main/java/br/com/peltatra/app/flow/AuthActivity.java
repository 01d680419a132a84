/*
 * Runs the client sign-in screen. It checks the e-mail and password, posts them with device
 * details to the sign-in endpoint, and on success stores the signed-in user locally and moves on
 * to MainActivity. The activity is its own Volley listener for sign-in, while the password-reset
 * request uses inline listeners. A forgotten-password dialog returns its e-mail through
 * objectsFromDialog, which validates it and starts the reset request. Both requests show a loader
 * over the fields, and each outcome path either hides it and shows an alert or leaves the screen.
 */
package br.com.peltatra.app.flow;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.BuildConfig;
import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.fragments.dialogs.ForgotPasswordDialogFragment;
import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.models.classes.enums.UserType;
import br.com.peltatra.app.models.classes.interfaces.ValuesFromDialogInterface;
import br.com.peltatra.app.models.realm.RealmPKFactory;
import br.com.peltatra.app.utils.DebugUtil;
import br.com.peltatra.app.utils.DeviceUtil;
import br.com.peltatra.app.utils.FCMUtil;
import br.com.peltatra.app.utils.JSONUtil;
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

public class AuthActivity extends HPCActivity implements Response.Listener<JSONObject>, Response.ErrorListener, ValuesFromDialogInterface {

    @BindView(R.id.auth_edit_email)
    EditText mEditEmail;
    @BindView(R.id.auth_edit_password)
    EditText mEditPassword;
    @BindView(R.id.auth_button_enter)
    Button mButtonEnter;
    @BindView(R.id.auth_text_login)
    TextView mTextSubtitle;
    @BindView(R.id.auth_text_forget_password)
    TextView mTextForgetPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* COMPONENTS */
        setContentView(R.layout.activity_auth);
        // Binding must follow setContentView, because the fields are looked up in the layout it
        // inflates.
        ButterKnife.bind(this);

        /* FONTS */
        TypefaceUtil.change(mEditEmail, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditPassword, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextSubtitle, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextForgetPassword, "fonts/dosis_bold.ttf");
        TypefaceUtil.change(mButtonEnter, "fonts/dosis_bold.ttf");

        /* COMPONENTS LISTENERS */
        mEditPassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    enterClick(mButtonEnter);
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /* ONCLICKS */
    @OnClick(R.id.auth_button_enter)
    public void enterClick(View view){
        if(!PermissionUtil.hasPermission(AuthActivity.this, Manifest.permission.READ_PHONE_STATE)){
            PermissionUtil.request(AuthActivity.this, Manifest.permission.READ_PHONE_STATE);
        }

        // The e-mail is trimmed, but the password is sent as typed, so spaces in a password count.
        String email = mEditEmail.getText().toString().trim();
        String password = mEditPassword.getText().toString();

        // Starts with the generic fields message, which is replaced only when both fields are
        // filled but the e-mail fails validation. Example: a blank password gives the fields
        // error, while ana@ with a password gives the e-mail error.
        String alertMessage = getString(R.string.text_error_auth_fields);
        if (!StringUtil.isNullOrEmpty(email, password)){
            if(ValidatorUtil.validateEmail(email)){
                // The loader stays up until onResponse or onErrorResponse hides it, or until the
                // screen is left on success.
                showLoader(R.id.auth_relative_fields);

                JSONObject jsonObject = new JSONObject();
                JSONUtil.putOrNull(jsonObject, "login", email);
                JSONUtil.putOrNull(jsonObject, "pass", password);
                JSONUtil.putOrNull(jsonObject, "platform", UserType.CLIENT);
                JSONUtil.putOrNull(jsonObject, "guid", RequestUtil.getGuid(this));
                JSONUtil.putOrNull(jsonObject, "systemOperational", "ANDROID");
                JSONUtil.putOrNull(jsonObject, "imei", DeviceUtil.getIMEI(this));
                JSONUtil.putOrNull(jsonObject, "mark", Build.MANUFACTURER);
                JSONUtil.putOrNull(jsonObject, "model", Build.MODEL);
                JSONUtil.putOrNull(jsonObject, "versionCode", BuildConfig.VERSION_CODE);
                JSONUtil.putOrNull(jsonObject, "versionName", BuildConfig.VERSION_NAME);

                // This activity is passed as both the success listener and the error listener, so
                // the reply arrives in onResponse or onErrorResponse below.
                RequestUtil.request(this, Request.Method.POST, URL.SIGN_IN, jsonObject, this, this);
                // Returning here skips the alert at the end, which is shown only when validation
                // fails.
                return;
            }else {
                alertMessage = getString(R.string.text_error_register_email);
            }
        }

        /* ALERT */
        showDefaultAlert(alertMessage);
    }

    private void navigate(){
        Intent intent = new Intent(AuthActivity.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in MainActivity does
        // not return here. finish also closes this screen explicitly.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.auth_text_forget_password)
    public void forgetPasswordClick(View view) {
        // The dialog starts with the e-mail field's current text, untrimmed, and receives this
        // activity as its ValuesFromDialogInterface.
        ForgotPasswordDialogFragment forgotPasswordDialogFragment = ForgotPasswordDialogFragment.newInstance(mEditEmail.getText().toString(), this);
        forgotPasswordDialogFragment.show(getSupportFragmentManager(), "ForgotPasswordDialogFragment");
    }

    @Override
    public void objectsFromDialog(Object... obj) {
        // Expects the first value to be a String; an empty array or a value of another type throws
        // here.
        String email = (String) obj[0];

        if(StringUtil.isNullOrEmpty(email)){
            showDefaultAlert(getString(R.string.text_alert_you_should_inform_an_email_to_perform_this_operation));
        }else{
            if(ValidatorUtil.isValidEmail(email)){
                // The valid e-mail is copied back into the login field before the request, so it
                // is already filled in for the next sign-in.
                mEditEmail.setText(email);
                doForgotPasswordRequest(email);
            }else{
                showDefaultAlert(getString(R.string.text_error_register_email));
            }
        }
    }

    private void doForgotPasswordRequest(final String email) {
        showLoader(R.id.auth_relative_fields);

        JSONObject jsonObject = new JSONObject();
        JSONUtil.putOrNull(jsonObject, "email", email);
        JSONUtil.putOrNull(jsonObject, "type", UserType.CLIENT);

        // Success shows the confirmation without reading the response body, so any reply that is
        // not an error counts as sent.
        RequestUtil.request(AuthActivity.this, Request.Method.POST, URL.RESTORE_PASS, jsonObject, new Response.Listener(){
            @Override
            public void onResponse(Object response) {
                hideLoader(R.id.auth_relative_fields);
                showDefaultAlert(getString(R.string.text_email_successfully_sent_check_your_email));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoader(R.id.auth_relative_fields);
                showDefaultAlert(getString(R.string.alert_default_message));
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Handles network and HTTP failures of sign-in. Only the default message is shown here,
        // never a message from the server.
        hideLoader(R.id.auth_relative_fields);
        showDefaultAlert(getString(R.string.alert_default_message));
    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply can arrive with a non-success status. That case goes to the else branch, which
        // shows the server's message.
        if (RequestUtil.isSuccess(response)){
            // The stored e-mail comes from the field, not from the reply, and is lowercased before
            // saving.
            String email = mEditEmail.getText().toString().trim();
            String name = null;
            String urlPhoto = null;

            // Name and photo URL are optional. A missing or null user or picture object leaves
            // them null, and the checks below then skip the setters.
            if(!JSONUtil.isNullOrHasnt(response, "user")){
                JSONObject jsonObjectUser = (JSONObject) JSONUtil.get(response, "user");
                name = (String) JSONUtil.get(jsonObjectUser, "name");
                if(!JSONUtil.isNullOrHasnt(jsonObjectUser, "picture")){
                    JSONObject jsonObjectUserPicture = (JSONObject) JSONUtil.get(jsonObjectUser, "picture");
                    urlPhoto = (String) JSONUtil.get(jsonObjectUserPicture, "url");
                }
            }
            final User user;

            mRealm.beginTransaction();
            // Any earlier user is deleted in the same transaction, so at most one User row remains
            // after a commit.
            mRealm.delete(User.class);
            try {
                RealmPKFactory rpkFactory = RealmPKFactory.getInstance();
                user = mRealm.createObject(User.class, rpkFactory.nextKey(User.class));
                user.setEmail(email.toLowerCase());
                if(!StringUtil.isNullOrEmpty(name)){
                    user.setName(name);
                }
                if(!StringUtil.isNullOrEmpty(urlPhoto)){
                    user.setPictureUrl(urlPhoto);
                }
                mRealm.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                DebugUtil.e("Mobile Login", e);
            }
            FCMUtil.updateFcmToken(this);

            /* GO TO THE APP */
            navigate();
        }else {
            // The loader is hidden here only on failure; on success the activity finishes instead.
            hideLoader(R.id.auth_relative_fields);
            String message;
            // The server's responseMessage is preferred, and without it the default alert text is
            // shown.
            if(!JSONUtil.isNullOrHasnt(response, "responseMessage")){
                message = (String) JSONUtil.get(response, "responseMessage");
            }else {
                message = getString(R.string.alert_default_message);
            }
            showDefaultAlert(message);
        }
    }
}
