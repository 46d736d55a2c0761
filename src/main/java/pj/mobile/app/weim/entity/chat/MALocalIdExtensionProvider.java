package pj.mobile.app.weim.entity.chat;

import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

public class MALocalIdExtensionProvider extends ExtensionElementProvider<MALocalIdExtension> {

    @Override
    public MALocalIdExtension parse(XmlPullParser parser, int initialDepth) {
        MALocalIdExtension maLocalIdExtension = new MALocalIdExtension();
        boolean done = false;
        try {
            // Stops at the first "id" start tag at any depth and takes its text as the local id.
            // Without one it stops at the element's own end tag and returns an extension with no id set.
            for (int eventType = parser.next(); !done && eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && parser.getName().equals("id")) {
                    maLocalIdExtension.setLocalid(parser.nextText());
                    done = true;
                }
                if (eventType == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maLocalIdExtension;
    }
}
