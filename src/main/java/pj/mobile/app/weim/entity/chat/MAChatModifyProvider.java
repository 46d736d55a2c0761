/*
 * Builds an MAChatModifyIQ from the attributes of a modify element, matching the action text
 * against the enum constant names.
 */
package pj.mobile.app.weim.entity.chat;

import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class MAChatModifyProvider extends IQProvider<MAChatModifyIQ> {

    @Override
    public MAChatModifyIQ parse(XmlPullParser parser, int initialDepth) {
        // Reads the attributes only; an unknown action is left unset.
        MAChatModifyIQ modifyIQ = new MAChatModifyIQ();
        modifyIQ.setWithJID(parser.getAttributeValue("", MAChatModifyIQ.ATTRIBUTE_WITHJID));
        modifyIQ.setChatType(parser.getAttributeValue("", MAChatModifyIQ.ATTRIBUTE_TYPE));
        String action = parser.getAttributeValue("", MAChatModifyIQ.ATTRIBUTE_ACTION);
        // The match is exact and case-sensitive: "delete" sets Action.delete, while "Delete" or a
        // missing attribute leaves the action null.
        for (MAChatModifyIQ.Action value : MAChatModifyIQ.Action.values()) {
            if (value.name().equals(action)) {
                modifyIQ.setAction(value);
            }
        }
        return modifyIQ;
    }
}
