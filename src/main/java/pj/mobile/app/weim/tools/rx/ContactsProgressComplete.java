package pj.mobile.app.weim.tools.rx;

/**
 * 去除加载中组合
 */
public class ContactsProgressComplete {
}
