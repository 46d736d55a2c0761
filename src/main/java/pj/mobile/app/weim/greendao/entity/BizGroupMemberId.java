/*
 * Holds one group-to-member link row; BizGroup.getMemberNames loads the directory record for each
 * memberId and skips any id that finds no record, so a memberId need not match a stored colleague.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "GroupMemberId": one member (a directory uid) of a group.
 */
public class BizGroupMemberId implements java.io.Serializable {

    /**
     * Boxed, so it is null until set.
     */
    private Long id;
    private String groupId;
    private String memberId;

    public BizGroupMemberId() {
    }

    public BizGroupMemberId(Long id) {
        this.id = id;
    }

    public BizGroupMemberId(Long id, String groupId, String memberId) {
        this.id = id;
        this.groupId = groupId;
        this.memberId = memberId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

}
