/*
 * Callbacks for a click on an emoticon item and a move to another page position.
 */
package com.nortalin.isz.view.custom.view.I;

import com.nortalin.isz.view.custom.bean.EmoticonBean;

public interface IView {
    abstract void onItemClick(EmoticonBean bean);

    abstract void onPageChangeTo(int position);
}
