/*
 * Static helpers that start view animations. Fade-in and fade-out pair an alpha change with a
 * scale about the view's centre over the same duration, and textWrongAnime shakes a view. The
 * scale arguments are the start size for fade-in and the end size for fade-out, so 1.0f, as
 * AdManager passes, gives a plain fade.
 */
package braverex.android.mycorelib;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class Anime {

	// フェードインアニメーション
	public static void fadeInAnime(View v , int time ,float scaleX , float scaleY) {
		v.setVisibility(View.VISIBLE);
		// 拡大縮小アニメーションを生成
		ScaleAnimation animation = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f, v.getWidth()  / 2, v.getHeight() / 2);
		animation.setDuration(time);
		
		// 透明度アニメーション(不透明：１、透明０)
		AlphaAnimation a = new AlphaAnimation(0 , 1);
		a.setDuration(time);
		
        // まずAnimationSetを生成
        AnimationSet set = new AnimationSet(true);             
        // animationをaddAnimationします。
        set.addAnimation(a);
        set.addAnimation(animation);
        
        v.startAnimation(set);
	}
	
	// フェードアウトアニメーション
	public static void fadeOutAnime(View v , int time ,float scaleX , float scaleY) {
		// 拡大縮小アニメーションを生成
		ScaleAnimation animation = new ScaleAnimation(1.0f, scaleX , 1.0f, scaleY, v.getWidth()  / 2, v.getHeight() / 2);
		animation.setDuration(time);
		
		// 透明度アニメーション(不透明：１、透明０)
		AlphaAnimation a = new AlphaAnimation(1 , 0);
		a.setDuration(time);
		
        // まずAnimationSetを生成
        AnimationSet set = new AnimationSet(true);             
        // animationをaddAnimationします。
        set.addAnimation(a);
        set.addAnimation(animation);
        // アニメーション停止時に表示状態を維持
        set.setFillAfter(true);

        v.startAnimation(set);
	}

	
	// 揺れアニメーション
	public static void textWrongAnime(View v , int time ,float dx , float dy ,int state) {
		// 往復アニメーションを生成
		TranslateAnimation animation = new TranslateAnimation(0.0f - (dx / 2f), dx / 2f , 0.0f - (dy / 2f) , dy / 2f);
		animation.setDuration(time);
		//現在表示要素にアニメーションを設定、スタート
		animation.setInterpolator(new CycleInterpolator(state));
		v.startAnimation(animation);
	}	

	
}
