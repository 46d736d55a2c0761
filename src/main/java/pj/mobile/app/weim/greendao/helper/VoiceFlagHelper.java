/*
 * Records, per user, whether a voice message has been played, in the VoiceStatusFlag table of the
 * chat database. A row is matched by user id, message id and voice id. addVoiceFlag writes a row
 * marked unread, updateVoiceFlag marks it read and creates it when absent, and isUnRead reads the
 * mark back. Each public method does nothing, or returns false, unless all three arguments are
 * non-empty.
 */
package pj.mobile.app.weim.greendao.helper;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.VoiceStatusFlagDao;
import pj.mobile.app.weim.greendao.entity.VoiceStatusFlag;

/**
 * 语音消息已读标志表相关DB操作
 */
public class VoiceFlagHelper {
    private static VoiceFlagHelper instance;
    private VoiceStatusFlagDao flagDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance()
            .getChatDatabaseName()).getVoiceStatusFlagDao();

    private VoiceFlagHelper() {
    }

    public static VoiceFlagHelper getInstance() {
        if (instance == null) {
            instance = new VoiceFlagHelper();
        }
        return instance;
    }

    /**
     * Maps userName to the user id, from to the message id and url to the voice id. It builds a
     * fresh entity on each call and saves it with insertOrReplace.
     */
    public void addVoiceFlag(String userName, String from, String url) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(url)) {
            VoiceStatusFlag flag = new VoiceStatusFlag();
            flag.setUserId(userName);
            flag.setMsgId(from);
            flag.setVoiceId(url);
            flag.setUnread(true);

            flagDao.insertOrReplace(flag);
        }
    }

    public void updateVoiceFlag(String userName, String from, String url) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(url)) {
            // Reuses the stored row when one matches, so the save acts on that loaded entity
            // rather than on a new one.
            VoiceStatusFlag flag = getVoiceFlag(userName, from, url);
            if (flag == null) {
                flag = new VoiceStatusFlag();
                flag.setUserId(userName);
                flag.setMsgId(from);
                flag.setVoiceId(url);
            }
            flag.setUnread(false);

            flagDao.insertOrReplace(flag);
        }
    }

    /**
     * Returns the first row matching all three fields, or null when none matches.
     */
    private VoiceStatusFlag getVoiceFlag(String userName, String from, String url) {
        QueryBuilder<VoiceStatusFlag> builder = flagDao.queryBuilder().where
                (VoiceStatusFlagDao.Properties.UserId.eq(userName), VoiceStatusFlagDao.Properties.MsgId.eq(from),
                        VoiceStatusFlagDao.Properties.VoiceId.eq(url));
        List<VoiceStatusFlag> result = builder.list();
        return result.isEmpty() ? null : result.get(0);
    }

    public boolean isUnRead(String userName, String from, String url) {
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(url)) {
            VoiceStatusFlag flag = getVoiceFlag(userName, from, url);
            // A missing row gives false, so a message that was never added counts as read.
            return flag != null ? flag.getUnread() : false;
        }
        return false;
    }
}
