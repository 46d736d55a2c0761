/*
 * Schedules and cancels one-shot wake-up alarms that broadcast to AlarmReceiver. Each alarm is a
 * broadcast PendingIntent keyed by the caller's alarmCount as its request code, with a fixed
 * action, type, empty data URI and empty category. cancelAlarmReceiver rebuilds the same intent so
 * Android matches it to the scheduled one. The singleton keeps a static Context that every
 * getInstance call overwrites, while the AlarmManager is fetched once from whichever Context
 * arrived first.
 */
package pj.mobile.app.weim.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import pj.mobile.app.weim.broadcast.AlarmReceiver;

public class AlarmUtils {

    private static AlarmManager am;
    private static AlarmUtils instance;
    private static Context context;

    public static AlarmUtils getInstance(Context ctx) {
        // Overwritten on every call, so intents built later use the most recent caller's Context.
        context = ctx;
        if (instance == null) {
            instance = new AlarmUtils();
        }
        return instance;
    }

    private AlarmUtils() {
        // Fetched only once, so the context set just before in getInstance must be non-null on the
        // first call.
        if (am == null) {
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
    }


    public void setAlarmReceiver(int alarmCount, long time, String content) {
        // AlarmManager: 就是我们常说的闹钟
        // 一次性闹钟
        Intent intent = new Intent(context, AlarmReceiver.class);
        // 给这个intent设置action标志
        intent.setAction("pj.wewe.alarm.remind.action");
        intent.putExtra("content", content);
        intent.putExtra("id", alarmCount);
        intent.setType("remind");
        intent.setData(Uri.EMPTY);
        intent.addCategory("");
        // Extras are not part of PendingIntent matching. Reusing an alarmCount therefore updates
        // the existing PendingIntent's extras, and set then replaces the earlier alarm that has
        // the same key.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // time is wall-clock milliseconds (RTC_WAKEUP), and a time already in the past fires at
        // once. Unlike the overload below, there is no check for time <= 0 here.
        am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public void setAlarmReceiver(int alarmCount, long time, String msgid, String content) {
        // AlarmManager: 就是我们常说的闹钟
        // 一次性闹钟
        if (time <= 0) {
            // A zero or negative time means there is nothing to schedule.
            return;
        }
        Intent intent = new Intent(context, AlarmReceiver.class);
        // 给这个intent设置action标志
        intent.setAction("pj.wewe.alarm.remind.action");
        intent.putExtra("msgid", msgid);
        intent.putExtra("content", content);
        intent.putExtra("id", alarmCount);
        intent.setType("remind");
        intent.setData(Uri.EMPTY);
        intent.addCategory("");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmCount, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setExact exists only from API 19, so older devices fall back to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 在API 19 以上版本无法保证时间精准
            am.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
    }

    public void cancelAlarmReceiver(int alarmCount) {
        // 取消闹钟, intent 需与设置时一致
        Intent intent = new Intent(context, AlarmReceiver.class);
        // 给这个intent设置action标志
        intent.setAction("pj.wewe.alarm.remind.action");
        intent.setType("remind");
        intent.setData(Uri.EMPTY);
        intent.addCategory("");
        // With flags 0 this returns the matching PendingIntent or a new identical one, so cancel
        // removes any alarm scheduled under this alarmCount; the extras do not need to match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmCount, intent, 0);
        am.cancel(pendingIntent);
    }
}
