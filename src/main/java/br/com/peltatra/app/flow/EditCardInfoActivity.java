/*
 * Lets the user edit a stored Card and its billing CardAddress. The card is loaded from Realm by
 * the long passed in the "extra_id" intent extra. onCreate sets up views, fonts, masks and the
 * state spinner, then copies the card into the fields. Leaving a filled postal-code field runs a
 * GET lookup that fills street, city and state. Confirm checks the card fields, then writes card
 * and address inside one Realm transaction and returns RESULT_OK. updateCardInfo opens that
 * transaction and confirmClicked commits it. Close returns RESULT_CANCELED without writing
 * anything.
 */
package br.com.peltatra.app.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Card;
import br.com.peltatra.app.models.classes.CardAddress;
import br.com.peltatra.app.models.classes.enums.Province;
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

import org.json.JSONObject;

/**
 * ButterKnife injects the views in onCreate, and every read and write of card data goes through
 * the managed mCard.
 */
public class EditCardInfoActivity extends HPCActivity {
    @BindView(R.id.card_info_and_address_edit_card_number)
    EditText mEditTextCardNumber;
    @BindView(R.id.card_info_and_address_edit_card_good_thru)
    EditText mEditTextCardGoodThru;
    @BindView(R.id.card_info_and_address_edit_card_security_code)
    EditText mEditTextCardCVV;
    @BindView(R.id.card_info_and_address_edit_owner_name)
    EditText mEditTextCardName;
    @BindView(R.id.card_info_and_address_edit_owner_legal_document)
    EditText mEditTextLegalDocument;
    @BindView(R.id.address_textview_card_info)
    TextView mTextViewCardInfo;
    @BindView(R.id.card_info_and_address_textview_address_info)
    TextView mTextViewAddressInfo;

    @BindView(R.id.card_info_and_address_city)
    EditText mEditTextAddressCity;
    @BindView(R.id.card_info_and_address_complement)
    EditText mEditTextAddressComplement;
    @BindView(R.id.card_info_and_address_number)
    EditText mEditTextAddressNumber;
    @BindView(R.id.card_info_and_address_postalcode)
    EditText mEditTextAddressPostalcode;
    @BindView(R.id.card_info_and_address_street)
    EditText mEditTextAddressStreet;
    @BindView(R.id.card_info_and_address_spinner_state)
    AppCompatSpinner mSpinnerState;
    /**
     * Managed Realm object from the query in onCreate; its setters must run inside an open
     * transaction, which is why updateCardInfo begins one before setting anything.
     */
    private Card mCard;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info_and_charging_address);
        ButterKnife.bind(this);

        TypefaceUtil.change(mTextViewAddressInfo, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextViewCardInfo, "fonts/dosis_regular.ttf");

        TypefaceUtil.change(mEditTextCardNumber, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextCardGoodThru, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextCardCVV, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextCardName, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextLegalDocument, "fonts/dosis_regular.ttf");

        TypefaceUtil.change(mEditTextAddressCity, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddressComplement, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddressNumber, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddressPostalcode, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditTextAddressStreet, "fonts/dosis_regular.ttf");

        // The card number is shown masked and cannot be focused for editing; checkCardFields only
        // reads it back to require that it is not empty.
        mEditTextCardNumber.setFocusable(false);
        mEditTextCardNumber.setFocusableInTouchMode(false);

        // These watchers reformat text as it is typed; the postal code is unmasked again before it
        // goes into the lookup URL.
        mEditTextAddressPostalcode.addTextChangedListener(MaskUtil.postalCode(mEditTextAddressPostalcode));
        mEditTextLegalDocument.addTextChangedListener(MaskUtil.cpf(mEditTextLegalDocument));
        mEditTextCardGoodThru.addTextChangedListener(MaskUtil.goodThru(mEditTextCardGoodThru));
        // AllCaps turns the owner name to upper case as it is entered.
        mEditTextCardName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // The cast unboxes the extra, so the caller must put a long under "extra_id"; if the extra
        // is absent, unboxing null throws.
        long cardId = (long) extras.get("extra_id");

        // loadDatabase runs before the query that reads mRealm.
        loadDatabase();
        mCard = mRealm.where(Card.class).equalTo("id", cardId).findFirst();

        // The adapter lists Province.values() in declaration order, so spinner position i is
        // values()[i] and equals ordinal(); fillFields and updateAddressInfo both rely on this
        // mapping.
        ArrayAdapter<Province> adapter = new ArrayAdapter<Province>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1,
                Province.values()
        ) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // Only the closed spinner view is recoloured yellow and given the custom font;
                // getDropDownView is not overridden, so dropdown rows keep the default style.
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow));
                TypefaceUtil.change(textView, "fonts/dosis_regular.ttf");
                return textView;
            }
        };

        mSpinnerState.setAdapter(adapter);

        // Runs last because it needs both mCard and the spinner adapter in place.
        fillFields();
    }

    /**
     * Copies the card and its address into the fields; the security-code field is not filled, so
     * the user must type it before confirm passes checkCardFields.
     */
    private void fillFields() {
        mEditTextCardNumber.setText(MaskUtil.maskedCardNumber(mCard.getNumber()));
        mEditTextCardName.setText(mCard.getOwnerName());
        mEditTextCardGoodThru.setText(mCard.getGoodThru());
        mEditTextLegalDocument.setText(mCard.getOwnerLegalDocument());

        // With no address, the address fields stay empty and the spinner stays on position 0.
        CardAddress cardAddress = mCard.getCardAddress();
        if (cardAddress != null) {
            mEditTextAddressPostalcode.setText(cardAddress.getPostalCode());
            mEditTextAddressStreet.setText(cardAddress.getStreet());
            mEditTextAddressNumber.setText(cardAddress.getNumber());
            mEditTextAddressCity.setText(cardAddress.getCity());
            mEditTextAddressComplement.setText(cardAddress.getComplement());

            String state = cardAddress.getState();
            Province[] provinces = Province.values();
            Province province = null;
            // A null or empty state skips the lookup and leaves the spinner where it is.
            if (!StringUtil.isNullOrEmpty(state)) {
                // A state kept as the server sent it on a suggestion is a label.
                province = Province.getPerNameOrLabel(state);
                // The loop and the ordinal call after it pick the same position, because the
                // adapter lists values() in order; a null province matches no entry.
                LOOP:
                for (int i = 0; i < provinces.length; i++) {
                    if (provinces[i] == province) {
                        mSpinnerState.setSelection(i);
                        break LOOP;
                    }
                }
            }

            // If no province was found, the current spinner selection is kept.
            if (province != null) mSpinnerState.setSelection(province.ordinal());
        }

    }

    @OnClick(R.id.toolbar_image_left_close)
    public void closeClicked(View v) {
        // Nothing has been written to Realm on this path, so the caller sees a cancel with the
        // card unchanged.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }


    @OnClick(R.id.toolbar_image_right_confirm)
    public void confirmClicked(View v) {
        if (checkCardFields()) {
            // updateCardInfo opens the transaction that is committed here
            updateCardInfo();
            // Must come after updateCardInfo, because createObject and the address setters need
            // the transaction it opened.
            updateAddressInfo();

            // One commit saves the card fields and the address together.
            mRealm.commitTransaction();

            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // The address fields are not checked, so only an empty card field leads here.
            showDefaultAlert(getString(R.string.text_card_fields_are_required));
        }
    }

    /**
     * Copies the address fields and the selected state into the card's address. The state is
     * stored as String.valueOf(province), the enum's toString. fillFields later reads it back
     * through getPerNameOrLabel.
     */
    private void updateAddressInfo() {
        String addressStreet = mEditTextAddressStreet.getText().toString();
        String addressPostalcode = mEditTextAddressPostalcode.getText().toString();
        String addressNumber = mEditTextAddressNumber.getText().toString();
        String addressCity = mEditTextAddressCity.getText().toString();
        String addressComplement = mEditTextAddressComplement.getText().toString();
        // The selected position indexes values() directly, using the same order the adapter was
        // built with.
        Province province = Province.values()[mSpinnerState.getSelectedItemPosition()];
        String addressState = String.valueOf(province);

        CardAddress cardAddress = mCard.getCardAddress();
        // A new CardAddress with the next key from RealmPKFactory is created only when the card
        // has none; otherwise the existing one is updated in place.
        if (cardAddress == null) {
            cardAddress = mRealm.createObject(CardAddress.class, RealmPKFactory.getInstance().nextKey(CardAddress.class));
        }

        cardAddress.setStreet(addressStreet);
        cardAddress.setPostalCode(addressPostalcode);
        cardAddress.setNumber(addressNumber);
        cardAddress.setCity(addressCity);
        cardAddress.setComplement(addressComplement);
        cardAddress.setState(addressState);

        mCard.setCardAddress(cardAddress);
    }

    /**
     * Begins the Realm transaction and leaves it open; confirmClicked commits it after
     * updateAddressInfo.
     */
    private void updateCardInfo() {
        String cardName = mEditTextCardName.getText().toString();
        String cardGoodThru = mEditTextCardGoodThru.getText().toString();
        String cardSecurityCode = mEditTextCardCVV.getText().toString();
        String cardLegalDocument = mEditTextLegalDocument.getText().toString();

        mRealm.beginTransaction();
        mCard.setOwnerName(cardName);
        mCard.setGoodThru(cardGoodThru);
        mCard.setSecurityCode(cardSecurityCode);
        mCard.setOwnerLegalDocument(cardLegalDocument);
    }

    /**
     * Checks the five card fields in one varargs call; the address fields are not part of it.
     */
    private boolean checkCardFields() {
        String cardNumber = mEditTextCardNumber.getText().toString();
        String cardName = mEditTextCardName.getText().toString();
        String cardGoodThru = mEditTextCardGoodThru.getText().toString();
        String cardSecurityCode = mEditTextCardCVV.getText().toString();
        String cardLegalDocument = mEditTextLegalDocument.getText().toString();

        return !StringUtil.isNullOrEmpty(cardNumber, cardName, cardGoodThru, cardSecurityCode, cardLegalDocument);
    }

    /**
     * Runs on both focus gain and loss; the lookup happens only on loss with a non-empty unmasked
     * code.
     */
    @OnFocusChange(R.id.card_info_and_address_postalcode)
    public void editTextPostalCodeFocusChanged(View v, boolean hasFocus) {
        // Unmasking leaves the raw code that goes into the query string.
        String postalcode = MaskUtil.unmask(mEditTextAddressPostalcode.getText().toString());
        if (!hasFocus && !StringUtil.isNullOrEmpty(postalcode)) {
            // The loader covers the container until one of the two callbacks hides it.
            showLoader(R.id.card_info_and_address_container);

            // Builds ADDRESS_INFO + "?postalCode=" + code, e.g. a code of 12345678 gives
            // "...?postalCode=12345678"; the code is appended without encoding.
            String url = HPActivity.URL.ADDRESS_INFO
                    .concat("?")
                    .concat("postalCode")
                    .concat("=")
                    .concat(postalcode);

            RequestUtil.request(this, Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideLoader(R.id.card_info_and_address_container);

                    // Only a success response with a "location" object fills the fields. Every
                    // other response shows "responseMessage" when present, else the not-found
                    // text.
                    if (RequestUtil.isSuccess(response)) {
                        if (!JSONUtil.isNullOrHasnt(response, "location")) {
                            JSONObject jsonAddress = (JSONObject) JSONUtil.get(response, "location");

                            // The key is used only to build the Address that supplies street, city
                            // and state here.
                            long addressId = RealmPKFactory.getInstance().nextKey(Address.class);
                            Address address = AddressUtil.getAddressFromJSON(jsonAddress, addressId);

                            mEditTextAddressStreet.setText(address.getAddressStreet());
                            mEditTextAddressCity.setText(address.getAddressCity());

                            // The state may come as an enum name or as its label
                            Province province = Province.getPerNameOrLabel(address.getAddressState());
                            // A state that matches no Province falls back to SP, and a toast asks
                            // the user to check it.
                            if (province == null) {
                                Toast.makeText(EditCardInfoActivity.this, R.string.text_please_check_state, Toast.LENGTH_SHORT).show();
                                province = Province.SP;
                            }
                            mSpinnerState.setSelection(province.ordinal());
                            // Moves focus to the house number, which the lookup does not fill.
                            mEditTextAddressNumber.requestFocus();
                        } else {
                            String message;
                            if (!JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                                message = (String) JSONUtil.get(response, "responseMessage");
                            } else {
                                message = getString(R.string.text_error_postalcode_not_found);
                            }

                            showDefaultAlert(message);
                        }
                    } else {
                        String message;
                        if (!JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                            message = (String) JSONUtil.get(response, "responseMessage");
                        } else {
                            message = getString(R.string.text_error_postalcode_not_found);
                        }

                        showDefaultAlert(message);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error shows the same not-found alert as a response without
                    // a message.
                    hideLoader(R.id.card_info_and_address_container);
                    showDefaultAlert(getString(R.string.text_error_postalcode_not_found));
                }
            });
        }
    }


}
