/*
 * Assigns VisitationActivity's five view fields from a source view, which defaults to the activity
 * window's decor view. It also wires the toolbar's left image to backClicked through a debouncing
 * click listener. unbind clears the fields and the listener and throws if called a second time.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VisitationActivity_ViewBinding extends HPActivity_ViewBinding {
  private VisitationActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View viewToolbarImageLeft;

  @UiThread
  public VisitationActivity_ViewBinding(VisitationActivity target) {
    // The decor view covers the whole window, so the toolbar image is found along with the content
    // views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitationActivity_ViewBinding(final VisitationActivity target, View source) {
    // The parent binding runs first, before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is absent or of another type, and the field name is quoted in
    // the message.
    target.mTextViewAddress = Utils.findRequiredViewAsType(source, R.id.visitation_textview_address, "field 'mTextViewAddress'", TextView.class);
    target.mTextViewAddressComplement = Utils.findRequiredViewAsType(source, R.id.visitation_textview_address_2, "field 'mTextViewAddressComplement'", TextView.class);
    target.mImageViewUser = Utils.findRequiredViewAsType(source, R.id.visitation_image_user, "field 'mImageViewUser'", ImageView.class);
    target.mTextViewTechname = Utils.findRequiredViewAsType(source, R.id.visitation_textview_username, "field 'mTextViewTechname'", TextView.class);
    target.mTextViewETA = Utils.findRequiredViewAsType(source, R.id.visitation_textview_eta, "field 'mTextViewETA'", TextView.class);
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
    VisitationActivity target = this.target;
    // A repeated call fails here, because the first unbind set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewAddress = null;
    target.mTextViewAddressComplement = null;
    target.mImageViewUser = null;
    target.mTextViewTechname = null;
    target.mTextViewETA = null;

    // The listener is removed before the reference is dropped, so the toolbar view no longer calls
    // backClicked.
    viewToolbarImageLeft.setOnClickListener(null);
    viewToolbarImageLeft = null;

    super.unbind();
  }
}
