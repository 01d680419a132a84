/*
 * Wires the payment screen of AttendancePaymentActivity: five text inputs, a favorite-card area, a
 * look-up button, a loader with a cancel button, and several clickable texts and radio buttons.
 * Each text input gets a TextWatcher that passes onTextChanged to the activity's
 * cardNumberTextChanged. Each clickable view gets a DebouncingOnClickListener that calls one
 * activity method. The constructor must run on the UI thread after the activity's layout exists.
 * unbind then nulls the activity fields, removes each watcher and click listener through the
 * references kept here, and finally defers to the superclass.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the card and owner fields of AttendancePaymentActivity, their text watchers, and the click
 * handlers. Each view that gets a listener is also kept in a view... field so that unbind can
 * detach that listener.
 */
public class AttendancePaymentActivity_ViewBinding extends HPActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, and the null check in unbind depends on that.
   */
  private AttendancePaymentActivity target;

  private View viewEditCardNumber;

  private View viewEditCardGoodThru;

  private View viewEditCardSecurityCode;

  private View viewEditOwnerName;

  private View viewEditOwnerLegalDocument;

  /**
   * The watcher references are kept because removeTextChangedListener needs the same instance that
   * was added; a new watcher object would not match.
   */
  private TextWatcher viewEditCardNumberTextWatcher;

  private TextWatcher viewEditCardGoodThruTextWatcher;

  private TextWatcher viewEditCardSecurityCodeTextWatcher;

  private TextWatcher viewEditOwnerNameTextWatcher;

  private TextWatcher viewEditOwnerLegalDocumentTextWatcher;

  private View viewButtonLookUp;

  private View viewLoaderButton;

  private View viewTextCardSave;

  private View viewRadioOtherAddress;

  private View viewTextOtherCardFavorite;

  private View viewToolbarImageLeft;

  @UiThread
  public AttendancePaymentActivity_ViewBinding(AttendancePaymentActivity target) {
    // Searches the window's decor view, so setContentView must have run first, or the first
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendancePaymentActivity_ViewBinding(final AttendancePaymentActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // A single lookup serves both the field and the watcher. The description names both uses, so
    // the error for a missing view mentions each.
    view = Utils.findRequiredView(source, R.id.attendance_payment_edit_card_number, "field 'mEditCardNumber' and method 'cardNumberTextChanged'");
    // castView checks that the found view is an EditText and throws if it is not, so the later
    // cast to TextView always holds.
    target.mEditCardNumber = Utils.castView(view, R.id.attendance_payment_edit_card_number, "field 'mEditCardNumber'", EditText.class);
    viewEditCardNumber = view;
    // Only onTextChanged passes anything on; the before and after callbacks are empty. The watcher
    // captures the final target parameter, which keeps the activity reachable until the watcher is
    // removed.
    viewEditCardNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.cardNumberTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditCardNumberTextWatcher);
    // Same pattern as the card number field, and this watcher also calls cardNumberTextChanged.
    // The one activity method thus receives changes from all five fields, with the arguments
    // TextWatcher defines: the text, start, before count and count.
    view = Utils.findRequiredView(source, R.id.attendance_payment_edit_card_good_thru, "field 'mEditCardGoodThru' and method 'cardNumberTextChanged'");
    target.mEditCardGoodThru = Utils.castView(view, R.id.attendance_payment_edit_card_good_thru, "field 'mEditCardGoodThru'", EditText.class);
    viewEditCardGoodThru = view;
    viewEditCardGoodThruTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.cardNumberTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditCardGoodThruTextWatcher);
    view = Utils.findRequiredView(source, R.id.attendance_payment_edit_card_security_code, "field 'mEditCardSecurityCode' and method 'cardNumberTextChanged'");
    target.mEditCardSecurityCode = Utils.castView(view, R.id.attendance_payment_edit_card_security_code, "field 'mEditCardSecurityCode'", EditText.class);
    viewEditCardSecurityCode = view;
    viewEditCardSecurityCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.cardNumberTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditCardSecurityCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.attendance_payment_edit_owner_name, "field 'mEditOwnerName' and method 'cardNumberTextChanged'");
    target.mEditOwnerName = Utils.castView(view, R.id.attendance_payment_edit_owner_name, "field 'mEditOwnerName'", EditText.class);
    viewEditOwnerName = view;
    viewEditOwnerNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.cardNumberTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditOwnerNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.attendance_payment_edit_owner_legal_document, "field 'mEditOwnerLegalDocument' and method 'cardNumberTextChanged'");
    target.mEditOwnerLegalDocument = Utils.castView(view, R.id.attendance_payment_edit_owner_legal_document, "field 'mEditOwnerLegalDocument'", EditText.class);
    viewEditOwnerLegalDocument = view;
    viewEditOwnerLegalDocumentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.cardNumberTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEditOwnerLegalDocumentTextWatcher);
    // A plain field binding with no listener needs no view... reference; unbind clears it only by
    // nulling the activity field.
    target.mLinearCardFavorite = Utils.findRequiredViewAsType(source, R.id.attendance_payment_linear_card_favorite, "field 'mLinearCardFavorite'", LinearLayout.class);
    // The look-up button is both a field, so the activity can change it, and a click source that
    // calls lookUpClick.
    view = Utils.findRequiredView(source, R.id.attendance_payment_button_look_up, "field 'mButtonLookUpTech' and method 'lookUpClick'");
    target.mButtonLookUpTech = Utils.castView(view, R.id.attendance_payment_button_look_up, "field 'mButtonLookUpTech'", Button.class);
    viewButtonLookUp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookUpClick(p0);
      }
    });
    // This id and loader_text_extra belong to a loader layout rather than to payment ids. That
    // loader must be inside this screen's view tree, or these required lookups throw.
    view = Utils.findRequiredView(source, R.id.loader_button, "field 'mButtonCancelSearch' and method 'stopRequestClicked'");
    target.mButtonCancelSearch = Utils.castView(view, R.id.loader_button, "field 'mButtonCancelSearch'", Button.class);
    viewLoaderButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopRequestClicked(p0);
      }
    });
    target.mTextViewLoaderExtra = Utils.findRequiredViewAsType(source, R.id.loader_text_extra, "field 'mTextViewLoaderExtra'", TextView.class);
    target.mRadioButtonFavoriteCard = Utils.findRequiredViewAsType(source, R.id.attendance_payment_radio_card_favorite, "field 'mRadioButtonFavoriteCard'", RadioButton.class);
    // These three views get click handlers but no activity field. The view... fields hold the
    // only references to them.
    view = Utils.findRequiredView(source, R.id.attendance_payment_text_card_save, "method 'cardSaveClick'");
    viewTextCardSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cardSaveClick(p0);
      }
    });
    // A radio button's click reaches otherCardAddress through setOnClickListener, so it fires on
    // every tap, even when the button is already checked.
    view = Utils.findRequiredView(source, R.id.attendance_payment_radio_other_address, "method 'otherCardAddress'");
    viewRadioOtherAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherCardAddress(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attendance_payment_text_other_card_favorite, "method 'otherCardFavoriteClick'");
    viewTextOtherCardFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.otherCardFavoriteClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_image_left, "method 'backClicked'");
    viewToolbarImageLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is taken and nulled first, so a repeated unbind throws instead of touching
    // references that were already cleared.
    AttendancePaymentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditCardNumber = null;
    target.mEditCardGoodThru = null;
    target.mEditCardSecurityCode = null;
    target.mEditOwnerName = null;
    target.mEditOwnerLegalDocument = null;
    target.mLinearCardFavorite = null;
    target.mButtonLookUpTech = null;
    target.mButtonCancelSearch = null;
    target.mTextViewLoaderExtra = null;
    target.mRadioButtonFavoriteCard = null;

    ((TextView) viewEditCardNumber).removeTextChangedListener(viewEditCardNumberTextWatcher);
    // Each watcher is removed from its view before both references are dropped. In the other
    // order, the watcher would stay attached with no reference left to remove it.
    viewEditCardNumberTextWatcher = null;
    viewEditCardNumber = null;
    ((TextView) viewEditCardGoodThru).removeTextChangedListener(viewEditCardGoodThruTextWatcher);
    viewEditCardGoodThruTextWatcher = null;
    viewEditCardGoodThru = null;
    ((TextView) viewEditCardSecurityCode).removeTextChangedListener(viewEditCardSecurityCodeTextWatcher);
    viewEditCardSecurityCodeTextWatcher = null;
    viewEditCardSecurityCode = null;
    ((TextView) viewEditOwnerName).removeTextChangedListener(viewEditOwnerNameTextWatcher);
    viewEditOwnerNameTextWatcher = null;
    viewEditOwnerName = null;
    ((TextView) viewEditOwnerLegalDocument).removeTextChangedListener(viewEditOwnerLegalDocumentTextWatcher);
    viewEditOwnerLegalDocumentTextWatcher = null;
    viewEditOwnerLegalDocument = null;

    // A null click listener replaces the debouncing listener, which releases the activity it
    // captured.
    viewButtonLookUp.setOnClickListener(null);
    viewButtonLookUp = null;
    viewLoaderButton.setOnClickListener(null);
    viewLoaderButton = null;
    viewTextCardSave.setOnClickListener(null);
    viewTextCardSave = null;
    viewRadioOtherAddress.setOnClickListener(null);
    viewRadioOtherAddress = null;
    viewTextOtherCardFavorite.setOnClickListener(null);
    viewTextOtherCardFavorite = null;
    viewToolbarImageLeft.setOnClickListener(null);
    viewToolbarImageLeft = null;

    // Superclass cleanup runs only after every binding made here has been released.
    super.unbind();
  }
}
