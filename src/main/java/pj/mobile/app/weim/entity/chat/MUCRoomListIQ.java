/*
 * Room-list query and reply. MUCRoomListProvider adds each room JID from the reply, getRoomJIDs
 * hands out read-only snapshots, and serialization writes one empty room element per stored JID. A
 * newly built request therefore has no child elements.
 */
package pj.mobile.app.weim.entity.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * The rooms the user belongs to, under users:muc:room:list: one room element per room, with its
 * JID as attribute.
 */
public class MUCRoomListIQ extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "users:muc:room:list";
    public static final String ELEMENT_ROOM = "room";
    public static final String ATTRIBUTE_JID = "jid";

    private final List<String> roomJIDs = new ArrayList<>();

    public MUCRoomListIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public List<String> getRoomJIDs() {
        synchronized (roomJIDs) {
            // Copy wrapped read-only, unaffected by later addRoomJID calls and not modifiable by
            // callers.
            return Collections.unmodifiableList(new ArrayList<>(roomJIDs));
        }
    }

    public void addRoomJID(String roomJID) {
        synchronized (roomJIDs) {
            roomJIDs.add(roomJID);
        }
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        synchronized (roomJIDs) {
            for (String roomJID : roomJIDs) {
                // Each stored JID becomes an empty element, e.g. <room jid="r1@conference"/>; the
                // order of addition is kept.
                xml.halfOpenElement(ELEMENT_ROOM).attribute(ATTRIBUTE_JID, roomJID).closeEmptyElement();
            }
        }
        return xml;
    }
}
