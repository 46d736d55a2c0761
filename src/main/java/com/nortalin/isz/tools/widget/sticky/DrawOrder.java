/*
 * Two constants that choose whether drawing goes over or under the items.
 */
package com.nortalin.isz.tools.widget.sticky;

public enum DrawOrder {
    OverItems,
    UnderItems
}
