/*
 * Binds AttendanceActivity's fields and handlers to its inflated layout: the constructor finds
 * each required view in the source view, stores it in the activity's fields and routes clicks and
 * checked changes to the activity's methods, and unbind undoes all of it. The base
 * HPActivity_ViewBinding is set up first and torn down last, and the private view fields are kept
 * only so unbind can detach their listeners.
 */
package br.com.peltatra.app.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.peltatra.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AttendanceActivity_ViewBinding extends HPActivity_ViewBinding {
  /**
   * Activity being bound; set to null in unbind, which is how a second unbind is detected.
   */
  private AttendanceActivity target;

  private View viewButtonCharge;

  private View viewLinearExpert;

  private View viewRadioAnalyst;

  private View viewRadioExpert;

  private View viewLinearAnalyst;

  private View viewTextAddress;

  private View viewToolbarImageLeft;

  @UiThread
  public AttendanceActivity_ViewBinding(AttendanceActivity target) {
    // Without an explicit source the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceActivity_ViewBinding(final AttendanceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, and
    // castView fails if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.attendance_text_address, "field 'mTextAddress' and method 'addressTextClicked'");
    target.mTextAddress = Utils.castView(view, R.id.attendance_text_address, "field 'mTextAddress'", TextView.class);
    viewTextAddress = view;
    // DebouncingOnClickListener ignores clicks that arrive before its queued re-enable runs on the
    // main thread, so a quick double tap reaches addressTextClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addressTextClicked(p0);
      }
    });
    target.mEditDescription = Utils.findRequiredViewAsType(source, R.id.attendance_edit_description, "field 'mEditDescription'", EditText.class);
    target.mTextViewAnalystDescription = Utils.findRequiredViewAsType(source, R.id.attendance_text_analyst_text_2, "field 'mTextViewAnalystDescription'", TextView.class);
    target.mTextViewExpertDescription = Utils.findRequiredViewAsType(source, R.id.attendance_text_expert_text_2, "field 'mTextViewExpertDescription'", TextView.class);
    // The analyst and expert radios share radioCheckedChanged, which tells them apart by comparing
    // against mRadioButtons.
    view = Utils.findRequiredView(source, R.id.attendance_radio_analyst, "method 'radioCheckedChanged'");
    viewRadioAnalyst = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.radioCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.attendance_radio_expert, "method 'radioCheckedChanged'");
    viewRadioExpert = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.radioCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.attendance_button_charge, "method 'paymentClick'");
    viewButtonCharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attendance_linear_analyst, "method 'radioCheckedClick'");
    viewLinearAnalyst = view;
    // Both row layouts call radioCheckedClick; each row's tag decides the index.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.radioCheckedClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attendance_linear_expert, "method 'radioCheckedClick'");
    viewLinearExpert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.radioCheckedClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_image_left, "method 'backToolbarItemClicked'");
    viewToolbarImageLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToolbarItemClicked(p0);
      }
    });
    // Array order is analyst then expert, which gives the 0 and 1 index meaning used throughout
    // the activity.
    target.mRadioButtons = Utils.arrayOf(Utils.findRequiredViewAsType(source, R.id.attendance_radio_analyst, "field 'mRadioButtons'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.attendance_radio_expert, "field 'mRadioButtons'", RadioButton.class));
  }

  @Override
  public void unbind() {
    AttendanceActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextAddress = null;
    target.mEditDescription = null;
    target.mTextViewAnalystDescription = null;
    target.mTextViewExpertDescription = null;
    target.mRadioButtons = null;

    // Listeners are removed so the views no longer hold the activity through these callbacks.
    viewTextAddress.setOnClickListener(null);
    viewTextAddress = null;
    ((CompoundButton) viewRadioAnalyst).setOnCheckedChangeListener(null);
    viewRadioAnalyst = null;
    ((CompoundButton) viewRadioExpert).setOnCheckedChangeListener(null);
    viewRadioExpert = null;
    viewButtonCharge.setOnClickListener(null);
    viewButtonCharge = null;
    viewLinearAnalyst.setOnClickListener(null);
    viewLinearAnalyst = null;
    viewLinearExpert.setOnClickListener(null);
    viewLinearExpert = null;
    viewToolbarImageLeft.setOnClickListener(null);
    viewToolbarImageLeft = null;

    // The base binding is cleared after this class's own views.
    super.unbind();
  }
}
