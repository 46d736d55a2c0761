/*
 * Shows the DutyInfo entries of an incident detail as rows, each with a report-type icon and a
 * nested grid of attachment photos. updateSource and addData take an IncidentDetail and use only
 * its getDutyinfoFillinList, either replacing or appending rows. Each ViewHolder owns its own
 * IncidentPhotoAdapter in a five-column NoScrollGridLayoutManager and receives that grid's photo
 * clicks itself. A photo click gathers every attachment URL of the row and opens
 * ImagePagerActivity at the tapped index. A row click makes the row bind again and passes its
 * DutyInfo to the listener set through setOnItemClickListener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.DutyInfo;
import com.nortalin.isz.network.entity.IncidentDetail;
import com.nortalin.isz.network.entity.TcComAttachment;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.view.custom.view.NoScrollGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.Activity_Incident_DetailAdapterBinding;

public class IncidentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DutyInfo> mDataSource;
    private Context context;
    private LayoutInflater inflater;

    public IncidentDetailAdapter(Context ctx, List<DutyInfo> datas) {
        context = ctx;
        mDataSource = new ArrayList<DutyInfo>();
        inflater = LayoutInflater.from(context);
        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_incident_detail, parent, false));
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

    public void updateSource(IncidentDetail data) {
        if (data != null) {
            mDataSource.clear();
            // Only the detail's duty info list is kept; a null detail is ignored and the current
            // rows stay.
            mDataSource.addAll(data.getDutyinfoFillinList());
            notifyDataSetChanged();
        }
    }

    public void addData(IncidentDetail data) {
        if (data != null) {
            // Read before appending, so it is the first new position. For example, 2 existing rows
            // plus 3 new ones inserts positions 2 to 4.
            int startIndex = mDataSource.size();
            mDataSource.addAll(data.getDutyinfoFillinList());
            notifyItemRangeInserted(startIndex, data.getDutyinfoFillinList().size());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DutyInfo entity);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements IncidentPhotoAdapter.OnItemClickListener {
        private Activity_Incident_DetailAdapterBinding binding;
        private IncidentPhotoAdapter photoAdapter;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            binding.setClick(this);
            // Created once per holder with no data; bind fills it through updateSource, so a
            // recycled holder reuses the same photo adapter for its new row.
            photoAdapter = new IncidentPhotoAdapter(context, null);
            photoAdapter.setOnItemClickListener(this);
            // Five photos per grid row; since IncidentPhotoAdapter shows at most ten cells, the
            // grid has at most two rows.
            NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(context, 5);
            binding.photoLayout.setLayoutManager(gridLayoutManager);
            binding.photoLayout.setItemAnimator(new DefaultItemAnimator());
            binding.photoLayout.setAdapter(photoAdapter);
        }

        public void onClick(View v) {
            // notifyItemChanged makes this row bind again; the saved position is then used to
            // fetch the entry for the listener.
            int position = getLayoutPosition();
            notifyItemChanged(getLayoutPosition());
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, mDataSource.get(position));
            }
        }

        public void bind(DutyInfo entity) {
            // Only the row at layout position 0 shows the title block. Every other row hides it,
            // which also resets a recycled view that was shown first before.
            if (getLayoutPosition() == 0) {
                binding.titleLayout.setVisibility(View.VISIBLE);
            } else {
                binding.titleLayout.setVisibility(View.GONE);
            }
            binding.setEntity(entity);
            // Refills the nested grid with this entry's attachments. A null list leaves the
            // previous row's photos in place, because IncidentPhotoAdapter.updateSource ignores
            // null.
            photoAdapter.updateSource(entity.getAttachment());
            // Maps the report kind name to an icon: 电话 and 随手拍 share the phone icon, and any
            // unmatched name falls through to the other icon.
            switch (entity.getKindflagName()) {
                case "电话":
                    binding.ivReportType.setImageResource(R.mipmap.icon_phone);
                    break;
                case "110":
                    binding.ivReportType.setImageResource(R.mipmap.icon_police);
                    break;
                case "短信":
                    binding.ivReportType.setImageResource(R.mipmap.icon_message);
                    break;
                case "传真":
                    binding.ivReportType.setImageResource(R.mipmap.icon_fax);
                    break;
                case "邮件":
                    binding.ivReportType.setImageResource(R.mipmap.icon_email);
                    break;
                case "微信":
                    binding.ivReportType.setImageResource(R.mipmap.icon_we);
                    break;
                case "广播":
                    binding.ivReportType.setImageResource(R.mipmap.icon_broadcast);
                    break;
                case "监控":
                    binding.ivReportType.setImageResource(R.mipmap.icon_monitor);
                    break;
                case "随手拍":
                    binding.ivReportType.setImageResource(R.mipmap.icon_phone);
                    break;
                default:
                    binding.ivReportType.setImageResource(R.mipmap.icon_other);
                    break;
            }
        }

        @Override
        public void onItemClick(View view, List<TcComAttachment> entity, int layoutPosition) {
            // Collects the URL of every attachment in the list, including any beyond the ten cells
            // shown in the grid, so layoutPosition indexes into the same order.
            ArrayList<String> imageUrls = new ArrayList<>();
            for (TcComAttachment attachment : entity) {
                imageUrls.add(attachment.getAttachUrl());
            }
            Intent intent = new Intent(context, ImagePagerActivity.class);
            // The URL list is passed as a serializable ArrayList under image_urls, and the tapped
            // cell's position goes under image_index.
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("image_index", layoutPosition);
            // 图片下标，即会直接定位到第几张图片
            context.startActivity(intent);
        }
    }
}
