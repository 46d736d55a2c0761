/*
 * Persistable contact card: identity and contact fields, company details, an avatar id, two int
 * type codes, name helper fields and a timestamp. Three constructors build an empty card, a card
 * with only uid, or a card with every field. Each field has a getter and setter, and no method
 * checks or derives values. Keeping spelling, firstLetter, headName and initialletters consistent
 * with username is therefore left to whoever sets them.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "BusinessCard": a personal contact card, also parsed from the server's JSON.
 */
public class BizBusinessCard {

    /**
     * Only field set by the single-argument constructor; every other field then starts null or 0.
     */
    private String uid;
    private String username;
    private String sex;
    private String mobile;
    private String tel;
    private String email;
    private String company;
    private String dept;
    private String post;
    private String avatarid;
    /**
     * An int code whose meanings are not defined in this class; it is 0 until set.
     */
    private int type;
    /**
     * Never computed from username by this class; these fields hold only what a caller sets.
     */
    private String spelling;
    private String firstLetter;
    private String headName;
    /**
     * Separate int code from type, also 0 until set; nothing here links the two.
     */
    private int dataType;
    /**
     * Primitive long, 0 until set; the class assigns it no unit and never reads a clock.
     */
    private long timestamp;
    private String initialletters;

    public BizBusinessCard() {
    }

    public BizBusinessCard(String uid) {
        this.uid = uid;
    }

    /**
     * Arguments are stored in declaration order. Many of them share the String type, so swapping
     * two, such as mobile and tel, still compiles but stores them crossed.
     */
    public BizBusinessCard(String uid, String username, String sex, String mobile, String tel, String email, String company, String dept, String post, String avatarid, int type, String spelling, String firstLetter, String headName, int dataType, long timestamp, String initialletters) {
        this.uid = uid;
        this.username = username;
        this.sex = sex;
        this.mobile = mobile;
        this.tel = tel;
        this.email = email;
        this.company = company;
        this.dept = dept;
        this.post = post;
        this.avatarid = avatarid;
        this.type = type;
        this.spelling = spelling;
        this.firstLetter = firstLetter;
        this.headName = headName;
        this.dataType = dataType;
        this.timestamp = timestamp;
        this.initialletters = initialletters;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getAvatarid() {
        return avatarid;
    }

    public void setAvatarid(String avatarid) {
        this.avatarid = avatarid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSpelling() {
        return spelling;
    }

    public void setSpelling(String spelling) {
        this.spelling = spelling;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getInitialletters() {
        return initialletters;
    }

    public void setInitialletters(String initialletters) {
        this.initialletters = initialletters;
    }

}
