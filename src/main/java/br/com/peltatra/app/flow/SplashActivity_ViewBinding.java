/*
 * Connects SplashActivity's annotated fields and click handlers to the views of its layout, and
 * undoes that in unbind. The constructor looks up each view by id and stores it in the target's
 * field. For each of the four buttons it also installs a listener that calls the matching
 * SplashActivity method, and it keeps those button views so unbind can remove the listeners.
 * unbind may run only once; the parent binding is bound first and unbound last.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding extends HPActivity_ViewBinding {
  private SplashActivity target;

  private View viewButtonFacebook;

  private View viewButtonGoogle;

  private View viewButtonAuth;

  private View viewButtonRegister;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // SplashActivity does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field and the method in the error raised when the id is not
    // found under source.
    view = Utils.findRequiredView(source, R.id.splash_button_facebook, "field 'mButtonFacebook' and method 'facebookClick'");
    target.mButtonFacebook = Utils.castView(view, R.id.splash_button_facebook, "field 'mButtonFacebook'", Button.class);
    viewButtonFacebook = view;
    // The debounced listener ignores a click that arrives before the main thread has re-enabled
    // it, so a quick double tap calls facebookClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.facebookClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.splash_button_google, "field 'mButtonGoogle' and method 'googleClick'");
    target.mButtonGoogle = Utils.castView(view, R.id.splash_button_google, "field 'mButtonGoogle'", Button.class);
    viewButtonGoogle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.googleClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.splash_button_auth, "field 'mButtonAuth' and method 'authClick'");
    target.mButtonAuth = Utils.castView(view, R.id.splash_button_auth, "field 'mButtonAuth'", Button.class);
    viewButtonAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.authClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.splash_button_register, "field 'mButtonRegister' and method 'registerClick'");
    target.mButtonRegister = Utils.castView(view, R.id.splash_button_register, "field 'mButtonRegister'", Button.class);
    viewButtonRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.registerClick(clickedView);
      }
    });
    // The terms text has no click handler, so only its field is set.
    target.mTextViewUserTerms = Utils.findRequiredViewAsType(source, R.id.splash_textview_user_terms, "field 'mTextViewUserTerms'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind fails here instead of touching references that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonFacebook = null;
    target.mButtonGoogle = null;
    target.mButtonAuth = null;
    target.mButtonRegister = null;
    target.mTextViewUserTerms = null;

    // Listeners are removed through the kept views because the target's fields were nulled just
    // above.
    viewButtonFacebook.setOnClickListener(null);
    viewButtonFacebook = null;
    viewButtonGoogle.setOnClickListener(null);
    viewButtonGoogle = null;
    viewButtonAuth.setOnClickListener(null);
    viewButtonAuth = null;
    viewButtonRegister.setOnClickListener(null);
    viewButtonRegister = null;

    super.unbind();
  }
}
