/*
 * Robolectric tests that drive the app's sign-in flow through the Device helper against the server
 * that ServerRule provides. Each test launches the splash screen, clicks, types, or answers a
 * login activity the app started, then checks the top activity, the alert text, the User saved in
 * Realm and the stored authorization. Steps whose outcome depends on a server answer are waited
 * for with device.await, not asserted at once. A saved User together with a non-null authorization
 * marks a signed-in state, and their absence marks a signed-out one.
 */
package br.com.peltatra.app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import br.com.peltatra.app.Device;
import br.com.peltatra.app.R;
import br.com.peltatra.app.ServerRule;
import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.utils.PermissionUtil;
import br.com.peltatra.app.utils.RequestUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Open the app, sign in with e-mail, Facebook or Google, forgot password, register, sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public ServerRule server = new ServerRule(60000);

    private final Device device = new Device();

    /**
     * Gives the first User in the default Realm, or null when none is saved; the failure and
     * sign-out tests rely on that null.
     */
    private User storedUser() {
        return Realm.getDefaultInstance().where(User.class).findFirst();
    }

    @Test
    public void startShowsTheSignInChoices() {
        device.launch();
        device.top(SplashActivity.class);
        for (int id : new int[]{R.id.splash_button_facebook, R.id.splash_button_google, R.id.splash_button_auth,
                R.id.splash_button_register, R.id.splash_textview_user_terms}) {
            assertTrue(device.view(id).isShown());
        }
        assertTrue(device.text(R.id.splash_textview_user_terms).contains("termos de uso"));
    }

    @Test
    public void signInWithEmailStoresTheUserAndRegistersThePushToken() throws Exception {
        device.openSignIn(server, "ana@exemplo.com.br");
        device.enter("Ana@Exemplo.com.br ", "segredo1");
        device.await("the map", () -> device.top() instanceof MainActivity);

        assertEquals("ana@exemplo.com.br", storedUser().getEmail());
        assertEquals("Ana Souza", storedUser().getName());
        assertNotNull(RequestUtil.getAuthorization(device.app));
        // The Firebase token on the device must match the push token the server recorded for this
        // e-mail, so the token must be sent after sign-in.
        device.await("the push token", () -> FirebaseInstanceId.getInstance().getToken().equals(server.server.pushTokenOf("ana@exemplo.com.br")));
    }

    @Test
    public void signInRefusesEmptyFieldsMalformedEmailAndAWrongPassword() throws Exception {
        device.openSignIn(server, "ana@exemplo.com.br");
        // An empty password fails a local check before any request is made, so the alert can be
        // asserted without waiting.
        device.enter("ana@exemplo.com.br", "");
        assertEquals(device.app.getString(R.string.text_error_auth_fields), device.alert());

        // An address without "@" gives the e-mail error rather than the fields error.
        device.enter("ana.exemplo.com.br", "segredo1");
        assertEquals(device.app.getString(R.string.text_error_register_email), device.alert());

        // A well-formed but wrong password gets past the local checks; the text comes from the
        // server, so it is awaited, and afterwards the screen stays on AuthActivity with nothing
        // saved.
        device.enter("ana@exemplo.com.br", "errada1");
        device.await("the server's message", () -> "E-mail ou senha inválidos.".equals(device.alert()));
        device.top(AuthActivity.class);
        assertNull(storedUser());
    }

    @Test
    public void signInAsksForThePhoneStatePermissionWhenItIsDenied() {
        shadowOf(device.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity splash = device.launch();
        // Records what the splash requested at launch, which may be null. The assertSame at the
        // end then proves that returning to the splash made no new request.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        device.click(R.id.splash_button_auth);
        device.enter("ana@exemplo.com.br", "segredo1");
        ShadowActivity.PermissionsRequest request = shadowOf(device.top(AuthActivity.class)).getLastRequestedPermission();
        // The phone-state request comes from AuthActivity when the credentials are submitted, not
        // from the splash.
        assertEquals(PermissionUtil.REQUEST_CODE_PERMS, request.requestCode);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        device.back();
        device.top(SplashActivity.class);
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void forgotPasswordSendsTheDialogsEmail() throws Exception {
        device.openSignIn(server, "ana@exemplo.com.br");
        // "ana@" is typed first so the test can check that the dialog opens pre-filled with the
        // sign-in field's text.
        device.type(R.id.auth_edit_email, "ana@");
        device.click(R.id.auth_text_forget_password);
        DialogFragment dialog = device.dialog("ForgotPasswordDialogFragment");
        EditText email = (EditText) dialog.getDialog().findViewById(R.id.forgot_password_edittext_email);
        assertEquals("ana@", email.getText().toString());
        // The pre-filled "ana@" is not a valid address, so sending it gives the same e-mail error
        // as the sign-in form.
        device.click(dialog.getDialog().findViewById(R.id.forgot_password_button_send));
        assertEquals(device.app.getString(R.string.text_error_register_email), device.alert());

        device.click(R.id.auth_text_forget_password);
        dialog = device.dialog("ForgotPasswordDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.forgot_password_edittext_email)).setText("ana@exemplo.com.br");
        device.click(dialog.getDialog().findViewById(R.id.forgot_password_button_send));
        device.await("the answer", () -> device.app.getString(R.string.text_email_successfully_sent_check_your_email).equals(device.alert()));
        // After a successful send, the dialog's address is expected to be copied back into the
        // sign-in e-mail field.
        assertEquals("ana@exemplo.com.br", device.text(R.id.auth_edit_email));
    }

    /**
     * The name is always "Bruno Lima", so the name field never triggers an error. Each call types
     * all the other fields again, letting one case replace the previous case's values.
     */
    private void fillRegister(String email, String cpf, String password, String phone) {
        device.type(R.id.register_edit_name, "Bruno Lima");
        device.type(R.id.register_edit_email, email);
        device.type(R.id.register_edit_legal_document, cpf);
        device.type(R.id.register_edit_password, password);
        device.type(R.id.register_edit_cellphone, phone);
    }

    @Test
    public void registerCreatesTheAccountAndOpensTheMap() {
        device.launch();
        device.click(R.id.splash_button_register);
        fillRegister("bruno@exemplo.com", "52998224725", "segredo1", "11987654321");
        assertEquals("529.982.247-25", device.text(R.id.register_edit_legal_document));
        assertEquals("(11) 98765-4321", device.text(R.id.register_edit_cellphone));
        ((CheckBox) device.view(R.id.register_checkbox_user_terms)).setChecked(true);
        device.click(R.id.register_button_enter);
        device.await("the map", () -> device.top() instanceof MainActivity);
        assertEquals("11987654321", storedUser().getPhone());
        assertEquals("52998224725", storedUser().getLegalDocument());
        assertNotNull(RequestUtil.getAuthorization(device.app));
    }

    @Test
    public void registerChecksTheFormInOrderAndTheServerRefusesAUsedEmail() throws Exception {
        // Registers this e-mail on the server beforehand, so the last attempt passes every local
        // check and is refused only by the server.
        server.register("Ana Souza", "ana@exemplo.com.br", "segredo1");
        device.launch();
        device.click(R.id.splash_button_register);
        fillRegister("ana@exemplo.com.br", "52998224725", "segredo1", "11987654321");
        device.click(R.id.register_button_enter);
        // With every field valid, an unchecked terms box is the reason the form is refused.
        assertEquals(device.app.getString(R.string.text_must_accept_user_terms), device.alert());
        ((CheckBox) device.view(R.id.register_checkbox_user_terms)).setChecked(true);

        // Each case breaks exactly one field and gives the expected alert: a blank e-mail, a
        // missing "@", a wrong CPF check digit, a CPF of eleven equal digits, a five-character
        // password, and a nine-digit phone.
        String[][] cases = {
                {"", "52998224725", "segredo1", "11987654321", device.app.getString(R.string.text_error_register_fields)},
                {"ana.exemplo.com.br", "52998224725", "segredo1", "11987654321", device.app.getString(R.string.text_error_register_email)},
                {"ana@exemplo.com.br", "52998224726", "segredo1", "11987654321", device.app.getString(R.string.text_error_register_cpf)},
                {"ana@exemplo.com.br", "11111111111", "segredo1", "11987654321", device.app.getString(R.string.text_error_register_cpf)},
                {"ana@exemplo.com.br", "52998224725", "12345", "11987654321", device.app.getString(R.string.text_error_minimum_password)},
                {"ana@exemplo.com.br", "52998224725", "segredo1", "119876543", device.app.getString(R.string.text_error_minimun_phone)},
        };
        for (String[] c : cases) {
            fillRegister(c[0], c[1], c[2], c[3]);
            device.click(R.id.register_button_enter);
            assertEquals(c[4], device.alert());
        }
        // A ten-digit phone passes the minimum-length check, so the form reaches the server.
        fillRegister("ana@exemplo.com.br", "52998224725", "segredo1", "1198765432");
        device.click(R.id.register_button_enter);
        device.await("the server's message", () -> "Este e-mail já está cadastrado.".equals(device.alert()));
        device.top(RegisterActivity.class);
    }

    /**
     * The newest entry in device.external is the external login screen the last button click
     * launched; device.answer sends it a result.
     */
    private Device.External login() {
        return device.external.get(device.external.size() - 1);
    }

    @Test
    public void facebookSignInUsesTheProfileTheLoginCarried() {
        device.launch();
        device.click(R.id.splash_button_facebook);
        // The result carries the profile in extras. The stored user must take its e-mail and name
        // from these extras and receive a positive id.
        device.answer(login(), Activity.RESULT_OK, new Intent().putExtra("id", "fb-10").putExtra("token", "fb-token")
                .putExtra("name", "Carla Dias").putExtra("email", "carla@exemplo.com"));
        device.await("the map", () -> device.top() instanceof MainActivity);
        assertEquals("carla@exemplo.com", storedUser().getEmail());
        assertEquals("Carla Dias", storedUser().getName());
        assertTrue(storedUser().getId() > 0);
    }

    @Test
    public void facebookWithoutEmailCancelledOrFailedStaysOnTheSplash() {
        device.launch();
        device.click(R.id.splash_button_facebook);
        // A profile without an "email" extra gives only a toast, not an alert.
        device.answer(login(), Activity.RESULT_OK, new Intent().putExtra("id", "fb-11").putExtra("token", "fb-token").putExtra("name", "Sem Email"));
        assertEquals("Desculpe, não foi possível obter seu e-mail.", ShadowToast.getTextOfLatestToast());

        device.click(R.id.splash_button_facebook);
        // A cancel without data gives no alert at all.
        device.answer(login(), Activity.RESULT_CANCELED, null);
        assertNull(device.alert());

        device.click(R.id.splash_button_facebook);
        // A cancel whose data carries an "error" extra shows that text as the alert.
        device.answer(login(), Activity.RESULT_CANCELED, new Intent().putExtra("error", "Sem conexão com o Facebook"));
        assertEquals("Sem conexão com o Facebook", device.alert());
        device.top(SplashActivity.class);
        assertNull(storedUser());
    }

    @Test
    public void googleSignInUsesTheAccountTheSignInScreenReturned() {
        device.launch();
        device.click(R.id.splash_button_google);
        // A successful result with null data cannot yield an account, so the default alert message
        // is expected.
        device.answer(login(), Activity.RESULT_OK, null);
        assertEquals(device.app.getString(R.string.alert_default_message), device.alert());

        device.click(R.id.splash_button_google);
        // The Google result names the user with "displayName", not "name" as the Facebook result
        // does.
        device.answer(login(), Activity.RESULT_OK, new Intent().putExtra("id", "g-20")
                .putExtra("displayName", "Davi Reis").putExtra("email", "davi@exemplo.com"));
        device.await("the map", () -> device.top() instanceof MainActivity);
        assertEquals("davi@exemplo.com", storedUser().getEmail());
    }

    @Test
    public void signOutFromTheSideMenuClearsTheUserAndTheToken() throws Exception {
        device.signIn(server, "ana@exemplo.com.br");
        // The left toolbar image opens the side menu whose list is checked below.
        device.click(R.id.toolbar_image_left);
        RecyclerView menu = (RecyclerView) device.view(R.id.fragment_menu_client);
        // Sign-out is expected at adapter position 6. Scrolling there lets its row be laid out.
        menu.scrollToPosition(6);
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // pending layout must run after the scroll.
        device.settle();
        device.click(menu.findViewHolderForAdapterPosition(6).itemView);
        device.top(SplashActivity.class);
        // Signing out must clear both the saved User and the stored authorization, and return to
        // the splash.
        assertNull(storedUser());
        assertNull(RequestUtil.getAuthorization(device.app));
    }
}
