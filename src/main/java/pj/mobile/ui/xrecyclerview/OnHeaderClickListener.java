/*
 * Callback receiving a clicked header view together with its header id.
 */
package pj.mobile.ui.xrecyclerview;

import android.view.View;

public interface OnHeaderClickListener {
	void onHeaderClick(View header, long headerId);
}
