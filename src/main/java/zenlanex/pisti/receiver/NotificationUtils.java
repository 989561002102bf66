/*
 * Schedules and posts reminder notifications through the alarm service, and acts as both the
 * scheduler and the broadcast receiver that the alarms target. An instance built with a Context
 * creates the notification channel and registers alarms whose broadcast intents point back at this
 * class, each carrying an identifier string under the NOTIFICATION_ID extra. When an alarm fires,
 * the system delivers the intent to onReceive, which maps the identifier to a text from the
 * notification_list array and posts a notification that opens BaseActivity when tapped.
 * setupAllNotifications uses the current week of month and weekday to pick which single alarm, if
 * any, to register.
 */
package zenlanex.pisti.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;

import zenlanex.pisti.BaseActivity;
import zenlanex.pisti.R;

/**
 * Sends notifications the players in desired format and time.
 *
 */
@SuppressWarnings("unused")
public class NotificationUtils extends BroadcastReceiver {

    /**
     * Identifiers of the scheduled notifications.
     */
    private enum NOTIFICATION_IDENTIFIERS {
        /**
         * Each constant's toString() is stored as the intent extra and matched by literal text in
         * onReceive's switch, so renaming a constant used there stops its notification from being
         * posted.
         */
        first,
        second,
        third,
        fourth,
        fifth,
        sixth,
        seventh,
        eighth,
        ninth,
        tenth,
        test;
    }
    /**
     * setupAllNotifications calls everything through this field rather than this, so it must hold
     * a Context-built instance before that call or a NullPointerException follows.
     */
    public static NotificationUtils notificationUtilsInstance;

    /**
     * Extra key shared by the scheduling methods, which write the identifier, and onReceive, which
     * reads it back.
     */
    private final String NOTIFICATION_ID = "notif_id";
    /**
     * Every notification is posted with this ID, so a new one replaces any earlier one still
     * showing instead of stacking.
     */
    private int testNotificationID = 0;

    /**
     * Set only by the Context constructor; scheduling needs such an instance, since this and
     * alarmManager stay null otherwise.
     */
    private Context context;
    private AlarmManager alarmManager;

    // notification texts
    private String[] notificationsStringsArray;
    NotificationCompat.Builder builder;

    /**
     * Must match the channel registered in createNotificationChannel; on API 26 and above a
     * notification posted to a channel that was never created is not shown.
     */
    private final String CHANNEL_ID = "Default";

    /**
     * Needed because the system instantiates a BroadcastReceiver through its no-argument
     * constructor when an alarm broadcast arrives; such an instance has no fields set, so
     * onReceive works from its own parameters.
     */
    public NotificationUtils() {
    }

    /**
     * Default constructor.
     * @param context Application context
     */
    public NotificationUtils(Context context) {
        this.context = context;
        builder = new NotificationCompat.Builder(context, CHANNEL_ID) //(Context context, String channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Hello, Pis Yedili")
                .setContentText("Test Notification.")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        //setup our alarm manager
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // onReceive reloads this array from its own context, because the receiving instance is
        // usually system-created and never ran this constructor.
        this.notificationsStringsArray = context.getResources().getStringArray(R.array.notification_list);
    }

    /**
     * Creates a notification channel
     */
    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Creating a channel whose ID already exists does not fail, so this call may be
            // repeated on each setup.
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * This method is responsible for testing notification
     * triggered once at 12.14
     */
    public void setupTestNotification() {
        // Explicit intent aimed at this receiver class, so the alarm broadcast comes back to
        // onReceive.
        Intent intent = new Intent(context, NotificationUtils.class);
        intent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.test.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request codes 0 to 4 keep the five pending intents apart: the intents differ only in
        // extras, which pending-intent matching ignores, so a shared code would let
        // FLAG_UPDATE_CURRENT overwrite one schedule's extra with another's.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Today's date with the clock set to 12:14:00; milliseconds keep their current value, and
        // if that time has already passed the alarm service fires the alarm at once.
        Calendar firstNotifStartTime = Calendar.getInstance();
        firstNotifStartTime.set(Calendar.HOUR_OF_DAY, 12);
        firstNotifStartTime.set(Calendar.MINUTE, 14);
        firstNotifStartTime.set(Calendar.SECOND, 0);

        // One-shot RTC alarm: it does not wake a sleeping device, so delivery waits until the
        // device is next awake.
        alarmManager.set(AlarmManager.RTC, firstNotifStartTime.getTimeInMillis(), pendingIntent);
    }

    /**
     * This method is responsible for triggering first notification daily at 12.00
     */
    private void setupFirstNotification() {
        Intent intent = new Intent(context, NotificationUtils.class);
        intent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.first.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 1; a later call with the same code and intent replaces this alarm rather
        // than adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar firstNotifStartTime = Calendar.getInstance();
        firstNotifStartTime.set(Calendar.HOUR_OF_DAY, 12);
        firstNotifStartTime.set(Calendar.MINUTE, 0);
        firstNotifStartTime.set(Calendar.SECOND, 0);

        // Repeats every 24 hours from today's 12:00:00; when setup runs after noon the start is in
        // the past, so the first delivery happens immediately and then daily. On API 19 and above
        // repeating alarms are inexact, so times can drift.
        alarmManager.setRepeating(AlarmManager.RTC, firstNotifStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * This method is responsible for triggering second notification daily at 18.00
     */
    private void setupSecondNotification() {
        Intent intent = new Intent(context, NotificationUtils.class);
        intent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.second.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar secondNotifStartTime = Calendar.getInstance();
        secondNotifStartTime.set(Calendar.HOUR_OF_DAY, 18);
        secondNotifStartTime.set(Calendar.MINUTE, 0);
        secondNotifStartTime.set(Calendar.SECOND, 0);

        alarmManager.setRepeating(AlarmManager.RTC, secondNotifStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * This method is responsible for triggering third notification daily at 12.00
     */
    private void setupThirdNotification() {
        Intent intent = new Intent(context, NotificationUtils.class);
        intent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.third.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 3; same 12:00 daily schedule as the first notification, told apart only by
        // its code and identifier extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar thirdNotifStartTime = Calendar.getInstance();
        thirdNotifStartTime.set(Calendar.HOUR_OF_DAY, 12);
        thirdNotifStartTime.set(Calendar.MINUTE, 0);
        thirdNotifStartTime.set(Calendar.SECOND, 0);

        alarmManager.setRepeating(AlarmManager.RTC, thirdNotifStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * This method is responsible for triggering fourth notification daily at 12.00
     */
    private void setupFourthNotification() {
        Intent intent = new Intent(context, NotificationUtils.class);
        intent.putExtra(NOTIFICATION_ID, NOTIFICATION_IDENTIFIERS.fourth.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar fourthNotifStartTime = Calendar.getInstance();
        fourthNotifStartTime.set(Calendar.HOUR_OF_DAY, 12);
        fourthNotifStartTime.set(Calendar.MINUTE, 0);
        fourthNotifStartTime.set(Calendar.SECOND, 0);

        alarmManager.setRepeating(AlarmManager.RTC, fourthNotifStartTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Notifications are setup here according to the week of month and day of week
     */
    public void setupAllNotifications() {
        // The channel is created before any alarm is registered, so posted notifications have a
        // channel to target on API 26 and above.
        notificationUtilsInstance.createNotificationChannel();
        Calendar calendar = Calendar.getInstance();
        // WEEK_OF_MONTH can run from 0 up to 6 depending on the month and the locale's first day
        // of week; the modulo folds it onto 0 to 3, so week 5 behaves like week 1 and week 4 like
        // week 0.
        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        switch (weekOfMonth % 4) {
            case 1:
                // An alarm is registered only when this runs on the matching weekday; for example,
                // on a Friday in week 1 or 5 the first notification is set to repeat daily from
                // 12:00, while any other day registers nothing.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
                    notificationUtilsInstance.setupFirstNotification();
                }
                break;
            case 2:
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
                    notificationUtilsInstance.setupSecondNotification();
                }
                break;
            case 3:
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
                    notificationUtilsInstance.setupThirdNotification();
                }
                break;
            case 0:
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    notificationUtilsInstance.setupFourthNotification();
                }
                break;
        }
    }

    /**
     * Runs on each alarm broadcast; the instance and context here are the ones the system
     * supplies, not those used for scheduling.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Reloaded from the incoming context because the constructor-filled field is null in a
        // system-created receiver.
        this.notificationsStringsArray = context.getResources().getStringArray(R.array.notification_list);
        Intent notificationIntent = new Intent(context, BaseActivity.class);

        // Broadcasts without an identifier extra are ignored; a value matching no case below also
        // posts nothing.
        if (intent.getExtras() != null && intent.getExtras().getString(NOTIFICATION_ID) != null) {
            try {
                switch (intent.getExtras().getString(NOTIFICATION_ID)) {
                    case "first":
                        // All cases share request code 0 for this content intent; since the target
                        // intent is the same each time, FLAG_UPDATE_CURRENT reuses it.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                0,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        // Index 0 of notification_list for first, 1 for second, 2 for third and 3
                        // for fourth; a shorter array throws ArrayIndexOutOfBoundsException, which
                        // the catch below absorbs.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID) //(Context context, String channelId)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentText(this.notificationsStringsArray[0])
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                        // Auto-cancel removes the notification once tapped; posting under the
                        // shared ID replaces whatever reminder is already displayed.
                        notificationManagerCompat.notify(testNotificationID, builder.build());
                        break;
                    case "second":
                        pendingIntent = PendingIntent.getActivity(context,
                                0,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        builder = new NotificationCompat.Builder(context, CHANNEL_ID) //(Context context, String channelId)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentText(this.notificationsStringsArray[1])
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationManagerCompat = NotificationManagerCompat.from(context);
                        notificationManagerCompat.notify(testNotificationID, builder.build());
                        break;
                    case "third":
                        pendingIntent = PendingIntent.getActivity(context,
                                0,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        builder = new NotificationCompat.Builder(context, CHANNEL_ID) //(Context context, String channelId)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentText(this.notificationsStringsArray[2])
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationManagerCompat = NotificationManagerCompat.from(context);
                        notificationManagerCompat.notify(testNotificationID, builder.build());
                        break;
                    case "fourth":
                        pendingIntent = PendingIntent.getActivity(context,
                                0,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        builder = new NotificationCompat.Builder(context, CHANNEL_ID) //(Context context, String channelId)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentText(this.notificationsStringsArray[3])
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationManagerCompat = NotificationManagerCompat.from(context);
                        notificationManagerCompat.notify(testNotificationID, builder.build());
                        break;
                    case "test":
                        pendingIntent = PendingIntent.getActivity(context,
                                0,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                        builder = new NotificationCompat.Builder(context, CHANNEL_ID) //(Context context, String channelId)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentText("This is a test notification!")
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true);
                        notificationManagerCompat = NotificationManagerCompat.from(context);
                        notificationManagerCompat.notify(testNotificationID, builder.build());
                        break;
                }//end switch
            } catch (Exception e) {
                // Any exception is only printed, so a failed post drops that notification and the
                // receiver returns normally.
                e.printStackTrace();
            }
        }
    }

}
