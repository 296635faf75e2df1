/*
 * Builds a reminder notification each time the alarm broadcast arrives and posts it. The
 * notification uses the app name as its title and a fixed string as its text, and it cancels
 * itself when tapped.
 */
package by.pridera.liberos;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the repeating alarm that DialogContentNotify schedules and posts the reminder.
 */
public class TimeNotify extends BroadcastReceiver {

    /**
     * Because every reminder is posted under this one id, a new reminder replaces any earlier one
     * still shown instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notify_text))
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, notification);
    }
}
