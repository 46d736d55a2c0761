package pj.mobile.app.weim.tools.rx;

/**
 * 更新朋友圈内容
 */
public class MomentReload {
}
