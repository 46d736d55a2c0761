/*
 * Turns an alarm intent into either an in-app broadcast or a system notification. The remind path
 * copies msgid and content into a Bundle under new keys and sends it through BroadCastUtils. The
 * notification path opens an activity by action when the notification is tapped.
 */
package pj.mobile.app.weim.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;

import pj.mobile.app.weim.R;

/**
 * Handles alarm intents: intents carrying a "msgid" are forwarded as a remind broadcast,
 * all others are shown as a notification.
 */
public class AlarmReceiver extends BroadcastReceiver{

	/**
	 * Reassigned on every onReceive, so it never carries state between broadcasts.
	 */
	private NotificationManager manager;
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (intent.hasExtra("msgid")) {
			Bundle bundle = new Bundle();
			String remindId = intent.getStringExtra("msgid");
			String content = intent.getStringExtra("content");
			// The msgid extra is renamed to remindId in the forwarded bundle, so receivers of
			// Key_App_Alarm_Remind must read that key.
			bundle.putString("remindId", remindId);
			bundle.putString("content", content);
			BroadCastUtils.sendBroadCast(context, BroadCastUtils.Key_App_Alarm_Remind, bundle);
		}else {
			// A missing id defaults to 0. The same id serves as both the PendingIntent request
			// code and the notification id, so a later alarm with that id replaces the shown
			// notification and, through FLAG_UPDATE_CURRENT, the tap intent's extras.
			int id = intent.getIntExtra("id", 0);
			String content=intent.getStringExtra("content");
			//initiate the click handling
			Intent mIntent = new Intent();
			mIntent.setAction("pj.mobile.app.wewe.notify.main");
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("id", id);
			PendingIntent contentIntent = PendingIntent.getActivity(context, id, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			// Pattern in milliseconds: wait 0, vibrate 1000, pause 200, vibrate 500.
			builder.setVibrate(new long[]{0, 1000, 200, 500});
			// The system default sound and lights are applied; vibration uses the pattern above.
			builder.setContentTitle("提醒事件").setContentText(content)
					.setSmallIcon(R.mipmap.launch_icon)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
					.setContentIntent(contentIntent)
					.setAutoCancel(true);

			manager.notify(id, builder.build());
		}
	}
}
