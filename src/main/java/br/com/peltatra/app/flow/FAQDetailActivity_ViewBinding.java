/*
 * Binds the FAQ detail screen's two text views onto its activity and releases them again. The
 * one-argument constructor searches the window's decor view, and unbind may run only once.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.Utils;

@SuppressWarnings("all")
public class FAQDetailActivity_ViewBinding extends HPActivity_ViewBinding {
  private FAQDetailActivity target;

  @UiThread
  public FAQDetailActivity_ViewBinding(FAQDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FAQDetailActivity_ViewBinding(FAQDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is absent or is not
    // a TextView, so the layout must contain both ids.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.faq_detail_text_title, "field 'mTextTitle'", TextView.class);
    target.mTextText = Utils.findRequiredViewAsType(source, R.id.faq_detail_text_text, "field 'mTextText'", TextView.class);
  }

  @Override
  public void unbind() {
    FAQDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextTitle = null;
    target.mTextText = null;

    super.unbind();
  }
}
