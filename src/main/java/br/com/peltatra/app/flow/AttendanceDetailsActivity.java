/*
 * Shows a read-only summary of one attendance: onCreate sets fonts on the layout's text views,
 * then reads the attendance under ATTENDANCE_KEY and fills the labels from it and its tech in
 * fillAttendanceInfo. A missing attendance or tech only shows an alert and leaves the labels as
 * the layout has them. When there is no intent, shouldFinish is set and onResume, which runs after
 * onCreate, closes the screen.
 */
package br.com.peltatra.app.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.models.classes.enums.Status;
import br.com.peltatra.app.models.classes.enums.TechType;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

public class AttendanceDetailsActivity extends HPCActivity
{
    /**
     * Extra key callers must use for the attendance; the value read under it is cast to
     * Attendance.
     */
    public static final String ATTENDANCE_KEY = "ATTENDANCE_KEY";

    private Attendance mAttendance;
    /**
     * Set in onCreate when there is no intent and checked in onResume, so the screen closes after
     * the alert has been requested.
     */
    private boolean shouldFinish = false;

    @BindView(R.id.attendance_details_textview_attendance_id) public TextView mTextViewAttendanceId;
    @BindView(R.id.attendance_details_textview_techname) public TextView mTextViewTechname;
    @BindView(R.id.attendance_details_textview_job) public TextView mTextViewTechJob;
    @BindView(R.id.attendance_details_textview_status_editable) public TextView mTextViewStatus;
    @BindView(R.id.attendance_details_tech_evaluation_editable) TextView mTextViewTechEvaluation;
    @BindView(R.id.attendance_details_textview_date_editable) public TextView mTextViewDateHour;
    @BindView(R.id.attendance_details_textview_date_finish_editable) public TextView mTextViewDateHourFinish;
    @BindView(R.id.attendance_details_textview_price_by_hour_editable) public TextView mTextViewTechPriceByHour;
    @BindView(R.id.attendance_details_textview_payment_status_editable) public TextView mTextViewPaymentStatus;
    @BindView(R.id.attendance_details_problem_description_editable) TextView mTextViewProblemDescription;
    @BindView(R.id.attendance_details_textview_payment_value) public TextView mTextViewPaymentTotalValue;
    @BindView(R.id.attendance_details_imageview_tech) public ImageView mImageViewTech;
    @BindView(R.id.attendance_details_relative_inside_scroll) public RelativeLayout mRelativeLayoutInsideScrollView;
    @BindView(R.id.toolbar_text_title) public TextView mTextViewToolbarTitle;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_details);
        ButterKnife.bind(this);

        //Set toolbar title
        mTextViewToolbarTitle.setText(R.string.text_service_detail);

        //Config initial screen
        configInitialScreen();

        // Fonts are applied before the intent is read, so they are set even when loading fails.
        final Intent intent = getIntent();
        if (intent == null)
        {
            final String message = getString(R.string.text_unable_to_find_attendance);
            showDefaultAlert(message);
            shouldFinish = true;
        } else
        {
            //Get attendance
            mAttendance = (Attendance)intent.getExtras().get(ATTENDANCE_KEY);
            // A null attendance shows the alert but, unlike the missing-intent case, does not
            // close the screen.
            if (mAttendance != null)
            {
                //Let us work with the basics UI stuff
                fillAttendanceInfo();
            } else
            {
                //Let the user know about the error
                final String message = getString(R.string.text_unable_to_find_attendance);
                showDefaultAlert(message);
            }
        }
    }

    private void fillAttendanceInfo()
    {
        //Try to get tech
        final Tech tech = mAttendance.getTech();
        // Every label depends on the tech: without one nothing is filled, not even the description
        // or status.
        if (tech == null)
        {
            showDefaultAlert(getString(R.string.text_unable_to_find_tech_for_this_attendance));
        } else
        {
            // The tech type label further down shows the expert text for any type other than
            // ANALYST, including null.
            final String pictureUrl = tech.getPictureUrl();
            // The picture is only loaded when there is a URL; otherwise the image view keeps what
            // the layout gives it.
            if (!StringUtil.isNullOrEmpty(pictureUrl))
                Glide.with(this).load(pictureUrl).into(mImageViewTech);

            //Try to set tech job
            if (TechType.ANALYST == mAttendance.getTechType())
                mTextViewTechJob.setText(getString(R.string.text_analyst));
            else mTextViewTechJob.setText(getString(R.string.text_expert));

            //Try to set status
            mTextViewStatus.setText(Status.getStatusText(mAttendance.getStatus()));

            //Try to set attendance id
            mTextViewAttendanceId.setText(String.valueOf(mAttendance.getServerId()));

            //Try to get tech name
            mTextViewTechname.setText(mAttendance.getTech().getName());

            //Try to get attendance description
            mTextViewProblemDescription.setText(mAttendance.getDescription());

            //Try to get evaluation
            mTextViewTechEvaluation.setText(mAttendance.getTechReview());

            //Try to get hour / date
            final String finishedTime = mAttendance.getFinishedTime();
            final String startedTime = mAttendance.getStartedTime();
            // The start label falls back to the created time when the start time is empty.
            if (!StringUtil.isNullOrEmpty(startedTime))
            {
                mTextViewDateHour.setText(startedTime);
            } else mTextViewDateHour.setText(mAttendance.getCreatedTime());

            // An empty finish time hides the label with INVISIBLE, so it still takes its space in
            // the layout.
            if (!StringUtil.isNullOrEmpty(finishedTime))
            {
                mTextViewDateHourFinish.setText(finishedTime);
            } else mTextViewDateHourFinish.setVisibility(View.INVISIBLE);

            //Try to get the total value
            final String totalValue = mAttendance.getTotalValue();
            // The stored total is a string passed to the String form of MaskUtil.monetary; an
            // empty or null total shows the unavailable message instead.
            if (!StringUtil.isNullOrEmpty(totalValue))
            {
                mTextViewPaymentTotalValue.setText(MaskUtil.monetary(totalValue));
            } else mTextViewPaymentTotalValue.setText(R.string.text_unable_to_retrieve_attendance_value);
        }
    }

    private void configInitialScreen()
    {
        View view;
        TextView tempTextView;
        // Only direct children of the layout are visited, so text views nested inside child
        // layouts keep their fonts; the tech name is the only one set bold.
        for (int i = 0; i < mRelativeLayoutInsideScrollView.getChildCount(); i++)
        {
            view = mRelativeLayoutInsideScrollView.getChildAt(i);
            if (view instanceof TextView)
            {
                tempTextView = (TextView)view;
                if (R.id.attendance_details_textview_techname == view.getId())
                {
                    TypefaceUtil.change(tempTextView, "fonts/dosis_bold.ttf");
                } else TypefaceUtil.change(tempTextView, "fonts/dosis_regular.ttf");
            }
        }
    }

    /**
     * Closes without setting a result.
     */
    @Override @OnClick(R.id.toolbar_image_left) public void backClicked(View view)
    {
        finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // onResume follows onCreate, so a flag set there closes the screen right after it starts.
        if (shouldFinish)
        {
            finish();
        }
    }
}
