/*
 * Shows a list of VideoResult items in a RecyclerView, one data-bound row per item with a category
 * text, a business type text and a thumbnail loaded through GlideUtils. The adapter keeps its own
 * copy of the list, so callers change rows through updateSource or addData, and both of these
 * redraw every row. Each ViewHolder hands itself to the binding as the click target. Its click
 * method looks up the item at the holder's layout position and passes it to the listener set
 * through setOnItemClickListener.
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

import pj.mobile.app.wewe.HistoryVideoAdapterBinding;

public class HistoryVideoAdapter extends RecyclerView.Adapter<HistoryVideoAdapter.ViewHolder> {

    private List<VideoResult> mDataSource;
    private Context context;
    private LayoutInflater inflater;


    public HistoryVideoAdapter(Context ctx, List<VideoResult> datas) {
        context = ctx;
        // Copying into a new list means later changes to the caller's list are not seen until
        // updateSource is called; a null list leaves the adapter empty.
        mDataSource = new ArrayList<VideoResult>();
        inflater = LayoutInflater.from(context);
        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item_history_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }


    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * Replaces every row; a null list is ignored and keeps the current rows rather than clearing
     * them.
     */
    public void updateSource(List<VideoResult> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing rows, but notifyDataSetChanged redraws all rows, not only the new
     * ones; null is ignored.
     */
    public void addData(List<VideoResult> data) {
        if (data != null) {
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VideoResult entity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private HistoryVideoAdapterBinding binding;

        /**
         * 初始化View相关
         *
         * @param view
         */
        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        /**
         * 绑定数据函数
         *
         * @param entity
         */
        public void bind(VideoResult entity) {
            binding.setEntity(entity);
            binding.setClick(this);
            binding.tvCategory.setText(entity.getVideocategoryCode());
            // With a blank category code the business type name is shown alone; otherwise it
            // follows a full-width comma, or the text is empty if the name is blank. For example,
            // code "A" with name "B" gives "A" in tvCategory and "，B" here.
            binding.tvBusinessType.setText(StringUtils.isBlank(entity.getVideocategoryCode())?entity.getBusinessTypeName():StringUtils.isBlank(entity.getBusinessTypeName())?"":("，"+entity.getBusinessTypeName()));
            // The first attachment's URL is used as the thumbnail; with no attachments an empty
            // URL is passed, and R.drawable.ku is given for both drawable arguments.
            GlideUtils.getInstance().LoadContextBitmap(context, entity.getAttachments().size()>0?entity.getAttachments().get(0).getAttachUrl():"", binding.imgVideo, R.drawable.ku, R.drawable.ku, null);

        }

        /**
         * 绑定点击事件函数
         */
        public void click(View view) {
            // Does nothing until a listener is set; the item is read at the holder's current
            // layout position when the click happens.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, mDataSource.get(getLayoutPosition()));
            }
        }
    }

}
