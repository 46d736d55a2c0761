/*
 * Shows a list of directory entries built from two lists: the originals come first and the added
 * ones follow. A row position below the size of the original list reads from the originals, and
 * any higher position reads from the added list after subtracting that size. getView, getCount and
 * getItemId all follow this split. Rows from the two lists differ only in background colour.
 * Callers replace either list through updateSource or updateAddedSource, and taps are reported to
 * the registered listener with the entry behind the row.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.tools.Utils;

public class PersonNameAdapter extends SimpleAdapter {


    private LayoutInflater inflater;
    private Handler mListRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
    /**
     * Both lists are owned by the adapter: the constructors and update methods copy caller data
     * into them rather than keeping the caller's list.
     */
    private List<BizEnterpriseDirectory> originalPerson;
    private List<BizEnterpriseDirectory> addedPerson;
    private final Context mActivity;

    private PersonNameAdapter.OnItemClickListener mItemClickListener;

    public PersonNameAdapter(Context context, List<BizEnterpriseDirectory> bizEnterpriseDirectories) {
        // SimpleAdapter is given an empty list, no layout and no mappings. The rows are drawn and
        // counted from the two person lists through the overrides below.
        super(context, new ArrayList<Map<String, ?>>(), 0, new String[0], new int[0]);
        mActivity = context;
        originalPerson = new ArrayList<>();
        if (bizEnterpriseDirectories != null) {
            originalPerson.addAll(bizEnterpriseDirectories);
        }
        addedPerson = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null argument for either list leaves that list empty.
     */
    public PersonNameAdapter(Context context, List<BizEnterpriseDirectory> oriPerson, List<BizEnterpriseDirectory> addPerson) {
        super(context, new ArrayList<Map<String, ?>>(), 0, new String[0], new int[0]);
        mActivity = context;
        originalPerson = new ArrayList<>();
        if (oriPerson != null) {
            originalPerson.addAll(oriPerson);
        }
        addedPerson = new ArrayList<>();
        if (addPerson != null) {
            addedPerson.addAll(addPerson);
        }
        this.inflater = LayoutInflater.from(context);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonNameAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new PersonNameAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_person_name, parent, false);
            holder.vName = (TextView) convertView.findViewById(R.id.tv_avatar_name);
            convertView.setTag(holder);
        } else {
            holder = (PersonNameAdapter.ViewHolder) convertView.getTag();
        }
        boolean isAddedPerson = false;
        // With 3 originals, position 2 is original (2 <= 2) and position 3 is added entry 0. With
        // no originals the bound is -1, so every position comes from the added list.
        if (position <= (originalPerson.size() - 1)) {//original person
            isAddedPerson = false;
        } else {
            isAddedPerson = true;
        }
        BizEnterpriseDirectory bizEnterpriseDirectory = null;
        if (!isAddedPerson) {
            bizEnterpriseDirectory = originalPerson.get(position);
        } else {
            bizEnterpriseDirectory = addedPerson.get(position - originalPerson.size());
        }
        holder.vName.setText(Utils.getNotNullString(bizEnterpriseDirectory.getUsername()));
        // Added entries use theme_primary and originals use theme_second, which is how the two
        // groups are told apart on screen.
        holder.vName.setBackgroundColor(mActivity.getResources().getColor(isAddedPerson ? R.color.theme_primary : R.color.theme_second));

        final BizEnterpriseDirectory directory = bizEnterpriseDirectory;
        // The listener is set again on every bind, so a recycled row reports the entry it
        // currently shows rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, directory);
                }
            }
        });
        return convertView;
    }

    public int getCount() {
        return originalPerson.size() + addedPerson.size();
    }

    /**
     * The same position split as getView applies here, and the id is the entry's hashCode, so ids
     * depend on how BizEnterpriseDirectory computes it.
     */
    public long getItemId(int position) {
        if (position <= (originalPerson.size() - 1)) {
            return originalPerson.get(position).hashCode();
        } else {
            return addedPerson.get(position - originalPerson.size()).hashCode();
        }
    }

    public void setOnItemClickListener(PersonNameAdapter.OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * Lists change at once and the view is notified in the same call; null clears the originals.
     */
    public void updateSource(List<BizEnterpriseDirectory> data) {
        originalPerson.clear();
        if (data != null) {
            originalPerson.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Both a null list and an empty list just clear the added entries.
     */
    public void updateAddedSource(List<BizEnterpriseDirectory> data) {
        addedPerson.clear();
        if (data != null && data.size() > 0) {
            addedPerson.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list, originals first and then added entries. Adding to or removing from it
     * leaves the adapter unchanged, though the entries are the same objects.
     */
    public List<BizEnterpriseDirectory> getDataSource() {
        List<BizEnterpriseDirectory> persons = new ArrayList<>();
        persons.addAll(originalPerson);
        persons.addAll(addedPerson);
        return persons;
    }

    /**
     * Holds the name view, stored as the row's tag so a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView vName;
    }

    /**
     * Receives the tapped row's view and the entry it was bound to.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, BizEnterpriseDirectory person);
    }
}
