/*
 * Robolectric test that NotificationHelper.showNotification posts notification 1 with the given
 * title, text and icon. It also checks that the tap intent is an immutable broadcast to
 * NoticeReceiver which, once sent, toasts the third string.
 */
package com.jalnoren.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.receiver.NoticeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

/** Job 20: a notification is shown, and its tap reaches NoticeReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void showAndTap() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        // The title and text appear in the notification; the third string is what the receiver
        // toasts after the tap.
        NotificationHelper.showNotification("Bedtime", "Time to rest", "Time to rest: the game opens again at 7:00");

        NotificationManager manager = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow manager is read by id, and the helper posts with id 1.
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("Bedtime", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Time to rest", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());

        ShadowPendingIntent tap = shadowOf(shown.contentIntent);
        assertTrue(tap.isBroadcast());
        // The tap intent must be immutable, since newer Android versions require a mutability flag
        // on a PendingIntent.
        assertTrue(tap.isImmutable());
        assertEquals(NoticeReceiver.class.getName(), tap.getSavedIntent().getComponent().getClassName());
        shown.contentIntent.send();
        // Idling runs the receiver on the main looper, and the receiver shows the toast.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast("Time to rest: the game opens again at 7:00"));
    }
}
