/*
 * Holds the JSON payload of a chat message, which Gson maps field for field, in one flat set of
 * optional fields that each message type fills only in part. The getters for the JIDs, the
 * duration and the voice URL reshape the stored values rather than return them as they are. So
 * reading a deserialized object back does not give the original strings. The voice URL and the
 * local voice path are transient, so they never travel in the JSON and exist only on the local
 * object.
 */
package pj.mobile.app.weim.entity.chat;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的语音消息{
 *      "type":"voice",
 *      "duration":"3",
 *      "id":"9d535430a6994575822d18d606077f3f"
 * }
 */
public class BizMessageContent {

    private String type;
    private String text;
    private String imageid;
    private float height;
    private float width;
    private long time;
    private List<String> memberids;
    private String action;
    private String actiondesc;
    private String id;
    private String content;
    private float duration;
    private List<String> userjids;
    private int commandtype;
    private String sourcejid;
    private String roomname;
    /**
     * These two fields are transient, so Gson skips them both when writing and when reading JSON.
     * They stay null after fromJson until they are set locally.
     */
    private transient String voiceurl;
    private transient String voicepath;
    private String voiceid;

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCommandtype() {
        return commandtype;
    }

    public void setCommandtype(int commandtype) {
        this.commandtype = commandtype;
    }

    public String getSourcejid() {
        // Returns only the part before the first '@': "alice@host/res" gives "alice", and a string
        // with no '@' comes back whole. sourcejid must be non-null here.
        return sourcejid.split("@")[0];
    }

    public void setSourcejid(String sourcejid) {
        this.sourcejid = sourcejid;
    }

    public List<String> getUserjids() {
        // Builds a fresh list of local parts on each call, so changes to the returned list never
        // reach the stored JIDs. userjids must be set before calling.
        List<String> regularUserjids = new ArrayList<>();
        for(String s:userjids){
            regularUserjids.add(s.split("@")[0]);
        }
        return regularUserjids;
    }

    public void setUserjids(List<String> userjids) {
        this.userjids = userjids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageId) {
        this.imageid = imageId;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<String> getMemberids() {
        return memberids;
    }

    public void setMemberids(List<String> memberids) {
        this.memberids = memberids;
    }

    public String getActiondesc() {
        return actiondesc;
    }

    public void setActiondesc(String actiondesc) {
        this.actiondesc = actiondesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDuration() {
        // The pattern "0" rounds away the fraction using DecimalFormat's default half-even mode,
        // so 3.6 gives "4" and 2.5 gives "2".
        DecimalFormat decimalFormat = new DecimalFormat("0");
        return decimalFormat.format(duration);
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public String getVoiceurl() {
        // Built from voiceid on every call by prefixing a fixed server base; the stored voiceurl
        // field is not read here. A null or empty voiceid yields an empty string.
        return TextUtils.isEmpty(voiceid) ? "" : "http://203.0.113.10:7005/" + voiceid;
    }

    public void setVoiceurl(String voiceurl) {
        this.voiceurl = voiceurl;
    }

    public String getVoicepath() {
        return voicepath;
    }

    public void setVoicepath(String voicepath) {
        this.voicepath = voicepath;
    }

    public String getVoiceid() {
        return voiceid;
    }

    public void setVoiceid(String voiceid) {
        this.voiceid = voiceid;
    }

    /**
     * Round-trip demo. Gson skips null fields by default, so fields never set are left out of the
     * printed JSON, while primitives such as height and time print as 0.
     */
    public static void main(String[] args) {
        BizMessageContent content = new BizMessageContent();
        content.setType("type");
        content.setText("text");
        content.setImageid("imageid");
        Gson gson = new Gson();
        System.out.println(gson.toJson(content));

        String str = "{\"type\":\"text\",\"text\":\"text\",\"imageid\":\"imageid\"}";
        // Fields absent from the string keep their defaults after parsing, so only type, text and
        // imageid are filled.
        BizMessageContent test = gson.fromJson(str, BizMessageContent.class);
        System.out.println(test.getType());
    }
}
