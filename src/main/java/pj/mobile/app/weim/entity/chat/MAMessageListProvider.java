/*
 * Parses a msglist reply into an MAMessageListIQ. The list's withjid attribute goes to the
 * constructor, then every msg element becomes an MAMessageListItem until the closing list tag.
 */
package pj.mobile.app.weim.entity.chat;

import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MAMessageListProvider extends IQProvider<MAMessageListIQ> {

    @Override
    public MAMessageListIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // Collects every msg element until the closing list tag.
        MAMessageListIQ messageListIQ = new MAMessageListIQ(parser.getAttributeValue("", MAMessageListIQ.ATTRIBUTE_WITHJID));
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                if (parser.getName().equals(MAMessageListItem.ELEMENT)) {
                    // messageid and sentdate are required here: a missing attribute passes null to
                    // Long.parseLong, which throws NumberFormatException, and non-digits do the
                    // same.
                    long messageID = Long.parseLong(parser.getAttributeValue("", MAMessageListItem.ATTRIBUTE_ID));
                    String withJID = parser.getAttributeValue("", MAMessageListItem.ATTRIBUTE_WITHJID);
                    String direction = parser.getAttributeValue("", MAMessageListItem.ATTRIBUTE_DIRECTION);
                    // sentdate is epoch milliseconds, e.g. "60000" becomes one minute after the
                    // epoch.
                    Date sentDate = new Date(Long.parseLong(parser.getAttributeValue("", MAMessageListItem.ATTRIBUTE_SENTDATE)));
                    // nextText reads the body and leaves the parser on the msg end tag, so the
                    // next loop step moves to the following sibling.
                    String body = parser.nextText();
                    messageListIQ.addItem(new MAMessageListItem(messageID, withJID, direction, sentDate, body));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(MAMessageListIQ.ELEMENT)) {
                    done = true;
                }
            }
        }
        return messageListIQ;
    }
}
