/*
 * Screen for entering an address by postal code or by hand, or picking a saved place, and
 * returning the chosen Address to the caller. When the postal-code field loses focus, a lookup
 * fills street, neighborhood and city into mAddress. Confirm either returns that address as it
 * stands or geocodes the typed text, with onResponse and onErrorResponse handling the reply.
 * Saving a place goes through a dialog and objectsFromDialog, then geocodes first when coordinates
 * are missing, sharing shouldSaveInRealm and the temp fields with onResponse. Saved places are
 * written to Realm and listed in the RecyclerView, where a tap returns a detached copy.
 */
package br.com.peltatra.app.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.alerts.AlertFragment;
import br.com.peltatra.app.flow.alerts.MyPlacesDialogFragment;
import br.com.peltatra.app.models.adapters.MyPlacesAdapter;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.interfaces.ValuesFromDialogInterface;
import br.com.peltatra.app.models.realm.RealmPKFactory;
import br.com.peltatra.app.utils.AddressUtil;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the Volley listener interfaces for the geocoding request in doRequest, and
 * View.OnClickListener for taps on saved-place rows.
 */
public class SearchAddressActivity extends HPCActivity implements ValuesFromDialogInterface, Response.Listener<JSONObject>, Response.ErrorListener, View.OnClickListener {
    @BindView(R.id.address_edit_address_postalcode)
    EditText mEditTextAddressPostalcode;
    @BindView(R.id.address_edit_address)
    EditText mEditTextAddress;
    @BindView(R.id.address_edit_address_number)
    EditText mEditTextAddressNumber;
    @BindView(R.id.address_edit_address_complement)
    EditText mEditTextAddressComplement;
    @BindView(R.id.address_edit_address_neighborhood)
    EditText mEditTextAddressNeighborhood;
    @BindView(R.id.address_edit_address_city)
    EditText mEditTextAddressCity;
    @BindView(R.id.address_layout_textviews)
    RelativeLayout mRelativeLayoutTextViews;
    @BindView(R.id.address_relative2)
    RelativeLayout mRelativeLayoutFavAddresses;
    @BindView(R.id.address_recyclerview_my_places)
    RecyclerView mRecyclerViewMyPlaces;

    /**
     * Address being built on this screen; null until a postal-code lookup succeeds, the dialog
     * returns a place, or confirm creates one. Every failed lookup resets it to null.
     */
    private Address mAddress;

    /**
     * Set only by objectsFromDialog before geocoding, so onResponse saves the result rather than
     * returning it; cleared on every outcome of that request.
     */
    private boolean shouldSaveInRealm = false;
    /**
     * Hold the nickname and complement from the dialog across the geocode request, because
     * onResponse replaces mAddress with a fresh object built from JSON.
     */
    private String tempNickname = null;
    private String tempComplement = null;
    private List<Address> mAddresses;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        ButterKnife.bind(this);

        // Saved places only; onClick indexes this same list by row position, so it must stay in
        // the adapter's order.
        mAddresses = mRealm
                .where(Address.class)
                .equalTo("my_place", true)
                .findAll();

        // INVISIBLE rather than GONE keeps the container's space in the layout; showHiddenList
        // makes it visible after the first save.
        if (mAddresses == null || mAddresses.isEmpty()) {
            mRelativeLayoutFavAddresses.setVisibility(View.INVISIBLE);
        }

        // The activity is passed as both arguments; its onClick reads the row position from the
        // clicked view's tag.
        MyPlacesAdapter adapter = new MyPlacesAdapter(this, this, mAddresses);
        mRecyclerViewMyPlaces.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewMyPlaces.setAdapter(adapter);

        TypefaceUtil.change(mEditTextAddressPostalcode, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddress, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddressNumber, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddressComplement, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddressNeighborhood, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddressCity, "fonts/dosis_regular.ttf");

        // The mask watcher formats the text as typed, so every reader of this field calls
        // MaskUtil.unmask or compares both forms.
        mEditTextAddressPostalcode.addTextChangedListener(MaskUtil.postalCode(mEditTextAddressPostalcode));
    }

    @OnFocusChange(R.id.address_edit_address_postalcode)
    public void editAddressFocusedChanged(View view, boolean isFocused) {
        // Gaining focus only reveals the other fields; the lookup runs on losing focus, so it
        // fires once the user leaves the field.
        if (isFocused) {
            showHiddenViews();
        } else {
            String postalcode = mEditTextAddressPostalcode.getText().toString();
            // The masked text is stripped before the empty check, so a field holding only mask
            // characters sends no request.
            postalcode = MaskUtil.unmask(postalcode);

            if (!StringUtil.isNullOrEmpty(postalcode)) {

                // The unmasked code is appended as is, without URL encoding, unlike the free-text
                // query in doRequest.
                String url = HPActivity.URL.ADDRESS_INFO
                        .concat("?")
                        .concat("postalCode")
                        .concat("=")
                        .concat(postalcode);

                showLoader(R.id.address_activity_relative_root, R.string.text_searching_postalcode);
                RequestUtil.request(this, Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                hideLoader(R.id.address_activity_relative_root);

                                if (RequestUtil.isSuccess(response)) {
                                    if (!JSONUtil.isNullOrHasnt(response, "location")) {
                                        JSONObject jsonAddress = (JSONObject) JSONUtil.get(response, "location");

                                        // Takes a primary key up front so the parsed Address has
                                        // an id; saveInRealm assigns another one anyway.
                                        long addressId = RealmPKFactory.getInstance().nextKey(Address.class);
                                        Address address = AddressUtil.getAddressFromJSON(jsonAddress, addressId);

                                        mEditTextAddress.setText(address.getAddressStreet());
                                        mEditTextAddressNeighborhood.setText(address.getAddressNeighborhood());
                                        mEditTextAddressCity.setText(address.getAddressCity());

                                        // Moves the cursor to the house number, the one required
                                        // field the lookup cannot fill.
                                        mEditTextAddressNumber.requestFocus();

                                        mAddress = address;
                                    } else {
                                        // Clearing mAddress makes confirm build a new Address and
                                        // geocode the typed text rather than reuse stale lookup
                                        // data.
                                        mAddress = null;
                                        showDefaultAlert(getString(R.string.text_error_postalcode_not_found));
                                    }
                                } else {
                                    mAddress = null;
                                    showDefaultAlert(getString(R.string.text_error_postalcode_not_found));
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                hideLoader(R.id.address_activity_relative_root);
                                mAddress = null;
                                showDefaultAlert(getString(R.string.text_error_postalcode_not_found));
                            }
                        });
            }
        }
    }

    /**
     * Fields start hidden in the layout and are shown together the first time the postal-code
     * field gains focus.
     */
    private void showHiddenViews() {
        mEditTextAddress.setVisibility(View.VISIBLE);
        mEditTextAddressNumber.setVisibility(View.VISIBLE);
        mEditTextAddressComplement.setVisibility(View.VISIBLE);
        mEditTextAddressNeighborhood.setVisibility(View.VISIBLE);
        mEditTextAddressCity.setVisibility(View.VISIBLE);
        mRelativeLayoutTextViews.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.toolbar_image_left_close)
    public void toolbarCloseClicked(View view) {
        finish();
    }

    @OnClick(R.id.address_textview_adjust_on_map)
    public void adjustOnMapClicked(View view) {

    }

    /**
     * Requires street, number and city. Returns the lookup result directly when its zip still
     * matches the field, otherwise geocodes the typed address.
     */
    @OnClick(R.id.toolbar_image_right_confirm)
    public void confirmAddressClicked(View view) {
        String postalcode = mEditTextAddressPostalcode.getText().toString();
        String address = mEditTextAddress.getText().toString();
        String addressNeighborhood = mEditTextAddressNeighborhood.getText().toString();
        String addressCity = mEditTextAddressCity.getText().toString();
        String addressNumber = mEditTextAddressNumber.getText().toString();
        String addressComplement = mEditTextAddressComplement.getText().toString();

        if (StringUtil.isNullOrEmpty(address, addressNumber, addressCity)) {
            showDefaultAlert(getString(R.string.text_alert_fill_required_fileds_street_city_and_number));
        } else {
            // A new Address gets only the neighborhood here; the street is set in the else branch
            // below, which is the path a new Address takes since no zip code is set on it here.
            if (mAddress == null) {
                mAddress = new Address();
                mAddress.setAddressNeighborhood(addressNeighborhood);
            }
            mAddress.setAddressNumber(addressNumber);
            // An empty complement leaves any existing value on mAddress untouched.
            if (!StringUtil.isNullOrEmpty(addressComplement)) {
                mAddress.setAddressComplement(addressComplement);
            }

            String addressPostalCode = mAddress.getAddressZipCode();
            // The stored zip may be in either masked or unmasked form, so both are compared. If
            // the user typed a different postal code after the lookup, neither matches and the
            // address is geocoded again.
            if (!StringUtil.isNullOrEmpty(addressPostalCode) &&
                    (addressPostalCode.equals(postalcode) || addressPostalCode.equals(MaskUtil.unmask(postalcode)))) {
                customFinish();
            } else {
                // Only the geocode path takes the street as typed; the matching-zip path keeps the
                // street from the lookup even if the field was edited.
                mAddress.setAddressStreet(address);
                doRequest(mAddress);
            }
        }
    }

    /**
     * Sends the full address text for geocoding; the reply arrives at this activity's onResponse
     * or onErrorResponse.
     */
    private void doRequest(Address address) {
        String fullAddress = address.getFullAddress();

        if (StringUtil.isNullOrEmpty(fullAddress)) {
            AlertFragment.newInstance(getString(R.string.text_error_full_address)).show(getSupportFragmentManager(), "AlertFragment");
        } else {
            showLoader(R.id.address_activity_relative_root);

            try {
                // URLEncoder turns spaces and commas in the free text into a valid query value.
                String addressUrl = HPActivity.URL.ADDRESS_INFO
                        .concat("?")
                        .concat("address")
                        .concat("=")
                        .concat(URLEncoder.encode(fullAddress, "utf-8"));

                RequestUtil.request(this, Request.Method.GET, addressUrl, null, this, this);
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is reached
                // only in theory; it still hides the loader so the screen is not left blocked.
                hideLoader(R.id.address_activity_relative_root);
                e.printStackTrace();
                showDefaultAlert(getString(R.string.text_unable_to_get_location_try_again_later));
            }
        }
    }

    /**
     * Same required fields as confirm. Builds the candidate place and hands it to the naming
     * dialog, which reports back through objectsFromDialog.
     */
    @OnClick(R.id.address_textview_save_place)
    public void savePlaceClicked(View view) {
        String address = mEditTextAddress.getText().toString();
        String addressNeighborhood = mEditTextAddressNeighborhood.getText().toString();
        String addressCity = mEditTextAddressCity.getText().toString();
        String addressNumber = mEditTextAddressNumber.getText().toString();
        String addressComplement = mEditTextAddressComplement.getText().toString();

        if (!StringUtil.isNullOrEmpty(address, addressNumber, addressCity)) {
            Address tempAddress;
            if (mAddress != null) {

                mAddress.setAddressNumber(addressNumber);
                // Unlike the new-address branch, the complement is set even when empty,
                // overwriting any earlier value.
                mAddress.setAddressComplement(addressComplement);

                tempAddress = mAddress;
            } else {
                tempAddress = new Address();
                tempAddress.setAddressStreet(address);
                tempAddress.setAddressNumber(addressNumber);
                tempAddress.setAddressCity(addressCity);
                tempAddress.setAddressNeighborhood(addressNeighborhood);
                if (!StringUtil.isNullOrEmpty(addressComplement)) {
                    tempAddress.setAddressComplement(addressComplement);
                }
            }

            // Passes this activity as the ValuesFromDialogInterface; note it uses the framework
            // fragment manager, while doRequest uses the support one.
            MyPlacesDialogFragment.newInstance(this, tempAddress)
                    .show(getFragmentManager(), "MyPlacesDialogFragment");

        } else {
            showDefaultAlert(getString(R.string.text_alert_fill_required_fileds_street_city_and_number));
        }
    }

    @Override
    public void objectsFromDialog(Object... objects) {
        // A null array or a null first element both mean nothing was saved; only objects[0] is
        // read.
        if (objects == null) {
            showDefaultAlert(getString(R.string.text_error_not_saved_my_places));
        } else {
            Address address = (Address) objects[0];
            if (address == null) {
                showDefaultAlert(getString(R.string.text_error_not_saved_my_places));
            } else {
                address.setMyPlace(true);

                // Cleared so a place saved earlier on this screen lends this one nothing.
                this.tempNickname = null;
                this.tempComplement = null;
                if (!StringUtil.isNullOrEmpty(address.getNickname())) {
                    this.tempNickname = address.getNickname();
                }

                if (!StringUtil.isNullOrEmpty(address.getAddressComplement())) {
                    this.tempComplement = address.getAddressComplement();
                }

                mAddress = address;

                // Both coordinates must be present to save at once; otherwise the address is
                // geocoded first and onResponse saves it because shouldSaveInRealm is set.
                if (!StringUtil.isNullOrEmpty(mAddress.getLatitude(), mAddress.getLongitude())) {
                    saveInRealm(mAddress);
                } else {
                    shouldSaveInRealm = true;
                    doRequest(address);
                }
            }
        }
    }

    /**
     * Assigns a fresh primary key, overwriting any id already on the address, and copies it into
     * Realm inside one transaction before refreshing the list.
     */
    private void saveInRealm(Address address) {
        loadDatabase();
        mRealm.beginTransaction();
        RealmPKFactory pkFactory = RealmPKFactory.getInstance();
        long id = pkFactory.nextKey(Address.class);

        address.setMyPlace(true);
        address.setId(id);
        // Applied only when non-empty, so a nickname already on the address is not blanked by a
        // missing temp value.
        if (!StringUtil.isNullOrEmpty(tempNickname)) {
            address.setNickname(tempNickname);
        }

        // copyToRealm writes a managed copy; the address passed in, still held in mAddress, stays
        // unmanaged.
        mRealm.copyToRealm(address);
        mRealm.commitTransaction();

        // Refreshes the list and reveals its container if onCreate had hidden it for being empty.
        showHiddenList();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoader(R.id.address_activity_relative_root);
        // A failed save lookup is dropped, so a later confirm returns the address.
        shouldSaveInRealm = false;

        String errorMessage;
        // Prefers the Volley error's own message and falls back to the app's default text when it
        // is null or empty.
        if (error != null && !StringUtil.isNullOrEmpty(error.getMessage())) {
            errorMessage = error.getMessage();
        } else {
            errorMessage = getString(R.string.alert_default_message);
        }

        showDefaultAlert(errorMessage);
    }

    /**
     * Handles the reply to doRequest. Builds mAddress from the returned location, keeps the typed
     * number, then either saves the place or returns it to the caller according to
     * shouldSaveInRealm.
     */
    @Override
    public void onResponse(JSONObject response) {
        hideLoader(R.id.address_activity_relative_root);

        if (RequestUtil.isSuccess(response) && !JSONUtil.isNullOrHasnt(response, "location")) {
            JSONObject jsonLocation = (JSONObject) JSONUtil.get(response, "location");
            // The geocoded JSON replaces mAddress entirely, so the number typed by the user is
            // read first and put back onto it.
            String number = mEditTextAddressNumber.getText().toString();

            long addressId = RealmPKFactory.getInstance().nextKey(Address.class);

            mAddress = AddressUtil.getAddressFromJSON(jsonLocation, addressId);
            mAddress.setAddressNumber(number);

            if (shouldSaveInRealm) {
                // Both temp values are set even when null, replacing anything the JSON supplied.
                mAddress.setNickname(tempNickname);
                mAddress.setAddressComplement(tempComplement);
                saveInRealm(mAddress);
                // Reset after saving so the next confirm returns an address instead of saving
                // another place.
                shouldSaveInRealm = false;
                showDefaultAlert(getString(R.string.text_address_saved_locally));
            } else {
                // On the return path the complement comes from the field, not from any earlier
                // dialog.
                String complement = mEditTextAddressComplement.getText().toString();
                mAddress.setAddressComplement(complement);
                customFinish();
            }
        } else {
            // A failed or empty lookup also drops a pending save, matching onErrorResponse.
            shouldSaveInRealm = false;
            showDefaultAlert(getString(R.string.text_unable_to_get_location_try_again_later));
        }
    }

    private void showHiddenList() {
        mRecyclerViewMyPlaces.getAdapter().notifyDataSetChanged();
        if (mRelativeLayoutFavAddresses.getVisibility() != View.VISIBLE) {
            mRelativeLayoutFavAddresses.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns mAddress to the caller under ADDRESS_EXTRA with RESULT_OK; Address must be
     * Parcelable or Serializable for putExtra to accept it.
     */
    private void customFinish() {
        Intent intent = new Intent();
        intent.putExtra("ADDRESS_EXTRA", mAddress);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer row position; the cast unboxes it, so a missing tag throws.
        int position = (int) v.getTag();
        Address realmAddress = mAddresses.get(position);
        // copyFromRealm detaches the row into a plain object that can be put into the result
        // Intent and used after this screen's Realm is gone.
        Address address = mRealm.copyFromRealm(realmAddress);

        Intent intent = new Intent();
        intent.putExtra("ADDRESS_EXTRA", address);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
