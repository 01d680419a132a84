/*
 * Collects or selects a payment card for an attendance, posts the attendance, card and billing
 * address to the server, and reacts to the outcome. Card state runs through mCard: it is seeded
 * from the first favorite card in Realm, replaced by a card picked in FavoriteCardsActivity,
 * cleared when the user types into a card field, and rebuilt from the typed fields on look-up. A
 * billing address must be attached to mCard before doRequest runs; otherwise CardAddressActivity
 * is opened and its result attaches the address. After a successful post, a tech already present
 * in the response leads straight to TechFoundActivity; otherwise a background search service is
 * started, and its outcomes arrive through the iSearchForTech callbacks via a receiver registered
 * between onResume and onPause. Results from the tech screens come back under
 * MainActivity.RQ_ATTENDANCE and are forwarded to this activity's caller before it finishes.
 */
package br.com.peltatra.app.flow;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.TextViewCompat;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.peltatra.app.R;
import br.com.peltatra.app.flow.alerts.AlertFragment;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Card;
import br.com.peltatra.app.models.classes.CardAddress;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.models.classes.enums.TechType;
import br.com.peltatra.app.models.interfaces.iSearchForTech;
import br.com.peltatra.app.models.realm.RealmPKFactory;
import br.com.peltatra.app.models.receivers.SearchingForTechBroadcastReceiver;
import br.com.peltatra.app.utils.CardUtil;
import br.com.peltatra.app.utils.JSONUtil;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.RequestUtil;
import br.com.peltatra.app.utils.ServiceUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TechUtil;
import br.com.peltatra.app.utils.TypefaceUtil;
import br.com.peltatra.app.utils.ValidatorUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.realm.Realm;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the Volley listener for the new-attendance request, because doRequest
 * passes this for both the success and error callbacks; the cancel request uses its own anonymous
 * listeners instead.
 */
public class AttendancePaymentActivity extends HPCActivity implements Response.Listener<JSONObject>, Response.ErrorListener, iSearchForTech {

    /**
     * Request code that routes CardAddressActivity results in onActivityResult; both
     * showAddressDialog and otherCardAddress start that screen with it.
     */
    private static final int RQ_CARD_ADDRESS = 612;
    private static long PERIOD_TASK = 5000L;

    /**
     * Read from the "extra-attendance" intent extra, then filled with card, time, ids, status and
     * tech, persisted to Realm and handed to the next screens.
     */
    private Attendance mAttendance;
    /**
     * The card to charge. It is null while the typed fields hold the card details, until
     * lookUpClick builds a card from them.
     */
    private Card mCard;
    /**
     * Body of the last new-attendance POST, kept so that techNotFound can forward it as a string.
     */
    private JSONObject requestJSON;
    /**
     * Set when an address comes back but no card is selected; the alert is shown once in
     * onPostResume and the flag is then cleared.
     */
    private boolean shouldShowInformCardAgainDialog = false;
    private List<Card> mFavCards;
    /**
     * Card shown on the favorite radio button; cardNumberTextChanged restores it into mCard when
     * the changed field is emptied.
     */
    private Card mSelectedFavCard;
    /**
     * Turns broadcasts from the tech-search service into calls on this activity's iSearchForTech
     * methods.
     */
    private SearchingForTechBroadcastReceiver mReceiver;

    @BindView(R.id.attendance_payment_edit_card_number)
    EditText mEditCardNumber;

    @BindView(R.id.attendance_payment_edit_card_good_thru)
    EditText mEditCardGoodThru;

    @BindView(R.id.attendance_payment_edit_card_security_code)
    EditText mEditCardSecurityCode;

    @BindView(R.id.attendance_payment_button_look_up)
    Button mButtonLookUpTech;

    @BindView(R.id.attendance_payment_edit_owner_name)
    EditText mEditOwnerName;

    @BindView(R.id.attendance_payment_edit_owner_legal_document)
    EditText mEditOwnerLegalDocument;

    @BindView(R.id.attendance_payment_radio_card_favorite)
    RadioButton mRadioButtonFavoriteCard;

    @BindView(R.id.attendance_payment_linear_card_favorite)
    LinearLayout mLinearCardFavorite;

    /**
     * Button inside the shared loader overlay; here it cancels the running search through
     * stopRequestClicked.
     */
    @BindView(R.id.loader_button)
    Button mButtonCancelSearch;

    @BindView(R.id.loader_text_extra)
    TextView mTextViewLoaderExtra;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_payment);
        ButterKnife.bind(this);

        mReceiver = new SearchingForTechBroadcastReceiver(this);

        super.setToolbarTitle(R.string.text_payment_detail);

        mAttendance = (Attendance) getIntent().getSerializableExtra("extra-attendance");

        mFavCards = favoritesFromDatabase();

        if (!mFavCards.isEmpty()) {
            // mCard gets a detached Realm copy, so that setters such as setCardAddress in
            // onActivityResult can run without a write transaction; mSelectedFavCard keeps the
            // managed object.
            mCard = mRealm.copyFromRealm(mFavCards.get(0));
            mSelectedFavCard = mFavCards.get(0);
            updateFavoriteCard();
        } else {
            // With no favorites the favorite block starts hidden; updateFavoriteCard makes it
            // visible again once a card is saved.
            mLinearCardFavorite.setVisibility(View.GONE);
        }

        // add text changed listener
        mEditCardNumber.addTextChangedListener(MaskUtil.card(mEditCardNumber));
        mEditCardGoodThru.addTextChangedListener(MaskUtil.goodThru(mEditCardGoodThru));
        mEditOwnerLegalDocument.addTextChangedListener(MaskUtil.cpf(mEditOwnerLegalDocument));
        // Uppercases the owner name as it is typed.
        mEditOwnerName.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // set typefaces
        TypefaceUtil.change(mEditCardNumber, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditCardGoodThru, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditCardSecurityCode, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditOwnerName, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditOwnerLegalDocument, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(ButterKnife.<TextView>findById(this, R.id.attendance_payment_radio_card_favorite), "fonts/dosis_regular.ttf");
        TypefaceUtil.change(ButterKnife.<TextView>findById(this, R.id.attendance_payment_button_look_up), "fonts/dosis_bold.ttf");
        TypefaceUtil.change(ButterKnife.<TextView>findById(this, R.id.attendance_payment_text_use_my_card), "fonts/dosis_regular.ttf");
        TypefaceUtil.change(ButterKnife.<TextView>findById(this, R.id.attendance_payment_text_fill_other_card), "fonts/dosis_regular.ttf");
        TypefaceUtil.change(ButterKnife.<TextView>findById(this, R.id.attendance_payment_text_card_save), "fonts/dosis_bold.ttf");
        TypefaceUtil.change(ButterKnife.<TextView>findById(this, R.id.attendance_payment_text_other_card_favorite), "fonts/dosis_bold.ttf");

        // set visibilities
        mButtonCancelSearch.setVisibility(View.VISIBLE);
        mTextViewLoaderExtra.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A card picked in FavoriteCardsActivity replaces mCard; updateFavoriteCard then also
        // makes it mSelectedFavCard and refreshes the radio label.
        if (requestCode == FavoriteCardsActivity.REQUEST_EXTRA_CARD_CODE && resultCode == FavoriteCardsActivity.RESULT_EXTRA_CARD_CODE) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                mCard = (Card) data.getExtras().get("ResultExtraCard");
                updateFavoriteCard();
            }
        } else if (requestCode == RQ_CARD_ADDRESS && resultCode == RESULT_OK) {
            long cardAddressId = data.getLongExtra("extra-card-address-id", 0);

            // The address is read again from Realm by id and detached, so attaching it to the
            // current card does not need a write transaction.
            CardAddress realmCardAddress = mRealm.where(CardAddress.class).equalTo("id", cardAddressId).findFirst();
            CardAddress cardAddress = realmCardAddress != null ? mRealm.copyFromRealm(realmCardAddress) : null;

            if (cardAddress != null) {
                if (mCard != null) {
                    mCard.setCardAddress(cardAddress);
                } else {
                    // No card to attach the address to, because typing new details cleared mCard;
                    // the address is dropped and the user is asked, after resume, to enter the
                    // card again.
                    shouldShowInformCardAgainDialog = true;
                }
            }

            // Shows or hides the "other address" option to match whether mCard now carries an
            // address.
            checkAddressButton();
        } else if (requestCode == MainActivity.RQ_ATTENDANCE && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == MainActivity.RQ_ATTENDANCE && resultCode == RESULT_OK) {
            // Forwards the updated attendance to the caller; if the extra is missing, the activity
            // finishes without calling setResult, so the default RESULT_CANCELED applies.
            Attendance attendance = (Attendance) data.getExtras().get("extra-attendance");
            if (attendance != null) {
                Intent it = new Intent();
                it.putExtra("extra-attendance", attendance);
                setResult(RESULT_OK, it);
            }
            finish();
        }
    }

    /**
     * Saves a card as a favorite. All five typed fields must be filled and the CPF must be valid,
     * even when an already selected mCard is the one being saved.
     */
    @OnClick(R.id.attendance_payment_btn_card_save)
    public void cardSaveClick(View view) {
        final String cardNumber = MaskUtil.unmask(mEditCardNumber.getText().toString());
        final String goodThru = mEditCardGoodThru.getText().toString();
        final String securityCode = mEditCardSecurityCode.getText().toString();
        final String ownerName = mEditOwnerName.getText().toString();
        final String ownerLegalDocument = mEditOwnerLegalDocument.getText().toString();

        if (StringUtil.isNullOrEmpty(cardNumber, goodThru, securityCode, ownerName, ownerLegalDocument)) {
            showDefaultAlert(getString(R.string.text_error_fill_card_fields));
        } else if (!ValidatorUtil.validateCPF(ownerLegalDocument)) {
            showDefaultAlert(getString(R.string.text_error_invalid_cpf));
        } else {
            if (mCard != null) {
                mCard.setFavorite(true);
                // The duplicate check only matches favorite cards with the same number, so a
                // stored non-favorite card with that number does not block saving.
                if (isCardAdded(mCard.getNumber())) {
                    showDefaultAlert(getString(R.string.text_alert_card_already_saved));
                } else {
                    saveCardInRealm(mCard);
                    updateFavoriteCard();
                }
            } else {


                // For example, typing a number that is already saved as a favorite shows the
                // "already saved" alert, and nothing is written.
                if (isCardAdded(cardNumber))
                    showDefaultAlert(getString(R.string.text_alert_card_already_saved));
                else {
                    // The new card gets the next primary key and no address; marking it favorite
                    // before saveCardInRealm stores it as a favorite.
                    Card card = createCard(cardNumber, goodThru, securityCode, ownerName, ownerLegalDocument, null);
                    card.setFavorite(true);
                    mCard = card;
                    saveCardInRealm(card);
                    showDefaultAlert(getString(R.string.text_card_save_success));
                    updateFavoriteCard();
                }
            }
        }

    }

    /**
     * Uses the selected mCard if there is one; otherwise it validates the fields and builds a card
     * from them.
     */
    @OnClick(R.id.attendance_payment_button_look_up)
    public void lookUpClick(View view) {
        final String cardNumber = MaskUtil.unmask(mEditCardNumber.getText().toString());
        final String goodThru = mEditCardGoodThru.getText().toString();
        final String securityCode = mEditCardSecurityCode.getText().toString();
        final String ownerName = mEditOwnerName.getText().toString();
        final String ownerLegalDocument = mEditOwnerLegalDocument.getText().toString();

        if (mCard == null) {
            // The CPF is checked before the empty-field check, so the CPF alert wins whenever
            // validateCPF rejects the document.
            if (!ValidatorUtil.validateCPF(ownerLegalDocument)) {
                showDefaultAlert(getString(R.string.text_error_invalid_cpf));
                return;
            }

            if (StringUtil.isNullOrEmpty(cardNumber, goodThru, securityCode, ownerName, ownerLegalDocument)) {
                showDefaultAlert(getString(R.string.text_error_inform_card_info_before_saving));
                return;
            }

            // The card is not persisted here; it reaches Realm only as part of the attendance
            // saved in onResponse.
            mCard = createCard(cardNumber, goodThru, securityCode, ownerName, ownerLegalDocument, null);

        }

        CardAddress cardAddress = mCard.getCardAddress();

        // Without a billing address the dialog leads to CardAddressActivity; after the address is
        // attached, the user must tap look-up again.
        if (cardAddress != null) {
            mAttendance.setCard(mCard);
            // This timestamp is overwritten in onResponse when the server accepts the request.
            mAttendance.setDateTime(DateTime.now());
            doRequest();
        } else {
            showAddressDialog();
        }
    }

    /**
     * Reserves the primary key from RealmPKFactory before the object is saved. The card starts as
     * a non-favorite, and callers mark it favorite when saving it as one.
     */
    private Card createCard(String cardNumber, String goodThru, String securityCode, String ownerName, String ownerLegalDocument, CardAddress cardAddress) {
        RealmPKFactory pkFactory = RealmPKFactory.getInstance();
        long id = pkFactory.nextKey(Card.class);

        Card card = new Card();
        card.setId(id);
        card.setFavorite(false);
        card.setNumber(cardNumber);
        card.setGoodThru(goodThru);
        card.setSecurityCode(securityCode);
        card.setOwnerName(ownerName);
        card.setOwnerLegalDocument(ownerLegalDocument);

        if (cardAddress != null) {
            card.setCardAddress(cardAddress);
        }
        return card;
    }

    /**
     * Opens CardAddressActivity to edit the current card's address by id; the result arrives under
     * RQ_CARD_ADDRESS.
     */
    @OnClick(R.id.attendance_payment_text_other_address)
    public void otherCardAddress(View v) {
        CardAddress cardAddress = mCard.getCardAddress();
        if(cardAddress != null){
            Intent it = new Intent(this, CardAddressActivity.class);
            it.putExtra("extra-card-address-id", cardAddress.getId());
            startActivityForResult(it, RQ_CARD_ADDRESS);
        }
     }

    @OnClick(R.id.attendance_payment_btn_other_card_favorite)
    public void otherCardFavoriteClick(View view) {

        // mFavCards is the list queried in onCreate; when it is empty, an alert is shown instead
        // of the picker.
        if (mFavCards != null && !mFavCards.isEmpty()) {
            Intent it = new Intent(this, FavoriteCardsActivity.class);
            startActivityForResult(it, FavoriteCardsActivity.REQUEST_EXTRA_CARD_CODE);
        } else {
            showDefaultAlert(getString(R.string.text_alert_no_cards));
        }
    }

    /**
     * Fires for any of the five fields, but only inspects the field that changed. For example,
     * typing "4" into the number field unchecks the favorite and sets mCard to null; deleting it
     * again re-checks the favorite and restores mSelectedFavCard, even if other fields still hold
     * text.
     */
    @OnTextChanged({R.id.attendance_payment_edit_card_number, R.id.attendance_payment_edit_card_good_thru,
            R.id.attendance_payment_edit_card_security_code, R.id.attendance_payment_edit_owner_name,
            R.id.attendance_payment_edit_owner_legal_document})
    public void cardNumberTextChanged(CharSequence seq, int start, int before, int count) {
        if (!StringUtil.isNullOrEmpty(seq.toString())) {
            mRadioButtonFavoriteCard.setChecked(false);
            mCard = null;
        } else {
            mRadioButtonFavoriteCard.setChecked(true);
            mCard = mSelectedFavCard;
        }
        checkAddressButton();
    }

    @OnClick(R.id.loader_button)
    public void stopRequestClicked(View view) {
        doCancelRequest();
    }

    /**
     * The close button in the progress dialog's extra area finishes the activity.
     */
    @OnClick(R.id.fragment_progress_dialog_extra_button_close)
    @Override
    public void backClicked(View view) {
        finish();
    }

    /**
     * Writes inside a transaction, as Realm requires; copyToRealmOrUpdate inserts the card, or
     * replaces a stored card with the same primary key.
     */
    private void saveCardInRealm(final Card card) {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.copyToRealmOrUpdate(card);
            }
        });
    }

    /**
     * Same upsert for the attendance, used by techFound after the tech and status are set.
     */
    private void saveAttendanceInRealm() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                mRealm.copyToRealmOrUpdate(mAttendance);
            }
        });
    }

    private boolean isAValidCard(String cardNumber) {
        return !StringUtil.isNullOrEmpty(cardNumber);
    }

    /**
     * True only for a stored card with this exact number that is also flagged as a favorite.
     */
    private boolean isCardAdded(String cardNumber) {
        return null != mRealm.where(Card.class).equalTo("number", cardNumber).equalTo("favorite", true).findFirst();
    }

    private List<Card> favoritesFromDatabase() {
        return mRealm.where(Card.class).equalTo("favorite", true).findAll();
    }

    /**
     * Requires a non-null mCard. It makes mCard the remembered favorite, shows its masked number
     * and the brand icon derived from the number, and checks the radio button.
     */
    private void updateFavoriteCard() {
        // isShown is also false when a parent is hidden; setting VISIBLE in that case does no
        // harm.
        if (!mLinearCardFavorite.isShown()) {
            mLinearCardFavorite.setVisibility(View.VISIBLE);
        }

        mSelectedFavCard = mCard;
        String cardNumber = mCard.getNumber();
        String maskedNumber = MaskUtil.maskedCardNumber(cardNumber);

        mRadioButtonFavoriteCard.setText(maskedNumber);
        mRadioButtonFavoriteCard.setChecked(true);

        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(mRadioButtonFavoriteCard, 0, 0, CardUtil.brandByCardNumber(cardNumber), 0);

        checkAddressButton();
    }

    /**
     * The "other address" option is visible only when the current card has a billing address; with
     * mCard null it is hidden.
     */
    private void checkAddressButton(){
        View byId = ButterKnife.findById(this, R.id.attendance_payment_radio_other_address);

        CardAddress cardAddress = mCard != null ? mCard.getCardAddress() : null;

        if(cardAddress != null){
            byId.setVisibility(View.VISIBLE);
        } else{
            byId.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the background service that checks URL.CHECK_IF_FOUND_TECH; its outcomes return by
     * broadcast to the iSearchForTech methods below.
     */
    private void checkLastAttendanceRequest() {

        ServiceUtil.startSearchForTechService(this, URL.CHECK_IF_FOUND_TECH);
    }

    private void doErrorRoutine() {
        hideLoader(R.id.attendance_payment_relative_container);
        mButtonLookUpTech.setVisibility(View.VISIBLE);
    }

    /**
     * Builds and posts the new-attendance body. It needs mCard with a non-null card address, which
     * lookUpClick ensures before calling. The attendance address appears twice: as top-level keys
     * and again under "address".
     */
    private void doRequest() {
        Address address = mAttendance.getAddress();

        if (address != null) {
            // The loader is shown before the request is built, so the search UI is in place by the
            // time a callback hides it.
            showLoader(R.id.attendance_payment_relative_container, R.string.text_search_tech);

            JSONObject jsonAddress = new JSONObject();

            String addressStreet = address.getAddressStreet();
            String addressNumber = address.getAddressNumber();
            String addressComplement = address.getAddressComplement();
            String addressZipCode = address.getAddressZipCode();
            String addressCountry = address.getAddressCountry();
            String addressCity = address.getAddressCity();
            String addressState = address.getAddressState();
            String addressNeighborhood = address.getAddressNeighborhood();
            String latitude = address.getLatitude();
            String longitude = address.getLongitude();

            JSONUtil.putOrNull(jsonAddress, "street", addressStreet);
            JSONUtil.putOrNull(jsonAddress, "complement", addressComplement);
            JSONUtil.putOrNull(jsonAddress, "number", addressNumber);
            JSONUtil.putOrNull(jsonAddress, "city", addressCity);
            JSONUtil.putOrNull(jsonAddress, "district", addressNeighborhood);
            JSONUtil.putOrNull(jsonAddress, "country", addressCountry);
            JSONUtil.putOrNull(jsonAddress, "state", addressState);
            JSONUtil.putOrNull(jsonAddress, "zip_code", addressZipCode);
            JSONUtil.putOrNull(jsonAddress, "latitude", latitude);
            JSONUtil.putOrNull(jsonAddress, "longitude", longitude);

            JSONObject json = new JSONObject();

            JSONUtil.putOrNull(json, "street", addressStreet);
            JSONUtil.putOrNull(json, "complement", addressComplement);
            JSONUtil.putOrNull(json, "number", addressNumber);
            JSONUtil.putOrNull(json, "city", addressCity);
            JSONUtil.putOrNull(json, "district", addressNeighborhood);
            JSONUtil.putOrNull(json, "country", addressCountry);
            JSONUtil.putOrNull(json, "state", addressState);
            JSONUtil.putOrNull(json, "zip_code", addressZipCode);
            JSONUtil.putOrNull(json, "latitude", latitude);
            JSONUtil.putOrNull(json, "longitude", longitude);

            // The card's address goes under card.address; its postal code is sent under
            // "zip_code", the same key the attendance address uses.
            CardAddress cardAddress = mCard.getCardAddress();

            String cardAddressStreet = cardAddress.getStreet();
            String cardAddressPostalCode = cardAddress.getPostalCode();
            String cardAddressNumber = cardAddress.getNumber();
            String cardAddressState = cardAddress.getState();
            String cardAddressCity = cardAddress.getCity();
            String cardAddressComplement = cardAddress.getComplement();
            String cardAddressNeighborhood = cardAddress.getNeighborhood();

            String cardGoodThru = mCard.getGoodThru();
            String cardNumber = mCard.getNumber();
            String cardOwnerLegalDocument = mCard.getOwnerLegalDocument();
            String cardOwnerName = mCard.getOwnerName();
            String cardSecurityCode = mCard.getSecurityCode();

            JSONObject jsonCardAddress = new JSONObject();
            JSONUtil.putOrNull(jsonCardAddress, "street", cardAddressStreet);
            JSONUtil.putOrNull(jsonCardAddress, "zip_code", cardAddressPostalCode);
            JSONUtil.putOrNull(jsonCardAddress, "number", cardAddressNumber);
            JSONUtil.putOrNull(jsonCardAddress, "state", cardAddressState);
            JSONUtil.putOrNull(jsonCardAddress, "city", cardAddressCity);
            JSONUtil.putOrNull(jsonCardAddress, "district", cardAddressNeighborhood);
            JSONUtil.putOrNull(jsonCardAddress, "complement", cardAddressComplement);

            JSONObject jsonCard = new JSONObject();
            JSONUtil.putOrNull(jsonCard, "cardNumber", cardNumber);
            JSONUtil.putOrNull(jsonCard, "goodThru", cardGoodThru);
            JSONUtil.putOrNull(jsonCard, "legalDocument", cardOwnerLegalDocument);
            JSONUtil.putOrNull(jsonCard, "cardName", cardOwnerName);
            JSONUtil.putOrNull(jsonCard, "securityCode", cardSecurityCode);
            JSONUtil.putOrNull(jsonCard, "address", jsonCardAddress);

            String description = mAttendance.getDescription();
            TechType techType = mAttendance.getTechType();

            JSONUtil.putOrNull(json, "description", description);
            JSONUtil.putOrNull(json, "type", techType);
            // Resulting shape: {street, number, ..., description, type, address:{street, ...,
            // longitude}, card:{cardNumber, goodThru, legalDocument, cardName, securityCode,
            // address:{...}}}.
            JSONUtil.putOrNull(json, "address", jsonAddress);
            JSONUtil.putOrNull(json, "card", jsonCard);

            requestJSON = json;

            // Both callbacks are this activity, so the result lands in onResponse or
            // onErrorResponse.
            RequestUtil.request(this, Request.Method.POST, URL.NEW_ATTENDANCE, json, this, this);
        } else{
            // With no attendance address only an alert is shown; the loader was never displayed.
            showDefaultAlert(getString(R.string.text_please_inform_attendance_address));
        }
    }

    /**
     * Asks the server to mark the attendance as DESIST using the server id set in onResponse.
     */
    private void doCancelRequest() {

        showLoader(R.id.attendance_payment_relative_container, R.string.text_canceling_visit);

        JSONObject jsonObject = new JSONObject();

        JSONUtil.putOrNull(jsonObject, "id", mAttendance.getServerId());
        JSONUtil.putOrNull(jsonObject, "status", Status.DESIST);

        RequestUtil.request(this, Request.Method.POST, URL.CANCEL_ATTENDANCE, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (RequestUtil.isSuccess(response)) {

                    // The search service is stopped only once the server confirms the cancel, so
                    // polling continues if the cancel fails.
                    ServiceUtil.stopSearchForTechService(AttendancePaymentActivity.this);
                    
                    hideLoader(R.id.attendance_payment_relative_container);
                    showDefaultAlert(getString(R.string.text_attendance_successfuly_canceled));
                } else {
                    // On failure the search loader is shown again, because the search is still
                    // running.
                    showLoader(R.id.attendance_payment_relative_container, R.string.text_search_tech);
                    showDefaultAlert(getString(R.string.text_error_was_not_able_to_cancel_your_search));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showLoader(R.id.attendance_payment_relative_container, R.string.text_search_tech);
                showDefaultAlert(getString(R.string.text_error_was_not_able_to_cancel_your_search));
            }
        });
    }

    /**
     * Network-level failure of the new-attendance POST: the loader is hidden and the look-up
     * button is shown again so the user can retry.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoader(R.id.attendance_payment_relative_container);
        showDefaultAlert(getString(R.string.alert_default_message));
        mButtonLookUpTech.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(JSONObject response) {
        if (RequestUtil.isSuccess(response)) {
            JSONObject jsonAttendance = JSONUtil.get(response, "attendance");

            // The cancel fee stays 0 when "rateCancel" is absent or null in the response.
            long cancelFee = 0;

            if (!JSONUtil.isNullOrHasnt(jsonAttendance, "rateCancel")) {
                cancelFee = JSONUtil.getLong(jsonAttendance, "rateCancel");
            }

            long rateCancel = JSONUtil.getLong(jsonAttendance, "rateCancel");
            Long attendanceId = JSONUtil.getLong(jsonAttendance, "id");

            String statusStr = JSONUtil.get(jsonAttendance, "status");
            Status status = Status.getStatusFromString(statusStr);

            RealmPKFactory pkFactory = RealmPKFactory.getInstance();
            long id = pkFactory.nextKey(Attendance.class);

            // The local Realm key and the server id are kept apart; doCancelRequest sends the
            // server id.
            mAttendance.setId(id);
            mAttendance.setServerId(attendanceId);
            mAttendance.setDateTime(new DateTime());
            mAttendance.setCancelFee(cancelFee);
            mAttendance.setStatus(status);
            mAttendance.setCard(mCard);

            mRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    mRealm.copyToRealmOrUpdate(mAttendance);
                }
            });

            // A tech already present in the response skips polling and opens TechFoundActivity at
            // once; otherwise the background search starts.
            boolean techFound = !JSONUtil.isNullOrHasnt(jsonAttendance, "techAttendant");

            if (techFound) {

                JSONObject jsonTech = JSONUtil.get(jsonAttendance, "techAttendant");

                Tech tech = TechUtil.getTechFromJSON(jsonTech);

                // If no tech can be parsed, the attendance keeps no tech but TechFoundActivity
                // still opens.
                if (tech != null) {
                    mAttendance.setTech(tech);
                }

                mRealm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        mRealm.copyToRealmOrUpdate(mAttendance);
                    }
                });

                Intent it = new Intent(this, TechFoundActivity.class);
                it.putExtra("extra-attendance", mAttendance);

                startActivityForResult(it, MainActivity.RQ_ATTENDANCE);

            } else {
                checkLastAttendanceRequest();
            }
        } else {
            hideLoader(R.id.attendance_payment_relative_container);

            String responseMessage;

            // Shows the server's responseMessage when present, and the default message otherwise.
            if(!JSONUtil.isNullOrHasnt(response, "responseMessage")){
                responseMessage = JSONUtil.get(response, "responseMessage");
            } else{
                responseMessage = getString(R.string.alert_default_message);
            }

            showDefaultAlert(responseMessage);
            mButtonLookUpTech.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The receiver is registered only while the activity is in the foreground, so search
     * broadcasts sent while it is paused do not reach these callbacks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        // The action string must match the one the search service broadcasts with, or no callback
        // fires.
        filter.addAction("br.com.peltatra.app.models.receivers.SearchingForTechBroadcastReceiver");
        registerReceiver(mReceiver, filter);
        super.onResume();
    }

    /**
     * The alert is deferred to here because onActivityResult runs before the activity is resumed,
     * when showing a dialog fragment can fail with a state-loss error.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (shouldShowInformCardAgainDialog) {
            shouldShowInformCardAgainDialog = false;
            showDefaultAlert(getString(R.string.text_alert_try_to_inform_card_again));
        }
    }

    /**
     * Back works only when the loader view exists and is INVISIBLE; with the loader null, VISIBLE
     * or GONE, the press is ignored.
     */
    @Override
    public void onBackPressed() {

        // Do not allow user go back on loader
        if (mLoaderView != null) {
            if (mLoaderView.getVisibility() == View.INVISIBLE) {
                super.onBackPressed();
            }
        }
    }

    /**
     * The positive button opens CardAddressActivity with no address id, to create a new address;
     * the cancel button only closes the dialog.
     */
    private void showAddressDialog() {
        AlertFragment.newInstance(
                getString(R.string.alert_default_title),
                getString(R.string.text_you_did_not_inform_billing_address),
                getString(R.string.alert_default_positive_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(AttendancePaymentActivity.this, CardAddressActivity.class);
                        startActivityForResult(it, RQ_CARD_ADDRESS);
                    }
                }, getString(R.string.text_cancel)

        ).show(getSupportFragmentManager(), "AlertFragment");
    }

    /**
     * Stops the service first so that no further broadcasts arrive, then reads the status, the
     * tech and an optional ETA from the broadcast JSON.
     */
    @Override
    public void techFound(String response) {
        ServiceUtil.stopSearchForTechService(this);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            Toast.makeText(this, "erro json", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject jsonAttendance = JSONUtil.get(jsonObject, "attendance");

            String statusStr = JSONUtil.get(jsonAttendance, "status");
            Status status = Status.getStatusFromString(statusStr);
            mAttendance.setStatus(status);

            JSONObject jsonTech = JSONUtil.get(jsonAttendance, "techAttendant");
            Tech tech = TechUtil.getTechFromJSON(jsonTech);

            if (!JSONUtil.isNullOrHasnt(jsonAttendance, "distanceInMin")) {
                // The ETA is stored as text in minutes; for example, a distanceInMin of 12 becomes
                // "12".
                long eta = JSONUtil.getLong(jsonAttendance, "distanceInMin");
                String etaStr = String.valueOf(eta);
                mAttendance.setETA(etaStr);
            }

            mAttendance.setTech(tech);

            saveAttendanceInRealm();

            Intent it = new Intent(this, TechFoundActivity.class);
            it.putExtra("extra-attendance", mAttendance);

            startActivityForResult(it, MainActivity.RQ_ATTENDANCE);
        }
    }

    /**
     * Hands the attendance and the original request body, taken from requestJSON as set in
     * doRequest, to TechNotFoundActivity.
     */
    @Override
    public void techNotFound(String response) {
        ServiceUtil.stopSearchForTechService(this);

        hideLoader(R.id.attendance_payment_relative_container);

        Intent it = new Intent(this, TechNotFoundActivity.class);
        it.putExtra("extra-attendance", mAttendance);
        it.putExtra("jsonObject", requestJSON.toString());
        startActivityForResult(it, MainActivity.RQ_ATTENDANCE);
    }

    /**
     * The server reported the attendance as cancelled: the search stops, and the user stays on
     * this screen with an alert.
     */
    @Override
    public void cancelledAttendance(String response) {
        ServiceUtil.stopSearchForTechService(this);
        hideLoader(R.id.attendance_payment_relative_container);
        showDefaultAlert(getString(R.string.text_attendance_canceled));
    }

    /**
     * Same as a failed post: the search stops, the loader is hidden and look-up becomes available
     * again.
     */
    @Override
    public void errorOnRequest(String response) {
        ServiceUtil.stopSearchForTechService(this);
        hideLoader(R.id.attendance_payment_relative_container);
        showDefaultAlert(getString(R.string.alert_default_message));
        mButtonLookUpTech.setVisibility(View.VISIBLE);
    }
}
