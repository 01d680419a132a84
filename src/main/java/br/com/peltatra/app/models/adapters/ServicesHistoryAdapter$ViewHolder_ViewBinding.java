/*
 * Connects a ServicesHistoryAdapter.ViewHolder to the views inside one row and later undoes that
 * connection. The constructor looks up each view by id under the row's root view and stores it in
 * the matching holder field. It also puts debounced click listeners on the details and evaluate
 * text views, which forward to the holder's detailsClicked and reviewClicked. unbind nulls those
 * fields and removes both listeners. It can run only once per instance: a second call finds target
 * already null and throws.
 */
package br.com.peltatra.app.models.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatRatingBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ServicesHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, which is how it detects a repeated call.
   */
  private ServicesHistoryAdapter.ViewHolder target;

  /**
   * Kept only so unbind can remove the listener placed on the details view; evaluateClickView
   * plays the same role for the evaluate view.
   */
  private View detailsClickView;
  private View evaluateClickView;

  @UiThread
  public ServicesHistoryAdapter$ViewHolder_ViewBinding(ServicesHistoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field and is used in the error raised when the id is missing under
    // source or the view has another type.
    target.hImageViewTech = Utils.findRequiredViewAsType(source, R.id.adapter_service_imageview_tech, "field 'hImageViewTech'", ImageView.class);
    target.hTextViewTechname = Utils.findRequiredViewAsType(source, R.id.adapter_service_textview_techname, "field 'hTextViewTechname'", TextView.class);
    target.hTextViewStatus = Utils.findRequiredViewAsType(source, R.id.adapter_service_textview_status, "field 'hTextViewStatus'", TextView.class);
    target.hTextViewDate = Utils.findRequiredViewAsType(source, R.id.adapter_service_textview_date, "field 'hTextViewDate'", TextView.class);
    // The view is fetched untyped once so that one instance serves as the holder field and as the
    // owner of the click listener.
    View view = Utils.findRequiredView(source, R.id.adapter_service_textview_details, "field 'hTextViewDetails' and method 'detailsClicked'");
    target.hTextViewDetails = Utils.castView(view, R.id.adapter_service_textview_details, "field 'hTextViewDetails'", TextView.class);
    detailsClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap opens the
    // details screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.detailsClicked(p0);
      }
    });
    // Reuses the local variable for the evaluate view, following the same find, cast, remember and
    // listen steps as for details.
    view = Utils.findRequiredView(source, R.id.adapter_service_textview_evaluate, "field 'hTextViewEvaluate' and method 'reviewClicked'");
    target.hTextViewEvaluate = Utils.castView(view, R.id.adapter_service_textview_evaluate, "field 'hTextViewEvaluate'", TextView.class);
    evaluateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reviewClicked(p0);
      }
    });
    target.hRatingBar = Utils.findRequiredViewAsType(source, R.id.adapter_service_rating_bar, "field 'hRatingBar'", AppCompatRatingBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServicesHistoryAdapter.ViewHolder target = this.target;
    // Precondition: bindings must still be active.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hImageViewTech = null;
    target.hTextViewTechname = null;
    target.hTextViewStatus = null;
    target.hTextViewDate = null;
    target.hTextViewDetails = null;
    target.hTextViewEvaluate = null;
    target.hRatingBar = null;

    // Removing the listeners stops the views from reaching the old holder through the anonymous
    // listener classes.
    detailsClickView.setOnClickListener(null);
    detailsClickView = null;
    evaluateClickView.setOnClickListener(null);
    evaluateClickView = null;
  }
}
