/*
 * Mutable event holding one channel id and whether that channel is now subscribed (true) or
 * unsubscribed (false); the constructor sets both and the setters change them afterwards.
 */
package pj.mobile.app.weim.tools.rx;

/**
 * 单个频道的订阅或取消订阅
 */
public class SingleChannelChange {
    private String channelId;
    private boolean sucscribed;

    public SingleChannelChange(String channelId, boolean sucscribed) {
        this.channelId = channelId;
        this.sucscribed = sucscribed;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isSucscribed() {
        return sucscribed;
    }

    public void setSucscribed(boolean sucscribed) {
        this.sucscribed = sucscribed;
    }
}
