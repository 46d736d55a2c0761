package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for SwipeMenuAdapter of recyclerview-swipe before 1.1.4 (the registry serves only
 * 1.1.4). An adapter creates its item view and then its holder for that view; the served
 * SwipeMenuRecyclerView wraps each item in its swipe menu itself.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
