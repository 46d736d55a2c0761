/*
 * Holds one code/name pair within a category as a plain entity with accessors only; nothing here
 * checks that a code is unique within its category.
 */
package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "DICTIONARY": one code/name entry of a category.
 */
public class Dictionary {

    /**
     * Boxed id, null for entries made with the no-argument constructor.
     */
    private Long id;
    private String code;
    private String name;
    private String category;

    public Dictionary() {
    }

    public Dictionary(Long id) {
        this.id = id;
    }

    /**
     * Arguments go in the order id, code, name, category; code and name are both Strings, so
     * swapping them still compiles.
     */
    public Dictionary(Long id, String code, String name, String category) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.category = category;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
