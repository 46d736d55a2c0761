/*
 * Immutable archived message that MAMessageListProvider builds from a msg element and toXML writes
 * back in the same form.
 */
package pj.mobile.app.weim.entity.chat;

import java.util.Date;

import org.jivesoftware.smack.packet.NamedElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * One archived one-to-one message. Id, the other party, the direction seen from the asking user
 * ("from" or "to") and send time are attributes, and the body is the element text.
 */
public class MAMessageListItem implements NamedElement {

    public static final String ELEMENT = "msg";
    public static final String ATTRIBUTE_ID = "messageid";
    public static final String ATTRIBUTE_WITHJID = "withjid";
    public static final String ATTRIBUTE_DIRECTION = "direction";
    public static final String ATTRIBUTE_SENTDATE = "sentdate";

    private final long messageID;
    private final String withJID;
    /**
     * Taken as received; the class never checks it against "from" or "to".
     */
    private final String direction;
    /**
     * May be null here, in which case toXML omits sentdate; the provider always supplies a date.
     */
    private final Date sentDate;
    private final String body;

    public MAMessageListItem(long messageID, String withJID, String direction, Date sentDate, String body) {
        this.messageID = messageID;
        this.withJID = withJID;
        this.direction = direction;
        this.sentDate = sentDate;
        this.body = body;
    }

    public long getMessageID() {
        return messageID;
    }

    public String getWithJID() {
        return withJID;
    }

    public String getDirection() {
        return direction;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public String getBody() {
        return body;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optLongAttribute(ATTRIBUTE_ID, messageID);
        xml.optAttribute(ATTRIBUTE_WITHJID, withJID);
        xml.optAttribute(ATTRIBUTE_DIRECTION, direction);
        // The send time is written as epoch milliseconds, e.g. 5 seconds after the epoch gives
        // sentdate="5000".
        if (sentDate != null) {
            xml.optLongAttribute(ATTRIBUTE_SENTDATE, sentDate.getTime());
        }
        xml.rightAngleBracket();
        // Body becomes escaped text inside msg; a null body gives an empty element.
        if (body != null) {
            xml.escape(body);
        }
        xml.closeElement(ELEMENT);
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }
}
