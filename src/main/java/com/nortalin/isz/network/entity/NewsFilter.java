package com.nortalin.isz.network.entity;

import java.util.List;

/**
 * One group of news filters, its name and the codes that can be chosen in it.
 */
public class NewsFilter {

    private String name;
    private List<NewsFilterCode> codelist;

    public String getName() {
        return name;
    }

    public List<NewsFilterCode> getCodelist() {
        return codelist;
    }
}
