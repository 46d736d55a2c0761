/*
 * Persistable record of one menu entry, with a code, name, index, version and remark. Constructors
 * build an empty row, a code-only row or a full row. Each field has a getter and setter with no
 * checks.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "APP_MENU": one menu of the app centre, keyed by its code.
 */
public class AppMenu {

    private String code;
    private String name;
    /**
     * Primitive int, so it is 0 until set; the class does not keep indexes unique or ordered.
     */
    private int index;
    /**
     * Free text; nothing here compares or parses it as a version.
     */
    private String version;
    private String remark;

    public AppMenu() {
    }

    public AppMenu(String code) {
        this.code = code;
    }

    public AppMenu(String code, String name, int index, String version, String remark) {
        this.code = code;
        this.name = name;
        this.index = index;
        this.version = version;
        this.remark = remark;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
