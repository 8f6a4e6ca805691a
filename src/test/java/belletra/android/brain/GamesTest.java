/*
 * Robolectric tests that play the six mini-games through their own screens. They click buttons or
 * send touches, read the views to pick right or wrong answers, and check the score, the
 * right/wrong pictures, vibration and the RankPage screen each game opens at its end. The static
 * helpers are shared. letTimePass sleeps briefly and drains the main looper so that the timer has
 * moved and results come out above zero. next consumes the activity a game started. The last test
 * chains all six games through the intents each one starts, checks the "BrainAll" results handed
 * along, and then unwinds the results back to the menu.
 */
package belletra.android.brain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

	@Before
	public void vibrationOn() {
		// Vibration is a static flag on MainMenu, so it is switched on before every test to undo a
		// test that left it off.
		MainMenu.vibOn = true;
	}

	static <T extends Activity> T open(Class<T> game, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(game, intent).setup();
		// Robolectric's setup does not report window focus, so it is delivered here before the
		// game is driven.
		controller.windowFocusChanged(true);
		return controller.get();
	}

	/** Lets real time pass and the timer's posted ticks run, as they would between two taps. */
	static void letTimePass() {
		try {
			// A real 30 ms sleep makes a clock read after it differ from one read before. Idling
			// then runs the ticks posted in the meantime.
			Thread.sleep(30);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects Buttons depth first in child order. A Button's own children are not searched, and a
	 * view that is neither a Button nor a group adds nothing.
	 */
	static List<Button> buttons(View view) {
		List<Button> found = new ArrayList<Button>();
		if (view instanceof Button) {
			found.add((Button) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	static String text(Activity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	static int picture(ImageView view) {
		// Gives the drawable resource the image was created from, so pictures can be compared with
		// R.drawable constants.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int backgroundPicture(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The screen that the game opened at its end. */
	static ShadowActivity.IntentForResult next(Activity game) {
		// Each call takes the started activity off the shadow's list, so a second call returns
		// null unless something new was started.
		return shadowOf(game).getNextStartedActivityForResult();
	}

	/**
	 * Runs the same wrong answer twice, first with vibration off and then on, and expects the
	 * vibrator running only after the second run. It leaves the flag on.
	 */
	private void assertVibratesOnlyWhenOn(Runnable wrongAnswer) {
		MainMenu.vibOn = false;
		wrongAnswer.run();
		assertFalse(shadowOf(vibrator).isVibrating());
		MainMenu.vibOn = true;
		wrongAnswer.run();
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	private static void assertRankedAlone(Activity game, String key, int requestCode) {
		// A game played alone must open RankPage with its request code and a positive result under
		// its key, for example "Brain03" with code 3. Whatever code RankPage returns, the game
		// must finish and give back its own request code as its result.
		ShadowActivity.IntentForResult rank = next(game);
		assertEquals(RankPage.class.getName(), rank.intent.getComponent().getClassName());
		assertEquals(requestCode, rank.requestCode);
		assertTrue(rank.intent.getDoubleExtra(key, 0) > 0);
		shadowOf(game).receiveResult(rank.intent, 99, null);
		assertTrue(game.isFinishing());
		assertEquals(requestCode, shadowOf(game).getResultCode());
	}

	// Game 1 -------------------------------------------------------------------------------

	static void play01(Brain01 game) {
		List<Button> cards = buttons(game.getWindow().getDecorView());
		for (int n = 1; n <= 25; n++) {
			// Time passes only before the last card, 25, so the finishing time sent to RankPage is
			// above zero.
			if (n == 25) {
				letTimePass();
			}
			for (Button card : cards) {
				if (card.getText().toString().equals("" + n)) {
					card.performClick();
					break;
				}
			}
		}
	}

	@Test
	public void game1EndsAfterOneToTwentyFiveInOrder() {
		Brain01 game = open(Brain01.class, new Intent());
		List<Button> cards = buttons(game.getWindow().getDecorView());
		assertEquals(25, cards.size());
		final Button three = findText(cards, "3");
		// Tapping 3 before 1 is a wrong answer.
		assertVibratesOnlyWhenOn(three::performClick);
		findText(cards, "1").performClick();
		letTimePass();
		assertEquals("2 ", text(game, R.id.text01_Score));

		play01(game);
		assertRankedAlone(game, "Brain01", 1);
	}

	private static Button findText(List<Button> buttons, String text) {
		for (Button button : buttons) {
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	// Game 2 -------------------------------------------------------------------------------

	/** Turns each card up and down again to learn its value. */
	static List<String> peek(List<Button> cards) {
		// A click turns a hidden card up and a second click turns it face down again, as the
		// assert checks. values therefore holds each card's number by position.
		List<String> values = new ArrayList<String>();
		for (Button card : cards) {
			card.performClick();
			values.add(card.getText().toString());
			card.performClick();
			assertEquals("", card.getText().toString());
		}
		return values;
	}

	static void play02(Brain02 game) {
		List<Button> cards = buttons(game.getWindow().getDecorView());
		finish02(cards, peek(cards));
	}

	private static int countHidden(List<Button> cards) {
		int hidden = 0;
		for (Button card : cards) {
			// A face-down card shows empty text.
			if (card.getText().length() == 0) {
				hidden++;
			}
		}
		return hidden;
	}

	/** Turns up each pair still face down. */
	static void finish02(List<Button> cards, List<String> values) {
		// For each value 0 to 9, clicks both of its cards unless the first is already up from an
		// earlier match. When only one pair is left face down, time passes first so the end time
		// is positive. For example, if "4" sits at indices 2 and 11, card 2 and then card 11 are
		// clicked.
		for (int n = 0; n < 10; n++) {
			// Each value appears exactly twice, so indexOf and lastIndexOf give the two positions
			// of the pair.
			Button first = cards.get(values.indexOf("" + n));
			if (first.getText().length() == 0) {
				if (countHidden(cards) == 2) {
					letTimePass();
				}
				first.performClick();
				cards.get(values.lastIndexOf("" + n)).performClick();
			}
		}
	}

	@Test
	public void game2PairsStayUpAndAMismatchTurnsBack() {
		Brain02 game = open(Brain02.class, new Intent());
		List<Button> cards = buttons(game.getWindow().getDecorView());
		assertEquals(20, cards.size());
		List<String> values = peek(cards);
		for (int n = 0; n < 10; n++) {
			assertEquals(2, values.stream().filter(("" + n)::equals).count());
		}
		int a = 0;
		// b is card 0's partner. other is index 1 or 2, whichever is not b, so its value surely
		// differs from card 0's.
		int b = values.lastIndexOf(values.get(0));
		int other = b == 1 ? 2 : 1;
		cards.get(a).performClick();
		cards.get(other).performClick();
		assertEquals(values.get(other), cards.get(other).getText().toString());
		// A second card that does not match stays up with the orange background.
		assertEquals(R.drawable.btn_orange, backgroundPicture(cards.get(other)));
		// A third click turns the mismatched pair face down and gray and turns b up as the start
		// of a new pair. The next click on a then completes the match.
		cards.get(b).performClick();
		assertEquals("", cards.get(a).getText().toString());
		assertEquals("", cards.get(other).getText().toString());
		assertEquals(R.drawable.btn_gray, backgroundPicture(cards.get(other)));
		cards.get(a).performClick();
		assertEquals(values.get(a), cards.get(a).getText().toString());
		assertEquals(values.get(b), cards.get(b).getText().toString());
		// A click on a matched card changes nothing.
		cards.get(a).performClick();
		assertEquals("cleared cards stay up", values.get(a), cards.get(a).getText().toString());

		finish02(cards, values);
		assertRankedAlone(game, "Brain02", 2);
	}

	/** Ten right answers, the last after some time has passed. */
	static void answerTenRight(java.util.function.Supplier<Button> rightAnswer) {
		for (int i = 0; i < 10; i++) {
			// Time passes only before the tenth answer, so the total time is positive.
			if (i == 9) {
				letTimePass();
			}
			rightAnswer.get().performClick();
		}
	}

	// Game 3 -------------------------------------------------------------------------------

	static Button answer03(Brain03 game, boolean right) {
		// The right answer is the button whose text names the ink colour of the shown word. The
		// ink is matched against eight colour resources, each paired by index with its name
		// string; for example, an ink equal to R.color.blue selects str_brain03_color05. With
		// right false, the first button whose text is not that name is returned.
		int ink = ((TextView) game.findViewById(R.id.text03_now)).getCurrentTextColor();
		int[] colours = { R.color.black, R.color.red, R.color.orange, R.color.yellow, R.color.green,
				R.color.blue, R.color.purple, R.color.white };
		int[] words = { R.string.str_brain03_color00, R.string.str_brain03_color01, R.string.str_brain03_color02,
				R.string.str_brain03_color03, R.string.str_brain03_color04, R.string.str_brain03_color05,
				R.string.str_brain03_color06, R.string.str_brain03_color07 };
		String word = null;
		for (int i = 0; i < colours.length; i++) {
			if (game.getResources().getColor(colours[i]) == ink) {
				word = game.getString(words[i]);
			}
		}
		for (Button button : buttons(game.getWindow().getDecorView())) {
			if (button.getText().toString().equals(word) == right) {
				return button;
			}
		}
		throw new AssertionError("no answer");
	}

	@Test
	public void game3CountsTheButtonNamingTheInk() {
		Brain03 game = open(Brain03.class, new Intent());
		assertVibratesOnlyWhenOn(() -> answer03(game, false).performClick());
		assertEquals("1 ", scoreAfterTick(game, R.id.text03_Score));
		assertEquals(R.drawable.img_wrong, backgroundPicture(game.findViewById(R.id.image03_prev_rightwrong)));
		answer03(game, true).performClick();
		assertEquals("2 ", scoreAfterTick(game, R.id.text03_Score));
		assertEquals(R.drawable.img_right, backgroundPicture(game.findViewById(R.id.image03_prev_rightwrong)));

		for (int i = 0; i < 8; i++) {
			answer03(game, true).performClick();
		}
		// One wrong and nine right answers have not ended the game, so only right answers count
		// toward the ten that end it.
		assertNull(next(game));
		letTimePass();
		answer03(game, true).performClick();
		assertRankedAlone(game, "Brain03", 3);
	}

	private static String scoreAfterTick(Activity game, int id) {
		letTimePass();
		return text(game, id);
	}

	// Game 4 -------------------------------------------------------------------------------

	static void tap(Activity game) {
		// A touch down at (10, 10) is how a tap reaches the game's onTouchEvent.
		long now = SystemClock.uptimeMillis();
		game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	static void play04(Brain04 game) {
		// Six taps end a round: the first starts it and the next five are timed. The time before
		// each tap keeps every interval above zero.
		for (int i = 0; i < 6; i++) {
			letTimePass();
			tap(game);
		}
	}

	@Test
	public void game4RecordsEachTapsDeviationFromTheShownSeconds() {
		Brain04 game = open(Brain04.class, new Intent());
		tap(game);
		assertEquals("", text(game, R.id.text04_prev));
		double total = 0;
		for (int i = 1; i <= 5; i++) {
			// The hint is the target in seconds, between 5 and 10.
			double hint = Double.parseDouble(text(game, R.id.text04_hint_num).trim());
			assertTrue(hint >= 5 && hint < 10);
			letTimePass();
			double seconds = Double.parseDouble(text(game, R.id.text04_Timer).trim());
			if (i < 5) {
				tap(game);
				// "  seconds : hint <off by N%>"
				String prev = text(game, R.id.text04_prev);
				assertTrue(prev, prev.startsWith("  " + seconds + " : " + hint + " <off by "));
				// The deviation is |seconds / hint − 1| as a percentage, rounded to two places.
				// For example, 0.03 s against a hint of 6.5 gives 0.9953846, which times 10000 is
				// 9953.846, rounds to 9954, and divided by 100 gives 99.54.
				double deviation = Math.round(Math.abs(seconds / hint - 1) * 10000) / 100.0;
				assertTrue(prev, prev.endsWith(deviation + "%>"));
				total += deviation;
				assertNull(next(game));
			} else {
				tap(game);
				total += Math.round(Math.abs(seconds / hint - 1) * 10000) / 100.0;
			}
		}
		ShadowActivity.IntentForResult rank = next(game);
		// The result sent to RankPage is the sum of the five rounded deviations.
		assertEquals(total, rank.intent.getDoubleExtra("Brain04", 0), 0.001);
		assertRankedAloneAfter(game, rank, 4);
	}

	private static void assertRankedAloneAfter(Activity game, ShadowActivity.IntentForResult rank, int code) {
		assertEquals(RankPage.class.getName(), rank.intent.getComponent().getClassName());
		assertEquals(code, rank.requestCode);
		shadowOf(game).receiveResult(rank.intent, 99, null);
		assertTrue(game.isFinishing());
		assertEquals(code, shadowOf(game).getResultCode());
	}

	// Game 5 -------------------------------------------------------------------------------

	/** The answer to the shown question, worked out from its text. */
	static int solve05(Brain05 game) {
		// The question reads "a op b", split on single spaces. For ÷ the division must come out
		// exact, so "12 ÷ 4" gives 3.
		String[] parts = text(game, R.id.text05_now).split(" ");
		int a = Integer.parseInt(parts[0]);
		int b = Integer.parseInt(parts[2]);
		switch (parts[1]) {
		case "+": return a + b;
		case "-": return a - b;
		case "×": return a * b;
		case "÷": assertEquals(0, a % b); return a / b;
		default: throw new AssertionError(parts[1]);
		}
	}

	/**
	 * Clicks one keypad key per decimal digit, using keys indexed by digit, so 123 clicks btn05_1,
	 * btn05_2 and btn05_3.
	 */
	static void type05(Brain05 game, int value) {
		int[] keys = { R.id.btn05_0, R.id.btn05_1, R.id.btn05_2, R.id.btn05_3, R.id.btn05_4, R.id.btn05_5,
				R.id.btn05_6, R.id.btn05_7, R.id.btn05_8, R.id.btn05_9 };
		for (char digit : Integer.toString(value).toCharArray()) {
			game.findViewById(keys[digit - '0']).performClick();
		}
	}

	static void play05(Brain05 game) {
		for (int i = 0; i < 10; i++) {
			type05(game, solve05(game));
			if (i == 9) {
				// Time passes before the tenth OK, so the finishing time is positive.
				letTimePass();
			}
			game.findViewById(R.id.btn05_enter).performClick();
		}
	}

	@Test
	public void game5KeypadBuildsTheAnswer() {
		Brain05 game = open(Brain05.class, new Intent());
		String question = text(game, R.id.text05_now);
		game.findViewById(R.id.btn05_enter).performClick();
		assertEquals("OK with nothing typed is ignored", question, text(game, R.id.text05_now));

		type05(game, 123);
		assertEquals("123", text(game, R.id.text05_answer));
		game.findViewById(R.id.btn05_back).performClick();
		assertEquals("12", text(game, R.id.text05_answer));

		assertVibratesOnlyWhenOn(() -> {
			// Four backs clear the two typed digits with two to spare, so backs on an empty answer
			// must do no harm. One more than the answer is then sent as a wrong answer, shown as
			// typed<right>.
			game.findViewById(R.id.btn05_back).performClick();
			game.findViewById(R.id.btn05_back).performClick();
			game.findViewById(R.id.btn05_back).performClick();
			game.findViewById(R.id.btn05_back).performClick();
			int answer = solve05(game);
			type05(game, answer + 1);
			game.findViewById(R.id.btn05_enter).performClick();
			assertTrue(text(game, R.id.text05_prev).endsWith((answer + 1) + "<" + answer + ">"));
		});
		assertEquals(R.drawable.img_wrong, backgroundPicture(game.findViewById(R.id.image05_rightwrong)));
		// After OK, the answer view resets to a single space.
		assertEquals(" ", text(game, R.id.text05_answer));

		// Wrong answers show the game's own answer: each of the four operations works it out.
		MainMenu.vibOn = false;
		java.util.Set<String> operations = new java.util.HashSet<String>();
		// Answers wrongly until all four operators have shown up, each time checking that the
		// game's own answer appears in angle brackets. The 500-question cap bounds the loop, and
		// the size check after it fails if an operator never came.
		for (int i = 0; i < 500 && operations.size() < 4; i++) {
			operations.add(text(game, R.id.text05_now).split(" ")[1]);
			int right = solve05(game);
			type05(game, right + 1);
			game.findViewById(R.id.btn05_enter).performClick();
			assertTrue(text(game, R.id.text05_prev).endsWith("<" + right + ">"));
		}
		assertEquals(4, operations.size());

		int answer = solve05(game);
		type05(game, answer);
		game.findViewById(R.id.btn05_enter).performClick();
		assertTrue(text(game, R.id.text05_prev).endsWith(" = " + answer));
		assertEquals(R.drawable.img_right, backgroundPicture(game.findViewById(R.id.image05_rightwrong)));

		// Nine more right answers make ten right in all, with time passed before the last.
		for (int i = 0; i < 9; i++) {
			if (i == 8) {
				letTimePass();
			}
			type05(game, solve05(game));
			game.findViewById(R.id.btn05_enter).performClick();
		}
		assertRankedAlone(game, "Brain05", 5);
	}

	// Game 6 -------------------------------------------------------------------------------

	/** Rock (0) beats scissors (1), scissors beat paper (2), paper beats rock. */
	static Button answer06(Brain06 game, boolean right) {
		// Finds which hand is shown by its picture and picks the button for the shown order. Order
		// 00 takes (shown + 2) % 3, the hand that beats the shown one; order 01 takes the same
		// hand; any other order takes (shown + 1) % 3, the hand it beats. For example, scissors
		// (1) under order 00 gives rock (0). A wrong answer moves to the next hand, so it never
		// matches the order.
		int[] hands = { R.drawable.brain06_o, R.drawable.brain06_v, R.drawable.brain06_w };
		int shown = 0;
		while (hands[shown] != picture((ImageView) game.findViewById(R.id.img06_now))) {
			shown++;
		}
		String order = text(game, R.id.text06_now);
		int me;
		if (order.equals(game.getString(R.string.str_brain06_order00))) {
			me = (shown + 2) % 3;
		} else if (order.equals(game.getString(R.string.str_brain06_order01))) {
			me = shown;
		} else {
			me = (shown + 1) % 3;
		}
		if (!right) {
			me = (me + 1) % 3;
		}
		int[] buttons = { R.id.btn06_1, R.id.btn06_2, R.id.btn06_3 };
		return (Button) game.findViewById(buttons[me]);
	}

	@Test
	public void game6JudgesWinDrawAndLose() {
		Brain06 game = open(Brain06.class, new Intent());
		assertVibratesOnlyWhenOn(() -> answer06(game, false).performClick());
		assertEquals("1 ", scoreAfterTick(game, R.id.text06_Score));
		assertEquals(R.drawable.img_wrong, backgroundPicture(game.findViewById(R.id.image06_prev_rightwrong)));
		for (int i = 0; i < 9; i++) {
			answer06(game, true).performClick();
		}
		assertEquals("10 ", scoreAfterTick(game, R.id.text06_Score));
		assertEquals(R.drawable.img_right, backgroundPicture(game.findViewById(R.id.image06_prev_rightwrong)));
		// After one wrong and nine right answers the game has not ended: it needs ten right.
		assertNull(next(game));
		answer06(game, true).performClick();
		assertRankedAlone(game, "Brain06", 6);
	}

	@Test
	public void game6CarriesOnWhenFocusComesBack() {
		Brain06 game = open(Brain06.class, new Intent());
		for (int i = 0; i < 3; i++) {
			answer06(game, true).performClick();
		}
		// The clock is read after three answers, focus is lost and regained, and the clock must
		// keep rising from that reading while the game goes on.
		double clock = Double.parseDouble(scoreAfterTick(game, R.id.text06_Timer).trim());
		game.onWindowFocusChanged(false);
		game.onWindowFocusChanged(true);
		assertEquals("4 ", scoreAfterTick(game, R.id.text06_Score));
		assertTrue(Double.parseDouble(text(game, R.id.text06_Timer).trim()) > clock);
		for (int i = 0; i < 7; i++) {
			answer06(game, true).performClick();
		}
		assertRankedAlone(game, "Brain06", 6);
	}

	// Leaving or ending a game ------------------------------------------------------------

	@Test
	public void aGameLeftMidwayStopsItsClock() throws InterruptedException {
		// For each game: start it, tap, let time pass, then tear the screen down. The 100 ms sleep
		// lets any delayed tick fall due, so an idle looper shows the game posts no more ticks
		// after it is destroyed.
		Class<?>[] games = { Brain01.class, Brain02.class, Brain03.class, Brain04.class, Brain05.class, Brain06.class };
		for (Class<?> game : games) {
			ActivityController<? extends Activity> controller =
					Robolectric.buildActivity(game.asSubclass(Activity.class), new Intent()).setup();
			controller.windowFocusChanged(true);
			tap(controller.get());
			letTimePass();
			controller.pause().stop().destroy();
			letTimePass();
			Thread.sleep(100);
			assertTrue(game.getSimpleName(), shadowOf(Looper.getMainLooper()).isIdle());
		}
	}

	@Test
	public void aTapAfterTheEndOpensNoSecondScreen() {
		// Each game is played to its end, which consumes its RankPage start. One more answer must
		// then start no second screen.
		ActivityController<Brain02> c2 = Robolectric.buildActivity(Brain02.class, new Intent()).setup();
		play02(c2.get());
		assertTrue(next(c2.get()) != null);
		buttons(c2.get().getWindow().getDecorView()).get(0).performClick();
		assertNull(next(c2.get()));

		ActivityController<Brain03> c3 = Robolectric.buildActivity(Brain03.class, new Intent()).setup();
		answerTenRight(() -> answer03(c3.get(), true));
		assertTrue(next(c3.get()) != null);
		answer03(c3.get(), true).performClick();
		assertNull(next(c3.get()));

		ActivityController<Brain04> c4 = Robolectric.buildActivity(Brain04.class, new Intent()).setup();
		play04(c4.get());
		assertTrue(next(c4.get()) != null);
		tap(c4.get());
		assertNull(next(c4.get()));

		ActivityController<Brain05> c5 = Robolectric.buildActivity(Brain05.class, new Intent()).setup();
		play05(c5.get());
		assertTrue(next(c5.get()) != null);
		type05(c5.get(), solve05(c5.get()));
		c5.get().findViewById(R.id.btn05_enter).performClick();
		assertNull(next(c5.get()));

		ActivityController<Brain06> c6 = Robolectric.buildActivity(Brain06.class, new Intent()).setup();
		// Brain06 gets window focus before it is played, as open gives it.
		c6.windowFocusChanged(true);
		answerTenRight(() -> answer06(c6.get(), true));
		assertTrue(next(c6.get()) != null);
		answer06(c6.get(), true).performClick();
		assertNull(next(c6.get()));

		for (ActivityController<?> controller : java.util.Arrays.asList(c2, c3, c4, c5, c6)) {
			// The games were built without open, so they are torn down here by hand.
			controller.pause().stop().destroy();
		}
	}

	// All games ----------------------------------------------------------------------------

	/** Plays one game of the run to its end and gives the intent of the screen it opened next. */
	private static Intent playInTheRun(Activity game, Runnable play, List<Activity> games) {
		// The started intent is read right after play because next consumes it.
		play.run();
		games.add(game);
		return next(game).intent;
	}

	@Test
	public void theAllGamesRunHandsEachResultOnAndClosesBackToTheMenu() {
		Start.playHost(new com.android.vending.billing.MarketBillingService());
		MainMenu menu = MainMenuTest.openMenu();
		// The all-games button starts the run. Each later game is opened with the intent the
		// previous one started.
		menu.findViewById(R.id.BtnMenuAll).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();

		List<Activity> games = new ArrayList<Activity>();
		List<Intent> opened = new ArrayList<Intent>();
		Brain01 g1 = open(Brain01.class, intent);
		opened.add(playInTheRun(g1, () -> play01(g1), games));
		Brain02 g2 = open(Brain02.class, opened.get(0));
		opened.add(playInTheRun(g2, () -> play02(g2), games));
		Brain03 g3 = open(Brain03.class, opened.get(1));
		opened.add(playInTheRun(g3, () -> answerTenRight(() -> answer03(g3, true)), games));
		Brain04 g4 = open(Brain04.class, opened.get(2));
		opened.add(playInTheRun(g4, () -> play04(g4), games));
		Brain05 g5 = open(Brain05.class, opened.get(3));
		opened.add(playInTheRun(g5, () -> play05(g5), games));
		Brain06 g6 = open(Brain06.class, opened.get(4));
		opened.add(playInTheRun(g6, () -> answerTenRight(() -> answer06(g6, true)), games));

		// Each game starts the next, and Brain06 starts RankPage.
		Class<?>[] order = { Brain02.class, Brain03.class, Brain04.class, Brain05.class, Brain06.class, RankPage.class };
		for (int i = 0; i < 6; i++) {
			assertEquals(order[i].getName(), opened.get(i).getComponent().getClassName());
		}
		// Brain01 passes a single double under "BrainAll". By RankPage this is an array of six,
		// with Brain01's result at index 0 and Brain05's at index 4, carried over unchanged from
		// the array Brain05 sent on.
		double first = opened.get(0).getDoubleExtra("BrainAll", 0);
		double[] results = opened.get(5).getDoubleArrayExtra("BrainAll");
		assertEquals(6, results.length);
		assertEquals(first, results[0], 0);
		assertEquals(opened.get(4).getDoubleArrayExtra("BrainAll")[4], results[4], 0);
		for (double result : results) {
			assertTrue(result > 0);
		}

		// Results unwind from the last game. RankPage's result goes to Brain06, then each game's
		// own result code goes to the game before it. Every game must finish, Brain01 must end
		// with code 1, and the menu stays open.
		int resultCode = 99;
		for (int i = games.size() - 1; i >= 0; i--) {
			Activity game = games.get(i);
			shadowOf(game).receiveResult(opened.get(i), resultCode, null);
			assertTrue(game.getLocalClassName(), game.isFinishing());
			resultCode = shadowOf(game).getResultCode();
		}
		assertEquals(1, resultCode);
		assertFalse(menu.isFinishing());
	}
}
