/*
 * Collects card details and an optional billing address from a form, stores the card as a favorite
 * in the local Realm database, and returns RESULT_OK to the caller, or RESULT_CANCELED when
 * closed. Confirming first checks the five card fields; an address is built only when street,
 * postal code, number and city pass the same check, otherwise the card is saved without one. When
 * the postal-code field loses focus, a GET request looks the code up and fills street, city and
 * state. Spinner positions and Province ordinals are used interchangeably, so the adapter must
 * list Province.values() in declaration order.
 */
package br.com.peltatra.app.flow;

import android.app.Activity;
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

import io.realm.Realm;

import org.json.JSONObject;

public class AddCardToFavActivity extends HPCActivity {

    // region Reference to Layout
    @BindView(R.id.address_textview_card_info)
    TextView mTextViewCardInfo;

    @BindView(R.id.card_info_and_address_textview_address_info)
    TextView mTextViewAddressInfo;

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
    // endregion

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_info_and_charging_address);
        // Binding must follow setContentView, because ButterKnife looks the annotated views up in
        // the inflated layout.
        ButterKnife.bind(this);
        // region Custom Views configs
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


        // Of these masked fields only the card number is later passed through MaskUtil.unmask;
        // good-thru and the legal document are stored as the field shows them.
        mEditTextAddressPostalcode.addTextChangedListener(MaskUtil.postalCode(mEditTextAddressPostalcode));

        mEditTextLegalDocument.addTextChangedListener(MaskUtil.cpf(mEditTextLegalDocument));

        mEditTextCardGoodThru.addTextChangedListener(MaskUtil.goodThru(mEditTextCardGoodThru));

        mEditTextCardNumber.addTextChangedListener(MaskUtil.card(mEditTextCardNumber));

        // AllCaps upper-cases the owner name as it is entered, so the stored name is already upper
        // case.
        mEditTextCardName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // endregion

        // region Spinner config
        ArrayAdapter<Province> adapter = new ArrayAdapter<Province>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, Province.values()) {
            // Only getView is overridden, so the yellow colour and custom font apply to the item
            // shown in the closed spinner, not to the dropdown rows.
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                // The cast relies on the platform's simple_spinner_dropdown_item row being a
                // single text view at its root.
                TextView v = (TextView) view;

                v.setTextColor(ContextCompat.getColor(getContext(), R.color.yellow));

                TypefaceUtil.change(v, "fonts/dosis_regular.ttf");

                return v;
            }
        };
        mSpinnerState.setAdapter(adapter);
        // endregion
    }

    @OnClick(R.id.toolbar_image_left_close)
    public void closeClicked(View view) {
        // Nothing is written to Realm on this path.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.toolbar_image_right_confirm)
    public void confirmClicked(View view) {

        if (!checkCardFields()) {

            showDefaultAlert(getString(R.string.text_card_fields_are_required));

        } else {
            // The address may be null; the card is then saved without one.
            final Card card = createCard();

            CardAddress cardAddress = createCardAddress();
            card.setCardAddress(cardAddress);

            // The write finishes synchronously before RESULT_OK is set and the activity closes.
            saveCardInRealm(card);

            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void saveCardInRealm(final Card card) {

        // executeTransaction runs on the calling UI thread and commits, or cancels on an
        // exception, before returning; copyToRealm also copies the linked CardAddress, and closing
        // releases this reference to the default instance.
        Realm realm = Realm.getDefaultInstance();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(card);
            }
        });
        realm.close();
    }

    private Card createCard() {
        Card card = new Card();
        // Keys come from the shared RealmPKFactory initialised at application start.
        card.setId(RealmPKFactory.getInstance().nextKey(Card.class));

        String numero = MaskUtil.unmask(mEditTextCardNumber.getText().toString());
        String nome = mEditTextCardName.getText().toString();
        String validade = mEditTextCardGoodThru.getText().toString();
        String cvv = mEditTextCardCVV.getText().toString();
        String cpf = mEditTextLegalDocument.getText().toString();

        card.setNumber(numero);
        card.setOwnerName(nome);
        card.setGoodThru(validade);
        card.setSecurityCode(cvv);
        card.setOwnerLegalDocument(cpf);
        // Every card created here is marked favorite.
        card.setFavorite(true);

        return card;
    }

    /**
     * Returns null unless StringUtil.isNullOrEmpty reports false for street, postal code, number
     * and city together; the complement may be empty, and the postal code is kept with its mask,
     * unlike the card number.
     */
    private CardAddress createCardAddress() {

        String logradouro = mEditTextAddressStreet.getText().toString();
        String cep = mEditTextAddressPostalcode.getText().toString();
        String numero = mEditTextAddressNumber.getText().toString();
        String cidade = mEditTextAddressCity.getText().toString();
        String complemento = mEditTextAddressComplement.getText().toString();
        // Indexes the enum by spinner position, the inverse of setSelection(state.ordinal()) in
        // the lookup; the stored state is String.valueOf of that constant.
        String estado = String.valueOf(Province.values()[mSpinnerState.getSelectedItemPosition()]);
        CardAddress cardAddress = null;

        if (!StringUtil.isNullOrEmpty(logradouro, cep, numero, cidade)) {
            cardAddress = new CardAddress();

            // A key is drawn only when an address is actually created.
            cardAddress.setId(RealmPKFactory.getInstance().nextKey(CardAddress.class));
            cardAddress.setStreet(logradouro);
            cardAddress.setPostalCode(cep);
            cardAddress.setNumber(numero);
            cardAddress.setCity(cidade);
            cardAddress.setComplement(complemento);
            cardAddress.setState(estado);

        }

        return cardAddress;
    }

    /**
     * Reads the raw field text, so the card number is checked still masked; when this returns
     * false confirmClicked shows an alert and saves nothing.
     */
    private boolean checkCardFields() {

        String numero = mEditTextCardNumber.getText().toString();
        String nome = mEditTextCardName.getText().toString();
        String validade = mEditTextCardGoodThru.getText().toString();
        String cvv = mEditTextCardCVV.getText().toString();
        String cpf = mEditTextLegalDocument.getText().toString();

        return !StringUtil.isNullOrEmpty(numero, nome, validade, cvv, cpf);
    }

    @OnFocusChange(R.id.card_info_and_address_postalcode)
    public void editTextPostalCodeFocusChanged(final View v, boolean hasFocus) {

        // The unmasked value serves both as the emptiness check and as the query parameter.
        String postalCode = MaskUtil.unmask(mEditTextAddressPostalcode.getText().toString());

        // Runs only when focus leaves the field and a code was entered; gaining focus or an empty
        // field sends no request.
        if (!hasFocus && !StringUtil.isNullOrEmpty(postalCode)) {

            showLoader(R.id.card_info_and_address_container);

            // For example, if unmask gives 01310100 the URL becomes URL.ADDRESS_INFO followed by
            // ?postalCode=01310100.
            String url = URL.ADDRESS_INFO.concat("?")
                    .concat("postalCode")
                    .concat("=")
                    .concat(postalCode);

            Response.Listener<JSONObject> listenerSuccess = new Response.Listener<JSONObject>(){
                @Override
                public void onResponse(JSONObject response) {

                    // The loader is hidden first on every response, success or not, and also in
                    // the error listener, so each reply path clears it.
                    hideLoader(R.id.card_info_and_address_container);
                    if ( RequestUtil.isSuccess(response) ) {

                        // A successful reply without a location object is handled like a failure
                        // and shows a message.
                        if (!JSONUtil.isNullOrHasnt(response, "location")) {
                            JSONObject jsonAddress = (JSONObject) JSONUtil.get(response, "location");
                            // A fresh Address key is taken to build the parsed object, which is
                            // only used here to fill the form.
                            long addressId = RealmPKFactory.getInstance().nextKey(Address.class);
                            Address address = AddressUtil.getAddressFromJSON(jsonAddress, addressId);

                            mEditTextAddressStreet.setText(address.getAddressStreet());
                            mEditTextAddressCity.setText(address.getAddressCity());

                            // Matches the returned state by name or label; on no match the user is
                            // warned and SP is chosen so the spinner still gets a valid selection.
                            Province state = Province.getPerNameOrLabel(address.getAddressState());

                            if (state == null) {
                                Toast.makeText(AddCardToFavActivity.this, R.string.text_please_check_state, Toast.LENGTH_SHORT).show();
                                state = Province.SP;
                            }

                            // The ordinal equals the spinner position because the adapter was
                            // built from Province.values().
                            mSpinnerState.setSelection(state.ordinal());
                            // Street, city and state are now filled, so focus moves to the house
                            // number, which the lookup does not supply.
                            mEditTextAddressNumber.requestFocus();

                        } else {
                            String message;
                            // The server's responseMessage is preferred and the generic not-found
                            // text is the fallback, the same rule as the unsuccessful branch
                            // below.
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
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures close the loader and show the generic not-found
                    // message, ignoring the error's details.
                    hideLoader(R.id.card_info_and_address_container);
                    showDefaultAlert(getString(R.string.text_error_postalcode_not_found));
                }
            };

            // Asynchronous: the method returns at once and one of the two listeners runs later.
            RequestUtil.request(AddCardToFavActivity.this, Request.Method.GET, url, null, listenerSuccess, errorListener);

        }
    }
}
