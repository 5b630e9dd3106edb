/*
 * Dialog for picking a duration in days, hours and five-minute steps, passed on to the hosting
 * activity. Each NumberPicker works on indexes from 0 to its last label, showing strings built
 * from DAYS, HOURS or MINUTES; on OK those indexes are mapped back through the same arrays and
 * sent to OnDurationPickListener. The host must implement that interface, since onAttach casts the
 * activity to it.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;

import java.util.Locale;

public class DurationPickerDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private NumberPicker mDayPicker;

    private NumberPicker mHoursPicker;

    private NumberPicker mMinutePicker;

    private OnDurationPickListener mOnDurationPickListener;

    private Locale mLocale;

    private static final int[] DAYS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};

    /**
     * Must equal DAYS.length, because populateDaysArray reads DAYS[i] for every slot of
     * daysDisplayed; HOURS_LENGTH and MINUTES_LENGTH follow the same rule for their arrays.
     */
    private static final int DAYS_LENGTH = 31;

    private String daysDisplayed[] = new String[DAYS_LENGTH];

    private static final int[] HOURS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23};

    private static final int HOURS_LENGTH = 24;

    private String hoursDisplayed[] = new String[HOURS_LENGTH];

    /**
     * Minutes step by five, so picker index 3 shows "15" and onClick reports MINUTES[3], which is
     * 15.
     */
    private static final int[] MINUTES = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55};

    private static final int MINUTES_LENGTH = 12;

    private String minutesDisplayed[] = new String[MINUTES_LENGTH];

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mOnDurationPickListener = (OnDurationPickListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.duration_picker, null);

        // Must be set before the populate calls, which format every label with it.
        mLocale = Locale.getDefault();
        mDayPicker = (NumberPicker) view.findViewById(R.id.day_picker);
        populateDaysArray();
        mDayPicker.setDisplayedValues(daysDisplayed);
        mDayPicker.setMinValue(0);
        // The maximum is the last label index, so every picker position has a label; for days that
        // is 30.
        mDayPicker.setMaxValue(daysDisplayed.length - 1);

        mHoursPicker = (NumberPicker) view.findViewById(R.id.hour_picker);
        populateHoursArray();
        mHoursPicker.setDisplayedValues(hoursDisplayed);
        mHoursPicker.setMinValue(0);
        mHoursPicker.setMaxValue(hoursDisplayed.length - 1);

        mMinutePicker = (NumberPicker) view.findViewById(R.id.minute_picker);
        populateMinutesArray();
        mMinutePicker.setDisplayedValues(minutesDisplayed);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(minutesDisplayed.length - 1);

        builder.setPositiveButton(R.string.ok, this);
        builder.setNegativeButton(R.string.cancel, this);
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                SelririaApplication.getContext().sendGAEvent("bouton","Choice_Duration_Ok");
                // Picker values are indexes, not amounts; they are translated through the arrays,
                // so minute index 11 gives 55 and day index 30 gives 30.
                mOnDurationPickListener.onPickDuration(DAYS[mDayPicker.getValue()], HOURS[mHoursPicker.getValue()], MINUTES[mMinutePicker.getValue()]);
                break;
            case Dialog.BUTTON_NEGATIVE:
                SelririaApplication.getContext().sendGAEvent("bouton","Choice_Duration_Cancel");
                getDialog().dismiss();
                break;
            default:
                break;

        }
    }

    private void populateDaysArray() {
        for (int i = 0; i < daysDisplayed.length; i++) {
            daysDisplayed[i] = String.format(mLocale, "%d", DAYS[i]);
        }
    }

    private void populateHoursArray() {
        for (int i = 0; i < hoursDisplayed.length; i++) {
            hoursDisplayed[i] = String.format(mLocale, "%d", HOURS[i]);
        }
    }

    private void populateMinutesArray() {
        for (int i = 0; i < minutesDisplayed.length; i++) {
            minutesDisplayed[i] = String.format(mLocale, "%d", MINUTES[i]);
        }
    }

    /**
     * Receives days from 0 to 30, hours from 0 to 23 and minutes as a multiple of five from 0 to
     * 55.
     */
    public interface OnDurationPickListener {

        void onPickDuration(int day, int hours, int minutes);
    }
}
