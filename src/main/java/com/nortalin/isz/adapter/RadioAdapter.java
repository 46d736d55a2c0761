/*
 * Shows a single-choice list of CodeName items as radio buttons. The adapter stores the selected
 * position, and each bind sets a row's check state from it. A click records the new position,
 * redraws every row so the old choice is cleared, then tells the listener. resetCheckedStatus
 * clears the choice.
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

import pj.mobile.app.wewe.databinding.ListitemRadioBinding;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder>
{
    private Context mContext;
    /**
     * -1 means no row is selected, and it matches no layout position.
     */
    private int mSelectedItem = -1;
    private OnItemClickListener mItemClickListener;
    private List<CodeName> mItems;

    public RadioAdapter(Context context, List<CodeName> items)
    {
        this.mContext = context;
        this.mItems = new ArrayList<>();
        if (items != null)
            mItems.addAll(items);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.listitem_radio, viewGroup, false));
    }

    public void addData(List<CodeName> data)
    {
        if(data != null)
        {
            mItems.addAll(data);

            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ListitemRadioBinding binding;

        public ViewHolder(View view)
        {
            super(view);

            binding = DataBindingUtil.bind(view);
        }

        /**
         * The selection changes only when a listener is set; without one, a click neither checks a
         * row nor redraws.
         */
        public void onClick(View view, CodeName entity)
        {
            if (mItemClickListener != null)
            {
                mSelectedItem = getAdapterPosition();
                // Redrawing all rows is what unchecks the row that was selected before, since each
                // row reads its check state from mSelectedItem in bind.
                notifyDataSetChanged();

                mItemClickListener.onItemClick(view, entity);
            }
        }

        public void bind(CodeName entity)
        {
            binding.setClick(this);
            binding.setEntity(entity);
            binding.radio.setText(entity.getName());
            // The check state must be set on every bind because recycled rows keep the old state
            // of their radio view.
            binding.radio.setChecked(getLayoutPosition() == mSelectedItem);
        }
    }

    public void resetCheckedStatus()
    {
        mSelectedItem = -1;
        // Rebinds every row so each reads -1 and shows as unchecked.
        notifyItemRangeChanged(0, mItems.size());
    }

    public interface OnItemClickListener
    {
        void onItemClick(View view, CodeName entity);
    }
}
