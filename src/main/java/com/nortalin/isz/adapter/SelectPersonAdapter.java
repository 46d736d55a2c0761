/*
 * Lists persons with avatar, name, default department title and a checkbox, and lets the user
 * toggle each enabled one. The adapter keeps its own list: updateSource replaces its content, and
 * updateSelectedSource copies one person's check state onto entries with the same uid. Both post a
 * message to mListRefreshHandler, which calls notifyDataSetChanged once that message is handled. A
 * tap on a row flips the person's check flag and passes the list and that person to
 * OnItemCheckedListener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.custom.view.clip.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.Utils;

public class SelectPersonAdapter extends RecyclerView.Adapter<SelectPersonAdapter.ViewHolder> {
    private final Context mActivity;
    private OnItemCheckedListener onItemCheckedListener;
    private List<BizEnterpriseDirectory> mDataSource;

    public SelectPersonAdapter(Context context, List<BizEnterpriseDirectory> biz) {
        mActivity = context;
        // A private list, so clear and addAll in updateSource never alter the caller's list.
        mDataSource = new ArrayList<>();
        if (biz != null)
            mDataSource.addAll(biz);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(mActivity).inflate(R.layout.listitem_select_person, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BizEnterpriseDirectory bizEnterpriseDirectory = mDataSource.get(position);
        holder.tvName.setText(Utils.getNotNullString(bizEnterpriseDirectory.getUsername()));
        // The department title is looked up through EnterpriseDirectoryDaoHelper on every bind.
        holder.tvOrgName.setText(Utils.getNotNullString(EnterpriseDirectoryDaoHelper.getInstance().getDefaultDeptTitle(bizEnterpriseDirectory)));
        holder.cbCheck.setChecked(bizEnterpriseDirectory.getIsCheck());
        // getSex must not be null; an empty value or that literal picks the man placeholder, and
        // any other value picks the woman placeholder, shown until the avatar built from
        // getAvatarid loads.
        if (bizEnterpriseDirectory.getSex().equals("") || bizEnterpriseDirectory.getSex().equals("男")) {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + bizEnterpriseDirectory.getAvatarid(), holder.avater, R.mipmap.contacts_head_man);
        } else {
            GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity, "http://203.0.113.10:7005/" + bizEnterpriseDirectory.getAvatarid(), holder.avater, R.mipmap.contacts_head_woman);
        }
        // Set on every bind because holders are recycled and the enable flag must follow the
        // current person.
        if (!bizEnterpriseDirectory.isEnabled())
            holder.Disable();
        else
            holder.Enable();
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    @Override
    public long getItemId(int position) {
        return mDataSource.get(position).hashCode();
    }

    public void updateSource(List<BizEnterpriseDirectory> data) {
        mDataSource.clear();
        if (data != null)
            mDataSource.addAll(data);
        // The refresh is posted rather than run directly, so the list on screen catches up only
        // after the handler processes the message.
        mListRefreshHandler.sendEmptyMessage(0);
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        onItemCheckedListener = listener;
    }

    public void updateSelectedSource(BizEnterpriseDirectory data) {
        for (BizEnterpriseDirectory bizEnterpriseDirectory : mDataSource) {
            // Every entry with a matching uid is updated, not only the first, and each entry's uid
            // must be non-null.
            if (bizEnterpriseDirectory.getUid().equals(data.getUid())) {
                bizEnterpriseDirectory.setIsCheck(data.getIsCheck());
            }
        }
        mListRefreshHandler.sendEmptyMessage(0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        TextView tvOrgName;
        RelativeLayout relativeLayout;
        CheckBox cbCheck;
        RoundedImageView avater;
        RelativeLayout rl;
        /**
         * Mirrors the bound person's isEnabled and gates all clicks in onClick.
         */
        boolean enable = true;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_contacts_name);
            tvOrgName = (TextView) view.findViewById(R.id.tv_contacts_org);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_cb);
            cbCheck = (CheckBox) view.findViewById(R.id.cb_checked);
            avater = (RoundedImageView) view.findViewById(R.id.iv_contacts_head);
            rl = (RelativeLayout) view.findViewById(R.id.rl);
            // The whole item, both inner layouts and the checkbox all route to the same onClick.
            view.setOnClickListener(this);
            relativeLayout.setOnClickListener(this);
            rl.setOnClickListener(this);
            cbCheck.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (enable) {
                // The new state comes from the model, not from cbCheck, because a direct tap on a
                // CompoundButton toggles it before its click listener runs; for example, model
                // false, tap on the box: box already true, this sets true, and the model becomes
                // true.
                if (mDataSource.get(getLayoutPosition()).getIsCheck()) {
                    cbCheck.setChecked(false);
                } else {
                    cbCheck.setChecked(true);
                }
                mDataSource.get(getLayoutPosition()).setIsCheck(cbCheck.isChecked());
                if (onItemCheckedListener != null) {
                    onItemCheckedListener.onCheck(mDataSource, mDataSource.get(getLayoutPosition()));
                }
            }
        }

        private void Disable() {
            tvName.setTextColor(mActivity.getResources().getColor(R.color.text_gray_deep));
            cbCheck.setEnabled(false);
            enable = false;
        }

        private void Enable() {
            tvName.setTextColor(mActivity.getResources().getColor(R.color.bg_black));
            cbCheck.setEnabled(true);
            enable = true;
        }

    }

    public interface OnItemCheckedListener {
        public void onCheck(List<BizEnterpriseDirectory> bizEnterpriseDirectories, BizEnterpriseDirectory currentSeleced);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so that
     * thread must have one, and notifyDataSetChanged runs there.
     */
    private Handler mListRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
}
