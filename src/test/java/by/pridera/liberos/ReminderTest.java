/*
 * Robolectric tests of the monthly reminder: opening the Notify dialog, toggling its checkbox and
 * changing its date and time pickers. After each step the tests check the stored settings and the
 * AlarmManager schedule. The shadow alarm manager taken in setUp records alarms instead of firing
 * them. onlyAlarm asserts that exactly one alarm exists, that it repeats every thirty days and
 * that it targets TimeNotify. The last test fires that alarm by hand and checks the notification
 * it posts.
 */
package by.pridera.liberos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import by.pridera.liberos.dialog.content.DialogContentNotify;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which exceeds the int maximum of 2,147,483,647;
     * the 30L keeps the whole product in long arithmetic.
     */
    private static final long THIRTY_DAYS = 30L * 24 * 60 * 60 * 1000;

    private MainActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    private DialogContentNotify openNotify() {
        activity.findViewById(R.id.main_notify).performClick();
        return (DialogContentNotify) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /** The one alarm scheduled, checked to repeat every 30 days by waking the device for TimeNotify. */
    private ScheduledAlarm onlyAlarm() {
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm must exist, so rescheduling has to replace the earlier alarm rather
        // than add a second one.
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(THIRTY_DAYS, alarm.getIntervalMs());
        // The PendingIntent's saved intent must name TimeNotify as its component, so that firing
        // the alarm reaches that receiver.
        assertEquals(TimeNotify.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    private static long time(int year, int month, int day, int hour, int min) {
        // Months are zero-based as in Calendar, and seconds and milliseconds are zero, so expected
        // trigger times are whole minutes in the default time zone.
        return new GregorianCalendar(year, month, day, hour, min).getTimeInMillis();
    }

    @Test
    public void firstOpenSchedulesTheFirstOfNextMonthAtTheCurrentTime() {
        // The clock is read both before and after opening because the dialog stores the hour and
        // minute at its own moment; the range check below accepts either reading.
        Calendar before = Calendar.getInstance();
        DialogContentNotify notify = openNotify();
        Calendar after = Calendar.getInstance();

        // Expected first date: set the day to 1, then add one month. From any day of the last
        // month this rolls over to month 0 of the next year.
        Calendar next = (Calendar) before.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.YEAR), MySettings.getInt("setAlertYear"));
        assertEquals(next.get(Calendar.MONTH), MySettings.getInt("setAlertMonth"));
        assertEquals(1, MySettings.getInt("setAlertDay"));
        int hour = MySettings.getInt("setAlertHour");
        int min = MySettings.getInt("setAlertMin");
        int stored = hour * 60 + min;
        assertTrue(stored >= before.get(Calendar.HOUR_OF_DAY) * 60 + before.get(Calendar.MINUTE)
                && stored <= after.get(Calendar.HOUR_OF_DAY) * 60 + after.get(Calendar.MINUTE));

        assertTrue(MySettings.getBoolean("setWasAlarm"));
        assertTrue(((CheckBox) notify.findViewById(R.id.dialog_notify_send)).isChecked());
        assertEquals(time(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1, hour, min), onlyAlarm().getTriggerAtMs());
        // The label is day.month, both zero-padded, with the month shown one-based: month index 3
        // is expected as 01.04.
        assertEquals(String.format("01.%02d", next.get(Calendar.MONTH) + 1),
                ((TextView) notify.findViewById(R.id.dialog_notify_date)).getText().toString());
    }

    @Test
    public void checkboxCancelsAndReschedulesWithToasts() {
        CheckBox send = openNotify().findViewById(R.id.dialog_notify_send);

        // The first click switches the reminder off. The alarm is removed, the stored flag becomes
        // false and a cancel toast is shown.
        send.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(MySettings.getBoolean("setWasAlarm"));
        assertEquals(activity.getString(R.string.message_notify_canceled), ShadowToast.getTextOfLatestToast());

        // The second click switches it back on, schedules a new alarm and shows the saved toast.
        send.performClick();
        onlyAlarm();
        assertTrue(MySettings.getBoolean("setWasAlarm"));
        assertEquals(activity.getString(R.string.message_notify_saved), ShadowToast.getTextOfLatestToast());

        // Opened again, the dialog keeps the stored choice.
        send.performClick();
        assertFalse(((CheckBox) openNotify().findViewById(R.id.dialog_notify_send)).isChecked());
    }

    @Test
    public void pickerChangeIsStoredAndReschedulesFromIt() {
        DialogContentNotify notify = openNotify();
        DatePicker dp = notify.findViewById(R.id.dialog_notify_datepicker);
        TimePicker tp = notify.findViewById(R.id.dialog_notify_timepicker);

        // Chooses an hour that differs from the current one so the change listener must fire: 7,
        // or 8 if the picker already shows 7.
        tp.setHour(tp.getHour() == 7 ? 8 : 7);
        int hour = tp.getHour();
        assertEquals(hour, MySettings.getInt("setAlertHour"));
        // Month index 4 is zero-based, and both the stored month and the expected trigger time use
        // that same index.
        dp.updateDate(2099, 4, 20);
        assertEquals(4, MySettings.getInt("setAlertMonth"));
        assertEquals(time(2099, 4, 20, hour, tp.getMinute()), onlyAlarm().getTriggerAtMs());

        // A date already past runs first at the next of its 30-day repeats that is still to come.
        long now = System.currentTimeMillis();
        dp.updateDate(2020, 0, 10);
        long trigger = onlyAlarm().getTriggerAtMs();
        // now is read before the change, so a correct trigger cannot fall below it. The modulo
        // check requires the trigger to sit a whole number of 30-day steps after the picked time.
        assertEquals(0, (trigger - time(2020, 0, 10, hour, tp.getMinute())) % THIRTY_DAYS);
        assertTrue(trigger >= now && trigger < now + THIRTY_DAYS);

        // A change while switched off stores the value but turns no alarm on.
        ((CheckBox) notify.findViewById(R.id.dialog_notify_send)).performClick();
        dp.updateDate(2099, 5, 1);
        assertEquals(5, MySettings.getInt("setAlertMonth"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsTheReminder() {
        openNotify();
        // fireAlarm only sends the broadcast; idling the main looper lets TimeNotify run before
        // the notification is checked.
        alarms.fireAlarm(onlyAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        // The title is read from the notification extras, where the builder stores its content
        // title.
        assertEquals(activity.getString(R.string.app_name), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
