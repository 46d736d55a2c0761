/*
 * Keeps one lazily created shared instance that owns the chat client, office manager and login
 * account list, plus notification and caching switches. The ring and vibrate flags and the ringer
 * mode are static, so they are shared across instances and survive reset. initRingerMode sets the
 * flags straight from a mode. setRingerMode also looks at the previously stored mode when
 * switching to normal.
 */
package pj.mobile.app.weim;

import android.media.AudioManager;
import android.text.TextUtils;

import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.office.OfficeMgr;
import pj.mobile.app.weim.tools.LoginAccountList;

public class WeweAppData
{
	/**
	 * Guards creation in getWeweAppData; the volatile instance field lets the unlocked first check
	 * see a fully built object.
	 */
	private static final Object syncLock = new Object();
	private static volatile WeweAppData mWeweAppData;
	private ChatClient mChatClient;
	private OfficeMgr mOfficeMgr;
	private LoginAccountList mLoginAccountList;
	/**
	 * Both switches start true and go back to true whenever reset leads to a new instance.
	 */
	private boolean isShowNotify = true;
	private boolean isEnableCaching = true;
	private static boolean isNeedVibtate;
	private static boolean isNeedRing;
	private static int ringerMode;

	/**
	 * Private, so instances only come from getWeweAppData; each new instance starts with fresh
	 * ChatClient, OfficeMgr and LoginAccountList objects.
	 */
	private WeweAppData()
	{
		mChatClient = new ChatClient();
		mOfficeMgr = new OfficeMgr();
		mLoginAccountList = new LoginAccountList();
	}
	
	public static boolean isNeedVibtate()
	{
		return isNeedVibtate;
	}

	public static void setIsNeedVibtate(boolean isNeedVibtate)
	{
		WeweAppData.isNeedVibtate = isNeedVibtate;
	}

	public static boolean isNeedRing()
	{
		return isNeedRing;
	}

	public static void setIsNeedRing(boolean isNeedRing)
	{
		WeweAppData.isNeedRing = isNeedRing;
	}

	/**
	 * Sets the ring and vibrate flags and stores ringerMode. Any other
	 * value leaves both flags as they were.
	 */
	public static void initRingerMode(int ringerMode) {
		WeweAppData.ringerMode = ringerMode;
		switch (ringerMode) {
			case AudioManager.RINGER_MODE_NORMAL:
				setIsNeedRing(true);
				setIsNeedVibtate(true);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				setIsNeedRing(false);
				setIsNeedVibtate(true);
				break;
			case AudioManager.RINGER_MODE_SILENT:
				setIsNeedRing(false);
				setIsNeedVibtate(false);
				break;
		}
	}

	public static int getRingerMode()
	{
		return ringerMode;
	}

	public static void setRingerMode(int ringerMode)
	{
		// Vibrate and silent set the flags directly. Switching to normal depends on the old mode:
		// from vibrate both flags turn on, and from silent ring turns on and vibrate turns off.
		// From normal or any other value the flags stay as they were.
		switch (ringerMode) {
			case AudioManager.RINGER_MODE_NORMAL:
				//如果之前为震动模式  则重新开启铃声和震动
				switch (WeweAppData.ringerMode)
				{
					case AudioManager.RINGER_MODE_VIBRATE:
						setIsNeedRing(true);
						setIsNeedVibtate(true);
						WeweAppData.ringerMode = ringerMode;
						break;
					case AudioManager.RINGER_MODE_SILENT:
						setIsNeedRing(true);
						setIsNeedVibtate(false);
						WeweAppData.ringerMode = ringerMode;
						break;
					default:
						WeweAppData.ringerMode = ringerMode;
						break;
				}
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				setIsNeedVibtate(true);
				setIsNeedRing(false);
				WeweAppData.ringerMode = ringerMode;
				break;
			case AudioManager.RINGER_MODE_SILENT:
				setIsNeedVibtate(false);
				setIsNeedRing(false);
				WeweAppData.ringerMode = ringerMode;
				break;
			// Unknown modes are stored without touching either flag.
			default:
				WeweAppData.ringerMode = ringerMode;
				break;
		}
	}
	
	public static WeweAppData getWeweAppData()
	{
		if (mWeweAppData == null)
		{
			synchronized (syncLock)
			{
				if (mWeweAppData == null)
				{
					mWeweAppData = new WeweAppData();
				}
			}
		}
		return mWeweAppData;
	}
	
	public void reset()
	{
		// Only drops the shared reference; callers still holding the old instance keep using it,
		// and the next getWeweAppData builds a new one. Static ringer state is not cleared.
		mWeweAppData = null;
	}
	
	public ChatClient getChatClient()
	{
		return mChatClient;
	}
	
	public OfficeMgr getOfficeClient()
	{
		return mOfficeMgr;
	}
	
	public LoginAccountList getLoginAccountList()
	{
		return mLoginAccountList;
	}
	
	public void saveLoginAccountList(String loginAccountListFile)
	{
		mLoginAccountList.saveFile(loginAccountListFile);
	}
	
	public void setAccountListFolder(String loginAccountListFile)
	{
		// A null or empty name is ignored, leaving the current list untouched.
		if (!TextUtils.isEmpty(loginAccountListFile))
		{
			mLoginAccountList.loadFile(loginAccountListFile);
		}
	}
	
	public boolean isShowNotify()
	{
		return isShowNotify;
	}
	
	public void setIsShowNotify(boolean isShowNotify)
	{
		this.isShowNotify = isShowNotify;
	}
	
	public boolean isEnableCaching()
	{
		return isEnableCaching;
	}
	
	public void setIsEnableCaching(boolean isEnableCaching)
	{
		this.isEnableCaching = isEnableCaching;
	}
}
