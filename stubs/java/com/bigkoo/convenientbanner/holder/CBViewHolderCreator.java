package com.bigkoo.convenientbanner.holder;

/**
 * Stands in for convenientbanner's CBViewHolderCreator: makes a new Holder for each banner page.
 */
public interface CBViewHolderCreator<HolderType> {
    HolderType createHolder();
}
