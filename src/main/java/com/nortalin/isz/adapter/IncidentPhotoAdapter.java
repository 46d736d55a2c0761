/*
 * Shows attachment photos in a grid, loading each attachment URL through GlideUtils with
 * icon_no_photo passed for both drawable arguments. Only the first ten attachments get cells, but
 * the whole list is kept and handed to the listener on a click, together with the tapped position.
 * IncidentDetailAdapter creates one of these per row and calls updateSource each time that row
 * binds.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.TcComAttachment;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.IncidentPhotoAdapterBinding;

public class IncidentPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TcComAttachment> mDataSource;
    private Context context;
    private LayoutInflater inflater;

    public IncidentPhotoAdapter(Context ctx, List<TcComAttachment> datas) {
        context = ctx;
        mDataSource = new ArrayList<TcComAttachment>();
        inflater = LayoutInflater.from(context);
        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_incident_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mDataSource.get(position));
    }


    @Override
    public int getItemCount() {
        // Caps the cell count at ten: 4 attachments show 4 cells, 13 show 10, and positions 10
        // onward are never bound.
        return mDataSource.size() <= 10 ? mDataSource.size() : 10;
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * Null is ignored and keeps the current photos; an empty list clears them.
     */
    public void updateSource(List<TcComAttachment> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<TcComAttachment> data) {
        if (data != null) {
            // Appends and redraws every cell; items past the tenth are stored but not shown.
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, List<TcComAttachment> entity, int layoutPosition);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private IncidentPhotoAdapterBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // Makes this holder the binding's click target once, for every item it is later bound
            // to.
            binding.setClick(this);
        }


        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Passes the full stored list, not only the ten shown cells, so the receiver can
                // page through every attachment starting at this position.
                mItemClickListener.onItemClick(v, mDataSource, getLayoutPosition());
            }
        }

        public void bind(TcComAttachment entity) {
            GlideUtils.getInstance().LoadContextBitmap(context, entity.getAttachUrl(),
                    binding.ivPhoto, R.mipmap.icon_no_photo, R.mipmap.icon_no_photo, null);

        }
    }
}
