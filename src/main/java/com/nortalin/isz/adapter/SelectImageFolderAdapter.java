/*
 * Lists picture folders in a RecyclerView with a cover image, a name and a picture count, and
 * passes the tapped folder to an optional listener. Unlike the other list adapters, it copies the
 * caller's list, so later changes show only through updateSource, which refills the copy and
 * redraws every row.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.entity.BizImageFolder;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图片时的相册列表：首张图、相册名和图片数
 */
public class SelectImageFolderAdapter extends RecyclerView.Adapter<SelectImageFolderAdapter.FolderHolder> {
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    /**
     * The adapter's own copy; the field is final, so updateSource clears and refills it instead of
     * replacing it.
     */
    private final List<BizImageFolder> mDataSource;
    private OnItemClickListener onItemClickListener;

    public SelectImageFolderAdapter(Context context, List<BizImageFolder> list) {
        this.mContext = context;
        // Copying keeps the rows steady when the caller later changes its own list.
        this.mDataSource = list == null ? new ArrayList<>() : new ArrayList<>(list);
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(layoutInflater.inflate(R.layout.listitem_image_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        BizImageFolder folder = mDataSource.get(position);
        holder.tvName.setText(folder.getFolderName());
        // The count goes through a format string resource, e.g. a folder of 12 pictures fills 12
        // into image_folder_count.
        holder.tvCount.setText(mContext.getString(R.string.image_folder_count, folder.getImageCount()));
        // The cover is the folder's first picture, read from local storage through a file URI
        // built from its path.
        GlideUtils.getInstance().LoadContextBitmap(mContext, "file://" + folder.getFirstImagePath(), holder.ivCover, 0, 0, null);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void updateSource(List<BizImageFolder> folders) {
        // Clearing first means a null argument leaves an empty list rather than the old folders.
        mDataSource.clear();
        if (folders != null) {
            mDataSource.addAll(folders);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BizImageFolder folder);
    }

    public class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView ivCover;
        TextView tvName, tvCount;

        public FolderHolder(View itemView) {
            super(itemView);
            ivCover = (ImageView) itemView.findViewById(R.id.iv_folder_cover);
            tvName = (TextView) itemView.findViewById(R.id.tv_folder_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_folder_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps with no layout position (-1) or with a position past the end of the list are
            // dropped.
            int position = getLayoutPosition();
            if (onItemClickListener != null && position >= 0 && position < mDataSource.size()) {
                onItemClickListener.onItemClick(v, mDataSource.get(position));
            }
        }
    }
}
