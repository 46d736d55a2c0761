package pj.mobile.app.weim.tools.rx;

/**
 * 更新新闻详情
 */
public class NewsInfoUpdate {
}
