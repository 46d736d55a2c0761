package com.baidu.location;

/**
 * Stands in for the Baidu location SDK's BDAbstractLocationListener: receives location fixes.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
