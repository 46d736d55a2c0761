package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's LocationClientOption. Only the interval is kept: a scan
 * span of 1000 ms or more repeats the fix at that interval, a shorter one gives a single fix.
 */
public class LocationClientOption {
    private int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
