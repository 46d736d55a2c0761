/*
 * Holds one module's last-fetch time as a plain entity with accessors only.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "TimeStamp": when a module's data was last fetched.
 */
public class BizTimeStamp {

    private String ModuleName;
    /**
     * Primitive long, so a record built with the name-only constructor reads 0, not null, until
     * set.
     */
    private long TimeStamp;

    public BizTimeStamp() {
    }

    public BizTimeStamp(String ModuleName) {
        this.ModuleName = ModuleName;
    }

    public BizTimeStamp(String ModuleName, long TimeStamp) {
        this.ModuleName = ModuleName;
        this.TimeStamp = TimeStamp;
    }

    public String getModuleName() {
        return ModuleName;
    }

    public void setModuleName(String ModuleName) {
        this.ModuleName = ModuleName;
    }

    public long getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(long TimeStamp) {
        this.TimeStamp = TimeStamp;
    }

}
