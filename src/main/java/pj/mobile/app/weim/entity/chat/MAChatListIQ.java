/*
 * IQ that asks the server for the recent-chat list and, on the reply, carries its entries.
 * MAChatListProvider adds entries while parsing, and callers read them through getItems.
 * Serialization writes the optional startdate attribute, then each entry's XML. Every access to
 * the entry list synchronizes on the list itself.
 */
package pj.mobile.app.weim.entity.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Recent-chat list query under urn:xmpp:archive:chatlist. startDate (epoch milliseconds as text)
 * asks only for conversations changed since then; unset or "0" asks for all.
 */
public class MAChatListIQ extends IQ {

    public static final String ELEMENT = "list";
    public static final String NAMESPACE = "urn:xmpp:archive:chatlist";
    public static final String ATTRIBUTE_STARTDATE = "startdate";

    private final List<MAChatListItem> items = new ArrayList<>();

    private String startDate;

    public MAChatListIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public List<MAChatListItem> getItems() {
        synchronized (items) {
            // Returns a read-only copy, so later addItem calls do not show up in it and callers
            // cannot change the IQ's list.
            return Collections.unmodifiableList(new ArrayList<>(items));
        }
    }

    public void addItem(MAChatListItem item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // optAttribute skips a null startDate, which leaves the request asking for everything.
        xml.optAttribute(ATTRIBUTE_STARTDATE, startDate);
        xml.rightAngleBracket();
        synchronized (items) {
            for (MAChatListItem item : items) {
                xml.append(item.toXML());
            }
        }
        return xml;
    }
}
