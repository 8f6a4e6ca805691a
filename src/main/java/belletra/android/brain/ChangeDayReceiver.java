/*
 * Reminder receiver: setAlarm schedules a one-shot RTC broadcast to this receiver a given number
 * of days after a start time. Each delivery, while reminders are on, re-arms from now and posts a
 * notification that opens BrainTraining. After a boot it also re-arms from the last launch time
 * that BrainTraining stored. All alarms share one request code and FLAG_UPDATE_CURRENT, so each
 * setAlarm replaces the pending one and at most one reminder is scheduled.
 */
package belletra.android.brain;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class ChangeDayReceiver extends BroadcastReceiver {

    private SharedPreferences preferences;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Same key and default as BrainTraining, so both agree on the interval.
		int day = preferences.getInt(Cons.NOTIFICATION_KEY_DAYS, Cons.NOTIFICATION_DAY_1);
		if(day != Cons.NOTIFICATION_DAY_OFF) {
			setAlarm(ctx, System.currentTimeMillis(), day);
			// 通知をだす
			sendNotification(ctx, day, preferences.getBoolean(Cons.NOTIFICATION_KEY_FIRST, true));
		}
		String action = intent.getAction();
		
		// Android 再起動後に指定したアクションを受け取って、起動する場合
		if (action != null && action.equals(Intent.ACTION_BOOT_COMPLETED)) {
			// アラームセットのために、サービスとして起動する場合
			Intent srv = new Intent(ctx, BrainTraining.class);
			// サービスとして起動する
			ctx.startService(srv);
			// アラームセット
			long last = preferences.getLong(Cons.NOTIFICATION_KEY_LAST, System.currentTimeMillis());
			// Runs after the re-arm above and replaces it through the shared PendingIntent; e.g.
			// last launch 3 days ago with day 7 leaves the alarm 4 days from now, and a time
			// already past fires at once.
			setAlarm(ctx, last, day);
		}
	}
	
	public static void setAlarm(Context context, long last, int day) { 
		Calendar cal = Calendar.getInstance();
		
		Intent alarmIntent = new Intent(context, ChangeDayReceiver.class);
        
        PendingIntent sender = PendingIntent.getBroadcast(
        		context,
        		R.string.app_name,
        		alarmIntent,
        		PendingIntent.FLAG_UPDATE_CURRENT);
        
		cal.setTimeInMillis(last);
		// Adds whole calendar days, keeping the clock time; e.g. day 3 fires at the same time
		// three days later.
		cal.add(Calendar.DATE, day);
		
		//アラーム時間設定
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device; a due alarm is delivered when it next wakes.
        am.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);
    }   
	
	// 通知をだす処理
 	public static void sendNotification(Context context, int day, boolean first){
 		
 		// タップされた時の受け側のアクティビティ
 		Intent intent = new Intent(context, BrainTraining.class);
 		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
 		Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_notification);
 		
 		//ノーティフィケーションのインスタンス生成
 		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentIntent(contentIntent);
 		builder.setTicker(context.getString(R.string.app_name)); // 上部ステータスバーに表示される文言
 		builder.setSmallIcon(R.drawable.icon_144); // 小さいアイコン
 		
 		// 通知エリアに表示される文言
 		if(first) {
 			// The first flag only chooses the longer title.
 			builder.setContentTitle(context.getString(R.string.app_name) + context.getString(R.string.help_notification_title_first));
 		} else {
 			builder.setContentTitle(context.getString(R.string.app_name));
 		}
 		// The interval in days is formatted into the message text.
 		builder.setContentText(String.format(context.getString(R.string.help_notification_message), day));
 		
 		builder.setLargeIcon(largeIcon); // 大きいアイコン
 		builder.setWhen(System.currentTimeMillis()); // 通知時刻

 		// バイブ・音
 		builder.setDefaults(Notification.DEFAULT_ALL); // 音、振動、LEDを鳴らす設定
 		
 		builder.setAutoCancel(true); // キャンセル可能にする
 		
 		// 設定情報を適用して通知
 		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
 		// The fixed id makes each reminder replace the previous one in the notification area.
 		manager.notify(R.string.app_name, builder.build());
 	}
}
