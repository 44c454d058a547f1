/*
 * Turns incoming push messages that carry a notification payload into system notifications.
 * onMessageReceived hands such messages to sendNotification. That method picks the screen to open
 * from the data field "type", builds the notification, sets sound and vibration from stored
 * preferences and the do-not-disturb hours, and posts it. The book_id field links the choice of
 * intent to the final notify call.
 */
package com.beltebex.two.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.beltebex.two.R;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DateUtils;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.message.MessageActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Set during each sendNotification call and read at its end to pick the notification id.
     */
    private String book_id;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Messages that carry only a data payload post nothing here.
            sendNotification(remoteMessage);
        }
    }

    private void sendNotification(RemoteMessage remoteMessage) {
        // The service instance is reused, so this field is cleared first. Otherwise a "msg"
        // message arriving after a "book" one would be posted under the earlier book's id and
        // replace that notification.
        book_id = null;
        Intent intent = null;
        if (remoteMessage.getData() != null) {
            // "msg", a missing type and any other value all open the message screen. Only "book"
            // opens the book page, and it carries book_id as an extra.
            if ("msg".equals(remoteMessage.getData().get("type"))) {
                intent = new Intent(this, MessageActivity.class);
            } else if ("book".equals(remoteMessage.getData().get("type"))) {
                intent = new Intent(this, BookInfoActivity.class);
                book_id = remoteMessage.getData().get("book_id");
                intent.putExtra("book_id", book_id);
            } else {
                intent = new Intent(this, MessageActivity.class);
            }
        } else {
            intent = new Intent(this, MessageActivity.class);
        }
        // Needed because the activity is started from a service, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the current time in milliseconds, cut to its low 32 bits by
        // intValue, so successive notifications normally get distinct PendingIntents.
        // FLAG_UPDATE_CURRENT replaces the extras if one with the same code already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, new Long(DateUtils.getInstance().getCalendar().getTimeInMillis()).intValue() /* Request code */,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this);
        notificationCompat.setSmallIcon(R.drawable.notification_icon);
        notificationCompat.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon));
        notificationCompat.setContentTitle(remoteMessage.getNotification().getTitle());
        notificationCompat.setContentText(remoteMessage.getNotification().getBody());
        notificationCompat.setAutoCancel(true);
        notificationCompat.setContentIntent(pendingIntent);
        // Every notification is posted as a summary in the same group.
        notificationCompat.setGroup("group_key_of_notification");
        notificationCompat.setGroupSummary(true);
        // With do-not-disturb on, both hours must be stored as "H:M", because split and
        // Integer.valueOf need both parts. Sound and vibration are set only outside the range,
        // both ends included in it. A range such as 09:00 to 17:00 lies within one day; one such as
        // 22:00 to 07:00 crosses midnight, so 12:30 lies outside it and the defaults apply.
        // Otherwise the notification is shown with no sound or vibration.
        if ("1".equals(CustomSharedPreferences.getInstance().getStringValue("dnd_open"))) {
            String fromTime = CustomSharedPreferences.getInstance().getStringValue("dnd_start_hour");
            String toTime = CustomSharedPreferences.getInstance().getStringValue("dnd_end_hour");
            String[] fromTimeArr = fromTime.split(":");
            String[] toTimeArr = toTime.split(":");
            int currentHour = DateUtils.getInstance().getCurrentHour();
            int currentMinute = DateUtils.getInstance().getCurrentMinute();
            int now = currentHour * 60 + currentMinute;
            // Worked value: a start of "22:30" gives 22 * 60 + 30 = 1350 minutes after midnight.
            int from = Integer.valueOf(fromTimeArr[0]) * 60 + Integer.valueOf(fromTimeArr[1]);
            int to = Integer.valueOf(toTimeArr[0]) * 60 + Integer.valueOf(toTimeArr[1]);
            if (from <= to ? (now < from || now > to) : (now < from && now > to)) {
                // 勿扰时间段外的时候
                if ("1".equals(CustomSharedPreferences.getInstance().getStringValue("notice_voice")) &&
                        "1".equals(CustomSharedPreferences.getInstance().getStringValue("notice_shock"))) {
                    // Reached only when notice_voice and notice_shock are both "1". If neither is
                    // "1", no defaults are set at all.
                    notificationCompat.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                } else if ("1".equals(CustomSharedPreferences.getInstance().getStringValue("notice_voice"))) {
                    notificationCompat.setDefaults(Notification.DEFAULT_SOUND);
                } else if ("1".equals(CustomSharedPreferences.getInstance().getStringValue("notice_shock"))) {
                    notificationCompat.setDefaults(Notification.DEFAULT_VIBRATE);
                }
            }
        } else {
            // Without do-not-disturb, the same sound and vibration choice applies at any hour.
            if ("1".equals(CustomSharedPreferences.getInstance().getStringValue("notice_voice")) &&
                    "1".equals(CustomSharedPreferences.getInstance().getStringValue("notice_shock"))) {
                notificationCompat.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            } else if ("1".equals(CustomSharedPreferences.getInstance().getStringValue("notice_voice"))) {
                notificationCompat.setDefaults(Notification.DEFAULT_SOUND);
            } else if ("1".equals(CustomSharedPreferences.getInstance().getStringValue("notice_shock"))) {
                notificationCompat.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (book_id != null) {
            // A book notification uses the numeric book id as its id, so a later notice for the
            // same book replaces the earlier one. Integer.valueOf needs a decimal string, e.g.
            // "123" gives id 123.
            notificationManager.notify(Integer.valueOf(book_id), notificationCompat.build());
        } else {
            // Other notifications use the time-based id, so each one normally shows separately.
            notificationManager.notify(new Long(DateUtils.getInstance().getCalendar().getTimeInMillis()).intValue(), notificationCompat.build());
        }
    }
}
