/*
 * Holds the fixed query for one page of a video list. Every value comes through the constructor
 * and there are no setters, so asking for another page needs a new object.
 */
package com.nortalin.isz.network.entity;

/**
 * Query of the video lists: the user, the page and the name, category and business type filters.
 */
public class AllVideoPostRequestBody {

    private String userId;
    /**
     * The page number and page size are kept as given; this class checks neither range.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * The name, category and business type filters are kept as given, null included.
     */
    private String cname;
    private String videocategoryCode;
    private String businessType;

    public AllVideoPostRequestBody(String userId, int pageIndex, int pageSize, String cname, String videocategoryCode,
                                   String businessType) {
        this.userId = userId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.cname = cname;
        this.videocategoryCode = videocategoryCode;
        this.businessType = businessType;
    }

    public String getUserId() {
        return userId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getCname() {
        return cname;
    }

    public String getVideocategoryCode() {
        return videocategoryCode;
    }

    public String getBusinessType() {
        return businessType;
    }
}
