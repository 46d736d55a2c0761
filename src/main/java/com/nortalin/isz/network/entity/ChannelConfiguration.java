/*
 * Serializable holder of four boolean switches named searched, filtered, rotated and labed. The
 * only constructor takes all four, so the class has no no-argument construction, and each setter
 * later changes one switch without touching the others.
 */
package com.nortalin.isz.network.entity;

import java.io.Serializable;

public class ChannelConfiguration implements Serializable {

    private boolean searched;
    private boolean filtered;
    private boolean rotated;
    private boolean labed;

    /**
     * Arguments follow the field order, so swapping two booleans at a call site still compiles and
     * silently sets the wrong switch.
     */
    public ChannelConfiguration(boolean searched, boolean filtered, boolean rotated, boolean labed) {
        this.searched = searched;
        this.filtered = filtered;
        this.rotated = rotated;
        this.labed = labed;
    }

    public boolean isSearched() {
        return searched;
    }

    public void setSearched(boolean searched) {
        this.searched = searched;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public boolean isLabed() {
        return labed;
    }

    public void setLabed(boolean labed) {
        this.labed = labed;
    }
}
