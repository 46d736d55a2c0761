/*
 * Lists Incident items in a RecyclerView, each row showing the incident time plus a status icon
 * and a divider colour chosen from the status flag. Rows are inflated from listitem_incident and
 * filled through data binding. The ViewHolder registers itself as the binding's click handler
 * once, in its constructor, so a click looks up the item at the holder's layout position and
 * forwards it to the listener. updateSource replaces the whole list, while addData appends and
 * reports only the inserted range. Stable ids are enabled, and each item's id is taken from its
 * hashCode.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.Incident;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.IncidentAdapterBinding;

public class IncidentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Incident> mDataSource;
    private Context context;
    private LayoutInflater inflater;

    public IncidentAdapter(Context ctx, List<Incident> datas) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        mDataSource = new ArrayList<Incident>();
        if (datas != null) {
            mDataSource.addAll(datas);
        }
        // RecyclerView only allows this call before an observer is registered. After it, row ids
        // come from getItemId, so rows can be matched across data changes.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode widened to long. Two items with equal hashCodes therefore
        // share an id, and an item's id changes if its hashCode changes.
        return mDataSource.get(position).hashCode();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_incident, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mDataSource.get(position));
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
     * Replaces every row and redraws them all; null is ignored and leaves the list as it is.
     */
    public void updateSource(List<Incident> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing rows; null is ignored.
     */
    public void addData(List<Incident> data) {
        if (data != null) {
            int startIndex = mDataSource.size();
            mDataSource.addAll(data);
            // startIndex is read before addAll, so it is the first appended position. For example,
            // 5 existing plus 3 new inserts positions 5 to 7.
            notifyItemRangeInserted(startIndex, data.size());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, Incident entity);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private IncidentAdapterBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            // Set once here rather than in bind, because the handler is the holder itself and
            // stays the same when the holder is rebound.
            binding.setClick(this);
        }


        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // The position is read at click time, so the listener gets the item currently
                // shown in this row.
                mItemClickListener.onItemClick(v, mDataSource.get(getLayoutPosition()));
            }
        }

        public void bind(Incident entity) {
            binding.setEntity(entity);
            binding.tvTime.setText(entity.getTime());
            // Flags 0 to 2 share the incident_handle divider colour and differ only in their icon,
            // while 3 and 4 each get their own colour. Any other flag matches no case and leaves
            // the icon and divider from whatever this recycled view showed before.
            switch (entity.getStatusFlag()) {
                //未处理
                case 0:
                    binding.imgStatus.setImageResource(R.mipmap.icon_unhandle);
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_handle);
                    break;
                //处理中
                case 1:
                    binding.imgStatus.setImageResource(R.mipmap.icon_handling);
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_handle);
                    break;
                //已处理
                case 2:
                    binding.imgStatus.setImageResource(R.mipmap.icon_handled);
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_handle);
                    break;
                //转派
                case 3:
                    binding.imgStatus.setImageResource(R.mipmap.icon_transform);
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_transfer);
                    break;
                //办结
                case 4:
                    binding.imgStatus.setImageResource(R.mipmap.icon_complete);
                    binding.horizontalDivider.setBackgroundResource(R.color.incident_complete);
                    break;
            }
        }
    }
}
