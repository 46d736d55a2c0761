/*
 * Wraps register, unregister and send for app-internal broadcasts, and holds the action strings
 * and Bundle extra keys that senders and receivers share. Each helper reports success as a boolean
 * instead of throwing: register and unregister swallow exceptions, and send refuses an empty
 * action. Sent broadcasts are bound to the app's own package, and on API 33 and up receivers are
 * registered as not exported.
 */
package pj.mobile.app.weim.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class BroadCastUtils
{
	/**
	 * Intent action names; a receiver registered with one of these only gets broadcasts sent with
	 * the same string.
	 */
	public static final String Key_OfflineChatMsg = "wewe.chat.OfflineChatMsg";
	public static final String Key_ReceiveMessage = "wewe.chat.ReceiveMessage";
	public static final String Key_SendMessage = "wewe.chat.SendMessage";
	public static final String Key_Group = "wewe.chat.Group";
	public static final String Key_UpdateRecentList = "wewe.chat.UpdateRecentList";
	public static final String Key_UpdateAfterAddSelfGroup = "wewe.chat.UpdateAfterAddSelfGroup";
	public static final String Key_NetworkStatus = "wewe.net.monitor";

	public static final String Key_App_Open	= "wewe.app.open";
	public static final String Key_App_New_Remind	= "wewe.notify.remind";
	public static final String Key_App_Alarm_Remind	= "wewe.notify.alarm.remind";
	public static final String Key_App_Refresh_Remind = "wewe.notify.remind.refresh";
	
	/**
	 * Extra names and values carried in the Bundle given to sendBroadCast.
	 */
	public static final String BundleKey_MessageArchive = "MessageArchive";
	public static final String BundleKey_MessageArchive_IsNewMsg = "BundleKey_MessageArchive_IsNewMsg";
	public static final String BundleKey_MessageArchive_LocalMsgId = "BundleKey_MessageArchive_LocalMsgId";
	public static final String BundleKey_MessageArchive_FromId = "BundleKey_MessageArchive_FromId";
	public static final String BundleKey_RecentContacts = "RecentContacts";
	public static final String BundleKey_IsConnected = "IsConnected";
	public static final String BundleKey_Group_Id = "BundleKey_Group_Id";
	public static final String BundleKey_Group_Action = "BundleKey_Group_Action";
	public static final String BundleKey_Group_Action_Add = "BundleKey_Group_Action_Add";
	public static final String BundleKey_Group_Action_Delete = "BundleKey_Group_Action_Delete";
	public static final String BundleKey_Group_InviterId = "BundleKey_Group_InviterId";
	public static final String BundleKey_Group_InviterReason = "BundleKey_Group_InviterReason";
    
	public static boolean registerBroadcase(Context context,String key,BroadcastReceiver receiver)
	{
		try
		{
			// A null or empty action, or a null receiver, returns false without registering
			// anything.
			if (TextUtils.isEmpty(key) || receiver == null)
				return false;
			IntentFilter intentFilter =  new IntentFilter(key);
			// On API 33 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so
			// broadcasts from other apps do not reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
				context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			else
				context.registerReceiver(receiver, intentFilter);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public static boolean unRegisterBroadcase(Context context,BroadcastReceiver receiver)
	{
		try
		{
			if (receiver == null)
				return false;
			// Throws if the receiver is not currently registered, for example on a second
			// unregister; the exception is caught and reported as false.
			context.unregisterReceiver(receiver);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	public static boolean sendBroadCast(Context context,String key,Bundle msgBundle)
	{
		if (!TextUtils.isEmpty(key))
		{
			Intent intent = new Intent(key);
			// Limits delivery to receivers in this app's package, matching the not-exported
			// registration above.
			intent.setPackage(context.getPackageName());
			// A null bundle sends just the action, with no extras.
			if (msgBundle != null)
			{
				intent.putExtras(msgBundle);
			}
			context.sendBroadcast(intent);
			
			return true;
		}
		return false;
	}
}
