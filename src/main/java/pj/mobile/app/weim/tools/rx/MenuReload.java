package pj.mobile.app.weim.tools.rx;

/**
 * 菜单更新
 */
public class MenuReload {
}
