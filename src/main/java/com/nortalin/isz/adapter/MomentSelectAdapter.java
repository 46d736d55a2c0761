/*
 * Keeps the photos picked for a post and shows them in a RecyclerView, with a trailing "add" row
 * while editing. In edit mode the list holds the photos and then one add row, and that row is
 * dropped once the photo count reaches maxCount. addImageHandle and removeImageHandle restore this
 * layout after each change. ContentHolder loads a thumbnail and handles delete and preview for
 * each photo. AddHolder reports the current count and the limit so the caller can pick more
 * photos, and getPhotos and getCacheImages read the photos back out without the add row.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.SelectPhoto;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pj.mobile.app.wewe.databinding.ListitemMomentsPhotosAddBinding;
import pj.mobile.app.wewe.databinding.ListitemMomentsPhotosBinding;

/**
 * 朋友圈图片选择适配器
 */
public class MomentSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type stored on each SelectPhoto; onCreateViewHolder builds a ContentHolder for this
     * value and an AddHolder for any other value.
     */
    public static final int View_Type_Content = 0;
    /**
     * Keys of the map returned by getCacheImages, one for server image ids and one for local
     * paths.
     */
    public static final String Key_Image_Http_Url = "Key_Image_Http_Url";
    public static final String Key_Image_Local_Url = "Key_Image_Local_Url";
    public static final int View_Type_Action = 1;

    private Context context;
    private List<SelectPhoto> mDataSource;
    private LayoutInflater inflater;
    /**
     * When true, the list may end with the add row and content rows are bound with edit controls,
     * so several index calculations subtract one for that row.
     */
    private boolean isEdit;
    /**
     * Appended after "!thumb" to build the thumbnail URL for photos that are not local files.
     */
    private String ThumbSize;

    public interface OnItemClickListener {
        void onPreviewImage(View view, ArrayList<String> photos, int position);

        void onAddImage(View view, int photoCount, int maxCount);
    }

    private OnItemClickListener mItemClickListener;
    /**
     * Limit on photos; when edit mode reaches it, the add row is dropped so the add button
     * disappears.
     */
    private int maxCount = 9;

    /**
     * Copies the given list instead of keeping it, so later changes only go through this adapter;
     * in edit mode an add row is appended after the copied photos.
     */
    public MomentSelectAdapter(Context ctx, boolean isEdit, List<SelectPhoto> datas, String ThumbSize, int maxCount) {
        this.context = ctx;
        this.isEdit = isEdit;
        mDataSource = new ArrayList<SelectPhoto>();
        inflater = LayoutInflater.from(context);
        this.ThumbSize = ThumbSize;
        this.maxCount = maxCount;
        if (datas != null) mDataSource.addAll(datas);
        if (isEdit) {
            SelectPhoto photo = new SelectPhoto();
            photo.setViewType(MomentSelectAdapter.View_Type_Action);
            mDataSource.add(photo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case View_Type_Content:
                holder = new ContentHolder(inflater.inflate(R.layout.listitem_moments_photos, parent, false));
                break;
            default:
                holder = new AddHolder(inflater.inflate(R.layout.listitem_moments_photos_add, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only content rows need binding; the add row's holder has no per-item data.
        switch (getItemViewType(position)) {
            case View_Type_Content:
                ContentHolder contentHolder = (ContentHolder) holder;
                contentHolder.bind(mDataSource.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSource.get(position).getViewType();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * A null list is ignored; otherwise the contents are replaced and addImageHandle appends the
     * add row again if there is room.
     */
    public void updateSource(List<SelectPhoto> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            addImageHandle();
            notifyDataSetChanged();
        }
    }

    public void addData(List<SelectPhoto> data) {
        if (data != null) {
            // The add row is taken off first so the new photos land before it; addImageHandle then
            // appends it again unless the size now equals maxCount.
            if (endsWithAddRow()) {
                mDataSource.remove(mDataSource.size() - 1);
            }
            mDataSource.addAll(data);
            addImageHandle();
            notifyDataSetChanged();
        }
    }

    public void addData(SelectPhoto photo) {
        if (photo != null) {
            // In edit mode the photo goes just before the add row. Example with maxCount 9: 8
            // photos plus the add row give 10 entries, removeImageHandle drops the add row, and 9
            // photos remain.
            if (!isEdit || mDataSource.size() == 0) {
                mDataSource.add(photo);
            } else {
                mDataSource.add(mDataSource.size() - 1, photo);
            }
            removeImageHandle();
            notifyDataSetChanged();
        }
    }


    public List<String> getPhotos() {
        List<String> photos = new ArrayList<>();
        // In edit mode the last entry is skipped here, and the check below adds it back only when
        // it is a photo. Example: 9 photos at a limit of 9 have no add row, so 8 are read in the
        // loop and the ninth below.
        for (int i = 0; i < (isEdit ? mDataSource.size() - 1 : mDataSource.size()); i++) {
            photos.add(mDataSource.get(i).getLocalUrl());
        }
        if (isEdit) {
            if (mDataSource.get(mDataSource.size() - 1).getViewType() == MomentSelectAdapter.View_Type_Content) {
                photos.add(mDataSource.get(mDataSource.size() - 1).getLocalUrl());
            }
        }
        return photos;
    }

    /**
     * Each photo gives its local path if it has one, and otherwise its server image id; photos
     * with neither are left out. Both keys are always present, even with empty lists.
     */
    public HashMap<String, List<String>> getCacheImages() {
        HashMap<String, List<String>> result = new HashMap<>();
        List<String> ids = new ArrayList<>();
        List<String> caches = new ArrayList<>();
        for (SelectPhoto p : mDataSource) {
            if (p.getViewType() == MomentSelectAdapter.View_Type_Content) {
                if (!TextUtils.isEmpty(p.getLocalUrl())) {
                    caches.add(p.getLocalUrl());
                } else {
                    if (p.getHttpImage() != null && !TextUtils.isEmpty(p.getHttpImage().getImageId())) {
                        ids.add(p.getHttpImage().getImageId());
                    }
                }
            }
        }
        result.put(Key_Image_Http_Url, ids);
        result.put(Key_Image_Local_Url, caches);
        return result;
    }

    public int getPhotoCount() {
        if (endsWithAddRow()) {
            return mDataSource.size() - 1;
        }
        return mDataSource.size();
    }

    /**
     * Only triggers a redraw; the add row is not added or removed until the next change to the
     * list.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    public int getMaxCount() {
        return maxCount;
    }

    /** True while editing with the add row as the last element. */
    private boolean endsWithAddRow() {
        return isEdit && !mDataSource.isEmpty() && mDataSource.get(mDataSource.size() - 1).getViewType() == MomentSelectAdapter.View_Type_Action;
    }

    private void addImageHandle() {
        // Returns at exactly maxCount, so 9 photos with a limit of 9 get no add row; an existing
        // add row is kept.
        if (!isEdit || mDataSource.size() == maxCount) {
            return;
        }
        if (mDataSource.isEmpty()) {
            SelectPhoto photo = new SelectPhoto();
            photo.setViewType(MomentSelectAdapter.View_Type_Action);
            mDataSource.add(photo);
        } else {
            if (mDataSource.get(mDataSource.size() - 1).getViewType() != MomentSelectAdapter.View_Type_Action) {
                SelectPhoto photo = new SelectPhoto();
                photo.setViewType(MomentSelectAdapter.View_Type_Action);
                mDataSource.add(photo);
            }
        }
    }

    private void removeImageHandle() {
        // A size of maxCount + 1 means the list holds a full set of photos plus the add row, so
        // the last entry is removed.
        if (isEdit && mDataSource.size() == maxCount + 1) {
            mDataSource.remove(mDataSource.size() - 1);
        }
    }

    public class ContentHolder extends RecyclerView.ViewHolder {
        private ListitemMomentsPhotosBinding binding;

        public ContentHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // Lets the layout call delete and preview on this holder.
            binding.setAction(this);
            binding.setEdit(isEdit);
        }

        public void bind(SelectPhoto entity) {
            binding.setPhoto(entity);
            String url;
            // Paths under these device folders load as file URIs; any other value is treated as a
            // path on the image server, with the thumbnail suffix added.
            if (entity.getLocalUrl().startsWith("/storage/") || entity.getLocalUrl().startsWith("/system/")) {
                url = "file://" + entity.getLocalUrl();
            } else {
                url = "http://203.0.113.10:7005/" + entity.getLocalUrl() + "!thumb" + ThumbSize;
            }
            GlideUtils.getInstance().LoadContextBitmap(context, url, binding.ivDisplay, 0, 0, null);
        }

        public void delete(View view) {
            // The layout position is used as an index into mDataSource, which works because the
            // add row is always last. Example: with 9 photos and no add row, deleting one leaves
            // 8, and addImageHandle appends the add row again.
            int index = getLayoutPosition();
            mDataSource.remove(index);
            addImageHandle();
            notifyDataSetChanged();
        }

        public void preview(View view) {
            if (mItemClickListener != null) {
                ArrayList<String> imageUrls = new ArrayList<>();
                // Only photos are collected, and the add row is last, so the layout position still
                // points to the tapped image in this list.
                for (SelectPhoto p : mDataSource) {
                    if (p.getViewType() == MomentSelectAdapter.View_Type_Content) {
                        imageUrls.add(p.getLocalUrl());
                    }
                }
                mItemClickListener.onPreviewImage(view, imageUrls, getLayoutPosition());
            }
        }
    }

    public class AddHolder extends RecyclerView.ViewHolder {
        private ListitemMomentsPhotosAddBinding binding;

        public AddHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            binding.setAction(this);
        }

        public void add(View view) {
            if (mItemClickListener != null) {
                // In edit mode the add row is on screen whenever this holder is shown, so it is
                // subtracted to get the photo count.
                mItemClickListener.onAddImage(view, isEdit ? mDataSource.size() - 1 : mDataSource.size(), maxCount);
            }
        }

    }

}
