package pj.mobile.app.weim.greendao.entity;

import java.util.List;

/**
 * Entity mapped to table "Org": one unit of the organisation tree, also parsed from the server's JSON.
 */
public class BizOrg {

    private String uid;
    private String pid;
    private String name;
    private String description;
    private int layer;
    private int index;
    private int deleted;

    // KEEP FIELDS - put your custom fields here
    /** The tree as the server sends it and as the pickers build it; not stored. */
    private List<BizOrg> children;
    private List<BizEnterpriseDirectory> persons;
    private boolean isChecked;
    private boolean enabled = true;
    // KEEP FIELDS END

    public BizOrg() {
    }

    public BizOrg(String uid) {
        this.uid = uid;
    }

    public BizOrg(String uid, String pid, String name, String description, int layer, int index, int deleted) {
        this.uid = uid;
        this.pid = pid;
        this.name = name;
        this.description = description;
        this.layer = layer;
        this.index = index;
        this.deleted = deleted;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    // KEEP METHODS - put your custom methods here
    public List<BizOrg> getChildren() {
        return children;
    }

    public void setChildren(List<BizOrg> children) {
        this.children = children;
    }

    public List<BizEnterpriseDirectory> getPersons() {
        return persons;
    }

    public void setPersons(List<BizEnterpriseDirectory> persons) {
        this.persons = persons;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    // KEEP METHODS END

}
