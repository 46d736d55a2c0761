/*
 * Shows a list of filter groups. Each group row holds its own nested vertical list of selectable
 * codes, built by NewsSelectionAdapter from the group's code list. The selection state lives on
 * the NewsFilterCode objects themselves, so getCheckedData reads it directly from the groups, and
 * resetDataStatus clears it there and redraws the groups it changed. updateSource replaces the
 * groups and addData appends to them, and both are followed by a full refresh.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.CodeName;
import com.nortalin.isz.network.entity.NewsFilter;
import com.nortalin.isz.network.entity.NewsFilterCode;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.databinding.ListitemNewsFilterListBinding;

public class NewsFilterAdapter extends RecyclerView.Adapter<NewsFilterAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private List<NewsFilter>
            mDataSource;
    private OnItemClickListener mItemClickListener;

    public NewsFilterAdapter(Context ctx, List<NewsFilter> datas) {
        context = ctx;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);

        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_news_filter_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CodeName data);
    }

    public void updateSource(List<NewsFilter> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<NewsFilter> data) {
        if (data != null) {
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public String getCheckedData() {
        StringBuffer selected = new StringBuffer();

        // Walks every group and then every code in list order, so ids come out grouped by filter,
        // in that order.
        for (int i = 0; i < getItemCount(); i++) {
            List<NewsFilterCode> data = mDataSource.get(i).getCodelist();
            for (NewsFilterCode codeName : data) {
                if (codeName.isSelected()) {
                    selected.append(codeName.getId()).append(",");
                }
            }
        }

        // Each selected id is followed by a comma, and the final comma is then removed. Selected
        // ids 3 and 7 build "3,7," and return "3,7"; nothing selected returns an empty string.
        return selected.length() == 0 ? "" : selected.deleteCharAt(selected.lastIndexOf(",")).toString();
    }

    public void resetDataStatus() {
        for (int i = 0; i < mDataSource.size(); i++) {
            List<NewsFilterCode> data = mDataSource.get(i).getCodelist();
            for (NewsFilterCode code : data) {
                if (code.isSelected()) {
                    code.setSelected(false);
                    // A group is notified once for each code cleared in it. Its rebind then
                    // creates a fresh nested adapter that shows the cleared state.
                    notifyItemChanged(i);
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemNewsFilterListBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void onClick(View view, NewsFilter entity) {

        }

        public void bind(NewsFilter entity) {
            binding.setEntity(entity);
            // A new nested adapter is made on every bind, so a recycled row never keeps the codes
            // of the group it showed before.
            NewsSelectionAdapter filterAdapter = new NewsSelectionAdapter(context, entity.getCodelist());
            binding.rlCodeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            binding.rlCodeList.setItemAnimator(new DefaultItemAnimator());
            binding.rlCodeList.setAdapter(filterAdapter);
        }
    }
}
