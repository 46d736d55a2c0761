/*
 * Service that, on every start command, builds a status notification and promotes itself to the
 * foreground with it. Unless the starting intent set NEED_FOREGROUD to true, it then leaves the
 * foreground at once and removes the notification. Tapping the notification opens the splash
 * screen while the chat client is offline and the home screen otherwise. Binding is rejected by
 * onBind.
 */
package com.nortalin.isz.tools.chat;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.nortalin.isz.R;
import com.nortalin.isz.view.Activity_Splash;
import com.nortalin.isz.view.home.Activity_Home;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;

public class ForegroundService extends Service
{
    private static final String TAG = ForegroundService.class.getSimpleName();
    private static final int  FOREGROUND_ID = 1000;
    private static final int  WAKE_REQUEST_CODE = 6666;
    private static final int  ALARM_INTERVAL = 5 * 60 * 1000;
    public static final String NEED_FOREGROUD = "need_foregroud";

    /**
     * Keeps its last value when the intent is null, as on a sticky restart.
     */
    private boolean isNeedForeground = false;

    public ForegroundService()
    {
    }

    @Override
    public void onCreate() {
        Log.i(TAG , "WhiteService->onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i(TAG, "WhiteService->onStartCommand");

        if (null != intent)
        {
            isNeedForeground = intent.getBooleanExtra(NEED_FOREGROUD, false);
        }

        NotificationCompat.Builder builder =  new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.notify_service);
        builder.setContentTitle("小薇助理");
        builder.setContentText("小薇正静静地在后台等待指令");
        builder.setContentInfo("");
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.launch_icon));
        builder.setWhen(System.currentTimeMillis());

        Intent notificationIntent;
        ChatClient chatClient = WeweAppData.getWeweAppData().getChatClient();
        // The result of getChatClient is used directly, so WeweAppData must already hold a client
        // when the service starts.
        if (chatClient.isOffline())
        {
            notificationIntent = new Intent(this, Activity_Splash.class); // 用来定义点击通知栏时所弹出的activity。
        }
        else
        {
            notificationIntent = new Intent(this, Activity_Home.class); // 用来定义点击通知栏时所弹出的activity。
        }

        // If the target activity is already in the task, the activities above it are cleared.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 1, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        Notification notification = builder.build();

        startForeground(FOREGROUND_ID, notification);
        if (!isNeedForeground)
        {
            setServiceBackground();
        }

        // The default return asks the system to restart the service after it is killed, and that
        // restart delivers a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    private void setServiceBackground()
    {
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
