/*
 * Shows a flat list of videos, one row per item, with no header, so adapter positions match list
 * indexes directly. Each row binds the VideoResult to its layout, writes the category and business
 * type into two text views and loads the first attachment image. A click is forwarded to the
 * registered listener along with the item at the clicked position.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.VideoResult;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.wewe.AllVideoAdapterBinding;

/**
 * 全部视频
 *
 */
public class AllVideoAdapter extends RecyclerView.Adapter<AllVideoAdapter.ViewHolder> {

    private Context context;
    private List<VideoResult> mDataSource;
    private LayoutInflater inflater;

    public interface OnItemClickListener {

        void onItemClick(View view, VideoResult videoResult);
    }

    private OnItemClickListener mItemClickListener;

    /**
     * The holder sets itself as the binding's click handler on every bind, and the layout calls
     * click through it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private AllVideoAdapterBinding binding;

        public ViewHolder(final View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(VideoResult videoResult) {
            binding.setEntity(videoResult);
            binding.setClick(this);
            binding.tvCategory.setText(videoResult.getVideocategoryCode());
            // The business type is joined to the category. With a category, a non-blank business
            // type gets a "，" prefix, so "A" and "B" read as "A，B". With no category, the business
            // type is shown bare. With a category and no business type, the second text is empty.
            binding.tvBusinessType.setText(StringUtils.isBlank(videoResult.getVideocategoryCode()) ? videoResult.getBusinessTypeName() : (StringUtils.isBlank(videoResult.getBusinessTypeName()) ? "" : "，" + videoResult.getBusinessTypeName()));
            // With no attachments an empty URL is passed instead of reading index 0, and the same
            // drawable is given for both resource arguments.
            GlideUtils.getInstance().LoadContextBitmap(context, videoResult.getAttachments().size() > 0 ? videoResult.getAttachments().get(0).getAttachUrl() : "", binding.imgVideo, R.drawable.ku, R.drawable.ku, null);
        }

        public void click(View view) {
            // The layout position indexes the data directly, since there is no header row.
            if (mItemClickListener != null) mItemClickListener.onItemClick(view, mDataSource.get(getLayoutPosition()));
        }
    }

    public AllVideoAdapter(Context cxt, List<VideoResult> videoResultList) {
        context = cxt;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        if (videoResultList != null) mDataSource.addAll(videoResultList);
    }

    @Override
    public AllVideoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllVideoAdapter.ViewHolder(inflater.inflate(R.layout.list_item_all_video, parent, false));
    }

    @Override
    public void onBindViewHolder(AllVideoAdapter.ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void updateSource(List<VideoResult> source) {
        if (source != null) {
            mDataSource.clear();
            mDataSource.addAll(source);
            notifyDataSetChanged();
        }
    }

    public void addData(List<VideoResult> source) {
        if (source != null) {
            mDataSource.addAll(source);
            // Appending refreshes the whole list rather than only the inserted range.
            notifyDataSetChanged();
        }
    }
}
