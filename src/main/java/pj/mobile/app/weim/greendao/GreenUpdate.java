/*
 * Migrates a chat database's schema one version at a time when its open helper reports an older
 * stored version. update walks every step from the old version up to the new one and calls the
 * matching migration. A step either adds a table, drops and recreates tables, or rebuilds a table
 * by renaming it, creating the new layout and copying the rows back. Some steps also ask
 * BusinessDataUtils to fetch directory or card data again, and the directory rebuilds set the
 * shared isUpdate flag. Step order matters, because each copy assumes the columns left by the step
 * before it.
 */
package pj.mobile.app.weim.greendao;

import android.database.sqlite.SQLiteDatabase;

import pj.mobile.app.weim.greendao.dao.AppMenuDao;
import pj.mobile.app.weim.greendao.dao.BizBusinessCardDao;
import pj.mobile.app.weim.greendao.dao.BizEnterpriseDirectoryDao;
import pj.mobile.app.weim.greendao.dao.BizEnterpriseDirectoryDeptDao;
import pj.mobile.app.weim.greendao.dao.BizGroupDao;
import pj.mobile.app.weim.greendao.dao.BizOfficeRemindDao;
import pj.mobile.app.weim.greendao.dao.BizOrgDao;
import pj.mobile.app.weim.greendao.dao.BizSettingDao;
import pj.mobile.app.weim.greendao.dao.BizTimeStampDao;
import pj.mobile.app.weim.greendao.dao.DaoMaster;
import pj.mobile.app.weim.greendao.dao.DictionaryDao;
import pj.mobile.app.weim.greendao.dao.LeaderReportDao;
import pj.mobile.app.weim.greendao.dao.UserChannelDao;
import pj.mobile.app.weim.greendao.dao.UserMenuDao;
import pj.mobile.app.weim.greendao.dao.VoiceStatusFlagDao;
import pj.mobile.app.weim.tools.BusinessDataUtils;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.weim.tools.rx.ContactsProgressComplete;
import pj.mobile.app.weim.tools.rx.ContactsReload;
import pj.mobile.app.weim.tools.rx.MomentReload;
import pj.mobile.app.weim.tools.rx.RxBus;

/**
 * Greendao数据库升级
 */
public class GreenUpdate {

    /**
     * Set to true by the enterprise directory rebuilds and never reset in this class, so once set
     * it stays true for the rest of the process.
     */
    public static boolean isUpdate=false;
    public static void update(SQLiteDatabase db, int oldVersion, int newVersion) {

        //当需要升级数据库的时候，做出相对应的处理
        //每一次生成的更新数据库更新方法都有所不同，因此相关代码要做相应修改

        for (int i = oldVersion; i < newVersion; i++) {
            switch (i) {
                case 1:
                    update1To2(db);
                    break;
                case 2:
                    update2To3(db);
                    break;
                case 3:
                    update3To4(db);
                    break;
                case 4:
                    update4To5(db);
                    break;
                case 5:
                    update5To6(db);
                    break;
                case 6:
                    update6To7(db);
                    break;
                case 7:
                    update7To8(db);
                    break;
                case 8:
                    update8To9(db);
                    break;
                case 9:
                    update9To10(db);
                    break;
                case 10:
                    update10To11(db);
                    break;
                case 11:
                    update11To12(db);
                    break;
                case 12:
                    update12To13(db);
                    break;
                case 13:
                    update13To14(db);
                    break;
                case 14:
                    update14To15(db);
                    break;
                case 15:
                    update15To16(db);
                    break;
                case 17:
                    update17To18(db);
                    break;
                case 18:
                    update18To19(db);
                    break;
                // A value without a case makes no schema change, and the loop goes on to the next
                // value.
                default:
                    break;
            }
        }
    }

    // 18 -> 19
    private static void update18To19(SQLiteDatabase db) {
        //领导日报添加
        LeaderReportDao.createTable(db,true);
    }

    // 17 -> 18
    private static void update17To18(SQLiteDatabase db) {
        // Drops and recreates every table DaoMaster knows, so all stored rows are lost; when an
        // upgrade spans this step, tables rebuilt by earlier steps in the same run also end up
        // empty.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
    }

    private static void update14To15(SQLiteDatabase db) {
        //更新版本到15，重新创建用户-伪频道数据表
        UserChannelDao.dropTable(db, true);
        // Dropping with the if-exists flag and then creating gives an empty table in the current
        // layout, whether or not an older one was there.
        UserChannelDao.createTable(db, true);
    }

    private static void update12To13(SQLiteDatabase db) {
        //更新版本到13，重新创建APP_MENU数据表
        AppMenuDao.dropTable(db, true);
        UserMenuDao.dropTable(db, true);
        AppMenuDao.createTable(db, true);
        UserMenuDao.createTable(db, true);
    }

    private static void update8To9(SQLiteDatabase db) {
        //更新版本到9，增加办公提醒表
        BizOfficeRemindDao.createTable(db, true);
    }

    /**
     * 创建数据库时version为1，
     * 升级时，这里进行表结构的改变
     */
    private static void update1To2(SQLiteDatabase db) {
        // Any failure here is only printed, and the loop moves on to the next step. The database
        // may then be half migrated, for example with a table still under its temp name.
        try {
            // 重命名原有表为临时表
            db.execSQL("alter table EnterpriseDirectory rename to temp_EnterpriseDirectory");
            // The rename has already moved the table, so this drop only acts if a table of that
            // name exists anyway; it stops createTable from finding an old layout.
            db.execSQL("drop table if exists EnterpriseDirectory");
            // (如果表改变了，这里也改变)
            BizEnterpriseDirectoryDao.createTable(db, true);
            // The insert has no column list, so values go in by position: the select must list as
            // many values as the new table has columns, in the same order, and the trailing 0
            // fills the last column.
            db.execSQL("insert into EnterpriseDirectory " +
                    "select " +
                    "UID, UNO, USERNAME, SEX, MOBILE, EMAIL, AVATAR, " +
                    "TYPE, SPELLING, " +
                    "FIRSTLETTER, DATA_TYPE, HEAD_NAME, IS_CHECK, 0 from temp_EnterpriseDirectory");
            db.execSQL("drop table if exists temp_EnterpriseDirectory");


            // 重命名原有表为临时表
            db.execSQL("alter table BusinessCard rename to temp_BusinessCard");
            db.execSQL("drop table if exists BusinessCard");
            BizBusinessCardDao.createTable(db, true);
            db.execSQL("insert into BusinessCard " +
                    "select " +
                    "UID, USERNAME, SEX, MOBILE, TEL, EMAIL, " +
                    "COMPANY, DEPT, POST, AVATAR, " +
                    "TYPE, SPELLING, FIRST_LETTER, HEAD_NAME, DATA_TYPE, 0 from temp_BusinessCard");
            db.execSQL("drop table if exists temp_BusinessCard");



            // 重命名原有表为临时表
            db.execSQL("alter table [Group] rename to temp_Group");
            db.execSQL("drop table if exists [Group]");
            BizGroupDao.createTable(db, true);
            db.execSQL("insert into [Group] " +
                    "select " +
                    "UID, NAME, AVATARID, HEAD_NAME, DATA_TYPE, 0 from temp_Group");
            db.execSQL("drop table if exists temp_Group");



            // The settings table is created fresh, and no data is copied into it.
            BizSettingDao.createTable(db,true);
            // This log entry is written only when all three copies and the settings table succeed.
            Utils.addLog( "GreenUpdate.update1To2","数据库升级 1 --> 2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级时，这里进行表结构的改变
     */
    private static void update2To3(SQLiteDatabase db) {
        // Same wipe as update17To18; every row is discarded.
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
    }

    /**
     * 升级时，这里进行表结构的改变
     */
    private static void update3To4(SQLiteDatabase db) {
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
    }


    /**
     * 升级时，这里进行表结构的改变
     */
    private static void update4To5(SQLiteDatabase db) {
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, true);
    }


    /**
     * 升级时，这里进行表结构的改变
     */
    private static void update5To6(SQLiteDatabase db) {
        try {
            // 重命名原有表为临时表
            db.execSQL("alter table [Group] rename to temp_Group");
            db.execSQL("drop table if exists [Group]");
            BizGroupDao.createTable(db, true);
            // This copy carries TIMESTAMP over from the old table, and the trailing 0 fills the
            // last column.
            db.execSQL("insert into [Group] " +
                    "select " +
                    "UID, NAME, AVATARID, HEAD_NAME, DATA_TYPE, TIMESTAMP, 0 from temp_Group");
            db.execSQL("drop table if exists temp_Group");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级时，这里进行表结构的改变
     *
     */
    public static void update6To7(SQLiteDatabase db) {
        try{
            // 重命名原有表为临时表
            db.execSQL("alter table EnterpriseDirectory rename to temp_EnterpriseDirectory");
            db.execSQL("drop table if exists EnterpriseDirectory");
            // (如果表改变了，这里也改变)
            BizEnterpriseDirectoryDao.createTable(db, true);
            // Here the last column is filled with NULL instead of 0, and the old table must
            // already have AVATARID and TIMESTAMP.
            db.execSQL("insert into EnterpriseDirectory " +
                    "select " +
                    "UID, UNO, USERNAME, SEX, MOBILE, EMAIL, AVATARID, " +
                    "TYPE, SPELLING, " +
                    "FIRSTLETTER, DATA_TYPE, HEAD_NAME, IS_CHECK, TIMESTAMP, NULL from temp_EnterpriseDirectory");
            db.execSQL("drop table if exists temp_EnterpriseDirectory");


            // 重命名原有表为临时表
            db.execSQL("alter table BusinessCard rename to temp_BusinessCard");
            db.execSQL("drop table if exists BusinessCard");
            BizBusinessCardDao.createTable(db, true);
            db.execSQL("insert into BusinessCard " +
                    "select " +
                    "UID, USERNAME, SEX, MOBILE, TEL, EMAIL, " +
                    "COMPANY, DEPT, POST, AVATARID, " +
                    "TYPE, SPELLING, FIRST_LETTER, HEAD_NAME, DATA_TYPE, TIMESTAMP, NULL from temp_BusinessCard");
            db.execSQL("drop table if exists temp_BusinessCard");

            // The timestamp table is recreated empty, so stored timestamps are gone when the
            // fetches below run.
            BizTimeStampDao.dropTable(db, true);
            BizTimeStampDao.createTable(db,true);

            // The listeners do nothing, so the outcome of the fetch is neither checked nor
            // reported from here.
            BusinessDataUtils.getInstance().updateEnterpriseDirectory(new BusinessDataUtils.OnUpdateListener<Object>() {
                @Override
                public void onBegin() {

                }
                @Override
                public void onSuccess(Object dataList) {

                }

                @Override
                public void onError(Object object) {

                }
            });
            BusinessDataUtils.getInstance().updateBusinessCards(new BusinessDataUtils.OnUpdateListener<Object>() {
                @Override
                public void onBegin() {

                }
                @Override
                public void onSuccess(Object dataList) {

                }

                @Override
                public void onError(Object object) {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This step has no try block, so an SQL failure leaves onUpgrade as an exception instead of
     * being printed.
     */
    private static void update7To8(SQLiteDatabase db) {

        // 重命名原有表为临时表
        db.execSQL("alter table [Org] rename to temp_Org");
        db.execSQL("drop table if exists [Org]");
        BizOrgDao.createTable(db, true);
        db.execSQL("insert into [Org] " +
                "select " +
                "UID, PID, NAME,NULL from temp_Org");
        db.execSQL("drop table if exists temp_Org");

        BusinessDataUtils.getInstance().updateEnterpriseDirectory(new BusinessDataUtils.OnUpdateListener<Object>() {
            @Override
            public void onBegin() {

            }
            @Override
            public void onSuccess(Object dataList) {

            }

            @Override
            public void onError(Object object) {

            }
        });

    }


    private static void update9To10(SQLiteDatabase db) {
        // With the if-not-exists flag, these create-only steps do nothing when the table already
        // exists, for example when an earlier createAllTables made it.
        VoiceStatusFlagDao.createTable(db,true);
    }


    private static void update10To11(SQLiteDatabase db) {
        DictionaryDao.createTable(db,true);
    }




    private static void update11To12(SQLiteDatabase db) {
        AppMenuDao.createTable(db,true);
        UserMenuDao.createTable(db,true);
    }

    private static void update13To14(SQLiteDatabase db) {
        UserChannelDao.createTable(db, true);
    }

     /**
     * 更新版本到16，重新创建企业通讯录数据表、企业通讯录部门数据表，并重新获取企业通讯录数据
     */

    private static void update15To16(SQLiteDatabase db) {
        try {
            // Set before any SQL runs, so it stays true even when the rebuild below fails.
            isUpdate = true;
            // 重命名原有表为临时表
            db.execSQL("alter table EnterpriseDirectory rename to temp_EnterpriseDirectory");
            db.execSQL("drop table if exists EnterpriseDirectory");
            // (如果表改变了，这里也改变)
            BizEnterpriseDirectoryDao.createTable(db, true);
            db.execSQL("insert into EnterpriseDirectory " +
                    "select " +
                    "UID, UNO, USERNAME, SEX, MOBILE, EMAIL, AVATARID, " +
                    "TYPE, " +
                    "FIRSTLETTER, DATA_TYPE, HEAD_NAME, IS_CHECK, TIMESTAMP, NULL, INITIALLETTERS, SPELLING from temp_EnterpriseDirectory");
            db.execSQL("drop table if exists temp_EnterpriseDirectory");

            // 重命名原有表为临时表
            db.execSQL("alter table EnterpriseDirectoryDept rename to temp_EnterpriseDirectoryDept");
            db.execSQL("drop table if exists EnterpriseDirectoryDept");
            BizEnterpriseDirectoryDeptDao.createTable(db, true);

            db.execSQL("insert into EnterpriseDirectoryDept " +
                    "select " +
                    "NULL, NO, NAME, TITLE, ISDEFAULT, NULL, NULL, PERSON_ID from temp_EnterpriseDirectoryDept");
            db.execSQL("drop table if exists temp_EnterpriseDirectoryDept");

            // 重新获取企业通讯录数据，成功后通知刷新
            BusinessDataUtils.getInstance().getAllEnterpriseDirectory(new BusinessDataUtils.OnUpdateListener<Object>() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onSuccess(Object dataList) {
                    // On success, three events go out on RxBus, so subscribers reload moments and
                    // contacts and learn that the contact load has finished; nothing is posted on
                    // error.
                    RxBus.getInstance().post(new MomentReload());
                    RxBus.getInstance().post(new ContactsReload());
                    RxBus.getInstance().post(new ContactsProgressComplete());
                }

                @Override
                public void onError(Object error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
     * 更新版本到17，重新创建企业通讯录数据表，并重新获取企业通讯录数据
     */

    private static void update16To17(SQLiteDatabase db) {
        try {
            // Like update15To16, but it rebuilds only the directory table; its copy carries
            // ORDIDX, PINGYIN and FULLPINGYIN over and leaves the last column NULL.
            isUpdate = true;
            // 重命名原有表为临时表
            db.execSQL("alter table EnterpriseDirectory rename to temp_EnterpriseDirectory");
            db.execSQL("drop table if exists EnterpriseDirectory");
            // (如果表改变了，这里也改变)
            BizEnterpriseDirectoryDao.createTable(db, true);
            db.execSQL("insert into EnterpriseDirectory " +
                    "select " +
                    "UID, UNO, USERNAME, SEX, MOBILE, EMAIL, AVATARID, " +
                    "TYPE, " +
                    "FIRSTLETTER, DATA_TYPE, HEAD_NAME, IS_CHECK, TIMESTAMP, ORDIDX, PINGYIN, FULLPINGYIN, NULL from temp_EnterpriseDirectory");
            db.execSQL("drop table if exists temp_EnterpriseDirectory");

            // 重新获取企业通讯录数据，成功后通知刷新
            BusinessDataUtils.getInstance().getAllEnterpriseDirectory(new BusinessDataUtils.OnUpdateListener<Object>() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onSuccess(Object dataList) {
                    RxBus.getInstance().post(new MomentReload());
                    RxBus.getInstance().post(new ContactsReload());
                    RxBus.getInstance().post(new ContactsProgressComplete());
                }

                @Override
                public void onError(Object error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
