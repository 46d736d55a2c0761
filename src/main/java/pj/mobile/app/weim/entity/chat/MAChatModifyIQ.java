/*
 * Request telling the server to clear a conversation's unread count or delete it. The conversation
 * is identified by the other party's JID and its chat type. MAChatModifyProvider also builds this
 * type from the server's reply. It serializes as an empty modify element carrying only the
 * attributes that are set.
 */
package pj.mobile.app.weim.entity.chat;

import org.jivesoftware.smack.packet.IQ;

/**
 * Changes one conversation of the server's chat list under urn:xmpp:archive:chatmodify: clears
 * its unread count or deletes it. The server answers with the same element.
 */
public class MAChatModifyIQ extends IQ {

    public static final String ELEMENT = "modify";
    public static final String NAMESPACE = "urn:xmpp:archive:chatmodify";
    public static final String ATTRIBUTE_WITHJID = "withjid";
    public static final String ATTRIBUTE_ACTION = "action";
    public static final String ATTRIBUTE_TYPE = "type";

    /**
     * Constant names are sent verbatim as the action attribute and matched verbatim by the
     * provider, so renaming one changes the wire value.
     */
    public enum Action {
        unreadcount, delete
    }

    private String withJID;
    private Action action;
    private String chatType;

    /**
     * Used by the provider; all fields start null and the IQ type keeps its default.
     */
    public MAChatModifyIQ() {
        super(ELEMENT, NAMESPACE);
    }

    /**
     * @param chatType "chat" or "groupchat"
     */
    public MAChatModifyIQ(String withJID, Action action, String chatType) {
        super(ELEMENT, NAMESPACE);
        this.withJID = withJID;
        this.action = action;
        this.chatType = chatType;
        // Only this constructor sets the IQ type to set; the no-argument one leaves the default.
        setType(Type.set);
    }

    public String getWithJID() {
        return withJID;
    }

    public void setWithJID(String withJID) {
        this.withJID = withJID;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.optAttribute(ATTRIBUTE_WITHJID, withJID);
        // Guards name(): a null action writes no action attribute instead of throwing.
        if (action != null)
            xml.optAttribute(ATTRIBUTE_ACTION, action.name());
        xml.optAttribute(ATTRIBUTE_TYPE, chatType);
        // No child content, so the element closes as <modify .../> with no separate end tag.
        xml.setEmptyElement();
        return xml;
    }
}
