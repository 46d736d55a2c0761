/*
 * Stores name/value settings in the WeweSetting table, one row per PARAM_NAME, which is the string
 * primary key, with a value and a remark beside it. bindValues and the readEntity methods map the
 * three String fields to columns 0 to 2 in that order, and readKey reads column 0. Entities
 * attached by the base class are also given the session that the two-argument constructor keeps.
 */
package pj.mobile.app.weim.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pj.mobile.app.weim.greendao.entity.BizSetting;

/** 
 * DAO for table "WeweSetting".
*/
public class BizSettingDao extends AbstractDao<BizSetting, String> {

    public static final String TABLENAME = "WeweSetting";

    /**
     * Properties of entity BizSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ParamName = new Property(0, String.class, "ParamName", true, "PARAM_NAME");
        public final static Property ParamValue = new Property(1, String.class, "ParamValue", false, "PARAM_VALUE");
        public final static Property Remark = new Property(2, String.class, "Remark", false, "REMARK");
    };

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity hands null to each entity.
     */
    private DaoSession daoSession;


    public BizSettingDao(DaoConfig config) {
        super(config);
    }
    
    public BizSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PARAM_NAME must be non-null and unique, so inserting a second row with the same name
        // breaks the primary key. PARAM_VALUE and REMARK may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WeweSetting\" (" + //
                "\"PARAM_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: ParamName
                "\"PARAM_VALUE\" TEXT," + // 1: ParamValue
                "\"REMARK\" TEXT);"); // 2: Remark
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WeweSetting\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BizSetting entity) {
        // Clearing first makes a null ParamValue or Remark bind as NULL instead of keeping the
        // previous entity's value on the reused statement.
        stmt.clearBindings();
 
        String ParamName = entity.getParamName();
        if (ParamName != null) {
            stmt.bindString(1, ParamName);
        }
 
        String ParamValue = entity.getParamValue();
        if (ParamValue != null) {
            stmt.bindString(2, ParamValue);
        }
 
        String Remark = entity.getRemark();
        if (Remark != null) {
            stmt.bindString(3, Remark);
        }
    }

    /**
     * Runs the base attach step first, then stores this DAO's session in the entity, so every
     * attached entity holds the same session the DAO was built with.
     */
    @Override
    protected void attachEntity(BizSetting entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 in this table. Offset 0 reads PARAM_NAME itself, and a joined cursor
        // with offset 5 reads it from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BizSetting readEntity(Cursor cursor, int offset) {
        BizSetting entity = new BizSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ParamName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ParamValue
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // Remark
        );
        // Fields come back in column order: name, value, then remark. A NULL column becomes null.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BizSetting entity, int offset) {
        entity.setParamName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParamValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BizSetting entity, long rowId) {
        // The key is PARAM_NAME, so the rowid passed in from the insert is not used.
        return entity.getParamName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BizSetting entity) {
        if(entity != null) {
            return entity.getParamName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows settings rows to be updated through this DAO.
        return true;
    }
    
}
