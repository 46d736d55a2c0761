/*
 * Identifies a delay element in the urn:xmpp:delay namespace to Smack by its element name and
 * namespace, and has no fields or payload of its own.
 */
package pj.mobile.app.weim.entity.chat;

import org.jivesoftware.smack.packet.ExtensionElement;

public class MADelayExtension implements ExtensionElement {

    public static final String ELEMENT_DELAY = "delay";
    public static final String NAMESPACE = "urn:xmpp:delay";

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return ELEMENT_DELAY;
    }

    @Override
    public CharSequence toXML() {
        return null;
    }
}
