package com.bigkoo.convenientbanner.listener;

/**
 * Stands in for convenientbanner's OnItemClickListener: told which banner page was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
