/*
 * Lists bidding entries one row per entry with no header, so the adapter position is the list
 * index. The adapter keeps its own copy of the entries; updateSource replaces them and addData
 * appends, and both redraw all rows. Each row is filled through data binding, and taps reach the
 * OnItemClickListener with the row's entry.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.BiddingEntity;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.BiddingListAdapterBinding;

public class BiddingListAdapter extends RecyclerView.Adapter<BiddingListAdapter.ViewHolder> {

    private OnItemClickListener mItemClickListener;
    private Context context;
    private List<BiddingEntity> mDataSource;
    private LayoutInflater inflater;

    public BiddingListAdapter(Context ctx, List<BiddingEntity> datas) {
        this.context = ctx;
        this.mDataSource = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        // A null list gives an empty list.
        if (datas != null) {
            this.mDataSource.addAll(datas);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item_bidding_list_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }


    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public void updateSource(List<BiddingEntity> data) {
        // Null input is ignored and the current rows stay.
        if (data != null) {
            this.mDataSource.clear();
            this.mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<BiddingEntity> data) {
        if (data != null) {
            mDataSource.addAll(data);
            // Appending still redraws every row rather than only the new ones.
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BiddingEntity biddingEntity);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private BiddingListAdapterBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(BiddingEntity entity) {
            binding.setEntity(entity);
            // Handing the holder to the binding lets the layout call click(view).
            binding.setClick(this);
            // Labels are prefixed in code: "甲方：" (party A) before the unit name and "发起时间：" (start
            // time) before the creation time.
            binding.unitname.setText("甲方："+entity.getUnitName());
            binding.createtime.setText("发起时间："+entity.getCreateTime());
        }

        public void click(View view) {
            if (mItemClickListener != null) {
                // Nothing happens when no listener is set.
                mItemClickListener.onItemClick(view, mDataSource.get(getLayoutPosition()));
            }
        }

    }
}
