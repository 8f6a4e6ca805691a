/*
 * Tests the reminder receiver. When its alarm fires, it posts a notification and schedules the
 * next alarm one stored interval later. A boot broadcast instead re-arms the alarm from the last
 * recorded launch. daysOn computes expected trigger times in calendar days, and the shadow alarm
 * and notification managers expose what the receiver scheduled and posted.
 */
package belletra.android.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ChangeDayReceiverTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Adds whole calendar days in the local time zone. For example, an instant at 09:00 plus 7
	 * gives 09:00 on the same weekday one week later.
	 */
	private static long daysOn(long from, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(from);
		cal.add(Calendar.DATE, days);
		return cal.getTimeInMillis();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	@Test
	public void theAlarmPostsTheReminderAndSetsTheNextOne() {
		preferences.edit().putInt("NOTIFICATION_KEY_DAYS", 7).commit();
		ChangeDayReceiver.setAlarm(context, System.currentTimeMillis(), 7);
		// Firing the peeked alarm delivers its broadcast, and idling the looper lets the receiver
		// run before the checks.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		// The next alarm must fall seven days from now, within a second for the time the test
		// itself takes.
		assertTrue(Math.abs(next.getTriggerAtMs() - daysOn(System.currentTimeMillis(), 7)) < 1000);
		Notification reminder = notifications().get(0);
		assertEquals("Brain Training (first reminder)", shadowOf(reminder).getContentTitle().toString());
		assertTrue(shadowOf(reminder).getContentText().toString().contains("7 day"));

		// Once the first-reminder flag is false, a direct receive must post the plain title
		// without the "(first reminder)" suffix.
		preferences.edit().putBoolean("NOTIFICATION_KEY_FIRST", false).commit();
		new ChangeDayReceiver().onReceive(context, new Intent());
		assertEquals("Brain Training", shadowOf(notifications().get(0)).getContentTitle().toString());
	}

	@Test
	public void afterABootTheAlarmIsSetFromTheLastLaunch() {
		// The last launch is ten hours back and no interval is stored. The boot alarm is expected
		// one day after that launch, not one day from now.
		long last = System.currentTimeMillis() - 10 * 3600 * 1000L;
		preferences.edit().putLong("NOTIFICATION_KEY_LAST", last).commit();
		new ChangeDayReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

		// Exactly one alarm may be scheduled after the boot.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(daysOn(last, 1), alarms.getNextScheduledAlarm().getTriggerAtMs());
	}
}
