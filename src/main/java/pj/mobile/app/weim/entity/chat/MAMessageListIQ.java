/*
 * Request for a page of archived one-to-one messages, and also the container that
 * MAMessageListProvider fills with the reply's msg items. Callers set the other party, an optional
 * date range, page size and index, and a keyword. Serialization writes only the values that are
 * set and then each item's XML. Every method that touches the item list synchronizes on the list
 * itself.
 */
package pj.mobile.app.weim.entity.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * One-to-one message list query under urn:xmpp:archive:msglist, for the conversation with
 * withJID. Built like MUCMessageListIQ, with a keyword for the history search.
 */
public class MAMessageListIQ extends IQ {

    public static final String ELEMENT = "list";
    public static final String NAMESPACE = "urn:xmpp:archive:msglist";
    public static final String ATTRIBUTE_WITHJID = "withjid";
    public static final String ATTRIBUTE_STARTDATE = "startdate";
    public static final String ATTRIBUTE_ENDDATE = "enddate";
    public static final String ATTRIBUTE_PAGESIZE = "pagesize";
    public static final String ATTRIBUTE_PAGEINDEX = "pageindex";
    public static final String ATTRIBUTE_KEYWORD = "keyword";

    /**
     * Final list filled only through addItem; the same monitor guards adds, snapshots and
     * serialization, so none of them sees a list mid-change.
     */
    private final List<MAMessageListItem> items = new ArrayList<>();

    private String withJID;
    private Date startDate;
    private Date endDate;
    /**
     * Both paging fields use 0 as unset and are then left out, so an index of 0 cannot be told
     * from no index; size 20 with index 1 sends pagesize="20" pageindex="1".
     */
    private int pageSize;
    private int pageIndex;
    private String keyword;

    public MAMessageListIQ() {
        super(ELEMENT, NAMESPACE);
    }

    /**
     * The provider passes the reply's withjid attribute here.
     */
    public MAMessageListIQ(String withJID) {
        super(ELEMENT, NAMESPACE);
        this.withJID = withJID;
    }

    public List<MAMessageListItem> getItems() {
        synchronized (items) {
            // Copy wrapped read-only, so later addItem calls do not appear in it and callers
            // cannot change the IQ's list.
            return Collections.unmodifiableList(new ArrayList<>(items));
        }
    }

    public void addItem(MAMessageListItem item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public String getWithJID() {
        return withJID;
    }

    public void setWithJID(String withJID) {
        this.withJID = withJID;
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

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Only set values are written; dates as epoch milliseconds, 0 counts as unset.
        xml.optAttribute(ATTRIBUTE_WITHJID, withJID);
        // For example, a start date 3 seconds after the epoch gives startdate="3000"; a null date
        // writes nothing.
        if (startDate != null)
            xml.optLongAttribute(ATTRIBUTE_STARTDATE, startDate.getTime());
        if (endDate != null)
            xml.optLongAttribute(ATTRIBUTE_ENDDATE, endDate.getTime());
        if (pageSize != 0)
            xml.optIntAttribute(ATTRIBUTE_PAGESIZE, pageSize);
        if (pageIndex != 0)
            xml.optIntAttribute(ATTRIBUTE_PAGEINDEX, pageIndex);
        xml.optAttribute(ATTRIBUTE_KEYWORD, keyword);

        // Ends the start tag only after every attribute is written, because attributes cannot
        // follow the closing bracket.
        xml.rightAngleBracket();
        synchronized (items) {
            for (MAMessageListItem item : items) {
                xml.append(item.toXML());
            }
        }
        return xml;
    }
}
