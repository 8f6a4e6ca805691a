/*
 * Robolectric tests of the help screen. They cover the reminder-interval popup and the alarm it
 * sets, the background-theme popup with its locked themes, the unlock dialog and the badge,
 * sharing through an installed target, the market links, and buying the paid app through a stubbed
 * market host. Every test starts with the app free. Popups are read from the application shadow's
 * latest popup window, and dialogs from the fragment tagged "dialog".
 */
package belletra.android.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.google.ads.AdView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import belletra.android.brain.InAppBilling.PurchaseController;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	@Before
	public void freeApp() {
		// The paid flag is static on MainMenu, so it is reset before every test.
		MainMenu.flgPaidApp = false;
	}

	private static ActivityController<HelpActivity> open() {
		ActivityController<HelpActivity> help = Robolectric.buildActivity(HelpActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return help;
	}

	/**
	 * Clicks the button and returns the content of the newest popup, which must be showing.
	 */
	private static View popup(HelpActivity help, int button) {
		help.findViewById(button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(HelpActivity help, int id) {
		return text(help.getWindow().getDecorView(), id);
	}

	private static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	@Test
	public void theReminderPopupSavesTheInterval() {
		HelpActivity help = open().get();
		assertEquals("Every 1 day(s)", text(help, R.id.tv_help_notification_sub));

		// Choosing three days also clears the first-reminder flag, updates the subtitle, and sets
		// an alarm three calendar days from now, within a second.
		popup(help, R.id.btn_help_notification).findViewById(R.id.nitofication_popup_3day).performClick();
		assertFalse(preferences.getBoolean("NOTIFICATION_KEY_FIRST", true));
		assertEquals(3, preferences.getInt("NOTIFICATION_KEY_DAYS", 0));
		assertEquals("Every 3 day(s)", text(help, R.id.tv_help_notification_sub));
		Calendar due = Calendar.getInstance();
		due.add(Calendar.DATE, 3);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertTrue(Math.abs(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - due.getTimeInMillis()) < 1000);

		// Off stores -1 and leaves no alarm scheduled.
		popup(help, R.id.btn_help_notification).findViewById(R.id.nitofication_popup_off).performClick();
		assertEquals(-1, preferences.getInt("NOTIFICATION_KEY_DAYS", 0));
		assertEquals("Off", text(help, R.id.tv_help_notification_sub));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	private static DialogShareIntent dialog(HelpActivity help) {
		// Pending fragment transactions are run so that a dialog just shown, or just dismissed, is
		// reflected when it is looked up by tag.
		help.getSupportFragmentManager().executePendingTransactions();
		return (DialogShareIntent) help.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	private static int background(HelpActivity help) {
		return shadowOf(help.findViewById(R.id.bg_theme_help).getBackground()).getCreatedFromResId();
	}

	@Test
	public void lockedThemesOpenTheirUnlockDialog() {
		HelpActivity help = open().get();
		// The badge starts by counting three locked themes.
		assertEquals("3", text(help, R.id.tv_help_background_badge));
		View themes = popup(help, R.id.btn_help_background);
		themes.findViewById(R.id.background_popup_theme01).performClick();
		Dialog unlock = dialog(help).getDialog();
		assertEquals("Locked theme", text(unlock, R.id.tv_dialog_share_intent_title));
		assertEquals("Rate the app to unlock this theme.", text(unlock, R.id.tv_dialog_share_intent_message));
		// The negative button leaves the theme locked and starts nothing.
		unlock.findViewById(R.id.btn_dialog_share_intent_negative).performClick();
		assertEquals(0, preferences.getInt("KEY_BACKGROUND_01", 0));
		assertNull(shadowOf(help).getNextStartedActivity());

		themes.findViewById(R.id.background_popup_theme01).performClick();
		unlock = dialog(help).getDialog();
		// The dialog's view with id 0 unlocks the theme, storing 1 under KEY_BACKGROUND_01, and
		// opens the app's market page.
		unlock.findViewById(0).performClick();
		assertEquals(1, preferences.getInt("KEY_BACKGROUND_01", 0));
		assertEquals("market://details?id=belletra.android.brain", shadowOf(help).getNextStartedActivity().getDataString());
		// Reopening the popup refreshes the badge, which now counts one fewer locked theme.
		popup(help, R.id.btn_help_background);
		assertEquals("the badge counts what is still locked", "2", text(help, R.id.tv_help_background_badge));

		// A tap on an unlocked theme applies it at once: it is saved as the current theme, set as
		// the help background, and marked checked, while theme02 stays locked.
		themes.findViewById(R.id.background_popup_theme01).performClick();
		assertEquals(1, preferences.getInt("KEY_BACKGROUND_NOW", 0));
		assertEquals(R.drawable.bg_theme_01, background(help));
		assertEquals(R.drawable.btn_theme_checked, shadowOf(((ImageButton) themes.findViewById(R.id.background_popup_theme01)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.btn_theme_locked, shadowOf(((ImageButton) themes.findViewById(R.id.background_popup_theme02)).getDrawable()).getCreatedFromResId());

		// The menu reads the same preferences, so its background and badge match the help
		// screen's.
		Start.playHost(new MarketBillingService());
		MainMenu menu = MainMenuTest.openMenu();
		assertEquals(R.drawable.bg_theme_01, shadowOf(menu.findViewById(R.id.bg_theme_menu).getBackground()).getCreatedFromResId());
		assertEquals("2", ((TextView) menu.findViewById(R.id.tv_menu_badge)).getText().toString());

		// Theme00 needs no unlocking and can be chosen back at any time.
		themes.findViewById(R.id.background_popup_theme00).performClick();
		assertEquals(0, preferences.getInt("KEY_BACKGROUND_NOW", 1));
		assertEquals(R.drawable.bg_theme_00, background(help));
	}

	/** The device has one known share target installed. */
	private void installShareTarget() {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "com.twitter.android";
		target.activityInfo.name = "com.twitter.android.Composer";
		target.nonLocalizedLabel = "Twitter";
		shadowOf(context.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), target);
	}

	private static Intent shareThroughTheOnlyTarget(HelpActivity help) {
		Dialog share = dialog(help).getDialog();
		assertEquals("Twitter", text(share, R.id.tv_dialog_share_intent_cell));
		// The cell with id 0 is the only target. Tapping it must start a send to that package with
		// a picture Uri attached.
		share.findViewById(0).performClick();
		Intent sent = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android", sent.getComponent().getPackageName());
		assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
		return sent;
	}

	@Test
	public void shareSendsTheTextAndPictureToTheTappedTarget() {
		installShareTarget();
		ActivityController<HelpActivity> controller = open();
		HelpActivity help = controller.get();
		help.findViewById(R.id.btn_help_share).performClick();
		Intent sent = shareThroughTheOnlyTarget(help);
		assertEquals("My brain age is ?! #BrainTraining", sent.getStringExtra(Intent.EXTRA_TEXT));

		// Picking the locked theme03 opens the share dialog instead. Sharing unlocks the theme and
		// sends a different text.
		View themes = popup(help, R.id.btn_help_background);
		themes.findViewById(R.id.background_popup_theme03).performClick();
		sent = shareThroughTheOnlyTarget(help);
		assertEquals("A memory from Brain Training", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(1, preferences.getInt("KEY_BACKGROUND_03", 0));

		// A dialog that the system shows again after a restart still closes.
		help.findViewById(R.id.btn_help_share).performClick();
		dialog(help);
		help = controller.recreate().get();
		dialog(help).getDialog().findViewById(R.id.btn_dialog_share_intent_negative).performClick();
		// dialog runs pending transactions, so the dismissal has already gone through when null is
		// checked.
		assertNull(dialog(help));
	}

	@Test
	public void rateAndFreeAppsOpenTheMarket() {
		HelpActivity help = open().get();
		help.findViewById(R.id.btn_help_rate).performClick();
		assertEquals("market://details?id=belletra.android.brain", shadowOf(help).getNextStartedActivity().getDataString());
		help.findViewById(R.id.btn_help_free).performClick();
		// The free-apps button opens a market search instead of the app's details page.
		assertEquals("market://search?q=pub:Example Studio", shadowOf(help).getNextStartedActivity().getDataString());
	}

	@Test
	public void anUnpaidPurchaseFailsAndTheAppStaysFree() {
		// A market that reports nothing bought must show the failure toast, write no file, and
		// keep the buy button and the free flag.
		Start.playHost(new MarketBillingService());
		HelpActivity help = open().get();
		help.findViewById(R.id.btn_help_buy).performClick();
		assertEquals(context.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(context.getFileStreamPath("paid_app.txt").exists());
		assertEquals(View.VISIBLE, help.findViewById(R.id.btn_help_buy).getVisibility());
		assertFalse(MainMenu.flgPaidApp);
	}

	@Test
	public void aPaidPurchaseTurnsTheAppPaid() throws Exception {
		// BillingService saves the paid app and calls PurchaseController.purchaseComplete when an
		// answer lists the paid item. The test expects this to set the flag, hide the buy button
		// and its title, and shrink the ad to zero height.
		Start.playHost(new PaidMarketBillingService());
		ActivityController<HelpActivity> controller = open();
		HelpActivity help = controller.get();
		help.findViewById(R.id.btn_help_buy).performClick();
		assertEquals("1", new FileService(context).read("paid_app.txt"));
		assertTrue(MainMenu.flgPaidApp);
		assertEquals(View.GONE, help.findViewById(R.id.btn_help_buy).getVisibility());
		assertEquals(View.GONE, help.findViewById(R.id.tv_help_buy_title).getVisibility());
		assertEquals(0, help.findViewById(R.id.adview_help).getLayoutParams().height);

		AdView ad = (AdView) MainMenuTest.openMenu().findViewById(R.id.adview_menu);
		assertEquals(View.INVISIBLE, ad.getVisibility());

		// Once the screen is destroyed, purchaseComplete must no longer reach it. With the flag
		// reset, calling it again leaves the flag false.
		controller.destroy();
		MainMenu.flgPaidApp = false;
		PurchaseController.purchaseComplete();
		assertFalse("the closed screen is no longer told", MainMenu.flgPaidApp);
	}
}
