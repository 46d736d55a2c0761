/*
 * Turns a chatlist reply into an MAChatListIQ. It scans forward through the XML, builds an
 * MAChatListItem from the attributes of each chat start tag, takes that element's text as the last
 * body, and stops at the closing list tag. lastmessageid and the dates are parsed as decimal
 * longs, and missing ones become 0 or a null date.
 */
package pj.mobile.app.weim.entity.chat;

import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MAChatListProvider extends IQProvider<MAChatListIQ> {

    @Override
    public MAChatListIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // Collects every chat element until the closing list tag.
        MAChatListIQ chatListIQ = new MAChatListIQ();
        boolean done = false;
        while (!done) {
            // Start tags other than chat, and all text between entries, are passed over; only an
            // END_TAG named list ends the loop.
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals(MAChatListItem.ELEMENT)) {
                    MAChatListItem item = new MAChatListItem();
                    item.setWithJID(parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_WITHJID));
                    item.setType(parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_TYPE));
                    item.setDirection(parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_DIRECTION));
                    String lastMessageID = parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_LASTMESSAGEID);
                    // A missing attribute gives 0, while a non-numeric value makes Long.parseLong
                    // throw NumberFormatException out of parse.
                    item.setLastMessageID(lastMessageID == null ? 0 : Long.parseLong(lastMessageID));
                    item.setLastDate(toDate(parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_LASTDATE)));
                    item.setFirstDate(toDate(parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_FIRSTDATE)));
                    item.setSource(parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_SOURCE));
                    // Unread count and ordinal are stored as raw text; they are never converted
                    // here.
                    item.setUnReadCount(parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_UNREADCOUNT));
                    item.setOrdinal(parser.getAttributeValue("", MAChatListItem.ATTRIBUTE_ORDINAL));
                    // nextText consumes the item's end tag.
                    item.setLastBody(parser.nextText());
                    chatListIQ.addItem(item);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(MAChatListIQ.ELEMENT)) {
                    done = true;
                }
            }
        }
        return chatListIQ;
    }

    /**
     * Null stays null, and "1500" becomes a Date 1.5 seconds after the epoch; non-digits throw
     * NumberFormatException.
     */
    private static Date toDate(String millis) {
        return millis == null ? null : new Date(Long.parseLong(millis));
    }
}
