/*
 * Keeps one process-wide registry of open greenDAO databases, each keyed by name, pairing the open
 * helper with the session built from it. initGreenDao must run first, because it stores the
 * Context later used to open helpers and it makes the shared database folder. createChatDatabase
 * then opens a database and registers its helper and session, and callers fetch sessions by name.
 * getChatDatabaseName supplies the per-user name, derived from the last logged-in account when
 * none is set. closeChatDatabase closes the current database, empties both maps, resets the table
 * helper classes and drops the singleton, so the next getInstance starts empty.
 */
package pj.mobile.app.weim.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.dao.DaoMaster;
import pj.mobile.app.weim.greendao.dao.DaoSession;
import pj.mobile.app.weim.greendao.helper.BusinessCardDaoHelper;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.LogDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.OrgDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.greendao.helper.SettingDaoHelper;
import pj.mobile.app.weim.greendao.helper.TimeStampDaoHelper;
import pj.mobile.app.weim.greendao.helper.UserChannelHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

/**
 * GreenDao  Database Utils
 * 功能描述 ：
 * 用于管理APP所有本地数据库，所有针对本地数据库的创建，DaoSession 的获取等操作都在此类进行
 */
public class GreenDaoUtils {

    /**
     * 数据库 Helper 对象
     */
    private HashMap<String, THDevOpenHelper> dbHelperMap = new HashMap<>();

    /**
     * DaoSession 对象
     */
    private HashMap<String, DaoSession> daoSessionMap = new HashMap<>();

    /**
     * Static, so it outlives the instance that closeChatDatabase discards; a later getInstance
     * still opens databases with it.
     */
    private static Context context;

    private static GreenDaoUtils instance;

    public String dbPath;
    public String chatDatabaseName;

    /**
     * (non-Thread-Safe)
     * @return GreenDaoUtils 实例
     */
    public static GreenDaoUtils getInstance() {
        if (instance == null) {
            instance = new GreenDaoUtils();
        }
        return instance;
    }

    /**
     * 初始化数据库相关目录
     * @param ctx Context
     */
    public void initGreenDao(Context ctx) {
        if(ctx == null) throw new NullPointerException("Context ctx is null ! when initGreenDao");
        context = ctx;
        dbPath = Constant.SystemParameters.CommonFolder.Database ;

        File f = new File(dbPath);
        // The boolean result of mkdirs is ignored, so a folder that cannot be made only shows up
        // when a database is opened there.
        if(!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * 创建对应用户名下的数据库
     * @param path path
     * @param name String    数据库名称
     */
    public void createChatDatabase(String path, String name) throws NullPointerException {
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) throw new NullPointerException("Database Name is Empty");
        File file = new File(path);
        // The database goes into the parent folder of path, not into path itself; a path with no
        // parent folder makes getParentFile return null here.
        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        chatDatabaseName = name;

        THDevOpenHelper helper = new THDevOpenHelper(context, file.getParent(), chatDatabaseName , null);
        // Opening for write creates the file, or runs onUpgrade when the stored schema version is
        // older, so migrations finish before the session is built.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);

        // A second call with the same name replaces both entries.
        dbHelperMap.put(chatDatabaseName, helper);
        daoSessionMap.put(chatDatabaseName, daoMaster.newSession());
    }

    /**
     * 根据数据库名称获取 DaoSession
     * @param dbName String
     * @return DaoSession
     */
    public DaoSession getDaoSessionByDbName(String dbName) {
        if(TextUtils.isEmpty(dbName)) throw new NullPointerException("dbName is empty ! when getDaoSessionByDbName ");
        // Returns null for a name that was never registered, or one registered before
        // closeChatDatabase cleared the map.
        return  daoSessionMap.get(dbName);
    }

    /**
     * 获取与当前登录用户对应的数据库名
     * @return String
     */
    public String getChatDatabaseName() {
        try {
            // Once a name is set it is returned as is; only an empty or null name is derived
            // again.
            if(TextUtils.isEmpty(chatDatabaseName)){
                BizLoginAccountInfo bizLoginAccountInfo = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount();
                if(bizLoginAccountInfo!=null&&!TextUtils.isEmpty(bizLoginAccountInfo.getUserId())){

                    chatDatabaseName = bizLoginAccountInfo.getUserId()+"Database/";

                    // 数据库名取 "用户ID + Database/" 的 hashCode
                    int hash = chatDatabaseName.hashCode();


                    // The name becomes the decimal text of the 32-bit hash of the user ID plus
                    // "Database/". It can therefore be negative and start with "-", and it comes
                    // out the same each time for the same user ID.
                    chatDatabaseName = hash + "";
                }
            }
        }catch (Exception e){
            Utils.addLog("GreenDaoUtils.getChatDatabaseName Error = "+e.toString(),"数据库名字获取失败");
        }
        // This may be null or empty when no stored account has a user ID, or when the lookup
        // threw.
        return  chatDatabaseName;
    }

    /**
     * 关闭数据库
     */
    public void closeChatDatabase() {
        // 注销数据库时，要清空其他使用对象的实例
        daoSessionMap.get(getChatDatabaseName()).clear();
        // Both lookups need an entry under the current name; if createChatDatabase was not run for
        // that name, get returns null and this line throws.
        dbHelperMap.get(getChatDatabaseName()).close();

        daoSessionMap.clear();
        dbHelperMap.clear();
        // With the name cleared, the next getChatDatabaseName derives it again from the stored
        // account.
        chatDatabaseName = "";

        BusinessCardDaoHelper.reset();
        EnterpriseDirectoryDaoHelper.reset();
        GroupDaoHelper.reset();
        MessageArchiveDaoHelper.reset();
        OrgDaoHelper.reset();
        RecentContactDaoHelper.reset();
        TimeStampDaoHelper.reset();
        SettingDaoHelper.reset();
        LogDaoHelper.reset();
        UserChannelHelper.reset();

        // Context stays set, so initGreenDao does not have to be called again before reopening.
        instance = null;

    }

    public class THDevOpenHelper extends DaoMaster.DevOpenHelper{

        private  String dbName ;
        public THDevOpenHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            dbName = name ;
        }


        public THDevOpenHelper(Context context, String path, String name,
                               SQLiteDatabase.CursorFactory factory) {
            super(context, path, name, factory);
            dbName = name ;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Schema upgrades go through GreenUpdate.update instead of the inherited onUpgrade.
            GreenUpdate.update(db, oldVersion, newVersion);
        }
    }
}
