/*
 * Manages users' channel subscriptions in the UserChannel table of the chat database. A row is
 * identified by a user id and channel id pair and carries an index that gives display order.
 * updateChannel looks up the pair through findChannel, creates or refreshes the row, and saves it
 * with insertOrReplace. loadChannels returns a user's rows sorted by that index, and
 * updateChannelTime changes only the update time of an existing row. Access goes through a lazily
 * created singleton that reset() clears.
 */
package pj.mobile.app.weim.greendao.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.UserChannelDao;
import pj.mobile.app.weim.greendao.entity.UserChannel;

/**
 * 频道订阅管理表
 */
public class UserChannelHelper {
    private static UserChannelHelper instance = null;
    private UserChannelDao dao = GreenDaoUtils.getInstance().getDaoSessionByDbName(
            GreenDaoUtils.getInstance().getChatDatabaseName()).getUserChannelDao();

    public static UserChannelHelper getInstance() {
        if (instance == null) {
            instance = new UserChannelHelper();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    /**
     * Deletes every row matching the pair directly in the database without detaching entities, so
     * UserChannel objects already fetched stay in memory.
     */
    public void deleteChannel(String userId, String channelId) {
        dao.queryBuilder()
                .where(UserChannelDao.Properties.UserId.eq(userId), UserChannelDao.Properties.ChannelId.eq(channelId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Picks the next position at the end of the user's list: the user's highest index plus one, or
     * 1 when the user has no rows. For example, indexes 0, 2 and 5 give 6.
     */
    private int getChannelIndex(String userId) {
        int index = 0;
        List<UserChannel> c = dao.queryBuilder()
                .where(UserChannelDao.Properties.UserId.eq(userId))
                .orderDesc(UserChannelDao.Properties.Index)
                .list();
        if (c == null || c.size() == 0) {
            index++;
        } else {
            index = c.get(0).getIndex() + 1;
        }
        return index;
    }

    /**
     * An index of -1 keeps the position: an existing row keeps its index, and a new row is
     * appended through getChannelIndex. updateTime is set only on a new row; an existing row keeps
     * its own, which only updateChannelTime changes.
     */
    public void updateChannel(String userId, String channelId, String name, String url, int index, long freshTime,
                              long updateTime, String description, String source, int filtered, int searched,
                              int rotated, int labed, boolean channelsub) {
        UserChannel find = findChannel(userId, channelId);
        if (find == null) {
            find = new UserChannel();
            if (index == -1) {
                index = getChannelIndex(userId);
            }
            find.setUpdateTime(updateTime);
        } else if (index == -1) {
            index = find.getIndex();
        }

        find.setUserId(userId);
        find.setChannelId(channelId);
        find.setName(name);
        find.setCover(url);
        find.setIndex(index);
        find.setRefreshTime(freshTime);
        find.setDescription(description);
        find.setSource(source);
        find.setRotated(rotated);
        find.setSearched(searched);
        find.setFiltered(filtered);
        find.setLabed(labed);
        find.setChannelsub(channelsub);
        // Saves either the loaded entity or the new one with the same call.
        dao.insertOrReplace(find);
    }

    /**
     * Returns the first row for the pair, or null when there is none.
     */
    public UserChannel findChannel(String userId, String channelId) {
        UserChannel r = null;
        List<UserChannel> c = dao.queryBuilder()
                .where(UserChannelDao.Properties.UserId.eq(userId), UserChannelDao.Properties.ChannelId.eq(channelId))
                .list();
        if (c != null && c.size() > 0) {
            r = c.get(0);
        }
        return r;
    }

    /**
     * Always returns a new list, ordered by ascending index. The list is empty when userId is null
     * or empty, or when the user has no channels.
     */
    public List<UserChannel> loadChannels(String userId) {
        List<UserChannel> r = new ArrayList<>();
        if (!TextUtils.isEmpty(userId)) {
            List<UserChannel> t = dao.queryBuilder()
                    .where(UserChannelDao.Properties.UserId.eq(userId))
                    .orderAsc(UserChannelDao.Properties.Index)
                    .list();
            if (t != null)
                r.addAll(t);
        }
        return r;
    }

    /**
     * Does nothing when the pair has no row; it never creates one.
     */
    public void updateChannelTime(String userId, String channelId, long updateTime) {
        UserChannel c = findChannel(userId, channelId);
        if (c != null) {
            c.setUpdateTime(updateTime);
            dao.update(c);
        }
    }
}
