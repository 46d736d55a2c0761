package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's Poi: a named point of interest at a location fix.
 */
public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
