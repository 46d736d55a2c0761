/*
 * Builds and posts the app's status-bar notifications: chat message alerts, office reminders and
 * an APK download progress bar, all from one singleton that caches a NotificationManager.
 * showMsgNotify posts a message notification at once, then posts it again under the same id once
 * Glide has loaded the avatar bitmap, with onlyAlertOnce set so the repost does not alert. Both
 * download methods share the builder and updateNotify fields across progress calls. The builder is
 * made only on the first call, and every post uses the fixed id 100. cancelNotify does nothing
 * until some show method has obtained the manager.
 */
package pj.mobile.app.weim.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import pj.mobile.app.weim.R;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;

/**
 * @description: 状态栏通知类
 */
public class NotifyUtils {

    //    更新的通知utils
    private NotificationManager notifyMgr;
    /**
     * Last built download notification. It is non-null after the first progress call and is never
     * cleared here, so later downloads reuse the same builder, including any title and content
     * intent left from a finished one.
     */
    private Notification updateNotify;
    private Notification notification;
    /**
     * Shared by showNotification and showApkDownloadNotification. Settings made on one call, such
     * as the large icon or the content intent, carry over to the next.
     */
    private NotificationCompat.Builder builder;
    /**
     * One fixed id, so each progress update replaces the previous progress notification instead of
     * adding a new one.
     */
    private static final int Notify_Id_Update = 100;


    /**
     * Only stored and read by the accessors below; no show method here checks it.
     */
    private boolean isNotifyEnable = false;
    private Gson gson = new Gson();
    /**
     * Extra keys read by the activity that handles the notification intents.
     */
    public static final String BundleKey_IsGroupChat = "BundleKey_IsGroupChat";
    public static final String BundleKey_SingleChat = "BundleKey_SingleChat";
    public static final String BundleKey_UnReadCount = "BundleKey_UnReadCount";
    public static final String BundleKey_GroupChat = "BundleKey_GroupChat";
    public static final String Flag_HomeToChat = "Flag_HomeToChat";
    public static final String LoginCompleteKey = "LoginCompleteKey";
    public static final String Flag_RefreshOffice = "Flag_RefreshOffice";


    /**
     * The JVM initialises the holder class on the first getInstance call, so exactly one instance
     * is created without explicit locking.
     */
    private static class SingletonHolder {
        private static final NotifyUtils INSTANCE = new NotifyUtils();
    }

    public static NotifyUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The manager from the first context is kept; contexts passed later are ignored.
     */
    private NotificationManager getNotifyMgr(Context appContext) {
        if (notifyMgr == null)
            notifyMgr = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return notifyMgr;
    }

    /**
     * isGroup decides which JSON argument is parsed (groupChat as BizGroup or singleChat as
     * BizEnterpriseDirectory), and the other argument is not read. The notification id is the
     * hashCode of the parsed uid, so a new message from the same chat replaces that chat's
     * notification.
     */
    public void showMsgNotify(final Context context, boolean isGroup, String singleChat, String groupChat, int unReadCount, String tickerText, String strTitle, String content) {
        // Timestamp from the server-adjusted clock, not the device clock.
        long when = TimeManager.getInstance().getServiceTime();
        final int nId;
        int sImg;
        String header;
        if (notifyMgr == null)
            notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (isGroup) {
            BizGroup group = gson.fromJson(groupChat, BizGroup.class);
            nId = group.getUid().hashCode();
            header = group.getAvatarid();
            if (TextUtils.isEmpty(header)) {
                sImg = R.mipmap.contacts_head_group_im;
            } else {
                // With an avatar id present, sImg is not used; the remote avatar branch below is
                // taken instead.
                sImg = 0;
            }
        } else {
//            根据联系人性别获取相应头像
            BizEnterpriseDirectory directory = gson.fromJson(singleChat, BizEnterpriseDirectory.class);
            nId = directory.getUid().hashCode();
            header = directory.getAvatarid();
            if (TextUtils.isEmpty(header)) {
                String sex = directory.getSex();
                // The literal is compared first, so a null or unexpected sex falls through to the
                // woman default.
                if ("男".equals(sex)) {
                    sImg = R.mipmap.contacts_head_man_im;
                } else {
                    sImg = R.mipmap.contacts_head_woman_im;
                }
            } else {
                sImg = 0;
            }
        }
        Intent nIntent = new Intent();
        nIntent.setAction("pj.mobile.app.wewe.notify.main");
        // With CLEAR_TOP plus SINGLE_TOP, an existing instance of the target activity receives the
        // intent in onNewIntent instead of being recreated.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        nIntent.putExtra(Flag_HomeToChat, Flag_HomeToChat);
        nIntent.putExtra(LoginCompleteKey, true);
        nIntent.putExtra(BundleKey_IsGroupChat, isGroup);
        nIntent.putExtra(BundleKey_UnReadCount, unReadCount);
        if (isGroup) {
            // The JSON is parsed again to build the extra, rather than reusing the object parsed
            // above.
            nIntent.putExtra(BundleKey_GroupChat, gson.fromJson(groupChat, BizGroup.class));
        } else {
            nIntent.putExtra(BundleKey_SingleChat, gson.fromJson(singleChat, BizEnterpriseDirectory.class));
        }
        // Intents with the same action differ only by request code. Using nId therefore gives each
        // chat its own PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras with the latest
        // message's extras. With a shared code, every chat notification would open the last chat.
        PendingIntent pi = PendingIntent.getActivity(context, nId, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Declared final so the Glide callbacks can set the large icon on the same builder and
        // repost it.
        final android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.launch_icon).setContentTitle(strTitle).setContentText(content).setTicker(tickerText)
                .setWhen(when).setAutoCancel(true).setContentIntent(pi);
        // With no avatar id, the local default resource still goes through Glide, so it gets the
        // same bitmap path and 12dp rounded corners as a remote avatar.
        if (TextUtils.isEmpty(header)) {
            Glide.with(context)
                    .load(sImg)
                    .asBitmap()
                    .placeholder(R.mipmap.contacts_head_man_im)
                    .error(R.mipmap.contacts_head_man_im).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    builder.setLargeIcon(Utils.getRoundedCornerBitmap(resource, Utils.dip2px(context, 12f)));
                    notifyMsg(builder, nId, true);
                }
            });
        } else {
            // The avatar id is appended to a fixed server base and loaded as a 48dp square,
            // centre-cropped.
            Glide.with(context)
                    .load("http://203.0.113.10:7005/" + header)
                    .asBitmap()
                    .override(Utils.dip2px(context, 48), Utils.dip2px(context, 48))
                    .centerCrop()
                    .placeholder(R.mipmap.contacts_head_man_im)
                    .error(R.mipmap.contacts_head_man_im).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    builder.setLargeIcon(Utils.getRoundedCornerBitmap(resource, Utils.dip2px(context, 12f)));
                    notifyMsg(builder, nId, true);
                }
            });
        }

        // First post, without a large icon and with a normal alert. The Glide callback later
        // reposts under the same id with onlyAlertOnce true.
        notifyMsg(builder, nId, false);
    }

    /**
     * Posts the message notification. With onlyAlertOnce, a repost (the one with the avatar) does
     * not alert again; the builder is left not set to it.
     */
    private void notifyMsg(android.support.v4.app.NotificationCompat.Builder msgBuilder, int nId, boolean onlyAlertOnce) {
        Notification msgNotification = msgBuilder.setOnlyAlertOnce(onlyAlertOnce).build();
        msgBuilder.setOnlyAlertOnce(false);
        // Blue LED, 1000 ms on and 500 ms off. FLAG_SHOW_LIGHTS is what tells the system to use
        // these LED fields.
        msgNotification.ledARGB = Color.BLUE;
        msgNotification.ledOnMS = 1000;
        msgNotification.ledOffMS = 500;
        msgNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // showMsgNotify sets notifyMgr before calling this method.
        if (notifyMgr != null) {
            notifyMgr.notify(nId, msgNotification);
        }
    }

    /**
     * id is used both as the notification id and as the PendingIntent request code, so a later
     * reminder with the same id replaces both the notification and its extras.
     */
    public void showOfficeNotify(Context context, String content, int id, String title, String remindId, String remindContent, boolean isAlarmRemind) {
        long when = TimeManager.getInstance().getServiceTime();
        if (notifyMgr == null)
            notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent nIntent = new Intent();
        nIntent.setAction("pj.mobile.app.wewe.notify.main");
        nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nIntent.putExtra(Flag_RefreshOffice, Flag_RefreshOffice);
        nIntent.putExtra(LoginCompleteKey, true);
        // setFlags replaces every flag set earlier, so the intent carries only
        // FLAG_ACTIVITY_CLEAR_TOP.
        nIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // These keys are string literals rather than constants and must match what the receiving
        // activity reads.
        nIntent.putExtra("Remind_Auto_Open", true);
        nIntent.putExtra("Remind_Id", remindId);
        nIntent.putExtra("Remind_Content", remindContent);
        nIntent.putExtra("Is_Alarm_Remind", isAlarmRemind);
        PendingIntent pi = PendingIntent.getActivity(context, id, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.launch_icon).setContentTitle(title).setContentText(content)
                .setWhen(when).setAutoCancel(true).setContentIntent(pi).build();
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 500;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (notifyMgr != null && notification != null) {
            notifyMgr.notify(id, notification);
        }
    }

    /**
     * cancelAll removes every notification this app has posted, including the download progress
     * bar.
     */
    public void cancelNotify() {
        if (notifyMgr != null) {
            notifyMgr.cancelAll();
        }
    }


    public boolean isNotifyEnable() {
        return isNotifyEnable;
    }

    public void setNotifyEnable(boolean notifyEnable) {
        isNotifyEnable = notifyEnable;
    }


//    update util

    public void showNotification(Context context, String uri, int progress) {
        // A new builder is made only when updateNotify is null, which is true only before the
        // first build at the end of this method or the next one.
        if (updateNotify == null) {
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.launch_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.launch_icon));
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setShowWhen(false);
            builder.setOngoing(true);
            builder.setShowWhen(false);
        }
        if (progress == 100) {
            builder.setContentTitle("下载完成！");
            builder.setOngoing(false);

            //更新完毕后安装
            try {
                Intent intent;
                // API 24 (Android 7.0) and above use installN with the context; older versions use
                // installApk with the path alone.
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    intent = CommonUtil.installN(context, uri);
                } else {
                    intent = CommonUtil.installApk(uri);
                }
                // With a null intent, or if the helper throws, no install starts, but the
                // notification is still updated below because the exception is only printed.
                if (intent != null) {
                    PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pending);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            builder.setContentTitle("下载中..." + progress + "%");
        }
        builder.setProgress(100, progress, false);
        updateNotify = builder.build();
        if (progress == 100) {
            // Cancelled rather than reposted, since the install screen has already been opened.
            getNotifyMgr(context).cancel(Notify_Id_Update);
        } else {
            getNotifyMgr(context).notify(Notify_Id_Update, updateNotify);
        }

    }

    /**
     * Same flow as showNotification, but completion leaves a notification posted that starts the
     * install when tapped; this method does not launch the installer itself.
     */
    public void showApkDownloadNotification(final Context context, String uri, int progress, String imgUrl) {
        if (updateNotify == null) {
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(R.mipmap.launch_icon);
            if (TextUtils.isEmpty(imgUrl)) {
                builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.launch_icon));
            } else {
                // The bitmap arrives asynchronously and is only stored on the builder with no
                // repost, so it first shows on the next progress update after it loads.
                Glide.with(context).load(imgUrl)
                        .asBitmap()
                        .override(Utils.dip2px(context, 48), Utils.dip2px(context, 48))
                        .centerCrop()
                        .placeholder(R.mipmap.contacts_head_man_im)
                        .error(R.mipmap.contacts_head_man_im)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                builder.setLargeIcon(resource);
                            }
                        });
            }
            builder.setAutoCancel(false);
            builder.setOngoing(true);
            builder.setShowWhen(false);
            builder.setOngoing(true);
            builder.setShowWhen(false);
        }
        if (progress == 100) {
            builder.setContentTitle("下载完成,点击安装");
            builder.setOngoing(false);

            //更新完毕后安装
            try {
                Intent intent;
                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    intent = CommonUtil.installN(context, uri);
                } else {
                    intent = CommonUtil.installApk(uri);
                }
                if (intent != null) {
                    PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pending);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            builder.setContentTitle("下载中..." + progress + "%");
        }
        builder.setProgress(100, progress, false);
        updateNotify = builder.build();
        if (progress == 100) {
            // Cancel then notify under the same id replaces the ongoing bar with a fresh,
            // non-ongoing notification the user can dismiss.
            getNotifyMgr(context).cancel(Notify_Id_Update);
            getNotifyMgr(context).notify(Notify_Id_Update, updateNotify);
        } else {
            getNotifyMgr(context).notify(Notify_Id_Update, updateNotify);
        }

    }

}
