/*
 * Sets up process-wide state when the application starts. The instance initializer registers the
 * WeChat and QQ/Qzone share credentials before onCreate runs. onCreate then initializes, in
 * sequence, networking, activity tracking, update checks, emoticons, business constants, the
 * location service, and the map, share and statistics libraries. The running instance is kept in a
 * static field so that code without a Context can reach it, along with its location service and
 * vibrator.
 */
package com.nortalin.isz;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.nortalin.isz.tools.EmoticonsUtils;
import com.nortalin.isz.tools.broadcast.WeweActivityTracker;
import com.nortalin.isz.tools.mta.MTACrashModule;
import com.nortalin.isz.view.photoincident.LocationService;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.stat.StatService;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.tools.BusinessDataUtils;
import pj.mobile.base.net.utils.RequestUtils;
import pj.mobile.base.update.UpdateUtils;

/**
 * app程序全局应用设置
 *
 */
public class WeweApplication extends MultiDexApplication{

	/**
	 * Assigned in onCreate, so it stays null until the application has been created.
	 */
	public static WeweApplication mInstance;

	public LocationService locationService;
	public Vibrator mVibrator;

	{
		//微信 appid appsecret
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		//QQ和Qzone appid appkey
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// The request helper is initialized before its timeouts are set: 10000 for ordinary
		// requests and 30000 for file uploads.
		RequestUtils.initRequestUtils(this);		// 请求工具初始化
		RequestUtils.setInitialTimeoutMs(10000);		// 设置请求时长
		RequestUtils.setUploadFileTimeoutMs(30000);		// 设置上传文件时长

		registerActivityLifecycleCallbacks(WeweActivityTracker.getInstance());	// 注册Activity生命周期监听
		UpdateUtils.getInstance().initUpdateUtils(this);  // 初始化更新
		EmoticonsUtils.initEmoticonsDB(getApplicationContext());//初始化表情

		Constant.initialize(this);
		BusinessDataUtils.setAppContext(this);

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The ringer mode is read once here; this call alone does not follow later changes to it.
		WeweAppData.initRingerMode(audioManager.getRingerMode());
		//-------------百度地图
		locationService = new LocationService(getApplicationContext());
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
		SDKInitializer.initialize(getApplicationContext());
		UMShareAPI.get(this);
		StatisticsDataAPI.instance(this);
		StatService.setContext(this);
		StatService.registerActivityLifecycleCallbacks(this);

		MTACrashModule.initMtaCrashModule(this);
	}
}
