/*
 * Supplies sticky section headers for a list whose rows are described position by position in a
 * parallel list of titles. getHeaderId turns each row's title into a header id and
 * onBindViewHolder shows that same title, so the titles must stay in step with the rows.
 */
package com.nortalin.isz.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的段头：titles[i] 是第 i 行所属的段（首字母、存储卡…），相同的相邻标题合成一段
 */
public class ColleagueHeaderAdapter implements StickyHeadersAdapter<ColleagueHeaderAdapter.HeaderHolder> {
    private List<String> titles;

    public ColleagueHeaderAdapter(List<String> titles) {
        this.titles = titles == null ? new ArrayList<>() : titles;
    }

    /**
     * Only swaps the list; it triggers no redraw itself.
     */
    public void updateSource(List<String> titles) {
        this.titles = titles == null ? new ArrayList<>() : titles;
    }

    private String getTitle(int position) {
        // Out-of-range positions and null titles fall back to the empty title, so no lookup
        // throws.
        return position >= 0 && position < titles.size() && titles.get(position) != null ? titles.get(position) : "";
    }

    @Override
    public long getHeaderId(int position) {
        // Equal titles give equal ids, which is what joins neighbouring rows under one header.
        return getTitle(position).hashCode();
    }

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_letter_header, parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderHolder holder, int position) {
        holder.tvTitle.setText(getTitle(position));
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public HeaderHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_header_title);
        }
    }
}
