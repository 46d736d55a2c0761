/*
 * Shows the colleagues of the address book in a RecyclerView, one row per BizEnterpriseDirectory
 * entry, and passes the tapped person to an optional listener. The list is held by reference, so
 * updateSource and updatePerson act on the caller's own list and redraw through the notify calls.
 * Each bind builds a name line, a company-department line and a circular avatar whose placeholder
 * is chosen by sex.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.tools.Utils;

/**
 * 通讯录同事列表：头像、姓名和职务、单位和部门
 */
public class ColleagueAdapter extends RecyclerView.Adapter<ColleagueAdapter.ColleagueHolder> {
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    /**
     * Never null: the constructor and updateSource both put an empty list in place of null.
     */
    private List<BizEnterpriseDirectory> mDataSource;
    private OnItemClickListener onItemClickListener;

    public ColleagueAdapter(Context context, List<BizEnterpriseDirectory> list) {
        this.mContext = context;
        this.mDataSource = list == null ? new ArrayList<>() : list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ColleagueHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColleagueHolder(layoutInflater.inflate(R.layout.listitem_colleague, parent, false));
    }

    @Override
    public void onBindViewHolder(ColleagueHolder holder, int position) {
        BizEnterpriseDirectory person = mDataSource.get(position);
        String title = person.getDefaultDeptTitle();
        // The title is appended after a full-width comma only when present, e.g. name "A" with
        // title "B" shows "A，B", and with no title just "A".
        holder.vName.setText(Utils.isEmptyStr(title) ? Utils.getNotNullString(person.getUsername())
                : Utils.getNotNullString(person.getUsername()) + "，" + title);
        holder.vDepartment.setText(Utils.getNotNullString(person.getDefaultCompany()) + "-" + Utils.getNotNullString(person.getDefaultDeptName()));
        // An empty or "男" sex picks the male head and any other value, such as "女", the female
        // one; the raw getSex() can be compared here because equals on a literal accepts null.
        int placeholder = "".equals(Utils.getNotNullString(person.getSex())) || "男".equals(person.getSex())
                ? R.mipmap.contacts_head_man : R.mipmap.contacts_head_woman;
        GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mContext, "http://203.0.113.10:7005/" + person.getAvatarid(), holder.vAvatar, placeholder);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    /**
     * 换成新的列表（保留引用，与字母头部的列表一一对应）
     */
    public void updateSource(List<BizEnterpriseDirectory> list) {
        mDataSource = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * 同一人的资料变化后刷新其所在行
     */
    public void updatePerson(BizEnterpriseDirectory person) {
        for (int i = 0; i < mDataSource.size(); i++) {
            if (BizEnterpriseDirectory.isSamePerson(mDataSource.get(i), person)) {
                // Writes the new entry into the shared list and redraws that row; the loop does
                // not stop at the first match, so every row of the same person is refreshed.
                mDataSource.set(i, person);
                notifyItemChanged(i);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, BizEnterpriseDirectory person);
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
            // The bounds check drops taps on a holder with no position (-1) or with a position
            // past a list that shrank before layout.
            int position = getLayoutPosition();
            if (onItemClickListener != null && position >= 0 && position < mDataSource.size()) {
                onItemClickListener.onItemClick(v, mDataSource.get(position));
            }
        }
    }
}
