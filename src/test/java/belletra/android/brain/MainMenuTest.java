/*
 * Drives the main menu under Robolectric and checks what its controls do: which screen or intent
 * each button starts, how the badge and the ad follow saved preferences and files, and how sound,
 * vibration, back and share behave. Each test opens fresh menus through openMenu after host has
 * registered the billing service and media info. Saved settings and the static fields mp, mpOn and
 * vibOn outlast one menu, so a reopened menu must pick them up.
 */
package belletra.android.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Runs before every test so that the menu's billing bind reaches a service, and so that the
	 * shadowed media player has media info for whatever data source it is given.
	 */
	@Before
	public void host() {
		Start.playHost(new MarketBillingService());
	}

	/**
	 * setup runs create, start and resume; the focus gain is sent as well, so work done on focus
	 * has run before the menu is returned.
	 */
	static MainMenu openMenu() {
		ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
		menu.windowFocusChanged(true);
		return menu.get();
	}

	/**
	 * Takes the started intent off the shadow's queue, so each call sees only its own click; a
	 * click that starts nothing yields null.
	 */
	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eachButtonOpensItsScreen() {
		MainMenu menu = openMenu();
		// Matched by index: each button's screen sits at the same position in screens.
		int[] buttons = { R.id.BtnMenu01, R.id.BtnMenu02, R.id.BtnMenu03, R.id.BtnMenu04, R.id.BtnMenu05,
				R.id.BtnMenu06, R.id.BtnMenuRank, R.id.BtnHelp };
		Class<?>[] screens = { Brain01.class, Brain02.class, Brain03.class, Brain04.class, Brain05.class,
				Brain06.class, RankPage.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i].getName(), click(menu, buttons[i]).getComponent().getClassName());
		}
		// The all-games button opens the first game's screen, marked by the BrainAll extra.
		Intent all = click(menu, R.id.BtnMenuAll);
		assertEquals(Brain01.class.getName(), all.getComponent().getClassName());
		assertEquals("FORM_BRAIN_ALL", all.getStringExtra("BrainAll"));
		assertEquals("market://search?q=pub:Example Publisher", click(menu, R.id.BtnBelleTra).getDataString());
	}

	@Test
	public void theBadgeCountsTheLockedThemes() {
		// No theme unlocked gives 3; unlocking 01 and 03 leaves 1, and unlocking 02 too leaves an
		// empty badge, not 0. A new menu is opened after each change so the badge is read again.
		assertEquals("3", ((TextView) openMenu().findViewById(R.id.tv_menu_badge)).getText().toString());
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putInt("KEY_BACKGROUND_01", 1).putInt("KEY_BACKGROUND_03", 1).commit();
		assertEquals("1", ((TextView) openMenu().findViewById(R.id.tv_menu_badge)).getText().toString());
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("KEY_BACKGROUND_02", 1).commit();
		assertEquals("", ((TextView) openMenu().findViewById(R.id.tv_menu_badge)).getText().toString());
	}

	@Test
	public void adsShowUnlessThePaidAppIsSaved() throws Exception {
		AdView ad = (AdView) openMenu().findViewById(R.id.adview_menu);
		assertEquals("AD", ad.getText().toString());

		// Once paid_app.txt holds "1", the next menu hides the ad at zero height, and its text
		// stays empty.
		new FileService(context).save("paid_app.txt", "1");
		ad = (AdView) openMenu().findViewById(R.id.adview_menu);
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertEquals(0, ad.getLayoutParams().height);
		assertEquals("", ad.getText().toString());
	}

	@Test
	public void backClosesTheMenu() {
		MainMenu menu = openMenu();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
	}

	/**
	 * The drawable resource a button shows, as the id the shadow recorded when its background was
	 * inflated.
	 */
	private static int background(Button button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	@Test
	public void soundToggleSavesAndSwitchesTheMusic() throws Exception {
		MainMenu menu = openMenu();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MainMenu.mp).getState());
		Button sound = (Button) menu.findViewById(R.id.BtnSound);
		// Switching off writes "0" to sound.txt, clears mpOn and releases the player, which the
		// shadow reports as END.
		sound.performClick();
		assertEquals("0", new FileService(context).read("sound.txt"));
		assertFalse(MainMenu.mpOn);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(MainMenu.mp).getState());
		assertEquals(R.drawable.btn_sound_off, background(sound));

		// A new menu must read the saved "0" and start muted; clicking again writes "1" and starts
		// a fresh player.
		MainMenu again = openMenu();
		assertFalse(MainMenu.mpOn);
		assertEquals(R.drawable.btn_sound_off, background((Button) again.findViewById(R.id.BtnSound)));
		again.findViewById(R.id.BtnSound).performClick();
		assertEquals("1", new FileService(context).read("sound.txt"));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MainMenu.mp).getState());
		assertEquals(R.drawable.btn_sound_on, background((Button) again.findViewById(R.id.BtnSound)));
	}

	@Test
	public void aSettingSavedUnderAnyNameReadsBackUnderIt() throws Exception {
		FileService files = new FileService(context);
		files.save("音", "1");
		files.save("声", "0");
		assertEquals("1", files.read("音"));
		assertEquals("0", files.read("声"));
	}

	@Test
	public void vibrationToggleSavesAndVibratesWhenSwitchedOn() throws Exception {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		Button vib = (Button) openMenu().findViewById(R.id.BtnVib);
		// Off writes "0" without vibrating; on, in a new menu, writes "1" and vibrates for
		// Cons.ERROR_VIBRATOR_TIME milliseconds.
		vib.performClick();
		assertEquals("0", new FileService(context).read("vib.txt"));
		assertFalse(MainMenu.vibOn);
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(R.drawable.btn_vib_off, background(vib));

		vib = (Button) openMenu().findViewById(R.id.BtnVib);
		assertFalse(MainMenu.vibOn);
		assertEquals(R.drawable.btn_vib_off, background(vib));
		vib.performClick();
		assertEquals("1", new FileService(context).read("vib.txt"));
		assertTrue(MainMenu.vibOn);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(Cons.ERROR_VIBRATOR_TIME, shadowOf(vibrator).getMilliseconds());
	}

	private static String sharedText(MainMenu menu) {
		Intent chooser = click(menu, R.id.BtnShare);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void shareSendsTheLastBrainAge() {
		MainMenu menu = openMenu();
		// With no brain age stored, the shared text shows ? for the age.
		assertTrue(sharedText(menu).contains("is ?!"));

		DatabaseHelper helper = new DatabaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// An unplayed row goes in first. The same menu is then shared from again, so the text must
		// be built at click time from the latest row.
		helper.insert(db, "99999", "99999", "99999", "99999", "99999", "99999", "2026/01/01");
		// Every game at its best value: the best age, 18.
		helper.insert(db, "15", "20", "15", "30", "50", "15", "2026/01/02");
		assertTrue(sharedText(menu).contains("is 18!"));
	}
}
