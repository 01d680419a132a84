/*
 * Base for the app's screens. It opens the default Realm in onCreate before asking the subclass
 * for its user through loadUser, and in onDestroy it closes the Realm and cancels any pending
 * Volley request. Between onPause and onResume the screen counts as locked, and an alert raised
 * meanwhile is kept and shown on the next resume. It also asks for missing runtime permissions,
 * drives the optional toolbar title and loader views, and keeps one progress dialog whose message
 * decides whether it is reused; nested classes hold shared constants, request keys and endpoints.
 */
package br.com.peltatra.app.flow;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.alerts.AlertFragment;
import br.com.peltatra.app.flow.alerts.ProgressFragment;
import br.com.peltatra.app.models.interfaces.IUserApp;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.android.volley.Request;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstrata e herda de FragmentActivity, gerencia procedimentos como
 * aplicar bold no título da toolbar e carrega o banco de dados.
 */
public abstract class HPActivity extends FragmentActivity {
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not look at it.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 111;
    /**
     * Null before onCreate and after killDatabase; loadDatabase in onResume opens it again if it
     * was cleared.
     */
    protected Realm mRealm;
    /**
     * Subclasses store their in-flight request here so onDestroy can cancel it; only the last
     * request assigned is cancelled.
     */
    protected Request mRequest;
    /**
     * Filled once in onCreate from loadUser and not refreshed on resume.
     */
    protected IUserApp mUserApp;
    /**
     * Nullable with an optional binding because a layout may lack a toolbar title; setToolbarTitle
     * checks for null.
     */
    @Nullable
    @BindView(R.id.toolbar_text_title)
    TextView mTextTitle;
    /**
     * Optional loader overlay; when the layout lacks it, showLoader and hideLoader do nothing, not
     * even touch the given view.
     */
    @Nullable
    @BindView(R.id.loader_relative_root)
    View mLoaderView;
    @Nullable
    @BindView(R.id.loader_text)
    TextView mLoaderText;
    /**
     * Single progress dialog, reused while its message stays the same.
     */
    private ProgressFragment mProgress;
    /**
     * True from onPause until onResume; while set, alerts are stored instead of shown and the
     * no-argument showProgress skips the dialog.
     */
    private boolean isLocked = false;
    /**
     * Last alert text raised while locked; only one is kept, so a second alert before resume
     * replaces the first.
     */
    private String lockedMessage = null;
    /**
     * Listener of that stored alert, or null when it came from the one-argument showDefaultAlert.
     */
    private DialogInterface.OnClickListener lockedListener = null;
    /** The permissions are asked once per screen, so a denial does not bring the request back on resume. */
    protected boolean permissionsRequested = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first, then the Realm is opened before loadUser, so an
        // implementation can query mRealm.
        super.onCreate(savedInstanceState);

        //Carregar banco de dados
        loadDatabase();

        //Carrega dados do usuário
        this.mUserApp = loadUser();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, alerts are deferred to the next onResume.
        isLocked = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system permission dialog pauses and resumes the screen, so this call comes back
        // right after it closes, and the flag stops a second request.
        verifyPermissions();
        // A no-op while mRealm is open; it reopens only after killDatabase has cleared the field.
        loadDatabase();
        // Unlocked before the stored alert is replayed, otherwise showDefaultAlert would store it
        // again instead of showing it.
        isLocked = false;
        //Exibir alerta caso o atributo tenha sido setado.
        if (!StringUtil.isNullOrEmpty(lockedMessage)) {
            // The stored listener chooses the overload; that overload clears lockedMessage once
            // the alert is shown, so it is replayed only once.
            if (lockedListener != null) showDefaultAlert(lockedMessage, lockedListener);
            else showDefaultAlert(lockedMessage);
        }
    }

    private void verifyPermissions() {
        // Each check returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1),
        // which the comparisons below rely on.
        int permissionPhoneState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int permissionLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionVibrate = ContextCompat.checkSelfPermission(this, Manifest.permission.VIBRATE);

        // Example: with phone state granted but location and vibrate denied, the list becomes
        // [ACCESS_FINE_LOCATION, VIBRATE] in that order.
        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionPhoneState == -1)
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        if (permissionLocation == -1)
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionVibrate == -1)
            listPermissionsNeeded.add(Manifest.permission.VIBRATE);

        // An empty list means all three are granted and no dialog opens; the flag is never reset
        // in this class, so later denials are not asked again on this instance.
        if (!listPermissionsNeeded.isEmpty() && !permissionsRequested) {
            permissionsRequested = true;
            // requestPermissions takes an array, so the list is copied into one of exactly its
            // size.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only forwards to the superclass; the grant results are not read, so a denial changes
        // nothing in this class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openMyAppSettingsPage() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // Closing the Realm here invalidates live query results such as FavoriteCardsActivity's
        // card list, so subclasses must not read them after this point.
        super.onDestroy();

        //Destruir banco de dados
        killDatabase();

        //Cancel request
        if (mRequest != null && !mRequest.isCanceled())
            mRequest.cancel();
    }

    /**
     * Seta o título da toolbar a partir de um resource.
     *
     * @param resId resource id
     */
    public void setToolbarTitle(int resId) {
        // The resource is resolved first, so the String overload applies the same null check and
        // bold font.
        setToolbarTitle(getString(resId));
    }

    /**
     * Seta o texto no título da toolbar e aplica a fonte bold.
     *
     * @param text texto para seta
     */
    public void setToolbarTitle(String text) {
        if (mTextTitle != null) {
            mTextTitle.setText(text);
            // The bold font is applied again on every title change.
            TypefaceUtil.change(mTextTitle, "fonts/dosis_bold.ttf");
        }
    }

    /**
     * Inicializa o banco de dados no caso de está nula.
     */
    public void loadDatabase() {
        // getDefaultInstance opens the default Realm configuration, which must already be set up;
        // each open here is matched by the single close in killDatabase.
        if (mRealm == null)
            mRealm = Realm.getDefaultInstance();
    }

    /**
     * Destroi o banco de dados.
     */
    public void killDatabase() {
        if (mRealm != null) {
            mRealm.close();
            // Nulling the field lets loadDatabase tell a closed Realm from an open one and makes a
            // second killDatabase call harmless.
            mRealm = null;
        }
    }

    /**
     * Exibe o loader da aplicação.
     */
    public void showLoader(int view) {
        // -1 means no message, so the loader keeps its current text, normally the text_wait string
        // set by hideLoader.
        showLoader(view, -1);
    }

    /**
     * view is the id of the content to hide behind the loader and must exist in the current
     * layout. Example: showLoader(id, someString) makes that view INVISIBLE, the loader VISIBLE,
     * and sets the loader text to the given string.
     */
    public void showLoader(int view, int message) {
        if (mLoaderView != null) {
            // INVISIBLE, not GONE, keeps the hidden view's space, so the layout does not shift
            // while loading.
            findViewById(view).setVisibility(View.INVISIBLE);
            mLoaderView.setVisibility(View.VISIBLE);
            if (message != -1 && mLoaderText != null)
                mLoaderText.setText(message);
        }
    }

    /**
     * Oculta o loader se não for {@code null}.
     */
    public void hideLoader(int view) {
        if (mLoaderView != null) {
            // Restores the content passed to showLoader; the same id should be given to both
            // calls.
            findViewById(view).setVisibility(View.VISIBLE);
            mLoaderView.setVisibility(View.INVISIBLE);
            // Resets the text to the default wait string, so a later showLoader without a message
            // does not show the previous one.
            if (mLoaderText != null)
                mLoaderText.setText(R.string.text_wait);
        }
    }

    /**
     * Exibe o progresso com a mensagem padrão, se a tela não estiver bloqueada.
     */
    public void showProgress() {
        // Only this overload checks isLocked; calling showProgress(String) directly shows the
        // dialog even while paused.
        if (!isLocked)
            showProgress(getString(R.string.text_processing));
    }

    public void showProgress(String message) {
        // Trace: the first call creates the dialog. A second call with the same message reuses it
        // and only shows it if it is not added. A call with a different message dismisses the
        // shown dialog and builds a new one.
        if (mProgress == null || !mProgress.getMessage().equals(message)) {
            // A dialog already up with another message goes, so it is not left on screen.
            if (mProgress != null && mProgress.isAdded()) mProgress.dismiss();
            mProgress = ProgressFragment.newInstance(message);
            // Not cancelable, so it goes away only through dismissProgress or a later showProgress
            // with another message.
            mProgress.setCancelable(false);
        }

        // The isAdded check stops the same fragment from being shown twice when the message
        // repeats.
        if (!mProgress.isAdded()) mProgress.show(getSupportFragmentManager(), "ProgressFragment");
    }

    public void dismissProgress() {
        // The instance is kept after dismissal, so the next showProgress with the same message
        // shows that same fragment again.
        if (mProgress != null)
            mProgress.dismiss();
    }

    /**
     * Método reutilizado para carregar informações do usuário.
     *
     * @return IUserApp
     */
    abstract IUserApp loadUser();

    /**
     * Método de callback destinado a definir o evento de click sobre o botão
     * de voltar na toolbar.
     *
     * @param v button back
     */
    @OnClick(R.id.toolbar_image_left_back)
    @Optional
    public void backClicked(View v) {
        // @Optional lets layouts without the back icon bind without error; when present, the icon
        // just closes the screen.
        finish();
    }

    /**
     * Exibe um alerta; se a tela estiver bloqueada, guarda a mensagem
     * para exibi-la no próximo onResume.
     */
    public void showDefaultAlert(String message) {
        // Example: an error arriving after onPause calls this with isLocked true, so only
        // lockedMessage is set; onResume then calls back here unlocked and the alert shows.
        if (!isLocked) {
            AlertFragment.newInstance(message).show(getSupportFragmentManager(), "AlertFragment");
            // Clears any stored message so onResume does not replay an alert already shown.
            lockedMessage = null;
        } else {
            lockedMessage = message;
            // Drops a listener left by an earlier two-argument call, so the replay in onResume
            // uses the one-argument overload.
            lockedListener = null;
        }
    }

    public void showDefaultAlert(String message, DialogInterface.OnClickListener onClickListener) {
        if (!isLocked) {
            // The default title and positive button text come from resources, and the caller's
            // listener is passed along with them.
            AlertFragment.newInstance(getString(R.string.alert_default_title), message,
                    getString(R.string.alert_default_positive_button), onClickListener)
                    .show(getSupportFragmentManager(), "AlertFragment");
            lockedMessage = null;
        } else {
            lockedMessage = message;
            // Stored with the message, so the replay in onResume goes to this overload again with
            // the same listener.
            lockedListener = onClickListener;
        }
    }

    /**
     * Constantes utilizadas pela aplicação.
     */
    public static final class Constants {

        public static final String EMAIL_SAC = "sac@support.example";

        public static final int MIN_NUMBER_OF_CHARS_TO_PASSWORD = 6;
        public static final int MIN_NUMBER_TO_PHONE = 10;
        public static final String CLIENT = "CLIENT";
        public static final String ANDROID = "ANDROID";
    }

    /**
     * Parâmetros utilizados na aplicação.
     */
    public static final class Parameter {
        public static final String EMAIL = "email";
        public static final String PASSWORD = "pass";
        /**
         * Same key as PASSWORD, so both names produce the same entry in a request.
         */
        public static final String PASS = "pass";
        public static final String TOKEN = "token";
        public static final String CPF = "cpf";
        public static final String IMEI = "imei";
        public static final String SOCIAL_ID = "socialId";
        public static final String TYPE = "type";
        public static final String GUID = "guid";
        public static final String NAME = "name";
        public static final String FAQ = "FAQ";
        public static final String USER = "user";
        public static final String DESCRIPTION = "description";
        public static final String DETAIL_RATING = "detailRating";
        public static final String RATING = "rating";
        public static final String ANSWER = "answer";
        public static final String QUESTION = "question";
        public static final String STATE = "state";
        public static final String STATE_ABREVIATION = "stateAbreviation";
        public static final String CITY = "city";
        public static final String CIDADE = "cidade";
        public static final String ESTADO = "estado";
        public static final String DISTRICT = "district";
        public static final String BAIRRO = "bairro";
        public static final String ZIPCODE = "zip_code";
        public static final String POSTAL_CODE = "postalCode";
        public static final String LOGRADOURO = "logradouro";
        public static final String STREET = "street";
        public static final String ADDRESS_NUMBER = "number";
        /**
         * Same key as ADDRESS_NUMBER. Likewise CODE_NAME equals VERSION_NAME, CODE_VERSION equals
         * VERSION_CODE and TECH_TYPE equals TYPE, so putting two of these into one map keeps only
         * the last value.
         */
        public static final String NUMBER = "number";
        public static final String ADDRESS_COMPLEMENT = "complement";
        public static final String ADDRESS = "address";
        public static final String COUNTRY = "country";
        public static final String PAIS = "pais";
        public static final String ID = "id";
        public static final String STATUS = "status";
        public static final String DASHBOARD = "dashboard";
        public static final String VL_HR_ANALYST = "vlHrAnalyst";
        public static final String VL_HR_EXTRA_ANALYST = "vlHrExtraAnalyst";
        public static final String VL_HR_EXTRA_EXPERT = "vlHrExtraExpert";
        public static final String VL_HR_EXPERT = "vlHrExpert";
        public static final String AVG_ATT_MONTH = "avgAttMonth";
        public static final String RATE_CANCEL = "rateCancel";
        public static final String PHOTO_PROFILE = "photoProfile";
        public static final String LEGAL_DOCUMENT = "legalDocument";
        public static final String OS = "systemOperational";
        public static final String PLATFORM = "platform";
        public static final String RESPONSE_MESSAGE = "responseMessage";
        public static final String RESPONSE_STATUS = "responseStatus";
        public static final String CODE = "code";
        public static final String VERSION_CODE = "versionCode";
        public static final String VERSION_NAME = "versionName";
        public static final String CODE_NAME = "versionName";
        public static final String CODE_VERSION = "versionCode";
        public static final String TECH_RATING = "techRating";
        public static final String ATTENDANCES = "attendances";
        public static final String TECH_ATTENDANT = "techAttendant";
        public static final String TECH = "tech";
        public static final String TYPE_ACCOUNT = "typeAccount";
        public static final String BANK = "bank";
        public static final String RG_FRONT = "rgFront";
        public static final String RG_BACK = "rgBack";
        public static final String DRIVERS_LICENSE = "driversLicense";
        public static final String ID_TECH = "idTech";
        public static final String ATTENDANCE = "attendance";
        public static final String PAY_VALUE = "payValue";
        public static final String PRICE_TEC = "priceTec";
        public static final String STATUS_PAY_TEC = "statusPayTec";
        public static final String PAY_DAY = "payDay";
        public static final String FINISH = "finish";
        public static final String START = "start";
        public static final String RESUME = "resume";
        public static final String LAT = "lat";
        public static final String LGT = "lgt";
        public static final String DT_HR_START_FINISH = "dtHrStartFinish";
        public static final String CARD = "card";
        public static final String CREATED_TO_STRING = "createdToString";
        public static final String CARD_NAME = "cardName";
        public static final String CARD_NUMBER = "cardNumber";
        public static final String CARD_GOOD_THRU = "goodThru";
        public static final String CARD_SECURITY_CODE = "securityCode";
        public static final String DISTANCE_IN_MINUTES = "distanceInMin";
        public static final String TECH_TYPE = "type";
        public static final String TECH_FOUND = "techFound";
        public static final String ID_ATTENDANCE = "idAttendance";
        public static final String JSON = "jsonObject";
        public static final String USER_REQUESTER = "userRequester";
        public static final String ADDRESS_REQUESTER = "addressRequester";
        public static final String HAS_ATTENDANCE = "hasAttendances";
        public static final String LOCATION = "location";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String PICTURE = "picture";
        public static final String PICTURE_URL = "pictureUrl";
        public static final String USER_TYPE = "userType";
        public static final String URL = "url";
        public static final String PREFERENCES = "shared-preferences";
        public static final String PHONE = "phone";
        public static final String PRICE = "price";
        public static final String ACCUMULATED = "accumulated";
        public static final String NUMBER_OP = "numberOp";
        public static final String NUMBER_AGENCY = "numberAgency";
        public static final String NUMBER_ACCOUNT = "numberAccount";
        public static final String LOGIN = "login";
        public static final String MODEL = "model";
        public static final String MANUFACTURER = "mark";
        public static final String EVALUATION = "evaluation";
        public static final String PHOTO_URL = "urlPhoto";
        public static final String PARAMETERS = "parameters";
    }

    /**
     * URIs utilizados na aplicação para acesso a API e serviços externos.
     */
    public static final class URL {

        public static final String HOST = "http://portal.service.example/v1/mobile";
        /**
         * Ends with a slash, unlike HOST, so a value is appended to it directly.
         */
        public static final String CEP_HOST = "http://api.postmon.com.br/v1/cep/";
        /**
         * Each endpoint is built once at class load by joining HOST and a path with a slash; for
         * example, SIGN_IN becomes HOST followed by /login.
         */
        public static final String SIGN_IN = String.format("%s/login", HOST);
        public static final String RESTORE_PASS = String.format("%s/restorePass", HOST);
        public static final String REGISTER = String.format("%s/create", HOST);
        public static final String SOCIAL = String.format("%s/loginBySocialProfile", HOST);
        public static final String ADDRESS = String.format("%s/address", HOST);
        public static final String HISTORY = String.format("%s/attendance/getAttendances", HOST);
        public static final String NEW_ATTENDANCE = String.format("%s/attendance/newAttendance", HOST);
        public static final String CANCEL_ATTENDANCE = String.format("%s/attendance/cancelAttendance", HOST);
        public static final String REVIEW_ATTENDANCE = String.format("%s/attendance/rating", HOST);
        public static final String LAST_ATTENDANCE = String.format("%s/attendance/lastAttendance", HOST);
        public static final String CHECK_IF_FOUND_TECH = String.format("%s/attendance/lastAttendanceUser", HOST);
        public static final String CHECK_IF_FOUND_TECH_EXTENDED = String.format("%s/attendance/lastAttendanceUserExtended", HOST);
        public static final String EXTEND_SEARCH = String.format("%s/attendance/extend_search", HOST);
        /**
         * A trailing slash here too, so callers append a value; TECH_ATTENDANCE_STATUS has the
         * same form.
         */
        public static final String ATTENDANCE_STATUS = String.format("%s/attendance/att/", HOST);
        public static final String ADDRESS_INFO = String.format("%s/address-info", HOST);
        public static final String FAQ = String.format("%s/faq", HOST);
        public static final String REGISTER_FCM_TOKEN = String.format("%s/notification/register/fcm", HOST);
        public static final String UPDATE_PROFILE = String.format("%s/profile", HOST);
        public static final String SYSTEM_PARAM = String.format("%s/parameters", HOST);
        public static final String TECH_SIGN_IN = String.format("%s/tec/login", HOST);
        public static final String TECH_HISTORY = String.format("%s/tec/history", HOST);
        public static final String TECH_CREATE = String.format("%s/tec/create", HOST);
        public static final String TECH_UPDATE = String.format("%s/tec/update", HOST);
        public static final String TECH_PROFILE = String.format("%s/tec/profile", HOST);
        public static final String TECH_DASHBOARD = String.format("%s/tec/dashboard", HOST);
        public static final String TECH_RESTORE_PASS = String.format("%s/tec/restorePass", HOST);
        public static final String ACCEPT_ATTENDANCE = String.format("%s/tec/accept", HOST);
        /**
         * Start and finish sit under the attendance/tec path while most technician endpoints use
         * tec directly, so both prefixes occur.
         */
        public static final String START_ATTENDANCE = String.format("%s/attendance/tec/start", HOST);
        public static final String FINISH_ATTENDANCE = String.format("%s/attendance/tec/finish", HOST);
        public static final String GET_ATTENDANCES = String.format("%s/tec/getAttendances", HOST);
        public static final String TECH_LAST_ATTENDANCE = String.format("%s/tec/lastAttendance", HOST);
        public static final String TECH_ATTENDANCE_STATUS = String.format("%s/attendance/tec/att/", HOST);
        public static final String TECH_STATUS = String.format("%s/tec/status", HOST);
        public static final String TECH_FAQ = String.format("%s/tec/faq", HOST);
        public static final String TECH_REGISTER_FCM_TOKEN = String.format("%s/tec/notification/register/fcm", HOST);
        public static final String TECH_LOCATION = String.format("%s/tec/location", HOST);
        public static final String ADDRESS_VALIDATION = String.format("%s/attendance/verifyAttendance", HOST);
    }
}
