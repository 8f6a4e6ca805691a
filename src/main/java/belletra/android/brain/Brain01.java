/*
 * Runs a timed game in which 25 buttons show the numbers 1 to 25 in shuffled order and the player
 * must tap them in ascending order. onCreate sets the layout, then loadGameWidget shuffles, sizes
 * and labels the grid, starts a repeating tick and attaches the click listeners. The shared field
 * score holds the next number expected; the listeners compare each button's label with it, and the
 * tick shows it next to the elapsed time. Once score passes the final constant, the tick stops and
 * the screen opens either Brain02 or RankPage. onActivityResult then closes this screen when the
 * child reports back. onPause and onResume shift startTime so that time spent away is not counted.
 */
package belletra.android.brain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//    1. 数字が小さい順にタッチ
public class Brain01 extends Activity {

	// -ゲームコンポーネント-
	private Button btn1_1, btn1_2, btn1_3, btn1_4, btn1_5;
	/**
	 * btnR_C is row R, column C of the 5x5 grid; setButtonArray binds them, and this must happen
	 * before setButtonSize, setButtonNumber or setPressButton touch them, or those calls hit null
	 * fields.
	 */
	private Button btn2_1, btn2_2, btn2_3, btn2_4, btn2_5;
	private Button btn3_1, btn3_2, btn3_3, btn3_4, btn3_5;
	private Button btn4_1, btn4_2, btn4_3, btn4_4, btn4_5;
	private Button btn5_1, btn5_2, btn5_3, btn5_4, btn5_5;
	/**
	 * tvScore shows score, the next number to tap, not a count of correct taps; tvFinalScore shows
	 * the target constant.
	 */
	private TextView tvTimer, tvScore, tvFinalScore;
	private Vibrator vibrator;

	// -ゲームに必要な情報-
	private ArrayList<Integer> outputArray, tmpArray;
	/**
	 * Next number the player must tap; setTextCons starts it at 1 and each correct tap adds one,
	 * so it is compared as text with button labels.
	 */
	private int score;
	/**
	 * Elapsed milliseconds, recomputed on every tick and copied into pauseTime by onPause.
	 */
	private int msTime;
	/**
	 * Elapsed seconds derived from msTime; this is the value handed to Brain02 or RankPage.
	 */
	private double sTime;
	/**
	 * Copied from BrainTraining's static fields when the activity object is constructed, so those
	 * must be set before this screen is created.
	 */
	private final int displayWidth= BrainTraining.displayWidth;
	private final int displayHeight= BrainTraining.displayHeight;
	/**
	 * startTime is the wall-clock millisecond the clock counts from; pauseTime is the elapsed
	 * milliseconds saved at the last pause.
	 */
	private long startTime, pauseTime;

	// -Timerに必要なもの-
	private ScheduledExecutorService srv;
	/**
	 * Created with the activity on its constructing thread; the executor posts each tick here so
	 * views are only touched on that thread.
	 */
	Handler handler = new Handler();

	// GoogleAnalytics
	GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because loadGameWidget looks up views with findViewById.
		setContentView(R.layout.brain01);
		loadGameWidget();
        startAnalytics();
	}

    /**
     * GoogleAnalytics
     */
    private void startAnalytics() {
        // Starts a tracking session and records a view of "/Brain01"; onDestroy stops the session.
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.start("UA-00000000-0", 20, this);
        tracker.trackPageView("/Brain01");
    }

    /**
	 * ゲームのパーツを読み込む
	 */
	private void loadGameWidget() {
		// 背景のセット
		Utility.setBackground(this, R.id.bg_theme_brain01);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		set25Button();
		setGameText();
		// onResume runs after onCreate and rewrites startTime from pauseTime, which is 0 at first,
		// so the clock in effect starts at the first resume.
		startTime = System.currentTimeMillis();
		// Resets score to 1 before the first tick reads it.
		setTextCons();
		final DecimalFormat decfmt = new DecimalFormat("##0.000");
		// A single background thread fires every Cons.RUN_TIME ms with no initial delay; it only
		// posts work to handler and never touches views itself.
		srv = Executors.newSingleThreadScheduledExecutor();
		srv.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: 1234 ms after startTime, msTime is 1234, sTime is 1.234 and the
						// timer reads " 1.234"; the "##0.000" pattern always gives three decimals,
						// so 0.5 s shows as "0.500".
						msTime = (int) (System.currentTimeMillis() - startTime);
						sTime = msTime / 1000.0;
						tvTimer.setText(" " + decfmt.format(sTime));
						tvScore.setText(score + " ");
					}
				});
			}
		}, 0, Cons.RUN_TIME, TimeUnit.MILLISECONDS);
		// Listeners are attached last, after the labels exist, so a tap can never be checked
		// against an empty label.
		setPressButton();
	}

	/**
	 * ボタンをセットする
	 *
	 */
	private void set25Button() {
		tmpArray = new ArrayList<Integer>();
		outputArray = new ArrayList<Integer>();
		// tmpArray starts with 1 to 25 and is drained by the shuffle below.
		for (int i = 0; i < 25; i++) {
			tmpArray.add(i + 1);
		}
		// 上の配列を変数に持つ
		int inputArraySize = tmpArray.size();
		Random rnd = new Random();
		// Draws without replacement: each pass picks a random index among the values left and
		// moves that value to outputArray. The first pass picks from 25 values and the last from
		// 1, where nextInt(1) is always 0, so every number appears exactly once.
		for (int i = 0; i < 25; i++) {
			int ran = rnd.nextInt(inputArraySize);
			outputArray.add(tmpArray.get(ran));
			tmpArray.remove(ran);
			// Keeps inputArraySize equal to tmpArray.size(), so nextInt never returns an index
			// past the end of the shrinking list.
			inputArraySize--;
		}
		setButtonArray();
		// Integer division; for example, a 480x800 display gives 96-pixel-wide and 133-pixel-tall
		// buttons.
		int btnWidth = displayWidth / 5;
		int btnHeight = displayHeight / 6;
		setButtonSize(btnWidth, btnHeight);
		setButtonNumber();
	}

	/**
	 * 文字をセット
	 */
	private void setGameText() {
		// -GameText-
		tvTimer = (TextView) findViewById(R.id.text01_Timer);
		tvScore = (TextView) findViewById(R.id.text01_Score);
		tvFinalScore = (TextView) findViewById(R.id.text01_FinalScore);
		tvFinalScore.setText("/ " + Cons.BRAIN01_FINAL_SCORE + " ");
	}

	/**
	 * これがないとボタンが無い状態になる
	 */
	private void setButtonArray() {
		// -ボタン(1集計目)-
		btn1_1 = (Button) findViewById(R.id.btn01_11);
		btn1_2 = (Button) findViewById(R.id.btn01_12);
		btn1_3 = (Button) findViewById(R.id.btn01_13);
		btn1_4 = (Button) findViewById(R.id.btn01_14);
		btn1_5 = (Button) findViewById(R.id.btn01_15);
		// -ボタン(2集計目)-
		btn2_1 = (Button) findViewById(R.id.btn01_21);
		btn2_2 = (Button) findViewById(R.id.btn01_22);
		btn2_3 = (Button) findViewById(R.id.btn01_23);
		btn2_4 = (Button) findViewById(R.id.btn01_24);
		btn2_5 = (Button) findViewById(R.id.btn01_25);
		// -ボタン(3集計目)-
		btn3_1 = (Button) findViewById(R.id.btn01_31);
		btn3_2 = (Button) findViewById(R.id.btn01_32);
		btn3_3 = (Button) findViewById(R.id.btn01_33);
		btn3_4 = (Button) findViewById(R.id.btn01_34);
		btn3_5 = (Button) findViewById(R.id.btn01_35);
		// -ボタン(4集計目)-
		btn4_1 = (Button) findViewById(R.id.btn01_41);
		btn4_2 = (Button) findViewById(R.id.btn01_42);
		btn4_3 = (Button) findViewById(R.id.btn01_43);
		btn4_4 = (Button) findViewById(R.id.btn01_44);
		btn4_5 = (Button) findViewById(R.id.btn01_45);
		// -ボタン(5集計目)-
		btn5_1 = (Button) findViewById(R.id.btn01_51);
		btn5_2 = (Button) findViewById(R.id.btn01_52);
		btn5_3 = (Button) findViewById(R.id.btn01_53);
		btn5_4 = (Button) findViewById(R.id.btn01_54);
		btn5_5 = (Button) findViewById(R.id.btn01_55);
	}

	/**
	 * ボタンの大きさをセットする
	 * @param iWidth
	 * @param iHeight
	 */
	private void setButtonSize(int iWidth, int iHeight) {
		// -ボタン(1集計目)-
		btn1_1.setWidth(iWidth);
		btn1_1.setHeight(iHeight);
		btn1_2.setWidth(iWidth);
		btn1_2.setHeight(iHeight);
		btn1_3.setWidth(iWidth);
		btn1_3.setHeight(iHeight);
		btn1_4.setWidth(iWidth);
		btn1_4.setHeight(iHeight);
		btn1_5.setWidth(iWidth);
		btn1_5.setHeight(iHeight);
		// -ボタン(2集計目)-
		btn2_1.setWidth(iWidth);
		btn2_1.setHeight(iHeight);
		btn2_2.setWidth(iWidth);
		btn2_2.setHeight(iHeight);
		btn2_3.setWidth(iWidth);
		btn2_3.setHeight(iHeight);
		btn2_4.setWidth(iWidth);
		btn2_4.setHeight(iHeight);
		btn2_5.setWidth(iWidth);
		btn2_5.setHeight(iHeight);
		// -ボタン(3集計目)-
		btn3_1.setWidth(iWidth);
		btn3_1.setHeight(iHeight);
		btn3_2.setWidth(iWidth);
		btn3_2.setHeight(iHeight);
		btn3_3.setWidth(iWidth);
		btn3_3.setHeight(iHeight);
		btn3_4.setWidth(iWidth);
		btn3_4.setHeight(iHeight);
		btn3_5.setWidth(iWidth);
		btn3_5.setHeight(iHeight);
		// -ボタン(4集計目)-
		btn4_1.setWidth(iWidth);
		btn4_1.setHeight(iHeight);
		btn4_2.setWidth(iWidth);
		btn4_2.setHeight(iHeight);
		btn4_3.setWidth(iWidth);
		btn4_3.setHeight(iHeight);
		btn4_4.setWidth(iWidth);
		btn4_4.setHeight(iHeight);
		btn4_5.setWidth(iWidth);
		btn4_5.setHeight(iHeight);
		// -ボタン(5集計目)-
		btn5_1.setWidth(iWidth);
		btn5_1.setHeight(iHeight);
		btn5_2.setWidth(iWidth);
		btn5_2.setHeight(iHeight);
		btn5_3.setWidth(iWidth);
		btn5_3.setHeight(iHeight);
		btn5_4.setWidth(iWidth);
		btn5_4.setHeight(iHeight);
		btn5_5.setWidth(iWidth);
		btn5_5.setHeight(iHeight);

	}

	/**
	 * ボタンに数字を割り当てる
	 */
	private void setButtonNumber() {
		// -ボタン(1～5集計目)-
		btn1_1.setText(outputArray.get(0).toString());
		// The outputArray index is (row-1)*5 + (col-1); for example, btn3_2 gets index 11.
		btn1_2.setText(outputArray.get(1).toString());
		btn1_3.setText(outputArray.get(2).toString());
		btn1_4.setText(outputArray.get(3).toString());
		btn1_5.setText(outputArray.get(4).toString());

		btn2_1.setText(outputArray.get(5).toString());
		btn2_2.setText(outputArray.get(6).toString());
		btn2_3.setText(outputArray.get(7).toString());
		btn2_4.setText(outputArray.get(8).toString());
		btn2_5.setText(outputArray.get(9).toString());

		btn3_1.setText(outputArray.get(10).toString());
		btn3_2.setText(outputArray.get(11).toString());
		btn3_3.setText(outputArray.get(12).toString());
		btn3_4.setText(outputArray.get(13).toString());
		btn3_5.setText(outputArray.get(14).toString());

		btn4_1.setText(outputArray.get(15).toString());
		btn4_2.setText(outputArray.get(16).toString());
		btn4_3.setText(outputArray.get(17).toString());
		btn4_4.setText(outputArray.get(18).toString());
		btn4_5.setText(outputArray.get(19).toString());

		btn5_1.setText(outputArray.get(20).toString());
		btn5_2.setText(outputArray.get(21).toString());
		btn5_3.setText(outputArray.get(22).toString());
		btn5_4.setText(outputArray.get(23).toString());
		btn5_5.setText(outputArray.get(24).toString());
	}

	/**
	 * ボタンを押したさいの処理
	 */
	private void setPressButton() {
		// -ボタン(1集計目)-
		btn1_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every listener works this way: the label is compared with score as a string, so
				// with score 7 only a button labelled "7" counts. A button already tapped keeps
				// its label, which is now below score, so tapping it again counts as a mistake.
				if (btn1_1.getText().toString().equals(score + "")) {
					pressButtonOK(btn1_1);
				} else {
					pressButtonNG();
				}
			}
		});
		btn1_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn1_2.getText().toString().equals(score + "")) {
					pressButtonOK(btn1_2);
				} else {
					pressButtonNG();
				}
			}
		});
		btn1_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn1_3.getText().toString().equals(score + "")) {
					pressButtonOK(btn1_3);
				} else {
					pressButtonNG();
				}
			}
		});
		btn1_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn1_4.getText().toString().equals(score + "")) {
					pressButtonOK(btn1_4);
				} else {
					pressButtonNG();
				}
			}
		});
		btn1_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn1_5.getText().toString().equals(score + "")) {
					pressButtonOK(btn1_5);
				} else {
					pressButtonNG();
				}
			}
		});
		// -ボタン(2集計目)-

		btn2_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn2_1.getText().toString().equals(score + "")) {
					pressButtonOK(btn2_1);
				} else {
					pressButtonNG();
				}
			}
		});
		btn2_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn2_2.getText().toString().equals(score + "")) {
					pressButtonOK(btn2_2);
				} else {
					pressButtonNG();
				}
			}
		});
		btn2_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn2_3.getText().toString().equals(score + "")) {
					pressButtonOK(btn2_3);
				} else {
					pressButtonNG();
				}
			}
		});
		btn2_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn2_4.getText().toString().equals(score + "")) {
					pressButtonOK(btn2_4);
				} else {
					pressButtonNG();
				}
			}
		});
		btn2_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn2_5.getText().toString().equals(score + "")) {
					pressButtonOK(btn2_5);
				} else {
					pressButtonNG();
				}
			}
		});
		// -ボタン(3集計目)-

		btn3_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn3_1.getText().toString().equals(score + "")) {
					pressButtonOK(btn3_1);
				} else {
					pressButtonNG();
				}
			}
		});
		btn3_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn3_2.getText().toString().equals(score + "")) {
					pressButtonOK(btn3_2);
				} else {
					pressButtonNG();
				}
			}
		});
		btn3_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn3_3.getText().toString().equals(score + "")) {
					pressButtonOK(btn3_3);
				} else {
					pressButtonNG();
				}
			}
		});
		btn3_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn3_4.getText().toString().equals(score + "")) {
					pressButtonOK(btn3_4);
				} else {
					pressButtonNG();
				}
			}
		});
		btn3_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn3_5.getText().toString().equals(score + "")) {
					pressButtonOK(btn3_5);
				} else {
					pressButtonNG();
				}
			}
		});
		// -ボタン(4集計目)-

		btn4_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn4_1.getText().toString().equals(score + "")) {
					pressButtonOK(btn4_1);
				} else {
					pressButtonNG();
				}
			}
		});
		btn4_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn4_2.getText().toString().equals(score + "")) {
					pressButtonOK(btn4_2);
				} else {
					pressButtonNG();
				}
			}
		});
		btn4_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn4_3.getText().toString().equals(score + "")) {
					pressButtonOK(btn4_3);
				} else {
					pressButtonNG();
				}
			}
		});
		btn4_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn4_4.getText().toString().equals(score + "")) {
					pressButtonOK(btn4_4);
				} else {
					pressButtonNG();
				}
			}
		});
		btn4_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn4_5.getText().toString().equals(score + "")) {
					pressButtonOK(btn4_5);
				} else {
					pressButtonNG();
				}
			}
		});
		// -ボタン(5集計目)-

		btn5_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn5_1.getText().toString().equals(score + "")) {
					pressButtonOK(btn5_1);
				} else {
					pressButtonNG();
				}
			}
		});
		btn5_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn5_2.getText().toString().equals(score + "")) {
					pressButtonOK(btn5_2);
				} else {
					pressButtonNG();
				}
			}
		});
		btn5_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn5_3.getText().toString().equals(score + "")) {
					pressButtonOK(btn5_3);
				} else {
					pressButtonNG();
				}
			}
		});
		btn5_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn5_4.getText().toString().equals(score + "")) {
					pressButtonOK(btn5_4);
				} else {
					pressButtonNG();
				}
			}
		});
		btn5_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btn5_5.getText().toString().equals(score + "")) {
					pressButtonOK(btn5_5);
				} else {
					pressButtonNG();
				}
			}
		});
	}

	/**
	 * 正しいボタンを押した場合
	 * @param btn
	 */
	private void pressButtonOK(Button btn) {
		// Animations start before the increment. Since score equals the tapped number before
		// score++, the game ends right after the button labelled BRAIN01_FINAL_SCORE is tapped.
		textViewOkAnime(tvScore);
		buttonAnime(btn);
		score++;
		if (score > Cons.BRAIN01_FINAL_SCORE) {
			// Stopping the executor stops further ticks, so sTime keeps the last ticked value that
			// is passed on.
			srv.shutdownNow();
	        Bundle extras = getIntent().getExtras();
	        // Extras on the launching intent mark a chained run that continues to Brain02; without
	        // them the result goes to the ranking page.
	        if (extras != null) {
	        	gotoNext();
	        } else {
	        	gotoRank();
	        }
		}
	}

	/**
	 * ボタンを間違えた場合
	 */
	private void pressButtonNG() {
		textViewNgAnime(tvScore);
		// The score animation always plays; vibration only when MainMenu.vibOn is set.
		if (MainMenu.vibOn) {
			vibrator.vibrate(Cons.ERROR_VIBRATOR_TIME);
		}
	}

	/**
	 * 文字をアニメーションさせる
	 * @param tv
	 */
	private void textViewOkAnime(TextView tv) {

		// Scale 新しい倍率のサイズを設定
		ScaleAnimation scale = new ScaleAnimation(2.5f, 1f , 2.5f, 1f,
				tv.getWidth() / 2, tv.getHeight() / 2); // ScaleAnimation"新しい倍率サイズ"の設定
		scale.setDuration(Cons.BTN_ANIME_TIME); // setDuration"倍率サイズ変換"の時間設定

		// Rotate 動く前の角度/回転する角度/回転の中心X座標/回転の中心Y座標
		// そのままの位置で回転するので中心軸に対して0、0だと左上になる為、回転の中心座標を設定する
		RotateAnimation rotate = new RotateAnimation(0, 360, tv.getWidth() / 2,
				tv.getHeight() / 2); // RotateAnimation"回転させる"アニメーション
		rotate.setDuration(Cons.BTN_ANIME_TIME); // setDuration"回転"の時間設定

		// Alpha 動き前の透明度、後の透明度
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(Cons.BTN_ANIME_TIME); // setDuration"表示／非表示"の時間設定

		// AnimationSet 複数のアニメーションまとめて実行させる
		AnimationSet set = new AnimationSet(true); // AnimationSet"まとめて実行"の設定
		// The set plays the fade from transparent to opaque together with the shrink from 2.5x to
		// 1x, both centred because the pivots are half the view's width and height in pixels.
		set.addAnimation(alpha); // addAnimationAnimationSetに追加 alphaアニメ
		set.addAnimation(scale); // addAnimationAnimationSetに追加 scaleアニメ

		tv.startAnimation(set); // set"まとめて実行された"のアニメーション
	}

	/**
	 * 文字をアニメーションさせる
	 * @param tv
	 */
	private void textViewNgAnime(TextView tv) {
		// Grows the score label to 1.15x about its centre for ERROR_VIBRATOR_TIME, so the pulse
		// lasts as long as the vibration; with no fill-after set, the label returns to its normal
		// size when it ends.
		ScaleAnimation scale = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
				tv.getWidth() / 2, tv.getHeight() / 2);
		scale.setDuration(Cons.ERROR_VIBRATOR_TIME);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scale);
		tv.startAnimation(set);
	}

	/**
	 * ボタンを押したときにアニメーションが出来るようにする
	 * @param btn 対象のボタン
	 */
	private void buttonAnime(Button btn) {
		// Plays the same shrink-and-fade as the score label on the tapped button.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(2.5f, 1f , 2.5f, 1f,
				btn.getWidth() / 2, btn.getHeight() / 2);
		scale.setDuration(Cons.BTN_ANIME_TIME);

		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(Cons.BTN_ANIME_TIME);

		set.addAnimation(scale);
		set.addAnimation(alpha);

		btn.startAnimation(set);
	}

	/**
	 * ランキング画面へ進むか確認するダイアログ
	 * @param tmpTime
	 */
	public void showNextDialog(String tmpTime){
		// The message joins sTime, the current timer text and tmpTime; Yes opens the ranking page,
		// while cancelling only dismisses the dialog without navigating.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(R.string.btn_menu_01);
		alertDialogBuilder.setMessage(sTime + tvTimer.getText().toString() +
									  tmpTime);

		// aleartダイアログの肯定ボタンがクリックされた時に呼び出されます
		alertDialogBuilder.setPositiveButton(R.string.exit_app_btn_yes,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoRank();
			}
		});

		// aleartダイアログのキャンセルが可能かどうかを設定
		// ※trueの場合、aleartダイアログの領域外をタッチすることによりキャンセル出来ます
		alertDialogBuilder.setCancelable(true);

		AlertDialog alertDialog = alertDialogBuilder.create();
		// result_alertダイアログ表示
		alertDialog.show();
	}

	/**
	 * 変数の初期化を行う
	 */
	private void setTextCons() {
		// 1 is the first number to tap; msTime is cleared until the first tick sets it.
		score = 1;
		msTime = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
		                            Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Returning from RankPage, which gotoRank started, with the rank code passes
	    // CODE_OF_BRAIN01_FORM up and closes this screen; any other result leaves it open.
	    if (requestCode == Cons.CODE_OF_BRAIN01_FORM && resultCode == Cons.CODE_OF_RANK_FORM) {
	      setResult(Cons.CODE_OF_BRAIN01_FORM);
	      finish();
	    }
	    // Returning from Brain02, which gotoNext started, with the menu code also closes this
	    // screen with the same result code.
	    if (requestCode == Cons.CODE_OF_BRAIN_ALL_FORM && resultCode == Cons.CODE_OF_MENU_FORM) {
	      setResult(Cons.CODE_OF_BRAIN01_FORM);
	      finish();
	    }
	}

	public void gotoNext() {
		Intent intent = new Intent(this, Brain02.class);
		// Elapsed seconds travel as a double extra under the chained-run key.
		intent.putExtra(Cons.STRING_OF_BRAIN_ALL_FORM, sTime);
		startActivityForResult(intent, Cons.CODE_OF_BRAIN_ALL_FORM);
	}

	public void gotoRank() {
		Intent intent = new Intent(this,RankPage.class);
		// The ranking page receives the elapsed seconds under this screen's own key, and its
		// result comes back to onActivityResult.
		intent.putExtra(Cons.STRING_OF_BRAIN01_FORM, sTime);
		startActivityForResult(intent, Cons.CODE_OF_BRAIN01_FORM);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A game left before its end stops its clock here.
        srv.shutdownNow();
        // Pairs with tracker.start in startAnalytics, which onCreate calls.
        tracker.stop();
        Log.i("onDestroy", "tracker.stop");
    }

	/**
	 * 画面に戻ってきたときに呼び出される
	 */
	@Override
    protected void onResume() {
		MainMenu.playMediaPlayer();
		// Example: if the game paused at msTime 12,345, resuming sets startTime 12,345 ms before
		// now, so the next tick shows 12.345 s plus the time since the resume.
		startTime = System.currentTimeMillis() - pauseTime;
		super.onResume();
    }

	/**
	 * 別の画面に遷移したときに呼び出される
	 */
	@Override
    protected void onPause() {
		MainMenu.pauseMediaPlayer();
		// Saves the last ticked value, which can lag the real elapsed time by up to one RUN_TIME
		// period.
		pauseTime = msTime;
		super.onPause();
    }

}
