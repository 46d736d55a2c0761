/*
 * Binds a list of BizImage entries to photo item views in a RecyclerView and loads each image
 * through GlideUtils, from a local file or from a remote thumbnail URL. The adapter keeps its own
 * copy of the images. The update and add methods replace or extend that copy, and the delete icon
 * shrinks it in place. ContentHolder handles the clicks and reports previews and deletions to the
 * listeners set from outside. In edit mode every item shows the delete icon.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortalin.isz.R;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

//照片选择

public class SelectPhotoAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private LayoutInflater inflater;
    private List<BizImage> mDataSource;
    private Context context;
    /**
     * Read on each bind to show or hide the delete icon, and set only by the constructor.
     */
    private boolean mIsEdit;
    /**
     * Used only for remote images, where it is appended after "!thumb" in the URL.
     */
    private String  ThumbSize;
    private OnItemClickListener      mItemClickListener;
    private OnDeleteImageListener    mDeleteImageLisener;

    public SelectPhotoAdapter(Context ctx, boolean mIsEdit, List<BizImage> mDataSource, String ThumbSize) {
        this.context = ctx;
        // The adapter copies the caller's list, so later changes to that list don't change the
        // rows; a null list leaves the adapter empty.
        this.mDataSource = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.ThumbSize = ThumbSize;
        this.mIsEdit = mIsEdit;
        if(mDataSource != null){
            this.mDataSource.addAll(mDataSource);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentHolder(inflater.inflate(R.layout.listitem_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContentHolder contentHolder = (ContentHolder)holder;
        if(mIsEdit){
            contentHolder.ivDel.setVisibility(View.VISIBLE);
        }else {
            contentHolder.ivDel.setVisibility(View.GONE);
        }
        String photoUrl;
        if(mDataSource.get(position).getImagePath().startsWith("/storage/")){
            photoUrl = "file://" + mDataSource.get(position).getImagePath();
        }else{
            photoUrl = "http://203.0.113.10:7005/" + mDataSource.get(position).getImagePath() + "!thumb" + ThumbSize;
        }
        GlideUtils.getInstance().LoadContextBitmap(context,
                photoUrl,
                contentHolder.ivDisplay,
                0,
                0,
                null);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mItemClickListener = onItemClickListener;
    }

    public void setOnDeleteImageListener(OnDeleteImageListener onDeleteImageListener) {mDeleteImageLisener = onDeleteImageListener;}

    public class ContentHolder extends RecyclerView.ViewHolder  {

        private ImageView ivDel;
        private ImageView ivDisplay;

        public ContentHolder(View view) {
            super(view);
            ivDel = (ImageView) view.findViewById(R.id.iv_actionbar_delete);
            ivDisplay = (ImageView) view.findViewById(R.id.iv_display);
            ivDisplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preview(v);
                }
            });
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delete();
                }
            });
        }

        public void delete(){
            // The item is taken from the current layout position and removed before
            // notifyItemRemoved, so the count matches the notice. The listener then gets the
            // removed image.
            int index = getLayoutPosition();
            BizImage delImg = mDataSource.get(index);
            mDataSource.remove(index);
            notifyItemRemoved(index);
            if(mDeleteImageLisener != null){
                mDeleteImageLisener.onDeleteImage(delImg);
            }
        }

        public void preview(View view){
            if(null != mItemClickListener){
                // The listener gets the adapter's live list, not a copy, so changes made to it
                // there also change the rows.
                mItemClickListener.onPreviewImage(view, mDataSource, getLayoutPosition());
            }
        }
    }

    /**
     * A null list is ignored; otherwise the contents are replaced and every row is redrawn.
     */
    public void updateSource(List<BizImage> phptos) {

        if (phptos != null) {
            mDataSource.clear();
            mDataSource.addAll(phptos);
            notifyDataSetChanged();
        }

    }

    public void addData(List<BizImage> phptos) {
        if (phptos != null) {
            mDataSource.addAll(phptos);
            notifyDataSetChanged();
        }
    }

    /**
     * The new photo goes in before the current last item, which stays at the end: [a, b] plus c
     * gives [a, c, b]. On an empty list it is simply added.
     */
    public void addData(BizImage addPhoto) {
        if (addPhoto != null) {
            if(mDataSource.size() == 0){
                mDataSource.add(addPhoto);
            }else {
                mDataSource.add(mDataSource.size() - 1, addPhoto);
            }
            notifyDataSetChanged();
        }
    }
    /**
     * This is the internal list itself, so changes the caller makes reach the adapter without any
     * notify call.
     */
    public List<BizImage> getDataSource(){
        return mDataSource;
    }

    public interface OnItemClickListener{
        void onPreviewImage(View view, List<BizImage> photos, int position);
        void onAddImage(View view, int position);
    }

    public interface OnDeleteImageListener{
        void onDeleteImage(BizImage photo);//删除一张照片
    }

}
