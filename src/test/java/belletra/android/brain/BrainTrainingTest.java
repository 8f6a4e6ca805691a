/*
 * Robolectric tests of the title screen launch. They cover what a launch stores in the default
 * preferences, the reminder alarm it sets from the stored interval, the restore request that only
 * the first launch sends, and how a tap hands off to the menu. Each test seeds the preferences or
 * the market host through Start.playHost, launches the activity, and then checks preferences,
 * alarms, started activities and the paid-app file.
 */
package belletra.android.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.MarketBillingService;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BrainTrainingTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	private ActivityController<BrainTraining> launch() {
		ActivityController<BrainTraining> title = Robolectric.buildActivity(BrainTraining.class).setup();
		// Draining the main looper runs work the launch posted, so preference writes, the alarm
		// and billing answers are in place before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void launchStoresTheLastStartAndSetsTheReminderOneIntervalOn() {
		Start.playHost(new MarketBillingService());
		preferences.edit().putInt("NOTIFICATION_KEY_DAYS", 3).commit();
		launch();

		assertFalse(preferences.getBoolean("is_first", true));
		long last = preferences.getLong("NOTIFICATION_KEY_LAST", 0);
		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(last);
		// The expected trigger is the stored last start plus three calendar days, matching the
		// interval stored above. One second of slack covers the time the launch itself takes.
		due.add(Calendar.DATE, 3);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		assertTrue(Math.abs(alarm.getTriggerAtMs() - due.getTimeInMillis()) < 1000);
	}

	@Test
	public void remindersOffSetNoAlarm() {
		// A negative interval means reminders are off. The launch must still record its start
		// time, but it schedules nothing.
		preferences.edit().putInt("NOTIFICATION_KEY_DAYS", -1).commit();
		launch();

		assertTrue(preferences.getLong("NOTIFICATION_KEY_LAST", 0) > 0);
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void aTapOpensTheMenuAndTheMenuQuittingClosesTheTitle() {
		BrainTraining title = launch().get();
		long now = SystemClock.uptimeMillis();
		title.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));

		Intent menu = shadowOf(title).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
		assertFalse(title.isFinishing());
		// Whatever result code the menu returns, the title is expected to finish once it comes
		// back.
		shadowOf(title).receiveResult(menu, 0, null);
		assertTrue(title.isFinishing());
	}

	@Test
	public void onlyTheFirstLaunchRestoresPurchases() throws Exception {
		PaidMarketBillingService market = new PaidMarketBillingService();
		Start.playHost(market);
		launch();
		// The paid market must have seen exactly one restore request. Its answer marking the paid
		// app bought is saved as "1" in paid_app.txt, and it then hides the menu's ad.
		assertEquals("[RESTORE_TRANSACTIONS]", market.requests.toString());
		assertEquals("1", new FileService(context).read("paid_app.txt"));
		View ad = MainMenuTest.openMenu().findViewById(R.id.adview_menu);
		assertEquals(View.INVISIBLE, ad.getVisibility());

		// A second launch is no longer the first, so the request count stays at one.
		launch();
		assertEquals(1, market.requests.size());
	}

	@Test
	public void anUnpaidRestoreChangesNothing() {
		Start.playHost(new MarketBillingService());
		launch();
		// A market that reports nothing bought must leave no paid-app file behind.
		assertFalse(context.getFileStreamPath("paid_app.txt").exists());
	}
}
