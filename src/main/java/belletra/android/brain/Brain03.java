/*
 * Runs a timed color-word quiz. Each round shows a word in one color on a background of another
 * color, and the player must press the one of four buttons whose label is the word at the text
 * color's index. setTvNow builds each round and copies its values into the prev* fields. Each
 * button listener checks its own label, then pressButtonOK or pressButtonNG moves those values
 * into the previous-answer row, and setTvNow draws the next round. A scheduled executor posts a
 * tick to the main-thread handler to refresh the time and score, and onPause/onResume rebase
 * startTime so that paused time is not counted. After the last point the clock stops and the time
 * goes to Brain04 or to RankPage.
 */
package belletra.android.brain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Brain03 extends Activity {
	// 前画面からの受け渡し
	private final int displayWidth = BrainTraining.displayWidth;
	private final int displayHeight = BrainTraining.displayHeight;

	static float BTN_SCALE_X = 0.75F;	// スケーリング
	static int VIBRATOR_TIME = 50;		// バイブレーション時間

	// button, 1234のボタンを格納
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	static int BTN_FONT_SIZE = 24;

	private TextView tvTimer;			// タイマー表示
	private TextView tvScore;			// 画面上のスコア表示
	private TextView tvFinalScore;		// 最終スコア表示（画面左上）
	private TextView tvPrevTxt01;		// 前回の記録
	private TextView tvPrevTxt02;		// 前回の記録
	private TextView tvNow;				// 現在の問題
	private ImageView ivRightWrong;		// 前回がOKかNG

	/**
	 * setTextCons sets this to 1, only pressButtonOK raises it, and the tick shows it in tvScore.
	 * A wrong answer leaves it unchanged.
	 */
	private int score;					// スコア変数
	/**
	 * The tick rewrites this from startTime. onPause saves it into pauseTime.
	 */
	private int msTime;					// 時間(ms)
	private double sTime;				// 時間(秒)

	private Vibrator vibrator;			// バイブレーション

	/**
	 * The handler is built on the main thread with the activity, so the runnables posted to it
	 * from the executor thread run where the views may be changed.
	 */
	Handler handler = new Handler();

	/**
	 * onResume moves startTime back by pauseTime, so the elapsed time carries on from where it
	 * stopped. For example, pausing at 12000 ms and resuming at wall time T gives startTime
	 * T-12000, and the next tick reads 12.000 plus the time since resuming.
	 */
	private long startTime;				// 計測時間
	private long pauseTime;				// ポーズした時間

	/**
	 * Holds three distinct indices from 0 to 7: [0] is the text color, [1] the word shown and [2]
	 * the background. Index [0] also fixes the correct button label.
	 */
	ArrayList<Integer> nowArray;		// 現在の問題の文字色・文字・背景色の組み合わせ
	ArrayList<String> textStr;			// テキスト表示文字列
	ArrayList<String> textPrevStr;		// テキスト表示文字列(前回の答え)
	ArrayList<Integer> txtColor;		// テキスト文字列色
	ArrayList<Integer> backColor;		// 背景色
	/**
	 * The four prev* values describe the round now on screen. A click shows them in the
	 * previous-answer row, and setTvNow then overwrites them with the new round.
	 */
	private int prevBackgroundResource;			// 前回、実行時の背景色を覚えておく
	private int prevTextColor;					// 前回、実行時の文字列色を覚えておく
	private String prevText;					// 前回、実行時の文字列を覚えておく
	private String prevNowText;					// 前回、実行時の文字列に何色かを覚えておく
	/**
	 * Holds the textPrevStr label of each button's word in the order btn1 to btn4, so that the
	 * btnNum passed to the handlers can pick the pressed label.
	 */
	ArrayList<String> prevArray;				// 回答色の情報であり前回押された色情報も示す
	private String prevAnswerText;				// これは単なる覚えておくだけのもの
	private String sEqu;				// 前回の記録の接頭文字列

	GoogleAnalyticsTracker tracker;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.brain03);

		loadGameWidget();

		startAnalytics();	// 解析
	} // end of onCreate


	/** Analyticsを開始 **/
	private void startAnalytics() {
		// 1. Google Analytics開始
		tracker = GoogleAnalyticsTracker.getInstance();
		// 2. Google Analyticsでのアカウント番号を指定
		tracker.start("UA-00000000-0", 20, this);
		// 3. このアプリ内のActivity名等を指定
		tracker.trackPageView("/Brain03");
	}


	/**
	 * Created in loadGameWidget, and shut down both when the game is won and in onDestroy.
	 */
	private ScheduledExecutorService srv;


	/**
	 *   画面にウィジェットを貼り付け、初期化
	 */
	private void loadGameWidget() {
		// BGの追加
		Utility.setBackground(this, R.id.bg_theme_brain03);

		// 画面をバイブレーションさせる設定
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// ボタンウィジェット呼び出し
		set4Button();
		// テキスト、TextView呼び出し
		setGameText();

		// This must run after setGameText, because it writes to the previous-answer views, and
		// before setTvNow, which indexes the four lists it fills.
		setTextCons();

		setTvNow();

		// onResume runs right after onCreate. With pauseTime still 0 it sets this again to the
		// current time.
		startTime = System.currentTimeMillis();		//スレッド開始直後を基準、以後の経過時間に加算
		// For example, 12345 ms gives an sTime of 12.345, shown as " 12.345", and 500 ms shows as
		// " 0.500".
		final DecimalFormat decfmt = new DecimalFormat("##0.000");

		srv = Executors.newSingleThreadScheduledExecutor();
		// Ticks start with no delay and repeat every Cons.RUN_TIME ms on the executor thread. The
		// body only posts to the handler, so the actual view updates happen on the main thread.
		srv.scheduleAtFixedRate( new Runnable(){
			public void run() {
				handler.post( new Runnable(){
					public void run() {
						msTime = (int) (System.currentTimeMillis() - startTime);
						sTime = (double) msTime/1000;
						tvTimer.setText( " "+decfmt.format(sTime) );
						tvScore.setText( score + " " );
					}
				});
			}
		}, 0, Cons.RUN_TIME, TimeUnit.MILLISECONDS);

		// The listeners are attached after the first round is drawn, so every click finds nowArray
		// and prevArray already filled.
		setPressButton();

	}	// end of loadGameWidget


	/*** ボタン操作のリスナー **/
	private void setPressButton() {
		/*** ボタン（＃１）のアクションリスナー */
		btn1.setOnClickListener(new View.OnClickListener() {
			// The answer is correct when the label equals the word at the text-color index
			// nowArray[0]. The displayed word at index [1] can never match, because the three
			// indices are distinct. Right or wrong, setTvNow then starts a new round.
			public void onClick(View v) {
				// ボタンの文字列（＃１）で、現在のテキストで同じか比較する
				if ( btn1.getText().equals( textStr.get(nowArray.get(0)) ) ) {
					// ボタン#1を押した
					pressButtonOK(Cons.BRAIN03_BUTTON_NUM01);
				} else {
					// ボタン#1を押した
					pressButtonNG(Cons.BRAIN03_BUTTON_NUM01);
				}
				// 現在のTextViewを変更する
				setTvNow();
			}
        });	// btn1.setOnClickListener

		/*** ボタン（＃２）のアクションリスナー */
		btn2.setOnClickListener(new View.OnClickListener() {		     
			// This is the same check as btn1. BRAIN03_BUTTON_NUM02 selects this button's entry in
			// prevArray.
			public void onClick(View v) {
				// ボタンの文字列（＃２）で、現在のテキストで同じか比較する
				if ( btn2.getText().equals( textStr.get(nowArray.get(0)) ) ) {
					// ボタン#2を押した
					pressButtonOK(Cons.BRAIN03_BUTTON_NUM02);
				} else {
					// ボタン#2を押した
					pressButtonNG(Cons.BRAIN03_BUTTON_NUM02);
				}
				// 現在のTextViewを変更する
				setTvNow();
			}
        });	// btn2.setOnClickListener


		/*** ボタン（＃３）のアクションリスナー */
		btn3.setOnClickListener(new View.OnClickListener() {		     
			// This is the same check as btn1. BRAIN03_BUTTON_NUM03 selects this button's entry in
			// prevArray.
			public void onClick(View v) {
				// ボタンの文字列（＃３）で、現在のテキストで同じか比較する
				if ( btn3.getText().equals( textStr.get(nowArray.get(0)) ) ) {
					// ボタン#3を押した
					pressButtonOK(Cons.BRAIN03_BUTTON_NUM03);
				} else {
					// ボタン#3を押した
					pressButtonNG(Cons.BRAIN03_BUTTON_NUM03);
				}
				// 現在のTextViewを変更する
				setTvNow();
			}
        });	// btn3.setOnClickListener


		/*** ボタン（＃４）のアクションリスナー */
		btn4.setOnClickListener(new View.OnClickListener() {		     
			// This is the same check as btn1. BRAIN03_BUTTON_NUM04 selects this button's entry in
			// prevArray.
			public void onClick(View v) {
				// ボタンの文字列（＃４）で、現在のテキストで同じか比較する
				if ( btn4.getText().equals( textStr.get(nowArray.get(0)) ) ) {
					// ボタン#4を押した
					pressButtonOK(Cons.BRAIN03_BUTTON_NUM04);
				} else {
					// ボタン#4を押した
					pressButtonNG(Cons.BRAIN03_BUTTON_NUM04);
				}
				// 現在のTextViewを変更する
				setTvNow();
			}
        });	// btn4.setOnClickListener

	}	// end of setPressButton


	/**
	 * Shows the question just answered in the "previous" row, then counts the point. score starts
	 * at 1, so the game ends on the click that takes it past BRAIN03_FINAL_SCORE, and only on that
	 * one.
	 */
	private void pressButtonOK(int btnNum) {
		// The pressed label is stored here but not displayed on this path, since it equals
		// prevNowText.
		prevAnswerText = prevArray.get( btnNum );	// 回答した色
		tvPrevTxt01.setTextColor( prevTextColor );
		tvPrevTxt01.setText( prevText );
		tvPrevTxt01.setBackgroundResource( prevBackgroundResource );	
		tvPrevTxt02.setText( sEqu + prevNowText );		// どの色に属しているか

		textViewAnimeIn( tvScore );
		textViewAnimeIn( tvNow );
		imgViewAnime( ivRightWrong, true );

		score++;
		// Because score starts at 1, k correct clicks make it 1+k. The equality therefore holds on
		// exactly the BRAIN03_FINAL_SCORE-th correct click, and later clicks cannot trigger it
		// again.
		if (score == Cons.BRAIN03_FINAL_SCORE + 1) {	// 最終問題の処理
			// シェジューラーを終了
			srv.shutdownNow();
			Bundle extras = getIntent().getExtras();
			// With extras the game is part of a chain and its time goes to Brain04. Without extras
			// it is a single game whose time goes to the rank screen.
			if ( extras != null ) {
				gotoNext(extras.getDoubleArray(Cons.STRING_OF_BRAIN_ALL_FORM));
			} else {
				gotoRank();
			}
		}

	}	// end of pressButtonOK


	private void pressButtonNG(int btnNum) {
		// The phone vibrates only when the menu setting MainMenu.vibOn is on.
		if (MainMenu.vibOn) {
			vibrator.vibrate(Cons.ERROR_VIBRATOR_TIME);
		}
		prevAnswerText = prevArray.get( btnNum );	// 回答した色
		tvPrevTxt01.setTextColor( prevTextColor );
		tvPrevTxt01.setText( prevText );
		tvPrevTxt01.setBackgroundResource( prevBackgroundResource );
		// The player sees the pressed label next to the correct one in angle brackets.
		tvPrevTxt02.setText( sEqu + prevAnswerText + "<" + prevNowText + ">" );
		textViewAnimeIn( tvNow );
		imgViewAnime( ivRightWrong, false );
	}


	private void textViewAnimeIn(TextView tv) {
    	// The scale shrinks from 2.5 times to normal size around a pivot taken in pixels from the
    	// view's current width and height. At the same time the alpha fades the view in.
    	ScaleAnimation scale = new ScaleAnimation(2.5f, 1.0f, 2.5f, 1.0f, tv.getWidth() / 2, tv.getHeight() / 2);
        scale.setDuration(Cons.BTN_ANIME_TIME);
		AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(Cons.BTN_ANIME_TIME);
		// Passing true makes both animations share one interpolator.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);
		set.addAnimation(scale);
		tv.startAnimation(set);
	}


	private void imgViewAnime(ImageView iv, Boolean isTrue) {
		// The right or wrong image stays set after the animation ends, so the mark remains until
		// the next answer replaces it.
		if (isTrue) {
			iv.setBackgroundResource( R.drawable.img_right );
		} else {
			iv.setBackgroundResource( R.drawable.img_wrong );
		}

    	ScaleAnimation scale = new ScaleAnimation(2.5f, 1.0f, 2.5f, 1.0f, iv.getWidth()/2, iv.getHeight()/2);
        scale.setDuration(Cons.BTN_ANIME_TIME);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(Cons.BTN_ANIME_TIME);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scale);
		iv.startAnimation(set);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RankPageから返ってくるとき、メインメニューに戻る
		if (requestCode == Cons.CODE_OF_BRAIN03_FORM && resultCode == Cons.CODE_OF_RANK_FORM) {
			setResult(Cons.CODE_OF_BRAIN03_FORM);
			finish();
		}
		// When a chained screen asks to return to the menu, the code is passed on so that each
		// activity in the chain closes in turn.
		if (requestCode == Cons.CODE_OF_BRAIN_ALL_FORM && resultCode == Cons.CODE_OF_MENU_FORM) {
			setResult(Cons.CODE_OF_MENU_FORM);
			finish();
		}
	}


	//--------------------------------------------------------------------------------------------
	// 各ブレイン間のジャンプ用リンクメソッド
	//--------------------------------------------------------------------------------------------
	public void gotoNext(double[] doubleArray) {
		// Brain04 gets the array built by Utility.insert from the incoming times, this game's
		// sTime and the array's length.
		Intent intent = new Intent(Brain03.this, Brain04.class);
		intent.putExtra( Cons.STRING_OF_BRAIN_ALL_FORM,
				Utility.insert(doubleArray, sTime, doubleArray.length) );
		startActivityForResult( intent, Cons.CODE_OF_BRAIN_ALL_FORM );
	}	// end of gotoNext

	public void gotoRank() {
		Intent intent = new Intent(Brain03.this, RankPage.class);
		// In single mode, only this game's time is sent.
		intent.putExtra(Cons.STRING_OF_BRAIN03_FORM, sTime);
		startActivityForResult( intent, Cons.CODE_OF_BRAIN03_FORM );
	}	// end of gotoRank


	/**
	 * Three distinct color indices make the question, and four distinct labels (the answer plus
	 * three others) are spread over the buttons in random order. Each label is drawn in any color
	 * except its own.
	 */
	private void setTvNow() {
		ArrayList<Integer> tmpNowArray = new ArrayList<Integer>();		// 問題の組み合わせ候補
		nowArray = new ArrayList<Integer>();							// 文字色・文字・背景色の組み合わせ

		ArrayList<Integer> btnTextArray = new ArrayList<Integer>();			// ボタンのテキスト組み合わせ
		ArrayList<Integer> btnTextColorArray = new ArrayList<Integer>();	// ボタンのテキスト色組み合わせ

		ArrayList<Integer> tmpAnswerTextArray = new ArrayList<Integer>();	// 正解以外のテキスト候補

		// 追加(0から7まで)
		for (int i = 0; i < 8; i++) {
			tmpNowArray.add(i);
		}
		// 宣言
		int nowArraySize = tmpNowArray.size();
		Random rnd = new Random();
		// ランダムで順に並び替える
		int ran;
		// The draw is without replacement. remove(int) deletes by position, so if ran is 2 from
		// [0..7], the index 2 is taken and the list shrinks to seven entries.
		for (int i = 0; i < 3; i++) {
			ran = rnd.nextInt( nowArraySize );
			nowArray.add( tmpNowArray.get(ran) );
			tmpNowArray.remove(ran);
			nowArraySize--;
		}

		tvNow.setTextColor( txtColor.get(nowArray.get(0)) );
		tvNow.setText( textStr.get(nowArray.get(1)) );
		tvNow.setBackgroundResource( backColor.get(nowArray.get(2)) );
		prevTextColor = txtColor.get(nowArray.get(0));
		prevText = textStr.get(nowArray.get(1));
		prevBackgroundResource = backColor.get(nowArray.get(2));
		// prevNowText keeps the label of the correct answer, which both answer handlers display.
		prevNowText = textPrevStr.get(nowArray.get(0));

		// * * * * * * * * * *
		// * ボタンのテキスト配列決定
		// * * * * * * * * * *
		btnTextArray.add(nowArray.get(0));
		for (int i = 0; i < 8; i++) {
			tmpAnswerTextArray.add(i);
		}
		// Passing an Integer calls remove(Object), which deletes the value rather than the
		// position. For example, an answer of 5 removes the element 5 and leaves seven other
		// candidates.
		tmpAnswerTextArray.remove( btnTextArray.get(0) );
		int answerTextArraySize = tmpAnswerTextArray.size();
		// Three wrong labels are drawn without replacement, so all four button labels differ.
		for (int i = 0; i < 3; i++) {
			ran = rnd.nextInt( answerTextArraySize );
			btnTextArray.add(tmpAnswerTextArray.get(ran));
			tmpAnswerTextArray.remove(ran);
			answerTextArraySize--;
		}

		// * * * * * * * * * * * * * *
		// * ボタンのテキスト文字色決定
		// * * * * * * * * * * * * * *
		ArrayList<Integer> tmpAnswerArray;
		// Each button's text color can be any of the eight except the index of its own word. The
		// colors may repeat across buttons.
		for (int i = 0; i < 4; i++) {
			tmpAnswerArray = new ArrayList<Integer>();	// 初期化
			for (int j = 0; j < 8; j++) {
				tmpAnswerArray.add(j);
			}
			int answerArraySize = tmpAnswerArray.size();
			// 文字と同じ色は除く
			tmpAnswerArray.remove( btnTextArray.get(i) );
			answerArraySize--;
			ran = rnd.nextInt( answerArraySize );
			btnTextColorArray.add(tmpAnswerArray.get(ran));
		}

		// * * * * * * * * * * * * * * * * * * *
		// * ボタンのテキストの文字色から答え決定
		// * * * * * * * * * * * * * * * * * * *
		tmpAnswerArray = new ArrayList<Integer>();
		prevArray = new ArrayList<String>();
		// Removing a random remaining slot for each button in turn gives a random permutation of
		// the four labels. prevArray is appended in the order btn1 to btn4, to match btnNum.
		for (int i = 0; i < 4; i++) {
			tmpAnswerArray.add(i);
		}
		int answerArraySize = tmpAnswerArray.size();
		ran = rnd.nextInt( answerArraySize );
		btn1.setText( textStr.get(btnTextArray.get(tmpAnswerArray.get(ran))) );
		btn1.setTextColor( txtColor.get( btnTextColorArray.get( tmpAnswerArray.get(ran) ) ));
		prevArray.add( textPrevStr.get( btnTextArray.get(tmpAnswerArray.get(ran)) ) );
		tmpAnswerArray.remove(ran);
		answerArraySize--;

		ran = rnd.nextInt( answerArraySize );
		btn2.setText( textStr.get(btnTextArray.get(tmpAnswerArray.get(ran))) );
		btn2.setTextColor( txtColor.get(btnTextColorArray.get(tmpAnswerArray.get(ran))));
		prevArray.add( textPrevStr.get(btnTextArray.get(tmpAnswerArray.get(ran))) );
		tmpAnswerArray.remove(ran);
		answerArraySize--;

		ran = rnd.nextInt( answerArraySize );
		btn3.setText( textStr.get(btnTextArray.get(tmpAnswerArray.get(ran))) );
		btn3.setTextColor( txtColor.get(btnTextColorArray.get(tmpAnswerArray.get(ran))));
		prevArray.add( textPrevStr.get(btnTextArray.get(tmpAnswerArray.get(ran))) );
		tmpAnswerArray.remove(ran);
		answerArraySize--;

		ran = rnd.nextInt( answerArraySize );
		btn4.setText( textStr.get(btnTextArray.get(tmpAnswerArray.get(ran))) );
		btn4.setTextColor( txtColor.get(btnTextColorArray.get(tmpAnswerArray.get(ran))));
		// The last button takes the single slot left, so no removal is needed.
		prevArray.add( textPrevStr.get(btnTextArray.get(tmpAnswerArray.get(ran))) );


	}	// end of setTvNow


	/**
	 * ４つのボタンを設置（動的にプログラミング）
	 */
	private void set4Button() {
		// ４つのボタンを探して、btnに格納
		setButtonArray();
		// For example, a 480x800 display gives 240x160 buttons.
		int btnWidth = displayWidth/2;
		int btnHeight = displayHeight/5;
		// 4つのボタンをwidthとheight設定
		setButtonSize(btnWidth, btnHeight);
		// ボタンの数字
		setButtonNumber();
	}	// end of set4Button


	/**
	 * ４つのボタンを格納
	 */
	private void setButtonArray() {
		btn1 = (Button)findViewById(R.id.btn03_1);
		btn2 = (Button)findViewById(R.id.btn03_2);
		btn3 = (Button)findViewById(R.id.btn03_3);
		btn4 = (Button)findViewById(R.id.btn03_4);
	}


	/**
	 * ボタンの初期表示（数字）を設定
	 */
	private void setButtonNumber() {
		// These placeholder labels are replaced by setTvNow before any click can happen.
		btn1.setText("1");
		btn2.setText("2");
		btn3.setText("3");
		btn4.setText("4");
	}


	/**
	 * ４つのボタンを（Width、Height）を設定
	 *
	 * @param iWidth ボタンの幅
	 * @param iHeight ボタンの高さ
	 */
	private void setButtonSize(int iWidth, int iHeight) {
		btn1.setWidth(iWidth);
		btn1.setHeight(iHeight);
		btn2.setWidth(iWidth);
		btn2.setHeight(iHeight);
		btn3.setWidth(iWidth);
		btn3.setHeight(iHeight);
		btn4.setWidth(iWidth);
		btn4.setHeight(iHeight);

	}	// end of setButtonSize


	/**
	 * テキストとTextViewのオブジェクトを取得
	 */
	private void setGameText() {
		tvTimer = (TextView)findViewById(R.id.text03_Timer);
		tvScore = (TextView)findViewById(R.id.text03_Score);
		tvFinalScore = (TextView)findViewById(R.id.text03_FinalScore);
		// Together with tvScore this reads as the current question number over the target.
		tvFinalScore.setText( "/ " + Cons.BRAIN03_FINAL_SCORE + " ");

		tvPrevTxt01 = (TextView)findViewById(R.id.text03_prev_txt1);
		tvPrevTxt02 = (TextView)findViewById(R.id.text03_prev_txt2);

		tvNow = (TextView)findViewById(R.id.text03_now);
		tvNow.setTypeface(Typeface.DEFAULT_BOLD);

		ivRightWrong  = (ImageView)findViewById(R.id.image03_prev_rightwrong);
		// The blank image keeps any mark from showing before the first answer.
		ivRightWrong.setBackgroundResource( R.drawable.img_null );

	}


	/**
	 *　定数（Constant）のデータ配列を用意する
	 */
	private void setTextCons() {
		score = 1;
		msTime = 0;
		sEqu = Cons.THE_EQU;						// 前の問題の色
		tvPrevTxt01.setText(" ");
		tvPrevTxt02.setText(" ");

		// The four lists are parallel by index: entry i of txtColor, backColor, textStr and
		// textPrevStr all describe the same color slot, and setTvNow depends on this.
		txtColor = new ArrayList<Integer>();		//初期化
		txtColor.add( getResources().getColor(R.color.black) );
		txtColor.add( getResources().getColor(R.color.red) );
		txtColor.add( getResources().getColor(R.color.orange) );
		txtColor.add( getResources().getColor(R.color.yellow) );
		txtColor.add( getResources().getColor(R.color.green) );
		txtColor.add( getResources().getColor(R.color.blue) );
		txtColor.add( getResources().getColor(R.color.purple) );
		txtColor.add( getResources().getColor(R.color.white) );

		backColor = new ArrayList<Integer>();		//初期化
		backColor.add( R.drawable.background_black );
		backColor.add( R.drawable.background_red );
		backColor.add( R.drawable.background_orange );
		backColor.add( R.drawable.background_yellow );
		backColor.add( R.drawable.background_green );
		backColor.add( R.drawable.background_blue );
		backColor.add( R.drawable.background_purple );
		backColor.add( R.drawable.background_gray_cc );

		textStr = new ArrayList<String>();			//初期化
		textStr.add( (String) getResources().getText(R.string.str_brain03_color00) );
		textStr.add( (String) getResources().getText(R.string.str_brain03_color01) );
		textStr.add( (String) getResources().getText(R.string.str_brain03_color02) );
		textStr.add( (String) getResources().getText(R.string.str_brain03_color03) );
		textStr.add( (String) getResources().getText(R.string.str_brain03_color04) );
		textStr.add( (String) getResources().getText(R.string.str_brain03_color05) );
		textStr.add( (String) getResources().getText(R.string.str_brain03_color06) );
		textStr.add( (String) getResources().getText(R.string.str_brain03_color07) );

		textPrevStr = new ArrayList<String>();		//初期化
		textPrevStr.add( (String) getResources().getText(R.string.str_brain03_prev_color00) );
		textPrevStr.add( (String) getResources().getText(R.string.str_brain03_prev_color01) );
		textPrevStr.add( (String) getResources().getText(R.string.str_brain03_prev_color02) );
		textPrevStr.add( (String) getResources().getText(R.string.str_brain03_prev_color03) );
		textPrevStr.add( (String) getResources().getText(R.string.str_brain03_prev_color04) );
		textPrevStr.add( (String) getResources().getText(R.string.str_brain03_prev_color05) );
		textPrevStr.add( (String) getResources().getText(R.string.str_brain03_prev_color06) );
		textPrevStr.add( (String) getResources().getText(R.string.str_brain03_prev_color07) );

	}	// TextCons


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A game left before its end stops its clock here.
		srv.shutdownNow();
		// Stop the tracker when it is no longer needed.
		tracker.stop();
		Log.i("onDestroy","tracker.stop");
	}

	@Override
	protected void onResume() {
		// The shared menu music starts again when this screen returns.
		MainMenu.playMediaPlayer();
		startTime = System.currentTimeMillis() - pauseTime;
		super.onResume();
	}

	@Override
	protected void onPause() {
		MainMenu.pauseMediaPlayer();
		// The ticker keeps running while the activity is paused. onResume rebases startTime from
		// this saved value, so the paused span is left out of the time.
		pauseTime = msTime;
		super.onPause();
	}

}
