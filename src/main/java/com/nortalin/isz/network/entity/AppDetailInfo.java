/*
 * Read-only detail of one app, filled from a server reply, with TYPE naming the kinds of app by
 * their display labels.
 */
package com.nortalin.isz.network.entity;

/**
 * Detail of one app as the detail screen shows it.
 */
public class AppDetailInfo {

    private String id;
    private String name;
    private String type;
    private String version;
    private String size;
    private String source;
    private String nature;
    private String image;
    private String qrcode;

    /**
     * The kinds of app; AppInfo.getType() holds one of their names.
     */
    public enum TYPE {
        SINGLE_APP("单个应用"),
        NATIVE_APP("原生应用"),
        H5_APP("H5应用");

        /**
         * This is the label, not the constant name: H5_APP.getName() gives "H5应用" while name()
         * gives "H5_APP", so a type string must be compared with getName().
         */
        private final String name;

        TYPE(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Holds one of the TYPE labels as text, not a TYPE constant.
     */
    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getSize() {
        return size;
    }

    public String getSource() {
        return source;
    }

    public String getNature() {
        return nature;
    }

    public String getImage() {
        return image;
    }

    public String getQrcode() {
        return qrcode;
    }
}
