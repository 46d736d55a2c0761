package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stands in for the Baidu search SDK's PoiDetailResult.
 */
public class PoiDetailResult extends SearchResult {
}
