/*
 * Shows a leaderboard's attachments in a RecyclerView under one header row, which displays the
 * title and formatted time passed to the constructor. Position 0 is always the header, and every
 * later position p maps to attachment p - 1, so getItemCount, onBindViewHolder and the click
 * callback all apply that one-row offset. The adapter keeps its own copy of the list; updateSource
 * replaces it and addData appends to it, and both then refresh every row. Each attachment row
 * takes its background and icon from the type flag or the file extension, and reports taps through
 * an optional OnItemClickListener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.LeaderboardAttachment;
import com.nortalin.isz.tools.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.ListitemLeaderboardAttachmentBinding;
import pj.mobile.app.wewe.ListitemLeaderboardHeaderBinding;

public class LeaderboardDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Private copy of the attachment rows, never null; the entry at index i is shown at adapter
     * position i + 1.
     */
    private List<LeaderboardAttachment> mDataSource;

    /**
     * getItemViewType returns TYPE_HEADER only for position 0; onCreateViewHolder treats every
     * other value as an attachment row.
     */
    private final static int TYPE_HEADER = 0x000;
    private final static int TYPE_ATTACHMENT = 0x001;

    private OnItemClickListener mItemClickListener;
    /**
     * Header data fixed at construction; time is the timestamp shown in the header as yyyy-MM-dd
     * HH:mm.
     */
    private String title;
    private long time;

    public LeaderboardDetailAdapter(Context context, List<LeaderboardAttachment> attachments, String title, long time) {
        this.context = context;
        mDataSource = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        this.title = title;
        this.time = time;
        // A null list leaves an adapter that shows only the header row.
        if (attachments != null) {
            mDataSource.addAll(attachments);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new ViewHolder(inflater.inflate(R.layout.listitem_leaderboard_header, parent, false));
                break;
            // Any view type other than TYPE_HEADER falls through to the attachment layout.
            default:
                holder = new AttachmentHolder(inflater.inflate(R.layout.listitem_leaderboard_attachment, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_ATTACHMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                ((ViewHolder) holder).bind();
                break;
            case TYPE_ATTACHMENT:
                ((AttachmentHolder) holder).bind(mDataSource.get(position - 1));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still yields a count of 1.
        return mDataSource.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * 适配器点击事件监听接口回调
     */
    public interface OnItemClickListener {
        void onItemClick(View v, List<LeaderboardAttachment> dataSource, int position);
    }

    /**
     * Null is ignored and keeps the current rows; an empty list clears them and leaves just the
     * header.
     */
    public void updateSource(List<LeaderboardAttachment> attachments) {
        if (attachments != null) {
            mDataSource.clear();
            mDataSource.addAll(attachments);
            notifyDataSetChanged();
        }
    }

    /**
     * Null is ignored; new rows go after the existing ones, and the whole list is redrawn, not
     * only the inserted range.
     */
    public void addData(List<LeaderboardAttachment> attachments) {
        if (attachments != null) {
            mDataSource.addAll(attachments);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live internal list, not a copy, or null when it is empty, so callers must check
     * for null before using it.
     */
    public List<LeaderboardAttachment> getmDataSource() {
        return mDataSource.size() != 0 ? mDataSource : null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemLeaderboardHeaderBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        /**
         * Reads the adapter's title and time fields directly, so the header always shows the
         * values given at construction.
         */
        public void bind() {
            binding.setTitle(title);
            binding.setTime(DateFormatUtils.timestamp2Date(time, "yyyy-MM-dd HH:mm"));
        }
    }

    public class AttachmentHolder extends RecyclerView.ViewHolder {
        private ListitemLeaderboardAttachmentBinding binding;

        public AttachmentHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(LeaderboardAttachment entity) {
            binding.tvName.setText(entity.getOrigname());
            binding.tvSize.setText(Utils.getFileSize(Long.valueOf(entity.getFilesize())));
            // The raw optime value is appended after the upload-time label without any date
            // formatting.
            binding.tvTime.setText("上传时间 " + entity.getOptime());

            // Defaults kept when the type is not P and the extension matches none of the cases
            // below.
            int bg = R.drawable.bg_leaderboard_other;
            int icon = R.mipmap.icon_file_other;
            // Type P is checked before the extension, so a P entry named x.pdf still gets the
            // picture style.
            if (entity.getType().equals("P")) {
                bg = R.drawable.bg_leaderboard_pic;
                icon = R.mipmap.icon_file_image;
            } else {
                // The extension is compared in lower case with its leading dot, e.g. .DOCX becomes
                // .docx and selects the Word style.
                switch (entity.getOrigext().toLowerCase()) {
                    case ".doc":
                    case ".docx":
                        bg = R.drawable.bg_leaderboard_word;
                        icon = R.mipmap.icon_file_word;
                        break;
                    case ".xls":
                    case ".xlsx":
                        bg = R.drawable.bg_leaderboard_xls;
                        icon = R.mipmap.icon_file_xls;
                        break;
                    case ".ppt":
                    case ".pptx":
                        bg = R.drawable.bg_leaderboard_ppt;
                        icon = R.mipmap.icon_file_ppt;
                        break;
                    case ".pdf":
                        bg = R.drawable.bg_leaderboard_pdf;
                        icon = R.mipmap.icon_file_pdf;
                        break;
                }
            }

            binding.rlBg.setBackground(context.getResources().getDrawable(bg));
            binding.ivPhoto.setImageResource(icon);
            // Hands this holder to the binding as its click handler, which routes taps to click.
            binding.setClick(this);
        }

        public void click(View view) {
            if (mItemClickListener != null) {
                // Subtracting one turns the layout position back into an index into mDataSource,
                // matching the offset in onBindViewHolder.
                mItemClickListener.onItemClick(view, mDataSource, getLayoutPosition() - 1);
            }
        }
    }
}
