// Stand-in for florent37's SingleDateAndTimePickerDialog (not served here): an AlertDialog built in code with a
// DatePicker and a TimePicker, starting at the default date. The day formatter writes the chosen day above the pickers
// (the title when one is given is the dialog's title); bottomSheet() shows the dialog at the bottom of the screen;
// curved() (the wheels' look) has no counterpart on these pickers. With mustBeOnFuture a past choice is refused: OK then
// puts the pickers back on the current time and keeps the dialog open. OK hands the chosen date to the listener.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The Builder's settings are copied once into final fields, with a null default date becoming now;
 * display() builds the pickers and dialog on each call, and OK reads both pickers into a cleared
 * Calendar, so the date handed on always has zero seconds and milliseconds.
 */
public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    private final Context mContext;
    private final boolean mBottomSheet;
    private final boolean mMustBeOnFuture;
    private final Date mDefaultDate;
    private final String mTitle;
    private final SimpleDateFormat mDayFormatter;
    private final Listener mListener;

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;
    private TextView mDayView;

    private SingleDateAndTimePickerDialog(Builder builder) {
        mContext = builder.mContext;
        mBottomSheet = builder.mBottomSheet;
        mMustBeOnFuture = builder.mMustBeOnFuture;
        mDefaultDate = builder.mDefaultDate != null ? builder.mDefaultDate : new Date();
        mTitle = builder.mTitle;
        mDayFormatter = builder.mDayFormatter;
        mListener = builder.mListener;
    }

    public void display() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        mDayView = new TextView(mContext);
        mDayView.setGravity(Gravity.CENTER);
        mDayView.setVisibility(mDayFormatter != null ? View.VISIBLE : View.GONE);
        content.addView(mDayView);

        Calendar start = Calendar.getInstance();
        start.setTime(mDefaultDate);
        mDatePicker = new DatePicker(mContext);
        if (mMustBeOnFuture) {
            // The minimum must not be after the shown date, or the picker moves the shown date.
            mDatePicker.setMinDate(Math.min(start.getTimeInMillis(), System.currentTimeMillis()) - 1000);
        }
        mDatePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        showDay();
                    }
                });
        content.addView(mDatePicker);

        mTimePicker = new TimePicker(mContext);
        mTimePicker.setIs24HourView(DateFormat.is24HourFormat(mContext));
        mTimePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(start.get(Calendar.MINUTE));
        content.addView(mTimePicker);
        showDay();
        // Both pickers may be taller than the screen together.
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(content);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext)
                .setView(scroll)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, null);
        if (!TextUtils.isEmpty(mTitle)) {
            dialogBuilder.setTitle(mTitle);
        }
        final AlertDialog dialog = dialogBuilder.create();
        if (mBottomSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Set here, not through the builder, so a refused choice does not close the dialog.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOk(dialog);
                    }
                });
            }
        });
        dialog.show();
    }

    private void onOk(AlertDialog dialog) {
        Calendar chosen = selectedCalendar();
        if (mMustBeOnFuture) {
            Calendar now = Calendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);
            if (chosen.before(now)) {
                mDatePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                mTimePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
                mTimePicker.setCurrentMinute(now.get(Calendar.MINUTE));
                return;
            }
        }
        dialog.dismiss();
        if (mListener != null) {
            mListener.onDateSelected(chosen.getTime());
        }
    }

    private Calendar selectedCalendar() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
        return chosen;
    }

    private void showDay() {
        if (mDayFormatter != null) {
            mDayView.setText(mDayFormatter.format(selectedCalendar().getTime()));
        }
    }

    public static class Builder {

        private final Context mContext;
        private boolean mBottomSheet;
        private boolean mMustBeOnFuture;
        private Date mDefaultDate;
        private String mTitle;
        private SimpleDateFormat mDayFormatter;
        private Listener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder bottomSheet() {
            mBottomSheet = true;
            return this;
        }

        public Builder curved() {
            return this;
        }

        public Builder mustBeOnFuture() {
            mMustBeOnFuture = true;
            return this;
        }

        public Builder defaultDate(Date defaultDate) {
            mDefaultDate = defaultDate;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDayFormatter(SimpleDateFormat dayFormatter) {
            mDayFormatter = dayFormatter;
            return this;
        }

        public Builder listener(Listener listener) {
            mListener = listener;
            return this;
        }

        public SingleDateAndTimePickerDialog build() {
            return new SingleDateAndTimePickerDialog(this);
        }
    }
}
