package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stands in for the Baidu search SDK's GeoCodeResult (address to point).
 */
public class GeoCodeResult extends SearchResult {
}
