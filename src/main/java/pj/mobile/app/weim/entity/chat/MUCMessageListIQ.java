/*
 * Describes a paged list of a chat room's archived messages, sent as a "list" element in a custom
 * archive namespace. Callers set the room JID, a date window and the paging values, which become
 * attributes when the packet is serialized. Any items it holds are written as child elements.
 * MUCMessageListProvider fills the item list when it parses a result.
 */
package pj.mobile.app.weim.entity.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class MUCMessageListIQ extends IQ {

    public static final String ELEMENT = "list";
    public static final String NAMESPACE = "urn:xmpp:archive:mucmsglist";
    public static final String ATTRIBUTE_ROOMJID = "roomjid";
    public static final String ATTRIBUTE_STARTDATE = "startdate";
    public static final String ATTRIBUTE_ENDDATE = "enddate";
    public static final String ATTRIBUTE_PAGESIZE = "pagesize";
    public static final String ATTRIBUTE_PAGEINDEX = "pageindex";

    /**
     * Access is guarded by locking on the list itself, so addItem, getItems and serialization can
     * run on different threads.
     */
    private final List<MUCMessageListItem> items = new ArrayList<>();

    private String roomJID;

    private Date startDate;
    private Date endDate;

    private int pageSize;

    private int pageIndex;

    public MUCMessageListIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public MUCMessageListIQ(String roomJID) {
        super(ELEMENT, NAMESPACE);
        this.roomJID = roomJID;
    }

    /**
     * Returns a copy taken under the lock, so later additions don't appear in it and callers can't
     * modify it.
     */
    public List<MUCMessageListItem> getItems() {
        synchronized (items) {
            return Collections.unmodifiableList(new ArrayList<>(items));
        }
    }

    public void addItem(MUCMessageListItem item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public String getRoomJID() {
        return roomJID;
    }

    public void setRoomJID(String roomJID) {
        this.roomJID = roomJID;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Attributes are written only when set, and dates go out as epoch milliseconds. Null dates and
     * a page size or index of 0 are left out, so a page index of 0 cannot be sent explicitly.
     */
    @Override
    protected IQ.IQChildElementXmlStringBuilder getIQChildElementBuilder(IQ.IQChildElementXmlStringBuilder xml) {
        if (roomJID != null)
            xml.optAttribute(ATTRIBUTE_ROOMJID, roomJID);

        if (startDate != null)
            xml.optLongAttribute(ATTRIBUTE_STARTDATE, startDate.getTime());

        if (endDate != null)
            xml.optLongAttribute(ATTRIBUTE_ENDDATE, endDate.getTime());

        if (pageSize != 0)
            xml.optIntAttribute(ATTRIBUTE_PAGESIZE, pageSize);

        if (pageIndex != 0)
            xml.optIntAttribute(ATTRIBUTE_PAGEINDEX, pageIndex);

        // Ends the opening tag so that the item elements that follow become its children.
        xml.rightAngleBracket();
        synchronized (items) {
            for (MUCMessageListItem item : items) {
                xml.append(item.toXML());
            }
        }
        return xml;
    }
}
