/*
 * Shows meeting material in a RecyclerView, where each entry's own type decides its row layout.
 * Entries typed P become photo rows with a thumbnail loaded through GlideUtils, and every other
 * entry becomes a file row with a colour and icon chosen by its extension. Positions map
 * one-to-one to the adapter's private copy of the list; updateSource replaces that copy and
 * addData extends it, each followed by a full refresh. Both row kinds forward taps, with the whole
 * list and the tapped index, to an optional OnItemClickListener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.MeetingAttachment;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.ListitemMeetingMaterialAttachmentBinding;
import pj.mobile.app.wewe.ListitemMeetingMaterialPhotoBinding;

public class MeetingAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MeetingAttachment> mDataSource;
    private LayoutInflater inflater;
    /**
     * Appended to the end of every photo's thumbnail request path, as given by the caller.
     */
    private String thumbSize;
    /**
     * View types come from each entry's type, not from its position.
     */
    private final static int TYPE_PHOTO = 0x000;
    private final static int TYPE_ATTACHMENT = 0x001;
    private OnItemClickListener mItemClickListener;

    public MeetingAttachmentAdapter(Context context, List<MeetingAttachment> attachments, String thumbSize) {
        this.context = context;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        this.thumbSize = thumbSize;
        if (attachments != null) {
            mDataSource.addAll(attachments);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_ATTACHMENT:
                holder = new AttachmentHolder(inflater.inflate(R.layout.listitem_meeting_material_attachment, parent, false));
                break;
            // Any view type other than TYPE_ATTACHMENT, TYPE_PHOTO included, gets the photo
            // layout.
            default:
                holder = new ViewHolder(inflater.inflate(R.layout.listitem_meeting_material_photo, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string P counts as a photo, so p or any other value gives
        // TYPE_ATTACHMENT; equals is called on getType, so every entry needs a non-null type.
        return mDataSource.get(position).getType().equals("P") ? TYPE_PHOTO : TYPE_ATTACHMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Re-derives the view type so that each cast matches the holder created for the same
        // position.
        switch (getItemViewType(position)) {
            case TYPE_PHOTO:
                ((ViewHolder) holder).bind(mDataSource.get(position));
                break;
            case TYPE_ATTACHMENT:
                ((AttachmentHolder) holder).bind(mDataSource.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // No header row, so adapter position n is mDataSource index n.
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * 适配器点击事件监听接口回调
     */
    public interface OnItemClickListener {
        void onItemClick(View v, List<MeetingAttachment> dataSource, int position);
    }

    /**
     * Null is ignored; an empty list clears every row.
     */
    public void updateSource(List<MeetingAttachment> attachments) {
        if (attachments != null) {
            mDataSource.clear();
            mDataSource.addAll(attachments);
            notifyDataSetChanged();
        }
    }

    public void addData(List<MeetingAttachment> attachments) {
        if (attachments != null) {
            mDataSource.addAll(attachments);
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemMeetingMaterialPhotoBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(MeetingAttachment entity) {
            // The request path is built from the entity id, a thumb marker and thumbSize; the same
            // no-photo icon is passed in both resource slots.
            GlideUtils.getInstance().LoadContextBitmap(context.getApplicationContext(),
                    "http://203.0.113.10:7005/" + entity.getId() + "!thumb" + thumbSize, binding.ivPhoto, R.mipmap.icon_no_photo, R.mipmap.icon_no_photo, null);

            binding.setClick(this);
        }

        public void click(View view) {
            if (mItemClickListener != null) {
                // The layout position equals the list index here because the adapter has no
                // header.
                mItemClickListener.onItemClick(view, mDataSource, getLayoutPosition());
            }
        }
    }

    public class AttachmentHolder extends RecyclerView.ViewHolder {
        private ListitemMeetingMaterialAttachmentBinding binding;

        public AttachmentHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(MeetingAttachment entity) {
            binding.tvName.setText(entity.getOrigname());
            binding.tvSize.setText(Utils.getFileSize(Long.valueOf(entity.getFilesize())));

            // Defaults kept for any extension not matched below, e.g. .txt or .zip.
            int bg = R.color.attachment_other;
            int icon = R.drawable.icon_file_other;
            // The extension is lower-cased first, so .PDF and .pdf both select the PDF colour and
            // icon.
            switch (entity.getOrigext().toLowerCase()) {
                case ".doc":
                case ".docx":
                    bg = R.color.attachment_word;
                    icon = R.drawable.icon_file_word;
                    break;
                case ".xls":
                case ".xlsx":
                    bg = R.color.attachment_excel;
                    icon = R.drawable.icon_file_xls;
                    break;
                case ".ppt":
                case ".pptx":
                    bg = R.color.attachment_ppt;
                    icon = R.drawable.icon_file_ppt;
                    break;
                case ".pdf":
                    bg = R.color.attachment_pdf;
                    icon = R.drawable.icon_file_pdf;
                    break;
            }

            // bg holds a colour resource id here, so it is resolved to a colour value before it is
            // set.
            binding.rlBg.setBackgroundColor(context.getResources().getColor(bg));
            binding.ivType.setImageResource(icon);
            // Hands this holder to the binding as its click handler.
            binding.setClick(this);
        }

        public void click(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, mDataSource, getLayoutPosition());
            }
        }
    }
}
