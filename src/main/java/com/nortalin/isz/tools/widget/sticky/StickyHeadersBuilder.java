/*
 * Collects the list's adapter, the RecyclerView, the headers adapter and an optional tap listener,
 * then build() wires them to a new StickyHeadersItemDecoration. Every data change the list adapter
 * reports clears the decoration's cached headers, so they are remade from current data. When a
 * listener is set, taps on the RecyclerView go through a GestureDetector that asks the decoration
 * which header was drawn at the tap point. The setters can be called in any order and each returns
 * the builder for chaining; build() reads their values and comes last.
 */
package com.nortalin.isz.tools.widget.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a StickyHeadersItemDecoration for a list: the list's adapter (its changes rebuild the
 * headers), the RecyclerView, the headers adapter, and optionally a listener for header taps.
 */
public class StickyHeadersBuilder {
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private StickyHeadersAdapter headersAdapter;
    private OnHeaderClickListener headerClickListener;

    public StickyHeadersBuilder setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public StickyHeadersBuilder setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public StickyHeadersBuilder setStickyHeadersAdapter(StickyHeadersAdapter headersAdapter) {
        this.headersAdapter = headersAdapter;
        return this;
    }

    public StickyHeadersBuilder setOnHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
        return this;
    }

    public StickyHeadersItemDecoration build() {
        // The three parts are required and the listener is optional; a missing part throws before
        // any observer or touch listener is registered.
        if (adapter == null || recyclerView == null || headersAdapter == null) {
            throw new IllegalStateException("The adapter, the RecyclerView and the StickyHeadersAdapter must be set.");
        }
        final StickyHeadersItemDecoration decoration = new StickyHeadersItemDecoration(headersAdapter);
        // Each build() registers its own observer on the adapter, so every decoration built from
        // that adapter is told about changes.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Positions and header ids can shift after any change, so the whole cache is
                // dropped rather than just the affected range.
                decoration.clearHeaders();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                decoration.clearHeaders();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                decoration.clearHeaders();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                decoration.clearHeaders();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                decoration.clearHeaders();
            }
        });
        if (headerClickListener != null) {
            // Copied into a final local so the tap handler keeps the listener set at build time; a
            // later setOnHeaderClickListener call does not reach this decoration.
            final OnHeaderClickListener listener = headerClickListener;
            final GestureDetector detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // The lookup uses the rectangles from the last onDrawOver, so a tap hits the
                    // headers as they were last drawn; coordinates are truncated to whole pixels.
                    Long headerId = decoration.findHeaderIdAt((int) e.getX(), (int) e.getY());
                    if (headerId == null) {
                        // Returning false leaves a tap outside any header to the items below.
                        return false;
                    }
                    View header = decoration.getHeaderViewById(headerId);
                    listener.onHeaderClick(header, headerId);
                    return true;
                }
            });
            // Interception is asked for each event until it returns true, so the detector sees the
            // whole gesture; it returns true only on a single tap that landed on a header, which
            // then takes the event away from the item under the header.
            recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    return detector.onTouchEvent(e);
                }
            });
        }
        return decoration;
    }
}
