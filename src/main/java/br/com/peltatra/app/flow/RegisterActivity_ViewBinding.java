/*
 * Binds RegisterActivity's eight views to its fields in the constructor and hooks the enter button
 * to registerClick through a debouncing listener. unbind clears those fields and that listener.
 * Only the enter button gets a click listener, and viewButtonEnter keeps it so that unbind can
 * detach it later.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding extends HPActivity_ViewBinding {
  private RegisterActivity target;

  private View viewButtonEnter;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the source, so the activity's layout must already be set, or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.register_edit_name, "field 'mEditName'", EditText.class);
    target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.register_edit_email, "field 'mEditEmail'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.register_edit_password, "field 'mEditPassword'", EditText.class);
    target.mEditLegalDocument = Utils.findRequiredViewAsType(source, R.id.register_edit_legal_document, "field 'mEditLegalDocument'", EditText.class);
    target.mEditCellphone = Utils.findRequiredViewAsType(source, R.id.register_edit_cellphone, "field 'mEditCellphone'", EditText.class);
    target.mTextSubtitle = Utils.findRequiredViewAsType(source, R.id.register_text_login, "field 'mTextSubtitle'", TextView.class);
    // The button is found once for both the mButtonEnter field and the click handler, then cast to
    // Button. A missing id or a wrong view type throws with this description text.
    view = Utils.findRequiredView(source, R.id.register_button_enter, "field 'mButtonEnter' and method 'registerClick'");
    target.mButtonEnter = Utils.castView(view, R.id.register_button_enter, "field 'mButtonEnter'", Button.class);
    viewButtonEnter = view;
    // Only taps go through this debouncing. The Done action in RegisterActivity calls
    // registerClick directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerClick(p0);
      }
    });
    target.mCheckBoxUserTerms = Utils.findRequiredViewAsType(source, R.id.register_checkbox_user_terms, "field 'mCheckBoxUserTerms'", CheckBox.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind fails here instead of touching the already nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditName = null;
    target.mEditEmail = null;
    target.mEditPassword = null;
    target.mEditLegalDocument = null;
    target.mEditCellphone = null;
    target.mTextSubtitle = null;
    target.mButtonEnter = null;
    target.mCheckBoxUserTerms = null;

    // Detaching the listener drops the reference to the activity that it captured through target.
    viewButtonEnter.setOnClickListener(null);
    viewButtonEnter = null;

    super.unbind();
  }
}
