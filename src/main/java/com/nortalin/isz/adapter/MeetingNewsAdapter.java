/*
 * Shows a meeting's subject page as a vertical list whose position 0 is a header and whose later
 * positions are news rows, each mapped to mNewsList at position minus one. updateSource replaces
 * the news and collects picture attachments (type "P") into a URL list plus a URL-to-picture-order
 * map. The header's horizontal MeetingAttachmentAdapter reports taps here, and they are handled by
 * type: pictures open ImagePagerActivity at the tapped picture, "D" opens the download screen, and
 * "F" shows a toast. News row taps reach the OnItemClickListener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.MeetingAttachment;
import com.nortalin.isz.network.entity.MeetingMaterial;
import com.nortalin.isz.network.entity.MeetingNews;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.view.meeting.Activity_Attachment_Download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.ListitemMeetingSubjectBinding;
import pj.mobile.app.wewe.ListitemMeetingSubjectHeaderBinding;
import pj.mobile.base.common.DialogUtils;

/**
 * 会议新闻
 */

public class MeetingNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header type equals the header's position, 0, because getItemViewType switches on the
     * position directly.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_LIST = ITEM_TYPE_HEADER + 1;

    private Context context;
    /**
     * The material the header binds. It is null until non-null data is supplied.
     */
    private MeetingMaterial mDataSource;
    /**
     * Used only when a HeaderHolder is created, as the thumbnail size for its attachment adapter.
     */
    private String mThumbSize;
    /**
     * Changed in place by updateSource and addData. Row p shows element p - 1.
     */
    private List<MeetingNews> mNewsList;

    private LayoutInflater inflater;
    /**
     * Optional. The click handlers do nothing while it is null.
     */
    private OnItemClickListener mItemClickListener;

    /*会议图片url*/
    private ArrayList<String> imageUrls = new ArrayList<>();
    /*会议图片索引*/
    private HashMap<String, Integer> imageIndex = new HashMap<>();

    /**
     * Non-null data is routed through updateSource so the picture collections get built. Null
     * leaves just the header row.
     */
    public MeetingNewsAdapter(Context ctx, MeetingMaterial data, String size) {
        this.context = ctx;
        this.mNewsList = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);

        this.mDataSource = data;
        this.mThumbSize = size;

        if (data != null) {
            updateSource(data);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Every non-header type gets a subject news row.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                holder = new HeaderHolder(inflater.inflate(R.layout.listitem_meeting_subject_header, parent, false));
                break;
            default:
                holder = new ViewHolder(inflater.inflate(R.layout.listitem_meeting_subject_list, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType;
        // Only position 0 is the header. Position 5, for example, is a list row that shows
        // mNewsList.get(4).
        switch (position) {
            case ITEM_TYPE_HEADER:
                itemType = ITEM_TYPE_HEADER;
                break;
            default:
                itemType = ITEM_TYPE_LIST;
                break;
        }
        return itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ITEM_TYPE_HEADER:
                HeaderHolder header = (HeaderHolder) holder;
                header.bind(mDataSource);
                break;
            case ITEM_TYPE_LIST:
                ViewHolder newsHolder = (ViewHolder) holder;
                // Position 1 is the first news item, index 0.
                newsHolder.bind(mNewsList.get(position - 1));
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Adds one for the header, so the count is never below 1.
        return mNewsList.size() + 1;
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * 界面标头
     */
    public class HeaderHolder extends RecyclerView.ViewHolder
            implements MeetingAttachmentAdapter.OnItemClickListener {

        /**
         * Starts empty and receives the material's attachments in bind.
         */
        private MeetingAttachmentAdapter attachmentAdapter;
        private ListitemMeetingSubjectHeaderBinding binding;

        public HeaderHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);

            binding.materialPhoto.setHasFixedSize(true);
            // A horizontal layout makes attachments scroll sideways within the header.
            binding.materialPhoto.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            binding.materialPhoto.setItemAnimator(new DefaultItemAnimator());
            attachmentAdapter = new MeetingAttachmentAdapter(context, null, mThumbSize);
            binding.materialPhoto.setAdapter(attachmentAdapter);
            // Attachment taps come back to this holder's onItemClick.
            attachmentAdapter.setOnItemClickListener(this);
        }

        /**
         * When entity is null only the binding is updated, and the nested adapter keeps its
         * previous attachments.
         */
        public void bind(MeetingMaterial entity) {
            binding.setEntity(entity);

            if (entity != null) {
                attachmentAdapter.updateSource(entity.getAttachlist());
            }
        }

        public void click(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, mNewsList.get(getLayoutPosition()));
            }
        }

        @Override
        public void onItemClick(View view, List<MeetingAttachment> mDataSource, int position) {
            // This mDataSource is the attachment list passed by the nested adapter, not the
            // adapter's field.
            MeetingAttachment meetingAttachment = mDataSource.get(position);

            // Dispatches on the type code: "P" picture, "D" download, "F" toast. Unknown types are
            // ignored.
            if (meetingAttachment.getType().equals("P")) {
                // The lookup key is built exactly as in updateSource. For attachments typed P, D,
                // P, the last one maps to 1. An absent key yields a null index.
                Integer index = imageIndex.get("http://203.0.113.10:7005/" + meetingAttachment.getId());
                Intent intent = new Intent(context, ImagePagerActivity.class);
                // All picture URLs are sent so the pager can move between them.
                intent.putExtra("image_urls", imageUrls);
                intent.putExtra("image_index", index);
                context.startActivity(intent);

            } else if (meetingAttachment.getType().equals("D")) {
                context.startActivity(Activity_Attachment_Download.getIntent(context, meetingAttachment));

            } else if (meetingAttachment.getType().equals("F")) {
                DialogUtils.showToast(context, "暂不支持的文件格式，请在管理端查看");
            }

        }
    }

    /**
     * 界面列表
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The binding for the subject news row layout.
         */
        private ListitemMeetingSubjectBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        /**
         * Fills the row from the entity, formats publictime for tvDate and loads the image,
         * showing the no-photo icon as the placeholder and on error.
         */
        public void bind(MeetingNews entity) {
            binding.setEntity(entity);
            // Lets the layout's click handler call click(View) on this holder.
            binding.setClick(ViewHolder.this);
            binding.tvDate.setText(Utils.formatTimeStampToDate(entity.getPublictime()));

            GlideUtils.getInstance().LoadContextBitmap(
                    context.getApplicationContext(), entity.getImage(), binding.photo,
                    R.mipmap.icon_no_photo, R.mipmap.icon_no_photo, null
            );
        }

        public void click(View view) {
            if (mItemClickListener != null) {
                // Position minus one maps past the header to the tapped news item.
                mItemClickListener.onItemClick(view, mNewsList.get(getLayoutPosition() - 1));
            }
        }

    }

    /**
     * 更新数据源并收集图片附件
     */
    public void updateSource(MeetingMaterial data) {
        // A null argument is ignored.
        if (data != null) {
            mDataSource = data;

            // Replaces the existing news instead of adding to it.
            mNewsList.clear();
            mNewsList.addAll(data.getNewslist());

            List<MeetingAttachment> attachmentList = data.getAttachlist();
            // Cleared each time so only the new material's pictures remain.
            imageUrls.clear();
            imageIndex.clear();
            if (attachmentList.size() > 0) {
                // Counts pictures only. With types F, P, P, the URLs get 0 and 1 while their list
                // positions are 1 and 2.
                int imgIndex = 0;
                for (int i = 0; i < attachmentList.size(); i++) {
                    MeetingAttachment attachment = attachmentList.get(i);
                    if (attachment.getType().equals("P")) {
                        imageUrls.add("http://203.0.113.10:7005/" + attachment.getId());
                        // Duplicate ids overwrite the map entry with the later index, but both
                        // URLs stay in the list.
                        imageIndex.put("http://203.0.113.10:7005/" + attachment.getId(), imgIndex);
                        imgIndex++;
                    }
                }
            }

            // The header also rebinds, which pushes the new attachment list into the nested
            // adapter.
            notifyDataSetChanged();
        }
    }

    /**
     * 加载数据源
     */
    public void addData(List<MeetingNews> data) {
        // Appends news only. Header data and picture collections are untouched.
        if (data != null) {
            mNewsList.addAll(data);

            notifyDataSetChanged();
        }
    }

    /**
     * 定义点击事件的接口类
     */
    public interface OnItemClickListener {
        /**
         * Called with the tapped view and that row's news item.
         */
        void onItemClick(View view, MeetingNews data);
    }
}
