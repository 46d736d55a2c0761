/*
 * Supplies text headers for a sticky-header list through StickyHeadersAdapter, binding one string
 * per position into listitem_incident_header. Each header id is the string's hashCode, so equal
 * strings get equal ids. getLetterIndex finds the first position holding a given string.
 */
package com.nortalin.isz.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.IncidentHeaderAdapterBinding;

public class IncidentHeaderAdapter implements StickyHeadersAdapter<IncidentHeaderAdapter.ViewHolder> {


    private List<String> items;

    public IncidentHeaderAdapter(List<String> items) {
        // A non-null list is kept as given, so updateSource and addData also change the caller's
        // list; null starts from a new empty list.
        this.items = items == null ? new ArrayList<String>() : items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_incident_header, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public long getHeaderId(int position) {
        return items.get(position).hashCode();
    }

    /**
     * Clears first, so a null source empties the headers, unlike the other adapters' updateSource,
     * which ignores null. No change notification is sent here.
     */
    public void updateSource(List<String> source) {
        items.clear();
        if (source != null) {
            items.addAll(source);
        }
    }

    public void addData(List<String> source) {
        if (source != null) {
            items.addAll(source);
        }
    }

    public int getLetterIndex(String letter) {
        // Returns the first position whose string equals letter, or -1 if there is none.
        return items.indexOf(letter);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private IncidentHeaderAdapterBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(String letter) {
            binding.letter.setText(letter);
        }
    }
}
