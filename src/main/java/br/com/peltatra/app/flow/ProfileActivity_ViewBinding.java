/*
 * Connects ProfileActivity's layout to its fields and click handlers. The constructor looks up
 * each required view in source and assigns it to the activity's field. It also wraps the three
 * clickable views in debouncing listeners that call the activity's methods. unbind undoes all of
 * it. The three view fields keep the clickable views so that unbind can detach their listeners
 * after the activity's fields are nulled.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding extends HPActivity_ViewBinding {
  private ProfileActivity target;

  private View viewImageViewUser;

  private View viewButtonSaveProfile;

  private View viewToolbarImageLeft;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // This form binds against the window's decor view, so the activity's layout must already be
    // set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTextViewToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_text_title, "field 'mTextViewToolbarTitle'", TextView.class);
    // One lookup serves both the field and the click handler. The description names both uses, so
    // a missing view reports each of them.
    view = Utils.findRequiredView(source, R.id.profile_imageview_user, "field 'mImageViewUser' and method 'addProfilePicClicked'");
    target.mImageViewUser = Utils.castView(view, R.id.profile_imageview_user, "field 'mImageViewUser'", CircleImageView.class);
    viewImageViewUser = view;
    // DebouncingOnClickListener ignores further clicks until its pending reset runs, so a fast
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addProfilePicClicked(p0);
      }
    });
    target.mTextViewEmail = Utils.findRequiredViewAsType(source, R.id.profile_textview_email, "field 'mTextViewEmail'", TextView.class);
    target.mTextViewPhone = Utils.findRequiredViewAsType(source, R.id.profile_textview_phone, "field 'mTextViewPhone'", TextView.class);
    target.mTextViewUsername = Utils.findRequiredViewAsType(source, R.id.profile_textview_username, "field 'mTextViewUsername'", TextView.class);
    target.mEditTextEmail = Utils.findRequiredViewAsType(source, R.id.profile_edittext_email, "field 'mEditTextEmail'", EditText.class);
    target.mEditTextPhone = Utils.findRequiredViewAsType(source, R.id.profile_edittext_phone, "field 'mEditTextPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.profile_button_save_profile, "method 'saveProfileClicked'");
    viewButtonSaveProfile = view;
    // Debouncing here keeps a double tap from starting two save requests with two loaders.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveProfileClicked(p0);
      }
    });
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
    ProfileActivity target = this.target;
    // A second unbind fails here instead of reaching the already nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewToolbarTitle = null;
    target.mImageViewUser = null;
    target.mTextViewEmail = null;
    target.mTextViewPhone = null;
    target.mTextViewUsername = null;
    target.mEditTextEmail = null;
    target.mEditTextPhone = null;

    // The anonymous listeners capture the activity, so removing them stops the views from keeping
    // it reachable.
    viewImageViewUser.setOnClickListener(null);
    viewImageViewUser = null;
    viewButtonSaveProfile.setOnClickListener(null);
    viewButtonSaveProfile = null;
    viewToolbarImageLeft.setOnClickListener(null);
    viewToolbarImageLeft = null;

    super.unbind();
  }
}
