/*
 * Keeps one long value per module name in the TimeStamp table, keyed by MODULE_NAME. bindValues
 * writes the name and the value at parameters 1 and 2. readKey and the readEntity methods read
 * them from columns 0 and 1, shifted by the cursor offset. TIME_STAMP is held as a primitive long
 * and declared NOT NULL, so it never goes through the null handling used for the name.
 */
package pj.mobile.app.weim.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pj.mobile.app.weim.greendao.entity.BizTimeStamp;

/** 
 * DAO for table "TimeStamp".
*/
public class BizTimeStampDao extends AbstractDao<BizTimeStamp, String> {

    public static final String TABLENAME = "TimeStamp";

    /**
     * Properties of entity BizTimeStamp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ModuleName = new Property(0, String.class, "ModuleName", true, "MODULE_NAME");
        /**
         * long.class rather than Long means the field can never be null, which is why bindValues
         * always binds it and the readers skip the isNull check for it.
         */
        public final static Property TimeStamp = new Property(1, long.class, "TimeStamp", false, "TIME_STAMP");
    };


    public BizTimeStampDao(DaoConfig config) {
        super(config);
    }
    
    public BizTimeStampDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TimeStamp\" (" + //
                "\"MODULE_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: ModuleName
                "\"TIME_STAMP\" INTEGER NOT NULL );"); // 1: TimeStamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TimeStamp\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BizTimeStamp entity) {
        // Clearing first matters only for the name. A null name stays NULL, which the NOT NULL
        // primary key then rejects.
        stmt.clearBindings();
 
        String ModuleName = entity.getModuleName();
        if (ModuleName != null) {
            stmt.bindString(1, ModuleName);
        }
        // Bound without a null check because a primitive always has a value. A value of 0 is
        // stored as 0, not as NULL.
        stmt.bindLong(2, entity.getTimeStamp());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The module name is read from column 0 plus the offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BizTimeStamp readEntity(Cursor cursor, int offset) {
        BizTimeStamp entity = new BizTimeStamp( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ModuleName
            cursor.getLong(offset + 1) // TimeStamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BizTimeStamp entity, int offset) {
        entity.setModuleName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        // Same mapping as the constructor form, so an in-place refresh also overwrites the key.
        entity.setTimeStamp(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BizTimeStamp entity, long rowId) {
        // The module name is the key, so the rowid from the insert is not used.
        return entity.getModuleName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BizTimeStamp entity) {
        if(entity != null) {
            // A null entity gives a null key.
            return entity.getModuleName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
