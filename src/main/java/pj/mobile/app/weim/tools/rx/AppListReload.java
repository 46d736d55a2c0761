package pj.mobile.app.weim.tools.rx;

/**
 * 应用（小程序）列表更新
 */
public class AppListReload {
}
