package com.baidu.mapapi.search.poi;

/**
 * Stands in for the Baidu search SDK's PoiCitySearchOption: a keyword search in a city, one page
 * of mPageCapacity results.
 */
public class PoiCitySearchOption {
    public int mPageCapacity = 10;
    String city;
    String keyword;
    int pageNum;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }
}
