package pj.mobile.app.weim.greendao.entity;

/**
 * Entity mapped to table "USER_CHANNEL": a news channel a user subscribed to.
 */
public class UserChannel {

    private Long id;
    private String userId;
    private String channelId;
    private String name;
    private String cover;
    private int index;
    private long refreshTime;
    private long updateTime;
    private String description;
    private String source;
    private int filtered;
    private int searched;
    private int rotated;
    private int labed;
    private boolean channelsub;

    public UserChannel() {
    }

    public UserChannel(Long id) {
        this.id = id;
    }

    public UserChannel(Long id, String userId, String channelId, String name, String cover, int index, long refreshTime, long updateTime, String description, String source, int filtered, int searched, int rotated, int labed, boolean channelsub) {
        this.id = id;
        this.userId = userId;
        this.channelId = channelId;
        this.name = name;
        this.cover = cover;
        this.index = index;
        this.refreshTime = refreshTime;
        this.updateTime = updateTime;
        this.description = description;
        this.source = source;
        this.filtered = filtered;
        this.searched = searched;
        this.rotated = rotated;
        this.labed = labed;
        this.channelsub = channelsub;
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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getFiltered() {
        return filtered;
    }

    public void setFiltered(int filtered) {
        this.filtered = filtered;
    }

    public int getSearched() {
        return searched;
    }

    public void setSearched(int searched) {
        this.searched = searched;
    }

    public int getRotated() {
        return rotated;
    }

    public void setRotated(int rotated) {
        this.rotated = rotated;
    }

    public int getLabed() {
        return labed;
    }

    public void setLabed(int labed) {
        this.labed = labed;
    }

    public boolean getChannelsub() {
        return channelsub;
    }

    public void setChannelsub(boolean channelsub) {
        this.channelsub = channelsub;
    }

}
