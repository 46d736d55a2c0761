package com.nortalin.isz.tools.widget.sticky;

import android.view.View;

/**
 * Implement to receive header clicks, together with the id of the clicked header.
 */
public interface OnHeaderClickListener {

    /**
     * 当一个header头部被点击时回调
     * 
     * @param headerView
     *           当前的header头部
     * @param headerId
     */
    void onHeaderClick(View headerView, long headerId);
}
