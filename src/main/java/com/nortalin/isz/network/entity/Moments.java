package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * One moment of the feed. image, praiseuid come from the server as comma-separated lists;
 * imgUrls, praiseUids, praiseUserName and praise are worked out from them on this side;
 * praiseUserName stays empty, not null, while nobody has praised.
 */
public class Moments {

    private String id;
    private String uid;
    private String comment;
    private long optime;
    private String image;
    private String praiseuid;
    private List<Comment> commentlist;
    private List<String> imgUrls;
    private List<String> praiseUids;
    private String praiseUserName = "";
    private boolean praise;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getComment() {
        return comment;
    }

    public long getOptime() {
        return optime;
    }

    public String getImage() {
        return image;
    }

    public String getPraiseuid() {
        return praiseuid;
    }

    public void setPraiseuid(String praiseuid) {
        this.praiseuid = praiseuid;
    }

    public List<Comment> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<Comment> commentlist) {
        this.commentlist = commentlist;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public List<String> getPraiseUids() {
        return praiseUids;
    }

    public void setPraiseUids(List<String> praiseUids) {
        this.praiseUids = praiseUids;
    }

    public String getPraiseUserName() {
        return praiseUserName;
    }

    public void setPraiseUserName(String praiseUserName) {
        this.praiseUserName = praiseUserName;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
