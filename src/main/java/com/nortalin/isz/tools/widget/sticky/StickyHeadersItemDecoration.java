package com.nortalin.isz.tools.widget.sticky;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Section headers for a vertical list: items with the same header id in a row form a section, the
 * first item of each section gets room above it for the section's header, and the header of the
 * section at the top stays pinned to the top of the list until the next header pushes it away.
 * Headers are drawn over the items. Build it with StickyHeadersBuilder.
 */
public class StickyHeadersItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeadersAdapter headersAdapter;
    /** Header holders by header id, each bound with the first position of its section. */
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<Long, RecyclerView.ViewHolder>();
    /** Where each header was last drawn, by header id, for header clicks. */
    private final Map<Long, Rect> drawnHeaders = new HashMap<Long, Rect>();

    StickyHeadersItemDecoration(StickyHeadersAdapter headersAdapter) {
        this.headersAdapter = headersAdapter;
    }

    /**
     * Drops the built headers, so they are made again from the adapter's current data.
     */
    void clearHeaders() {
        headers.clear();
        drawnHeaders.clear();
    }

    private boolean isFirstInSection(int position) {
        return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        long headerId = headersAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headers.get(headerId);
        if (holder == null) {
            holder = headersAdapter.onCreateViewHolder(parent);
            headersAdapter.onBindViewHolder(holder, position);
            View header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);
            header.measure(childWidth, childHeight);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            headers.put(headerId, holder);
        }
        return holder.itemView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInSection(position)) {
            outRect.set(0, getHeaderView(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        drawnHeaders.clear();
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isFirstInSection(position))) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int top = (int) (child.getTop() + child.getTranslationY()) - header.getHeight();
            if (i == 0) {
                // The top section's header sticks, and the next section's header pushes it up.
                top = Math.max(parent.getPaddingTop(), top);
                long headerId = headersAdapter.getHeaderId(position);
                for (int j = 1; j < childCount; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isFirstInSection(nextPosition)
                            && headersAdapter.getHeaderId(nextPosition) != headerId) {
                        int nextHeaderTop = (int) (next.getTop() + next.getTranslationY()) - getHeaderView(parent, nextPosition).getHeight();
                        top = Math.min(top, nextHeaderTop - header.getHeight());
                        break;
                    }
                }
            }
            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            drawnHeaders.put(headersAdapter.getHeaderId(position), new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    /**
     * The id of the header drawn at (x, y), or null if there is none there.
     */
    Long findHeaderIdAt(int x, int y) {
        for (Map.Entry<Long, Rect> entry : drawnHeaders.entrySet()) {
            if (entry.getValue().contains(x, y)) {
                return entry.getKey();
            }
        }
        return null;
    }

    View getHeaderViewById(long headerId) {
        RecyclerView.ViewHolder holder = headers.get(headerId);
        return holder == null ? null : holder.itemView;
    }
}
