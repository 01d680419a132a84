/*
 * Shows the technician assigned to the Attendance passed in the "extra-attendance" extra, or a
 * not-found message when there is none, and reports the user's choice to the activity that started
 * it. onCreate picks one of two states. techFound fills the name, photo, ETA and CPF and shows the
 * confirm button; techNotFound hides the details and shows only the close button. Confirm returns
 * the same attendance with RESULT_OK, and close returns RESULT_CANCELED.
 */
package br.com.peltatra.app.flow;

import android.app.Activity;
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
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

public class TechFoundActivity extends HPCActivity {

    @BindView(R.id.activity_tech_found_relative_root)
    RelativeLayout mRelativeLayoutRoot;
    @BindView(R.id.activity_tech_found_linear_root)
    RelativeLayout mLinearFoundTech;
    @BindView(R.id.activity_tech_found_relative_tech_not_found)
    RelativeLayout mRelativeLayoutTechNotFound;
    @BindView(R.id.toolbar_image_right_confirm)
    ImageView mImageViewConfirm;
    @BindView(R.id.toolbar_image_left_close)
    ImageView mImageViewClose;
    @BindView(R.id.activity_tech_found_textview_not_found_tech)
    TextView mTextViewTextNotFound;

    @BindView(R.id.activity_tech_found_imageview_tech_image)
    ImageView mImageViewTech;
    @BindView(R.id.activity_tech_found_textview_found_tech)
    TextView mTextViewStaticTechFound;
    @BindView(R.id.activity_tech_found_textview_tech_name)
    TextView mTextViewTechname;
    @BindView(R.id.activity_tech_found_textview_eta)
    TextView mTextViewStaticETA;
    @BindView(R.id.activity_tech_found_textview_eta_editable)
    TextView mTextViewETA;
    @BindView(R.id.activity_tech_found_textview_tech_document_static)
    TextView mTextviewTechDocumentationStatic;
    @BindView(R.id.activity_tech_found_textview_tech_document)
    TextView mTextviewTechDocumentation;

    private Attendance mAttendance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tech_found);
        ButterKnife.bind(this);

        TypefaceUtil.change(mTextViewTechname, "fonts/dosis_bold.ttf");
        TypefaceUtil.change(mTextViewStaticTechFound, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextViewStaticETA, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextViewETA, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextViewTextNotFound, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextviewTechDocumentationStatic, "fonts/dosis_bold.ttf");
        TypefaceUtil.change(mTextviewTechDocumentation, "fonts/dosis_bold.ttf");

        mAttendance = (Attendance) getIntent().getSerializableExtra("extra-attendance");

        // A missing extra and an attendance without a tech both lead to the not-found state.
        if (mAttendance == null || mAttendance.getTech() == null) {
            techNotFound();
        } else {
            techFound();
        }
    }

    private void techFound() {
        // Both states set the visibility of the same four views, so exactly one of confirm and
        // close is shown.
        mLinearFoundTech.setVisibility(View.VISIBLE);
        mImageViewConfirm.setVisibility(View.VISIBLE);

        mImageViewClose.setVisibility(View.GONE);
        mRelativeLayoutTechNotFound.setVisibility(View.GONE);

        Tech tech = mAttendance.getTech();

        mTextViewTechname.setText(tech.getName());

        String techPictureUrl = tech.getPictureUrl();
        if (!StringUtil.isNullOrEmpty(techPictureUrl)) {
            // The photo is loaded only for a non-empty URL; otherwise the image view keeps what
            // the layout gives it.
            Glide.with(this).load(techPictureUrl).into(mImageViewTech);
        }

        String eta = mAttendance.getEta();
        if (!StringUtil.isNullOrEmpty(eta)) {
            // The ETA is shown in minutes, so "15" is displayed as "15 minutos".
            mTextViewETA.setText(eta + " minutos");
        } else {
            // INVISIBLE hides both ETA labels but keeps their space, while the documentation row
            // below uses GONE and gives up its space.
            mTextViewETA.setVisibility(View.INVISIBLE);
            mTextViewStaticETA.setVisibility(View.INVISIBLE);
        }

        // The tech's CPF is the value shown as documentation.
        String techDocumentation = tech.getCPF();
        if (!StringUtil.isNullOrEmpty(techDocumentation)) {
            mTextviewTechDocumentation.setText(techDocumentation);
        } else {
            // The whole documentation row, label included, is found by id and hidden.
            findViewById(R.id.activity_tech_found_linear_tech_documentation).setVisibility(View.GONE);
        }
    }

    private void techNotFound() {
        mLinearFoundTech.setVisibility(View.GONE);
        mImageViewConfirm.setVisibility(View.GONE);

        mImageViewClose.setVisibility(View.VISIBLE);
        mRelativeLayoutTechNotFound.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.toolbar_image_right_confirm)
    public void confirmClicked(View view) {
        Intent it = new Intent();
        // Sends back the attendance under the same key it arrived with. Confirm is only visible in
        // the found state, so this always carries an attendance with a tech.
        it.putExtra("extra-attendance", mAttendance);

        setResult(Activity.RESULT_OK, it);
        finish();
    }

    @OnClick(R.id.toolbar_image_left_close)
    public void closeClicked(View view) {
        // Cancelling returns no data.
        setResult(Activity.RESULT_CANCELED);

        finish();
    }

}
