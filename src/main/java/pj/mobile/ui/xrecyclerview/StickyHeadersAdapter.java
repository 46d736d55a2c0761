/*
 * Contract for supplying a header id per adapter position and for creating and binding header view
 * holders of one generic type.
 */
package pj.mobile.ui.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyHeadersAdapter<HeaderViewHolder extends RecyclerView.ViewHolder> {
	long getHeaderId(int position);

    HeaderViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(HeaderViewHolder holder, int position);
}
