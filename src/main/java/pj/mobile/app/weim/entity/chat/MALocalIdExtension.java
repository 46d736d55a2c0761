package pj.mobile.app.weim.entity.chat;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The client's own id of a sent message, carried as an id child under urn:xmpp:archive:mamsglocal.
 * The server hands it back in the echo so the locally saved copy can be matched.
 */
public class MALocalIdExtension implements ExtensionElement {

    public static final String ELEMENT = "local";
    public static final String NAMESPACE = "urn:xmpp:archive:mamsglocal";
    public static final String ELEMENT_ID = "id";

    private String localid;

    public String getLocalid() {
        return localid;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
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
        xml.rightAngleBracket();
        xml.optElement(ELEMENT_ID, localid);
        xml.closeElement(ELEMENT);
        return xml;
    }
}
