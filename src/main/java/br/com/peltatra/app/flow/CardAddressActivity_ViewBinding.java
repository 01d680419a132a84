/*
 * Connects CardAddressActivity's address form to its fields and view array, and wires the postal
 * code focus change, the close tap and the confirm tap to the activity's methods. The constructor
 * binds the superclass first, then looks up each required view and keeps the three
 * listener-bearing views. unbind clears everything in reverse and fails if it is called a second
 * time.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CardAddressActivity_ViewBinding extends HPActivity_ViewBinding {
  private CardAddressActivity target;

  private View viewPostalCode;

  private View viewClose;

  private View viewConfirm;

  @UiThread
  public CardAddressActivity_ViewBinding(CardAddressActivity target) {
    // Uses the window's decor view as the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardAddressActivity_ViewBinding(final CardAddressActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the focus handler.
    view = Utils.findRequiredView(source, R.id.charging_address_postalcode, "field 'mEditPostalCode' and method 'requestingPostalCode'");
    target.mEditPostalCode = Utils.castView(view, R.id.charging_address_postalcode, "field 'mEditPostalCode'", EditText.class);
    viewPostalCode = view;
    // A plain focus listener, not a debounced one: every focus gain and loss reaches
    // requestingPostalCode with its hasFocus flag.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.requestingPostalCode(p0, p1);
      }
    });
    // Each lookup throws if the id is absent or the view has another type, so a layout missing one
    // of these views fails at bind time.
    target.mEditStreet = Utils.findRequiredViewAsType(source, R.id.charging_address_street, "field 'mEditStreet'", EditText.class);
    target.mEditNeighborhood = Utils.findRequiredViewAsType(source, R.id.charging_address_neighborhood, "field 'mEditNeighborhood'", EditText.class);
    target.mEditNumber = Utils.findRequiredViewAsType(source, R.id.charging_address_number, "field 'mEditNumber'", EditText.class);
    target.mEditCity = Utils.findRequiredViewAsType(source, R.id.charging_address_city, "field 'mEditCity'", EditText.class);
    target.mEditComplement = Utils.findRequiredViewAsType(source, R.id.charging_address_complement, "field 'mEditComplement'", EditText.class);
    target.mTextSuggestionTitle = Utils.findRequiredViewAsType(source, R.id.address_textview_suggested_places, "field 'mTextSuggestionTitle'", TextView.class);
    target.mRecyclerSuggestions = Utils.findRequiredViewAsType(source, R.id.charging_address_recycler_suggestions, "field 'mRecyclerSuggestions'", RecyclerView.class);
    target.mSpinnerState = Utils.findRequiredViewAsType(source, R.id.charging_address_spinner_state, "field 'mSpinnerState'", AppCompatSpinner.class);
    // Close is bound only to a method and has no field, so this stored reference is the only way
    // unbind can reach it.
    view = Utils.findRequiredView(source, R.id.toolbar_image_left_close, "method 'closeClicked'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeClicked(p0);
      }
    });
    // Same pattern as close: the confirm view is kept solely for listener removal.
    view = Utils.findRequiredView(source, R.id.charging_address_confirm_button, "method 'confirmClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick(p0);
      }
    });
    // The postal code, street, number and city views are looked up again, so the array holds the
    // same view objects as the individual fields, in this order.
    target.mEditsRequired = Utils.arrayOf(
        Utils.findRequiredViewAsType(source, R.id.charging_address_postalcode, "field 'mEditsRequired'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.charging_address_street, "field 'mEditsRequired'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.charging_address_number, "field 'mEditsRequired'", EditText.class), 
        Utils.findRequiredViewAsType(source, R.id.charging_address_city, "field 'mEditsRequired'", EditText.class));
  }

  @Override
  public void unbind() {
    CardAddressActivity target = this.target;
    // Calling unbind a second time fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so every later call hits the guard above.
    this.target = null;

    target.mEditPostalCode = null;
    target.mEditStreet = null;
    target.mEditNeighborhood = null;
    target.mEditNumber = null;
    target.mEditCity = null;
    target.mEditComplement = null;
    target.mTextSuggestionTitle = null;
    target.mRecyclerSuggestions = null;
    target.mSpinnerState = null;
    target.mEditsRequired = null;

    // The focus listener is removed as well, since its anonymous class captures the activity.
    viewPostalCode.setOnFocusChangeListener(null);
    viewPostalCode = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    // The superclass is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}
