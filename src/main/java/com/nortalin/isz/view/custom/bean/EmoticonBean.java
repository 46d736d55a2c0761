package com.nortalin.isz.view.custom.bean;

/**
 * One key of the emoticon keyboard. eventType 0 inserts content (the emoticon code, e.g.
 * "[微笑]") into the input field, 1 is the delete key, 2 does nothing. iconUri is the image file
 * named in DefEmoticons (e.g. "1.png"), see Utils.getEmoticonDrawable.
 */
public class EmoticonBean {

    public static final long FACE_TYPE_NORMAL = 0;
    public static final long FACE_TYPE_DEL = 1;

    private long eventType;
    private String iconUri;
    private String content;

    public EmoticonBean(long eventType, String iconUri, String content) {
        this.eventType = eventType;
        this.iconUri = iconUri;
        this.content = content;
    }

    public long getEventType() {
        return eventType;
    }

    public String getIconUri() {
        return iconUri;
    }

    public String getContent() {
        return content;
    }
}
