/*
 * A timed three-button game: each round draws a random instruction (one of three, shown in tvNow)
 * and a random shape image (one of three), and the player must press the one button that
 * pressButton accepts for that pair. On the first window focus gain it binds the widgets, resets
 * the state, starts a background timer that posts elapsed time and score to the UI thread, and
 * wires the buttons. Every press records the answered question, animates, and draws a new round.
 * Once enough correct answers are in, it stops the clock and opens RankPage with the elapsed
 * seconds. onPause/onResume rebase the clock so paused time is not counted.
 */
package belletra.android.brain;

import android.app.Activity;
import android.content.Intent;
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

public class Brain06 extends Activity {
	
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private TextView tvTimer;
	private TextView tvScore;
	private TextView tvFinalScore;
	private TextView tvPrevTxt;
	private TextView tvNow;
	private ImageView ivPrevQuestions;
	private ImageView ivPrevAnswer;
	private ImageView ivRightWrong;
	private ImageView ivNow;
	/**
	 * Single-thread timer started in loadGameWidget; shut down when the game ends or in onDestroy.
	 */
	private ScheduledExecutorService srv;
	private long startTime;
	/**
	 * Elapsed seconds, refreshed only by timer ticks, so it may lag the real time by up to
	 * Cons.RUN_TIME ms when it is sent to the ranking.
	 */
	private double sTime;
	private int msTime;
	ArrayList<Integer> color;
	ArrayList<String> textStr;
	ArrayList<Integer> bmpBtnIdArray;
	ArrayList<Integer> nowArray;
	private int score;
	/**
	 * Index 0..2 of the current shape image; with itvNow and bmpId it is replaced together by
	 * setTvNow.
	 */
	private int iivNow;
	/**
	 * Index 0..2 of the current instruction text.
	 */
	private int itvNow;
	private int bmpId;
	/**
	 * Relation text for the current instruction, shown next to the previous question after a
	 * press.
	 */
	private String sEqu;
	
	static int VIBRATOR_TIME = 50; /* バイブレーションの時間(ms) */
	static float BTN_SCALE_X = 0.75f; // ボタン幅
	static int BTN_FONT_SIZE = 24; // ボタン文字サイズ
	
	GoogleAnalyticsTracker tracker; // GoogleAnalyticsトラッカー
	
	/**
	 * Copied from the static field when the activity is constructed, so BrainTraining must already
	 * have measured the display in this process; otherwise it is 0 and every size derived from it
	 * is 0.
	 */
	private final int displayWidth = BrainTraining.displayWidth;
	private Vibrator vibrator;
	/**
	 * Created on the main thread, so runnables posted from the timer thread run there and may
	 * touch views.
	 */
	Handler handler = new Handler();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //レイアウトの指定
        setContentView(R.layout.brain06);
    }
    
    // すべてのViewが描き終わったら
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Widgets, the timer and tracking are set up on the first focus gain only, so a later one
    	// (after the notification shade or a dialog) carries on with the game in progress.
    	super.onWindowFocusChanged(hasFocus);
    	
    	if (hasFocus && !loaded) {
    		loaded = true;
    		// 各ウィジットをロード
    		loadGameWidget();
    		// アナリティクス開始
    		startAnalytics();
    		// 初期画像
    		setImgView(ivNow, bmpId, displayWidth / 2, displayWidth / 2);
    	}
    }
    
    // アナリティクス
    private void startAnalytics(){
    	tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXXX-X", 20, this);
		tracker.trackPageView("/Brain06");
    }
    
    // 各ウィジットをロード
    private void loadGameWidget() {
        // 壁紙
        Utility.setBackground(this, R.id.bg_theme_brain06);
        // バイブレーター
        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // ボタンとテキストの作成
        set3Button();
        // Views are looked up first because setTextCons writes tvPrevTxt and setTvNow writes
        // tvNow.
        setGameText();
        setTextCons();
        setTvNow();
        // ゲーム時間
        startTime = System.currentTimeMillis();
        
        // 小数点の書式を指定する
        final DecimalFormat decfmt = new DecimalFormat("##0.000");
        // タイマー
    	srv = Executors.newSingleThreadScheduledExecutor();
        // Fires at once, then every Cons.RUN_TIME ms; e.g. 1234 ms after startTime msTime is 1234,
        // sTime 1.234 and the label reads " 1.234".
        srv.scheduleAtFixedRate(new Runnable() {
       	@Override
       	public void run() {
    		handler.post(new Runnable() {
				public void run() {
				   // タイマーカウンタアップ
				   msTime = (int)(System.currentTimeMillis()-startTime);
				   sTime = msTime / 1000.0;
				   // テキストビュー変更用
				   tvTimer.setText(" " + decfmt.format(sTime));
				   // テキストビュー変更用
				   tvScore.setText(score + " ");
				}
			});
       	}
        }, 0, Cons.RUN_TIME, TimeUnit.MILLISECONDS);
        
        setPressButton();
    }
    
    private void setPressButton() {
    	// Each listener passes its own Cons.OVW_* value as the pressed-button code. The answered
    	// round's bmpId and sEqu are read by pressButtonOK/NG before setTvNow replaces them, so a
    	// new round follows every press, right or wrong.
    	btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(
					pressButton(itvNow, iivNow, Cons.OVW_O)) {
					pressButtonOK(Cons.BRAIN06_BUTTON_NUM01);
		    	} else {
		    		pressButtonNG(Cons.BRAIN06_BUTTON_NUM01);
		    	}
				setTvNow();
	 	    	setImgView(ivNow, bmpId, displayWidth / 2, displayWidth / 2);
			}
    	});
    	btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(
					pressButton(itvNow, iivNow, Cons.OVW_V)) {
		    		pressButtonOK(Cons.BRAIN06_BUTTON_NUM02);
		    	} else {
		    		pressButtonNG(Cons.BRAIN06_BUTTON_NUM02);
		    	}
				setTvNow();
	 	    	setImgView(ivNow, bmpId, displayWidth / 2, displayWidth / 2);
			}
    	});
    	btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(
					pressButton(itvNow, iivNow, Cons.OVW_W)) {
		    		pressButtonOK(Cons.BRAIN06_BUTTON_NUM03);
		    	} else {
		    		pressButtonNG(Cons.BRAIN06_BUTTON_NUM03);
		    	}
				setTvNow();
	 	    	setImgView(ivNow, bmpId, displayWidth / 2, displayWidth / 2);
			}
    	});
    }
    
    // ボタンの判定メソッド
    // 指示・現在の図形・押したボタンが正解の組み合わせかどうか
    private Boolean pressButton(int order, int now, int me) {
    	// Every one of the nine order/shape pairs accepts exactly one button, matching me == (now
    	// + order + 2) % 3; e.g. order 0, now 1 gives 3 % 3 = 0, so only button 0 is right, while
    	// order 1 always wants me == now. Any value outside 0..2 yields false.
    	return
    	(
    		(order == 0 && now == 1 && me == 0)
    	||	(order == 1 && now == 0 && me == 0)
    	||	(order == 2 && now == 2 && me == 0)
    	
    	||	(order == 0 && now == 2 && me == 1)
    	||	(order == 1 && now == 1 && me == 1)
    	||	(order == 2 && now == 0 && me == 1)
    		
    	||	(order == 0 && now == 0 && me == 2)
    	||	(order == 1 && now == 2 && me == 2)
    	||	(order == 2 && now == 1 && me == 2)
    	);
    }
    
    /**
     * Shows the answered shape and the pressed button at one-eighth of the display width; btnNum
     * must be a valid index into the three-entry bmpBtnIdArray.
     */
    private void pressButtonOK(int btnNum) {
        // 以前の問題を見せる
    	setImgView(ivPrevQuestions, bmpId, displayWidth / 8, displayWidth / 8);
    	tvPrevTxt.setText(sEqu);
    	setImgView(ivPrevAnswer,
    			bmpBtnIdArray.get(btnNum), displayWidth / 8, displayWidth / 8);
    	// テキストアニメ
    	textViewAnimeIn(tvScore);
    	textViewAnimeIn(tvNow);
    	// ボタンアニメ
    	imgViewNowAnime(ivNow);
    	// 正解アニメ
    	imgViewAnime(ivRightWrong, true);
    	
    	// The score starts at 1, so with the check below the game ends after BRAIN06_FINAL_SCORE
    	// correct answers; e.g. for 20, the 20th hit makes the score 21. Later hits end nothing
    	// again.
    	score++;
    	
    	if(score == Cons.BRAIN06_FINAL_SCORE + 1) {
    		// Stopping the timer freezes sTime at its last tick, which is the time sent on.
    		srv.shutdownNow(); // タイマー停止
    		// Any extras bundle means the game is running within a series that carries earlier
    		// times; without extras the time is ranked on its own.
    		Bundle extras = getIntent().getExtras(); 
    		if(extras != null) {
    			// ゲーム終了時、ランキングに移行
        		gotoNext(extras.getDoubleArray(Cons.STRING_OF_BRAIN_ALL_FORM));
    		} else {
    			// ゲーム終了時、ランキングに移行
        		gotoRank();
    		}
    	}
    }
    
    /**
     * A wrong press leaves the score unchanged and optionally vibrates, then shows the same
     * previous-question summary with the wrong mark.
     */
    private void pressButtonNG(int btnNum) {
    	//バイブレーションON/OFFで処理を分けていく
    	if(MainMenu.vibOn) {
    		vibrator.vibrate(Cons.ERROR_VIBRATOR_TIME);
    	}
    	
    	// 以前の問題を見せる
    	setImgView(ivPrevQuestions, bmpId, displayWidth / 8, displayWidth / 8);
    	tvPrevTxt.setText(sEqu);
    	setImgView(ivPrevAnswer, 
    			bmpBtnIdArray.get(btnNum), displayWidth / 8, displayWidth / 8);
    	// テキストアニメ
    	textViewAnimeIn(tvNow);
    	// ボタンアニメ
    	imgViewNowAnime(ivNow);
    	// 正解不正解アニメ
    	imgViewAnime(ivRightWrong, false);
	}
    
    // imgviewのサイズと画像を設定する
    private void setImgView(ImageView iv, int bId, float newWidth, float newHeight) {
    	// Float sizes are truncated to pixels; e.g. with displayWidth 480 the current shape is 240
    	// px square and the previous-question images 60 px.
    	iv.getLayoutParams().width = (int)newWidth;
    	iv.getLayoutParams().height = (int)newHeight;
		iv.setImageResource(bId);
    }
    
    // テキストオーバーレイのアニメ
    private void textViewAnimeIn(TextView tv) {
		
        // Shrinks from 2.5x to normal size around the view's centre while fading in; the pivot
        // comes from the current size, so a view not yet laid out pivots at its corner.
        ScaleAnimation scale = new ScaleAnimation(
        		2.5f, 1.0f, 2.5f, 1.0f,
        		tv.getWidth()/2,
        		tv.getHeight()/2);
        scale.setDuration(Cons.BTN_ANIME_TIME);
 
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(Cons.BTN_ANIME_TIME);
 
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        tv.startAnimation(set);
	}
    
    // imgviewをアニメする
    private void imgViewAnime(ImageView iv, Boolean isTrue) {
    	if(isTrue) {
    		iv.setBackgroundResource(R.drawable.img_right);
    	} else {
    		iv.setBackgroundResource(R.drawable.img_wrong);
    	}
		
        // The right or wrong mark is set as the background first, then shrinks from 2.5x to normal
        // size.
        ScaleAnimation scale = new ScaleAnimation(
        		2.5f, 1.0f, 2.5f, 1.0f,
        		iv.getWidth()/2,
        		iv.getHeight()/2);
        scale.setDuration(Cons.BTN_ANIME_TIME);
 
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(Cons.BTN_ANIME_TIME);
 
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale);
        iv.startAnimation(set);
	}
    
    // imgviewをアニメする
    private void imgViewNowAnime(ImageView iv) {
		
        // A milder 1.2x pulse marks that a new shape has been drawn.
        ScaleAnimation scale = new ScaleAnimation(
        		1.2f, 1.0f, 1.2f, 1.0f,
        		iv.getWidth()/2,
        		iv.getHeight()/2);
        scale.setDuration(Cons.BTN_ANIME_TIME);
 
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(Cons.BTN_ANIME_TIME);
 
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scale);
        iv.startAnimation(set);
	}
    
    // ランキング画面から戻ってきた時
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
     super.onActivityResult( requestCode, resultCode, data );
     
     // Ranked after a standalone game: report CODE_OF_BRAIN06_FORM to the caller and close.
     if( requestCode == Cons.CODE_OF_BRAIN06_FORM && resultCode == Cons.CODE_OF_RANK_FORM ) {
      setResult(Cons.CODE_OF_BRAIN06_FORM);
      // 脳トレ画面を終了させる
      finish();
     }
     // Ranked within a series: report CODE_OF_MENU_FORM instead. Any other result keeps this
     // screen open.
     if( requestCode == Cons.CODE_OF_BRAIN_ALL_FORM && resultCode == Cons.CODE_OF_RANK_FORM ) {
    	    setResult(Cons.CODE_OF_MENU_FORM);
    	    // 脳トレ画面を終了させる
    	    finish();
     }
    }
    
    // ゲーム終了時、ランキングに移行
    public void gotoNext(double[] brainAll) {
     Intent intent = new Intent(this, RankPage.class);
     // Passes the array length as the insertion position, placing this game's time after the
     // earlier ones.
     intent.putExtra(Cons.STRING_OF_BRAIN_ALL_FORM, Utility.insert(brainAll, sTime, brainAll.length));
     startActivityForResult(intent, Cons.CODE_OF_BRAIN_ALL_FORM);
    }  
    
    // ゲーム終了時、ランキングに移行
    public void gotoRank() {
     Intent intent = new Intent(this, RankPage.class);
     intent.putExtra(Cons.STRING_OF_BRAIN06_FORM, sTime);
     startActivityForResult(intent, Cons.CODE_OF_BRAIN06_FORM);
    }
    
    private void setTvNow() {
    	// Instruction and shape are drawn independently, so each of the nine pairs has chance 1/9
    	// and a round may repeat the previous one.
    	itvNow = getRandom(3);
    	switch (itvNow) {
		case 0:
			tvNow.setText(R.string.str_brain06_order00);
			sEqu = Cons.THE_BIG;
			break;

		case 1:
			tvNow.setText(R.string.str_brain06_order01);
			sEqu = Cons.THE_EQU;
			break;

		case 2:
			tvNow.setText(R.string.str_brain06_order02);
			sEqu = Cons.THE_SML;
			break;
		}
    	iivNow = getRandom(3);
    	switch (iivNow) {
		case 0:
			bmpId = R.drawable.brain06_o;
			break;
		case 1:
			bmpId = R.drawable.brain06_v;
			break;
		case 2:
			bmpId = R.drawable.brain06_w;
			break;
		}
    }
    
    //ランダムな数値を作成するnextInt()を呼び出す
	private int getRandom(int max){ 
		Random rnd = new Random();
		// Returns 0..max-1; max must be positive.
		return rnd.nextInt(max);
	}
    
    // ボタン作成
    private void set3Button() {
    	// ボタンの作成
        setButtonArray();
        // Buttons are square, each a third of the display width.
        setButtonSize(displayWidth/3, displayWidth/3);
    }
    
    // ボタン作成(配列化)
    private void setButtonArray() {        
    	btn1 = (Button)findViewById(R.id.btn06_1);
		btn2 = (Button)findViewById(R.id.btn06_2);
		btn3 = (Button)findViewById(R.id.btn06_3);
    }

    // ボタンサイズの変更
    private void setButtonSize(int iWidth, int iHeight) {
		btn1.setWidth(iWidth);
		btn1.setHeight(iHeight);
		btn2.setWidth(iWidth);
		btn2.setHeight(iHeight);
		btn3.setWidth(iWidth);
		btn3.setHeight(iHeight);
    }
    
    // テキストの作成
    private void setGameText() {
        // タイマーテキスト設定
        tvTimer = (TextView)findViewById(R.id.text06_Timer);
        tvScore = (TextView)findViewById(R.id.text06_Score);
        // スコア設定
        tvFinalScore = (TextView)findViewById(R.id.text06_FinalScore);
        // Shows the target count; the live score appears beside it in tvScore.
        tvFinalScore.setText("/ " + Cons.BRAIN06_FINAL_SCORE + " ");
        // 問題文
    	tvNow = (TextView)findViewById(R.id.text06_now);
        // 前回の問題のイメージ
    	ivPrevQuestions = (ImageView)findViewById(R.id.image06_prev_questions);
    	// Blank placeholders until the first answer fills these views.
    	ivPrevQuestions.setBackgroundResource(R.drawable.img_null);
    	// 前回の問題テキスト
    	tvPrevTxt = (TextView)findViewById(R.id.text06_prev_txt);
        // 前回のボタンのイメージ
    	ivPrevAnswer = (ImageView)findViewById(R.id.image06_prev_answer);
    	ivPrevAnswer.setBackgroundResource(R.drawable.img_null);
        // 正解不正解
    	ivRightWrong = (ImageView)findViewById(R.id.image06_prev_rightwrong);
    	ivRightWrong.setBackgroundResource(R.drawable.img_null);
    	// 問題文にするイメージ
    	ivNow = (ImageView)findViewById(R.id.img06_now);
    }
	
    private void setTextCons() {
        // ポイント設定
        score = 1;
        // タイマー初期化
        msTime = 0;
        // 表示順序初期化
        itvNow = Cons.TXT_NONE;
        // 問題の大小初期化
        sEqu = Cons.THE_EQU;
        // 以前の問題テキスト初期化
    	tvPrevTxt.setText(" ");
        // テキストの色を設定する
        color = new ArrayList<Integer>();
        color.add(getResources().getColor(R.color.black)); // 黒
        color.add(getResources().getColor(R.color.red)); // 赤
        color.add(getResources().getColor(R.color.orange)); // オレンジ
        color.add(getResources().getColor(R.color.yellow)); // 黄色
        color.add(getResources().getColor(R.color.green)); // 緑
        color.add(getResources().getColor(R.color.blue)); // 青
        color.add(getResources().getColor(R.color.purple)); // 紫
        color.add(getResources().getColor(R.color.white)); // 白
        
        // テキストのリソース
        textStr = new ArrayList<String>();
        
        // ボタンの画像
        bmpBtnIdArray = new ArrayList<Integer>();
        // Order must follow the Cons.BRAIN06_BUTTON_NUM* indexes used to show the pressed button.
        bmpBtnIdArray.add(R.drawable.btn_purple_o_down);
        bmpBtnIdArray.add(R.drawable.btn_purple_v_down);
        bmpBtnIdArray.add(R.drawable.btn_purple_w_down);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A game left before its end stops its clock here; it starts on the first focus gain.
    	if(srv != null){
    		srv.shutdownNow();
    	}
    	
        // Google Analyticsセッション停止
    	if(tracker != null){
    		// tracker stays null if the window never gained focus, hence the check.
    		tracker.stop();
        }
        Log.i("onDestroy", "tracker.stop");
    }
    
    @Override
    protected void onResume() {
        //再開時に起動
    	MainMenu.playMediaPlayer();
    	
    	// ゲーム時間
        startTime = System.currentTimeMillis() - pauseTime;
        
        super.onResume();
    }
        
    @Override
    protected void onPause() {
    	//Activityが中断されたときに起動
    	MainMenu.pauseMediaPlayer();
    	
    	// 途切れた時間を保存
    	pauseTime = msTime;
    	
    	super.onPause();
    }

    // 一時中断の時間
    private long pauseTime;
    /** Set once the game is set up, so a later focus gain restarts nothing. */
    private boolean loaded;
}
