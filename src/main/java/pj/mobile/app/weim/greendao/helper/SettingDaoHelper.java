/*
 * Stores app settings as key/value rows in the BizSetting table of the chat database, one fixed
 * key per setting, behind a lazily created singleton. Each setter builds a new BizSetting from a
 * key, a value and a remark and saves it with insertOrReplace, so writing a key again overwrites
 * the earlier row. Each getter loads its row by key. Boolean settings are written as "0" for true
 * and "1" for false. Each getter chooses its own answer for a missing row: some return false,
 * others return true.
 */
package pj.mobile.app.weim.greendao.helper;

import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.BizSettingDao;
import pj.mobile.app.weim.greendao.entity.BizSetting;

/**
 * 用户配置详情相关数据库操作（布尔）
 */

public class SettingDaoHelper {
    /**
     * Bound when the helper is constructed, to the DAO session of whatever chat database name
     * GreenDaoUtils reports at that moment; reset() is how a later helper gets bound afresh.
     */
    private BizSettingDao settingDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(GreenDaoUtils.getInstance()
            .getChatDatabaseName()).getBizSettingDao();

    private static SettingDaoHelper instance;

    /**
     * These keys are the primary keys of the rows, so each setter and its getter must use the same
     * key. deleteUpdateRemind removes the two update keys together.
     */
    private static final String key_should_update = "key_should_update";
    private static final String key_app_update_content = "key_app_update_content";
    private static final String key_remind_avatar = "key_remind_avatar";
    private static final String key_remind_voice = "key_remind_voice";
    private static final String key_remind_shock = "key_remind_shock";
    private static final String key_switch_log = "key_switch_log";
    private static final String key_should_delete_record = "key_should_delete_record";
    private static final String key_org_default_display = "key_org_default_display";
    private static final String key_org_intro_first_display = "key_org_intro_first_display";

    private SettingDaoHelper() {
    }

    /**
     * Creates the helper on the first call and returns that same one until reset() clears it.
     */
    public static SettingDaoHelper getInstance() {
        if (instance == null) {
            instance = new SettingDaoHelper();
        }
        return instance;
    }

    public void setAppUpdateContent(String content, String remark) {
        BizSetting model = new BizSetting(key_app_update_content, content, remark);
        settingDao.insertOrReplace(model);
    }

    /**
     * Returns "" rather than null when no update content has been saved.
     */
    public String getAppUpdateContent() {
        BizSetting setting = settingDao.load(key_app_update_content);
        return setting != null ? setting.getParamValue() : "";
    }

    public void setAppShouldUpdate(boolean shouldUpdate, String appUpdateContent) {
        // True is stored as "0" and false as "1", and isAppShouldUpdate reads "0" back as true.
        // The update content goes in the remark column, not in the value.
        BizSetting model = new BizSetting(key_should_update, shouldUpdate ? "0" : "1", appUpdateContent);
        settingDao.insertOrReplace(model);
    }

    public boolean isAppShouldUpdate() {
        BizSetting setting = settingDao.load(key_should_update);
        // A missing row means false, so no update is pending until setAppShouldUpdate(true, ...)
        // has run.
        return setting != null && setting.getParamValue().equals("0");
    }

    /**
     * Clears both the flag and the content. Afterwards isAppShouldUpdate() returns false and
     * getAppUpdateContent() returns "".
     */
    public void deleteUpdateRemind() {
        settingDao.deleteByKey(key_should_update);
        settingDao.deleteByKey(key_app_update_content);
    }

    public void setEmptyAvatarHasRemind(boolean isReminded, String remark) {
        BizSetting model = new BizSetting(key_remind_avatar, isReminded ? "0" : "1", remark);
        settingDao.insertOrReplace(model);
    }

    public boolean isAvatarHasRemind() {
        BizSetting setting = settingDao.load(key_remind_avatar);
        // A missing row gives false, so the avatar reminder counts as not yet shown.
        return setting != null && setting.getParamValue().equals("0");
    }

    public void setVoiceRemind(boolean isReminded, String remark) {
        BizSetting model = new BizSetting(key_remind_voice, isReminded ? "0" : "1", remark);
        settingDao.insertOrReplace(model);
    }

    public boolean isVoiceRemind() {
        BizSetting setting = settingDao.load(key_remind_voice);
        // Unlike the update and avatar flags, a missing row gives true. Voice reminders therefore
        // stay on until setVoiceRemind(false, ...) stores "1".
        return setting == null || setting != null && setting.getParamValue().equals("0");
    }

    public void setShockRemind(boolean isReminded, String remark) {
        BizSetting model = new BizSetting(key_remind_shock, isReminded ? "0" : "1", remark);
        settingDao.insertOrReplace(model);
    }

    public boolean isShockRemind() {
        BizSetting setting = settingDao.load(key_remind_shock);
        // Same rule as voice: on by default, and off only when a value other than "0" is stored.
        return setting == null || setting.getParamValue().equals("0");
    }

    public void setLogWritable(boolean isWritable, String remark) {
        BizSetting model = new BizSetting(key_switch_log, isWritable ? "0" : "1", remark);
        settingDao.insertOrReplace(model);
    }

    public boolean isLogWritable() {
        BizSetting setting = settingDao.load(key_switch_log);
        // Log writing counts as enabled when the row is absent.
        return setting == null || setting.getParamValue().equals("0");
    }

    /**
     * Returns the rows for every key together, boolean flags and text values alike.
     */
    public List<BizSetting> findAll() {
        return settingDao.loadAll();
    }

    /**
     * Drops the singleton, so the next getInstance() builds a new helper and fetches the DAO
     * again.
     */
    public static void reset() {
        instance = null;
    }

    public void setOrgDefaultDispaly(String orgUid) {
        // Stores the organization uid itself as the value instead of a "0"/"1" flag, and leaves
        // the remark empty.
        BizSetting model = new BizSetting(key_org_default_display, orgUid, "");
        settingDao.insertOrReplace(model);
    }

    public boolean isOrgDefaultDisplay(String orgUid) {
        BizSetting setting = settingDao.load(key_org_default_display);
        // True only for the exact uid last saved. For example, after setOrgDefaultDispaly("a"),
        // "a" gives true and "b" gives false; with no row, every uid gives false.
        return setting != null && setting.getParamValue().equals(orgUid);
    }

    public String getOrgDefaultDisplayUid() {
        BizSetting setting = settingDao.load(key_org_default_display);
        // Returns "" when no uid has been saved.
        return setting == null ? "" : setting.getParamValue();
    }

    public void setOrgIntrorFirstDisplay(boolean isDisplay, String remark) {
        BizSetting model = new BizSetting(key_org_intro_first_display, isDisplay ? "0" : "1", remark);
        settingDao.insertOrReplace(model);
    }

    public boolean isOrgIntroFirstDisplay() {
        BizSetting setting = settingDao.load(key_org_intro_first_display);
        // Defaults to true, so the intro counts as due for first display until
        // setOrgIntrorFirstDisplay(false, ...) stores "1".
        return setting == null || setting.getParamValue().equals("0");
    }
}
