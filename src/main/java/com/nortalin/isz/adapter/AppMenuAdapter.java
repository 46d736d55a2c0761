/*
 * Feeds a RecyclerView whose first row is a fixed image banner and whose later rows are menu
 * entries, so adapter position p shows mDataSource index p-1 in binding, clicks, drags and swipes.
 * The adapter works on its own copy of the list passed in: updateSource replaces it, addData
 * appends to it, and getMenus hands back that same internal list, so it reflects any reordering
 * done by dragging. As the ItemTouchAdapter for a drag helper, onMove and onSwiped change the list
 * and notify the view, and both leave row 0 alone. setStatus switches every menu row between
 * normal and edit display by rebinding all rows.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.dragrecyclerview.MyItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.AppMenu;
import pj.mobile.app.wewe.databinding.ListitemAppMenuBinding;
import pj.mobile.app.wewe.databinding.ListitemBannerBinding;
import cn.bingoogolapple.bgabanner.BGABanner;

public class AppMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyItemTouchCallback.ItemTouchAdapter{
    private static final int TYPE_AD = 0; //广告
    private static final int TYPE_CONTENT = 1;  //数据
    /**
     * Receives row taps and delete taps; it may stay null, in which case taps are ignored.
     */
    private OnItemClickListener mItemClickListener;
    private Context context;
    private List<AppMenu> mDataSource;
    private LayoutInflater inflater;
    /**
     * Read by ViewHolder.bind on every bind, which is why setStatus has to rebind all rows after
     * changing it.
     */
    private Status status = Status.NORMAL;

    public AppMenuAdapter(Context ctx, List<AppMenu> datas) {
        this.context = ctx;
        // Copies the given entries so later changes to the caller's list don't affect the rows; a
        // null list gives an empty menu with only the banner row.
        this.mDataSource = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        if (datas != null) {
            this.mDataSource.addAll(datas);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only position 0 reports TYPE_AD, so banner holders are only used for the first row.
        if(viewType == TYPE_AD){
            return new AdHolder(inflater.inflate(R.layout.listitem_banner, parent, false));
        }else{
            return new ViewHolder(inflater.inflate(R.layout.listitem_app_menu, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof AdHolder){
            ((AdHolder)holder).bind();
        }else{
            // position 0 is the banner, so data items are shifted by one
            ((ViewHolder)holder).bind(mDataSource.get(position-1));
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_AD;
        }
        return TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner; an empty menu still yields a count of 1.
        return mDataSource.size()+1;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * A null list is ignored and the current entries stay; otherwise all rows are redrawn.
     */
    public void updateSource(List<AppMenu> data) {
        if (data != null) {
            this.mDataSource.clear();
            this.mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<AppMenu> data) {
        if (data != null) {
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<AppMenu> getMenus() {
        return mDataSource;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Moves involving row 0 are dropped so the banner never changes place. The item walks one
        // step at a time by adjacent swaps, with i-1 as the data index of row i. Example: from 2
        // to 4 swaps indexes 1,2 then 2,3, so the entry at index 1 ends at index 3, which is row
        // 4; from 4 to 2 swaps 3,2 then 2,1.
        if (fromPosition != 0 && toPosition != 0) {
            if(fromPosition < toPosition){
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDataSource, i-1, i);
                }
            }else{
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDataSource, i-1, i-2);
                }
            }
            // Notifies with adapter positions, not data indexes, since the view counts the banner
            // row.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onSwiped(int position) {
        // Row 0 cannot be removed; any other row removes data index position-1 and animates the
        // removal at the adapter position.
        if (position != 0) {
            mDataSource.remove(position - 1);
            notifyItemRemoved(position);
        }
    }

    public enum Status{
        NORMAL, EDIT
    }

    public void setStatus(Status status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Both callbacks receive the entry at the tapped row's data index, which is the layout
     * position minus one.
     */
    public interface OnItemClickListener {
        void onItemClick(AppMenu item);
        void deleteMenu(AppMenu item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ListitemAppMenuBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        /**
         * The unread count is always bound as 0 here; the icon comes from the entry's code via
         * getBgByCode.
         */
        public void bind(AppMenu entity) {
            binding.setName(entity.getName());
            binding.setUnread(0);
            binding.setEdit(status == Status.EDIT);
            binding.menu.setResIcon(getBgByCode(entity.getCode()));
            // Passing the holder to the binding lets the layout call click() and delete().
            binding.setClick(this);
        }

        public void click(){
            if (mItemClickListener != null) {
                // The layout position minus one skips the banner row, so row 1 gives index 0.
                mItemClickListener.onItemClick(mDataSource.get(getLayoutPosition() - 1));
            }
        }

        public void delete(){
            if (mItemClickListener != null) {
                mItemClickListener.deleteMenu(mDataSource.get(getLayoutPosition() - 1));
            }
        }

        /**
         * Maps a menu code to a fixed icon resource; unknown codes give 0, and a null code throws
         * NullPointerException, as any string switch does.
         */
        private int getBgByCode(String code){
            switch (code){
                case "SZTT":
                    return R.mipmap.icon_home_top;
                case "XWZX":
                    return R.mipmap.icon_home_new;
                case "HYXW":
                    return R.mipmap.icon_home_business;
                case "DJGZ":
                    return R.mipmap.icon_home_clan;
                case "SCJY":
                    return R.mipmap.icon_home_produce;
                case "ZHCJ":
                    return R.mipmap.icon_home_chaidiao;
                case "XMJB":
                    return R.mipmap.icon_home_jianbao;
                case "SWZX":
                    return R.mipmap.icon_home_water;
                case "RQZX":
                    return R.mipmap.icon_home_fire;
                case "SZGGFW":
                    return R.mipmap.icon_home_bike;
                case "SZJT":
                    return R.mipmap.icon_home_traffic;
                case "GYWH":
                    return R.mipmap.icon_home_wood;
                case "HWXF":
                    return R.mipmap.icon_home_return;
                case "JCMY":
                    return R.mipmap.icon_home_build;
                case "ZHSZ":
                    return R.mipmap.icon_home_shizheng;
               case "GDPD":
                   return R.mipmap.home_menu_add;
                default:
                    return 0;
            }

        }

    }

    public class AdHolder extends RecyclerView.ViewHolder{
        private ListitemBannerBinding binding;

        public AdHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(){
            // The banner always shows the same three bundled drawables, and the list is rebuilt on
            // each bind.
            List<Integer> localImages = new ArrayList<>();
            localImages.add(R.drawable.banner_1);
            localImages.add(R.drawable.banner_2);
            localImages.add(R.drawable.banner_3);

            binding.banner.setAdapter(new BGABanner.Adapter<RelativeLayout, Integer> () {
                @Override
                public void fillBannerItem(BGABanner banner, RelativeLayout view, Integer resId, int position) {
                    ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
                    imageView.setImageResource(resId);
                }
            });
            // Each page inflates listitem_slide_pager, and fillBannerItem above puts one drawable
            // into its imageView.
            binding.banner.setData(R.layout.listitem_slide_pager, localImages, null);
        }
    }


}
