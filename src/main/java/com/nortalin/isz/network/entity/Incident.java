/*
 * Summary of one incident with an id, description, writer name, status name, numeric status flag
 * and an updateDate string. Display date and time are derived on each call: updateDate is
 * converted to a timestamp with Utils and then formatted. Both derived values therefore depend on
 * updateDate holding a value that Utils can convert.
 */
package com.nortalin.isz.network.entity;

import pj.mobile.app.weim.tools.Utils;

public class Incident {

    /**
     * Status codes 0 to 4 for statusFlag; setStatusFlag accepts any int, so the field is not
     * limited to these values.
     */
    public static final int STATUS_UNHANDLE=0;
    public  static final int STATUS_HANDLING=1;
    public static final int STATUS_HANDLED=2;
    public static final int STATUS_TRANSFORM=3;
    public static final int STATUS_COMPLETE=4;

    private String id;
    private String fieldDescription;
    private String writeName;
    private String updateDate;
    private String statusFlagName;

    /**
     * Defaults to 0, which equals STATUS_UNHANDLE, until a value is set.
     */
    private int statusFlag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldDescription() {
        return fieldDescription;
    }

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    public String getWriteName() {
        return writeName;
    }

    public void setWriteName(String writeName) {
        this.writeName = writeName;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getStatusFlagName() {
        return statusFlagName;
    }

    public void setStatusFlagName(String statusFlagName) {
        this.statusFlagName = statusFlagName;
    }

    /**
     * Re-derived on every call; getDate and getTime convert the same updateDate, so they agree
     * only while that field stays unchanged between the two calls.
     */
    public String getDate(){
        return Utils.formatIncidentDate(Utils.formatToTimeStamp(updateDate));
    }

    public String getTime(){
        return Utils.formatIncidentTime(Utils.formatToTimeStamp(updateDate));
    }

    public int getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(int statusFlag) {
        this.statusFlag = statusFlag;
    }
}
