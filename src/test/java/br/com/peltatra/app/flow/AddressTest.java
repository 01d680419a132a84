/*
 * Checks how the client picks the service address on the map: from a location fix, by dragging the
 * pin, with the "my location" button, by postal code or free-text search, and from saved places.
 * The RunGeocoder shadow answers geocoding only with the addresses given to RunGeocoder.use, which
 * are set before sign-in. The map's search field shows the chosen address as street, number,
 * neighbourhood, city and state joined by commas. The search screen's postal code lookup is
 * expected when that field loses focus, so the helpers move focus on purpose.
 */
package br.com.peltatra.app.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.location.Address;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import br.com.peltatra.app.Device;
import br.com.peltatra.app.R;
import br.com.peltatra.app.RunGeocoder;
import br.com.peltatra.app.ServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Choose the service address: location fix and pin, "my location", search by postal code or text,
 * favourite places.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunGeocoder.class)
public class AddressTest {

    /**
     * PAULISTA and SE are the two addresses that every test in this file can resolve.
     */
    static final Address PAULISTA = RunGeocoder.address("Avenida Paulista", "1000", "Bela Vista", "São Paulo", "São Paulo", "01310-100", -23.5614, -46.6559);
    static final Address SE = RunGeocoder.address("Praça da Sé", "100", "Sé", "São Paulo", "São Paulo", "01001-000", -23.5503, -46.6339);

    @Rule
    public ServerRule server = new ServerRule(60000);

    private final Device device = new Device();

    @Before
    public void signIn() throws Exception {
        // Sets the geocoder's addresses before sign-in, so the map's first lookups can already be
        // answered.
        RunGeocoder.use(PAULISTA, SE);
        device.signIn(server, "ana@exemplo.com.br");
    }

    @Test
    public void theFixPlacesThePinAndMyLocationBringsItBack() {
        device.click(R.id.main_image_target_gps);
        // With no location fix yet, "my location" can only show the toast saying the position
        // can't be retrieved.
        assertEquals(device.app.getString(R.string.text_unable_to_retrieve_position), ShadowToast.getTextOfLatestToast());

        device.fix(-23.5614, -46.6559);
        assertEquals("Avenida Paulista, 1000, Bela Vista, São Paulo, São Paulo", device.text(R.id.main_edit_search));
        // The first fix moves the pin there and fills the search, and the "my location" button is
        // hidden while the pin sits on the user's position.
        assertEquals(View.GONE, device.view(R.id.main_image_target_gps).getVisibility());

        device.fix(-23.5503, -46.6339);
        // A later fix elsewhere does not move the pin: the search keeps Paulista, and the button
        // comes back so the user can recentre.
        assertEquals("Avenida Paulista, 1000, Bela Vista, São Paulo, São Paulo", device.text(R.id.main_edit_search));
        assertEquals(View.VISIBLE, device.view(R.id.main_image_target_gps).getVisibility());
        device.click(R.id.main_image_target_gps);
        // Tapping the button moves the pin to the latest fix (Sé) and hides the button again.
        assertEquals("Praça da Sé, 100, Sé, São Paulo, São Paulo", device.text(R.id.main_edit_search));
        assertEquals(View.GONE, device.view(R.id.main_image_target_gps).getVisibility());
    }

    @Test
    public void draggingThePinPutsTheAddressWhereItIsDroppedInTheSearch() {
        Address santos = RunGeocoder.address("Alameda Santos", "800", "Cerqueira César", "São Paulo", "São Paulo", "01418-100", -23.56086, -46.65509);
        // Adds Alameda Santos, the address where the dragged pin should land, to the geocoder.
        RunGeocoder.use(PAULISTA, SE, santos);
        device.fix(-23.5614, -46.6559);
        // The map view is the first child of its container; the drag starts at its centre, in
        // window coordinates.
        View map = ((ViewGroup) device.view(R.id.fragment_container_for_map)).getChildAt(0);
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float x = at[0] + map.getWidth() / 2f, y = at[1] + map.getHeight() / 2f;
        // 150 px right and 100 px up at zoom 18: 256 * 2^18 px per 360 degrees.
        for (int step = 0; step <= 6; step++) {
            // Steps 0 to 6 make one gesture: DOWN, five MOVEs, then UP.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // done runs 0, 0.2, 0.4, 0.6, 0.8, 1.0, 1.0. The UP event repeats the last position
            // (+150 px in x, -100 px in y), and the event times grow by 20 ms a step, from 0 to
            // 120 ms.
            float done = Math.min(step, 5) / 5f;
            device.top().dispatchTouchEvent(MotionEvent.obtain(0, step * 20, action, x + 150 * done, y - 100 * done, 0));
        }
        assertEquals("Alameda Santos, 800, Cerqueira César, São Paulo, São Paulo", device.text(R.id.main_edit_search));
        // After the drag the pin is away from the fix, so the "my location" button shows.
        assertEquals(View.VISIBLE, device.view(R.id.main_image_target_gps).getVisibility());
    }

    /**
     * Focusing the map's search field opens SearchAddressActivity. settle lets that start be
     * processed before the top activity is checked. Focus is then placed on the postal code field,
     * so leaving it later triggers the lookup.
     */
    private void openSearch() {
        device.view(R.id.main_edit_search).requestFocus();
        device.settle();
        device.top(SearchAddressActivity.class);
        device.view(R.id.address_edit_address_postalcode).requestFocus();
    }

    /**
     * Typing alone does not start the lookup; moving focus to the number field does.
     */
    private void lookUpPostalCode(String postalCode) {
        device.type(R.id.address_edit_address_postalcode, postalCode);
        device.view(R.id.address_edit_address_number).requestFocus();
    }

    @Test
    public void searchByPostalCodeOrByTextPutsTheAddressOnTheMap() {
        openSearch();
        lookUpPostalCode("01310100");
        // The postal code field masks 01310100 as 01310-100.
        assertEquals("01310-100", device.text(R.id.address_edit_address_postalcode));
        device.await("the street", () -> "Avenida Paulista".equals(device.text(R.id.address_edit_address)));
        assertEquals("Bela Vista", device.text(R.id.address_edit_address_neighborhood));
        device.type(R.id.address_edit_address_number, "1000");
        device.click(R.id.toolbar_image_right_confirm);
        device.top(MainActivity.class);
        assertEquals("Avenida Paulista, 1000, Bela Vista, São Paulo, São Paulo", device.text(R.id.main_edit_search));

        openSearch();
        device.type(R.id.address_edit_address, "Praça da Sé");
        device.type(R.id.address_edit_address_number, "100");
        device.type(R.id.address_edit_address_city, "São Paulo");
        String proxyPort = System.getProperty("http.proxyPort");
        // Sets the JVM's HTTP proxy port to 1, so saving the place fails and the test can wait for
        // the network-error alert. The saved value is put back before the confirm, which must then
        // reach the server and geocode the typed text to Sé.
        System.setProperty("http.proxyPort", "1");
        device.click(R.id.address_textview_save_place);
        device.click(((DialogFragment) device.top().getFragmentManager().findFragmentByTag("MyPlacesDialogFragment")).getDialog().findViewById(R.id.my_places_fragment_button_add));
        device.await("the network error", () -> device.alert() != null);
        System.setProperty("http.proxyPort", proxyPort);
        device.click(R.id.toolbar_image_right_confirm);
        device.await("the map", () -> device.top() instanceof MainActivity);
        assertEquals("Praça da Sé, 100, Sé, São Paulo, São Paulo", device.text(R.id.main_edit_search));
    }

    @Test
    public void searchRefusesMissingFieldsAndUnknownAddresses() {
        openSearch();
        // A postal code the lookup can't find gives its own alert and leaves the fields empty.
        lookUpPostalCode("99999999");
        device.await("the alert", () -> device.app.getString(R.string.text_error_postalcode_not_found).equals(device.alert()));
        device.click(R.id.toolbar_image_right_confirm);
        // Confirming with empty fields is refused: street, city and number are required.
        assertEquals(device.app.getString(R.string.text_alert_fill_required_fileds_street_city_and_number), device.alert());
        device.type(R.id.address_edit_address, "Rua Inexistente");
        device.type(R.id.address_edit_address_number, "1");
        device.type(R.id.address_edit_address_city, "São Paulo");
        device.click(R.id.toolbar_image_right_confirm);
        // A complete address the geocoder can't resolve gives the "unable to get location" alert
        // and keeps the user on the search screen.
        device.await("the alert", () -> device.app.getString(R.string.text_unable_to_get_location_try_again_later).equals(device.alert()));
        device.top(SearchAddressActivity.class);
    }

    @Test
    public void aSavedPlaceIsListedAndPicked() {
        openSearch();
        lookUpPostalCode("01310100");
        device.await("the street", () -> "Avenida Paulista".equals(device.text(R.id.address_edit_address)));
        device.type(R.id.address_edit_address_number, "1000");
        device.click(R.id.address_textview_save_place);
        // The save-place dialog is found by its tag; its nickname is set directly on the EditText
        // before the add button is tapped.
        DialogFragment dialog = (DialogFragment) device.top().getFragmentManager().findFragmentByTag("MyPlacesDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.my_places_fragment_edittext_nickname)).setText("Trabalho");
        device.click(dialog.getDialog().findViewById(R.id.my_places_fragment_button_add));

        RecyclerView places = (RecyclerView) device.view(R.id.address_recyclerview_my_places);
        // Once a place is saved, the saved-places section shows, holding one entry with its
        // nickname.
        assertTrue(device.view(R.id.address_relative2).isShown());
        assertEquals(1, places.getAdapter().getItemCount());
        View row = places.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Trabalho", ((android.widget.TextView) row.findViewById(R.id.adapter_my_places_textview_nickname)).getText().toString());

        // Focus goes back to the postal code field so the next lookup can again start when it
        // loses focus.
        device.view(R.id.address_edit_address_postalcode).requestFocus();
        lookUpPostalCode("01001000");
        device.await("the street", () -> "Praça da Sé".equals(device.text(R.id.address_edit_address)));
        device.type(R.id.address_edit_address_number, "100");
        device.click(R.id.address_textview_save_place);
        dialog = (DialogFragment) device.top().getFragmentManager().findFragmentByTag("MyPlacesDialogFragment");
        device.click(dialog.getDialog().findViewById(R.id.my_places_fragment_button_add));
        assertEquals(2, places.getAdapter().getItemCount());
        View other = places.findViewHolderForAdapterPosition(1).itemView;
        // The second place was saved without a nickname, and its row shows an empty one.
        assertEquals("", ((android.widget.TextView) other.findViewById(R.id.adapter_my_places_textview_nickname)).getText().toString());
        // The first row, fetched before the second save, still belongs to Paulista. Tapping it
        // returns to the map with that address.
        device.click(row);
        device.top(MainActivity.class);
        assertEquals("Avenida Paulista, 1000, Bela Vista, São Paulo, São Paulo", device.text(R.id.main_edit_search));
    }
}
