/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.nortalin.isz.adapter;

public class MapPoiAdapter {
}
