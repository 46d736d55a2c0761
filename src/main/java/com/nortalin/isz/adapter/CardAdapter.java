/*
 * Shows saved business cards, each row with the person's name, company plus department, and an
 * avatar from a fixed server base URL. The adapter holds the caller's list object rather than a
 * copy, and updateSource swaps in a new list without notifying the view. Stable ids come from each
 * card's hashCode, so RecyclerView matches rows across updates by that value. Taps pass the card
 * at the tapped position to the OnItemClickListener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nortalin.isz.R;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.tools.Utils;

/**
 * 名片夹
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {
    private final Context mActivity;
    private List<BizBusinessCard> mDataSource;
    private OnItemClickListener mItemClickListener;
    private DisplayImageOptions options;

    public CardAdapter(Context context, List<BizBusinessCard> list) {
        mActivity = context;
        // A null list is replaced by an empty one.
        mDataSource = list == null ? new ArrayList<BizBusinessCard>() : list;
        setHasStableIds(true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_card, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BizBusinessCard bizBusinessCard = mDataSource.get(position);
        holder.vName.setText(Utils.getNotNullString(bizBusinessCard.getUsername()));
        // Company and department are joined with no separator, each passed through
        // Utils.getNotNullString first.
        holder.vDepartment.setText(Utils.getNotNullString(bizBusinessCard.getCompany()) + Utils.getNotNullString(bizBusinessCard.getDept()));
        // When the joined text is empty the line is hidden; both branches set the visibility so a
        // recycled row doesn't keep an earlier state.
        if(holder.vDepartment.getText().equals("")){
            holder.vDepartment.setVisibility(View.GONE);
        } else {
            holder.vDepartment.setVisibility(View.VISIBLE);
        }
      // The avatar id is appended to the base URL; contacts_head_card is the placeholder and 0 is
      // passed as the error image.
      GlideUtils.getInstance().LoadContextBitmap(mActivity,"http://203.0.113.10:7005/"+bizBusinessCard.getAvatarid(),holder.vAvatar,R.mipmap.contacts_head_card,0,null);

    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int position) {
        return mDataSource.get(position).hashCode();
    }

    /**
     * 设置监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * 更新数据源
     */
    public void updateSource(List<BizBusinessCard> list) {
        // The caller has to notify the view after this for the new cards to appear.
        mDataSource = list == null ? new ArrayList<BizBusinessCard>() : list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView vName;
        TextView vDepartment;
        ImageView vAvatar;

        public ViewHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.tv_contacts_name);
            vDepartment = (TextView) view.findViewById(R.id.tv_contacts_org);
            vAvatar = (ImageView) view.findViewById(R.id.iv_contacts_head);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // There is no header row, so the layout position is the list index directly.
                mItemClickListener.onItemClick(v, mDataSource.get(getLayoutPosition()));
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BizBusinessCard entity);
    }

}
