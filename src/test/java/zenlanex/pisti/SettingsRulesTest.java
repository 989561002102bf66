/*
 * Checks SharedPreferencesHelper's defaults and its handling of an empty player name, then checks
 * which daily alarm NotificationUtils schedules on each day near today. The second test shifts the
 * default time zone so that Calendar's "now" falls at 10:00 on each of 47 consecutive days. For
 * each day it calls setupAllNotifications and compares the scheduled alarms with a table indexed
 * by week of month modulo 4. The original zone is restored in finally, and each alarm is cancelled
 * before the next day.
 */
package zenlanex.pisti;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.*;

import zenlanex.pisti.helper.SharedPreferencesHelper;
import zenlanex.pisti.receiver.NotificationUtils;

/** Settings rules: preference defaults, the empty name, the notifications' week/day. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    /**
     * Each reload below builds a new helper on this same application, so values read back come
     * from the stored preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void defaultsAndTheEmptyName() {
        SharedPreferencesHelper prefs = new SharedPreferencesHelper(app);
        String name = app.getString(R.string.name_default);
        assertEquals(600, prefs.getGameSpeedSetting());
        assertEquals("TapCards", prefs.getPlayingStyleSetting());
        assertTrue(prefs.isSoundOn() && prefs.isVibrateOn() && prefs.isSleepModeOn() && prefs.isAutoLoginState());
        assertEquals(name, prefs.getPlayerNameSetting());
        assertEquals(0, prefs.getNumberOfGamePlayed());
        prefs.putPlayerNameSetting("Ali");
        assertEquals(name, prefs.getPlayerNameSetting()); // not before the commit
        prefs.commitPreferences();
        assertEquals("Ali", new SharedPreferencesHelper(app).getPlayerNameSetting());
        // An empty name is stored but reads back as the default, so the name can never read as
        // empty.
        prefs.putPlayerNameSetting("");
        prefs.commitPreferences();
        assertEquals(name, new SharedPreferencesHelper(app).getPlayerNameSetting());
    }

    /** Calendar.getInstance() reads the real clock; a zone's offset moves "now" to 10:00 of each day near today. */
    @Test
    public void onlyTheWeekdayThatTheWeekOfMonthPicksSetsItsAlarm() {
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        NotificationUtils.notificationUtilsInstance = new NotificationUtils(app);
        // By WEEK_OF_MONTH % 4: the weekday, its notification and that one's hour.
        int[] weekday = {Calendar.SUNDAY, Calendar.FRIDAY, Calendar.WEDNESDAY, Calendar.TUESDAY};
        String[] extra = {"fourth", "first", "second", "third"};
        int[] hour = {12, 12, 18, 12};
        // ten is today's UTC midnight plus 10 hours; e.g. with now at 15:30 UTC, ten - now is -5.5
        // hours, which moves local time to 10:00 the same day.
        long day = 86_400_000, now = System.currentTimeMillis(), ten = now - now % day + day * 10 / 24;
        TimeZone zone = TimeZone.getDefault();
        Set<String> seen = new HashSet<>();
        try {
            for (int d = -23; d <= 23; d++) {
                // The offset fits an int: at most 23 days plus 10 hours, about 2,023,200,000 ms,
                // against an int limit of 2,147,483,647.
                TimeZone.setDefault(new SimpleTimeZone((int) (ten + d * day - now), "Test"));
                Calendar today = Calendar.getInstance();
                // Weeks 1, 2 and 3 give indexes 1, 2 and 3, week 4 gives 0, and week 5 wraps to 1.
                int week = today.get(Calendar.WEEK_OF_MONTH) % 4;
                NotificationUtils.notificationUtilsInstance.setupAllNotifications();
                List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
                // One alarm is expected on the day whose weekday matches the table for this week
                // and none on other days; the date string serves as the failure message.
                assertEquals(today.getTime().toString(), today.get(Calendar.DAY_OF_WEEK) == weekday[week] ? 1 : 0, set.size());
                for (ScheduledAlarm alarm : set) {
                    assertEquals(extra[week], shadowOf(alarm.operation).getSavedIntent().getStringExtra("notif_id"));
                    Calendar at = Calendar.getInstance();
                    at.setTimeInMillis(alarm.triggerAtTime);
                    // Day and time are folded into minutes of the year, e.g. day 100 at 18:00
                    // gives 144000 + 1080, so a wrong day or hour fails the same comparison.
                    assertEquals(today.get(Calendar.DAY_OF_YEAR) * 1440 + hour[week] * 60,
                            at.get(Calendar.DAY_OF_YEAR) * 1440 + at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
                    assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
                    seen.add(extra[week]);
                    // Cancelling removes the alarm from the shadow's list, so the next day's count
                    // starts from zero.
                    alarms.cancel(alarm.operation);
                }
            }
        } finally {
            // Restoring the zone keeps the shifted offset from leaking into later tests in the
            // same JVM.
            TimeZone.setDefault(zone);
        }
        assertEquals(4, seen.size()); // every case came up
    }
}
