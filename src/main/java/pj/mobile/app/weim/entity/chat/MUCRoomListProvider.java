/*
 * Reads a room-list reply into an MUCRoomListIQ, keeping the jid of each room element in document
 * order and stopping at the closing query tag.
 */
package pj.mobile.app.weim.entity.chat;

import java.io.IOException;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MUCRoomListProvider extends IQProvider<MUCRoomListIQ> {

    @Override
    public MUCRoomListIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // Collects the jid of every room element until the closing query tag.
        MUCRoomListIQ roomListIQ = new MUCRoomListIQ();
        boolean done = false;
        while (!done) {
            // Other tags and text are skipped; room elements are read from their attributes alone,
            // with no content consumed.
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals(MUCRoomListIQ.ELEMENT_ROOM)) {
                    // A room without a jid attribute adds null, and duplicate JIDs are kept as
                    // separate entries.
                    roomListIQ.addRoomJID(parser.getAttributeValue("", MUCRoomListIQ.ATTRIBUTE_JID));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(MUCRoomListIQ.ELEMENT)) {
                    done = true;
                }
            }
        }
        return roomListIQ;
    }
}
