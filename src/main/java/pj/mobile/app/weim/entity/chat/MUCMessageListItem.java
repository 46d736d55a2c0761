/*
 * One archived room message with an id, a sender JID, a send time and body text. It is serialized
 * as a mucmsg element whose attributes carry the metadata and whose text carries the body.
 * MUCMessageListProvider builds these from parsed XML, and MUCMessageListIQ writes them out as its
 * children.
 */
package pj.mobile.app.weim.entity.chat;

import java.util.Date;

import org.jivesoftware.smack.packet.NamedElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class MUCMessageListItem implements NamedElement {

    public static final String ELEMENT = "mucmsg";

    public static final String ATTRIBUTE_ID = "messageid";

    public static final String ATTRIBUTE_FROMJID = "fromjid";

    public static final String ATTRIBUTE_SENTDATE = "sentdate";

    private final long messageID;
    private String fromjid;
    private final Date sentDate;
    private final String body;

    public MUCMessageListItem(long messageID, String fromjid, Date sentDate, String body) {
        this.messageID = messageID;
        this.fromjid = fromjid;
        this.sentDate = sentDate;
        this.body = body;
    }

    public long getMessageID() {
        return messageID;
    }

    public String getFromjid() {
        return fromjid;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public String getBody() {
        return body;
    }

    @Override
    public XmlStringBuilder toXML() {
        // Writes, for example, <mucmsg messageid="7" fromjid="x" sentdate="1000">hi</mucmsg>. The
        // sent date is in epoch milliseconds and is left out when it is null.
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optLongAttribute(ATTRIBUTE_ID, getMessageID());
        xml.optAttribute(ATTRIBUTE_FROMJID, getFromjid());
        if (getSentDate() != null) {
            xml.optLongAttribute(ATTRIBUTE_SENTDATE, getSentDate().getTime());
        }
        xml.rightAngleBracket();
        xml.optAppend(getBody());
        xml.closeElement(ELEMENT);
        return xml;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }
}
