package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.EmergencyMenu;
import com.nortalin.isz.view.custom.dragrecyclerview.MyItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pj.mobile.app.wewe.databinding.ListitemEmergencyMenuBinding;

/**
 * Menu entries that can be dragged and swiped through MyItemTouchCallback. The status field
 * switches every row between normal and edit display.
 */
public class EmergencyMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {
    private static final int TYPE_AD = 0;
    private static final int TYPE_CONTENT = 1;

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;
    private List<EmergencyMenu> mDataSource;
    private List<Integer> adSource;
    private Status status = Status.NORMAL;
    private List<String> adTips;
    private HashMap<String, Integer> menuIncs;

    public EmergencyMenuAdapter(Context ctx, List<EmergencyMenu> datas, List<Integer> ads) {
        this(ctx, datas, ads, null);
    }

    /**
     * Menus, ad ids and ad tips are each copied into fresh lists. A null argument leaves its list
     * empty.
     */
    public EmergencyMenuAdapter(Context ctx, List<EmergencyMenu> datas, List<Integer> ads, List<String> adTips) {
        context= ctx;
        mDataSource = new ArrayList<>();
        adSource = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.adTips = new ArrayList<>();
        menuIncs = new HashMap<>();

        if (datas != null) {
            mDataSource.addAll(datas);
        }

        if (ads != null) {
            adSource.addAll(ads);
        }

        if (adTips != null) {
            this.adTips.addAll(adTips);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_emergency_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(mDataSource.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is a content row, so one view type and one layout serve all positions.
        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public void updateSource(List<EmergencyMenu> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<EmergencyMenu> data) {
        if (data != null) {
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 获取常用应用列表
     */
    public List<EmergencyMenu> getMenus() {
        return mDataSource;
    }

    public void setAdSource(List<Integer> adSource) {
        if (adSource != null) {
            this.adSource.clear();
            this.adSource.addAll(adSource);
            // Only the row at position 0 is refreshed when the ad ids change.
            notifyItemChanged(0);
        }
    }


    @Override
    public void onMove(int fromPosition, int toPosition) {
        // A drag that starts at or lands on position 0 is ignored.
        if (fromPosition == 0 || toPosition == 0) {
            return;
        }

        // The swaps use list index = position - 1 and step one pair at a time, so the dragged
        // entry moves and those between shift by one. For example, from 2 to 4 moves index 1 to
        // index 3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mDataSource, i - 1, i);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mDataSource, i - 1, i - 2);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }


    @Override
    public void onSwiped(int postion) {
        mDataSource.remove(postion);
        notifyItemRemoved(postion);
    }

    public interface OnItemClickListener {
        void onItemClick(EmergencyMenu entity);

        void deleteMenu(EmergencyMenu menu);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemEmergencyMenuBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = (ListitemEmergencyMenuBinding) DataBindingUtil.bind(view);
        }

        public void bind(EmergencyMenu entity) {
            // The badge is reset on every bind because rows are recycled.
            binding.unreadCount.setVisibility(View.INVISIBLE);
            binding.setName(entity.getName());
            binding.setUnread(getUnRead(entity.getCode()));
            // The edit flag is read from the adapter's status on each bind, so setStatus must
            // rebind rows for it to show.
            binding.setEdit(status==Status.EDIT);

            binding.menu.setResIcon(getBgByCode(entity.getCode()));
            binding.setClick(this);
        }

        public void click() {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(mDataSource.get(getLayoutPosition()));
            }
        }

        public void delete() {
            if (mItemClickListener != null) {
                mItemClickListener.deleteMenu(mDataSource.get(getLayoutPosition()));
            }
        }

        /**
         * code must not be null, because a String switch throws NullPointerException on null. Any
         * other code returns 0 rather than a resource.
         */
        private int getBgByCode(String code) {
            switch (code) {
                case "SJXX"://上报事件
                    return R.mipmap.icon_emergency_incident;
                case "SPJK"://视频监控
                    return R.mipmap.icon_emergency_video;
                case "SSP"://实时上传
                    return R.mipmap.icon_emergency_photo;
                default:
                    return 0;
            }
        }
    }

    public void setStatus(Status status) {
        this.status = status;
        // All rows are rebound so each one picks up the new edit flag.
        notifyDataSetChanged();
    }

    private int getUnRead(String code) {
        int unread = 0;

        if (null != menuIncs) {
            // This is a substring match, and XMJB is checked before ZHCJ. A code containing both
            // gets the XMJB count, and no match gives 0.
            if (menuIncs.containsKey("XMJB") && code.contains("XMJB")) {
                unread = menuIncs.get("XMJB");
            } else if (menuIncs.containsKey("ZHCJ") && code.contains("ZHCJ")) {
                unread = menuIncs.get("ZHCJ");
            }
        }

        return unread;
    }

    public enum Status {
        NORMAL, EDIT
    }
}
