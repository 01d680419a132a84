/*
 * Follows a request for a technician from start to end: from the pin on the map to the request
 * screen, the card and billing address on the payment screen, the search, the technician found,
 * and the visit on the map until it ends or is cancelled. Each test signs Ana in with the geocoder
 * able to resolve Sé, Copacabana and Porto Alegre. The server's booked technicians decide the
 * outcome: a technician is found at Sé, nobody is found near Copacabana, and Porto Alegre is
 * outside the served area. The server's minute is shortened with setMinuteMillis to drive searches
 * and visits forward. Device.restart is used to check that a search or visit in progress is
 * resumed when the app starts again.
 */
package br.com.peltatra.app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import br.com.peltatra.app.Device;
import br.com.peltatra.app.R;
import br.com.peltatra.app.RunGeocoder;
import br.com.peltatra.app.ServerRule;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.CardAddress;
import br.com.peltatra.app.utils.PreferenceUtil;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Request a technician, pay, wait for the technician, follow the visit; the search resumed at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunGeocoder.class)
public class AttendanceTest {

    /**
     * The three places the geocoder can resolve. In these tests a technician is found at SE, the
     * searches from COPACABANA find nobody, and PORTO_ALEGRE is refused by the server.
     */
    static final Address SE = RunGeocoder.address("Praça da Sé", "100", "Sé", "São Paulo", "São Paulo", "01001-000", -23.5503, -46.6339);
    static final Address COPACABANA = RunGeocoder.address("Avenida Atlântica", "1702", "Copacabana", "Rio de Janeiro", "Rio de Janeiro", "22021-001", -22.9711, -43.1823);
    static final Address PORTO_ALEGRE = RunGeocoder.address("Rua dos Andradas", "1234", "Centro Histórico", "Porto Alegre", "Rio Grande do Sul", "90010-150", -30.0311, -51.2304);
    /**
     * Long enough to pass the request screen's check, where "Não liga." is refused as too short.
     */
    static final String DESCRIPTION = "O computador do escritório não liga desde ontem à noite.";

    @Rule
    public ServerRule server = new ServerRule(60000);

    private final Device device = new Device();

    @Before
    public void signIn() throws Exception {
        RunGeocoder.use(SE, COPACABANA, PORTO_ALEGRE);
        device.signIn(server, "ana@exemplo.com.br");
    }

    /**
     * The request is made from the pin placed by the fix. The request screen is awaited because
     * the server is asked about the address first.
     */
    private void openRequest(Address at) {
        device.fix(at.getLatitude(), at.getLongitude());
        device.click(R.id.main_button_request_tech);
        device.await("the request screen", () -> device.top() instanceof AttendanceActivity);
    }

    /**
     * tierRow is the view id of the tier to tap (analyst or expert), not a list position.
     */
    private void request(Address at, int tierRow) {
        openRequest(at);
        device.click(tierRow);
        device.type(R.id.attendance_edit_description, DESCRIPTION);
        device.click(R.id.attendance_button_charge);
        device.top(AttendancePaymentActivity.class);
    }

    /**
     * The security code is always 123, and the holder name is always ANA SOUZA. goodThru may be
     * typed with or without the slash, because the field formats it.
     */
    private void typeCard(String number, String goodThru, String cpf) {
        device.type(R.id.attendance_payment_edit_card_number, number);
        device.type(R.id.attendance_payment_edit_card_good_thru, goodThru);
        device.type(R.id.attendance_payment_edit_card_security_code, "123");
        device.type(R.id.attendance_payment_edit_owner_name, "ANA SOUZA");
        device.type(R.id.attendance_payment_edit_owner_legal_document, cpf);
    }

    /** Looks up with a card that has no billing address yet, and types one in when asked. */
    private void lookUpWithABillingAddress() {
        device.click(R.id.attendance_payment_button_look_up);
        // A card with no billing address makes the first look-up ask for one. Once it is entered,
        // the payment screen is shown again and the look-up has to be tapped a second time.
        assertEquals(device.app.getString(R.string.text_you_did_not_inform_billing_address), device.alert());
        device.answerAlert(true);
        device.top(CardAddressActivity.class);
        device.type(R.id.charging_address_postalcode, "01001000");
        device.type(R.id.charging_address_street, "Praça da Sé");
        device.type(R.id.charging_address_number, "100");
        device.type(R.id.charging_address_city, "São Paulo");
        device.click(R.id.charging_address_confirm_button);
        device.top(AttendancePaymentActivity.class);
        device.click(R.id.attendance_payment_button_look_up);
    }

    /**
     * Casts the top activity to MainActivity, so it must only be called while the map is on top.
     * It returns null when no visit is shown.
     */
    private Fragment visit() {
        return ((MainActivity) device.top()).getSupportFragmentManager().findFragmentByTag("AttendanceVisitFragment");
    }

    @Test
    public void requestShowsTheStoredRatesAndNeedsADescribedFault() {
        // Firing the alarms must fetch the tier rates and store them in preferences before the
        // request screen reads them.
        device.fireAlarms();
        device.await("the rates", () -> "6000".equals(PreferenceUtil.get(device.app, "analyst-hour-value", "")));
        openRequest(SE);
        assertEquals("Praça da Sé, 100, Sé, São Paulo, São Paulo", device.text(R.id.attendance_text_address));
        // The request screen builds both tier texts from the stored rates: a visit of up to 3
        // hours with its price, and the price of each extra hour.
        assertEquals("Atendimento de até 3 horas por R$ 180,00 e cada hora adicional por R$ 55,00.", device.text(R.id.attendance_text_analyst_text_2));
        assertEquals("Atendimento de até 3 horas por R$ 300,00 e cada hora adicional por R$ 75,00.", device.text(R.id.attendance_text_expert_text_2));
        device.click(R.id.attendance_linear_expert);
        // The tiers act as a single choice: tapping expert checks its radio button and clears
        // analyst.
        assertTrue(((RadioButton) device.view(R.id.attendance_radio_expert)).isChecked());
        assertTrue(!((RadioButton) device.view(R.id.attendance_radio_analyst)).isChecked());

        device.click(R.id.attendance_button_charge);
        // An empty description is refused first, then one that is too short, with a different
        // alert each time.
        assertEquals(device.app.getString(R.string.text_error_incomplete_fault_description), device.alert());
        device.type(R.id.attendance_edit_description, "Não liga.");
        device.click(R.id.attendance_button_charge);
        assertEquals(device.app.getString(R.string.text_error_fault_desciption_need_more_details), device.alert());
        device.type(R.id.attendance_edit_description, DESCRIPTION);
        device.click(R.id.attendance_button_charge);
        device.top(AttendancePaymentActivity.class);
    }

    @Test
    public void anAddressOutsideTheServedAreaShowsTheServersMessage() {
        device.fix(PORTO_ALEGRE.getLatitude(), PORTO_ALEGRE.getLongitude());
        device.click(R.id.main_button_request_tech);
        device.await("the server's message", () -> "Ainda não atendemos em Porto Alegre.".equals(device.alert()));
        device.top(MainActivity.class);
    }

    @Test
    public void payWithANewCardAndTheSuggestedBillingAddressThenConfirmTheTechnician() {
        request(SE, R.id.attendance_linear_analyst);
        typeCard("4111111111111111", "1230", "52998224725");
        // The card number is grouped in fours, and 1230 is shown as 12/30.
        assertEquals("4111 1111 1111 1111", device.text(R.id.attendance_payment_edit_card_number));
        assertEquals("12/30", device.text(R.id.attendance_payment_edit_card_good_thru));
        device.click(R.id.attendance_payment_button_look_up);
        device.answerAlert(true);
        device.top(CardAddressActivity.class);
        // As on the card screen, the street is filled in when focus leaves the postal code field.
        device.view(R.id.charging_address_postalcode).requestFocus();
        device.type(R.id.charging_address_postalcode, "01001000");
        device.view(R.id.charging_address_number).requestFocus();
        device.await("the street", () -> "Praça da Sé".equals(device.text(R.id.charging_address_street)));
        device.type(R.id.charging_address_number, "100");
        RecyclerView suggestions = (RecyclerView) device.view(R.id.charging_address_recycler_suggestions);
        // The suggestion list fills asynchronously. Tapping the first suggestion both sets it as
        // the billing address and returns to payment.
        device.await("the suggestion", () -> suggestions.findViewHolderForAdapterPosition(0) != null);
        device.click(suggestions.findViewHolderForAdapterPosition(0).itemView);
        device.top(AttendancePaymentActivity.class);
        // Once a billing address is chosen, the option to use another address shows.
        assertEquals(View.VISIBLE, device.view(R.id.attendance_payment_radio_other_address).getVisibility());
        // The stored state is changed to its full name, and the billing address screen must still
        // select RJ; back leaves that address unchanged.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.where(CardAddress.class).findFirst().setState("Rio de Janeiro"));
        device.click(R.id.attendance_payment_radio_other_address);
        device.top(CardAddressActivity.class);
        assertEquals("RJ", ((Spinner) device.view(R.id.charging_address_spinner_state)).getSelectedItem().toString());
        device.back();

        device.click(R.id.attendance_payment_button_look_up);
        // awaitSearch is used for the wait from the search to the technician-found screen.
        device.awaitSearch("the technician", () -> device.top() instanceof TechFoundActivity);
        assertEquals("Carlos Pereira", device.text(R.id.activity_tech_found_textview_tech_name));
        assertTrue(device.text(R.id.activity_tech_found_textview_eta_editable).matches("\\d+ minutos"));
        // The technician's CPF is shown formatted as 000.000.000-00.
        assertEquals("529.982.247-25", device.text(R.id.activity_tech_found_textview_tech_document));

        device.click(R.id.toolbar_image_right_confirm);
        device.top(MainActivity.class);
        assertNotNull(visit());
        assertEquals("Carlos Pereira", device.text(R.id.visitation_textview_username));
        // After confirming, the visit is shown over the map with the technician on the way.
        assertEquals(device.app.getString(R.string.text_tech_on_the_way), device.text(R.id.visitation_textview_ongoing_visitation));
    }

    @Test
    public void paymentRefusesAWrongCpfMissingDataAndCardsTheServerRefuses() {
        request(SE, R.id.attendance_linear_analyst);
        typeCard("4111111111111111", "12/30", "52998224726");
        device.click(R.id.attendance_payment_button_look_up);
        // 52998224726 is refused as an invalid CPF before anything is sent, while 52998224725 is
        // accepted.
        assertEquals(device.app.getString(R.string.text_error_invalid_cpf), device.alert());
        typeCard("4111111111111111", "12/30", "52998224725");
        device.type(R.id.attendance_payment_edit_card_security_code, "");
        device.click(R.id.attendance_payment_button_look_up);
        // A blank security code is caught on the device with the "inform card info" alert.
        assertEquals(device.app.getString(R.string.text_error_inform_card_info_before_saving), device.alert());

        typeCard("4111111111111112", "12/30", "52998224725");
        lookUpWithABillingAddress();
        // Refusals from the server reach the user as the server's own message: first for the card
        // number, then for the expiry date.
        device.await("the refusal", () -> "Cartão recusado: número inválido.".equals(device.alert()));
        typeCard("4111111111111111", "01/20", "52998224725");
        lookUpWithABillingAddress();
        device.await("the refusal", () -> "Cartão recusado: cartão vencido.".equals(device.alert()));
        assertTrue(device.view(R.id.attendance_payment_button_look_up).isShown());
        // After a refusal, the look-up can be tried again and the billing-address option stays.
        // Editing the card (here the security code) hides that option until a new address is
        // given.
        assertEquals(View.VISIBLE, device.view(R.id.attendance_payment_radio_other_address).getVisibility());
        device.type(R.id.attendance_payment_edit_card_security_code, "321");
        assertEquals(View.GONE, device.view(R.id.attendance_payment_radio_other_address).getVisibility());
    }

    @Test
    public void aSavedCardIsOfferedAgainAndCanBeChosenFromTheList() {
        request(SE, R.id.attendance_linear_analyst);
        typeCard("5555555555554444", "12/30", "52998224725");
        device.click(R.id.attendance_payment_text_card_save);
        assertEquals(device.app.getString(R.string.text_card_save_success), device.alert());
        device.click(R.id.attendance_payment_text_card_save);
        // Saving the same card twice is refused the second time.
        assertEquals(device.app.getString(R.string.text_alert_card_already_saved), device.alert());
        device.back();
        device.top(MainActivity.class);

        request(SE, R.id.attendance_linear_analyst);
        RadioButton saved = (RadioButton) device.view(R.id.attendance_payment_radio_card_favorite);
        // On the next request the saved card is offered already selected, masked to its last four
        // digits. It has a drawable in the end position: index 2 of getCompoundDrawablesRelative
        // is start, top, end, bottom.
        assertTrue(saved.isShown() && saved.isChecked());
        assertEquals("**** **** **** 4444", saved.getText().toString());
        assertNotNull(saved.getCompoundDrawablesRelative()[2]);
        device.click(R.id.attendance_payment_text_other_card_favorite);
        device.top(FavoriteCardsActivity.class);
        RecyclerView cards = (RecyclerView) device.view(R.id.fav_cards_recyclerview);
        // Choosing from the saved-cards list returns to payment. That card still has no billing
        // address, so the look-up asks for one again.
        device.click(cards.findViewHolderForAdapterPosition(0).itemView);
        device.top(AttendancePaymentActivity.class);

        lookUpWithABillingAddress();
        device.awaitSearch("the technician", () -> device.top() instanceof TechFoundActivity);
    }

    @Test
    public void noTechnicianFoundThenExtendedThenGivenUp() {
        request(COPACABANA, R.id.attendance_linear_expert);
        typeCard("4111111111111111", "12/30", "52998224725");
        lookUpWithABillingAddress();
        // A queued started service shows that the search has begun on the device.
        device.await("the search", () -> shadowOf(device.app).peekNextStartedService() != null);
        // With 20 ms minutes, the search quickly ends on the no-technician screen.
        server.server.setMinuteMillis(20);
        device.awaitSearch("no technician", () -> device.top() instanceof TechNotFoundActivity);

        device.click(R.id.activity_tech_not_found_button_extend_search);
        // Extending the search shows the 30-minute text on the loader. The extended search must
        // also end with the server's message that nobody is available.
        device.await("the extended search", () -> device.app.getString(R.string.text_search_can_last_for_30_min).equals(device.text(R.id.loader_text_extra))
                && device.view(R.id.loader_relative_root).isShown());
        device.awaitSearch("no technician", () -> "Não encontramos nenhum técnico disponível na sua região.".equals(device.alert()));

        String proxyPort = System.getProperty("http.proxyPort");
        // With the HTTP proxy pointed at port 1, the cancel can't reach the server, so the failure
        // alert appears and the loader stays up. With the port restored, the loader's button
        // cancels the search.
        System.setProperty("http.proxyPort", "1");
        device.click(R.id.activity_tech_not_found_button_cancel);
        device.await("the failed cancel", () -> device.app.getString(R.string.text_error_was_not_able_to_cancel_your_search).equals(device.alert()));
        device.answerAlert(true);
        System.setProperty("http.proxyPort", proxyPort);
        assertTrue(device.view(R.id.loader_button).isShown());
        device.click(R.id.loader_button);
        device.await("the cancel", () -> device.app.getString(R.string.text_attendance_successfuly_canceled).equals(device.alert()));
        device.answerAlert(true);
        device.top(MainActivity.class);
    }

    @Test
    public void aSearchIsResumedAtStartAndCanBeCancelled() {
        request(COPACABANA, R.id.attendance_linear_expert);
        typeCard("4111111111111111", "12/30", "52998224725");
        lookUpWithABillingAddress();
        device.await("the search", () -> shadowOf(device.app).peekNextStartedService() != null);

        // A restart while the search is running must bring MainActivity back with the loader
        // resumed and its 5-minute text.
        device.restart();
        device.top(MainActivity.class);
        device.await("the resumed search", () -> device.view(R.id.loader_button).isShown());
        assertEquals(device.app.getString(R.string.text_search_tech), device.text(R.id.loader_text));
        assertEquals(device.app.getString(R.string.text_search_can_last_for_5_min), device.text(R.id.loader_text_extra));
        device.click(R.id.loader_button);
        device.await("the cancel", () -> device.app.getString(R.string.text_attendance_successfuly_canceled).equals(device.alert()));
        assertTrue(!device.view(R.id.loader_relative_root).isShown());
        assertTrue(device.view(R.id.main_button_request_tech).isShown());
        // Opening the search screen and coming back after the cancel must not start the search
        // service again, so the count of started services stays the same.
        int started = shadowOf(device.app).getAllStartedServices().size();
        device.view(R.id.main_edit_search).requestFocus();
        device.settle();
        device.back();
        device.top(MainActivity.class);
        assertEquals(started, shadowOf(device.app).getAllStartedServices().size());
    }

    /**
     * Runs a full request at `at` through to the confirmed technician, leaving the map with the
     * visit shown.
     */
    private void confirmTechnicianAt(Address at) {
        request(at, R.id.attendance_linear_analyst);
        typeCard("4111111111111111", "12/30", "52998224725");
        lookUpWithABillingAddress();
        device.awaitSearch("the technician", () -> device.top() instanceof TechFoundActivity);
        device.click(R.id.toolbar_image_right_confirm);
        device.top(MainActivity.class);
    }

    @Test
    public void theVisitIsResumedAtStartAndFollowedUntilDone() {
        confirmTechnicianAt(SE);
        device.restart();
        device.top(MainActivity.class);
        // The resumed visit shows an ETA in whole minutes, and hides the request button while a
        // visit is in progress.
        device.await("the resumed visit", () -> visit() != null && device.view(R.id.visitation_textview_eta).isShown());
        assertTrue(device.text(R.id.visitation_textview_eta).matches("\\d+ minuto\\(s\\)"));
        assertTrue(!device.view(R.id.main_button_request_tech).isShown());

        // With 100 ms minutes the visit moves to "in progress", which hides the ETA and the cancel
        // link. It then ends, and the visit fragment is removed from the map.
        server.server.setMinuteMillis(100);
        device.await("the visit in progress", () -> device.app.getString(R.string.text_ongoing_visitation).equals(device.text(R.id.visitation_textview_ongoing_visitation)));
        assertTrue(!device.view(R.id.visitation_textview_eta).isShown());
        assertTrue(!device.view(R.id.visitation_textview_cancel_visit).isShown());
        device.await("the map", () -> visit() == null);
        assertTrue(device.view(R.id.main_button_request_tech).isShown());

        device.restart();
        // After another restart the finished attendance is stored locally with status DONE, and
        // the map is shown without a visit.
        device.await("the last attendance", () -> Realm.getDefaultInstance().where(Attendance.class).equalTo("status", "DONE").findFirst() != null);
        assertTrue(visit() == null && device.view(R.id.main_button_request_tech).isShown());
    }

    @Test
    public void cancellingTheVisitOnTheWayShowsTheFee() {
        confirmTechnicianAt(SE);
        device.click(R.id.visitation_textview_cancel_visit);
        // The confirmation alert names the R$ 25,00 fee, and the alert after cancelling repeats
        // it.
        assertTrue(device.alert().contains("R$ 25,00"));
        device.answerAlert(true);
        device.await("the cancel", () -> visit() == null && "Visita cancelada. Taxa de cancelamento: R$ 25,00.".equals(device.alert()));
        assertTrue(device.view(R.id.main_button_request_tech).isShown());
    }

    /**
     * The only analyst near Copacabana is on the way to another client, so the search resumed on
     * the map finds nobody; the search is extended; then the other client cancels and frees her.
     */
    private Runnable searchExtendedFromTheMapWhileTheAnalystIsBusy(boolean reopenTheApp) throws Exception {
        // Books the analyst near Copacabana for another client. The returned Runnable cancels that
        // booking, and the callers run it once the extended search is running.
        Runnable otherCancels = server.book(server.register("Outro Cliente", "outro@exemplo.com", "segredo1"), "ANALYST", -22.81, -43.19);
        request(COPACABANA, R.id.attendance_linear_analyst);
        typeCard("4111111111111111", "12/30", "52998224725");
        lookUpWithABillingAddress();
        device.await("the search", () -> shadowOf(device.app).peekNextStartedService() != null);
        // Restarting while the search runs makes it resume from the map. With 100 ms minutes it
        // ends with the no-technician message, and the minute is restored before answering the
        // alert.
        device.restart();
        server.server.setMinuteMillis(100);
        device.awaitSearch("no technician", () -> "Não encontramos nenhum técnico disponível na sua região.".equals(device.alert()));
        server.server.setMinuteMillis(60000);
        device.answerAlert(true);
        device.top(TechNotFoundActivity.class);
        device.click(R.id.activity_tech_not_found_button_extend_search);
        device.await("the extended search", () -> device.view(R.id.loader_relative_root).isShown());
        // When true, the app is restarted once more during the extended search, which must resume
        // with the 30-minute text.
        if (reopenTheApp) {
            device.restart();
            device.await("the resumed search", () -> device.app.getString(R.string.text_search_can_last_for_30_min).equals(device.text(R.id.loader_text_extra)));
        }
        return otherCancels;
    }

    @Test
    public void aTechnicianFoundAfterExtendingFromTheMapOpensTheVisit() throws Exception {
        searchExtendedFromTheMapWhileTheAnalystIsBusy(false).run();
        device.awaitSearch("the technician", () -> device.top() instanceof TechFoundActivity);
        // Once the other client cancels, the extended search finds the freed analyst.
        assertEquals("Juliana Costa", device.text(R.id.activity_tech_found_textview_tech_name));
        device.click(R.id.toolbar_image_right_confirm);
        device.top(MainActivity.class);
        assertNotNull(visit());
    }

    @Test
    public void aTechnicianFoundInAResumedExtendedSearchStopsThePolling() throws Exception {
        searchExtendedFromTheMapWhileTheAnalystIsBusy(true).run();
        device.awaitSearch("the technician", () -> device.top() instanceof TechFoundActivity);
        device.click(R.id.toolbar_image_right_confirm);
        device.top(MainActivity.class);
        assertNotNull(visit());
        // After the technician is confirmed, no further service start is queued, so the resumed
        // search stopped polling.
        assertNull(shadowOf(device.app).peekNextStartedService());
    }
}
