/*
 * Lists the user's organizations as single-choice radio rows and reports which one is chosen.
 * selectIndex holds the chosen position, or -1 for none. Checking a radio sets it and refreshes
 * every row, and bind leaves only the row at selectIndex checked. Tapping anywhere on the row
 * toggles its radio, which goes through the same listener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.entity.UserOrgs;

public class UserOrgAdapter extends RecyclerView.Adapter<UserOrgAdapter.ViewHolder> {
    private Context context;
    private List<UserOrgs> orgs;
    /**
     * -1 means nothing is chosen; updateSource resets it to that.
     */
    private int selectIndex = -1;

    public UserOrgAdapter(Context context, List<UserOrgs> orgs) {
        this.context = context;
        this.orgs = new ArrayList<>();
        if (orgs != null)
            this.orgs.addAll(orgs);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.listitem_user_org, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(orgs.get(position), position);
    }

    @Override
    public int getItemCount() {
        return orgs.size();
    }

    /**
     * Needs a non-null list. It clears the choice, since old positions no longer match the new
     * rows.
     */
    public void updateSource(List<UserOrgs> orgs) {
        this.orgs.clear();
        this.orgs.addAll(orgs);
        selectIndex = -1;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;
        private RadioButton radioButton;

        public ViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.parent);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Rebinding calls setChecked(true) on the chosen row and fires this listener
                    // again. Because selectIndex already equals that position, no second refresh
                    // follows.
                    if (isChecked && selectIndex != getLayoutPosition()) {
                        selectIndex = getLayoutPosition();
                        notifyDataSetChanged();
                    }
                }
            });
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecking through a tap leaves selectIndex unchanged, since the listener
                    // only acts on a check.
                    radioButton.setChecked(!radioButton.isChecked());
                }
            });
        }

        public void bind(UserOrgs userOrgs, int position) {
            // Rows not at selectIndex are unchecked here, which clears the check left on a
            // recycled view.
            radioButton.setChecked(position == selectIndex);
            radioButton.setText(userOrgs.toString());
        }
    }

    /**
     * The chosen adapter position, or -1 when none is chosen.
     */
    public int getSelectIndex() {
        return selectIndex;
    }
}
