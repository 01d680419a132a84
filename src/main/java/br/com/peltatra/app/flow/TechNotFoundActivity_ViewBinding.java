/*
 * Connects TechNotFoundActivity's annotated fields and click handlers to views inside a source
 * view, which defaults to the activity window's decor view. The constructor looks up each required
 * id, assigns the text views and button, and attaches debouncing click listeners that call the
 * matching activity methods. unbind reverses this and may run only once.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TechNotFoundActivity_ViewBinding extends HPActivity_ViewBinding {
  private TechNotFoundActivity target;

  /**
   * Each clickable view is kept so unbind can detach its listener.
   */
  private View viewButtonCancel;

  private View viewButtonExtendSearch;

  private View viewLoaderButton;

  @UiThread
  public TechNotFoundActivity_ViewBinding(TechNotFoundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TechNotFoundActivity_ViewBinding(final TechNotFoundActivity target, View source) {
    // The parent binding runs before this class's lookups.
    super(target, source);

    this.target = target;

    View view;
    target.mTextViewTechNotFoundText = Utils.findRequiredViewAsType(source, R.id.activity_tech_not_found_textview_text_description, "field 'mTextViewTechNotFoundText'", TextView.class);
    target.mTextViewLoaderExtra = Utils.findRequiredViewAsType(source, R.id.loader_text_extra, "field 'mTextViewLoaderExtra'", TextView.class);
    // One lookup serves both the mButtonCancel field and the stopRequestClicked handler, so the
    // description names both in the error raised when the id is absent.
    view = Utils.findRequiredView(source, R.id.loader_button, "field 'mButtonCancel' and method 'stopRequestClicked'");
    target.mButtonCancel = Utils.castView(view, R.id.loader_button, "field 'mButtonCancel'", Button.class);
    viewLoaderButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopRequestClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_tech_not_found_button_cancel, "method 'dontWantToExtendSearchButtonClicked'");
    viewButtonCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dontWantToExtendSearchButtonClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_tech_not_found_button_extend_search, "method 'wantToExtendSearchButtonClicked'");
    viewButtonExtendSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wantToExtendSearchButtonClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TechNotFoundActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTechNotFoundText = null;
    target.mTextViewLoaderExtra = null;
    target.mButtonCancel = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    viewLoaderButton.setOnClickListener(null);
    viewLoaderButton = null;
    viewButtonCancel.setOnClickListener(null);
    viewButtonCancel = null;
    viewButtonExtendSearch.setOnClickListener(null);
    viewButtonExtendSearch = null;

    // The parent's bindings are cleared last, in the reverse order of the constructor.
    super.unbind();
  }
}
