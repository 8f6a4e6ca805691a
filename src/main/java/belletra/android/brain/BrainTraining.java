/*
 * Launch screen: onCreate stores the display size in static fields that game screens read, fades
 * in the logo, pulses the tip text, asks the billing service to restore purchases on the first run
 * only, and schedules the reminder alarm via ChangeDayReceiver unless reminders are off. Any
 * touch-down opens MainMenu for a result, and when MainMenu returns RESULT_CANCELED this screen
 * finishes as well.
 */
package belletra.android.brain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import belletra.android.brain.InAppBilling.BillingService;

public class BrainTraining extends Activity {
    

	private ImageView ivLogo;
	private ProgressBar pb;
	private int pbRate;
	/**
	 * Written in onCreate and read by other activities, so this screen must be created before them
	 * in the process.
	 */
	static int displayWidth;
	static int displayHeight;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 音量をメディア音量に固定
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //レイアウトの指定
        setContentView(R.layout.main);
        
        // 解像度を取得する
 	    WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
 	    Display display = wm.getDefaultDisplay();
 	    // 縦横調査
 	    displayWidth = display.getWidth();
 	    displayHeight = display.getHeight();
        
        // プログレスバー
        pb = (ProgressBar)findViewById(R.id.loadProgressBar);
        // 見えないようにする
        pb.setVisibility(View.INVISIBLE);
        pbRate = 0;
        
        // sharedPreferencesからBooleanの値を取り出す
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default true makes only the first launch enter the block; the flag is committed
        // before the restore request starts.
        boolean isFirst = preferences.getBoolean("is_first", true);
        // if文でisFirstがtrueの場合だけ初期化処理をしてあげる
        if (isFirst) {
        	// 初期化処理（１回だけ処理させたい処理をここに書く）
        	SharedPreferences.Editor editor = preferences.edit();
        	editor.putBoolean("is_first", false);
        	editor.commit();
        	
        	//インスタンス生成
        	BillingService billingService = new BillingService();
        	//初期化
        	billingService.setContext(this);
        	//購入済みのアイテムを取得するよう要求
        	billingService.restoreTransactions();
        }
        
        // Reminder interval in days; NOTIFICATION_DAY_OFF disables reminders.
        int day = preferences.getInt(Cons.NOTIFICATION_KEY_DAYS, Cons.NOTIFICATION_DAY_1);
        
        // アラームの設定
		preferences.edit().putLong(Cons.NOTIFICATION_KEY_LAST, System.currentTimeMillis()).commit();
        if(day != Cons.NOTIFICATION_DAY_OFF) {
        	// The reminder fires day days from now; each launch pushes it forward.
        	ChangeDayReceiver.setAlarm(this, System.currentTimeMillis(), day);
        }
     
	    loadMainWidget();
    }
    
    private void loadMainWidget() {        
        // 壁紙
        Utility.setBackground(this, R.id.bg_theme_main);
        // ロゴ
        ivLogo = (ImageView)findViewById(R.id.imageViewLogo);
        logoAnime(ivLogo);
        // Tip
        TextView tvTip = (TextView)findViewById(R.id.texttip);
        textAnime(tvTip);
    }
    
    // タッチが押された時
    @Override
    public boolean onTouchEvent(MotionEvent event) {
     // イベント発生時の情報を取得
     int touchAction = event.getAction();
     
     // イベント内容の分岐
     if (touchAction == MotionEvent.ACTION_DOWN) {
      // タッチダウン時の処理
      onViewClick();
     }
     // Every touch is consumed, but only ACTION_DOWN opens the menu, so a tap opens it once.
     return true;
    }
    
    public void onViewClick() {
        // メインメニューへ移行
        gotoMenu();
    }
    
    // imgview用のアニメを作成する
    private void logoAnime(ImageView iv) {
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(Cons.LOGO_ANIME_TIME);
        iv.startAnimation(alpha);
	}
    
    // textview用のアニメを作成する
    private void textAnime(TextView tv) {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.2f);
        alpha.setDuration(Cons.TEXT_ANIME_TIME);
        // One sine cycle over TEXT_ANIME_TIME, ending back at full opacity.
        alpha.setInterpolator(new CycleInterpolator(1.0f));
        tv.startAnimation(alpha);
	}
    
    // ローディング
    public void updateProgressView() {
        // Fills the bar to 100 in one call without yielding, so only the final value is drawn.
        while(pbRate < 100) {
        	pbRate++;
        	pb.setProgress(pbRate);
        }
	}
    
    
    // Resultから戻ってくる
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
     super.onActivityResult( requestCode, resultCode, data );
     
     // MainMenu cancelled back to this screen, so close the app's entry screen too.
     if( requestCode == Cons.CODE_OF_BRAIN_TRAINING && resultCode == RESULT_CANCELED ) {
      // 画面を終了させる
      finish();
     }
    }
    
    // メインメニューに移行
    public void gotoMenu() {
        Intent intent = new Intent(this, MainMenu.class);
        startActivityForResult(intent, Cons.CODE_OF_BRAIN_TRAINING);	
    }
}
