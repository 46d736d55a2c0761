/*
 * Holds app-wide constants and works out storage directories. initialize stores the Application,
 * and every cache-based path is built from it afterwards: getAppSdPath picks the external cache
 * directory when shared storage is mounted, else the internal cache. The CommonFolder fields
 * append subfolder names to that result once, when CommonFolder is first loaded. The download,
 * camera and file-download helpers instead create named subfolders under public storage
 * directories and return their paths, or null if anything throws.
 */
package pj.mobile.app.weim;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class Constant
{
	/**
	 * Set only by initialize; getAvailableCachePath dereferences it, so initialize must run before
	 * any path lookup and before CommonFolder is first used.
	 */
	private static Application app;
	public static void initialize(Application application)
	{
		app = application;
	}
	
	public static String getAppSdPath()
	{
		return getAvailableCachePath();
	}
	/**
	 * Both branches append "/", so callers can add a bare folder name; for example, an external
	 * cache dir of <ext>/cache gives "<ext>/cache/".
	 */
	private static String getAvailableCachePath()
	{
		String path = null;
		String sdState = Environment.getExternalStorageState();
		// Only the exact mounted state counts; any other state, including mounted read-only, falls
		// back to the internal app cache.
		if (sdState.equals(Environment.MEDIA_MOUNTED))
		{
			path = app.getExternalCacheDir().getPath() + "/";
		}
		else
		{
			path = app.getCacheDir().getPath() + "/";
		}
		return path;
	}
	
	public static class SystemParameters
	{
		public static final String Organization = "01";
		public static final String Platform = "1";
		public static final String ServiceHost = "203.0.113.10";
		public static final int ServicePort = 7003;
		public static final String ServiceName = "203.0.113.10";
		public static final String ActionKey = "ActionKey";
		public static final String ImageUrl = "http://203.0.113.10:7005/";
		public static final String RequestUrl = "http://203.0.113.10:7001/isz/open/";
		public static final String PlatformResource = "ISZ_mobile";
		
		/**
		 * Relative names ending in "/", so they can be joined directly onto a base directory.
		 */
		public static class ChatFolder
		{
			public static final String ChatDb = "Database/";
			public static final String Cache = "ChatCache/";
		}
		
		public static class ActionKeys
		{
			public static final String Key_Card_Add="Key_Card_Add";
			public static final String Key_Card_Edit="Key_Card_Edit";
			public static final String Key_Contact_From_View="Key_Contact_From_View";
			public static final String Key_Contact_From_Chat="Key_Contact_From_Chat";
			public static final String Key_Group_Invite="Key_Group_Invite";
			public static final String Key_Group_Create="Key_Group_Create";
			public static final String Key_Office_Remind_To_Contact="Key_Office_Remind_To_Contact";
			public static final String Key_PersonalCard_From_SendContact="Key_PersonalCard_From_SendContact";
			public static final String Key_PersonalCard_From_View="Key_PersonalCard_From_View";
			public static final String Key_PersonalCard_From_Add="Key_PersonalCard_From_Add";
			public static final String Key_PersonalCard_From_Edit="Key_PersonalCard_From_Edit";
		}
		
		/**
		 * These values are computed once, when this class is initialized, so they keep the storage
		 * choice made at that moment even if storage is later mounted or removed. Download has no
		 * trailing "/" because it comes from File.getPath, unlike the rest.
		 */
		public static class CommonFolder
		{
			// Apk Files
			public final static String Download = getApkSavePath();
			// Log Files
			public final static String Log = getAppSdPath() + "Log/";
			// Image Cache Files
			public final static String ImageCache = getAppSdPath() + "ImageCache/";
			// Audio Cache Files
			public final static String AudioCache = getAppSdPath() + "AudioCache/";
			// User's Account Files
			public final static String Account = getAppSdPath() + "Account/";
			// Database Files
			public final static String Database = getAppSdPath() + "Database/";
		}
	}
	
	/*
	 * Save Apk files
	 */
	private static String getApkSavePath()
	{
		// Public Download directory, subfolder "isz"
		String downloadPath = null;
		// Any exception while reaching public storage is printed and the method returns null
		// instead of a path.
		try
		{
			File mfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), "isz");
			// Creates the folder and any parents on first use; later calls reuse it.
			if (!mfile.exists())
			{
				mfile.mkdirs();
			}
			downloadPath = mfile.getPath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return downloadPath;
	}
	
	/*
	 * Save pictures
	 */
	public static String getCameraPath()
	{
		// Public DCIM directory, subfolder "i市政"
		String cameraPath = null;
		// Same pattern as getApkSavePath, but under the DCIM directory; it returns null on any
		// exception.
		try
		{
			File mfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath(), "i市政");
			if (!mfile.exists())
			{
				mfile.mkdirs();
			}
			cameraPath = mfile.getPath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return cameraPath;
	}
	
	/**
	 * 取得文件下载目录
	 *
	 */
	public static String getFileDownload()
	{
		String downloadPath = null;
		// Public Download directory, subfolder "iszdownload"
		try {
			// Uses a different subfolder from getApkSavePath under the same Downloads directory,
			// so the two sets of files stay apart.
			File mfile=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(), "iszdownload");
			if (!mfile.exists()){
				mfile.mkdirs();
			}
			downloadPath = mfile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadPath;
	}
	
	/**
	 * Fixed key strings, each equal to its own field name.
	 */
	public static class FileCacheKeys
	{
		public static final String GroupList_TimeStamp = "GroupList_TimeStamp";
		public static final String RecentContact_TimeStamp = "RecentContact_TimeStamp";
		public static final String Moment_TimeStamp = "Moment_TimeStamp";
		public static final String Colleague_TimeStamp = "Colleague_TimeStamp";
		public static final String Org_TimeStamp = "Org_TimeStamp";
		public static final String Card_TimeStamp = "Card_TimeStamp";
	}
}
