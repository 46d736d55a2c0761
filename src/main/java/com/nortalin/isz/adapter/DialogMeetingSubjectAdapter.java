/*
 * Feeds a RecyclerView of CodeName rows, drawn from the listitem_dialog_meeting_subject layout,
 * where each row shows an orange or gray arrow according to its selected flag. The adapter copies
 * incoming lists into its own ArrayList. That list is read by binding, by clicks and by the update
 * methods. A row click passes the entity and its position to the registered listener. updateStatus
 * can then mark that single index as selected and redraw every row.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.CodeName;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.Listitem_Dialog_Meeting_SubjectBinding;

public class DialogMeetingSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;
    /**
     * Own copy of the rows. It starts empty when the constructor gets null, so getItemCount is
     * then zero.
     */
    private List<CodeName> mDataSource;

    public DialogMeetingSubjectAdapter(Context ctx, List<CodeName> datas) {
        context = ctx;
        inflater = LayoutInflater.from(context);

        mDataSource = new ArrayList<>();
        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the entity's hashCode, so two entities with the same hashCode share an id.
        return mDataSource.get(position).hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_dialog_meeting_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are replaced and the
     * whole list is redrawn.
     */
    public void updateSource(List<CodeName> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<CodeName> data) {
        if (data != null) {
            // The old size is the first new position: with 3 rows and 2 added,
            // notifyItemRangeInserted(3, 2) announces positions 3 and 4.
            int start = mDataSource.size();
            mDataSource.addAll(data);
            notifyItemRangeInserted(start, data.size());
        }
    }

    /**
     * Marks only the row at mIndex as selected and clears every other row. An index out of range,
     * such as -1, clears them all. The entities are changed in place, so the list returned by
     * getSource shows the new flags too.
     */
    public void updateStatus(int mIndex) {
        for (int i = 0; i < mDataSource.size(); i++) {
            CodeName entity = mDataSource.get(i);
            if (i == mIndex) {
                entity.setSelected(true);
            } else {
                entity.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy. Changing it without a notify call leaves the
     * view stale.
     */
    public List<CodeName> getSource() {
        return mDataSource;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Listitem_Dialog_Meeting_SubjectBinding binding;

        public ViewHolder(View view) {
            super(view);

            binding = DataBindingUtil.bind(view);
            // The binding's click handler is this holder, which reads its position on each click.
            // One holder therefore serves whatever row it is later bound to.
            binding.setClick(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the row as it is currently laid out. It is used both to
                // fetch the entity and as the index reported.
                mItemClickListener.onItemClick(v, mDataSource.get(getLayoutPosition()), getLayoutPosition());
            }
        }

        public void bind(CodeName entity) {
            binding.setEntity(entity);
            binding.setClick(this);

            // The arrow image is set in both branches, so a recycled holder never keeps the
            // previous row's arrow.
            if (entity.isSelected()) {
                binding.ivArrow.setImageResource(R.mipmap.icon_meeting_jdialog_orange);
            } else {
                binding.ivArrow.setImageResource(R.mipmap.icon_meeting_jdialog_gray);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, CodeName entity, int mIndex);
    }
}
