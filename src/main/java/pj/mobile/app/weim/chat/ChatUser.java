/*
 * Holds the signed-in chat user's name, password, status and per-user storage paths. The
 * constructor and unInit reset everything to empty strings and status 90. initAfterLogin needs
 * chatRootFolder and strUserName set first; it builds the cache and database paths, creates the
 * folders and opens the chat database. initAfterLoginOut closes the database and resets.
 */
package pj.mobile.app.weim.chat;

import android.content.Context;

import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.tools.FileUtils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

public class ChatUser {
	public String strUserName="";
	public String strPassword="";
	/**
	 * 90 is the reset status, the same value ChatService.onConflict saves for a displaced login.
	 */
	public int chatUserStatus=90;
	
	public String chatRootFolder;
	public String userCache;
	public String userChatDatabase;
	
	public ChatUser(){
		unInit();
	}
	
	public void unInit(){
		strUserName="";
		strPassword="";
		chatUserStatus=90;

		chatRootFolder="";
		userCache="";
		userChatDatabase="";
	}
	
	public void initAfterLogin(Context context){
		BizLoginAccountInfo account = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount();
		// With chatRootFolder "/root/", org id "7" and user "bob", the cache path is
		// "/root/7/bob/ChatCache/".
		userCache=chatRootFolder+account.getOrgId()+"/"+strUserName+"/"+"ChatCache/";
		FileUtils.createFolder(chatRootFolder);
		FileUtils.createFolder(userCache);

        try {
            // The database name is the decimal hashCode of the user name plus "Database/", so it
            // can be negative, for example "-123", and stays the same for the same name.
            String dbName = "" + (strUserName + "Database/").hashCode();
            userChatDatabase = chatRootFolder + account.getOrgId() + "/" + strUserName + "/" + dbName;
            Utils.addLog("ChatUser.initAfterLogin, dbPath = " + userChatDatabase, "登录成功后，创建数据库");
            GreenDaoUtils.getInstance().createChatDatabase(userChatDatabase,dbName);
        } catch (Exception ex) {
            Utils.addLog("ChatUser.initAfterLogin", "登录成功后，数据库创建失败");
            ex.printStackTrace();
        }
    }

    public void initAfterLoginOut() {
        // Close the database before unInit clears its path.
        GreenDaoUtils.getInstance().closeChatDatabase();
        unInit();
    }
}
