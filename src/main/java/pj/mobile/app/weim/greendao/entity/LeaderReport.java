/*
 * Holds one user's record for one report as a plain entity with accessors only; it derives nothing
 * from its times and checks nothing.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "LEADER_REPORT": when a user last opened a leader report.
 */
public class LeaderReport {

    private Long id;
    private String userId;
    private String reportId;
    private String name;
    /**
     * opTime and lastTime are primitive longs, so the no-argument and id-only constructors leave
     * both at 0 rather than null, and a reader cannot tell an unset time from 0.
     */
    private long opTime;
    private long lastTime;
    /**
     * A plain int, 0 until set.
     */
    private int index;

    public LeaderReport() {
    }

    public LeaderReport(Long id) {
        this.id = id;
    }

    /**
     * userId and reportId are Strings next to each other in the parameter list, so swapping them
     * compiles without warning.
     */
    public LeaderReport(Long id, String userId, String reportId, String name, long opTime, long lastTime, int index) {
        this.id = id;
        this.userId = userId;
        this.reportId = reportId;
        this.name = name;
        this.opTime = opTime;
        this.lastTime = lastTime;
        this.index = index;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOpTime() {
        return opTime;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
