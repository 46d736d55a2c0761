/*
 * Maps BizRecentContacts entities to rows of the RecentContacts table, one row per WITH_JID value,
 * which is the string primary key. createTable and dropTable run the table DDL. bindValues writes
 * the entity's thirteen fields into an insert or update statement, and the two readEntity methods
 * and readKey read them back from a cursor. Both directions follow one column order, set by each
 * Property's number, so adding or moving a column means changing the DDL, the bind indexes and
 * both readers together. Dates are stored as epoch milliseconds in INTEGER columns.
 */
package pj.mobile.app.weim.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import pj.mobile.app.weim.greendao.entity.BizRecentContacts;

/** 
 * DAO for table "RecentContacts".
*/
public class BizRecentContactsDao extends AbstractDao<BizRecentContacts, String> {

    /**
     * The quoted table name in createTable and dropTable must match this constant.
     */
    public static final String TABLENAME = "RecentContacts";

    /**
     * Properties of entity BizRecentContacts.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each property's number is its 0-based column index, and the statement bind index is that
         * number plus one, so OwnerJID binds at 1 and SendStatus at 13.
         */
        public final static Property OwnerJID = new Property(0, String.class, "ownerJID", false, "OWNER_JID");
        /**
         * Only this property passes true as its primary-key flag, so the key sits in the second
         * column and readKey reads offset + 1, not offset + 0.
         */
        public final static Property WithJID = new Property(1, String.class, "withJID", true, "WITH_JID");
        public final static Property LastDate = new Property(2, java.util.Date.class, "lastDate", false, "LAST_DATE");
        public final static Property FirstDate = new Property(3, java.util.Date.class, "firstDate", false, "FIRST_DATE");
        public final static Property Direction = new Property(4, String.class, "direction", false, "DIRECTION");
        public final static Property LastMessageID = new Property(5, Long.class, "lastMessageID", false, "LAST_MESSAGE_ID");
        public final static Property Type = new Property(6, String.class, "type", false, "TYPE");
        public final static Property Source = new Property(7, String.class, "source", false, "SOURCE");
        public final static Property LastBody = new Property(8, String.class, "lastBody", false, "LAST_BODY");
        public final static Property UnReadCount = new Property(9, Integer.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property Ordinal = new Property(10, Integer.class, "ordinal", false, "ORDINAL");
        public final static Property Draft = new Property(11, String.class, "draft", false, "DRAFT");
        public final static Property SendStatus = new Property(12, Integer.class, "sendStatus", false, "SEND_STATUS");
    };


    public BizRecentContactsDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor keeps no session reference and does not override attachEntity, unlike
     * BizSettingDao, so entities get only the base class attach step.
     */
    public BizRecentContactsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing when the table is already there, so the create step can be run again on an
        // existing file.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only WITH_JID is constrained. Every other column accepts NULL, which matches the boxed
        // field types that readEntity maps NULL back to null.
        db.execSQL("CREATE TABLE " + constraint + "\"RecentContacts\" (" + //
                "\"OWNER_JID\" TEXT," + // 0: ownerJID
                "\"WITH_JID\" TEXT PRIMARY KEY NOT NULL ," + // 1: withJID
                "\"LAST_DATE\" INTEGER," + // 2: lastDate
                "\"FIRST_DATE\" INTEGER," + // 3: firstDate
                "\"DIRECTION\" TEXT," + // 4: direction
                "\"LAST_MESSAGE_ID\" INTEGER," + // 5: lastMessageID
                "\"TYPE\" TEXT," + // 6: type
                "\"SOURCE\" TEXT," + // 7: source
                "\"LAST_BODY\" TEXT," + // 8: lastBody
                "\"UN_READ_COUNT\" INTEGER," + // 9: unReadCount
                "\"ORDINAL\" INTEGER," + // 10: ordinal
                "\"DRAFT\" TEXT," + // 11: draft
                "\"SEND_STATUS\" INTEGER);"); // 12: sendStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws an SQLiteException when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RecentContacts\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BizRecentContacts entity) {
        // Clearing first resets all thirteen parameters to NULL, so each null field skipped below
        // is written as NULL instead of keeping the value bound for the previous entity on this
        // reused statement.
        stmt.clearBindings();
 
        String ownerJID = entity.getOwnerJID();
        if (ownerJID != null) {
            stmt.bindString(1, ownerJID);
        }
 
        // withJID is the primary key. If it is null it stays unbound, and the NOT NULL constraint
        // makes the insert fail.
        String withJID = entity.getWithJID();
        if (withJID != null) {
            stmt.bindString(2, withJID);
        }
 
        java.util.Date lastDate = entity.getLastDate();
        if (lastDate != null) {
            // Dates go in as milliseconds since the epoch, and readEntity rebuilds them with new
            // Date(long), so a round trip keeps millisecond precision.
            stmt.bindLong(3, lastDate.getTime());
        }
 
        java.util.Date firstDate = entity.getFirstDate();
        if (firstDate != null) {
            stmt.bindLong(4, firstDate.getTime());
        }
 
        String direction = entity.getDirection();
        if (direction != null) {
            stmt.bindString(5, direction);
        }
 
        Long lastMessageID = entity.getLastMessageID();
        if (lastMessageID != null) {
            stmt.bindLong(6, lastMessageID);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(8, source);
        }
 
        String lastBody = entity.getLastBody();
        if (lastBody != null) {
            stmt.bindString(9, lastBody);
        }
 
        Integer unReadCount = entity.getUnReadCount();
        if (unReadCount != null) {
            // The Integer unboxes and widens to long for bindLong, and the readers narrow it back
            // with getInt.
            stmt.bindLong(10, unReadCount);
        }
 
        Integer ordinal = entity.getOrdinal();
        if (ordinal != null) {
            stmt.bindLong(11, ordinal);
        }
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(12, draft);
        }
 
        Integer sendStatus = entity.getSendStatus();
        if (sendStatus != null) {
            stmt.bindLong(13, sendStatus);
        }
    }

    /**
     * Reads only the key column. With offset 0 it reads WITH_JID from column 1. When this entity's
     * columns start later in a joined cursor, the offset shifts the index by the same amount.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public BizRecentContacts readEntity(Cursor cursor, int offset) {
        // Builds a new entity in constructor-argument order. Each column is checked with isNull,
        // so a NULL column gives a null field and not a number. For example, offset 13 reads
        // ownerJID from column 13 and sendStatus from column 25.
        BizRecentContacts entity = new BizRecentContacts( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ownerJID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // withJID
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // lastDate
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // firstDate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // direction
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lastMessageID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // source
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastBody
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // unReadCount
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // ordinal
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // draft
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // sendStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BizRecentContacts entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the constructor
        // form. Every field is overwritten, including the key.
        entity.setOwnerJID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWithJID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setFirstDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setDirection(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastMessageID(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSource(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastBody(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUnReadCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setOrdinal(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setDraft(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSendStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BizRecentContacts entity, long rowId) {
        // The key is WITH_JID, not the SQLite rowid, so rowId is not used and the key the entity
        // already holds is returned.
        return entity.getWithJID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BizRecentContacts entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getWithJID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows these entities to be updated through this DAO.
        return true;
    }
    
}
