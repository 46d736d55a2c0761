/*
 * Shows a list of strings in a dialog, one data-bound row each, and reports the tapped string to
 * an optional listener. The adapter keeps its own copy of the strings: updateSource replaces it,
 * and addData appends with a ranged insert notification.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.Listitem_Dialog_ChooseBinding;

public class DialogChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<String> mDataSource;
    private OnItemClickListener mItemClickListener;
    private LayoutInflater inflater;

    public DialogChooseAdapter(Context ctx, List<String> datas) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        mDataSource = new ArrayList<>();
        if (datas != null) {
            this.mDataSource.addAll(datas);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the string's hashCode, so equal strings, or strings whose hashes collide,
        // share an id.
        return mDataSource.get(position).hashCode();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Listitem_Dialog_ChooseBinding binding;

        public ViewHolder(View view) {
            super(view);
            // Binds the inflated row and passes this holder to the layout as its click handler,
            // which routes taps to onClick below.
            binding = DataBindingUtil.bind(view);
            binding.setClick(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // Looks up the string at the row's current layout position.
                mItemClickListener.onItemClick(view, mDataSource.get(getLayoutPosition()));
            }
        }

        public void bind(String entity) {
            binding.tvTitle.setText(entity);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_dialog_choose, parent, false));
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
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * A null list is ignored and the current items stay.
     */
    public void updateSource(List<String> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<String> data) {
        if (data != null) {
            // Appends after the current end: with 5 items, adding 3 reports an insert at position
            // 5 with count 3.
            int lastIndex = mDataSource.size();
            mDataSource.addAll(data);
            notifyItemRangeInserted(lastIndex, data.size());
        }
    }

}
