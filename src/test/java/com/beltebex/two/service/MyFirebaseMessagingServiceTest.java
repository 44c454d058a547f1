/*
 * Drives the push-message service with intents shaped like Firebase messages and reads the posted
 * notifications back through Robolectric's shadow NotificationManager. The tests check each
 * notification's title and text, which screen a tap opens (the book screen with its book_id, or
 * the message list), that a data-only message posts nothing, and how sound and vibration follow
 * the notice_voice, notice_shock and do-not-disturb preferences. A book notification is posted
 * under its book id, so each defaultsWith call uses a new id to read back its own notification.
 */
package com.beltebex.two.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.message.MessageActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The preferences singleton; settings are written to it before each delivery, so the service
     * sees them when it builds the notification.
     */
    private final CustomSharedPreferences prefs = CustomSharedPreferences.getInstance();

    /** Delivers a push message to the service as Firebase does: data entries, and a notification payload unless dataOnly. */
    private static void deliver(String type, String bookId, boolean dataOnly) {
        // Data entries travel as plain string extras, while the notification payload is nested as
        // a Bundle under "notification".
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", type);
        if (bookId != null) {
            intent.putExtra("book_id", bookId);
        }
        if (!dataOnly) {
            Bundle notification = new Bundle();
            notification.putString("title", "New chapter");
            notification.putString("body", "Chapter 5 is out");
            intent.putExtra("notification", notification);
        }
        // Creating the service and sending it one start command mirrors a single message arriving.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static Intent target(Notification notification) {
        // The intent saved inside the notification's PendingIntent is the one a tap on the
        // notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void bookMessageOpensTheBookOtherMessagesTheMessageList() {
        deliver("book", "42", false);
        // Book 42's notification is found under id 42, its book id.
        Notification book = notifications().getNotification(42);
        assertEquals("New chapter", book.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 5 is out", book.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(BookInfoActivity.class.getName(), target(book).getComponent().getClassName());
        assertEquals("42", target(book).getStringExtra("book_id"));

        deliver("msg", null, false);
        deliver("book", "43", true);
        // Three messages were delivered, but only two notifications exist: book 42 and the
        // message; the data-only book 43 posted none.
        List<Notification> all = notifications().getAllNotifications();
        assertEquals(2, all.size());
        assertNull(notifications().getNotification(43));
        // The order of getAllNotifications isn't relied on; the message is whichever entry is not
        // the book notification.
        Notification message = all.get(0) == book ? all.get(1) : all.get(0);
        assertEquals(MessageActivity.class.getName(), target(message).getComponent().getClassName());
    }

    /** Delivers a book message with id bookId under the given settings and returns its defaults. */
    private int defaultsWith(int bookId, String voice, String shock, String dndFrom, String dndTo) {
        prefs.putStringValue("notice_voice", voice);
        prefs.putStringValue("notice_shock", shock);
        // dnd_open is "1" only when a start hour is given; both hour preferences are written even
        // when null.
        prefs.putStringValue("dnd_open", dndFrom == null ? "0" : "1");
        prefs.putStringValue("dnd_start_hour", dndFrom);
        prefs.putStringValue("dnd_end_hour", dndTo);
        deliver("book", String.valueOf(bookId), false);
        return notifications().getNotification(bookId).defaults;
    }

    @Test
    public void soundAndVibrationFollowTheSettingsOutsideTheDoNotDisturbRange() {
        int both = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        assertEquals(both, defaultsWith(1, "1", "1", null, null));
        assertEquals(Notification.DEFAULT_SOUND, defaultsWith(2, "1", "0", null, null));
        assertEquals(Notification.DEFAULT_VIBRATE, defaultsWith(3, "0", "1", null, null));
        // a range within one day, now inside it, then now outside it
        assertEquals(0, defaultsWith(4, "1", "1", hour + ":00", hour + ":59"));
        // Before noon the range starts an hour later, e.g. at hour 9 it is 10:00 to 11:00; from
        // noon on it ends an hour earlier, e.g. at hour 15 it is 0:00 to 14:00. Either way the
        // current hour is outside it.
        assertEquals(both, hour < 12
                ? defaultsWith(5, "1", "1", (hour + 1) + ":00", (hour + 2) + ":00")
                : defaultsWith(5, "1", "1", "0:00", (hour - 1) + ":00"));
        // a range across midnight (from 1 to 22 o'clock now), now outside it
        assertEquals(both, defaultsWith(6, "1", "1", (hour + 1) % 24 + ":00", (hour + 23) % 24 + ":00"));
    }
}
