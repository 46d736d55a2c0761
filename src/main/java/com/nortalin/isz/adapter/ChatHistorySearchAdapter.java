/*
 * Shows archived chat messages as a list of single-line text rows, each displaying the message
 * content text. The adapter keeps its own list, which updateDatas replaces and addDatas appends
 * to. Tapping a row passes the tapped view and the message at that position to an optional
 * listener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizMessageArchive;

public class ChatHistorySearchAdapter extends RecyclerView.Adapter<ChatHistorySearchAdapter.TextHolder> {

    private OnItemClickListener itemClickListener;
    private Context ctx;
    /**
     * Adapter-owned list; callers' elements are copied in rather than kept by reference.
     */
    private List<BizMessageArchive> datas;
    private LayoutInflater inflater;
    private boolean isGroup;

    public ChatHistorySearchAdapter(Context context, boolean isGroup, List<BizMessageArchive> datas) {
        this.ctx = context;
        this.isGroup = isGroup;
        this.datas = new ArrayList<>();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the org-person row layout, of which only the tv_name text view is filled.
        return new TextHolder(inflater.inflate(R.layout.listitem_org_person, parent, false));
    }

    @Override
    public void onBindViewHolder(final TextHolder holder, int position) {
        BizMessageArchive item = datas.get(position);
        // Shows only the message content text, so getMessageContent() must not return null for any
        // item.
        holder.txtDesc.setText(item.getMessageContent().getText());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Always clears first, so null or empty input empties the list, unlike addDatas, which ignores
     * such input.
     */
    public void updateDatas(List<BizMessageArchive> datas) {
        this.datas.clear();
        if (datas != null && datas.size() > 0) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input changes nothing and sends no notification; otherwise the whole list is
     * redrawn rather than only the appended range.
     */
    public void addDatas(List<BizMessageArchive> datas) {
        if (datas != null && datas.size() > 0) {
            this.datas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, BizMessageArchive item);
    }

    public class TextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtDesc;

        public TextHolder(View itemView) {
            super(itemView);
            txtDesc = (TextView) itemView.findViewById(R.id.tv_name);
            // The holder itself handles clicks on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The message is looked up by layout position at click time, so it matches the row
                // as currently laid out.
                itemClickListener.onItemClick(v, datas.get(getLayoutPosition()));
            }
        }
    }
}
