/*
 * Keeps a global menu catalogue and each user's personal menu order in the chat database, through
 * an AppMenu DAO and a UserMenu DAO taken from the same session when the helper is built. initMenu
 * seeds the catalogue, and getMenusByUserId reads a user's ordered list, seeding it from the
 * catalogue on first use. saveUserMenus rewrites a user's list, while removeMenu and clearMenu
 * delete rows. A UserMenu row refers to its menu by the AppMenu code, which getMenusByUserId
 * passes to load as the key.
 */
package pj.mobile.app.weim.greendao.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.dao.AppMenuDao;
import pj.mobile.app.weim.greendao.dao.UserMenuDao;
import pj.mobile.app.weim.greendao.entity.AppMenu;
import pj.mobile.app.weim.greendao.entity.UserMenu;

public class AppMenuHelper {

    private static AppMenuHelper instance;
    private AppMenuDao dao;
    private UserMenuDao userMenuDao;

    /**
     * Creates the shared instance on the first call; the constructor is public as well, so further
     * instances can be built directly.
     */
    public static AppMenuHelper getInstance() {
        if (instance == null) {
            instance = new AppMenuHelper();
        }
        return instance;
    }

    public AppMenuHelper() {
        dao = GreenDaoUtils.getInstance().getDaoSessionByDbName(
                GreenDaoUtils.getInstance().getChatDatabaseName())
                .getAppMenuDao();
        userMenuDao = GreenDaoUtils.getInstance().getDaoSessionByDbName(
                GreenDaoUtils.getInstance().getChatDatabaseName())
                .getUserMenuDao();
    }

    public enum MenuVersion {
        DEFAULT {
            @Override
            public String getValue() {
                return "default";
            }
        };
        public abstract String getValue();
    }

    public void initMenu(List<String> code, List<String> name, List<String> category) {
        // Any null list or any size mismatch writes nothing; for example, three codes with two
        // names returns at once.
        if (code == null || name == null || category == null ||
                code.size() != name.size() || code.size() != category.size() ||
                category.size() != name.size()) {
            return;
        }

        for (int i = 0; i < code.size(); i++) {
            AppMenu menu = new AppMenu();
            menu.setCode(code.get(i));
            // The menu's index is its position in the input lists, so code i, name i and category
            // i form one menu, and the category text goes into remark.
            menu.setIndex(i);
            menu.setName(name.get(i));
            menu.setVersion(MenuVersion.DEFAULT.getValue());
            menu.setRemark(category.get(i));

            // insertOrReplace overwrites a row with the same key, so running initMenu again with
            // the same codes updates rows instead of adding more.
            dao.insertOrReplace(menu);
        }
    }

    /**
     * A user with no UserMenu rows is seeded from every AppMenu in loadAll order, and those rows
     * are saved. Otherwise each stored menuId is loaded, and its index is reassigned from the
     * position the query returns. The query orders rows by their stored index.
     */
    public List<AppMenu> getMenusByUserId(String uid) {
        List<UserMenu> userMenus = userMenuDao.queryBuilder()
                .where(UserMenuDao.Properties.UserId.eq(uid))
                .orderAsc(UserMenuDao.Properties.Index).list();
        List<AppMenu> menus = new ArrayList<>();
        if (userMenus == null || userMenus.isEmpty()) {
            List<AppMenu> m = dao.loadAll();
            if (m != null) {
                saveUserMenus(m, uid);
                menus = m;
            }

        } else {
            for (int i = 0; i < userMenus.size(); i++) {
                UserMenu menu = userMenus.get(i);
                AppMenu appMenu = dao.load(menu.getMenuId());
                appMenu.setIndex(i);
                menus.add(appMenu);
            }
        }

        return menus;
    }

    public void saveUserMenus(List<AppMenu> menus, String uid) {
        if (uid == null || uid.isEmpty() || menus == null) {
            return;
        }

        // The user's existing rows are deleted first, so menus absent from the new list do not
        // linger.
        userMenuDao.queryBuilder().where(UserMenuDao.Properties.UserId.eq(uid))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        for (AppMenu m : menus) {
            UserMenu um = new UserMenu();
            // indexOf gives the first position of an equal element, so for a list of distinct
            // menus the index runs 0, 1, 2 in list order.
            um.setIndex(menus.indexOf(m));
            // The AppMenu code is stored as menuId, which is the value getMenusByUserId hands to
            // the AppMenu DAO's load.
            um.setMenuId(m.getCode());
            um.setUserId(uid);
            userMenuDao.insertOrReplace(um);
        }

    }

    public void removeMenu(String uid, String menuId) {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(menuId)) {
            return;
        }
        // Removes only this one user-menu link; the catalogue row and the user's other entries
        // stay. The gap left in index values closes on the next read, because getMenusByUserId
        // reassigns index by position.
        userMenuDao.queryBuilder()
		.where(UserMenuDao.Properties.UserId.eq(uid), UserMenuDao.Properties.MenuId.eq(menuId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void clearMenu() {
        // Both tables are emptied, so the next getMenusByUserId for any user finds no rows and
        // seeds from an empty catalogue.
        if (dao != null) {
            dao.deleteAll();
        }
        if (userMenuDao != null) {
            userMenuDao.deleteAll();
        }
    }

}
