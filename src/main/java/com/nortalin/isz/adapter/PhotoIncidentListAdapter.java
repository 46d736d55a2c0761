/*
 * Lists photo incident reports in a RecyclerView using data binding. Each row binds one entity,
 * shows a tag for its audit status, and opens the detail screen for the entity's id when the
 * layout's click handler fires. The adapter keeps its own list: the constructor fills it,
 * updateSource replaces its contents and addData appends to it.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.PhotoIncidentList;
import com.nortalin.isz.view.photoincident.PhotoIncidentDetailActivity;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemPhotoincidentBinding;

public class PhotoIncidentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<PhotoIncidentList> mDataSource;

    public PhotoIncidentListAdapter(Context context, List<PhotoIncidentList> datas) {
        this.context = context;
        // The adapter copies entries into its own list, so later changes to the caller's list do
        // not reach it.
        this.mDataSource = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        if (datas != null) {
            this.mDataSource.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_photoincident_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ListitemPhotoincidentBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // Passing the holder to the binding lets the layout's click expression call onClick.
            binding.setClick(this);
        }

        public void bind(PhotoIncidentList entity) {

            // The entity is stored in the binding first, because onClick later reads its id from
            // there.
            binding.setEntity(entity);
            // Only these two audit states show a tag. Any other status hides both tags.
            if ("未审核".equals(entity.getAuditStatus())) {
                binding.unauditTv.setVisibility(View.VISIBLE);
                binding.auditTv.setVisibility(View.GONE);
            } else if ("已审核".equals(entity.getAuditStatus())) {
                binding.unauditTv.setVisibility(View.GONE);
                binding.auditTv.setVisibility(View.VISIBLE);
            } else {
                binding.unauditTv.setVisibility(View.GONE);
                binding.auditTv.setVisibility(View.GONE);
            }
            // Submit time and description are set directly as text on their views.
            binding.time.setText(entity.getSubmittime());
            binding.descriptionTv.setText(entity.getDescription());
        }

        /**
         * Starts the detail screen for the entity currently bound to this holder.
         */
        public void onClick(View view) {
            context.startActivity(PhotoIncidentDetailActivity.getIntent(
                    context, binding.getEntity().getId()));
        }
    }

    public void updateSource(List<PhotoIncidentList> data) {
        // Null input is ignored and the current rows stay. An empty list clears every row.
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<PhotoIncidentList> data) {
        // Null input is ignored. Otherwise the rows are appended and the whole list is redrawn.
        if (data != null) {
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }
}
