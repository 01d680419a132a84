/*
 * Connects the views of the attendance details screen to fields of AttendanceDetailsActivity and
 * sends clicks on the toolbar's left image to its backClicked method. The constructor finds every
 * view under a source view, which defaults to the window's decor view, after the superclass has
 * done its own binding. unbind undoes this: it nulls each field and detaches the click listener,
 * then hands off to the superclass. One binding instance serves one target and can be unbound only
 * once.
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

public class AttendanceDetailsActivity_ViewBinding extends HPActivity_ViewBinding {
  /**
   * Holds the activity only so that unbind can reach it. unbind sets it to null, and that null
   * also marks the binding as cleared.
   */
  private AttendanceDetailsActivity target;

  private View viewToolbarImageLeft;

  @UiThread
  public AttendanceDetailsActivity_ViewBinding(AttendanceDetailsActivity target) {
    // The whole window is the search root, so the activity's layout must already be set when this
    // runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceDetailsActivity_ViewBinding(final AttendanceDetailsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing under source or if the view has another
    // type. The quoted text names the field in that error.
    target.mTextViewToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_text_title, "field 'mTextViewToolbarTitle'", TextView.class);
    target.mRelativeLayoutInsideScrollView = Utils.findRequiredViewAsType(source, R.id.attendance_details_relative_inside_scroll, "field 'mRelativeLayoutInsideScrollView'", RelativeLayout.class);
    target.mImageViewTech = Utils.findRequiredViewAsType(source, R.id.attendance_details_imageview_tech, "field 'mImageViewTech'", ImageView.class);
    target.mTextViewTechname = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_techname, "field 'mTextViewTechname'", TextView.class);
    target.mTextViewTechJob = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_job, "field 'mTextViewTechJob'", TextView.class);
    target.mTextViewTechPriceByHour = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_price_by_hour_editable, "field 'mTextViewTechPriceByHour'", TextView.class);
    target.mTextViewAttendanceId = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_attendance_id, "field 'mTextViewAttendanceId'", TextView.class);
    target.mTextViewStatus = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_status_editable, "field 'mTextViewStatus'", TextView.class);
    target.mTextViewDateHour = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_date_editable, "field 'mTextViewDateHour'", TextView.class);
    target.mTextViewDateHourFinish = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_date_finish_editable, "field 'mTextViewDateHourFinish'", TextView.class);
    target.mTextViewPaymentTotalValue = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_payment_value, "field 'mTextViewPaymentTotalValue'", TextView.class);
    target.mTextViewPaymentStatus = Utils.findRequiredViewAsType(source, R.id.attendance_details_textview_payment_status_editable, "field 'mTextViewPaymentStatus'", TextView.class);
    target.mTextViewProblemDescription = Utils.findRequiredViewAsType(source, R.id.attendance_details_problem_description_editable, "field 'mTextViewProblemDescription'", TextView.class);
    target.mTextViewTechEvaluation = Utils.findRequiredViewAsType(source, R.id.attendance_details_tech_evaluation_editable, "field 'mTextViewTechEvaluation'", TextView.class);
    // The back button gets no field on the activity. It is kept in viewToolbarImageLeft only so
    // that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.toolbar_image_left, "method 'backClicked'");
    viewToolbarImageLeft = view;
    // Clicks go through ButterKnife's DebouncingOnClickListener, which filters rapid repeats
    // before it passes the clicked view to backClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled at once, so a second unbind finds
    // null and throws, and the clearing below runs only once.
    AttendanceDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewToolbarTitle = null;
    target.mRelativeLayoutInsideScrollView = null;
    target.mImageViewTech = null;
    target.mTextViewTechname = null;
    target.mTextViewTechJob = null;
    target.mTextViewTechPriceByHour = null;
    target.mTextViewAttendanceId = null;
    target.mTextViewStatus = null;
    target.mTextViewDateHour = null;
    target.mTextViewDateHourFinish = null;
    target.mTextViewPaymentTotalValue = null;
    target.mTextViewPaymentStatus = null;
    target.mTextViewProblemDescription = null;
    target.mTextViewTechEvaluation = null;

    // Removing the listener drops the anonymous class's captured reference to the activity, so the
    // view no longer points back to it.
    viewToolbarImageLeft.setOnClickListener(null);
    viewToolbarImageLeft = null;

    // The superclass is unbound last, after this class has cleared everything it set.
    super.unbind();
  }
}
