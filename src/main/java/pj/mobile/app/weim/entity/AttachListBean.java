package pj.mobile.app.weim.entity;

/**
 * An attachment of a notice; attachment_id names the file in the file store, the size is in bytes.
 */
public class AttachListBean {

    private String attachment_id;
    private String attachment_name;
    private long attachment_size;
    private String attachment_type;

    public String getAttachment_id() {
        return attachment_id;
    }

    public String getAttachment_name() {
        return attachment_name;
    }

    public long getAttachment_size() {
        return attachment_size;
    }

    public String getAttachment_type() {
        return attachment_type;
    }
}
