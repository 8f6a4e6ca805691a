/*
 * Runs a timing game in which each screen touch ends one guess and starts the next, and the player
 * tries to make the gap between touches match the number of seconds shown. onViewClick restarts a
 * single-thread scheduler whose task posts to the main-thread handler, which refreshes the
 * elapsed-time readout, its fading and the score. The same click scores the gap that just ended as
 * a percentage deviation from the previous hint and adds it to pointAll. pressButtonOK counts
 * touches and, once the count passes Cons.BRAIN04_FINAL_SCORE, stops the timer and sends pointAll
 * to Brain05 if the launching intent carried extras, or to RankPage if not.
 */
package belletra.android.brain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.text.DecimalFormat;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Brain04 extends Activity {
	
	/* フィールド ================================================== */
	private Vibrator vibrator;
	static int VIBRATOR_TIME = 50; //振動時間
	
	// サイズ関連の定数
	static float BTN_SCALE_X = 0.75f; // ボタンサイズ
	static int BTN_FONT_SIZE = 48; // フォントサイズ
	
	private TextView tvFinalScore;//最終スコア
	private TextView tvScore;//スコア表示
	private int score;//スコア
	private double hintNum;//ヒントの数字
	private String hintTxt;//ヒントの文章
	private ScheduledExecutorService srv;
	private long startTime;//計測スタート時間
	private int msTime;//ミリ秒
	private double sTime;//秒
	private TextView tvTimer;//タイマー表示
	private TextView tvPrev;//1つ前の回答表示
	private double pointAll = 0;//今回の偏差値合計
	private TextView tvHintNum;//ヒントの数字表示
	private TextView tvHintTxt;//ヒントの文章表示
	private int timerAlpha = 255;//透明度
	private final int alphaStep = 2;//透明度の増減幅
	private long pauseTime;//ポーズ時間　引継用
	Handler handler = new Handler(); 

	
	GoogleAnalyticsTracker tracker;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brain04);
		
	    loadGameWidget();//ゲーム画面の各ウィジェット表示設定
	    startAnalytics();//アクセス解析起動

	}

	
	//アクセス解析起動------------------------------------------------<>
	private void startAnalytics(){
		tracker = GoogleAnalyticsTracker.getInstance();
		// The second argument is the tracker's dispatch period, so page views queue locally and
		// are sent in batches rather than per call.
		tracker.start("UA-00000000-0", 20, this);
		
		tracker.trackPageView("/Brain04");
	}//startAnalytics();
	
	//ゲーム画面の各ウィジェット表示設定------------------------------<>
	private void loadGameWidget(){
		
		//背景設定
		Utility.setBackground(this,R.id.bg_theme_brain04);

		//バイブレーター取得
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
	    //ゲーム画面のウィジェット設定
	    setGameText();
	    
	    //ゲーム画面の各ウィジェット定数設定
	    setTextCons();
	    
	}//loadGameWidget();
	
	//ゲーム画面のウィジェット設定------------------------------------<>
	private void setGameText(){
		//スコア表示
		tvScore = (TextView)findViewById(R.id.text04_Score);

		//最終スコア表示
		tvFinalScore = (TextView)findViewById(R.id.text04_FinalScore);
		tvFinalScore.setText("/ "+Cons.BRAIN04_FINAL_SCORE+" ");//アプリ定数ファイルの放り込み
		
		//1つ前の回答表示画面の設定
		tvPrev = (TextView)findViewById(R.id.text04_prev);
		
		//タイマー表示画面の設定
		tvTimer = (TextView)findViewById(R.id.text04_Timer);
		
		//ヒントの数字表示画面設定
		tvHintNum = (TextView)findViewById(R.id.text04_hint_num);
		
		//ヒントの文章表示画面設定
		tvHintTxt = (TextView)findViewById(R.id.text04_hint_txt);

	}//setGameText();
	
	//ゲーム画面の各ウィジェット定数設定-----------------------------<>
	private void setTextCons(){
		score = 0; //スコア論理変数クリア
		msTime = 0; //msタイム論理変数クリア
		// A first hint is drawn but left blank on screen (tvHintNum shows spaces), because the
		// first touch only starts the clock and is never scored against it.
		hintNum = getNumber(); //ヒントの数字
		hintTxt = getString(R.string.str_brain04_tip);//ヒントの文章
		tvPrev.setText("");//1つ前の記録初期化
		tvHintNum.setText("    ");
		tvHintTxt.setText("");
		tvScore.setText(score+" ");//スコア表示

	}//setTextCons();
	

	public boolean onTouchEvent(MotionEvent event){
		
		int touchAction = event.getAction();
		// Only ACTION_DOWN counts, so a drag or release never ends a round, yet all touch events
		// are consumed by returning true.
		if(touchAction == MotionEvent.ACTION_DOWN){
			onViewClick();//画面がタッチされたとき
			}
		
		return true;
	}
	
	
	public void onViewClick() {
		//タッチされた時点から計測開始
			startTime = System.currentTimeMillis();
			// Stopping the previous scheduler keeps only one ticking task posting to handler, and
			// it freezes sTime at the last tick's value for the scoring below.
			if(srv!=null){
				srv.shutdownNow();
			}
			
			//ログ描画の為の小数点第三位表示変換
			final DecimalFormat decfmt = new DecimalFormat("##0.000");
			
			
			// The period is Cons.RUN_TIME milliseconds and the first run has no delay. Each run is
			// posted to handler because TextViews may only be changed on the main thread, so these
			// posts run after onViewClick returns.
			srv = Executors.newSingleThreadScheduledExecutor();
			srv.scheduleAtFixedRate( new Runnable(){
				public void run() {

					handler.post( new Runnable() {
						public void run() {

							// Elapsed time counts from startTime, which onViewClick and onResume
							// reset.
							msTime = (int)(System.currentTimeMillis() - startTime);
							
							sTime = msTime/1000.0;//経過時間計算
							tvTimer.setText(" "+decfmt.format(sTime)+" ");//経過時間表示

			
							//タイマーの透明度
							setAlpha();
							tvTimer.setTextColor(Color.argb(timerAlpha,0,153,0));

							tvScore.setText(score+" ");

	
							}
						});
					}
				},0, Cons.RUN_TIME, TimeUnit.MILLISECONDS);

		//偏差値透明度初期化
		timerAlpha = 255;
		
		// sTime is still zero before the first tick ever runs, so the opening touch adds no
		// deviation.
		if(sTime==0){
			//偏差値にゼロは選択できない
			
		}else{
		// The deviation is |elapsed/hint − 1| as a percentage rounded to two decimals: 3.3 s
		// against a 3.0 hint gives 0.1 × 10000 = 1000, then 10.0%.
		double point = 0; //今回の偏差値変数
		//偏差値計算{ 100 * |( 経過時間 / 数字 ) - 1| }
		point = (int)Math.round(Math.abs((sTime/hintNum)-1)*10000)/100.0;
		
		pointAll += point;//今回の偏差値を加算
		
		tvPrev.setText("  " +sTime+" : " + hintNum +" <"+ getString(R.string.str_brain04_deviation) + point + "%>");
		}
		// The score rises on every touch, the unscored first one included, so the game sums
		// exactly Cons.BRAIN04_FINAL_SCORE deviations.
		pressButtonOK();

		// The new hint is set before the queued ticks run, so setAlpha compares against this hint
		// and the next click scores against it.
		hintNum = getNumber(); //ヒントの数字
		tvHintNum.setText(hintNum+" ");
		tvHintTxt.setText(hintTxt+" ");
	}

/**
 * The readout fades by alphaStep per tick while elapsed time is under twice the hint, and fades
 * back in past twice the hint, so the clock is hard to read during the span being judged.
 */
private void setAlpha(){
	//偏差値透明度計算   早すぎA・遅すぎA 
	//                > | |  hintTimerの2倍  || <    
	//                 > | |    hintTimerの2倍 || <
	if( sTime < hintNum*2
			){
	// The guard stops the fade before alpha reaches zero (from 255 in steps of 2 it stops at 1).
	if(timerAlpha>alphaStep)timerAlpha -= alphaStep;

	}else if( sTime > hintNum*2 
			){
	 // From 1 upward in steps of 2, the rise stops at 253.
	 if(timerAlpha<255-alphaStep)timerAlpha += alphaStep;
	}
}

	//OKボタンを押されたときの動し------------------------------------<>
	private void pressButtonOK(){
		if(MainMenu.vibOn){
			vibrator.vibrate(Cons.ERROR_VIBRATOR_TIME);
		}
		
		// Both views replay the animation on every touch, before the score is counted.
		textViewOkAnime(tvScore);
		textViewOkAnime(tvHintNum);
		score++;
		// The game ends on the touch that takes the count past the final score, and only on that
		// one, so the last touch shuts down the timer and leaves this screen.
		if(score == Cons.BRAIN04_FINAL_SCORE + 1){
			srv.shutdownNow();// 直ちにtimer->別スレッドでのタイマー終了
			
			// Extras are present only when this screen is part of a chained run, which decides
			// between passing results onward and ending at the rank page.
			Bundle extras = getIntent().getExtras();//前画面からの引継
			if(extras != null){//前画面からの引継
				//前画面からの引継
				gotoNext(extras.getDoubleArray(Cons.STRING_OF_BRAIN_ALL_FORM));//前画面からの引継
			}else{//ランクページに移行する。 
				gotoRank();
			}
		}
		
	}
	
	//ボタンアニメーション-------------------------------<>
	private void textViewOkAnime(TextView tv){
		
		// The view shrinks from 2.5 times its size to normal about its centre while fading in, all
		// over Cons.BTN_ANIME_TIME.
		ScaleAnimation scale = new ScaleAnimation(
				2.5f 
				,	1.0f
				,	2.5f 
				,	1.0f
				,tv.getWidth()/2,tv.getHeight()/2);
		scale.setDuration(Cons.BTN_ANIME_TIME);
	    
	    RotateAnimation rotate = new RotateAnimation(0.0f,360.0f,tv.getWidth()/2,tv.getHeight()/2);
	    rotate.setDuration(Cons.BTN_ANIME_TIME);
	    
	    AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f); 
	    alpha.setDuration(Cons.BTN_ANIME_TIME);
	    
	    //ボタン　アニメーションセット
	    AnimationSet btnAnimeSet = new AnimationSet(true);
	    btnAnimeSet.addAnimation(alpha);
	    btnAnimeSet.addAnimation(scale);
	    
	    tv.startAnimation(btnAnimeSet);
	}//textViewOkAnime(TextView tv);
	
	//遷移先からの戻り処理---------------------------------------------------------<>
	@Override
	protected void onActivityResult(int rqstCode,int rstCode, Intent intent) {
		super.onActivityResult(rqstCode, rstCode, intent);
		// レスポンスを受け取った時の処理
		if(rqstCode == Cons.CODE_OF_BRAIN04_FORM && rstCode == Cons.CODE_OF_RANK_FORM){
			setResult(Cons.CODE_OF_BRAIN04_FORM);
			finish();
		}
		//Brain05から戻った場合
					if(rqstCode == Cons.CODE_OF_BRAIN_ALL_FORM && rstCode == Cons.CODE_OF_MENU_FORM){
						setResult(Cons.CODE_OF_MENU_FORM);
						finish();
					}
	}
	
	//次画面へ遷移---------------------------------------------------------<>
	public void gotoNext(double brainAll[]){
		Intent i = new Intent(this ,Brain05.class );
		// The array from earlier screens goes forward with this game's pointAll inserted at its
		// end position, as Utility.insert builds it.
		i.putExtra(Cons.STRING_OF_BRAIN_ALL_FORM,Utility.insert(brainAll,pointAll,brainAll.length));//前画面からの引継
		
		startActivityForResult(i,Cons.CODE_OF_BRAIN_ALL_FORM);

	}//gotoNext(){

	//ランク画面へ遷移
	public void gotoRank(){//測定結果表示Activity表示
		Intent i = new Intent(this , RankPage.class );//ランク表示画面
		// Only this game's total goes to the rank page.
		i.putExtra(Cons.STRING_OF_BRAIN04_FORM ,pointAll);
		
		startActivityForResult(i,Cons.CODE_OF_BRAIN04_FORM);

	}//gotoRank();

	// 数字の取得
	private double getNumber(){ 
		// Halving makes hints steps of 0.5 s: a draw of 7 gives 3.5.
		return getRandomArea(Cons.BRAIN04_AREA_MIN, Cons.BRAIN04_AREA_MAX) / 2.0;
		}

	// 乱数の生成
	private int getRandomArea(int min, int max){ 
		
		Random rnd = new Random();
		// The result lies from min up to max − 1, and max must exceed min or nextInt throws. For
		// instance, min 4 and max 20 give 4 to 19.
		return rnd.nextInt(max - min) + min;
			
		}
	
	//アクセス解析終了------------------------------------------------<>
	@Override
	protected void onDestroy() {
	    super.onDestroy();
		// A game left before its end stops its clock here; it starts on the first touch.
		if(srv!=null){
			srv.shutdownNow();
		}

		tracker.stop();
		Log.i("onDestroy", "tracker.stop");
	}
	
	//ランキング画面戻り--------------------------------<>
	@Override
	  protected void onResume() {
				// Moving startTime back by the paused elapsed time makes the readout continue from
				// where it was. On first launch pauseTime is 0, so the clock simply starts now.
				MainMenu.playMediaPlayer();

				//ポーズタイム分引継
				startTime = System.currentTimeMillis() - pauseTime;
				
	  super.onResume();
	  }
	
	//アプリ終了時バックグラウンド処理-------------------<>
		 @Override
		 protected void onPause() {
			 MainMenu.pauseMediaPlayer();

			 //ポーズタイム保存
			 pauseTime = msTime;
			 
		 super.onPause();
		 }

		 
}
