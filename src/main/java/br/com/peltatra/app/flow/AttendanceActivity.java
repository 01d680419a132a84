/*
 * Lets the user request a technician visit: choose an address, pick analyst or expert, describe
 * the fault, then send the attendance on to the payment screen. onCreate takes an attendance
 * passed in the intent or starts a new one, and builds each tech type's price text from stored
 * hourly values. The address search and payment screens are started for results, and
 * onActivityResult either stores the returned address or hands the paid attendance back to the
 * caller and closes. mRadioIndex holds the selected tech type (0 analyst, 1 expert) and is kept in
 * step with the two radio buttons by the click and checked-change handlers, with every checked
 * change ending in toggleRadio recoloring the labels.
 */
package br.com.peltatra.app.flow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.peltatra.app.R;
import br.com.peltatra.app.models.classes.Address;
import br.com.peltatra.app.models.classes.Attendance;
import br.com.peltatra.app.models.classes.enums.TechType;
import br.com.peltatra.app.utils.MaskUtil;
import br.com.peltatra.app.utils.PreferenceUtil;
import br.com.peltatra.app.utils.StringUtil;
import br.com.peltatra.app.utils.TypefaceUtil;
import br.com.peltatra.app.utils.VibrateUtil;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.math.BigInteger;

public class AttendanceActivity extends HPCActivity
{
    /**
     * Request code for the address search; onActivityResult tells the address result from the
     * payment result by it, so it must differ from MainActivity.RQ_ATTENDANCE.
     */
    private static final int ATTENDANCE_ADDRESS_REQUEST_CODE = 114;

    /**
     * Fallback extra-hour values used when the stored preference is missing or empty; like the
     * stored values they are plain integer strings that Long.valueOf must be able to parse.
     */
    private static final String EXPERT_DEFAULT_EXTRA_HOUR = "6300";
    private static final String ANALYST_DEFAULT_EXTRA_HOUR = "4500";

    /**
     * The attendance built up on this screen: the address comes from the search result, and tech
     * type and description are set only once paymentClick passes validation, after which the whole
     * object is sent to the payment screen.
     */
    private Attendance mAttendance;
    private int mRadioIndex = 0; //Default analyst Index
    private int mGrayColor;
    private int mYellowColor;

    @BindView(R.id.attendance_text_address) TextView mTextAddress;
    @BindView(R.id.attendance_edit_description) EditText mEditDescription;
    @BindView(R.id.attendance_text_analyst_text_2) TextView mTextViewAnalystDescription;
    @BindView(R.id.attendance_text_expert_text_2)  TextView mTextViewExpertDescription;
    /**
     * Order matters: index 0 is analyst and 1 is expert, matching mRadioIndex and the row tags
     * read in radioCheckedClick.
     */
    @BindViews({R.id.attendance_radio_analyst, R.id.attendance_radio_expert}) RadioButton[] mRadioButtons;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        ButterKnife.bind(this);
        setToolbarTitle(R.string.text_attendance_detail);

        final Intent intent = getIntent();
        mAttendance = (Attendance)intent.getSerializableExtra("extra-attendance");

        // The address label is only filled when an attendance came in the intent. Otherwise it
        // keeps the layout's text and a new attendance waits for the address.
        if (mAttendance != null)
        {
            final Address address = mAttendance.getAddress();
            if (address != null)
            {
                mTextAddress.setText(address.getFullAddress(true));
            } else
            {
                mTextAddress.setText(R.string.text_without_address);
            }
        } else mAttendance = new Attendance();

        //Get txt colors gray and yellow
        mGrayColor = ContextCompat.getColor(this, R.color.gray);
        // Both colors are read here and used by toggleRadio, so this must run before any radio
        // change can fire.
        mYellowColor = ContextCompat.getColor(this, R.color.yellow);

        //Font
        TypefaceUtil.change(mTextAddress, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(mEditDescription, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(ButterKnife.findById(this, R.id.attendance_text_i_want_one), "fonts/dosis_regular.ttf");
        TypefaceUtil.change(ButterKnife.findById(this, R.id.attendance_text_description), "fonts/dosis_regular.ttf");

        TypefaceUtil.change(ButterKnife.findById(this, R.id.attendance_text_analyst_text_1), "fonts/dosis_bold.ttf");
        TypefaceUtil.change(mTextViewAnalystDescription, "fonts/dosis_regular.ttf");
        TypefaceUtil.change(ButterKnife.findById(this, R.id.attendance_text_expert_text_1), "fonts/dosis_bold.ttf");
        TypefaceUtil.change(mTextViewExpertDescription, "fonts/dosis_regular.ttf");

        TypefaceUtil.change(ButterKnife.findById(this, R.id.attendance_button_charge), "fonts/dosis_bold.ttf");

        //Get  shared preferences values
        final String analystValueHourSave = (String)PreferenceUtil.get(this, "analyst-hour-value", "5000");
        // The stored hourly value is multiplied by three to show a three-hour price, e.g. the
        // default 5000 becomes 15000 before MaskUtil.monetary formats it; the stored string must
        // parse as a long.
        final long tempValueAnalyst = Long.valueOf(analystValueHourSave) * 3;
        final String threeHourAnalystValue = MaskUtil.monetary(BigInteger.valueOf(tempValueAnalyst));

        String analystExtraHourValue = (String)PreferenceUtil.get(this, "analyst-extra-hour-value", ANALYST_DEFAULT_EXTRA_HOUR);
        // An empty stored value falls back to the default as well, not only a missing one.
        if (StringUtil.isNullOrEmpty(analystExtraHourValue)) analystExtraHourValue = ANALYST_DEFAULT_EXTRA_HOUR;

        analystExtraHourValue = MaskUtil.monetary(BigInteger.valueOf(Long.valueOf(analystExtraHourValue)));

        final String expertValueHourSave = (String)PreferenceUtil.get(this, "expert-hour-value", "9000");
        // Same three-hour rule for the expert: the default 9000 gives 27000.
        final long tempValueExpert = Long.valueOf(expertValueHourSave) * 3;
        final String threeHourExpertValue = MaskUtil.monetary(BigInteger.valueOf(tempValueExpert));

        String expertExtraHourValue = (String)PreferenceUtil.get(this, "expert-extra-hour-value", EXPERT_DEFAULT_EXTRA_HOUR);
        if (StringUtil.isNullOrEmpty(expertExtraHourValue)) expertExtraHourValue = EXPERT_DEFAULT_EXTRA_HOUR;
        expertExtraHourValue = MaskUtil.monetary(BigInteger.valueOf(Long.valueOf(expertExtraHourValue)));

        // Each description reads part 1, the three-hour price, part 2, then the extra-hour price
        // followed directly by part 3, with no space added before that last part.
        String text  = getString(R.string.text_tech_attendance_value_part_1).concat(" ");
        text = text.concat(threeHourAnalystValue).concat(" "); //concat three hour value
        text = text.concat(getString(R.string.text_tech_attendance_value_part_2)).concat(" "); //concat second part text
        text = text.concat(analystExtraHourValue).concat(getString(R.string.text_tech_attendance_value_part_3)); //concat extra hour value

        mTextViewAnalystDescription.setText(text);

        text  = getString(R.string.text_tech_attendance_value_part_1).concat(" ");
        text = text.concat(threeHourExpertValue).concat(" "); //concat three hour value
        text = text.concat(getString(R.string.text_tech_attendance_value_part_2)).concat(" "); //concat second part text
        text = text.concat(expertExtraHourValue).concat(getString(R.string.text_tech_attendance_value_part_3)); //concat extra hour value

        mTextViewExpertDescription.setText(text);
    }

    /**
     * MainActivity.RQ_ATTENDANCE is the payment screen request code used in paymentClick. On OK,
     * the returned attendance is forwarded to this screen's caller and this screen closes. If no
     * attendance came back, no result is set, so the caller sees RESULT_CANCELED. Any other result
     * for it except cancel leaves the screen open.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == MainActivity.RQ_ATTENDANCE && resultCode == RESULT_OK)
        {
            // The payment screen returns the attendance under the same extra key this screen sent
            // it with.
            final Attendance attendance = (Attendance)data.getExtras().get("extra-attendance");
            if (attendance != null)
            {
                final Intent it = new Intent();
                it.putExtra("extra-attendance", attendance);
                setResult(RESULT_OK, it);
            }

            finish();
        } else if (requestCode == ATTENDANCE_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK)
        {
            // The address search returns its result under ADDRESS_EXTRA; a missing bundle or null
            // address leaves the current address and label unchanged.
            final Bundle bundle = data.getExtras();
            if (bundle != null)
            {
                final Address address = (Address)bundle.get("ADDRESS_EXTRA");
                if (address != null)
                {
                    //Assign address if it is not null
                    mAttendance.setAddress(address);
                    mTextAddress.setText(address.getFullAddress(true));
                }
            }
        } else if (requestCode == MainActivity.RQ_ATTENDANCE && resultCode == RESULT_CANCELED)
        {
            //Close activity
            finish();
        }
    }

    @OnClick(R.id.attendance_text_address) public void addressTextClicked(View view)
    {
        // The chosen address comes back in onActivityResult under ATTENDANCE_ADDRESS_REQUEST_CODE.
        final Intent it = new Intent(this, SearchAddressActivity.class);
        startActivityForResult(it, ATTENDANCE_ADDRESS_REQUEST_CODE);
    }

    @OnClick(R.id.attendance_button_charge) public void paymentClick(View v)
    {
        //Get text description
        final String description = mEditDescription.getText().toString().trim();
        // The description is trimmed first, so surrounding spaces do not count toward the
        // 30-character minimum. Checks below run in order and only the first failure is reported:
        // address, then empty text, then length.
        final TechType techType = mRadioIndex == 0 ? TechType.ANALYST : TechType.EXPERT;

        //Validate stuff
        if (mAttendance.getAddress() == null)
        {
            //Validate if address is not null
            VibrateUtil.vibrate(this);
            showDefaultAlert(getString(R.string.text_without_address));
        } else if (StringUtil.isNullOrEmpty(description))
        {
            //Vibrate device and show alert to the user
            VibrateUtil.vibrate(this);
            showDefaultAlert(getString(R.string.text_error_incomplete_fault_description));
        } else if (description.length() < 30)
        {
            //Vibrate device and show alert to the user
            VibrateUtil.vibrate(this);
            // E.g. a description of "printer broken" has 14 characters, passes the empty check and
            // gets this more-details alert.
            showDefaultAlert(getString(R.string.text_error_fault_desciption_need_more_details));
        } else
        {
            //Assign stuff to attendance object
            mAttendance.setTechType(techType);
            // The attendance is only changed after all checks pass, so a failed attempt leaves it
            // as it was.
            mAttendance.setDescription(description);

            //Start new activity
            final Intent it = new Intent(this, AttendancePaymentActivity.class);
            it.putExtra("extra-attendance", mAttendance);
            // This request code must match the checks in onActivityResult.
            startActivityForResult(it, MainActivity.RQ_ATTENDANCE);
        }
    }

    @OnClick({R.id.attendance_linear_analyst, R.id.attendance_linear_expert}) public void radioCheckedClick(View view)
    {
        // The clicked row's tag is parsed as the index into mRadioButtons, so it must be the
        // string 0 or 1.
        final int index = Integer.valueOf((String)view.getTag());
        if (index != mRadioIndex)
        {
            final int oldIndex = mRadioIndex;
            mRadioIndex = index;

            // mRadioIndex is updated before these calls, so the checked-change callbacks they
            // trigger find no index change and only recolor. E.g. going from analyst to expert:
            // unchecking button 0 fires radioCheckedChanged with false, then checking button 1
            // finds mRadioIndex already 1.
            mRadioButtons[oldIndex].setChecked(false);
            mRadioButtons[index].setChecked(true);
        }
    }

    @OnClick(R.id.toolbar_image_left) public void backToolbarItemClicked(View v)
    {
        // The cancel result is set explicitly, which the caller sees the same way as the payment
        // screen being cancelled.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnCheckedChanged({R.id.attendance_radio_analyst, R.id.attendance_radio_expert}) public void radioCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Runs for both checks and unchecks. A newly checked button takes the index and unchecks
        // the other one, which calls back here with isChecked false and changes nothing; the guard
        // on mRadioIndex stops a loop.
        if (buttonView.equals(mRadioButtons[0]))
        {
            //Analyst
            if (mRadioIndex != 0 && isChecked)
            {
                mRadioIndex = 0;
                mRadioButtons[1].setChecked(false);
            }
        } else if (buttonView.equals(mRadioButtons[1]))
        {
            //Expert
            if (mRadioIndex != 1 && isChecked)
            {
                mRadioIndex = 1;
                mRadioButtons[0].setChecked(false);
            }
        }

        // Called on every change, so labels are recolored even when only an uncheck arrived.
        toggleRadio();
    }

    private void toggleRadio()
    {
        TextView text1, text2, textN1, textN2;

        // The selected tech type's title and price labels become yellow and the other pair gray.
        if (mRadioIndex == 0)
        {
            //Analyst Selected
            text1 = ButterKnife.findById(this, R.id.attendance_text_analyst_text_1);
            text2 = ButterKnife.findById(this, R.id.attendance_text_analyst_text_2);
            textN1 = ButterKnife.findById(this, R.id.attendance_text_expert_text_1);
            textN2 = ButterKnife.findById(this, R.id.attendance_text_expert_text_2);
        } else
        {
            textN1 = ButterKnife.findById(this, R.id.attendance_text_analyst_text_1);
            textN2 = ButterKnife.findById(this, R.id.attendance_text_analyst_text_2);
            text1 = ButterKnife.findById(this, R.id.attendance_text_expert_text_1);
            text2 = ButterKnife.findById(this, R.id.attendance_text_expert_text_2);
        }

        text1.setTextColor(mYellowColor);
        text2.setTextColor(mYellowColor);
        textN1.setTextColor(mGrayColor);
        textN2.setTextColor(mGrayColor);
    }
}
