/*
 * Names two drawing orders relative to list items: over them or under them.
 */
package pj.mobile.ui.xrecyclerview;

public enum DrawOrder {
	OverItems,
	UnderItems;
}
