/*
 * Connects TechFoundActivity's thirteen annotated view fields and its two toolbar click handlers
 * to its layout, and clears them in unbind. The constructor resolves every id with a lookup that
 * fails when the view is absent or of the wrong type. It keeps the confirm and close views so
 * unbind can detach their listeners after clearing the target's fields. The parent binding runs
 * first in the constructor and last in unbind, and unbind may run only once per binding.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TechFoundActivity_ViewBinding extends HPActivity_ViewBinding {
  private TechFoundActivity target;

  private View viewConfirm;

  private View viewToolbarClose;

  @UiThread
  public TechFoundActivity_ViewBinding(TechFoundActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, which
    // TechFoundActivity does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TechFoundActivity_ViewBinding(TechFoundActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRelativeLayoutRoot = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_relative_root, "field 'mRelativeLayoutRoot'", RelativeLayout.class);
    // mLinearFoundTech is bound as a RelativeLayout, so the view at that id must be a
    // RelativeLayout for the cast to succeed.
    target.mLinearFoundTech = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_linear_root, "field 'mLinearFoundTech'", RelativeLayout.class);
    target.mRelativeLayoutTechNotFound = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_relative_tech_not_found, "field 'mRelativeLayoutTechNotFound'", RelativeLayout.class);
    // The confirm image belongs to the toolbar and is found under the same root as the content
    // views.
    view = Utils.findRequiredView(source, R.id.toolbar_image_right_confirm, "field 'mImageViewConfirm' and method 'confirmClicked'");
    target.mImageViewConfirm = Utils.castView(view, R.id.toolbar_image_right_confirm, "field 'mImageViewConfirm'", ImageView.class);
    viewConfirm = view;
    // The debounced listener drops a second tap that arrives before the main thread re-enables it,
    // so one quick double tap enters confirmClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirmClicked(clickedView);
      }
    });
    // Close and confirm are bound the same way; techFound and techNotFound decide which of the two
    // is visible.
    view = Utils.findRequiredView(source, R.id.toolbar_image_left_close, "field 'mImageViewClose' and method 'closeClicked'");
    target.mImageViewClose = Utils.castView(view, R.id.toolbar_image_left_close, "field 'mImageViewClose'", ImageView.class);
    viewToolbarClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeClicked(clickedView);
      }
    });
    // The remaining views are text and image fields without handlers, bound by id and type in one
    // step each.
    target.mTextViewTextNotFound = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_textview_not_found_tech, "field 'mTextViewTextNotFound'", TextView.class);
    target.mImageViewTech = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_imageview_tech_image, "field 'mImageViewTech'", ImageView.class);
    target.mTextViewStaticTechFound = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_textview_found_tech, "field 'mTextViewStaticTechFound'", TextView.class);
    target.mTextViewTechname = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_textview_tech_name, "field 'mTextViewTechname'", TextView.class);
    target.mTextViewStaticETA = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_textview_eta, "field 'mTextViewStaticETA'", TextView.class);
    target.mTextViewETA = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_textview_eta_editable, "field 'mTextViewETA'", TextView.class);
    target.mTextviewTechDocumentationStatic = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_textview_tech_document_static, "field 'mTextviewTechDocumentationStatic'", TextView.class);
    target.mTextviewTechDocumentation = Utils.findRequiredViewAsType(source, R.id.activity_tech_found_textview_tech_document, "field 'mTextviewTechDocumentation'", TextView.class);
  }

  @Override
  public void unbind() {
    TechFoundActivity target = this.target;
    // A second unbind fails here instead of clearing references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayoutRoot = null;
    target.mLinearFoundTech = null;
    target.mRelativeLayoutTechNotFound = null;
    target.mImageViewConfirm = null;
    target.mImageViewClose = null;
    target.mTextViewTextNotFound = null;
    target.mImageViewTech = null;
    target.mTextViewStaticTechFound = null;
    target.mTextViewTechname = null;
    target.mTextViewStaticETA = null;
    target.mTextViewETA = null;
    target.mTextviewTechDocumentationStatic = null;
    target.mTextviewTechDocumentation = null;

    // Listeners are detached through the kept views, since the target's fields were nulled above.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewToolbarClose.setOnClickListener(null);
    viewToolbarClose = null;

    super.unbind();
  }
}
