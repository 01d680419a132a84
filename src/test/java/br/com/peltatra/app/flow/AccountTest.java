/*
 * Drives a signed-in client through the side-menu screens and checks what each one shows against
 * the server replacement held by the rule: visit history with details and a rating, the profile's
 * phone mask and photo upload, saved cards, the FAQ and About. Most tests share one pattern: they
 * call device.signIn, open a screen with openMenuItem, then use device.await wherever the app
 * answers asynchronously. The rest skip the menu. They feed JSON straight to the parsing
 * utilities, send the connectivity broadcast, fire the push-token refresh, or build screens with
 * Robolectric from a hand-made intent.
 */
package br.com.peltatra.app.flow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.Device;
import br.com.peltatra.app.R;
import br.com.peltatra.app.ServerRule;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.CardAddress;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.User;
import br.com.peltatra.app.utils.AddressUtil;
import br.com.peltatra.app.utils.AttendanceUtil;

import com.google.firebase.iid.FirebaseInstanceId;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;

/**
 * History and rating, profile, saved cards, FAQ and About from the side menu; the background parts;
 * the screens no flow opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /**
     * JUnit only applies a rule held in a public field. Tests reach the server's own state and
     * controls through server.server, such as setMinuteMillis, port, pushTokenOf and stop.
     */
    @Rule
    public ServerRule server = new ServerRule(60000);

    /**
     * JUnit creates a new test-class instance for each test method, so every test starts with its
     * own Device.
     */
    private final Device device = new Device();

    /**
     * Menu positions as the tests use them, judged by the screen each test expects next: 1
     * profile, 2 history, 3 saved cards, 4 FAQ, 5 About. If that row of the menu list is not laid
     * out, the view holder is null and the click fails with a NullPointerException.
     */
    private void openMenuItem(int position) {
        device.click(R.id.toolbar_image_left);
        RecyclerView menu = (RecyclerView) device.view(R.id.fragment_menu_client);
        device.click(menu.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Looks the row up again on every call, because the list rebinds its rows after a reload or a
     * return from another screen. A view fetched earlier can then show stale data.
     */
    private View row(int recycler, int position) {
        return ((RecyclerView) device.view(recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void historyShowsDoneVisitsWithDetailsAndTakesARating() throws Exception {
        device.signIn(server, "ana@exemplo.com.br");
        // Books an analyst visit for Ana at the Sé coordinates, passing whatever server.login
        // returns for her credentials.
        server.book(server.login("ana@exemplo.com.br", "segredo1"), "ANALYST", -23.5503, -46.6339);
        // For about 300 ms the server's minute lasts 1 ms, which lets the booked visit run to its
        // end. The minute is then set back to 60000 ms so nothing else moves during the rest of
        // the test.
        server.server.setMinuteMillis(1);
        Thread.sleep(300);
        server.server.setMinuteMillis(60000);

        openMenuItem(2);
        device.top(HistoryActivity.class);
        // The await needs exactly one visible row: the single visit that was booked and finished.
        device.await("the history", () -> ((RecyclerView) device.view(R.id.history_services_recycler)).getChildCount() == 1);
        View row = row(R.id.history_services_recycler, 0);
        assertEquals("Carlos Pereira", ((TextView) row.findViewById(R.id.adapter_service_textview_techname)).getText().toString());
        assertEquals("Atendimento finalizado", ((TextView) row.findViewById(R.id.adapter_service_textview_status)).getText().toString());
        assertTrue(row.findViewById(R.id.adapter_service_textview_evaluate).isShown());

        device.click(row);
        device.top(AttendanceDetailsActivity.class);
        // The price is shown in Brazilian format, with the currency prefix and a comma as the
        // decimal separator.
        assertEquals("R$ 180,00", device.text(R.id.attendance_details_textview_payment_value));
        assertEquals(device.app.getString(R.string.text_analyst), device.text(R.id.attendance_details_textview_job));
        assertEquals("Outro atendimento", device.text(R.id.attendance_details_problem_description_editable));
        // Only the pattern dd/MM/yyyy HH:mm:ss is checked, because the finish time depends on when
        // the test runs.
        assertTrue(device.text(R.id.attendance_details_textview_date_finish_editable).matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        device.back();

        // The row is fetched again after returning from the details screen, because the old view
        // may have been rebound.
        device.click(row(R.id.history_services_recycler, 0).findViewById(R.id.adapter_service_textview_evaluate));
        // The review dialog is a framework DialogFragment found by its tag. Its fields only exist
        // once getDialog() returns the shown dialog.
        DialogFragment review = (DialogFragment) device.top().getFragmentManager().findFragmentByTag("ReviewDialogFragment");
        ((AppCompatRatingBar) review.getDialog().findViewById(R.id.review_fragment_rating_bar)).setRating(4);
        ((EditText) review.getDialog().findViewById(R.id.review_fragment_edittext_comment)).setText("Muito atencioso.");
        device.click(review.getDialog().findViewById(R.id.review_fragment_button_review));
        // Both conditions are in one await. The list reloads after the rating is sent, so the row
        // must be present and show the rating bar at the same poll.
        device.await("the rating", () -> ((RecyclerView) device.view(R.id.history_services_recycler)).getChildCount() == 1
                && row(R.id.history_services_recycler, 0).findViewById(R.id.adapter_service_rating_bar).isShown());
        // A delta of 0 asks for exactly the 4 stars that were set.
        assertEquals(4f, ((AppCompatRatingBar) row(R.id.history_services_recycler, 0).findViewById(R.id.adapter_service_rating_bar)).getRating(), 0);
        assertTrue(!row(R.id.history_services_recycler, 0).findViewById(R.id.adapter_service_textview_evaluate).isShown());

        ((HistoryActivity) device.top()).onRefresh();
        // After the explicit refresh, the history is reloaded and must still hold the one visit.
        device.await("the refreshed history", () -> ((RecyclerView) device.view(R.id.history_services_recycler)).getChildCount() == 1);
    }

    @Test
    public void anEmptyHistoryIsToldAndClosed() throws Exception {
        device.signIn(server, "ana@exemplo.com.br");
        openMenuItem(2);
        // With no visits, the history screen shows an alert instead of a list. Confirming the
        // alert leaves the screen and returns to the map.
        device.await("the alert", () -> device.app.getString(R.string.text_no_attendances).equals(device.alert()));
        device.answerAlert(true);
        device.top(MainActivity.class);
    }

    @Test
    public void profileSavesThePhoneAndUploadsThePickedPhoto() throws Exception {
        device.signIn(server, "ana@exemplo.com.br");
        openMenuItem(1);
        device.top(ProfileActivity.class);
        assertEquals("Ana Souza", device.text(R.id.profile_textview_username));
        assertEquals("ana@exemplo.com.br", device.text(R.id.profile_edittext_email));
        // Saving before a phone is typed must be refused with the fill-fields alert.
        device.click(R.id.profile_button_save_profile);
        assertEquals(device.app.getString(R.string.text_error_fill_fields), device.alert());

        // Writes a 40 by 40 blue PNG into the app's files directory, to be returned as the picked
        // image.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File picked = new File(device.app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        device.click(R.id.profile_imageview_user);
        // Tapping the photo is expected to start a chooser. Device records that external intent,
        // and the result given to it is delivered back as if the user had picked the file.
        Device.External chooser = device.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        device.answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        device.type(R.id.profile_edittext_phone, "21912345678");
        // The phone field masks as you type: 21912345678 is shown as (21) 91234-5678.
        assertEquals("(21) 91234-5678", device.text(R.id.profile_edittext_phone));
        device.click(R.id.profile_button_save_profile);
        device.await("the answer", () -> device.app.getString(R.string.SUCCESS_UPDATED_PROFILE).equals(device.alert()));
        User user = Realm.getDefaultInstance().where(User.class).findFirst();
        // The stored user keeps only the digits, without the mask.
        assertEquals("21912345678", user.getPhone());
        String url = user.getPictureUrl();
        // The stored URL points at the public host and path. The test keeps that path but sends
        // the request to the local server's port with Proxy.NO_PROXY, so the JVM's proxy settings
        // are bypassed.
        assertTrue(url, url.startsWith("http://portal.service.example/v1/mobile/files/"));
        URL served = new URL("http://127.0.0.1:" + server.server.port() + new URL(url).getPath());
        try (InputStream in = served.openConnection(Proxy.NO_PROXY).getInputStream()) {
            // The bytes served back must equal the photoProfile.jpg the app left in its cache
            // directory, so the upload carried that file as it was.
            assertArrayEquals(Files.readAllBytes(new File(device.app.getCacheDir(), "photoProfile.jpg").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void savedCardsAreAddedEditedAndDeleted() throws Exception {
        device.signIn(server, "ana@exemplo.com.br");
        openMenuItem(3);
        device.top(PaymentCardsActivity.class);
        // With no saved cards, the screen first shows the no-cards alert, which must be answered
        // before the list can be used.
        assertEquals(device.app.getString(R.string.text_no_cards), device.alert());
        device.answerAlert(true);

        // Before any card exists, row 0 holds the "add" link.
        device.click(row(R.id.fragment_payment_data_recyclerview, 0).findViewById(R.id.adapter_add_fav_textview));
        device.top(AddCardToFavActivity.class);
        device.type(R.id.card_info_and_address_edit_card_number, "4111111111111111");
        device.click(R.id.toolbar_image_right_confirm);
        // A card number alone is not enough; the other card fields are required too.
        assertEquals(device.app.getString(R.string.text_card_fields_are_required), device.alert());
        device.type(R.id.card_info_and_address_edit_card_good_thru, "1230");
        device.type(R.id.card_info_and_address_edit_card_security_code, "123");
        device.type(R.id.card_info_and_address_edit_owner_name, "ANA SOUZA");
        device.type(R.id.card_info_and_address_edit_owner_legal_document, "52998224725");
        // Focus goes to the postal code field, then to the number field. The address lookup is
        // expected when the postal code field loses focus, and the street is awaited because the
        // answer arrives asynchronously.
        device.view(R.id.card_info_and_address_postalcode).requestFocus();
        device.type(R.id.card_info_and_address_postalcode, "22021001");
        device.view(R.id.card_info_and_address_number).requestFocus();
        device.await("the street", () -> "Avenida Atlântica".equals(device.text(R.id.card_info_and_address_street)));
        // The state spinner shows the abbreviation (RJ) of the state the lookup found.
        assertEquals("RJ", ((android.widget.Spinner) device.view(R.id.card_info_and_address_spinner_state)).getSelectedItem().toString());
        device.type(R.id.card_info_and_address_number, "1702");
        device.click(R.id.toolbar_image_right_confirm);
        device.top(PaymentCardsActivity.class);
        View card = row(R.id.fragment_payment_data_recyclerview, 0);
        // Only the last four digits are shown; the rest are masked in groups of four.
        assertEquals("**** **** **** 1111", ((TextView) card.findViewById(R.id.adapter_payment_data_textview_cardnumber)).getText().toString());

        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(CardAddress.class).findFirst().setState("Rio de Janeiro"));
        // The edit and delete buttons only appear after the "more" icon is tapped.
        device.click(card.findViewById(R.id.adapter_payment_data_imageview_more));
        assertTrue(card.findViewById(R.id.adapter_payment_data_buttonview_edit).isShown());
        device.click(card.findViewById(R.id.adapter_payment_data_buttonview_edit));
        device.top(EditCardInfoActivity.class);
        assertEquals("Avenida Atlântica", device.text(R.id.card_info_and_address_street));
        assertEquals("RJ", ((android.widget.Spinner) device.view(R.id.card_info_and_address_spinner_state)).getSelectedItem().toString());
        device.type(R.id.card_info_and_address_edit_owner_name, "ANA S SOUZA");
        device.type(R.id.card_info_and_address_edit_card_security_code, "321");
        device.click(R.id.toolbar_image_right_confirm);
        device.top(PaymentCardsActivity.class);
        // The card row is fetched again, because the list was rebuilt after the edit.
        card = row(R.id.fragment_payment_data_recyclerview, 0);
        assertEquals("ANA S SOUZA", ((TextView) card.findViewById(R.id.adapter_payment_data_textview_cardname)).getText().toString());

        device.click(card.findViewById(R.id.adapter_payment_data_imageview_more));
        device.click(card.findViewById(R.id.adapter_payment_data_buttonview_delete));
        assertEquals(device.app.getString(R.string.text_are_you_sure_you_want_to_delete_this_card), device.alert());
        device.answerAlert(true);
        // Once the deletion is confirmed, the adapter is left with a single item.
        assertEquals(1, ((RecyclerView) device.view(R.id.fragment_payment_data_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void wholeNumbersFromTheServerAreRead() throws Exception {
        // The server sends the rating and price as JSON integers: rating 4 becomes 4.0f, and price
        // 180 becomes the string "180.0".
        Attendance done = AttendanceUtil.getAttendancesForClientHistory(new JSONArray(
                "[{\"id\":1,\"status\":\"COMPLETE\",\"rating\":4,\"price\":180,\"techAttendant\":{\"name\":\"Carlos Pereira\"}}]")).get(0);
        assertEquals(4f, done.getRating(), 0);
        assertEquals("180.0", done.getTotalValue());
        // Whole-number coordinates are also accepted: -23 and -46 are read as the strings "-23.0"
        // and "-46.0".
        Address at = AddressUtil.getAddressFromJSON(new JSONObject("{\"latitude\":-23,\"longitude\":-46}"), 1L);
        assertEquals("-23.0", at.getLatitude());
        assertEquals("-46.0", at.getLongitude());
    }

    @Test
    public void faqIsLoadedStoredAndReused() throws Exception {
        device.signIn(server, "ana@exemplo.com.br");
        openMenuItem(4);
        device.top(FAQActivity.class);
        // The FAQ list must show four questions.
        device.await("the questions", () -> ((RecyclerView) device.view(R.id.faq_recycler)).getChildCount() == 4);
        device.click(row(R.id.faq_recycler, 0));
        device.top(FAQDetailActivity.class);
        assertEquals("Como solicito um técnico?", device.text(R.id.faq_detail_text_title));
        assertTrue(device.text(R.id.faq_detail_text_text).startsWith("Escolha o endereço no mapa"));
        // Recreating the detail screen must keep the question it shows.
        device.recreate();
        assertEquals("Como solicito um técnico?", device.text(R.id.faq_detail_text_title));
        device.back();
        // The second back closes the FAQ list and returns to the map, so the menu can be opened
        // again.
        device.back();

        // With the server stopped, reopening the FAQ must still show all four questions, so the
        // app reads them from its local copy.
        server.server.stop();
        openMenuItem(4);
        device.await("the stored questions", () -> ((RecyclerView) device.view(R.id.faq_recycler)).getChildCount() == 4);
    }

    @Test
    public void aboutShowsOverTheMapWithTheVersion() throws Exception {
        device.signIn(server, "ana@exemplo.com.br");
        openMenuItem(5);
        // About opens over the map: the toolbar title changes. After back, the version view is
        // gone from MainActivity and the map's title is restored.
        assertEquals(device.app.getString(R.string.text_about), device.text(R.id.toolbar_text_title));
        assertEquals("Versão - 1.9.1-client", device.text(R.id.about_textview_version));
        assertTrue(device.text(R.id.about_text_about).startsWith("HELPER"));
        device.back();
        device.top(MainActivity.class);
        assertNull(device.top().findViewById(R.id.about_textview_version));
        assertEquals(device.app.getString(R.string.text_my_helper), device.text(R.id.toolbar_text_title));
    }

    @Test
    public void aRefreshedPushTokenIsRegisteredWhenSignedIn() {
        device.launch();
        device.click(R.id.splash_button_register);
        device.type(R.id.register_edit_name, "Bruno Lima");
        device.type(R.id.register_edit_email, "bruno@exemplo.com");
        device.type(R.id.register_edit_legal_document, "52998224725");
        device.type(R.id.register_edit_password, "segredo1");
        device.type(R.id.register_edit_cellphone, "11987654321");
        ((android.widget.CheckBox) device.view(R.id.register_checkbox_user_terms)).setChecked(true);
        device.click(R.id.register_button_enter);
        device.await("the map", () -> device.top() instanceof MainActivity);
        assertNull(server.server.pushTokenOf("bruno@exemplo.com"));

        // Sends the instance-ID refresh action as an explicit intent to the app's own package.
        // Running the started services then lets the app send the current token, which the test
        // waits to find on the server for the signed-in user.
        device.app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(device.app.getPackageName()));
        device.runServices();
        device.await("the push token", () -> FirebaseInstanceId.getInstance().getToken().equals(server.server.pushTokenOf("bruno@exemplo.com")));
    }

    @Test
    public void connectivityChangesAreToldByTheDeclaredReceiver() {
        // The first broadcast uses Robolectric's default active network and must give the
        // "connection restored" toast.
        device.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
        assertEquals(device.app.getString(R.string.text_connection_restablished), ShadowToast.getTextOfLatestToast());
        // With no active network info, the same broadcast must give the "no connection" toast.
        shadowOf((ConnectivityManager) device.app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        device.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();
        assertEquals(device.app.getString(R.string.text_no_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDeclaredScreensOpenByIntent() {
        // Builds the screens directly, without navigating to them. setup() runs each activity
        // through create, start, resume and the visible state.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        EditText field = chat.findViewById(R.id.chat_activity_edittext);
        field.setText("Olá");
        // A tap 5 px in from the field's right edge, a down event then an up event, must empty the
        // text.
        float x = field.getWidth() - 5;
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("", field.getText().toString());

        Attendance attendance = new Attendance();
        Tech tech = new Tech();
        tech.setName("Carlos Pereira");
        Address address = new Address();
        address.setAddressStreet("Praça da Sé");
        address.setAddressNumber("100");
        address.setAddressComplement("Sala 3");
        attendance.setTech(tech);
        attendance.setAddress(address);
        // The Attendance travels in the "extra-attendance" extra. The screen shows street and
        // number on the first line and the complement on the second.
        VisitationActivity visitation = Robolectric.buildActivity(VisitationActivity.class,
                new Intent().putExtra("extra-attendance", attendance)).setup().get();
        assertEquals("Praça da Sé, 100", ((TextView) visitation.findViewById(R.id.visitation_textview_address)).getText().toString());
        assertEquals("Sala 3", ((TextView) visitation.findViewById(R.id.visitation_textview_address_2)).getText().toString());
        assertEquals("Carlos Pereira", ((TextView) visitation.findViewById(R.id.visitation_textview_username)).getText().toString());

        // GadgetsActivity must not finish by itself when started with no extras.
        assertTrue(!Robolectric.buildActivity(GadgetsActivity.class).setup().get().isFinishing());
        // Tapping charge on a bare request screen makes no assertion; the check is only that the
        // click does not throw.
        device.click(Robolectric.buildActivity(AttendanceActivity.class).setup().get().findViewById(R.id.attendance_button_charge));
    }
}
