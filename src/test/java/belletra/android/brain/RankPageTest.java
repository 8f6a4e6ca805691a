/*
 * Opens the rank page with single-game, all-games and empty intents and checks what it stores and
 * shows: each game's top ten in RankPage.xml, brain-age rows in the database, and the list with
 * its summary footer. open builds the page, gives it focus and waits for the summary animation, so
 * each test continues from a settled page; storedRows and historyRows read back what the page
 * saved. Stored files and rows carry over between pages opened in the same test, which the tests
 * use to build up rankings and history run by run.
 */
package belletra.android.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankPageTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/** Each game at half its best value: full marks for age and points. */
	static final double[] BEST = { 7.5, 10, 7.5, 15, 25, 7.5 };
	/** Each game at three times its best value: the worst age and, at six times half, no points. */
	static final double[] WORST = { 45, 60, 45, 90, 150, 45 };

	/**
	 * Focus is given after setup, as on a device. The summary is then watched to the end so no
	 * animation is still posting work when the caller continues.
	 */
	private static ActivityController<RankPage> open(Intent intent) {
		ActivityController<RankPage> page = Robolectric.buildActivity(RankPage.class, intent).setup();
		page.windowFocusChanged(true);
		watchTheSummary(summary(page.get()));
		return page;
	}

	/**
	 * Lets the summary's polygon grow in real time until it reveals the points, as a user would
	 * watch it, so that no page is left animating when the next one opens.
	 */
	private static void watchTheSummary(View summary) {
		View points = summary.findViewById(R.id.tv_brain_point);
		// Each pass idles the main looper, running the animation steps due so far, then sleeps 2
		// ms so real time advances. After at most 5000 passes, about ten seconds of sleeping, the
		// assertion below fails if the points are still hidden.
		for (int i = 0; i < 5000 && points.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertEquals(View.VISIBLE, points.getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static RankPage openWith(String key, double result) {
		return open(new Intent().putExtra(key, result)).get();
	}

	static RankPage openWithAll(double[] results) {
		return open(new Intent().putExtra("BrainAll", results)).get();
	}

	/** The stored rankings of the six games, as the page reads them. */
	private List<RankScoreStatus> storedRows() {
		// Parses the page's file with RankPage.getArray; any failure fails the test.
		try (FileInputStream in = context.openFileInput("RankPage.xml")) {
			return RankPage.getArray(in);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The stored top ten of one game (1 to 6), no1 to no10, and its latest result no0. */
	private List<String> stored(int game) {
		RankScoreStatus s = storedRows().get(game - 1);
		List<String> list = new ArrayList<String>();
		for (String v : new String[] { s.getBrainNo00(), s.getBrainNo01(), s.getBrainNo02(), s.getBrainNo03(),
				s.getBrainNo04(), s.getBrainNo05(), s.getBrainNo06(), s.getBrainNo07(), s.getBrainNo08(),
				s.getBrainNo09(), s.getBrainNo10() }) {
			list.add(v);
		}
		return list;
	}

	/**
	 * Builds every row of the list's adapter with no view to recycle. When the list has a footer,
	 * the adapter wraps it and counts it last, which summary relies on.
	 */
	private static List<View> listed(RankPage page) {
		ListView list = (ListView) page.findViewById(R.id.lv_rank);
		ListAdapter adapter = list.getAdapter();
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < adapter.getCount(); i++) {
			views.add(adapter.getView(i, null, list));
		}
		return views;
	}

	/** The summary of this run, the footer of the list. */
	private static View summary(RankPage page) {
		List<View> views = listed(page);
		return views.get(views.size() - 1);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private int historyRows() {
		return new DatabaseHelper(context).readBrainAge(new DatabaseHelper(context).getWritableDatabase()).size();
	}

	@Test
	public void oneGamesResultGoesIntoItsTopTenAndTheSummary() {
		ActivityController<RankPage> controller = open(new Intent().putExtra("Brain03", 12.5));
		RankPage page = controller.get();
		// Slot 0 holds the latest result and slot 1 the best, so one result of 12.5 fills both.
		// 99999.000 is the value of an empty slot, as after delete-all, and unplayed games keep
		// it.
		assertEquals("12.500", stored(3).get(0));
		assertEquals("12.500", stored(3).get(1));
		assertEquals("99999.000", stored(3).get(2));
		assertEquals("99999.000", stored(1).get(0));
		View summary = summary(page);
		assertEquals("This run", text(summary, R.id.tv_rank_header_title));
		assertEquals("3. Colour words 12.500", text(summary, R.id.tv_rank_header_brain03));
		assertEquals("1. Touch 1 to 25", text(summary, R.id.tv_rank_header_brain01));
		assertEquals("no brain age until all six are played", "", text(summary, R.id.tv_brain_age));
		assertEquals(0, historyRows());

		// A focus gain after the page's menu or a dialog closes stores nothing again.
		controller.windowFocusChanged(false);
		// Had the result been stored again, slot 2 would read 12.500.
		controller.windowFocusChanged(true);
		assertEquals("99999.000", stored(3).get(2));

		openWith("Brain03", 0);
		assertEquals("a result of 0 is not played", "99999.000", stored(3).get(0));
		assertEquals("12.500", stored(3).get(1));
	}

	@Test
	public void theTopTenKeepsTheTenSmallestInOrder() {
		// Eleven results in mixed order: the ten smallest, 5 to 90, are kept ascending. 100, the
		// latest and largest, stays only in slot 0.
		double[] results = { 30, 10, 50, 20, 40, 5, 60, 70, 90, 80, 100 };
		for (double result : results) {
			openWith("Brain01", result);
		}
		assertEquals("the latest", "100.000", stored(1).get(0));
		assertEquals("[5.000, 10.000, 20.000, 30.000, 40.000, 50.000, 60.000, 70.000, 80.000, 90.000]",
				stored(1).subList(1, 11).toString());
	}

	@Test
	public void anAllGamesRunIsSavedWithItsBrainAgeAndPoints() {
		// WORST first, then BEST, gives two history rows. BEST scores age 18 and 999 points, WORST
		// age 58 and 0 points, and the list shows the BEST run first.
		openWithAll(WORST);
		RankPage page = openWithAll(BEST);
		assertEquals(2, historyRows());
		View summary = summary(page);
		assertEquals("18", text(summary, R.id.tv_brain_age));
		assertEquals("999pt.", text(summary, R.id.tv_brain_point));
		assertEquals("Brain age", text(summary, R.id.tv_brain_age_text));

		page.findViewById(R.id.rbBrainAll).performClick();
		List<View> rows = listed(page);
		assertEquals(2, rows.size());
		assertEquals("Age 18", text(rows.get(0), R.id.tv_all_brain_age));
		assertEquals("999 points", text(rows.get(0), R.id.tv_all_brain_point));
		assertEquals("Age 58", text(rows.get(1), R.id.tv_all_brain_age));
		assertEquals("0 points", text(rows.get(1), R.id.tv_all_brain_point));
		assertTrue(text(rows.get(0), R.id.tv_boxlist_time).matches("\\d{4}/\\d\\d/\\d\\d\\n\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_rank_all_title).getVisibility());

		// Game 5's top ten holds 25 from BEST above 150 from WORST, smallest first; a single-game
		// button hides the all-games title.
		page.findViewById(R.id.rbBrain05).performClick();
		View top = listed(page).get(0);
		assertEquals(View.GONE, page.findViewById(R.id.tv_rank_all_title).getVisibility());
		assertTrue(text(top, R.id.tv_rankpage_top).contains("5. Arithmetic"));
		assertTrue(text(top, R.id.tv_rankpage_no01).contains("25.000"));
		assertTrue(text(top, R.id.tv_rankpage_no02).contains("150.000"));
	}

	@Test
	public void fromTheMenuTheStoredResultsShowAndNothingIsAdded() {
		openWithAll(WORST);
		List<String> before = stored(2);
		// An empty intent, as from the menu, must change neither a stored top ten nor the history;
		// the summary shows the stored age under Last run.
		RankPage page = open(new Intent()).get();
		assertEquals(before, stored(2));
		assertEquals(1, historyRows());
		View summary = summary(page);
		assertEquals("Last run", text(summary, R.id.tv_rank_header_title));
		assertEquals("58", text(summary, R.id.tv_brain_age));
	}

	@Test
	public void resultsAreStoredWithAPointWhateverTheLanguage() {
		Locale before = Locale.getDefault();
		// Under German defaults a decimal is written with a comma, yet the stored strings must use
		// a point and keep 10.25 ahead of 12.5. The default is restored in finally so later tests
		// are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			openWith("Brain03", 12.5);
			RankPage page = openWith("Brain03", 10.25);
			assertEquals("10.250", stored(3).get(1));
			assertEquals("12.500", stored(3).get(2));
			assertEquals("1. Touch 1 to 25", text(summary(page), R.id.tv_rank_header_brain01));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void theSummaryAlsoBuildsFromALayout() {
		RankPage page = open(new Intent()).get();
		// Builds the header from an attribute set, as a layout would, and checks that it animates
		// to its points as the footer does.
		RankHeader header = new RankHeader(page, Robolectric.buildAttributeSet().build());
		header.setTitle("Last run");
		assertEquals("Last run", text(header, R.id.tv_rank_header_title));
		watchTheSummary(header);
	}

	@Test
	public void ranksFourToTenShowOrHideOnEveryRow() {
		RankPage page = openWith("Brain01", 10);
		ArrayList<RankScoreStatus> rows = new ArrayList<RankScoreStatus>(storedRows().subList(0, 2));
		RankScoreAdapter adapter = new RankScoreAdapter(page, R.layout.rankpage_row, rows);
		ListView list = (ListView) page.findViewById(R.id.lv_rank);
		// On a separately built adapter, hiding keeps rank 3 but hides ranks 4 to 10 on both rows;
		// showing again must reach every row, checked on the second.
		adapter.setTextViewVisible(false);
		for (int i = 0; i < 2; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(View.VISIBLE, row.findViewById(R.id.tv_rankpage_no03).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.tv_rankpage_no04).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.tv_rankpage_no10).getVisibility());
		}
		adapter.setTextViewVisible(true);
		assertEquals(View.VISIBLE, adapter.getView(1, null, list).findViewById(R.id.tv_rankpage_no04).getVisibility());
	}

	@Test
	public void backReturnsNinetyNine() {
		RankPage page = open(new Intent()).get();
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		// Back must finish with result code 99, the same code as after delete-all.
		assertEquals(99, shadowOf(page).getResultCode());
	}

	private AlertDialog askToDeleteAll(RankPage page) {
		shadowOf(page).clickMenuItem(R.id.menu_dialog1);
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void deleteAllAsksThenResetsEverything() {
		openWithAll(BEST);
		RankPage page = openWith("Brain06", 8);

		// A dialog button's click reaches its listener through a posted message, hence the idle.
		// The neutral button must leave the stored result and the single history row.
		askToDeleteAll(page).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isFinishing());
		assertEquals("8.000", stored(6).get(0));
		assertEquals(1, historyRows());

		// The positive button resets every slot of all six games to the empty value, clears the
		// history, shows a toast and closes the page with 99.
		askToDeleteAll(page).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int game = 1; game <= 6; game++) {
			for (String value : stored(game)) {
				assertEquals("99999.000", value);
			}
		}
		assertEquals(0, historyRows());
		assertEquals("All results were deleted.", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
		assertEquals(99, shadowOf(page).getResultCode());
	}
}
