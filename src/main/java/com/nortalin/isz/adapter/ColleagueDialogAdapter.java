/*
 * Shows three lists (colleagues, business cards and groups) as one scrolling list, in that order:
 * colleagues first, then cards, then groups. The cached section sizes turn a flat position into an
 * index in one list. getItemViewType reads the row type from each entity's getDataType, and
 * onCreateViewHolder inflates the layout for that type. onBindViewHolder and each holder's onClick
 * subtract the sizes of the earlier sections to reach the entity. loadData swaps all three lists
 * and recomputes the sizes before notifying, so the offsets match the data. Each row kind reports
 * clicks to its own optional listener.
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
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.tools.CommonUtil;
import pj.mobile.app.weim.tools.Utils;

public class ColleagueDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values; onCreateViewHolder and onBindViewHolder act only on these three, which
     * reach them through each entity's getDataType.
     */
    public static final int KEY_COLLEAGUE = 0;
    public static final int KEY_GROUP = 1;
    public static final int KEY_BUSINESS_CARD = 2;



    /**
     * Section sizes used for the position offset arithmetic in getItemViewType, onBindViewHolder
     * and the holders' onClick methods; they must be recomputed whenever a list changes, as the
     * constructor and loadData do.
     */
    private int colleagueSize;
    private int businessSize;
    private int selfGroupSize;
    /**
     * A null constructor argument becomes an empty list so the size arithmetic works; a non-null
     * argument is kept as the same list object, so loadData's clear() also empties the list the
     * caller passed in.
     */
    private List<BizEnterpriseDirectory> mColleagueSource;
    private List<BizBusinessCard> mBusinessCardSource;
    private List<BizGroup> mSelfGroupSource;
    private OnItemClickListener onColleagueItemClickListener;
    private OnItemClickListener onGroupItemClickListener;
    private OnItemClickListener onCardItemClickListener;
    private final Context mActivity;
    private DisplayImageOptions options_man,options_woman,options_card,options_group;

    public ColleagueDialogAdapter(Context context,
                                List<BizEnterpriseDirectory> colleagueSouce,
                                List<BizBusinessCard> businessCardSource,
                                List<BizGroup> selfGroupSource) {
        mActivity = context;
        mColleagueSource = colleagueSouce == null? new ArrayList<>(): colleagueSouce;
        mBusinessCardSource = businessCardSource== null? new ArrayList<>(): businessCardSource;
        mSelfGroupSource = selfGroupSource== null? new ArrayList<>(): selfGroupSource;

        colleagueSize = mColleagueSource.size();
        businessSize = mBusinessCardSource.size();
        selfGroupSize = mSelfGroupSource.size();

        options_man = CommonUtil.getManOptions();
        options_woman = CommonUtil.getWomanOptions();
        options_card = CommonUtil.getCardOptions();
        options_group = CommonUtil.getGroupOptions();

        // Ids come from getItemId, which returns the position, so an id follows the slot rather
        // than the entity in it.
        setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case KEY_COLLEAGUE:
                holder = new ColleagueHolder(mInflater.inflate(R.layout.listitem_colleague, parent, false));
                break;
            case KEY_GROUP:
                holder = new SelfGroupHolder(mInflater.inflate(R.layout.listitem_selfgroup, parent, false));
                break;
            case KEY_BUSINESS_CARD:
                holder = new BusinessCardHolder(mInflater.inflate(R.layout.listitem_business_card, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the row type, then maps the flat position into its list: with 3 colleagues,
        // 2 cards and 4 groups, position 4 is card index 4-3=1 and position 6 is group index
        // 6-3-2=1.
        switch (getItemViewType(position)) {
            case KEY_COLLEAGUE:
                BizEnterpriseDirectory bizEnterpriseDirectory = mColleagueSource.get(position);
                ColleagueHolder colleagueHolder = (ColleagueHolder) holder;
                // Only the username passes through getNotNullString; the title, company and
                // department are concatenated exactly as returned.
                colleagueHolder.vName.setText(Utils.getNotNullString(bizEnterpriseDirectory.getUsername())+"，"+bizEnterpriseDirectory.getDefaultDeptTitle());
                colleagueHolder.vDepartment.setText(bizEnterpriseDirectory.getDefaultCompany()+"-"+bizEnterpriseDirectory.getDefaultDeptName());
                // An empty sex value or one equal to the literal gets the man placeholder, and any
                // other value gets the woman placeholder; the avatar URL is the fixed server
                // prefix plus the avatar id.
                if(!bizEnterpriseDirectory.getSex().equals("") && !bizEnterpriseDirectory.getSex().equals("男")){
                    GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity,"http://203.0.113.10:7005/"+bizEnterpriseDirectory.getAvatarid(), ((ColleagueHolder) holder).vAvatar,R.mipmap.contacts_head_woman);
                }
                else{
                    GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity,"http://203.0.113.10:7005/"+bizEnterpriseDirectory.getAvatarid(), ((ColleagueHolder) holder).vAvatar, R.mipmap.contacts_head_man);
                }
                break;
            case KEY_GROUP:
                // Groups come after both earlier sections, so both sizes are subtracted.
                BizGroup bizSelfGroup = mSelfGroupSource.get(position - colleagueSize - businessSize);
                SelfGroupHolder selfGroupHolder = (SelfGroupHolder) holder;
                selfGroupHolder.vName.setText(Utils.getNotNullString(bizSelfGroup.getName()));
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity,"http://203.0.113.10:7005/"+bizSelfGroup.getAvatarid(), selfGroupHolder.vAvatar,R.mipmap.contacts_head_group);
                break;
            case KEY_BUSINESS_CARD:

                // Cards follow the colleagues directly, so only colleagueSize is subtracted.
                BizBusinessCard bizBusinessCard = mBusinessCardSource.get(position - colleagueSize);
                BusinessCardHolder businessCardHolder = (BusinessCardHolder) holder;

                businessCardHolder.vName.setText(Utils.getNotNullString(bizBusinessCard.getUsername()));

                businessCardHolder.vDepartment.setText(Utils.getNotNullString(bizBusinessCard.getCompany())+Utils.getNotNullString(bizBusinessCard.getDept()));

                // Visibility is set in both branches because holders are recycled; a department
                // row hidden for one card would otherwise stay hidden when the holder is rebound
                // to another card.
                if(businessCardHolder.vDepartment.getText().equals("")){
                    businessCardHolder.vDepartment.setVisibility(View.GONE);
                }
                else{
                    businessCardHolder.vDepartment.setVisibility(View.VISIBLE);
                }
                GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity,"http://203.0.113.10:7005/"+Utils.getNotNullString(bizBusinessCard.getAvatarid()), businessCardHolder.vAvatar,R.mipmap.contacts_head_card );
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Total rows are the sum of the three sections, read live from the lists.
        return mColleagueSource.size() + mBusinessCardSource.size() + mSelfGroupSource.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // First test: positions below colleagueSize map to colleagues. Second test: positions
        // below colleagueSize+businessSize map to cards at an offset of colleagueSize. All
        // remaining positions map to groups. With sizes 3, 2 and 4, position 5 resolves to the
        // group at index 0.
        return position < colleagueSize? mColleagueSource.get(position).getDataType():
                position >= (colleagueSize) && position < (businessSize +colleagueSize)? mBusinessCardSource.get(position -colleagueSize).getDataType():
                        position >=(businessSize +colleagueSize)? mSelfGroupSource.get(position -colleagueSize -businessSize).getDataType():
                                super.getItemViewType(position);
    }

    /**
     * Clears the current lists and refills them, skipping any null argument so that section stays
     * empty. The sizes are then recomputed before notifyDataSetChanged, because rebinding reads
     * them.
     */
    public void loadData(List<BizEnterpriseDirectory> colleagueSouce,
                         List<BizBusinessCard> businessCardSource,
                         List<BizGroup> selfGroupSource){
        mColleagueSource.clear();
        mBusinessCardSource.clear();
        mSelfGroupSource.clear();

        if(colleagueSouce != null){
            mColleagueSource.addAll(colleagueSouce);
        }
        if(businessCardSource != null){
            mBusinessCardSource.addAll(businessCardSource);
        }
        if(selfGroupSource != null){
            mSelfGroupSource.addAll(selfGroupSource);
        }

        colleagueSize = mColleagueSource.size();
        businessSize = mBusinessCardSource.size();
        selfGroupSize = mSelfGroupSource.size();
        notifyDataSetChanged();
    }

    public void setOnColleagueItemClickListener(OnItemClickListener listener) {
        this.onColleagueItemClickListener = listener;
    }

    public void setOnGroupItemClickListener(OnItemClickListener listener) {
        this.onGroupItemClickListener = listener;
    }

    public void setOnCardItemClickListener(OnItemClickListener listener) {
        this.onCardItemClickListener = listener;
    }

    /**
     * Hands over the clicked view and the entity as Object; the receiver casts according to the
     * setter it was registered with.
     */
    public interface OnItemClickListener {
        void onClick(View v, Object item);
    }

    public class ColleagueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView vName, vDepartment;
        ImageView vAvatar;

        public ColleagueHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.tv_contacts_name);
            vDepartment = (TextView) view.findViewById(R.id.tv_contacts_org);
            vAvatar = (ImageView) view.findViewById(R.id.iv_contacts_head);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onColleagueItemClickListener != null){
                // Colleagues start at position 0, so the layout position is the list index with no
                // offset.
                onColleagueItemClickListener.onClick(v,mColleagueSource.get(getLayoutPosition()));
            }
        }
    }

    public class SelfGroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView vName, vMembers;
        ImageView vAvatar;

        public SelfGroupHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.tv_group_name);
            vAvatar = (ImageView) view.findViewById(R.id.iv_group_head);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onGroupItemClickListener != null){
                // Uses the same offset as onBindViewHolder: subtract both earlier sections.
                onGroupItemClickListener.onClick(v,mSelfGroupSource.get(getLayoutPosition()-colleagueSize-businessSize));
            }
        }
    }

    public class BusinessCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView vName, vDepartment;
        ImageView vAvatar;

        public BusinessCardHolder(View view) {
            super(view);
            vName = (TextView) view.findViewById(R.id.tv_business_name);
            vDepartment = (TextView) view.findViewById(R.id.tv_business_org);
            vAvatar = (ImageView) view.findViewById(R.id.iv_business_head);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(onCardItemClickListener != null){
                // Cards start right after the colleagues, so only colleagueSize is subtracted.
                onCardItemClickListener.onClick(v,mBusinessCardSource.get(getLayoutPosition()-colleagueSize));
            }
        }
    }
}
