/*
 * Runs a pairs-matching memory game on a grid of 20 buttons (5 rows of 4), where each value from 0
 * to 9 appears twice in shuffled order, while an on-screen clock counts up. The parallel lists
 * outputArray, statusArray and buttonAnimeArray are indexed by button position 0-19. Each tap runs
 * buttonClick, which updates status and animation flags, redraws every button through setStatus,
 * and then checks in isGotoRank whether any face-down button remains. When none remain, the clock
 * stops and the elapsed seconds go either to Brain03 (when the activity was started with extras)
 * or to RankPage.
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

public class Brain02 extends Activity {
	// ボタンは左上から順に配列の0-19に対応

	private ArrayList<Integer> outputArray;

	/**
	 * Pool of values used only while shuffling; set20Button fills it with 0-9 twice and empties it
	 * again as values are drawn.
	 */
	private ArrayList<Integer> tmpArray;
	private ArrayList<Integer> statusArray;		//状態を取るアレイ　０：視えない　１：見える　２：クリア
	private ArrayList<Integer> buttonAnimeArray;		//ボタンアニメーションフラグ　０：なし　１：きらきら　２：視えない　３：現れる
	
	/**
	 * Single-thread scheduler that drives the clock; it is shut down when the game ends and again
	 * in onDestroy.
	 */
	private ScheduledExecutorService srv;

	Handler handler = new Handler();

	//画面外寸
	private final int displayWidth = BrainTraining.displayWidth;
	private final int displayHeight = BrainTraining.displayHeight;

	/**
	 * Set by each button listener just before it calls buttonClick, so it holds the position of
	 * the most recent tap.
	 */
	private int clickedIndex = Cons.TXT_NONE;

	private TextView tvTimer;

	private Button btn1_1,btn1_2,btn1_3,btn1_4;
	private Button btn2_1,btn2_2,btn2_3,btn2_4;
	private Button btn3_1,btn3_2,btn3_3,btn3_4;
	private Button btn4_1,btn4_2,btn4_3,btn4_4;
	private Button btn5_1,btn5_2,btn5_3,btn5_4;
	
	
	private Vibrator vibrator;
	
	/**
	 * Wall-clock base the elapsed time is measured from; onResume moves it so that time spent
	 * paused is not counted.
	 */
	private long startTime;
	/**
	 * Elapsed seconds, derived from msTime on each tick; this is the value sent to RankPage or
	 * folded into the Brain03 extra.
	 */
	private double sTime ;
	private int msTime ;

	//アナリティックス
	GoogleAnalyticsTracker tracker;
	
	//ポーズ時の経過時間
	private long pauseTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brain02);
		loadGameWidget();
		startAnalytics();
	}

	//アナリティックス用のメソッド
	private void startAnalytics() {
		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXXX-X", 20, this);
		tracker.trackPageView("/Brain02");
	}
	
	//ウィジットをセットするメソッド
	private void loadGameWidget(){
		Utility.setBackground(this,R.id.bg_theme_brain02);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		//20個のボタンをセット
		set20Button();
		//ゲーム用TextをセットId
		setGameText();
		// Starts the clock only after the buttons and the timer text view exist, because the tick
		// reads tvTimer.
		startTime = System.currentTimeMillis();
		//定数のセット
		setTextCons();
		final DecimalFormat decfmt = new DecimalFormat("##0.000");
		// Ticks every Cons.RUN_TIME milliseconds with no initial delay, so the label is filled at
		// once.
		srv = Executors.newSingleThreadScheduledExecutor();
		srv.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The tick runs on the scheduler thread, but Android views may only be changed on
				// the UI thread, so the update is posted through the handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// For example, 12345 ms gives sTime 12.345, which the "##0.000" format
						// shows as " 12.345".
						msTime = (int) (System.currentTimeMillis() - startTime);
						sTime = msTime / 1000.0;
						tvTimer.setText(" " + decfmt.format(sTime));
					}
				});
			}
		}, 0L, Cons.RUN_TIME, TimeUnit.MILLISECONDS);

		//ボタンの動き
		setPressButton();
	}
	
	//20個のボタンをセット
	private void set20Button(){
		//20個のボタンをセット(２つずつ10種類あるとする)
		tmpArray = new ArrayList<Integer>();
		outputArray = new ArrayList<Integer>();
		int i;
		// Two passes add each value 0-9 once, giving 20 entries, so every value has exactly one
		// partner.
		for(i=0;i<10;i++){
			tmpArray.add(i);
		}
		for(i=0;i<10;i++){
			tmpArray.add(i);
		}
		
		//配列の生成・シャッフル
		int selectIdx;

		int inputArraySize = tmpArray.size();
		Random rnd = new Random();
		// Draws without replacement: each pass picks a random index among the values still in the
		// pool (20 choices first, then 19, and so on), moves that value to outputArray and shrinks
		// the bound, so outputArray ends as a random order of all 20 values.
		for(i=0;i<20;i++){
			selectIdx = rnd.nextInt(inputArraySize);
			outputArray.add(tmpArray.get(selectIdx));
			tmpArray.remove(selectIdx);
			inputArraySize--;
		}
		
		//ボタン配列をセット
		setButtonArray();
		//ボタンのサイズをセット
		int btnWidth = displayWidth/4;
		// Integer division: on a 480x800 screen each button becomes 120 wide and 133 high.
		int btnHeight = displayHeight/6;
		setButtonSize(btnWidth,btnHeight);
	}
	
	private void setGameText() {
		tvTimer = (TextView) findViewById(R.id.text02_Timer);
	}
	
	private void setButtonArray(){
		
		btn1_1 = (Button) findViewById(R.id.btn02_11);
		btn1_2 = (Button) findViewById(R.id.btn02_12);
		btn1_3 = (Button) findViewById(R.id.btn02_13);
		btn1_4 = (Button) findViewById(R.id.btn02_14);
		
		btn2_1 = (Button) findViewById(R.id.btn02_21);
		btn2_2 = (Button) findViewById(R.id.btn02_22);
		btn2_3 = (Button) findViewById(R.id.btn02_23);
		btn2_4 = (Button) findViewById(R.id.btn02_24);

		btn3_1 = (Button) findViewById(R.id.btn02_31);
		btn3_2 = (Button) findViewById(R.id.btn02_32);
		btn3_3 = (Button) findViewById(R.id.btn02_33);
		btn3_4 = (Button) findViewById(R.id.btn02_34);

		btn4_1 = (Button) findViewById(R.id.btn02_41);
		btn4_2 = (Button) findViewById(R.id.btn02_42);
		btn4_3 = (Button) findViewById(R.id.btn02_43);
		btn4_4 = (Button) findViewById(R.id.btn02_44);
		
		btn5_1 = (Button) findViewById(R.id.btn02_51);
		btn5_2 = (Button) findViewById(R.id.btn02_52);
		btn5_3 = (Button) findViewById(R.id.btn02_53);
		btn5_4 = (Button) findViewById(R.id.btn02_54);

	}
	
	private void setButtonSize(int iWidth,int iHeight){
		btn1_1.setWidth(iWidth);
		btn1_1.setHeight(iHeight);
		btn1_2.setWidth(iWidth);
		btn1_2.setHeight(iHeight);
		btn1_3.setWidth(iWidth);
		btn1_3.setHeight(iHeight);
		btn1_4.setWidth(iWidth);
		btn1_4.setHeight(iHeight);
		
		btn2_1.setWidth(iWidth);
		btn2_1.setHeight(iHeight);
		btn2_2.setWidth(iWidth);
		btn2_2.setHeight(iHeight);
		btn2_3.setWidth(iWidth);
		btn2_3.setHeight(iHeight);
		btn2_4.setWidth(iWidth);
		btn2_4.setHeight(iHeight);

		btn3_1.setWidth(iWidth);
		btn3_1.setHeight(iHeight);
		btn3_2.setWidth(iWidth);
		btn3_2.setHeight(iHeight);
		btn3_3.setWidth(iWidth);
		btn3_3.setHeight(iHeight);
		btn3_4.setWidth(iWidth);
		btn3_4.setHeight(iHeight);

		btn4_1.setWidth(iWidth);
		btn4_1.setHeight(iHeight);
		btn4_2.setWidth(iWidth);
		btn4_2.setHeight(iHeight);
		btn4_3.setWidth(iWidth);
		btn4_3.setHeight(iHeight);
		btn4_4.setWidth(iWidth);
		btn4_4.setHeight(iHeight);
		
		btn5_1.setWidth(iWidth);
		btn5_1.setHeight(iHeight);
		btn5_2.setWidth(iWidth);
		btn5_2.setHeight(iHeight);
		btn5_3.setWidth(iWidth);
		btn5_3.setHeight(iHeight);
		btn5_4.setWidth(iWidth);
		btn5_4.setHeight(iHeight);

	}
	
	/**
	 * Redraws all 20 buttons from the shared lists; the index passed for each button must match
	 * its position in outputArray and the listeners.
	 */
	private void setStatus(){	//ステータス変更
		setBtnStatus(btn1_1,0);
		setBtnStatus(btn1_2,1);
		setBtnStatus(btn1_3,2);
		setBtnStatus(btn1_4,3);

		setBtnStatus(btn2_1,4);
		setBtnStatus(btn2_2,5);
		setBtnStatus(btn2_3,6);
		setBtnStatus(btn2_4,7);

		setBtnStatus(btn3_1,8);
		setBtnStatus(btn3_2,9);
		setBtnStatus(btn3_3,10);
		setBtnStatus(btn3_4,11);

		setBtnStatus(btn4_1,12);
		setBtnStatus(btn4_2,13);
		setBtnStatus(btn4_3,14);
		setBtnStatus(btn4_4,15);

		setBtnStatus(btn5_1,16);
		setBtnStatus(btn5_2,17);
		setBtnStatus(btn5_3,18);
		setBtnStatus(btn5_4,19);
}
	
	/**
	 * Status 0 shows a blank face; status 1 or 2 shows the button's value. Only a nonzero
	 * animation flag starts an animation, so buttons untouched by the current tap keep their look.
	 */
	private void setBtnStatus(Button btn,int idx){
		if(statusArray.get(idx)==0){
			btn.setText("");
		}else{
			btn.setText(outputArray.get(idx).toString());
		}
		//アニメーション処理（0：そのまま　1：きらきら　2：視えない　3：現れる）
		if(buttonAnimeArray.get(idx)==0){
		}else if(buttonAnimeArray.get(idx)==1){
			buttonAnime(btn,1);
		}else if(buttonAnimeArray.get(idx)==2){
			buttonAnime(btn,2);
		}else if(buttonAnimeArray.get(idx)==3){
			buttonAnime(btn,3);
		}
	}

	
	/**
	 * Applies one tap to the game state. Both branches that change state end by redrawing and
	 * checking for the end of the game.
	 */
	private void buttonClick(Button btn,int idx){
		int openCount = 0;
		ArrayList<Integer> openValues = new ArrayList<Integer>();
		ArrayList<Integer> openIndexes = new ArrayList<Integer>();
		// Clears every animation flag first, so only the buttons changed by this tap animate in
		// setStatus; otherwise earlier animations would play again.
		setAnimeStatus();
		
		switch(statusArray.get(idx)){
			case 0: {	//隠れている場合　見えているボタンの数で処理を分ける
				// Collects the positions and values of the face-up (status 1) buttons, which
				// decides how the hidden button is revealed.
				for(int i=0;i<statusArray.size();i++){
					if(statusArray.get(i).intValue() == 1){
					    openCount++;
				    	openValues.add(outputArray.get(i));
				    	openIndexes.add(i);
					}
				}
				
				//対象ボタンをセット
				switch(openCount){
					// No button face up: the tapped one is simply turned over.
					case 0: {	//1つ目を表示
						statusArray.set(idx,1);
						buttonAnimeArray.set(idx,1);
						break;
					}
					// One face up: the tapped one is turned over. If both values match, both
					// become cleared (status 2) with the appear animation, and the device vibrates
					// when MainMenu.vibOn is set.
					case 1: {	//2つ目を表示し、一致すれば両方クリア
						statusArray.set(idx,1);
						buttonAnimeArray.set(idx,1);
						// Values are compared by their text; since both are Integers from 0-9,
						// equal text means equal value.
						if(openValues.get(0).toString().equals(outputArray.get(idx).toString())){
							// openIndexes held only the one visible index; adding idx gives it both
							// indexes, so get(0) and get(1) below address the matched pair.
							openIndexes.add(idx);
							statusArray.set(openIndexes.get(0),2);
							statusArray.set(openIndexes.get(1),2);
							buttonAnimeArray.set(openIndexes.get(0),3);
							buttonAnimeArray.set(openIndexes.get(1),3);
                            
                            //バイブレータ処理
                            if(MainMenu.vibOn)vibrator.vibrate(Cons.ERROR_VIBRATOR_TIME);

						}
						break;
					}
					// Two face up (a pair that did not match): both are hidden with the hide
					// animation and only the tapped button stays shown.
					case 2: {	//見えている2つを隠し、選択したものを表示
						statusArray.set(idx,1);
						buttonAnimeArray.set(idx,1);
						statusArray.set(openIndexes.get(0),0);
						statusArray.set(openIndexes.get(1),0);
						buttonAnimeArray.set(openIndexes.get(0),2);
						buttonAnimeArray.set(openIndexes.get(1),2);
						break;
					}
				}
				// Redraws and checks for the end here and returns at once, so the shared redraw
				// after the switch does not run a second time.
				setStatus();
				isGotoRank();
				return;
			} 
			// Tapping a face-up button hides it again; a cleared button (status 2) falls through
			// to default, is left unchanged and ends nothing again.
			case 1: {	//視えている場合　視えなくする
				statusArray.set(idx,0);
				buttonAnimeArray.set(idx,2);

				break;
			} 
			default: {	
				return;
			}
		}			

		setStatus();
		isGotoRank();

	}

	
	
	//ボタンアクション
	private void setPressButton() {
		btn1_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 0;
				buttonClick(btn1_1,clickedIndex);
			}
		});
		btn1_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 1;
				buttonClick(btn1_2,clickedIndex);
			}
		});
		btn1_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 2;
				buttonClick(btn1_3,clickedIndex);
			}
		});
		btn1_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 3;
				buttonClick(btn1_4,clickedIndex);
			}
		});
		
		btn2_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 4;
				buttonClick(btn2_1,clickedIndex);
			}
		});
		btn2_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 5;
				buttonClick(btn2_2,clickedIndex);
			}
		});
		btn2_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 6;
				buttonClick(btn2_3,clickedIndex);
			}
		});
		btn2_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 7;
				buttonClick(btn2_4,clickedIndex);
			}
		});
		
		btn3_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 8;
				buttonClick(btn3_1,clickedIndex);
			}
		});
		btn3_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 9;
				buttonClick(btn3_2,clickedIndex);
			}
		});
		btn3_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 10;
				buttonClick(btn3_3,clickedIndex);
			}
		});
		btn3_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 11;
				buttonClick(btn3_4,clickedIndex);
			}
		});

		btn4_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 12;
				buttonClick(btn4_1,clickedIndex);
			}
		});
		btn4_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 13;
				buttonClick(btn4_2,clickedIndex);
			}
		});
		btn4_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 14;
				buttonClick(btn4_3,clickedIndex);
			}
		});
		btn4_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 15;
				buttonClick(btn4_4,clickedIndex);
			}
		});
		
		btn5_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 16;
				buttonClick(btn5_1,clickedIndex);
			}
		});
		btn5_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 17;
				buttonClick(btn5_2,clickedIndex);
			}
		});
		btn5_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 18;
				buttonClick(btn5_3,clickedIndex);
			}
		});
		btn5_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedIndex = 19;
				buttonClick(btn5_4,clickedIndex);
			}
		});
	}
	
	/**
	 * Counts the buttons still face down; the game ends only when that count is zero, that is when
	 * every button is face up or cleared.
	 */
	private void isGotoRank() {
		int score = 0;
		
		for (int i = 0; i < 20; i++) {
			if (statusArray.get(i) == 0)
				score++;
		}
		if (score == 0) {
	    	srv.shutdownNow();
			// Extras are present when a preceding screen passed the running total; then play
			// continues in Brain03 with that total, otherwise this game's time goes straight to
			// RankPage.
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				gotoNext(extras.getDouble(Cons.STRING_OF_BRAIN_ALL_FORM));
			} else {
				gotoRank();
			}
		}
	}
	
	//サブ画面からの戻り処理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from RankPage with its code closes this screen and reports
		// CODE_OF_BRAIN02_FORM to the caller.
		if (requestCode == Cons.CODE_OF_BRAIN02_FORM) {
			if (resultCode == Cons.CODE_OF_RANK_FORM) {
				setResult(Cons.CODE_OF_BRAIN02_FORM);
				finish();
			}
		}
		// Returning from Brain03 with the menu code passes that code on and closes, so the whole
		// chain goes back to the menu.
		if (requestCode == Cons.CODE_OF_BRAIN_ALL_FORM) {
			if (resultCode == Cons.CODE_OF_MENU_FORM) {
				setResult(Cons.CODE_OF_MENU_FORM);
				finish();
			}
		}
	}

	public void gotoNext(double ds) {		// 次画面の読み出し
		Intent intent = new Intent(this, Brain03.class);
		// Sends Brain03 the result of Utility.insert on the incoming value, this round's seconds
		// and 1, under the same extra key that was read.
		intent.putExtra(Cons.STRING_OF_BRAIN_ALL_FORM, Utility.insert(ds, sTime, 1));
		startActivityForResult(intent, Cons.CODE_OF_BRAIN_ALL_FORM);
	}

	public void gotoRank() {		// ランキング画面読み出し
		Intent intent = new Intent(this, RankPage.class);
		// Passes this game's elapsed seconds alone.
		intent.putExtra(Cons.STRING_OF_BRAIN02_FORM, sTime);
		startActivityForResult(intent, Cons.CODE_OF_BRAIN02_FORM);
	}

	/**
	 * Pattern 1 spins the button once clockwise on an orange background; pattern 2 spins it back
	 * counter-clockwise on gray for Cons.ERROR_VIBRATOR_TIME; pattern 3 shrinks it from 2.5 times
	 * its size to normal while fading it in, on orange. Any other pattern starts an empty
	 * animation set.
	 */
	private void buttonAnime(Button btn, int animePattern) {

		RotateAnimation rotate;
		ScaleAnimation scale;
		AlphaAnimation alpha;

		AnimationSet set = new AnimationSet(true);
		if (animePattern == 1) {
			// 回転
			rotate = new RotateAnimation(0, 360, btn.getWidth() / 2, btn
					.getHeight() / 2);
			rotate.setDuration(Cons.BTN_ANIME_TIME);
			set.addAnimation(rotate);
			//背景明るく
	        btn.setBackgroundResource(R.drawable.btn_orange);
	        
		} else if (animePattern == 2) {
			rotate = new RotateAnimation(360, 0, btn.getWidth() / 2, btn
					.getHeight() / 2);
			rotate.setDuration(Cons.ERROR_VIBRATOR_TIME);
			set.addAnimation(rotate);
			//背景暗く
			btn.setBackgroundResource(R.drawable.btn_gray);

		} else if (animePattern == 3) {
			scale = new ScaleAnimation(2.5f, 1.0f, 2.5f, 1.0f, btn.getWidth() / 2, btn.getHeight() / 2);
			scale.setDuration(Cons.BTN_ANIME_TIME);
			alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(Cons.BTN_ANIME_TIME);
			set.addAnimation(scale);
			set.addAnimation(alpha);
            //背景明るく
			btn.setBackgroundResource(R.drawable.btn_orange);
		}

		btn.startAnimation(set);

	}
	
	// アニメーション、ステータスを初期化、リセットするメソッド
	private void setAnimeStatus() {
		// Builds a new list of 20 zeros, which means no animation for any button.
		buttonAnimeArray = new ArrayList<Integer>();
		for (int i = 0; i < 20; i++) {
			buttonAnimeArray.add(0);
		}
	}
	
	// 時間とステータスを初期化するメソッド
	private void setTextCons() {
		msTime = 0;
		// Every button starts face down (status 0), so the end check cannot trigger before the
		// first tap.
		statusArray = new ArrayList<Integer>();
		for (int i = 0; i < 20; i++) {
			statusArray.add(0);
		}
		setAnimeStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A game left before its end stops its clock here.
		srv.shutdownNow();
		//Google Analytics用
	    tracker.stop();
	    Log.i("onDestroy", "tracker.stop");
	}
	@Override
	protected void onResume() {
		MainMenu.playMediaPlayer();
		// pauseTime is 0 on the first resume, so the clock starts from now. After a pause, the
		// clock is moved back by the elapsed time saved in onPause. For example, a pause at 5000
		// ms resumes counting from 5.000 s, and the time spent away is dropped.
		startTime = (System.currentTimeMillis()) - pauseTime;
		super.onResume();
	}

	@Override
	protected void onPause() {
		MainMenu.pauseMediaPlayer();
		// Saves the elapsed milliseconds of the last tick so onResume can rebase startTime on it.
		pauseTime = msTime;
		super.onPause();
	}
	
}
