/*
 * One recent-chat entry with a setter per field. MAChatListProvider fills it from the attributes
 * and text of a chat element, and toXML writes it back in the same shape. The attribute names are
 * shared constants, so writer and parser agree on them. Dates travel as epoch milliseconds and the
 * last body travels as escaped element text.
 */
package pj.mobile.app.weim.entity.chat;

import java.util.Date;

import org.jivesoftware.smack.packet.NamedElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * One conversation of the recent-chat list: the other party (a user or a room), its type ("chat"
 * or "groupchat"), the direction and id of its last message, first and last dates, source,
 * unread count and ordinal as attributes; the last message body is the element text. Counts
 * travel as text, as the readers parse them.
 */
public class MAChatListItem implements NamedElement {

    public static final String ELEMENT = "chat";
    public static final String ATTRIBUTE_WITHJID = "withjid";
    public static final String ATTRIBUTE_TYPE = "type";
    public static final String ATTRIBUTE_DIRECTION = "direction";
    public static final String ATTRIBUTE_LASTMESSAGEID = "lastmessageid";
    public static final String ATTRIBUTE_LASTDATE = "lastdate";
    public static final String ATTRIBUTE_FIRSTDATE = "firstdate";
    public static final String ATTRIBUTE_SOURCE = "source";
    public static final String ATTRIBUTE_UNREADCOUNT = "unreadcount";
    public static final String ATTRIBUTE_ORDINAL = "ordinal";

    /**
     * The other party's JID as plain text; no JID parsing or validation happens here.
     */
    private String withJID;
    private String type;
    private String direction;
    /**
     * Primitive, so an entry parsed without a lastmessageid attribute holds 0.
     */
    private long lastMessageID;
    private Date lastDate;
    private Date firstDate;
    private String source;
    /**
     * Kept as text exactly as received and written back unchanged; nothing here parses it as a
     * number.
     */
    private String unReadCount;
    private String ordinal;
    /**
     * Null when the element had no text for the provider to set; toXML then writes an empty
     * element body.
     */
    private String lastBody;

    public String getWithJID() {
        return withJID;
    }

    public void setWithJID(String withJID) {
        this.withJID = withJID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public long getLastMessageID() {
        return lastMessageID;
    }

    public void setLastMessageID(long lastMessageID) {
        this.lastMessageID = lastMessageID;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    public Date getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(Date firstDate) {
        this.firstDate = firstDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(String ordinal) {
        this.ordinal = ordinal;
    }

    public String getLastBody() {
        return lastBody;
    }

    public void setLastBody(String lastBody) {
        this.lastBody = lastBody;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optAttribute(ATTRIBUTE_WITHJID, withJID);
        xml.optAttribute(ATTRIBUTE_TYPE, type);
        xml.optAttribute(ATTRIBUTE_DIRECTION, direction);
        xml.optLongAttribute(ATTRIBUTE_LASTMESSAGEID, lastMessageID);
        // A null date writes no attribute; otherwise its epoch milliseconds are written, e.g. a
        // date 1.5 seconds after the epoch gives lastdate="1500".
        if (lastDate != null)
            xml.optLongAttribute(ATTRIBUTE_LASTDATE, lastDate.getTime());
        if (firstDate != null)
            xml.optLongAttribute(ATTRIBUTE_FIRSTDATE, firstDate.getTime());
        xml.optAttribute(ATTRIBUTE_SOURCE, source);
        xml.optAttribute(ATTRIBUTE_UNREADCOUNT, unReadCount);
        xml.optAttribute(ATTRIBUTE_ORDINAL, ordinal);
        // Ends the start tag after the last attribute, so the body is written as content rather
        // than inside the tag.
        xml.rightAngleBracket();
        // escape turns characters such as < and & into entities, so a body containing markup stays
        // plain text.
        if (lastBody != null) {
            xml.escape(lastBody);
        }
        // Closes with </chat>; the matching start tag was opened by the builder constructor using
        // getElementName.
        xml.closeElement(ELEMENT);
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }
}
