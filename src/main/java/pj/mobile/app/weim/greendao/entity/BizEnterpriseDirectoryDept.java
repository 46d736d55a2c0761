/*
 * Holds one department membership of a colleague as a plain greenDAO entity with no session or
 * relations of its own; BizEnterpriseDirectory reads lists of it through getDept and picks from
 * them by isdefault, name, title and company.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "EnterpriseDirectoryDept": one department a colleague belongs to.
 */
public class BizEnterpriseDirectoryDept implements java.io.Serializable {

    /**
     * Boxed, so a record made with the no-argument constructor has a null id rather than 0.
     */
    private Long id;
    private String no;
    private String name;
    private String title;
    /**
     * Only the value 1 marks the default dept in BizEnterpriseDirectory.getDefaultDept; 0, which
     * the two short constructors leave, and any other number count as not default.
     */
    private int isdefault;
    private String company;
    private String companyno;
    private String personId;

    public BizEnterpriseDirectoryDept() {
    }

    public BizEnterpriseDirectoryDept(Long id) {
        this.id = id;
    }

    /**
     * Takes all column values by position; isdefault is a plain int here, so it cannot be null.
     */
    public BizEnterpriseDirectoryDept(Long id, String no, String name, String title, int isdefault, String company, String companyno, String personId) {
        this.id = id;
        this.no = no;
        this.name = name;
        this.title = title;
        this.isdefault = isdefault;
        this.company = company;
        this.companyno = companyno;
        this.personId = personId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompanyno() {
        return companyno;
    }

    public void setCompanyno(String companyno) {
        this.companyno = companyno;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

}
