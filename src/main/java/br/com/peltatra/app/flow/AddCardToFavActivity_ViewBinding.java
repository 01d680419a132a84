/*
 * Connects AddCardToFavActivity's annotated fields and handlers to its layout: the constructor
 * finds each view by id, assigns it to the activity's field, and attaches listeners that forward
 * focus changes on the postal-code field and clicks on the two toolbar images to the activity's
 * methods. The parent binding is set up first through super. unbind reverses this work, nulling
 * the activity's fields, detaching the three listeners and finally calling the parent's unbind; it
 * may run only once per binding.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddCardToFavActivity_ViewBinding extends HPActivity_ViewBinding {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private AddCardToFavActivity target;

  /**
   * The three listener-bearing views are kept so unbind can detach their listeners after the
   * activity's fields are nulled.
   */
  private View viewPostalcode;

  private View viewToolbarClose;

  private View viewConfirm;

  @UiThread
  public AddCardToFavActivity_ViewBinding(AddCardToFavActivity target) {
    // Uses the window's decor view as the search root, so every view in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCardToFavActivity_ViewBinding(final AddCardToFavActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is absent or has
    // another type, so layout and fields must stay in step.
    target.mTextViewCardInfo = Utils.findRequiredViewAsType(source, R.id.address_textview_card_info, "field 'mTextViewCardInfo'", TextView.class);
    target.mTextViewAddressInfo = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_textview_address_info, "field 'mTextViewAddressInfo'", TextView.class);
    target.mEditTextCardNumber = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_edit_card_number, "field 'mEditTextCardNumber'", EditText.class);
    target.mEditTextCardGoodThru = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_edit_card_good_thru, "field 'mEditTextCardGoodThru'", EditText.class);
    target.mEditTextCardCVV = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_edit_card_security_code, "field 'mEditTextCardCVV'", EditText.class);
    target.mEditTextCardName = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_edit_owner_name, "field 'mEditTextCardName'", EditText.class);
    target.mEditTextLegalDocument = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_edit_owner_legal_document, "field 'mEditTextLegalDocument'", EditText.class);
    target.mEditTextAddressCity = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_city, "field 'mEditTextAddressCity'", EditText.class);
    target.mEditTextAddressComplement = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_complement, "field 'mEditTextAddressComplement'", EditText.class);
    target.mEditTextAddressNumber = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_number, "field 'mEditTextAddressNumber'", EditText.class);
    // Looked up once and used both for the field and for the focus listener, hence the combined
    // description.
    view = Utils.findRequiredView(source, R.id.card_info_and_address_postalcode, "field 'mEditTextAddressPostalcode' and method 'editTextPostalCodeFocusChanged'");
    target.mEditTextAddressPostalcode = Utils.castView(view, R.id.card_info_and_address_postalcode, "field 'mEditTextAddressPostalcode'", EditText.class);
    viewPostalcode = view;
    // Passes every focus change, gained or lost, on to the activity, which itself filters for loss
    // of focus.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.editTextPostalCodeFocusChanged(p0, p1);
      }
    });
    target.mEditTextAddressStreet = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_street, "field 'mEditTextAddressStreet'", EditText.class);
    target.mSpinnerState = Utils.findRequiredViewAsType(source, R.id.card_info_and_address_spinner_state, "field 'mSpinnerState'", AppCompatSpinner.class);
    view = Utils.findRequiredView(source, R.id.toolbar_image_left_close, "method 'closeClicked'");
    viewToolbarClose = view;
    // The debouncing listener drops a click that follows the previous one too quickly, so a double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_image_right_confirm, "method 'confirmClicked'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClicked(p0);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    AddCardToFavActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewCardInfo = null;
    target.mTextViewAddressInfo = null;
    target.mEditTextCardNumber = null;
    target.mEditTextCardGoodThru = null;
    target.mEditTextCardCVV = null;
    target.mEditTextCardName = null;
    target.mEditTextLegalDocument = null;
    target.mEditTextAddressCity = null;
    target.mEditTextAddressComplement = null;
    target.mEditTextAddressNumber = null;
    target.mEditTextAddressPostalcode = null;
    target.mEditTextAddressStreet = null;
    target.mSpinnerState = null;

    // Listeners are removed so these views no longer call into the activity.
    viewPostalcode.setOnFocusChangeListener(null);
    viewPostalcode = null;
    viewToolbarClose.setOnClickListener(null);
    viewToolbarClose = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    // Parent cleanup runs last, after this class's own references are gone.
    super.unbind();
  }
}
