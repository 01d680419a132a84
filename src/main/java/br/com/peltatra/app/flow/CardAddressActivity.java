/*
 * Lets the user enter or edit a card's billing address, saves it as a CardAddress in Realm and
 * hands its id back to the caller. onCreate loads an existing record from the id extra, fills the
 * form and state spinner, and attaches listeners. Leaving the postal code field looks up street,
 * neighborhood, city and state. Once all four required fields hold text, each further edit
 * restarts a two-second timer whose expiry requests a suggestion for the list. Tapping a
 * suggestion copies it into Realm, while confirm writes the form into the current record. Both
 * paths end in navigateUp, and mProvincePosition, the spinner index into Province.values(), is
 * shared by all of them.
 */
package br.com.peltatra.app.flow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.adapters.AddressSuggestionsAdapter;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.CardAddress;
import br.com.peltatra.app.models.classes.enums.Province;
import br.com.peltatra.app.models.realm.RealmPKFactory;
import br.com.peltatra.app.utils.AddressUtil;
import br.com.peltatra.app.utils.DebugUtil;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own listener for several roles: suggestion row taps, edits in the required
 * fields, the Volley response and error of the suggestion request, and spinner selection.
 */
public class CardAddressActivity extends HPCActivity implements
        View.OnClickListener, TextWatcher, Response.Listener<JSONObject>,
        Response.ErrorListener, AdapterView.OnItemSelectedListener {

    @BindView(R.id.charging_address_postalcode)
    EditText mEditPostalCode;

    @BindView(R.id.charging_address_street)
    EditText mEditStreet;

    @BindView(R.id.charging_address_neighborhood)
    EditText mEditNeighborhood;

    @BindView(R.id.charging_address_number)
    EditText mEditNumber;

    @BindView(R.id.charging_address_city)
    EditText mEditCity;

    @BindView(R.id.charging_address_complement)
    EditText mEditComplement;

    @BindView(R.id.address_textview_suggested_places)
    TextView mTextSuggestionTitle;

    @BindView(R.id.charging_address_recycler_suggestions)
    RecyclerView mRecyclerSuggestions;

    @BindView(R.id.charging_address_spinner_state)
    AppCompatSpinner mSpinnerState;

    /**
     * These four fields gate the suggestion request in onTextChanged and are the fields
     * confirmClick requires. Neighborhood and complement are optional.
     */
    @BindViews({
            R.id.charging_address_postalcode,
            R.id.charging_address_street,
            R.id.charging_address_number,
            R.id.charging_address_city
    })
    EditText[] mEditsRequired;

    /**
     * The adapter is handed this same list, so it is cleared and refilled in place and then
     * announced with notifyDataSetChanged. onResponse adds at most one entry.
     */
    private List<CardAddress> mSuggestions;

    private AddressSuggestionsAdapter mAdapter;

    /**
     * Record being edited. It is null until it is loaded from the extra, created in confirmClick
     * or copied from a suggestion, and navigateUp returns its id.
     */
    private CardAddress mCardAddress;

    /**
     * Index into Province.values(). It starts at 0, the first constant, and onItemSelected keeps
     * it in step with the spinner.
     */
    private int mProvincePosition;

    /**
     * Created on the first timerSuggestions call and reused afterwards, so one Runnable can be
     * cancelled and reposted.
     */
    private Handler mTimer;
    private Runnable mTimerCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_address);
        ButterKnife.bind(this);

        Intent it = getIntent();
        // Without the extra, mCardAddress stays null and confirmClick creates a new record.
        if(it.hasExtra("extra-card-address-id")) {
            long cardAddressId = it.getLongExtra("extra-card-address-id", 0);
            // findFirst yields null when no record has this id, which leaves the screen in the
            // same state as when the extra is missing.
            mCardAddress = mRealm.where(CardAddress.class)
                                .equalTo("id", cardAddressId)
                                .findFirst();
        }

        Province[] provinces = Province.values();
        if(mCardAddress != null) {
            String postalCode = mCardAddress.getPostalCode();
            String street = mCardAddress.getStreet();
            String neighborhood = mCardAddress.getNeighborhood();
            String number = mCardAddress.getNumber();
            String city = mCardAddress.getCity();
            String state = mCardAddress.getState();
            String complement = mCardAddress.getComplement();

            // Only non-empty values are copied, so the other fields keep whatever the layout gives
            // them.
            if (!StringUtil.isNullOrEmpty(postalCode))
                mEditPostalCode.setText(postalCode);

            if (!StringUtil.isNullOrEmpty(street))
                mEditStreet.setText(street);

            if (!StringUtil.isNullOrEmpty(number))
                mEditNumber.setText(number);

            if (!StringUtil.isNullOrEmpty(city))
                mEditCity.setText(city);

            if (!StringUtil.isNullOrEmpty(complement))
                mEditComplement.setText(complement);

            if (!StringUtil.isNullOrEmpty(neighborhood))
                mEditNeighborhood.setText(neighborhood);

            // The state is stored as a Province constant name, which confirmClick writes with
            // name(), or as the server sent it on a suggestion, so either form is read.
            if(!StringUtil.isNullOrEmpty(state)) {
                // When the name matches no constant, province is null and no array entry equals
                // it, so mProvincePosition stays 0.
                Province province = Province.getPerNameOrLabel(state);
                for(int i = 0; i < provinces.length; i++){
                    if(provinces[i] == province) {
                        mProvincePosition = i;
                        break;
                    }
                }
            }
        }

        // Attached after the fields were prefilled, so loading an existing record does not start a
        // suggestion timer.
        for(EditText editText : mEditsRequired)
            editText.addTextChangedListener(this);

        //Adiciona a máscara ao postal code
        mEditPostalCode.addTextChangedListener(MaskUtil.postalCode(mEditPostalCode));

        mSuggestions = new ArrayList<>();

        mAdapter = new AddressSuggestionsAdapter(this, this, mSuggestions);
        mRecyclerSuggestions.setAdapter(mAdapter);

        // ArrayAdapter shows each Province through its toString(). Only getView is overridden, so
        // the collapsed spinner shows the custom font and the dropdown rows keep the default one.
        ArrayAdapter<Province> adapter = new ArrayAdapter<Province>(
                this, android.R.layout.simple_spinner_dropdown_item,
                android.R.id.text1, provinces) {

            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                TextView textView = (TextView)super.getView(position, convertView, parent);

                TypefaceUtil.change(textView, "fonts/dosis_regular.ttf");
                return textView;
            }
        };
        mSpinnerState.setAdapter(adapter);
        mSpinnerState.setOnItemSelectedListener(this);

        // The spinner already starts at index 0, so only other positions need to be applied.
        if(mProvincePosition != 0)
            mSpinnerState.setSelection(mProvincePosition);

        TextView textViewTitle = ButterKnife.findById(this, R.id.address_textview_search_address);

        //Troca as fontes
        TypefaceUtil.change(textViewTitle, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextSuggestionTitle, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditPostalCode, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditStreet, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditNumber, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditCity, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditComplement, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditNeighborhood, "fonts/dosis_regular.ttf");

        //Esconde o botão de avançar
        ButterKnife.findById(this, R.id.toolbar_image_right_confirm).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Also called for programmatic setSelection calls, such as the one after a postal code
        // lookup, so this field follows those too.
        mProvincePosition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of any required field, but restarts the timer only when all four are
        // non-empty. With three fields filled, typing in the fourth starts it, and every further
        // keystroke restarts it.
        boolean allRight = true;
        for(EditText e : mEditsRequired) {
            if(StringUtil.isNullOrEmpty(e.getText().toString())) {
                allRight = false;
                break;
            }
        }

        if(allRight)
            timerSuggestions();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    //Quando a sugestão é clicada.
    @Override
    public void onClick(View v) {
        // The tapped row's tag must be an Integer holding its index into mSuggestions.
        int position = (int) v.getTag();

        //Recupera a sugestão escolhida
        CardAddress cardAddress = mSuggestions.get(position);

        //Gera um novo id para o postal address
        RealmPKFactory pkFactory = RealmPKFactory.getInstance();
        // The suggestion gets a fresh key and becomes a new record, and mCardAddress is repointed
        // to it instead of updating the record loaded in onCreate.
        cardAddress.setId(pkFactory.nextKey(CardAddress.class));

        //Inicia a transação
        mRealm.beginTransaction();
        //Adiciona o postal address escolhido ao banco local
        mCardAddress = mRealm.copyToRealm(cardAddress);
        //Finaliza a transação
        mRealm.commitTransaction();

        //Sai da tela
        navigateUp();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed request empties the list so no stale suggestion stays tappable.
        mSuggestions.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cleared first, so a failed status or a missing location leaves an empty list instead of
        // the previous suggestion.
        mSuggestions.clear();
        if(RequestUtil.isSuccess(response) && !JSONUtil.isNullOrHasnt(response, "location")) {
            JSONObject json = (JSONObject) JSONUtil.get(response, "location");
            String street = (String) JSONUtil.get(json, "street");
            String number = (String) JSONUtil.get(json, "number");
            String city = (String) JSONUtil.get(json, "city");
            String state = (String) JSONUtil.get(json, "state");
            String postalCode = (String) JSONUtil.get(json, "postalCode");

            CardAddress cardAddress = new CardAddress();
            cardAddress.setStreet(street);
            cardAddress.setNumber(number);
            cardAddress.setCity(city);
            cardAddress.setState(state);
            cardAddress.setPostalCode(postalCode);

            mSuggestions.add(cardAddress);
        }

        // Notified in both branches because the list was cleared either way.
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.toolbar_image_left_close)
    public void closeClicked(View v) {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no id.
        finish();
    }

    @OnClick(R.id.charging_address_confirm_button)
    public void confirmClick(View v) {
        //Recupera valores dos EditTexts
        String postalCode = mEditPostalCode.getText().toString();
        String street = mEditStreet.getText().toString();
        String number = mEditNumber.getText().toString();
        String city = mEditCity.getText().toString();

        //Verifica obrigatoriedades
        if(!StringUtil.isNullOrEmpty(postalCode, street, number, city)) {
            String neightborhood = mEditNeighborhood.getText().toString();
            String complement = mEditComplement.getText().toString();

            //Inicia a transação
            mRealm.beginTransaction();

            //Caso não tenha nenhum endereço ainda, cria um objeto com ID gerado
            if(mCardAddress == null) {
                //Gera um novo ID consecutivo
                RealmPKFactory pkFactory = RealmPKFactory.getInstance();

                //Inicia o objeto com um ID gerado
                mCardAddress = mRealm.createObject(CardAddress.class, pkFactory.nextKey(CardAddress.class));
            }

            //Recupera o estado
            Province province = Province.values()[mProvincePosition];

            //Seta os dados atuais ao objeto do Realm.
            mCardAddress.setPostalCode(postalCode);
            mCardAddress.setStreet(street);
            mCardAddress.setNumber(number);
            mCardAddress.setCity(city);
            // Stored as the constant name, which onCreate reads back through getPerNameOrLabel.
            mCardAddress.setState(province.name());
            mCardAddress.setComplement(complement);
            mCardAddress.setNeighborhood(neightborhood);
            //Finaliza a transação
            mRealm.commitTransaction();
        } else {
            // Returning skips navigateUp, so the user stays on the form to complete it.
            showDefaultAlert(getString(R.string.text_fill_fields_before_proceeding));
            return;
        }

        // Reached only after the commit, so mCardAddress is non-null and navigateUp returns
        // RESULT_OK with its id.
        navigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending debounced lookup is dropped with the screen.
        if(mTimer != null)
            mTimer.removeCallbacks(mTimerCallback);
    }

    private void timerSuggestions() {

        // The else branch cancels the pending post, so only the last edit in a burst leads to a
        // request. Edits at 0 s and 1.5 s produce one request at 3.5 s.
        if(mTimer == null) {

            mTimer = new Handler();

            mTimerCallback = new Runnable() {
                @Override
                public void run() {
                    requestSuggestions();
                }
            };

        } else {
            mTimer.removeCallbacks(mTimerCallback);
        }

        // Delay in milliseconds before requestSuggestions runs on this thread's looper.
        mTimer.postDelayed(mTimerCallback, 2000l);
    }

    private void requestSuggestions() {
        // Only digits are sent, so the mask characters never reach the URL.
        String postalCode = StringUtil.toOnlyNumber(mEditPostalCode.getText().toString());
        String street = mEditStreet.getText().toString();
        String number = mEditNumber.getText().toString();
        String city = mEditCity.getText().toString();

        //Seleciona a província
        Province province = Province.values()[mProvincePosition];
        String address;
        try {
            // Joins street, number, city and the province constant name with commas. URL-encoding
            // then escapes those commas and any spaces for the query string.
            address = String.format("%s,%s,%s,%s", street, number, city, province.name());
            address = URLEncoder.encode(address, "utf-8");
        } catch (UnsupportedEncodingException e) {
            //Abortar busca mediante essa falha.
            DebugUtil.e(e);
            // If the encoding fails, the lookup is dropped and no request is sent.
            return;
        }

        // The postal code goes in unencoded, which is fine because toOnlyNumber left only digits.
        String url = String.format("%s?postalCode=%s&address=%s", HPActivity.URL.ADDRESS, postalCode, address);

        JSONObject body = new JSONObject();
        // The response goes to this activity's onResponse or onErrorResponse, which refill the
        // suggestion list.
        RequestUtil.request(this, Request.Method.GET, url, body, this, this);
    }

    @OnFocusChange(R.id.charging_address_postalcode)
    public void requestingPostalCode(View view, boolean hasFocus) {
        // Unmasked before the empty check, so a field holding only mask characters does not
        // trigger a lookup.
        String postalcode = MaskUtil.unmask(mEditPostalCode.getText().toString());
        // The lookup runs only when the field loses focus and holds a value.
        if(!hasFocus && !StringUtil.isNullOrEmpty(postalcode)) {
            //Busca todos os dados do endereço a partir apenas do postal code
            String url = HPActivity.URL.ADDRESS_INFO.concat("?")
                    .concat("postalCode")
                    .concat("=")
                    .concat(postalcode);

            // Both callbacks below hide this loader before doing anything else.
            showLoader(R.id.activity_charging_address_relative_container, R.string.text_searching_postalcode);

            RequestUtil.request(this, Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    hideLoader(R.id.activity_charging_address_relative_container);
                    if(RequestUtil.isSuccess(response)) {
                        if(!JSONUtil.isNullOrHasnt(response, "location")) {

                            //Recupera o JSON do adress e parsea, ja gerando
                            //um ID pra ele
                            JSONObject jsonAddress = (JSONObject)
                                    JSONUtil.get(response, "location");

                            long addressId = RealmPKFactory.getInstance()
                                    .nextKey(Address.class);

                            Address address =
                                    AddressUtil.getAddressFromJSON(jsonAddress, addressId);

                            // These setText calls reach the text watcher on the required street
                            // and city fields, so a suggestion timer starts if all four are
                            // filled.
                            mEditStreet.setText(address.getAddressStreet());
                            mEditNeighborhood.setText(address.getAddressNeighborhood());
                            mEditCity.setText(address.getAddressCity());

                            // The server may send either a constant name or a label.
                            Province province = Province.getPerNameOrLabel(address.getAddressState());

                            // An unrecognised state falls back to the SP constant, and the toast
                            // asks the user to check it.
                            if(province == null) {
                                Toast.makeText(CardAddressActivity.this, R.string.text_please_check_state, Toast.LENGTH_SHORT).show();
                                province = Province.SP;
                            }

                            // The ordinal equals the index in Province.values(), the spinner's
                            // order. The selection then triggers onItemSelected, which updates
                            // mProvincePosition.
                            mSpinnerState.setSelection(province.ordinal());

                            //seleciona para que o usuário informe o número
                            mEditNumber.requestFocus();
                        } else {
                            String message;
                            // A server-supplied message is preferred, and the generic not-found
                            // text is used only when it is absent.
                            if(!JSONUtil.isNullOrHasnt(response, "responseMessage")) {
                                message = (String) JSONUtil.get(response, "responseMessage");
                            } else {
                                message = getString(R.string.text_error_postalcode_not_found);
                            }

                            showDefaultAlert(message);
                        }
                    } else {
                        String message = getString(R.string.text_error_postalcode_not_found);
                        showDefaultAlert(message);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any transport error is shown as a postal code that was not found.
                    hideLoader(R.id.activity_charging_address_relative_container);
                    String message = getString(R.string.text_error_postalcode_not_found);
                    showDefaultAlert(message);
                }
            });
        }
    }

    /**
     * With no record, the activity finishes with the default cancelled result, so the caller must
     * treat a missing id as no change.
     */
    private void navigateUp() {
        Intent it = new Intent();
        if(mCardAddress != null) {
            it.putExtra("extra-card-address-id", mCardAddress.getId());
            setResult(Activity.RESULT_OK, it);
        }

        finish();
    }
}
