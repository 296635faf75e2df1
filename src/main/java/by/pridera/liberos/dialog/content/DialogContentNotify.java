/*
 * A dialog panel for a reminder that repeats every 30 days. The reminder's date and time are kept
 * in MySettings, and the panel schedules a repeating wake-up broadcast to TimeNotify through
 * AlarmManager. init wires up the pickers and the checkbox; initTexts seeds a default date the
 * first time one is needed; fillTexts shows the stored values and binds the pickers. After that,
 * every picker change writes MySettings and calls updateAlarm, which reschedules or cancels the
 * alarm according to the checkbox. dp must be assigned before fillTexts runs, because the date
 * listener is attached only through dp.init.
 */
package by.pridera.liberos.dialog.content;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import by.pridera.liberos.MySettings;
import by.pridera.liberos.R;
import by.pridera.liberos.TimeNotify;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogContentNotify extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private DatePicker dp;
    private TimePicker tp;

    /**
     * Stores the new hour and minute, then reschedules. If the checkbox is unchecked, the alarm is
     * only cancelled.
     */
    private TimePicker.OnTimeChangedListener onTimeChangedListener = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            MySettings.set("setAlertHour", hourOfDay);
            MySettings.set("setAlertMin", minute);
            updateAlarm();
        }
    };
    /**
     * monthOfYear is zero-based, as DatePicker gives it, and it is stored that way. The listener
     * is attached in fillTexts through dp.init, not in init.
     */
    private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            MySettings.set("setAlertDay", dayOfMonth);
            MySettings.set("setAlertMonth", monthOfYear);
            MySettings.set("setAlertYear", year);
            updateAlarm();
        }
    };

    public DialogContentNotify(Context context) {
        super(context);
        init();
    }

    public DialogContentNotify(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.dialog_content_notify, this, true);
        if (!isInEditMode()) {

            CheckBox chb = findViewById(R.id.dialog_notify_send);
            dp = findViewById(R.id.dialog_notify_datepicker);
            tp = findViewById(R.id.dialog_notify_timepicker);

            tp.setIs24HourView(true);
            tp.setOnTimeChangedListener(onTimeChangedListener);

            // True until "setWasInited" has been stored; on that first open the alarm starts out
            // enabled.
            boolean firstOpen = !MySettings.getBoolean("setWasInited");
            if (firstOpen) {
                MySettings.set("setWasInited", true);
                MySettings.set("setWasAlarm", true);
            }
            // The checkbox state is restored before the listener is attached, so restoring it does
            // not run onCheckedChanged, which would reschedule and show a toast.
            chb.setChecked(MySettings.getBoolean("setWasAlarm"));
            chb.setOnCheckedChangeListener(this);

            TextView dateText = findViewById(R.id.dialog_notify_date);
            dateText.setOnClickListener(this);

            TextView timeText = findViewById(R.id.dialog_notify_time);

            timeText.setOnClickListener(this);

            initTexts();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_notify_date:
                break;
            case R.id.dialog_notify_time:
                break;
        }
    }

    /**
     * The current clock is read first, so a default can be built from it.
     */
    private void initTexts() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);

        // A stored year of 0 counts as no date chosen yet. The default is day 1 of next month at
        // the current hour and minute. For example, month 11 (DECEMBER) becomes 12, which is past
        // DECEMBER, so it wraps to JANUARY (0) and the year goes up by one.
        if (MySettings.getInt("setAlertYear") == 0) {
            if (++month > Calendar.DECEMBER) {
                month = Calendar.JANUARY;
                year++;
            }
            day = 1;

            MySettings.set("setAlertHour", hour);
            MySettings.set("setAlertMin", min);

            MySettings.set("setAlertDay", day);
            MySettings.set("setAlertMonth", month);
            MySettings.set("setAlertYear", year);

            // This schedules without consulting the checkbox.
            setAlarm(true);
            Log.d("ls.Liberos", "INITAL ALARM WAS SETTED on " + day + "." + month + "." + year + " " + hour + ":" + min);
        }

        fillTexts();
    }

    private void fillTexts() {
        TextView dateText = findViewById(R.id.dialog_notify_date);
        // The month is stored zero-based, so 1 is added for display: day 1 and month 0 show as
        // "01.01".
        dateText.setText(new StringBuilder(getFullNumber(MySettings.getInt("setAlertDay"))).append(".").append(getFullNumber(MySettings.getInt("setAlertMonth") + 1)).toString());

        TextView timeText = findViewById(R.id.dialog_notify_time);
        timeText.setText(new StringBuilder(getFullNumber(MySettings.getInt("setAlertHour"))).append(":").append(getFullNumber(MySettings.getInt("setAlertMin"))).toString());

        int year = MySettings.getInt("setAlertYear");
        int month = MySettings.getInt("setAlertMonth");
        int day = MySettings.getInt("setAlertDay");
        int hour = MySettings.getInt("setAlertHour");
        int min = MySettings.getInt("setAlertMin");

        // This sets the picker's date and attaches its change listener in a single call.
        dp.init(year, month, day, onDateChangedListener);

        tp.setCurrentHour(hour);
        tp.setCurrentMinute(min);
    }

    /**
     * Pads values below 10 with a leading zero: 7 gives "07" and 12 gives "12".
     */
    public static String getFullNumber(int num) {
        return num < 10 ? "0" + num : num + "";
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MySettings.set("setWasAlarm", isChecked);
        setAlarm(isChecked);
        if (isChecked) {
            Toast.makeText(getContext(), R.string.message_notify_saved, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.message_notify_canceled, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Every call builds the same intent with request code 1, so cancel(p) removes whatever this
     * method scheduled last before it may schedule again. With enable false, the method only
     * cancels.
     */
    private void setAlarm(boolean enable) {
        Intent intent = new Intent(getContext(), TimeNotify.class);
        PendingIntent p = PendingIntent.getBroadcast(getContext(), 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(p);
        if (enable) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, getStartTime(), getRepeatInterval(), p);
        }
    }

    /**
     * The start time comes from the stored date in the default time zone. If that time is already
     * past, intervals are added until it is not: a date 2 days ago gives a first run 28 days from
     * now.
     */
    private long getStartTime() {
        int year = MySettings.getInt("setAlertYear");
        int month = MySettings.getInt("setAlertMonth");
        int day = MySettings.getInt("setAlertDay");
        int hour = MySettings.getInt("setAlertHour");
        int min = MySettings.getInt("setAlertMin");

        // GregorianCalendar also takes zero-based months, so the stored month passes through
        // unchanged. Seconds start at zero.
        GregorianCalendar c = new GregorianCalendar(year, month, day, hour, min);
        long res = c.getTimeInMillis();
        while (res < System.currentTimeMillis()) {
            res += getRepeatInterval();
        }
        return res;
    }

    /**
     * Reads the checkbox, so a picker change only reschedules while the reminder is enabled and
     * otherwise just cancels.
     */
    private void updateAlarm() {
        CheckBox chb = findViewById(R.id.dialog_notify_send);
        setAlarm(chb.isChecked());
    }

    /**
     * 30 days is 2,592,000,000 ms, which exceeds the int maximum; the 1000L keeps the
     * multiplication in long arithmetic.
     */
    private long getRepeatInterval() {
        // 30 days
        return 1000L * 60 * 60 * 24 * 30;
    }
}
