/*
 * Shows a run of name chips built from two lists, originalPerson first and then addedPerson, with
 * each position mapped across both. Original entries get a rounded colorAccent background and
 * added ones colorPrimary. The update methods replace either list, merge invite results into the
 * added list, or add or drop one person by check state, and each posts a refresh through
 * mListRefreshHandler. getDataSource returns both lists in display order, and clicks on enabled
 * entries go to OnItemClickListener.
 */
package com.nortalin.isz.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.tools.Utils;

public class SelectPersonNameAdapter extends RecyclerView.Adapter<SelectPersonNameAdapter.GroupHeaderHolder> {
    /**
     * Both lists are private copies filled by the constructors and update methods, never the
     * caller's lists.
     */
    private List<BizEnterpriseDirectory> originalPerson;
    private List<BizEnterpriseDirectory> addedPerson;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        public void onClick(View view, BizEnterpriseDirectory bizEnterpriseDirectory);
    }

    //进来时初始数据
    public SelectPersonNameAdapter(Context context, List<BizEnterpriseDirectory> data) {
        mContext = context;
        originalPerson = new ArrayList<>();
        if (data != null) {
            originalPerson.addAll(data);
        }
        // With this constructor the added list starts empty.
        addedPerson = new ArrayList<>();
        layoutInflater = LayoutInflater.from(context);
    }

    //返回邀请成员时初始数据
    public SelectPersonNameAdapter(Context context, List<BizEnterpriseDirectory> originalData, List<BizEnterpriseDirectory> addedData) {
        mContext = context;
        originalPerson = new ArrayList<>();
        if (originalData != null) {
            originalPerson.addAll(originalData);
        }
        addedPerson = new ArrayList<>();
        if (addedData != null) {
            addedPerson.addAll(addedData);
        }
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public GroupHeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHeaderHolder(layoutInflater.inflate(R.layout.listitem_person_name, parent, false));
    }

    /**
     * Needed because View.setBackground exists only from API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(GroupHeaderHolder holder, int position) {
        // Example: 3 original and 2 added entries; position 2 is originalPerson.get(2), and
        // position 4 maps to addedPerson.get(4 - 3) = addedPerson.get(1).
        boolean isAddPerson = position > originalPerson.size() - 1 ? true : false;
        BizEnterpriseDirectory bizEnterpriseDirectory = !isAddPerson ? originalPerson.get(position) : addedPerson.get(position - originalPerson.size());
        holder.tvName.setText(Utils.getNotNullString(bizEnterpriseDirectory.getUsername()));
        // Original entries pass true and get colorAccent; added entries get colorPrimary.
        holder.tvName.setBackground(isAddPerson ? getShapeDrawableAttr(false) : getShapeDrawableAttr(true));
    }

    @Override
    public int getItemCount() {
        return originalPerson.size() + addedPerson.size();
    }

    public void updateSource(List<BizEnterpriseDirectory> data) {
        originalPerson.clear();
        if (data != null)
            originalPerson.addAll(data);
        mListRefreshHandler.sendEmptyMessage(0);
    }

    public void updateAddedSource(List<BizEnterpriseDirectory> data) {
        addedPerson.clear();
        // A null or empty list leaves the added list empty.
        if (data != null && data.size() > 0)
            addedPerson.addAll(data);
        mListRefreshHandler.sendEmptyMessage(0);
    }

    public void addedInviteSource(List<BizEnterpriseDirectory> data, List<BizEnterpriseDirectory> alreadyAdd) {
        if (alreadyAdd != null && alreadyAdd.size() > 0) {
            for (BizEnterpriseDirectory bizEnterpriseDirectory : alreadyAdd) {
                // Removal uses equals, and each call drops at most one occurrence of that entry.
                addedPerson.remove(bizEnterpriseDirectory);
            }
        }
        if (data != null && data.size() > 0) {
            for (BizEnterpriseDirectory bizEnterpriseDirectory : data) {
                // New entries are appended without checking for ones already present.
                addedPerson.add(bizEnterpriseDirectory);
            }
        }
        mListRefreshHandler.sendEmptyMessage(0);
    }

    public void updateAddedInviteSource(BizEnterpriseDirectory addEntity) {
        if (addEntity != null) {
            boolean exist = false;
            for (BizEnterpriseDirectory bizEnterpriseDirectory : addedPerson) {
                // Matching uses isSamePerson rather than equals.
                if (BizEnterpriseDirectory.isSamePerson(bizEnterpriseDirectory, addEntity)) {
                    exist = true;
                    if (!addEntity.getIsCheck()) {
                        // The break right after this removal stops the loop before the iterator
                        // advances, which would otherwise throw ConcurrentModificationException.
                        addedPerson.remove(bizEnterpriseDirectory);
                    }
                    break;
                }
            }
            // A person not yet listed is added only when checked and enabled; an unchecked
            // newcomer changes nothing.
            if (!exist && addEntity.getIsCheck() && addEntity.isEnabled())
                addedPerson.add(addEntity);
        }
        // A refresh is posted even when addEntity is null.
        mListRefreshHandler.sendEmptyMessage(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public class GroupHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;

        public GroupHeaderHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvName = (TextView) itemView.findViewById(R.id.tv_avatar_name);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // Uses the same position mapping as onBindViewHolder; clicks on disabled persons
                // are dropped.
                boolean isAddPerson = getLayoutPosition() > originalPerson.size() - 1 ? true : false;
                BizEnterpriseDirectory bizEnterpriseDirectory = !isAddPerson ?
                        originalPerson.get(getLayoutPosition()) : addedPerson.get(getLayoutPosition() - originalPerson.size());
                if (bizEnterpriseDirectory.isEnabled())
                    onItemClickListener.onClick(v, bizEnterpriseDirectory);
            }
        }
    }

    public List<BizEnterpriseDirectory> getDataSource() {
        // A new list on each call, so changing it does not alter this adapter's lists, though the
        // entries themselves are shared.
        List<BizEnterpriseDirectory> bizEnterpriseDirectories = new ArrayList<>();
        bizEnterpriseDirectories.addAll(originalPerson);
        bizEnterpriseDirectories.addAll(addedPerson);
        return bizEnterpriseDirectories;
    }

    private GradientDrawable getShapeDrawableAttr(boolean unPressed) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue mTypedValuePrimar = new TypedValue();
        TypedValue mTypedValueAccent = new TypedValue();
        // Both theme attributes are resolved on every call; when an attribute resolves to a color,
        // TypedValue.data holds it.
        mContext.getTheme().resolveAttribute(R.attr.colorPrimary, mTypedValuePrimar, true);
        mContext.getTheme().resolveAttribute(R.attr.colorAccent, mTypedValueAccent, true);
        if (unPressed)
            shapeDrawable.setColor(mTypedValueAccent.data);
        else
            shapeDrawable.setColor(mTypedValuePrimar.data);
        // The corner radius is in pixels, so its look varies with screen density.
        shapeDrawable.setCornerRadius(8f);
        return shapeDrawable;
    }

    /**
     * Like the other adapters, it notifies on the looper of the thread that built this adapter
     * once the posted message is handled.
     */
    private Handler mListRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
}
