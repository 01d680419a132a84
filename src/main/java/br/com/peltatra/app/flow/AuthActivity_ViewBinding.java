/*
 * Connects AuthActivity's login layout to its fields and sends taps on the forgot-password text
 * and the enter button to its handler methods. The constructor runs the superclass binding first,
 * then finds each required view, casts it into the activity's field, and keeps the two tappable
 * views. unbind undoes this in reverse: it clears the fields, detaches those two listeners, and
 * calls the superclass last. It can run only once per binding.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AuthActivity_ViewBinding extends HPActivity_ViewBinding {
  private AuthActivity target;

  private View viewForgetPassword;

  private View viewEnter;

  @UiThread
  public AuthActivity_ViewBinding(AuthActivity target) {
    // Uses the window's decor view as the root, so every id is searched for in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.mEditEmail = Utils.findRequiredViewAsType(source, R.id.auth_edit_email, "field 'mEditEmail'", EditText.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.auth_edit_password, "field 'mEditPassword'", EditText.class);
    target.mTextSubtitle = Utils.findRequiredViewAsType(source, R.id.auth_text_login, "field 'mTextSubtitle'", TextView.class);
    // One lookup serves both the field and the click handler, so the view is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.auth_text_forget_password, "field 'mTextForgetPassword' and method 'forgetPasswordClick'");
    target.mTextForgetPassword = Utils.castView(view, R.id.auth_text_forget_password, "field 'mTextForgetPassword'", TextView.class);
    // Kept here so unbind can still reach the view after the activity's field has been nulled.
    viewForgetPassword = view;
    // The anonymous listener captures the final target and runs forgetPasswordClick through
    // ButterKnife's debouncing click listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPasswordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_button_enter, "field 'mButtonEnter' and method 'enterClick'");
    target.mButtonEnter = Utils.castView(view, R.id.auth_button_enter, "field 'mButtonEnter'", Button.class);
    viewEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enterClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AuthActivity target = this.target;
    // A second unbind finds target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so any later unbind call hits the guard above.
    this.target = null;

    target.mEditEmail = null;
    target.mEditPassword = null;
    target.mTextSubtitle = null;
    target.mTextForgetPassword = null;
    target.mButtonEnter = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // classes that capture target.
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
    viewEnter.setOnClickListener(null);
    viewEnter = null;

    // The superclass is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}
