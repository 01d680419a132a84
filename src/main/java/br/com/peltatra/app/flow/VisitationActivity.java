/*
 * Displays an attendance's full address, its optional complement and the technician's name, all
 * read in onCreate from the "extra-attendance" intent extra. The toolbar's left image closes the
 * screen. The extra must hold an attendance with both a tech and an address, because both are
 * dereferenced without checks.
 */
package br.com.peltatra.app.flow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.Tech;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class VisitationActivity extends HPCActivity {

    private Attendance mAttendance;

    @BindView(R.id.visitation_textview_address)
    public TextView mTextViewAddress;

    @BindView(R.id.visitation_textview_address_2)
    public TextView mTextViewAddressComplement;

    @BindView(R.id.visitation_image_user)
    public ImageView mImageViewUser;

    @BindView(R.id.visitation_textview_username)
    public TextView mTextViewTechname;

    @BindView(R.id.visitation_textview_eta)
    public TextView mTextViewETA;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visitation);
        ButterKnife.bind(this);

        // Fonts are applied before the text is set, using the regular face except for the
        // technician's name, which is bold.
        TypefaceUtil.change(mTextViewAddress, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mTextViewAddressComplement, "fonts/dosis_regular.ttf");

        TypefaceUtil.change(mTextViewTechname, "fonts/dosis_bold.ttf");
        TypefaceUtil.change(mTextViewETA, "fonts/dosis_regular.ttf");

        mAttendance = (Attendance) getIntent().getSerializableExtra("extra-attendance");

        Tech tech = mAttendance.getTech();
        Address addressObj = mAttendance.getAddress();

        mTextViewAddress.setText(addressObj.getFullAddress());
        // When the complement is null or empty, the second address line keeps whatever text the
        // layout gives it.
        if(!StringUtil.isNullOrEmpty(addressObj.getAddressComplement()))
            mTextViewAddressComplement.setText(addressObj.getAddressComplement());
        mTextViewTechname.setText(tech.getName());

        if(!StringUtil.isNullOrEmpty(tech.getPictureUrl())) {
        }
    }

    /**
     * Bound to the toolbar's left image; finishing returns to whichever screen started this one.
     */
    @OnClick(R.id.toolbar_image_left)
    @Override
    public void backClicked(View view) {
        finish();
    }
}
