package pj.mobile.app.weim.entity.chat;

import java.io.IOException;
import java.util.Date;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MAMSGExtensionProvider extends ExtensionElementProvider<MAMSGExtension> {

    @Override
    public MAMSGExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
        // messageid and sentdate are decimal longs; a missing one counts as 0 and no date.
        String id = parser.getAttributeValue("", MAMSGExtension.ATTRIBUTE_ID);
        String fromJID = parser.getAttributeValue("", MAMSGExtension.ATTRIBUTE_FROMJID);
        String toJID = parser.getAttributeValue("", MAMSGExtension.ATTRIBUTE_TOJID);
        String sentDate = parser.getAttributeValue("", MAMSGExtension.ATTRIBUTE_SENTDATE);
        // nextText reads the body and stops on the element's own end tag.
        String body = parser.nextText();
        return new MAMSGExtension(id == null ? 0 : Long.parseLong(id), fromJID, toJID,
                sentDate == null ? null : new Date(Long.parseLong(sentDate)), body);
    }
}
