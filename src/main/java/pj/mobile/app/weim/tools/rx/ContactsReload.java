package pj.mobile.app.weim.tools.rx;

/**
 * 列表更新
 */
public class ContactsReload {
}
