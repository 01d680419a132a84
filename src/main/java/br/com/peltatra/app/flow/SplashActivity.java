/*
 * Login screen that either sends an already stored user straight on to MainActivity or offers
 * Facebook login, Google login, email login and registration. The Facebook and Google paths both
 * end in createUser, which fills mUserToSave and posts it to the server. onResponse then replaces
 * the user stored in Realm with that user and opens MainActivity. onActivityResult hands every
 * result to the Facebook callback manager, and hands RC_SIGN_IN results to handleSignInResult.
 * Failures show an alert or the default request dialog; a Google failure is held in
 * shouldShowAlert until onResume.
 */
package br.com.peltatra.app.flow;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.alerts.AlertFragment;
import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.utils.AttendanceUtil;
import br.com.peltatra.app.utils.FCMUtil;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.PermissionUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends HPCActivity implements Response.Listener<JSONObject>, Response.ErrorListener,
        FacebookCallback<LoginResult>, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the Google sign-in intent; onActivityResult checks it to pick out Google
     * results from everything else it receives.
     */
    private static final int RC_SIGN_IN = 1;
    /**
     * Read permissions asked of Facebook; the email one matters because the Graph callback in
     * onSuccess stops when no email comes back.
     */
    private static final List<String> PERMISSIONS = Arrays.asList("public_profile", "email");

    @BindView(R.id.splash_button_facebook)
    Button mButtonFacebook;
    @BindView(R.id.splash_button_google)
    Button mButtonGoogle;
    @BindView(R.id.splash_button_auth)
    Button mButtonAuth;
    @BindView(R.id.splash_button_register)
    Button mButtonRegister;
    @BindView(R.id.splash_textview_user_terms)
    TextView mTextViewUserTerms;

    private LoginManager mLoginManager;

    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;
    /**
     * User built from social sign-in data and later replaced by the server's user when the
     * response carries one; it is the object written to Realm.
     */
    private User mUserToSave;

    /**
     * Set when Google sign-in fails, so the dialog is shown from onResume rather than from inside
     * onActivityResult, which runs before the activity has resumed.
     */
    private boolean shouldShowAlert = false;
    private boolean shouldDoUserAuthenticationToServer = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Verifica se já tem usuário. Se sim, não mostrar a activity e ir par ao MainActivity.
        if (mUser != null) {
            goToMainActivity();

            finish();
        } else {
            // Views and sign-in clients are only set up on this branch, so the click handlers and
            // onActivityResult rely on a stored user being absent at creation.
            setContentView(R.layout.activity_splash);
            ButterKnife.bind(this);

            mLoginManager = LoginManager.getInstance();
            mCallbackManager = CallbackManager.Factory.create();

            // Facebook login outcomes reach onSuccess, onCancel or onError only because
            // onActivityResult passes results on to mCallbackManager.
            mLoginManager.registerCallback(mCallbackManager, this);

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // enableAutoManage ties the client's connection to this activity's lifecycle and
            // reports connection failures to onConnectionFailed below.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            TypefaceUtil.change(mButtonFacebook, "fonts/dosis_bold.ttf");
            TypefaceUtil.change(mButtonGoogle, "fonts/dosis_bold.ttf");
            TypefaceUtil.change(mButtonAuth, "fonts/dosis_bold.ttf");
            TypefaceUtil.change(mButtonRegister, "fonts/dosis_bold.ttf");
            TypefaceUtil.change(mTextViewUserTerms, "fonts/dosis_regular.ttf");

            // Lets links inside the user terms text respond to taps.
            mTextViewUserTerms.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The inherited permissionsRequested flag is set before asking, so the onResume that
        // follows the permission dialog does not ask a second time.
        if (!permissionsRequested && !PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            permissionsRequested = true;
            PermissionUtil.request(this, Manifest.permission.READ_PHONE_STATE);
        }

        // Shows the dialog queued by a failed Google sign-in, then clears the flag so it appears
        // only once.
        if (shouldShowAlert) {
            showDefaultRequestDialog();

            shouldShowAlert = false;
        }
    }

    /**
     * Posts the pending user to the social login endpoint; mUserToSave must already be filled by
     * createUser. The activity is both the success and the error listener, so the reply lands in
     * onResponse or onErrorResponse, and each of those dismisses the progress shown here.
     */
    private void doRequestForUserAuthentication() {
        JSONObject json = new JSONObject();

        JSONUtil.putOrNull(json, "name", mUserToSave.getName());
        JSONUtil.putOrNull(json, "email", mUserToSave.getEmail());
        // Every account sent from this screen has type CLIENT.
        JSONUtil.putOrNull(json, "type", "CLIENT");
        JSONUtil.putOrNull(json, "guid", RequestUtil.getGuid(this));
        JSONUtil.putOrNull(json, "socialId", mUserToSave.getSocialId());
        JSONUtil.putOrNull(json, "token", mUserToSave.getAccessToken());
        JSONUtil.putOrNull(json, "pictureUrl", mUserToSave.getPictureUrl());

        showProgress();
        RequestUtil.request(this, Request.Method.POST, URL.SOCIAL, json, this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the Facebook manager first; it acts only on results from its own
        // login flow.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            handleSignInResult(result);
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Asks the Graph API for the logged-in user's profile; the callback builds the user from
        // the reply once the request completes.
        final AccessToken accessToken = loginResult.getAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // Without an email the login stops here with a toast, and no server
                        // request is made.
                        if (JSONUtil.isNullOrHasnt(object, "email")) {
                            Toast.makeText(SplashActivity.this, "Desculpe, não foi possível obter seu e-mail.",
                                    Toast.LENGTH_LONG).show();

                            return;
                        }

                        String email = (String) JSONUtil.get(object, "email");
                        String name = null;
                        if (!JSONUtil.isNullOrHasnt(object, "name")) {
                            name = (String) JSONUtil.get(object, "name");
                        }

                        String pictureUrl = null;
                        if (!JSONUtil.isNullOrHasnt(object, "picture")) {
                            // The picture comes back nested as picture.data.url, so three lookups
                            // reach the URL string.
                            pictureUrl = (String) JSONUtil.get((JSONObject) JSONUtil.get((JSONObject) JSONUtil.get(object, "picture"), "data"), "url");
                        }

                        // The Facebook user id becomes the socialId, and the token string is sent
                        // as the access token.
                        createUser(accessToken.getUserId(), name, email, accessToken.getToken(), pictureUrl);
                    }
                });

        Bundle parameters = new Bundle();
        // Limits the reply to the three fields read in the callback, with the picture asked for at
        // width 300.
        parameters.putString("fields", "name,email,picture.width(300)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {
        String errorMessage = error.getMessage();
        // Shows the SDK's error message as an alert; no server request is made.
        showDefaultAlert(errorMessage);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Google client connection failures are reported the same way as Facebook errors.
        String errorMessage = connectionResult.getErrorMessage();
        showDefaultAlert(errorMessage);
    }

    /**
     * Generic failure dialog, used for network errors and for failed Google sign-in.
     */
    private void showDefaultRequestDialog() {
        AlertFragment fragment = AlertFragment.newInstance(getString(R.string.alert_default_message));

        fragment.show(getSupportFragmentManager(), "AlertFragment");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network or HTTP failure of the login post gets the same generic dialog, whatever the
        // error says.
        dismissProgress();

        showDefaultRequestDialog();
    }

    @Override
    public void onResponse(JSONObject response) {
        dismissProgress();

        if (RequestUtil.isSuccess(response)) {
            if (!JSONUtil.isNullOrHasnt(response, "user")) {
                JSONObject jsonUser = (JSONObject) JSONUtil.get(response, "user");

                // The server's user replaces the one built in createUser. If the response has no
                // user, the social data from createUser is saved instead.
                mUserToSave = AttendanceUtil.getUserFromJSON(jsonUser);
            }

            // Every stored User is deleted before the new one is copied in, so at most one User
            // row remains afterwards.
            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    mRealm.delete(User.class);
                    mRealm.copyToRealm(mUserToSave);
                }
            });

            FCMUtil.updateFcmToken(this);

            goToMainActivity();
        } else {
            String message;
            // A responseMessage from the server wins; without one the default alert text is shown.
            if (JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                message = getString(R.string.alert_default_message);
            } else {
                message = (String) JSONUtil.get(response, "responseMessage");
            }

            showDefaultAlert(message);
        }
    }

    @OnClick(R.id.splash_button_facebook)
    public void facebookClick(View v) {
        // The result comes back through onActivityResult to mCallbackManager, then to onSuccess,
        // onCancel or onError.
        mLoginManager.logInWithReadPermissions(this, PERMISSIONS);
    }

    @OnClick(R.id.splash_button_google)
    public void googleClick(View v) {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns to onActivityResult under RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @OnClick(R.id.splash_button_auth)
    public void authClick(View v) {
        // Opens the login screen without finishing, so back returns here.
        Intent it = new Intent(this, AuthActivity.class);

        startActivity(it);
    }

    @OnClick(R.id.splash_button_register)
    public void registerClick(View v) {
        Intent it = new Intent(this, RegisterActivity.class);

        startActivity(it);
    }

    /**
     * Fills a fresh User and starts the server request at once; any earlier mUserToSave is
     * discarded.
     */
    private void createUser(String socialId, String name, String email, String accessToken, String pictureUrl) {
        mUserToSave = new User();

        mUserToSave.setEmail(email);
        mUserToSave.setName(name);
        mUserToSave.setPictureUrl(pictureUrl);
        mUserToSave.setSocialId(socialId);
        mUserToSave.setAccessToken(accessToken);

        doRequestForUserAuthentication();

        shouldDoUserAuthenticationToServer = true;
    }

    private void goToMainActivity() {
        Intent it = new Intent(this, MainActivity.class);

        startActivity(it);

        // Finishing takes the splash off the back stack, so back from MainActivity does not return
        // to login.
        finish();
    }

    /**
     * A failed result, such as a cancelled account picker, only sets shouldShowAlert. A success
     * with a null account does nothing.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            if (acct != null) {
                String id = acct.getId();
                String name = acct.getDisplayName();
                String email = acct.getEmail();
                acct.getServerAuthCode();

                String pictureUrl = null;
                Uri photoUrl = acct.getPhotoUrl();
                if (photoUrl != null) {
                    pictureUrl = photoUrl.toString();
                }

                // The Google account id is passed as both the socialId and the token.
                createUser(id, name, email, id, pictureUrl);
            }
        } else {
            shouldShowAlert = true;
        }
    }

}
