/*
 * Connects the fields of a PaymentDataAdapter.ViewHolder to views inside an inflated payment row,
 * and clears them on unbind. One holder type serves both the card row layout and the add-card row
 * layout, so every lookup is optional. Views found only in the other layout stay null. The card
 * fields are filled for card rows, and only hTextViewAddNewCard is filled for the add-card row.
 */
package br.com.peltatra.app.models.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;

public class PaymentDataAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PaymentDataAdapter.ViewHolder target;

  @UiThread
  public PaymentDataAdapter$ViewHolder_ViewBinding(PaymentDataAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups return null instead of throwing when the id is missing, which is needed
    // because each layout has only part of these views.
    target.mSwipeLayout = Utils.findOptionalViewAsType(source, R.id.adapter_payment_data_swipe, "field 'mSwipeLayout'", SwipeLayout.class);
    target.hTextViewCardNumber = Utils.findOptionalViewAsType(source, R.id.adapter_payment_data_textview_cardnumber, "field 'hTextViewCardNumber'", TextView.class);
    target.hTextViewCardName = Utils.findOptionalViewAsType(source, R.id.adapter_payment_data_textview_cardname, "field 'hTextViewCardName'", TextView.class);
    target.hImageviewCard = Utils.findOptionalViewAsType(source, R.id.adapter_payment_data_imageview_card, "field 'hImageviewCard'", ImageView.class);
    target.hButtonDelete = Utils.findOptionalViewAsType(source, R.id.adapter_payment_data_buttonview_delete, "field 'hButtonDelete'", Button.class);
    target.hButtonEdit = Utils.findOptionalViewAsType(source, R.id.adapter_payment_data_buttonview_edit, "field 'hButtonEdit'", Button.class);
    target.hImageViewMore = Utils.findOptionalViewAsType(source, R.id.adapter_payment_data_imageview_more, "field 'hImageViewMore'", ImageView.class);
    // This is the only field present in the add-card row layout.
    target.hTextViewAddNewCard = Utils.findOptionalViewAsType(source, R.id.adapter_add_fav_textview, "field 'hTextViewAddNewCard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentDataAdapter.ViewHolder target = this.target;
    // The target is cleared before its fields are nulled, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeLayout = null;
    target.hTextViewCardNumber = null;
    target.hTextViewCardName = null;
    target.hImageviewCard = null;
    target.hButtonDelete = null;
    target.hButtonEdit = null;
    target.hImageViewMore = null;
    target.hTextViewAddNewCard = null;
  }
}
