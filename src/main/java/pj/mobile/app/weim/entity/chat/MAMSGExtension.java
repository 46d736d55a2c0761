/*
 * Immutable extension element holding a message id, sender and recipient JIDs, send time and body.
 * MAMSGExtensionProvider builds it when a message is parsed, and toXML writes it back in the same
 * shape. All values are fixed in the constructor, and the getters return them unchanged.
 */
package pj.mobile.app.weim.entity.chat;

import java.util.Date;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The server's stamp on a routed message: archive id, sender and recipient JIDs and send time as
 * attributes, and the body as the element text (the only copy of it in the echo to the sender).
 */
public class MAMSGExtension implements ExtensionElement {

    public static final String ELEMENT = "msgext";
    public static final String NAMESPACE = "urn:xmpp:archive:mamsgextension";
    public static final String ATTRIBUTE_ID = "messageid";
    public static final String ATTRIBUTE_FROMJID = "fromjid";
    public static final String ATTRIBUTE_TOJID = "tojid";
    public static final String ATTRIBUTE_SENTDATE = "sentdate";

    /**
     * Primitive, so the provider maps a missing messageid attribute to 0.
     */
    private final long messageID;
    private final String fromJID;
    private final String toJID;
    /**
     * May be null; toXML then writes no sentdate attribute.
     */
    private final Date date;
    private final String body;

    public MAMSGExtension(long messageID, String fromJID, String toJID, Date date, String body) {
        this.messageID = messageID;
        this.fromJID = fromJID;
        this.toJID = toJID;
        this.date = date;
        this.body = body;
    }

    public long getMessageID() {
        return messageID;
    }

    public String getFromJID() {
        return fromJID;
    }

    public String getToJID() {
        return toJID;
    }

    public Date getDate() {
        return date;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optLongAttribute(ATTRIBUTE_ID, messageID);
        xml.optAttribute(ATTRIBUTE_FROMJID, fromJID);
        xml.optAttribute(ATTRIBUTE_TOJID, toJID);
        // Send time goes out as epoch milliseconds, e.g. a date 2 seconds after the epoch writes
        // sentdate="2000".
        if (date != null) {
            xml.optLongAttribute(ATTRIBUTE_SENTDATE, date.getTime());
        }
        xml.rightAngleBracket();
        // A null body leaves an empty element; non-null text is escaped, so markup characters
        // survive as text.
        if (body != null) {
            xml.escape(body);
        }
        xml.closeElement(ELEMENT);
        return xml;
    }
}
