/*
 * Runs the chat client for as long as the service lives and turns the client's events into
 * notifications, sound and vibration. onCreate takes the shared chat client from WeweAppData,
 * initializes it, prepares the alert sound, gives the client msgRemindHandler and registers two
 * receivers; onDestroy undoes each of these. The client posts chat, group-chat, office and
 * conflict messages to msgRemindHandler. How each one is shown depends on isForeground, which the
 * "wewe.app.open" broadcast keeps current. Callers start the service through startChatService,
 * which stores a static Handler; onStartCommand reports login and client-init status to that
 * Handler.
 */
package pj.mobile.app.weim.chat;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.jivesoftware.smack.util.StringUtils;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.task.ChatMessageListenerTask;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.app.weim.listerner.MUCStanzaListener;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

public class ChatService extends Service {
    private ChatClient mChatClient;
    /**
     * Starts as true, so until the first "wewe.app.open" broadcast arrives, office reminders are
     * forwarded by broadcast instead of being shown as notifications.
     */
    private boolean isForeground = true;

    /**
     * Returns the instance stored by the most recent onCreate, and null before any onCreate has
     * run.
     */
    public static ChatService getInstance() {
        return instance;
    }

    private static ChatService instance;
    /**
     * Holds the result of mChatClient.init from onCreate; onStartCommand reports it and onDestroy
     * resets it to false.
     */
    private boolean isClientInit = false;

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; callers start it and receive status through the static
        // serviceHandler.
        return null;
    }

    private Gson gson = new Gson();

    //收到新消息时的防御
    private Handler msgRemindHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Chat and group-chat messages carry a HashMap with the keys Type, FromId, FromName,
            // FromEntity and Body; nothing is shown unless the client reports at least one unread
            // message from FromId.
            if (msg.what == ChatMessageListenerTask.NewChatMessage || msg.what == MUCStanzaListener.NewGroupChatMessage) {
                HashMap<String, String> notifyBody = (HashMap<String, String>) msg.obj;
                // The Type key is required, because equals is called on its value.
                boolean isGroup = notifyBody.get("Type").equals("GroupChat");
                String fromId = notifyBody.get("FromId");
                String fromName = notifyBody.get("FromName");
                int unReadCount = mChatClient.getUnReadCount(fromId);
                String strBody = notifyBody.get("Body");
                if (unReadCount > 0) {
                    String strText = "您有" + unReadCount + "条未读消息";
                    if (mChatClient.isShowNotify()) {
                        if (mChatClient.isNeedShow(fromId)) {
                            // FromEntity goes in the fourth argument for a one-to-one chat and in
                            // the fifth for a group, with the other left empty; with 3 unread
                            // messages the text is "您有3条未读消息".
                            mChatClient.showMsgNotify(1, ChatService.this, isGroup, isGroup ? "" : notifyBody.get("FromEntity"), isGroup ? notifyBody.get("FromEntity") : "", unReadCount,
                                    fromName + " : " + strBody, fromName + " : " + strBody, strText);
                            // The screen is woken only in this branch, where isShowNotify is true;
                            // otherwise the notification is shown without waking, or the phone
                            // only vibrates when isNeedShow is false.
                            wakeUpAndUnlock(instance);
                            playVoice();
                            playShock();
                        }
                    } else {
                        if (mChatClient.isNeedShow(fromId)) {
                            mChatClient.showMsgNotify(1, ChatService.this, isGroup, isGroup ? "" : notifyBody.get("FromEntity"), isGroup ? notifyBody.get("FromEntity") : "", unReadCount,
                                    fromName + " : " + strBody, fromName + " : " + strBody, strText);
                            playVoice();
                            playShock();
                        } else {
                            playShock();
                        }
                    }
                }
            } else if (msg.what == 2) {
                // Message code 2 from the client means a login conflict, which sends the user back
                // to the login screen.
                onConflict();
            } else if (msg.what == MUCStanzaListener.NewOfficeMessage) {
                HashMap<String, String> notifyBody = (HashMap<String, String>) msg.obj;
                String fromEntity = notifyBody.get("FromEntity");
                String type = notifyBody.get("Type");
                // FromEntity holds the reminder as JSON, which Gson turns into a BizOfficeRemind.
                BizOfficeRemind remind = gson.fromJson(fromEntity, BizOfficeRemind.class);
                
                //直接发广播，判断通过广播处理
                if (isForeground()) {
                    // In the foreground the whole map is re-broadcast under the key "Map" as
                    // "wewe.notify.remind" and no notification is built here.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Map", notifyBody);
                    BroadCastUtils.sendBroadCast(ChatService.this, "wewe.notify.remind", bundle);
                } else {
                    Log.i("RemindTag", "You Have a new remind. app is close "+remind.getContent());
                    String title="";
                    // The title comes from Type: "remind" uses the sender's name when the
                    // directory has one, "notice" uses a fixed text, and any other type leaves the
                    // title empty.
                    if(type.equals("remind")) {
                        BizEnterpriseDirectory person = EnterpriseDirectoryDaoHelper.getInstance().findById(remind.getUid());
                        if (person == null || TextUtils.isEmpty(person.getUsername())) {
                            title = "提醒";
                        } else {
                            title = "来自" + person.getUsername() + "的新提醒";
                        }
                    }else if(type.equals("notice")){
                        title="你收到了一条通知";
                    }

                    // A reminder time of zero or less shows the content as it is; otherwise the
                    // content gets the prefix "于" plus the formatted remind time in milliseconds.
                    if (remind.getRemindTime()<=0) {
                        mChatClient.showOfficeNotify(
                                1, ChatService.this,  remind.getContent(), title, remind.getRemindId(), remind.getContent(), false);
                    } else {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String content="于"+Utils.formatDateTime(simpleDateFormat.format(new Date(remind.getRemindTime()))) + remind.getContent();
                        mChatClient.showOfficeNotify(1, ChatService.this, content, title, remind.getRemindId(), remind.getContent(), false);
                    }

                    playVoice();
                    playShock();
                }
            }
        }
    };



    private void wakeUpAndUnlock(Context context){

        // Acquiring a screen-waking wake lock and releasing it at once lights the screen only
        // briefly.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //获取电源管理器对象
        android.os.PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        //获取PowerManager.WakeLock对象，后面的参数|表示同时传入两个值，最后的是调试用的Tag
        wl.acquire();  //点亮屏幕
        wl.release();  //任务结束后释放
    }
    //提醒声音
    private MediaPlayer mPlayer;
    private AudioManager am = null;
    /**
     * Loads line.mp3 from assets into a MediaPlayer on the notification stream and prepares it
     * once, so playVoice can start it; if an IOException occurs the player stays unprepared. The
     * AudioManager is fetched either way.
     */
    private void initRemind() {
        AssetManager assetMg = this.getApplicationContext().getAssets();
        mPlayer = new MediaPlayer();
        try {
            // The asset descriptor is closed right after setDataSource, because the player has
            // already taken the offset and length it needs.
            AssetFileDescriptor fileDescriptor = assetMg.openFd("line.mp3");
            mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            mPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
    }
    
    private SettingDaoHelper settingHelper;
    public SettingDaoHelper getSettingHelper() {
        // Lazy lookup: if getInstance throws, the field stays null and the next call tries again.
        if(settingHelper==null){
            try {
                settingHelper = SettingDaoHelper.getInstance();
            }catch (Exception e){
                e.printStackTrace();
                settingHelper=null;
            }
        }
        return settingHelper;
    }

    private int currentSound;


    public void playVoice(){  
        // A missing settings helper counts as sound enabled; sound also requires the app-wide ring
        // flag and that the app is not in the foreground.
        if(getSettingHelper()==null || getSettingHelper().isVoiceRemind()){
            //有声音提醒并且处于后台才播放声音
            //处于前台的时候，由于Notify的铃声是默认铃声，除非单独设置，不然也不会播放
            if (WeweAppData.isNeedRing() && !Utils.isAppOnForeground(this)){
                // The notification stream volume is read again on each play and passed as both
                // channel volumes.
                currentSound= am.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
                mPlayer.start(); 
                mPlayer.setVolume(currentSound, currentSound);
            }
        }
    }
    
    public void playShock(){
        //震动
        if(getSettingHelper()==null || getSettingHelper().isShockRemind()){
            Vibrator vib = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
            if(WeweAppData.isNeedVibtate()){
              vib.vibrate(200);  
            }
        }
    }

    //接收应用前后台状态
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must have extras; if the IsForeground key is absent, getBoolean
            // returns false and the app is treated as closed.
            setIsForeground(intent.getExtras().getBoolean("IsForeground"));
            Log.i("RemindTag","app is "+(isForeground() ? "open." : "close."));
        }
    };

    /**
     * 是否是前端
     */
    public boolean isForeground() {
        return isForeground;
    }

    /**
     * 设置APP所处的状态
     */
    public void setIsForeground(boolean foreground) {
        isForeground = foreground;
    }

    /**
     * Handles "wewe.notify.alarm.remind" by rebuilding a reminder from the remindId and content
     * extras, stamped with the current time.
     */
    BroadcastReceiver remindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String remindId = bundle.getString("remindId");
            String content = bundle.getString("content");
            BizOfficeRemind remind = new BizOfficeRemind();
            remind.setRemindId(remindId);
            remind.setContent(content);
            remind.setRemindTime(System.currentTimeMillis());
            
            if (isForeground()) {
                Bundle bundle2 = new Bundle();
                HashMap<String, String> notifyBody = new HashMap<>();
                notifyBody.put("FromEntity", gson.toJson(remind));
                notifyBody.put("Type", "remind");
                // The mere presence of the IsAlarmRemind key marks this entry, for receivers, as a
                // reminder whose alarm has gone off.
                notifyBody.put("IsAlarmRemind","");  //标记过期提醒
                bundle2.putSerializable("Map", notifyBody);
                BroadCastUtils.sendBroadCast(ChatService.this, "wewe.notify.remind", bundle2);
            }else{
                String title;
                // In the background the title is looked up through the stored reminder's uid; if
                // the reminder or the person is missing, the title is "提醒".
                BizOfficeRemind remindEvent=OfficeRemindHelper.getInstance().findRemindEvent(remindId);
                
                if(remindEvent!=null){
                    BizEnterpriseDirectory person = EnterpriseDirectoryDaoHelper.getInstance().findById(remindEvent.getUid());
                if (person == null || TextUtils.isEmpty(person.getUsername())) {
                        title = "提醒";
                    } else {
                        title = person.getUsername() + "提醒你";
                    }
                }else{
                    title = "提醒";
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                content="于"+Utils.formatDateTime(simpleDateFormat.format(new Date(remind.getRemindTime()))) + remind.getContent();
                // Unlike the handler's office path, the last argument here is true, and the time
                // shown is the moment the alarm fired.
                mChatClient.showOfficeNotify(1, ChatService.this, content, title, remind.getRemindId(), remind.getContent(), true);
                playVoice();
                playShock();
            }
        }
    };

    @Override
    public void onCreate() {
        // Store the static instance first, so getInstance returns this service from here on.
        instance = this;
        mChatClient = WeweAppData.getWeweAppData().getChatClient();
        // Keep the init result so onStartCommand can report success or error later.
        isClientInit = mChatClient.init(this);
        initRemind();

        String sdFolder = Constant.getAppSdPath();
        mChatClient.setUserFolder(sdFolder + "Users/");
        // This call is how the client's messages reach msgRemindHandler; onDestroy detaches it
        // again.
        mChatClient.setMsgRemindHandler(msgRemindHandler);

        // Both receivers registered here are unregistered in onDestroy.
        BroadCastUtils.registerBroadcase(this, "wewe.app.open", receiver);

        BroadCastUtils.registerBroadcase(this, "wewe.notify.alarm.remind", remindReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Status is reported only if a handler was stored. A start whose "pj.com.wake.service"
        // extra equals "chat_service_wake_up" reports nothing; any other start, a null intent
        // included, does.
        if (getServiceHandler() != null) {
            //不能每次都重连
            if(intent == null || !StringUtils.isNotEmpty(intent.getStringExtra("pj.com.wake.service"))||!intent.getStringExtra("pj.com.wake.service").equals("chat_service_wake_up")) {
                // Online gives Key_Has_Login; offline gives init success or error, depending on
                // isClientInit.
                if (!mChatClient.isOffline()) {
                    getServiceHandler().sendEmptyMessage(ServiceCallbackCode.Key_Has_Login);
                } else {
                    if (isClientInit) {
                        getServiceHandler().sendEmptyMessage(ServiceCallbackCode.Key_Client_Init_Success);
                    } else {
                        getServiceHandler().sendEmptyMessage(ServiceCallbackCode.Key_Client_Init_Error);
                    }
                }
            }
        }
        // START_STICKY makes the system restart the service with a null intent, and that restart
        // still reports status.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        isClientInit = false;
        // The handler is detached before unInit so the client stops posting to it.
        mChatClient.setNullRemindCallBackHandler(msgRemindHandler);
        mChatClient.unInit();

        BroadCastUtils.unRegisterBroadcase(this, receiver);

        BroadCastUtils.unRegisterBroadcase(this, remindReceiver);
        mPlayer.release();
    }

    /**
     * Both start and stop use this action string, limited to this app's package.
     */
    private static final String CHAT_SERVICE_NAME = "pj.mobile.app.weim.tools.chat.ChatService";

    public static void startChatService(Context context, Handler handler) {
        // The handler is stored statically before the start, so onStartCommand can use it; it is
        // not cleared when the service stops.
        setServiceHandler(handler);
        Intent intent = new Intent(CHAT_SERVICE_NAME);
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void stopChatService(Context context) {
        Intent intent = new Intent(CHAT_SERVICE_NAME);
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    private static Handler serviceHandler;

    public static Handler getServiceHandler() {
        return serviceHandler;
    }

    public static void setServiceHandler(Handler serviceHandler) {
        ChatService.serviceHandler = serviceHandler;
    }

    /**
     * Rewrites the last saved account with status 90 and auto-login off, keeping its other fields,
     * then opens the login action in a new, cleared task with the "onConflict" extra. Any
     * exception, for example when no account is saved, is printed and ignored.
     */
    private void onConflict() {
        // 重新启动LoginActivity
        try {
            BizLoginAccountInfo bizLoginAccountInfo = UserAccountSPUtils.getInstance(this).getLastLoginUserAccount();
            BizLoginAccountInfo accountInfo = new BizLoginAccountInfo();
            accountInfo.setPassword(bizLoginAccountInfo.getPassword());
            accountInfo.setUserId(bizLoginAccountInfo.getUserId());
            accountInfo.setUserName(bizLoginAccountInfo.getUserName());
            accountInfo.setLoginName(bizLoginAccountInfo.getLoginName());
            accountInfo.setStatus(90);
            accountInfo.setIsAutoLogin(false);
            accountInfo.setIsRememberPwd(bizLoginAccountInfo.isRememberPwd());
            accountInfo.setImpw(bizLoginAccountInfo.getImpw());
            accountInfo.setCompanyName(bizLoginAccountInfo.getCompanyName());
            accountInfo.setOrgId(bizLoginAccountInfo.getOrgId());
            accountInfo.setOrgName(bizLoginAccountInfo.getOrgName());
            UserAccountSPUtils.getInstance(this).saveLastLoginUserAccount(accountInfo);

            Intent intent = new Intent();
            intent.setAction("pj.mobile.app.wewe.notify.login");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("onConflict","");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status codes that onStartCommand sends to the static serviceHandler.
     */
    public class ServiceCallbackCode {

        public static final int Key_Has_Login = 0;
        public static final int Key_Client_Init_Success = 1;
        public static final int Key_Client_Init_Error = 2;
    }

}
