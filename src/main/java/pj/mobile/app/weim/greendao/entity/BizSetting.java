package pj.mobile.app.weim.greendao.entity;

import pj.mobile.app.weim.greendao.dao.BizSettingDao;
import pj.mobile.app.weim.greendao.dao.DaoSession;

/**
 * Entity mapped to table "WeweSetting": one named setting of the user.
 */
public class BizSetting {

    private String ParamName;
    private String ParamValue;
    private String Remark;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient BizSettingDao myDao;


    public BizSetting() {
    }

    public BizSetting(String ParamName) {
        this.ParamName = ParamName;
    }

    public BizSetting(String ParamName, String ParamValue, String Remark) {
        this.ParamName = ParamName;
        this.ParamValue = ParamValue;
        this.Remark = Remark;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getBizSettingDao() : null;
    }

    public String getParamName() {
        return ParamName;
    }

    public void setParamName(String ParamName) {
        this.ParamName = ParamName;
    }

    public String getParamValue() {
        return ParamValue;
    }

    public void setParamValue(String ParamValue) {
        this.ParamValue = ParamValue;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

}
