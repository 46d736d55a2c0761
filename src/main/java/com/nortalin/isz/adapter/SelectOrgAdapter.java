/*
 * Shows a list of organisations, each with a name and a checkbox, and keeps check marks consistent
 * across organisation trees. When the user changes a check, the tapped org and its whole subtree
 * of sub-orgs and persons get the new mark. The subtree's persons are then collected by uid, and
 * their state is copied onto the same uid under every listed org tree. The host then receives the
 * full list and that uid map through OnItemSelectListener. The isUserClick flag, shared by the
 * adapter and all holders, decides whether a check change cascades, and any touch on a checkbox
 * sets it back to true.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizOrg;
import pj.mobile.app.weim.tools.Utils;

public class SelectOrgAdapter extends RecyclerView.Adapter<SelectOrgAdapter.ViewHolder> {

    /**
     * Used both for inflating rows and for resolving the gray text color of disabled orgs.
     */
    private final Context mActivity;
    private List<BizOrg> mDataSource;
    private OnItemClickListener mItemClickListener;
    private OnItemSelectListener onItemSelectListener;
    private LayoutInflater mInflater;
    /**
     * While false, checkbox changes only move the widget, leaving the model and listener
     * untouched; setUserClick sets it, and onTouch restores true.
     */
    private boolean isUserClick = true;

    public SelectOrgAdapter(Context context, List<BizOrg> biz) {
        mActivity = context;
        // A null list becomes an empty one so getItemCount and get never meet null; a non-null
        // list is kept by reference.
        mDataSource = biz == null ? new ArrayList<BizOrg>() : biz;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = mInflater.inflate(R.layout.listitem_select_org, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BizOrg bizOrgTree = mDataSource.get(position);
        holder.tvName.setText(Utils.getNotNullString(bizOrgTree.getName()));
        // The listener is detached before setChecked so restoring a recycled row's state does not
        // run the cascade in onCheckedChanged, then reattached for real taps.
        holder.cbCheck.setOnCheckedChangeListener(null);
        holder.cbCheck.setChecked(bizOrgTree.isChecked());
        holder.cbCheck.setOnCheckedChangeListener(holder);
        // Both branches are needed because holders are recycled; the else branch restores the
        // colors captured in the constructor, undoing any gray left from an earlier disabled org.
        if (!bizOrgTree.isEnabled()) {
            holder.tvName.setTextColor(mActivity.getResources().getColor(R.color.text_gray_deep));
            holder.cbCheck.setEnabled(false);
        } else {
            holder.tvName.setTextColor(holder.defaultTextColors);
            holder.cbCheck.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is the org's hashCode.
        return mDataSource.get(position).hashCode();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    //是否展示自己
    public void updateSource(List<BizOrg> biz, BizOrg bizOrg, boolean isShowMe) {
        // With isShowMe true, bizOrg is appended to the current list and biz is not read;
        // otherwise the list is replaced by biz, or by an empty list when biz is null.
        if (isShowMe)//显示自己
            mDataSource.add(bizOrg);
        else
            mDataSource = biz == null ? new ArrayList<BizOrg>() : biz;
        notifyDataSetChanged();
    }

    public void setUserClick(boolean isUserClick) {
        this.isUserClick = isUserClick;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
        TextView tvName;
        RelativeLayout relativeLayout;
        CheckBox cbCheck;
        /**
         * Captured before any gray color is applied, so binding an enabled org can return to the
         * layout's own colors.
         */
        ColorStateList defaultTextColors;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            defaultTextColors = tvName.getTextColors();
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_select_org);
            cbCheck = (CheckBox) view.findViewById(R.id.cb_checked);
            relativeLayout.setOnClickListener(this);
            // The touch listener runs before the checkbox toggles, so every real tap cascades even
            // after setUserClick(false).
            cbCheck.setOnTouchListener(this);
            cbCheck.setOnCheckedChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            // A click from a view with id rl_cb flips the checkbox; a click from any other view
            // reports the bound org to mItemClickListener.
            if (v.getId() == R.id.rl_cb) {
                cbCheck.setChecked(!cbCheck.isChecked());
            } else if (mItemClickListener != null) {
                mItemClickListener.onItemClick(relativeLayout, mDataSource.get(getPosition()));
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Order matters: the subtree is marked first, so the map built next holds persons
            // already carrying the new state, and that state is what gets copied to duplicates
            // elsewhere.
            if (isUserClick) {
                //        根据cb的状态改变自己及子部门、子人员的check状态
                mDataSource.get(getPosition()).setIsChecked(isChecked);
                changeOrgMark(mDataSource.get(getPosition()), isChecked);
                HashMap<String, BizEnterpriseDirectory> personHashMap = getCurrentOrgPersonMap(mDataSource.get(getPosition()));
                // Example: a person with uid u is listed under org A and org B; checking A marks
                // A's copy, the map contains u, and walking B sets B's copy to checked as well.
                for (BizOrg bizOrgL : mDataSource) {
                    changeRepeatPersonStatus(bizOrgL, personHashMap);
                }
                // The listener gets the live list, not a copy, along with the persons of the
                // changed subtree.
                if (onItemSelectListener != null)
                    onItemSelectListener.onItemSelect(mDataSource, personHashMap);
            }
        }

        /**
         * Depth-first over the subtree: each child org is marked and recursed into, and every
         * person at each level gets setIsCheck; null or empty children and persons lists are
         * skipped.
         */
        private void changeOrgMark(BizOrg bizOrg, boolean isChecked) {
            bizOrg.setIsChecked(isChecked);
            if (bizOrg.getChildren() != null && bizOrg.getChildren().size() > 0) {
                for (BizOrg bizOrgL : bizOrg.getChildren()) {
                    bizOrgL.setIsChecked(isChecked);
                    changeOrgMark(bizOrgL, isChecked);
                }
            }
            if (bizOrg.getPersons() != null && bizOrg.getPersons().size() > 0) {
                for (BizEnterpriseDirectory bizEnterpriseDirectoryL : bizOrg.getPersons()) {
                    bizEnterpriseDirectoryL.setIsCheck(isChecked);
                }
            }
        }

        //获取自身部门、子孙部门的key是人员id的人员map
        private HashMap<String, BizEnterpriseDirectory> getCurrentOrgPersonMap(BizOrg bizOrg) {
            // Descendants are gathered first and the org's own persons are put last, so on a
            // repeated uid the org's direct member replaces a deeper one.
            HashMap<String, BizEnterpriseDirectory> bizEnterpriseDirectoryHashMap = new HashMap<>();
            if (bizOrg.getChildren() != null && bizOrg.getChildren().size() > 0) {
                for (BizOrg bizOrgL : bizOrg.getChildren()) {
                    bizEnterpriseDirectoryHashMap.putAll(getCurrentOrgPersonMap(bizOrgL));
                }
            }
            if (bizOrg.getPersons() != null && bizOrg.getPersons().size() > 0) {
                for (BizEnterpriseDirectory bizEnterpriseDirectoryL : bizOrg.getPersons()) {
                    bizEnterpriseDirectoryHashMap.put(bizEnterpriseDirectoryL.getUid(), bizEnterpriseDirectoryL);
                }
            }
            return bizEnterpriseDirectoryHashMap;
        }

        //同步重复人员的选中状态
        private void changeRepeatPersonStatus(BizOrg bizOrg, HashMap<String, BizEnterpriseDirectory> bizEnterpriseDirectoryHashMap) {
            // A null org or map leaves everything unchanged.
            if (bizOrg == null || bizEnterpriseDirectoryHashMap == null)
                return;
            if (bizOrg.getChildren() != null && bizOrg.getChildren().size() > 0) {
                for (BizOrg bizOrgL : bizOrg.getChildren()) {
                    changeRepeatPersonStatus(bizOrgL, bizEnterpriseDirectoryHashMap);
                }
            }
            if (bizOrg.getPersons() != null && bizOrg.getPersons().size() > 0) {
                for (BizEnterpriseDirectory bizEnterpriseDirectoryL : bizOrg.getPersons()) {
                    // Persons whose uid is not in the map keep their current state.
                    if (bizEnterpriseDirectoryHashMap.get(bizEnterpriseDirectoryL.getUid()) != null)
                        bizEnterpriseDirectoryL.setIsCheck(bizEnterpriseDirectoryHashMap.get(bizEnterpriseDirectoryL.getUid()).getIsCheck());
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the checkbox still toggles and fires
            // onCheckedChanged with cascading on.
            isUserClick = true;
            return false;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, BizOrg bizOrg);
    }

    /**
     * Called after each cascade with the whole org list and the changed subtree's persons keyed by
     * uid.
     */
    public interface OnItemSelectListener {
        void onItemSelect(List<BizOrg> bizOrgs, HashMap<String, BizEnterpriseDirectory> bizEnterpriseDirectoryHashMap);
    }
}
