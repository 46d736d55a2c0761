package pj.mobile.app.weim.greendao.helper;

import java.util.List;

import pj.mobile.app.weim.entity.UserReadTag;
import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.UserReadTagDao;

public class UserReadTagHelper {

    private UserReadTagDao tagDao = GreenDaoUtils.getInstance().
            getDaoSessionByDbName(GreenDaoUtils.getInstance().getChatDatabaseName()).getUserReadTagDao();

    public boolean isRead(String userId, String targetId, Tags tag) {
        // Matches user, target and tag. unique() fails if more than one row matches, and a missing
        // row counts as unread.
        UserReadTag readtag = tagDao.queryBuilder().where
                (UserReadTagDao.Properties.UserId.eq(userId), UserReadTagDao.Properties.TargetId.eq(targetId),
                        UserReadTagDao.Properties.Tag.eq(tag.getName())).unique();
        if (readtag != null)
            return readtag.getHaveRead();
        return false;
    }

    public void updateTag(String userId, String targetId) {
        UserReadTag tag = getTag(userId, targetId);
        if (tag != null) {
            tag.setHaveRead(true);
            tagDao.update(tag);
        }
    }

    private UserReadTag getTag(String userId, String targetId) {
        // Matches user and target only, ignoring the tag.
        return tagDao.queryBuilder().where
                (UserReadTagDao.Properties.UserId.eq(userId), UserReadTagDao.Properties.TargetId.eq(targetId)).unique();
    }

    public void saveNews(String userId, List<String> newsIds) {
        // Only ids without a row are inserted, so existing read flags are kept.
        for (String id : newsIds) {
            UserReadTag tag = getTag(userId, id);
            if (tag == null)
                tagDao.insertOrReplace(convert(Tags.NEWS, userId, "", id));
        }
    }

    /**
     * New tags start unread.
     */
    private UserReadTag convert(Tags tags, String userId, String createTime, String id) {
        UserReadTag tag = new UserReadTag();
        tag.setHaveRead(false);
        tag.setUserId(userId);
        tag.setTag(tags.getName());
        tag.setCreateTime(createTime);
        tag.setTargetId(id);
        return tag;
    }

    public long getUnRead(String userId, Tags tags) {
        // Counts the user's unread rows for this tag.
        return tagDao.queryBuilder().where(UserReadTagDao.Properties.UserId.eq(userId), UserReadTagDao.Properties.Tag.eq(tags.getName()),
                UserReadTagDao.Properties.HaveRead.eq(false)).count();
    }

    /**
     * getName() is the value stored in the Tag column.
     */
    public enum Tags {
        NEWS {
            @Override
            public String getName() {
                return "NEWS";
            }
        }, BRIEF {
            @Override
            public String getName() {
                return "BRIEF";
            }
        };

        public abstract String getName();
    }
}
