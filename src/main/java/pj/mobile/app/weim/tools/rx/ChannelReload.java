package pj.mobile.app.weim.tools.rx;

/**
 * 刷新频道资讯
 */
public class ChannelReload {
}
