package com.nortalin.isz.tools.widget.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The adapter to assist in creating and binding the sticky header views.
 * 
 * 用来辅助段头的创建，赋值的adapter
 *
 */
public interface StickyHeadersAdapter<HeaderViewHolder extends RecyclerView.ViewHolder> {

    /**
     * 获取段头部的id
     * 
     * @param position
     *           section段的position
     * 
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * 创建一个HeaderViewHolder来承载段头的布局
     * 
     * @param parent
     *           段头被添加到的父view
     * 
     * @return a view holder for the sticky header
     */
    HeaderViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * 在指定的position处绑定段头布局的viewholder
     * 
     * @param holder
     *           用来更新视图展示内容的ViewHolder
     * @param position
     *           该段第一个item的position
     */
    void onBindViewHolder(HeaderViewHolder holder, int position);
}
