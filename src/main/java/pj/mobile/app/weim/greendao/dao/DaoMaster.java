/*
 * Builds and opens the app's SQLite schema, version 19, across nineteen DAO classes.
 * createAllTables and dropAllTables run each DAO's static DDL. The constructor registers every DAO
 * class with the base master, and newSession hands the collected configs to a DaoSession over the
 * same database. OpenHelper compares the file's stored version with SCHEMA_VERSION to choose
 * between create, upgrade and downgrade, and can open a file in a chosen directory instead of the
 * default location. DevOpenHelper supplies the upgrade step by creating any missing tables.
 */
package pj.mobile.app.weim.greendao.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import org.apache.http.util.TextUtils;

/** 
 * Master of DAO (schema version 19): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and compared with the file's stored version. Raising it makes the
     * next open of an older file call onUpgrade.
     */
    public static final int SCHEMA_VERSION = 19;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each call creates one table on its own. With ifNotExists true, tables already present
        // are skipped, so on a partly built database only the missing tables are added.
        BizTimeStampDao.createTable(db, ifNotExists);
        BizRecentContactsDao.createTable(db, ifNotExists);
        BizOrgDao.createTable(db, ifNotExists);
        BizEnterpriseDirectoryDao.createTable(db, ifNotExists);
        BizEnterpriseDirectoryDeptDao.createTable(db, ifNotExists);
        BizBusinessCardDao.createTable(db, ifNotExists);
        BizMessageArchiveDao.createTable(db, ifNotExists);
        BizGroupDao.createTable(db, ifNotExists);
        BizGroupMemberIdDao.createTable(db, ifNotExists);
        BizSettingDao.createTable(db, ifNotExists);
        BizLogDao.createTable(db, ifNotExists);
        BizOfficeRemindDao.createTable(db, ifNotExists);
        VoiceStatusFlagDao.createTable(db, ifNotExists);
        UserReadTagDao.createTable(db, ifNotExists);
        DictionaryDao.createTable(db, ifNotExists);
        AppMenuDao.createTable(db, ifNotExists);
        UserMenuDao.createTable(db, ifNotExists);
        UserChannelDao.createTable(db, ifNotExists);
        LeaderReportDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes every row in these tables. With ifExists false, a missing table makes
        // execSQL throw partway through, and the tables dropped before it stay dropped.
        BizTimeStampDao.dropTable(db, ifExists);
        BizRecentContactsDao.dropTable(db, ifExists);
        BizOrgDao.dropTable(db, ifExists);
        BizEnterpriseDirectoryDao.dropTable(db, ifExists);
        BizEnterpriseDirectoryDeptDao.dropTable(db, ifExists);
        BizBusinessCardDao.dropTable(db, ifExists);
        BizMessageArchiveDao.dropTable(db, ifExists);
        BizGroupDao.dropTable(db, ifExists);
        BizGroupMemberIdDao.dropTable(db, ifExists);
        BizSettingDao.dropTable(db, ifExists);
        BizLogDao.dropTable(db, ifExists);
        BizOfficeRemindDao.dropTable(db, ifExists);
        VoiceStatusFlagDao.dropTable(db, ifExists);
        UserReadTagDao.dropTable(db, ifExists);
        DictionaryDao.dropTable(db, ifExists);
        AppMenuDao.dropTable(db, ifExists);
        UserMenuDao.dropTable(db, ifExists);
        UserChannelDao.dropTable(db, ifExists);
        LeaderReportDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {
    	/**
    	 * dbPath stays null with the three-argument constructor, which sends getWritableDatabase
    	 * down the standard SQLiteOpenHelper path.
    	 */
    	private String dbName;
    	private String dbPath;
    	private SQLiteDatabase.CursorFactory factory;
    	/**
    	 * Connection cached for the custom path. It is reused while open, so repeated calls
    	 * neither reopen the file nor rerun the version check.
    	 */
    	private SQLiteDatabase pathDatabase;
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
            this.dbName = name;
            this.factory = factory;
        }
        
        public OpenHelper(Context context, String path, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
            this.dbPath = path;
            this.dbName = name;
            this.factory = factory;
        }
        
        @Override
        public void onCreate(SQLiteDatabase db) {
            // IF NOT EXISTS lets this run on a file that already has some of the tables.
            createAllTables(db, true);
        }
        
        /** Opens the database in dbPath when one is set, otherwise the default location. */
        @Override
        public SQLiteDatabase getWritableDatabase() {
            // TextUtils.isEmpty is true for null or a zero-length string, so only a non-empty
            // dbPath takes the custom branch.
            if(TextUtils.isEmpty(dbPath)){
                return super.getWritableDatabase();
            }else{
                // Once the cached connection has been closed, the next call opens the file again
                // and repeats the version check and onOpen.
                if (pathDatabase != null && pathDatabase.isOpen()) {
                    return pathDatabase;
                }
                // Joins directory and file name with a slash. For example, dbPath "data" and
                // dbName "chat.db" give "data/chat.db".
                String dbFullPath = dbPath +"/"+ dbName;
                SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(dbFullPath, factory);
                // getVersion reads the version stored in the file, which is 0 for a newly created
                // file.
                int version = result.getVersion();
                if (version != SCHEMA_VERSION) {
                    if (result.isReadOnly()) {
                        throw new SQLiteException("Can't upgrade read-only database from version " + result.getVersion() + " to " + SCHEMA_VERSION + ": " + dbName);
                    }
                    
                    // The migration and the new version number commit together. If a migration
                    // step throws, endTransaction rolls both back, so the file keeps its old
                    // version and the next open tries again.
                    result.beginTransaction();
                    try {
                    	// Version 0 means there is no schema yet. A file at 18 goes to
                    	// onUpgrade(18, 19) instead, and one at 20 goes to onDowngrade, which in
                    	// SQLiteOpenHelper throws unless a subclass overrides it.
                    	if (version == 0) {
                             onCreate(result);
                         } else if (version > SCHEMA_VERSION) {
                             onDowngrade(result, version, SCHEMA_VERSION);
                         } else {
                             onUpgrade(result, version, SCHEMA_VERSION);
                         }
                        result.setVersion(SCHEMA_VERSION);
                        result.setTransactionSuccessful();
                    } finally {
                        result.endTransaction();
                    }
                }
                // Runs once per new connection, after any migration has committed.
                onOpen(result);
                // Cached only after the migration and onOpen have succeeded.
                pathDatabase = result;
                return result;
            }
        }
    }

    /**
     * Concrete helper that supplies onUpgrade, which OpenHelper leaves abstract.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }
        
        public DevOpenHelper(Context context, String path, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, path, name, factory);
        }

        /** Upgrades add missing tables and leave the existing tables untouched. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            createAllTables(db, true);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The base master keeps db and the schema version. Each registerDaoClass builds a
        // DaoConfig for that class and stores it in daoConfigMap, which both newSession methods
        // pass on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(BizTimeStampDao.class);
        registerDaoClass(BizRecentContactsDao.class);
        registerDaoClass(BizOrgDao.class);
        registerDaoClass(BizEnterpriseDirectoryDao.class);
        registerDaoClass(BizEnterpriseDirectoryDeptDao.class);
        registerDaoClass(BizBusinessCardDao.class);
        registerDaoClass(BizMessageArchiveDao.class);
        registerDaoClass(BizGroupDao.class);
        registerDaoClass(BizGroupMemberIdDao.class);
        registerDaoClass(BizSettingDao.class);
        registerDaoClass(BizLogDao.class);
        registerDaoClass(BizOfficeRemindDao.class);
        registerDaoClass(VoiceStatusFlagDao.class);
        registerDaoClass(UserReadTagDao.class);
        registerDaoClass(DictionaryDao.class);
        registerDaoClass(AppMenuDao.class);
        registerDaoClass(UserMenuDao.class);
        registerDaoClass(UserChannelDao.class);
        registerDaoClass(LeaderReportDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key for the session's lifetime, so loading the
        // same key twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope. For example, None gives a new object on every
        // load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
