/*
 * Draws a thin framed bar with the elapsed seconds since construction on the left and a shared
 * score on the right. The constructor starts a Handler message loop. Each tick calls run, which
 * recomputes the time and invalidates, then reschedules itself about every Cons.RUN_TIME
 * milliseconds until the view leaves the window.
 */
package belletra.android.brain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * メインのゲームのタイム表示
 */
class ScoreView extends View {

	/** handlerのイベント種類 */
	private static final int INVALIDATE = 1;

	/** 表示サイズ・経過時間・スコア */
	private int displayWidth = BrainTraining.displayWidth;
	private int displayHeight = BrainTraining.displayHeight;
	private long startTime;
	private long nextTime;
	private int msTime;
	private double sTime;
	/**
	 * Because this is static, setScore from any code changes the number every instance draws, and
	 * each new ScoreView resets it to 0.
	 */
	private static int score;
	private Paint txtPaint = new Paint();
	private Paint framePaint = new Paint();

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public ScoreView(Context context) {
		super(context);
		setFocusable(true);
		startTime = System.currentTimeMillis();//現在時刻を入れる
		msTime = 0;
		score = 0;

		//ミリ秒で動作させるためのハンドラ
		Message msg = timerHandler.obtainMessage(INVALIDATE);
		nextTime = SystemClock.uptimeMillis();
		// The first tick is due immediately, so the timer runs from construction rather than from
		// attachment.
		timerHandler.sendMessageAtTime(msg, nextTime);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The bar takes the full display width and one twelfth of its height, ignoring what the
		// parent offers; the text baseline at displayHeight/24 sits halfway down.
		setMeasuredDimension(displayWidth, displayHeight/12);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		txtPaint = new Paint();
		txtPaint.setAntiAlias(true);
		txtPaint.setColor(Color.WHITE);
		txtPaint.setAlpha(204);
		canvas.drawText(" " + sTime, 50, displayHeight/24, txtPaint);
		canvas.drawText(" " + score, displayWidth-50, displayHeight/24, txtPaint);

		//外枠
		framePaint = new Paint();
		Rect drawRect = new Rect();
		drawRect.set(5, 5, displayWidth -5, displayHeight/12-5);
		framePaint.setColor(Color.WHITE);
		framePaint.setAntiAlias(true);
		framePaint.setStyle(Style.STROKE);
		framePaint.setStrokeWidth(2f);
		canvas.drawRect(drawRect, framePaint);
	}

	/**
	 * 実行
	 */
	private void run() {
		msTime = (int) (System.currentTimeMillis() - startTime);
		// For example, 1234 ms elapsed shows as 1.234.
		sTime = msTime/1000.0;
		this.invalidate();//再描画のリクエスト
	}

	/** 
	 * score設定
	 * @param num(int)
	 */
	public static void setScore(int num) {
		score = num;
	}

	/**
	 * タッチイベントは何もせず消費する
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return true;
	}

	/**
	 * 画面から外れたら時間表示を止める
	 */
	@Override
	protected void onDetachedFromWindow() {
		timerHandler.removeMessages(INVALIDATE);
		super.onDetachedFromWindow();
	}

	/**
	 * ミリ秒間隔で動作させるためのハンドラ
	 */
	private final Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == INVALIDATE) {
				//ミリ秒毎の処理内容
				ScoreView.this.run();

				msg = obtainMessage(INVALIDATE);
				long current = SystemClock.uptimeMillis();
				// If a tick ran late and nextTime has already passed, the schedule restarts one
				// period from now instead of sending catch-up ticks in a burst; after sending,
				// nextTime advances one period for the following tick.
				if (nextTime < current) nextTime = Cons.RUN_TIME + current;
				sendMessageAtTime(msg, nextTime);
				nextTime += Cons.RUN_TIME;
			}
		}
	};
}
