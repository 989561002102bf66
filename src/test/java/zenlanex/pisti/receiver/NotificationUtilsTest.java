/*
 * Calls NotificationUtils.onReceive directly with an intent and reads what the shadow
 * NotificationManager recorded. With notif_id "third", the notification posted under id 0 carries
 * the matching entry of notification_list and opens BaseActivity when tapped. Without the extra,
 * nothing is posted.
 */
package zenlanex.pisti.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenlanex.pisti.BaseActivity;
import zenlanex.pisti.R;

/** Notifications: the receiver posts the text for its extra; tapping opens BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @Test
    public void receiverPostsTheTextOfItsExtra() {
        // The channel is set up on one instance, and onReceive then runs on a separate instance
        // built with the no-argument constructor.
        new NotificationUtils(app).createNotificationChannel();

        new NotificationUtils().onReceive(app, new Intent(app, NotificationUtils.class).putExtra("notif_id", "third"));

        Notification notification = shadowOf(manager).getNotification(0);
        // "third" is expected to select index 2 of notification_list.
        assertEquals(app.getResources().getStringArray(R.array.notification_list)[2],
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BaseActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void broadcastWithoutTheExtraPostsNothing() {
        new NotificationUtils().onReceive(app, new Intent(app, NotificationUtils.class));

        // Checks both that no notification has id 0 and that none was posted under any id.
        assertNull(shadowOf(manager).getNotification(0));
        assertEquals(0, shadowOf(manager).size());
    }
}
