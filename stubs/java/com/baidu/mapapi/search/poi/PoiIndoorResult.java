package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stands in for the Baidu search SDK's PoiIndoorResult.
 */
public class PoiIndoorResult extends SearchResult {
}
