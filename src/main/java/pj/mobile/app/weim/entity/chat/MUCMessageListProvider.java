/*
 * Reads a result's list element into a MUCMessageListIQ, turning each mucmsg child into an item in
 * document order. Parsing runs until the end tag named list, and other elements are skipped.
 */
package pj.mobile.app.weim.entity.chat;

import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MUCMessageListProvider extends IQProvider<MUCMessageListIQ> {

    @Override
    public MUCMessageListIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        MUCMessageListIQ mucMessageListIQ = new MUCMessageListIQ();
        boolean done = false;
        while (!done) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String elementName = parser.getName();
                if (elementName.equals(MUCMessageListItem.ELEMENT)) {
                    // messageid and sentdate must be present and decimal, because Long.parseLong
                    // throws on missing or malformed values and aborts the whole parse. For
                    // example, sentdate="1000" becomes one second past the epoch.
                    long messageID = Long.parseLong(parser.getAttributeValue("", MUCMessageListItem.ATTRIBUTE_ID));
                    String fromJID = parser.getAttributeValue("", MUCMessageListItem.ATTRIBUTE_FROMJID);
                    Date sentDate = new Date(Long.parseLong(parser.getAttributeValue("", MUCMessageListItem.ATTRIBUTE_SENTDATE)));
                    // nextText consumes the body up to the mucmsg end tag, so the loop resumes
                    // after this item.
                    String body = parser.nextText();
                    MUCMessageListItem mucMessageListItem = new MUCMessageListItem(messageID, fromJID, sentDate, body);
                    mucMessageListIQ.addItem(mucMessageListItem);
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals(MUCMessageListIQ.ELEMENT)) {
                    done = true;
                }
            }
        }
        return mucMessageListIQ;
    }
}
