/*
 * Shows video filter groups; each row holds a nested vertical list of options from
 * VideoSelectionAdapter, built on that group's dictionary list. The selection state lives on the
 * VideoType objects themselves. When the nested lists toggle an option, getCheckedData here sees
 * the change, and resetDataStatus clears it. getCheckedData joins the selected values into two
 * comma-separated strings, sorted by option type.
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
import com.nortalin.isz.network.entity.VideoFilter;
import com.nortalin.isz.network.entity.VideoFilterResult;
import com.nortalin.isz.network.entity.VideoType;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.databinding.ListitemVideoFilterListBinding;

public class VideoFilterAdapter extends RecyclerView.Adapter<VideoFilterAdapter.ViewHolder> {

    private Context context;
    /**
     * One entry per filter group; each group carries its own option list.
     */
    private List<VideoFilter> mDataSource;
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;

    public VideoFilterAdapter(Context context, List<VideoFilter> data) {
        this.context = context;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        if (data != null)
            mDataSource.addAll(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_video_filter_list, parent, false));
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

    public void updateSource(final List<VideoFilter> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            // 刷新适配器
            notifyDataSetChanged();
        }
    }

    public void addData(List<VideoFilter> data) {
        if (data != null) {
            mDataSource.addAll(data);
            // 刷新适配器
            notifyDataSetChanged();
        }
    }

    /**
     * For example, if options with type "tw_warntype" and values A and B are selected, plus one
     * with type "video" and value C, then business builds "A,B," and ends as "A,B", and category
     * is "C". Selected options of other types are skipped. With nothing selected, both fields are
     * "".
     */
    public VideoFilterResult getCheckedData() {
        StringBuffer business = new StringBuffer();
        StringBuffer type = new StringBuffer();
        VideoFilterResult result = new VideoFilterResult();
        for (int i = 0; i < getItemCount(); i++) {
            List<VideoType> DictList = mDataSource.get(i).getDictList();
            for (VideoType codeName : DictList) {
                if (codeName.isSelected()) {
                    if (codeName.getType().equals("tw_warntype"))
                        business.append(codeName.getValue()).append(",");
                    else if (codeName.getType().equals("video"))
                        type.append(codeName.getValue()).append(",");
                }
            }
        }
        if (business.length() == 0) {
            result.setBusinessType("");
        } else {
            // lastIndexOf finds the comma appended after the last value, so only that trailing
            // separator is removed.
            business.deleteCharAt(business.lastIndexOf(","));
            result.setBusinessType(business.toString());
        }

        if (type.length() == 0) {
            result.setCategory("");
        } else {
            type.deleteCharAt(type.lastIndexOf(","));
            result.setCategory(type.toString());
        }
        return result;
    }

    /**
     * Clears every selected option and notifies its group row. The row rebinds with a fresh nested
     * adapter, so the checkboxes show the cleared state. A row is notified once for each option
     * cleared in it.
     */
    public void resetDataStatus() {
        for (int i = 0; i < mDataSource.size(); i++) {
            List<VideoType> DictList = mDataSource.get(i).getDictList();
            for (VideoType codeName : DictList) {
                if (codeName.isSelected()) {
                    codeName.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemVideoFilterListBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            this.binding = DataBindingUtil.bind(itemView);
        }

        public void onClick(View view, NewsFilter entity) {
        }

        /**
         * A new nested adapter is built on every bind. It copies the option references into its
         * own list, so checkbox toggles set flags on the same VideoType objects that
         * getCheckedData reads.
         */
        public void bind(VideoFilter entity) {
            this.binding.setEntity(entity);
            final VideoSelectionAdapter filterAdapter = new VideoSelectionAdapter(context, entity.getDictList());

            this.binding.rlCodeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // 设置条目动画
            this.binding.rlCodeList.setItemAnimator(new DefaultItemAnimator());
            this.binding.rlCodeList.setAdapter(filterAdapter);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CodeName entity);
    }
}
