/*
 * Keeps one greenDAO BizMessageArchive DAO from the chat database's session behind a lazily built
 * singleton and runs inserts, upserts, lookups, history and status queries, and deletes on it.
 * One-to-one queries match rows whose FromJID and ToJID both lie in the pair of current user and
 * peer, so both directions match. Group queries match ToJID against the group id. History methods
 * fix a boundary time from an anchor message, else the newest stored message via getLastSendMsg,
 * else server time, then read up to size rows on one side of it. reset() clears the singleton so
 * the next getInstance() fetches the DAO again.
 */
package pj.mobile.app.weim.greendao.helper;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizMessageArchiveDao;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.Utils;

public class MessageArchiveDaoHelper {
    /**
     * Fetched once in the constructor, so it stays tied to the database name GreenDaoUtils
     * reported at that moment until reset() drops this instance.
     */
    private BizMessageArchiveDao messageArchiveDao;
    private static MessageArchiveDaoHelper instance;

    private MessageArchiveDaoHelper() {
        this.messageArchiveDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance()
                .getChatDatabaseName()).getBizMessageArchiveDao();
    }

    /**
     * Builds the helper on the first call and returns that same object afterwards; after reset()
     * the next call builds a new one.
     */
    public static MessageArchiveDaoHelper getInstance() {
        if (null == instance) {
            instance = new MessageArchiveDaoHelper();
        }
        return (instance);
    }

    /**
     * Returns the local id that keys the row, or an empty string for null input. When the entity
     * has no local id, a random one is written into the passed object before the plain insert, so
     * the caller's object carries the key afterwards.
     */
    public String insert(BizMessageArchive biz) {
        if (null == biz) {
            return "";
        }
        if (TextUtils.isEmpty(biz.getLocalId())) {
            biz.setLocalId(Utils.getRandomId());
        }
        messageArchiveDao.insert(biz);
        return biz.getLocalId();
    }

    /**
     * Acts as an upsert keyed by local id: a row already stored under that id is overwritten,
     * otherwise the entity goes through insert(). Unlike insert(), an entity without a local id is
     * ignored rather than given one.
     */
    public void update(BizMessageArchive biz) {
        if (null == biz || TextUtils.isEmpty(biz.getLocalId())) {
            return;
        }

        BizMessageArchive localMessage = messageArchiveDao.load(biz.getLocalId());
        if (localMessage != null) {
            messageArchiveDao.update(biz);
        } else {
            insert(biz);
        }
    }

    public BizMessageArchive findById(String localId) {
        return BizMessageArchive.copy(messageArchiveDao.load(localId));
    }

    public List<BizMessageArchive> findAll(String currentUserId, String withId, int limit, int offset) {
        List<BizMessageArchive> archiveList = null;
        // Returns null, not an empty list, for empty ids or a negative limit or offset; otherwise
        // matches "chat" rows where the peer is sender or receiver, sorted oldest first.
        if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(withId) || limit < 0 || offset < 0) {
            return archiveList;
        }

        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        qb.where(BizMessageArchiveDao.Properties.Type.eq("chat"));
        qb.whereOr(BizMessageArchiveDao.Properties.FromJID.eq(withId),
                BizMessageArchiveDao.Properties.ToJID.eq(withId));
        qb.orderAsc(BizMessageArchiveDao.Properties.SentDate);
        // Loads every matching row just to count them, since the offset is then re-mapped against
        // that count.
        int n = qb.list().size();
        // Traced with n = 50 matches: offset 10, limit 20 becomes offset 40 and returns the last
        // 10 rows. Offset 60, limit 20 becomes offset 0, limit 10. Offset 70, limit 20 gives 20 +
        // 50 <= 70 and returns null. Offset 0 becomes offset 50 and returns an empty list.
        if (offset >= n) {
            if (limit + n <= offset) {
                return null;
            }
            limit = limit - (offset - n);
            offset = 0;
        } else {
            offset = n - offset;
        }
        // The limit is set before the offset because the greenDAO query builder refuses an offset
        // without a limit.
        qb.limit(limit).offset(offset);
        archiveList = qb.list();

        return archiveList;
    }

    public List<BizMessageArchive> getHistoryMsg(boolean isRefresh, String msgType, String currentId, String withId, String
            archiveId, int size) {
        List<BizMessageArchive> archiveList;

        // Invalid ids or a negative size give an empty mutable list rather than null.
        if (TextUtils.isEmpty(currentId) || TextUtils.isEmpty(withId) || size < 0) {
            archiveList = new ArrayList<>();
            return archiveList;
        }
        Date time;
        // The anchor is looked up by local primary key; getHistory() anchors on the server
        // MessageId instead.
        BizMessageArchive history = messageArchiveDao.load(archiveId);
        if (history == null) {
            // Without an anchor, the newest stored message of the conversation sets the boundary,
            // and an empty conversation falls back to the server time from TimeManager.
            BizMessageArchive lastMsg = getLastSendMsg(msgType, withId, currentId);
            if (lastMsg != null) {
                time = lastMsg.getSentDate();
            } else {
                time = new Date(TimeManager.getInstance().getServiceTime());
            }
        } else {
            time = history.getSentDate();
        }

        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        // msgType is not null-checked, so a null type throws here. Only the type "chat" uses the
        // two-party filter; every other type is treated as a group and matched on ToJID alone.
        if (msgType.equals("chat")) {//查询这两人之间的聊天内容
            qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType),
                    BizMessageArchiveDao.Properties.FromJID.in(currentId, withId),
                    BizMessageArchiveDao.Properties.ToJID.in(currentId, withId));
        } else {//查询这个组的聊天内容
            qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType),
                    BizMessageArchiveDao.Properties.ToJID.eq(withId));
        }

        // Refresh reads rows at or before the boundary, newest first, so the limit keeps the size
        // messages nearest the anchor; otherwise it reads rows at or after it, oldest first. Both
        // bounds are inclusive, so the anchor message itself is returned too.
        if (isRefresh) {
            qb.where(BizMessageArchiveDao.Properties.SentDate.le(time));
            qb.orderDesc(BizMessageArchiveDao.Properties.SentDate);
        } else {
            qb.where(BizMessageArchiveDao.Properties.SentDate.ge(time));
            qb.orderAsc(BizMessageArchiveDao.Properties.SentDate);
        }

        // Example: refresh with size 20 and 100 earlier messages yields the 20 newest of them,
        // which the reverse below puts back into ascending order; size 0 yields an empty list.
        archiveList = qb.limit(size).list();

        if (isRefresh) {
            Collections.reverse(archiveList); // 刷新后，排序还是升序，时间越晚，越在屏幕下方
        }

        return archiveList;
    }

    /**
     * 刷新历史聊天记录时，以archiveId对应消息的时间为界加载聊天记录
     */
    public List<BizMessageArchive> getHistory(boolean isRefresh, String msgType, String currentId, String withId, String
            archiveId, int size) {
        List<BizMessageArchive> archiveList;

        if (TextUtils.isEmpty(currentId) || TextUtils.isEmpty(withId) || size < 0) {
            archiveList = new ArrayList<>();
            return archiveList;
        }
        Date time;
        BizMessageArchive history = null;
        // Anchors on the server MessageId compared with archiveId. With several rows carrying that
        // id, descending SentDate makes the latest-sent one the anchor, and no match falls back
        // the same way as getHistoryMsg().
        List<BizMessageArchive> results = messageArchiveDao.queryBuilder()
                .where(BizMessageArchiveDao.Properties.MessageId.eq(archiveId))
                .orderDesc(BizMessageArchiveDao.Properties.SentDate)
                .list();
        if (results != null && results.size() > 0) {
            history = results.get(0);
        }
        if (history == null) {
            BizMessageArchive lastMsg = getLastSendMsg(msgType, withId, currentId);
            if (lastMsg != null) {
                time = lastMsg.getSentDate();
            } else {
                time = new Date(TimeManager.getInstance().getServiceTime());
            }
        } else {
            time = history.getSentDate();
        }

        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        if (msgType.equals("chat")) {//查询这两人之间的聊天内容
            qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType),
                    BizMessageArchiveDao.Properties.FromJID.in(currentId, withId),
                    BizMessageArchiveDao.Properties.ToJID.in(currentId, withId));
        } else {//查询这个组的聊天内容
            qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType),
                    BizMessageArchiveDao.Properties.ToJID.eq(withId));
        }

        // Same inclusive bounds and ordering as getHistoryMsg(): newest first for refresh so the
        // limit keeps the rows nearest the anchor.
        if (isRefresh) {
            qb.where(BizMessageArchiveDao.Properties.SentDate.le(time));
            qb.orderDesc(BizMessageArchiveDao.Properties.SentDate);
        } else {
            qb.where(BizMessageArchiveDao.Properties.SentDate.ge(time));
            qb.orderAsc(BizMessageArchiveDao.Properties.SentDate);
        }

        archiveList = qb.limit(size).list();

        if (isRefresh) {
            Collections.reverse(archiveList); // 刷新后，排序还是升序，时间越晚，越在屏幕下方
        }

        return archiveList;
    }

    /**
     * 查询离线消息（本地以lastMsgId查询所有离线消息）
     */
    public List<BizMessageArchive> getOfflineMsg(String msgType, String currentId, String withId, String
            archiveId) throws ParseException {
        List<BizMessageArchive> archiveList;

        // Missing ids give an empty list; otherwise every message strictly newer than the anchor
        // is returned, with no size limit, oldest first.
        if (TextUtils.isEmpty(currentId) || TextUtils.isEmpty(withId)) {
            archiveList = new ArrayList<>();
            return archiveList;
        }

        Date time;
        // The anchor is the local primary key; when it is not found, matching messages from the
        // start date below on are returned.
        BizMessageArchive history = messageArchiveDao.load(archiveId);
        if (history == null) {
            // SimpleDateFormat parses this in the device's default time zone, so the bound is
            // local midnight of that day rather than epoch zero; parsing this fixed text is why
            // ParseException is declared.
            time = new SimpleDateFormat("yyyy-MM-dd").parse("1970-01-01");
        } else {
            time = history.getSentDate();
        }

        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        // Always uses the two-party FromJID/ToJID filter whatever msgType is, and gt excludes the
        // anchor message itself.
        qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType),
                BizMessageArchiveDao.Properties.SentDate.gt(time),
                BizMessageArchiveDao.Properties.FromJID.in(currentId, withId),
                BizMessageArchiveDao.Properties.ToJID.in(currentId, withId));
        qb.orderAsc(BizMessageArchiveDao.Properties.SentDate);
        archiveList = qb.list();
        return archiveList;
    }

    /**
     * 获取第一条（true）或是最后一条（false）历史消息记录的时间
     *
     * @param msgType 消息类型
     * @param curId   用户账号
     * @param withId  聊天对方或群组账号
     * @param isFirst true-获取第一条消息；false-获取最后一条消息
     */
    public Date getFirstOrLastMsgDate(String msgType, String curId, String withId, boolean isFirst) {
        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        // The split here is on "groupchat": any other type, including unknown ones, uses the
        // two-party filter, whereas the history methods treat any non-"chat" type as a group.
        // msgType must not be null.
        if (msgType.equals("groupchat")) {// 群消息
            qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType),
                    BizMessageArchiveDao.Properties.ToJID.eq(withId));
        } else {// 单点消息
            qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType),
                    BizMessageArchiveDao.Properties.FromJID.in(curId, withId),
                    BizMessageArchiveDao.Properties.ToJID.in(curId, withId));
        }
        qb.orderAsc(BizMessageArchiveDao.Properties.SentDate);
        // All matching rows are loaded and sorted ascending, so the first element is the earliest
        // and the last is the latest.
        List<BizMessageArchive> results = qb.list();
        Date date;
        if (results.size() > 0) {
            date = isFirst ? results.get(0).getSentDate() : results.get(results.size() - 1).getSentDate();
        } else {
            if (isFirst) {// 第一条消息的时间，从1970-01-01开始
                // Stays null only if parsing the fixed date fails, in which case null is returned.
                date = null;
                try {
                    date = new SimpleDateFormat("yyyy-MM-dd").parse("1970-01-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {// 最后一条消息的时间，从当前时间
                // With no messages, the last date is the current server time from TimeManager.
                date = new Date(TimeManager.getInstance().getServiceTime());
            }
        }
        return date;
    }

    /**
     * 获取当前发送中的消息
     *
     * @param type       消息类型
     * @param curUserId  当前用户账号
     * @param withUserId 聊天对方或群组账号
     * @param status     消息状态
     */
    public List<BizMessageArchive> getSendingMsg(String type, String curUserId, String withUserId, int status) {
        List<BizMessageArchive> result = new ArrayList<>();
        // Any empty argument yields an empty list; status is matched exactly, so the caller picks
        // which state counts as sending.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(curUserId) || TextUtils.isEmpty(withUserId)) {
            return result;
        }

        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        qb.where(BizMessageArchiveDao.Properties.Type.eq(type),
                BizMessageArchiveDao.Properties.FromJID.in(curUserId, withUserId),
                BizMessageArchiveDao.Properties.ToJID.in(curUserId, withUserId),
                BizMessageArchiveDao.Properties.MsgState.eq(status));
        qb.orderAsc(BizMessageArchiveDao.Properties.SentDate);
        // Results are copied into a fresh ArrayList, so callers get a mutable list.
        result.addAll(qb.list());
        return result;
    }

    /**
     * 按消息状态查询消息列表
     *
     * @param status 消息状态
     */
    public List<BizMessageArchive> getMsgByStatus(int status) {
        List<BizMessageArchive> result = new ArrayList<>();
        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        // Spans every conversation and message type, oldest first.
        qb.where(BizMessageArchiveDao.Properties.MsgState.eq(status));
        qb.orderAsc(BizMessageArchiveDao.Properties.SentDate);
        result.addAll(qb.list());
        return result;
    }

    public void delete(String type, String currentUserId, String withUserId) {
        // No argument checks here: rows of the given type between the two ids are loaded and then
        // removed in one transaction.
        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        qb.where(BizMessageArchiveDao.Properties.Type.eq(type),
                BizMessageArchiveDao.Properties.FromJID.in(currentUserId, withUserId),
                BizMessageArchiveDao.Properties.ToJID.in(currentUserId, withUserId));
        // Deletes the matching rows and detaches them from the session cache.
        messageArchiveDao.deleteInTx(qb.list());
    }

    public void deleteByMessageId(long messageId) {
        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        qb.where(BizMessageArchiveDao.Properties.MessageId.eq(messageId));
        // Runs a bulk SQL delete; entities already loaded stay in the DAO's identity cache, so
        // load() may still return them, unlike delete() above, which detaches.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public BizMessageArchive findByMessageId(long messageId) {
        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        // limit(1) keeps unique() from throwing when several rows share the MessageId; with no
        // match it returns null.
        return qb.where(BizMessageArchiveDao.Properties.MessageId.eq(messageId)).limit(1).unique();
    }

    public void deleteByWithId(String toUserId) {
        if (TextUtils.isEmpty(toUserId)) {
            return;
        }
        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        // Matches only rows sent to this id, so messages received from it are left in place.
        qb.where(BizMessageArchiveDao.Properties.ToJID.eq(toUserId));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteByLocalId(String localId) {
        if (TextUtils.isEmpty(localId)) {
            return;
        }
        // Deletes by local primary key; an empty id is ignored.
        messageArchiveDao.deleteByKey(localId);
    }

    public void deleteAll() {
        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        // Bulk delete of every row in the table without detaching cached entities.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public static void reset() {
        // Only drops the cached helper; the next getInstance() builds a new one against the
        // then-current chat database name.
        instance = null;
    }

    /**
     * 根据msg_type从数据库中获取最后一条记录
     */
    public BizMessageArchive getLastSendMsg(String msgType, String withId, String currentId) {
        // Here only "groupchat" uses the group filter; other types use the two-party filter. Rows
        // are sorted newest first and the whole result is loaded to take the first, so null means
        // the conversation has no stored message.
        QueryBuilder<BizMessageArchive> qb = messageArchiveDao.queryBuilder();
        if (msgType.equals("groupchat")) {
            qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType), BizMessageArchiveDao.Properties.ToJID.eq(withId));
        } else {
            qb.where(BizMessageArchiveDao.Properties.Type.eq(msgType),
                    BizMessageArchiveDao.Properties.FromJID.in(currentId, withId),
                    BizMessageArchiveDao.Properties.ToJID.in(currentId, withId));
        }
        qb.orderDesc(BizMessageArchiveDao.Properties.SentDate);
        List<BizMessageArchive> results = qb.list();
        return results.size() > 0 ? results.get(0) : null;
    }
}
