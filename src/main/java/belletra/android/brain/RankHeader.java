/*
 * Draws six scores as a polygon that grows in steps, drives a rating bar from it, and then reveals
 * three hidden brain-age texts. The array constructor turns each score into a 0.1–1 ratio and a
 * target spoke length. initialize then inflates the layout and starts runPolygonView. A scheduler
 * thread ticks every 5 ms, and each tick posts a step to the header's Handler. Each step grows the
 * spokes, updates the rating and redraws until the longest spoke reaches its target, then stops
 * the ticks and animates the texts in. The text setters fill views with HTML and can be called at
 * any time.
 */
package belletra.android.brain;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RankHeader extends LinearLayout {

	/**
	 * Chosen by each animation step: true rates over all six scores, false uses only the longest
	 * spoke. It is read on every step, so a value set right after construction on the same thread
	 * applies from the first step.
	 */
	private boolean isAll;
	private Context context;
	private TextView tvTitle;
	private TextView tvText01;
	private TextView tvText02;
	private TextView tvText03;
	private TextView tvText04;
	private TextView tvText05;
	private TextView tvText06;
	private TextView tvBrainAgeS;
	private TextView tvBrainAge;
	private TextView tvBrainPoint;
	private RatingBar ratingBar;
	private PolygonView pv;
	/**
	 * Read once from BrainTraining when the header is created.
	 */
	private int displayWidth = BrainTraining.displayWidth;
	private DisplayMetrics metrics;
	/**
	 * The longest possible spoke; it stays 0 when the header comes from a layout.
	 */
	private int intMaxR;
	/**
	 * Scratch holder for the current score's ratio inside the array constructor.
	 */
	private double rate;
	/**
	 * Target spoke lengths, each intMaxR times that score's ratio.
	 */
	private int intR[] = new int[6];
	/**
	 * Per-score ratios kept for the rating; an empty score leaves its entry at 0.
	 */
	private double rate6[] = new double[6];

	/**
	 * Built from a layout, the header has no scores, so its polygon stays empty.
	 */
	public RankHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		metrics = context.getResources().getDisplayMetrics();
		initialize(context);
	}

	/**
	 * context must be an Activity, since its window supplies the display metrics. strBrain holds
	 * the scores in Cons order, and an empty string marks a score with no result.
	 */
	public RankHeader(Context context,String strBrain[] ) {
		super(context);
		metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		  Log.d("test", "density=" + metrics.density);
		  Log.d("test", "densityDpi=" + metrics.densityDpi);
		  Log.d("test", "scaledDensity=" + metrics.scaledDensity);
		  Log.d("test", "widthPixels=" + metrics.widthPixels);
		  Log.d("test", "heightPixels=" + metrics.heightPixels);
		  Log.d("test", "xDpi=" + metrics.xdpi);
		  Log.d("test", "yDpi=" + metrics.ydpi);

		// widthPixels divided by scaledDensity is the width in scaled units, so the radius is 100
		// times displayWidth over that width. With displayWidth equal to widthPixels and
		// scaledDensity 2, it is 200.
		this.intMaxR = (int) (this.displayWidth * 200/(metrics.widthPixels/metrics.scaledDensity)/2f);
		for(int i = 0; i <strBrain.length; i++ ){
			if("".equals(strBrain[i])){
				// A missing score still gets a short spoke of a tenth of the maximum but adds
				// nothing to the rating.
				intR[i] = (int) (intMaxR * 0.1f);
			} else {
				rate = 1d;
				double doubleS = Double.valueOf(strBrain[i]);
				// The index selects the matching best value, so strBrain's order must follow the
				// Cons constants.
				switch(i){
				case 0:
					rate = getRate(doubleS, Cons.BRAIN01_BEST_VALUE);
					break;
				case 1:
					rate = getRate(doubleS, Cons.BRAIN02_BEST_VALUE);
					break;
				case 2:
					rate = getRate(doubleS, Cons.BRAIN03_BEST_VALUE);
					break;
				case 3:
					rate = getRate(doubleS, Cons.BRAIN04_BEST_VALUE);
					break;
				case 4:
					rate = getRate(doubleS, Cons.BRAIN05_BEST_VALUE);
					break;
				case 5:
					rate = getRate(doubleS, Cons.BRAIN06_BEST_VALUE);
					break;
				}
				intR[i] = (int) (intMaxR * rate);
				rate6[i] = rate;
			}
		}
		initialize(context);
	}

	/**
	 * Runs last in both constructors because it reads metrics, intMaxR and intR to size the
	 * polygon and start the animation.
	 */
	private void initialize(Context context) {
		this.context = context;
		View view = LayoutInflater.from(this.context).inflate( R.layout.rank_header_row, null);
		this.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
		ratingBar.setNumStars(Cons.RATING_BAR_MAX);
		tvTitle = (TextView) view.findViewById(R.id.tv_rank_header_title);
		tvText01 = (TextView) view.findViewById(R.id.tv_rank_header_brain01);
		tvText02 = (TextView) view.findViewById(R.id.tv_rank_header_brain02);
		tvText03 = (TextView) view.findViewById(R.id.tv_rank_header_brain03);
		tvText04 = (TextView) view.findViewById(R.id.tv_rank_header_brain04);
		tvText05 = (TextView) view.findViewById(R.id.tv_rank_header_brain05);
		tvText06 = (TextView) view.findViewById(R.id.tv_rank_header_brain06);
		tvBrainAgeS = (TextView) view.findViewById(R.id.tv_brain_age_text);
		tvBrainAge = (TextView) view.findViewById(R.id.tv_brain_age);
		tvBrainPoint = (TextView) view.findViewById(R.id.tv_brain_point);
		
		// 最初に表示しない。
		tvBrainAgeS.setVisibility(View.INVISIBLE);
		tvBrainAge.setVisibility(View.INVISIBLE);
		tvBrainPoint.setVisibility(View.INVISIBLE);
		
        pv = (PolygonView) view.findViewById(R.id.polygon_view);
		pv.setMaxRLength(this.displayWidth*240/(metrics.widthPixels/metrics.scaledDensity)/2f,
						this.displayWidth*240/(metrics.widthPixels/metrics.scaledDensity)/2f, this.intMaxR);
		// Spokes start at zero, and the steps in runPolygonView replace them from displayWidth/100
		// upward.
		pv.setRLength(new float[]{0.0f,0.0f,0.0f,0.0f,0.0f,0.0f});
		float targetR[] = {intR[0],intR[1],intR[2],intR[3],intR[4],intR[5]};
		runPolygonView(pv, targetR );

		addView(view);
	}
	public void setRatingBar(float iRating) {
		ratingBar.setRating(iRating);
	}
	public void setIsAll(boolean b) {
		this.isAll = b;
	}
	public void setTitle(String text) {
		// Text is parsed as HTML and given LinkMovementMethod so its links respond to taps. Each
		// text setter below does the same for its own view.
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvTitle.setMovementMethod(movementmethod);
		tvTitle.setText(spanned);
	}
	public void setText01(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvText01.setMovementMethod(movementmethod);
		tvText01.setText(spanned);
	}
	public void setText02(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvText02.setMovementMethod(movementmethod);
		tvText02.setText(spanned);
	}
	public void setText03(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvText03.setMovementMethod(movementmethod);
		tvText03.setText(spanned);
	}
	public void setText04(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvText04.setMovementMethod(movementmethod);
		tvText04.setText(spanned);
	}
	public void setText05(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvText05.setMovementMethod(movementmethod);
		tvText05.setText(spanned);
	}
	public void setText06(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvText06.setMovementMethod(movementmethod);
		tvText06.setText(spanned);
	}
	public void setBrainAgeS(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvBrainAgeS.setMovementMethod(movementmethod);
		tvBrainAgeS.setText(spanned);
	}
	public void setBrainAge(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvBrainAge.setMovementMethod(movementmethod);
		tvBrainAge.setText(spanned);
	}
	public void setBrainPoint(String text) {
		MovementMethod movementmethod = LinkMovementMethod.getInstance();
		CharSequence spanned = Html.fromHtml(text);
		tvBrainPoint.setMovementMethod(movementmethod);
		tvBrainPoint.setText(spanned);
	}

	private void runPolygonView(final PolygonView pv,final float[] rValue) {
		// The Handler binds to the looper of the thread building the header, so all view changes
		// happen there while only the ticks run on the scheduler thread.
		final Handler handler = new Handler();
		final float firstR[] = new float[ rValue.length ];
		for ( int i=0; i<rValue.length; i++ ){
			// Integer division: a width of 720 starts every spoke at 7.
			firstR[i] = (displayWidth/100);
		}
		final int maxOfValueIndex = getMaxArrayIndex(rValue);
		final ScheduledExecutorService srv = Executors.newSingleThreadScheduledExecutor();
		srv.scheduleAtFixedRate(new Runnable() {
			// r is the same array as firstR, and that same array is handed to the polygon on every
			// step.
			float r[] = firstR;
	        public void run() {
				handler.post( new Runnable() {
		        	public void run() {
						float sumR = 0;
						float sumTarget = 0;
						double sumRate = 0;
						for( int i=0; i<r.length; i++ ){
							// A spoke above its target stops, while one at or below it grows by
							// 0.15, so each can end up to 0.15 past its target.
							if(r[i] > rValue[i]){
							} else {
								r[i] += 0.15f;
							}
				        	if(isAll){
				        		sumR += r[i];
				        		sumTarget += rValue[i];
				        		sumRate += rate6[i] * Cons.RATING_BAR_MAX;
				        	}
						}
						if(isAll){
							// The fraction grown over all spokes times the mean ratio on the
							// rating scale. For example, half grown with mean ratio 0.8 and a
							// RATING_BAR_MAX of 5 gives 0.5*4 = 2.
							ratingBar.setRating((float)( sumR / sumTarget * ( sumRate / 6.0f ) ));
						} else {
							// Only the longest spoke's progress and its own ratio set the rating
							// here.
							ratingBar.setRating((float)( r[maxOfValueIndex] / rValue[maxOfValueIndex] * ( rate6[maxOfValueIndex] * Cons.RATING_BAR_MAX ) ));
						}
				    	pv.setRLength(r);
				    	pv.invalidate();
						// Only the longest spoke decides when growth ends, because every shorter
						// spoke reaches its target earlier.
						// Steps already posted when the ticks stop run too, so only the first step to
						// reach the target reveals the texts.
						if( r[maxOfValueIndex] >= rValue[maxOfValueIndex] && !srv.isShutdown()){
							srv.shutdownNow();
							// All three start together, but the durations of 500, 1000 and 2000 ms
							// make them settle one after another.
							tvAnime( tvBrainAgeS, 500);
							tvAnime( tvBrainAge,  1000);
							tvAnime( tvBrainPoint, 2000);
						}
		        	}
		        });
			}
		}, 0L, 5L, TimeUnit.MILLISECONDS);
	}
	/**
	 * Makes the view visible first so the animation shows. It then narrows the view from four
	 * times its width about its center while fading in from 0.1 opacity, both over time ms.
	 */
	protected void tvAnime(final TextView tv,int time) {
		tv.setVisibility(VISIBLE);
		AnimationSet set = new AnimationSet(true);
    	ScaleAnimation scale = new ScaleAnimation(4f, 1f, 1f, 1f, tv.getWidth()/2, tv.getHeight()/2);
    	scale.setDuration(time);
    	AlphaAnimation alpha = new AlphaAnimation(0.1f, 1f);
    	alpha.setDuration(time);
    	set.addAnimation(scale);
    	set.addAnimation(alpha);
    	tv.startAnimation(set);
	}
	/**
	 * Ties keep the first index, and with no value above 0 the result is 0. A header built from a
	 * layout has all targets at 0, so its growth ends on the first step.
	 */
	private int getMaxArrayIndex(float[] arr) {
		float max = 0f;
		int index = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > max) {
				max = arr[i];
				index = i;
			}
		}
		return index;
	}
	/**
	 * Returns 1 at or under best, down to 0.1 at three times best, falling linearly between. A
	 * score twice best gives 1 - 0.9*best/(2*best) = 0.55.
	 */
	private double getRate(double s, double best) {
		double rate = 1f;
		if (s <= best) {
			rate = 1d;
		} else if (s >= best * 3) {
			rate = 0.10f;
		} else {
			rate = 1d-(s-best)*0.9d/(best*2d);
		}
		return rate;
	}
}
