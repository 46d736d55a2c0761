package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "USER_MENU": one menu a user keeps on the app centre, with its position.
 */
public class UserMenu {

    private Long id;
    private String userId;
    private String menuId;
    private int index;

    public UserMenu() {
    }

    public UserMenu(Long id) {
        this.id = id;
    }

    public UserMenu(Long id, String userId, String menuId, int index) {
        this.id = id;
        this.userId = userId;
        this.menuId = menuId;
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

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
