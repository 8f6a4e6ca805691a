/*
 * Runs a timed mental-arithmetic drill: each round draws a random addition, subtraction,
 * multiplication or division question, the player types a number on a twelve-button keypad, and OK
 * checks it against the stored answer. A background scheduled executor ticks every Cons.RUN_TIME
 * ms and posts to the UI handler, which recomputes elapsed time from startTime and refreshes the
 * timer and score labels. Once enough correct answers are given, the timer is shut down and the
 * elapsed seconds go either to Brain06, when the launching intent carried extras, or to RankPage.
 * onPause and onResume shift startTime so that paused time is not counted. onActivityResult closes
 * this screen with a result code when the next screen returns.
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
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Brain05 extends Activity{
	/**
	 * Copied from BrainTraining's static display size when the activity is constructed, so that
	 * size must already be set; set12Button divides it to size the keypad.
	 */
	private final int displayWidth = BrainTraining.displayWidth;
	private final int displayHeight = BrainTraining.displayHeight;
	GoogleAnalyticsTracker tracker;
	private Vibrator vibrator; //震動
	
	private Button btn1,btn2,btn3,btn4,btn5,btn6,btn7,btn8,btn9,btn0,btnBack,btnEnter;
	private TextView tvPrev,tvNow,tvAnswer,tvTimer,tvScore,tvFinalScore;
	private ImageView ivRightWrong;
	
	/**
	 * State of the current question: iMath picks the operation (0 add, 1 subtract, 2 multiply, 3
	 * divide), numAnow and numBnow are the operands as shown, qAnswer the expected result, nAnswer
	 * the number typed so far, and score the counter tested against Cons.BRAIN05_FINAL_SCORE.
	 */
	private int iMath,numAnow,numBnow,qAnswer,nAnswer,score;
	/**
	 * sOperator holds the operator text of the current question and sEqu the equals text; both are
	 * joined into the question and previous-line labels.
	 */
	private String sOperator,sEqu;
	
	private int msTime;//ミリ秒
	/**
	 * Elapsed seconds, refreshed only on each timer tick; gotoNext and gotoRank send this value,
	 * so it can trail the real finish time by up to one Cons.RUN_TIME period.
	 */
	private double sTime;//全体の時間

//	Instead of pause()ing and resume()ing the Timer, it's simplest to probably keep track of the total time...
	private long startTime = 0;
	/**
	 * Elapsed milliseconds captured in onPause; onResume subtracts it from the current time to
	 * rebuild startTime, so the clock continues from that value.
	 */
	private long pauseTime = 0;
    /**
     * Created on the thread that constructs the activity, the main thread, so runnables posted
     * from the executor thread may update views.
     */
    Handler handler = new Handler();
	private ScheduledExecutorService srv;//定時処理のサービス	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brain05);
		loadGameWidget();
		
		startAnalytics();
	}

	private void startAnalytics(){
	    tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.start("UA-00000000-0", 20, this);
	    tracker.trackPageView("/Brain05");
	}
	
	private void loadGameWidget() {		
		Utility.setBackground(this, R.id.bg_theme_brain05);
		//震動 取得
		vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		
		//設定main button
		set12Button();	
		//設定 ImageView 、 TextView
		setGameText();
		//全部reset
		setTextCons();
		
		// The first question must be built after setTextCons, because its text uses the sEqu set
		// there.
		setTvNow();
		
		//開始時間 起始
		startTime = System.currentTimeMillis();
		final DecimalFormat decfmt = 
				new DecimalFormat("##0.000");
		
		// タイマ
		srv = Executors.newSingleThreadScheduledExecutor();
		// Ticks run on the executor's own thread, so the view work is posted to handler. Elapsed
		// time is recomputed from startTime on each tick rather than added up, so a late tick does
		// not make the clock drift; for example, 12345 ms since startTime shows " 12.345".
		srv.scheduleAtFixedRate(
			new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						msTime = (int)(System.currentTimeMillis() - startTime);
						sTime = msTime/1000.0;
						tvTimer.setText(" " + decfmt.format(sTime));
						tvScore.setText(score +" ");
					}
				});
			}
		},
			0, Cons.RUN_TIME, TimeUnit.MILLISECONDS);
		
		//按鈕 設定OnClickListener
		setPressButton();
	}
	
	private void setPressButton(){
		btn0.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(0);
			}
		});
		btn1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(1);
			}
		});
		btn2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(2);
			}
		});
		btn3.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(3);
			}
		});
		btn4.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(4);
			}
		});
		btn5.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(5);
			}
		});
		btn6.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(6);
			}
		});
		btn7.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(7);
			}
		});
		btn8.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(8);
			}
		});
		btn9.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTvAnswer(9);
			}
		});
		btnBack.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				backTvAnswer();
			}
		});
		btnEnter.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {	
				//only when an answer has been entered
				if(!tvAnswer.getText().equals(" ")){
					// Compared as integers, so leading zeros typed do not matter. Both branches
					// run before setTvNow replaces the question, so setTvPrevOK and setTvPrevNG
					// still read the numbers of the question just answered.
					if(nAnswer == qAnswer){
						pressButtonOK();
						setTvPrevOK();
						clearTvAnswer();
						setTvNow();
					}else{
						pressButtonNG();
						setTvPrevNG();
						clearTvAnswer();
						setTvNow();
					}
				}
			}
		});
	}
	
	/**
	 * Counts a correct answer. score starts at 1 in setTextCons and the round ends only when it
	 * exceeds Cons.BRAIN05_FINAL_SCORE; with a final score of 10, the tenth correct answer raises
	 * it to 11 and ends the round, and later answers end nothing again.
	 */
	private void pressButtonOK(){
		textViewAnimeIn(tvScore);
		textViewAnimeIn(tvNow);
		imgViewAnime(ivRightWrong, true);
		score++;
		if(score==Cons.BRAIN05_FINAL_SCORE+1){
			// Stops further timer ticks, so sTime keeps its last ticked value for the hand-off below.
			srv.shutdownNow();
			
			Bundle extras = getIntent().getExtras();
			// Any extras bundle routes to Brain06, and it must then hold a BrainAll array, because
			// gotoNext reads its length; a launch with no extras shows this drill's own ranking.
			if(extras != null){
	            this.gotoNext(extras.getDoubleArray(Cons.STRING_OF_BRAIN_ALL_FORM));
			}else{
		    	this.gotoRank();
			}
		}
	}
	
	private void pressButtonNG(){
		// Vibrates only when MainMenu's setting is on; a wrong answer leaves score unchanged.
		if(MainMenu.vibOn) vibrator.vibrate(Cons.ERROR_VIBRATOR_TIME);
		
		textViewAnimeIn(tvNow);
		imgViewAnime(ivRightWrong, false);
	}
	
	/**
	 * Pop-in effect: the view shrinks from 2.5 times its size to normal around its centre while
	 * fading from transparent to opaque, both over Cons.BTN_ANIME_TIME; the pivot uses the view's
	 * current pixel size.
	 */
	private void textViewAnimeIn(TextView tv){
		ScaleAnimation scale = 
				new ScaleAnimation(
				2.5f, 1.0f, 2.5f, 1.0f, 
				tv.getWidth()/2, tv.getHeight()/2);
		scale.setDuration(Cons.BTN_ANIME_TIME);

		AlphaAnimation alpha = 
				new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(Cons.BTN_ANIME_TIME);
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(alpha);//透明
		set.addAnimation(scale);//大小
		tv.startAnimation(set);
	}
	/**
	 * Puts in the right or wrong image, then shrinks it from 2.5 times to normal size around its
	 * centre; the image stays shown until the next answer replaces it.
	 */
	private void imgViewAnime(ImageView iv,Boolean isTrue){
		if(isTrue){
			iv.setBackgroundResource(R.drawable.img_right);	
		}else{
			iv.setBackgroundResource(R.drawable.img_wrong);		
		}		
		ScaleAnimation scale = 
			new ScaleAnimation(
				2.5f, 1.0f, 2.5f, 1.0f, 
				iv.getWidth()/2, iv.getHeight()/2);
		scale.setDuration(Cons.BTN_ANIME_TIME);

		AlphaAnimation alpha = 
			new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(Cons.BTN_ANIME_TIME);
		
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scale);
		iv.startAnimation(set);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 5 is the RankPage started by gotoRank and 51 is the Brain06 started by gotoNext.
		// The matching result codes close this screen and pass a code back to its caller; any
		// other combination leaves it open.
		if (requestCode == Cons.CODE_OF_BRAIN05_FORM && resultCode == Cons.CODE_OF_RANK_FORM){
			setResult(Cons.CODE_OF_BRAIN05_FORM);
		    finish(); //離開此Activity
		}
		if (requestCode == Cons.CODE_OF_BRAIN_ALL_FORM && resultCode == Cons.CODE_OF_MENU_FORM){
			setResult(Cons.CODE_OF_MENU_FORM);
		    finish(); //離開此Activity
		}
		
	}

    public void gotoNext(double data[]){
    	Intent it = new Intent(this, Brain06.class);
    	// The elapsed seconds sTime are passed to Utility.insert at position data.length, and the
    	// returned array replaces data; data must be non-null, since data.length is read here.
    	data=Utility.insert(data, sTime, data.length);
    	it.putExtra(Cons.STRING_OF_BRAIN_ALL_FORM,data);
    	startActivityForResult(it,Cons.CODE_OF_BRAIN_ALL_FORM);
	}
    public void gotoRank(){
    	Intent it = new Intent(this, RankPage.class);
    	// Only this drill's time is sent, under the key "Brain05".
    	it.putExtra(Cons.STRING_OF_BRAIN05_FORM,sTime);
    	startActivityForResult(it,Cons.CODE_OF_BRAIN05_FORM);
    }
    
	private void setTvPrevOK(){
		tvPrev.setText(numAnow + sOperator + numBnow + sEqu + qAnswer);
	}
	private void setTvPrevNG(){
		// A wrong line shows the typed value followed by the correct one in angle brackets; a
		// typed 12 against 13 ends with 12<13.
		tvPrev.setText(numAnow + sOperator + numBnow + sEqu + nAnswer + "<" + qAnswer + ">");
	}	
	
	private void setTvNow(){
		//取得隨機數
		iMath = getRandom(4);
		String nowStr = "";
		
		switch(iMath){
		case 0:
			// getRandomArea excludes its max, so each operand falls from MIN_OF_ADD to MAX_OF_ADD
			// - 1.
			numAnow = getRandomArea(Cons.MIN_OF_ADD, Cons.MAX_OF_ADD);
			numBnow = getRandomArea(Cons.MIN_OF_ADD, Cons.MAX_OF_ADD);
			qAnswer = getAdd(numAnow, numBnow);//加法
			sOperator = Cons.THE_ADD;
	        nowStr += numAnow + sOperator + numBnow + sEqu;
			break;
		case 1:
			numAnow = getRandomArea(Cons.MIN_OF_SUB, Cons.MAX_OF_SUB);
			numBnow = getRandomArea(Cons.MIN_OF_SUB, Cons.MAX_OF_SUB);
			// getSub orders the pair itself, so qAnswer is the non-negative difference; 4 and 9
			// give 5.
			qAnswer = getSub(numAnow, numBnow);//減法
			sOperator = Cons.THE_SUB;
			if(numAnow<numBnow){
				//keep the larger number first so the previous line shows the same question
				int iTmp = numAnow;
				numAnow = numBnow;
				numBnow = iTmp;
			}
			nowStr += numAnow + sOperator + numBnow + sEqu;
			break;
		case 2:		
			numAnow = getRandomArea(Cons.MIN_OF_MUL, Cons.MAX_OF_MUL);
			numBnow = getRandomArea(Cons.MIN_OF_MUL, Cons.MAX_OF_MUL);
			qAnswer = getMul(numAnow, numBnow);//乘法
			sOperator = Cons.THE_MUL;
			nowStr += numAnow + sOperator + numBnow + sEqu;
			break;
		case 3:
			// Division is built backwards so that it is always exact: the quotient is drawn first
			// and then multiplied by the divisor. With numAnow 7 and numBnow 3, qAnswer is 7,
			// numAnow becomes 21, and the question reads 21 and 3 with answer 7.
			numAnow = getRandomArea(Cons.MID_OF_DIV,Cons.MAX_OF_DIV);
			numBnow = getRandomArea(Cons.MIN_OF_DIV,Cons.MID_OF_DIV);
			qAnswer = getDiv(numAnow, numBnow);//除法
			numAnow*=numBnow;
			sOperator = Cons.THE_DIV;
			nowStr += numAnow + sOperator + numBnow + sEqu;
			break;
		default:
			break;
		}
		tvNow.setText(nowStr);
	}//end of setTvNow()
	
	private int getAdd(int X,int Y){
		return X+Y;
	}
	private int getSub(int X,int Y){
		int iTmp;
		if(X<Y){
			iTmp=X;
			X=Y;
			Y=iTmp;
		}
		return X-Y;
	}
	private int getMul(int X,int Y){
		return X*Y;
	}	
	/**
	 * Returns X whenever X*Y does not overflow, since the product is divided by Y again; Y must be
	 * non-zero.
	 */
	private int getDiv(int X,int Y){
		return X*Y/Y;
	}
	
	/**
	 * A new Random is made on each call; the result runs from 0 to max - 1.
	 */
	private int getRandom(int max){
	    Random rnd = new Random();
	    return rnd.nextInt(max);
    }
    /**
     * Returns a value from min up to max - 1; max must exceed min, or nextInt throws
     * IllegalArgumentException.
     */
    private int getRandomArea(int min,int max){
    	Random rnd = new Random();
	    return (rnd.nextInt(max-min))+min;
    }
    /**
     * Appends a digit as a new decimal place. Once nAnswer reaches Cons.TV_ANSWER_STOP, further
     * digits are ignored, but the label is still refreshed. Pressing 0 first shows "0", which is
     * enough for OK to accept an answer of zero.
     */
    private void setTvAnswer(int num){
		if(nAnswer<Cons.TV_ANSWER_STOP){
			nAnswer=nAnswer*10+num;
		}
		tvAnswer.setText(Integer.toString(nAnswer));
	}
    private void backTvAnswer(){
		// Integer division drops the last digit, so 123 becomes 12; a single digit becomes 0 and
		// shows "0", not the blank that marks no input.
		nAnswer/=10;
		tvAnswer.setText(Integer.toString(nAnswer));
	}
    private void clearTvAnswer(){
    	nAnswer = 0;
    	// The single space is the marker the OK handler checks for to mean that nothing has been
    	// typed yet.
    	tvAnswer.setText(" ");                                             
    }
    
    private void set12Button(){
    	setButtonArray();
    	// Three columns, and a sixth of the height per row; a 480 by 800 display gives 160 by 133
    	// pixel buttons after integer division.
    	int btnWidth = displayWidth/3;
        int btnHeight = displayHeight/6;
        setButtonSize(btnWidth,btnHeight);
        
        setButtonNumber();
    }
    private void setButtonArray(){
    	btnBack = (Button)findViewById(R.id.btn05_back);
    	btnEnter = (Button)findViewById(R.id.btn05_enter);
        btn0 = (Button)findViewById(R.id.btn05_0);
        btn1 = (Button)findViewById(R.id.btn05_1);
        btn2 = (Button)findViewById(R.id.btn05_2);
        btn3 = (Button)findViewById(R.id.btn05_3);
        btn4 = (Button)findViewById(R.id.btn05_4);
    	btn5 = (Button)findViewById(R.id.btn05_5);
        btn6 = (Button)findViewById(R.id.btn05_6);
        btn7 = (Button)findViewById(R.id.btn05_7);
        btn8 = (Button)findViewById(R.id.btn05_8);
        btn9 = (Button)findViewById(R.id.btn05_9);        
    }
    
    private void setButtonNumber(){
    	btnBack.setText("DEL");
        btnEnter.setText("OK");      
        btn0.setText("0");
        btn1.setText("1");
        btn2.setText("2");
        btn3.setText("3");
        btn4.setText("4");
        btn5.setText("5");
        btn6.setText("6");
        btn7.setText("7");
        btn8.setText("8");
        btn9.setText("9");
    }
    private void setButtonSize(int iWidth,int iHeight){
    	btnBack.setWidth(iWidth);
        btnBack.setHeight(iHeight);
        btnEnter.setWidth(iWidth);
        btnEnter.setHeight(iHeight);
        btn0.setWidth(iWidth);
        btn0.setHeight(iHeight);
        btn1.setWidth(iWidth);
        btn1.setHeight(iHeight);
        btn2.setWidth(iWidth);
        btn2.setHeight(iHeight);
        btn3.setWidth(iWidth);
        btn3.setHeight(iHeight);
        btn4.setWidth(iWidth);
        btn4.setHeight(iHeight);
        btn5.setWidth(iWidth);
        btn5.setHeight(iHeight);
        btn6.setWidth(iWidth);
        btn6.setHeight(iHeight);
        btn7.setWidth(iWidth);
        btn7.setHeight(iHeight);
        btn8.setWidth(iWidth);
        btn8.setHeight(iHeight);
        btn9.setWidth(iWidth);
        btn9.setHeight(iHeight);
    }
    
    private void setGameText(){
    	//timer
    	tvTimer = (TextView)findViewById(R.id.text05_Timer);
    	//score
    	tvScore = (TextView)findViewById(R.id.text05_Score);
    	tvFinalScore = (TextView)findViewById(R.id.text05_FinalScore);
    	// Shows the target next to the running score.
    	tvFinalScore.setText("/ "+Cons.BRAIN05_FINAL_SCORE+" ");
    	//set prev value
    	tvPrev = (TextView)findViewById(R.id.text05_prev);    
    	//correct or wrong
    	ivRightWrong = (ImageView)findViewById(R.id.image05_rightwrong);
    	ivRightWrong.setBackgroundResource(R.drawable.img_null);
    	//set now
    	tvNow = (TextView)findViewById(R.id.text05_now);       
    	//set answer value
    	tvAnswer = (TextView)findViewById(R.id.text05_answer);
    }	
    
	private void setTextCons(){
    	// The starting value 1 is what the score label shows before any answer.
    	score = 1;
    	msTime = 0;
		iMath = 0;
	    numAnow = 0;
		numBnow = 0; 
	    qAnswer = 0;
        nAnswer = 0;	    
        sOperator	= " ";
        sEqu   = Cons.THE_EQU;
        
	    tvPrev.setText(" ");    	
    	tvAnswer.setText(" ");
	}
	
	@Override
	protected void onDestroy(){
	    super.onDestroy();
	    // A game left before its end stops its clock here.
	    srv.shutdownNow();
	    // Stops the tracker that startAnalytics started.
	    tracker.stop();
	    Log.i("onDestroy", "tracker.stop");
	}
    
    @Override
	protected void onResume(){
    	MainMenu.playMediaPlayer();
    	// Moves the start back by the time already elapsed at pause, so the paused interval is not
    	// counted; on the first resume pauseTime is 0 and the clock simply restarts from now.
    	startTime = System.currentTimeMillis() - pauseTime;
    	super.onResume();
	}
    
    @Override
	protected void onPause(){
    	MainMenu.pauseMediaPlayer();
		// Takes the last ticked value, which can trail the real elapsed time by up to one
		// Cons.RUN_TIME period.
		pauseTime = msTime;
        super.onPause();
    }

	
}
