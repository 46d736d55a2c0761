/*
 * Lists channel groups, and each group row hosts a nested four-column grid of sub-channels driven
 * by its own SubChannelAdapter. A subscribe or clean-status tap in a nested grid records the group
 * and sub-channel positions in adapter-wide fields, then reports the id and that position pair to
 * the outer listener. A later changeSubscribeStatus or changeOnlineStatus call carrying the same
 * pair flips the matching flag, rebinds that group row and clears the pair. The id-based
 * changeSubscribeStatus finds the pair itself before applying the same change.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.AllChannels;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.view.custom.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemChannelAllBinding;

public class ChannelAllAdapter extends RecyclerView.Adapter<ChannelAllAdapter.ViewHolder> {

    private boolean subscribeChange = false;
    private boolean onlineChange = false;
    /**
     * Positions of the group and sub-channel whose change is pending, with -1 meaning none; they
     * are shared by every holder, set by a nested tap or by changeSubscribeStatus(String), and
     * cleared by resetIndex.
     */
    private int parentIndex = -1;
    private int childIndex = -1;
    private OnItemClickListener mItemClickListener;
    private List<AllChannels> mDataSource;
    private Context context;
    private LayoutInflater inflater;

    public ChannelAllAdapter(Context ctx, List<AllChannels> datas) {
        this.context = ctx;
        mDataSource = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_channel_all, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(mDataSource.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public void updateSource(List<AllChannels> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<AllChannels> data) {
        if (data != null) {
            int originSize = mDataSource.size();
            mDataSource.addAll(data);
            // Appended groups are announced as an insert starting at the old size; for example, 6
            // groups plus 2 new notifies positions 6 and 7.
            notifyItemRangeInserted(originSize, data.size());
        }
    }

    public void changeSubscribeStatus(int indexParent, int indexChild) {
        // Acts only when the pair matches the pending change, so a callback with other positions
        // leaves the data untouched; when nothing is pending, both fields are -1.
        if (parentIndex == indexParent && childIndex == indexChild) {
            // The flag is toggled on the Subchannel object inside the stored group. Removing and
            // re-adding the same entity at the same index keeps its place, and notifyItemChanged
            // rebinds that row.
            AllChannels entity = mDataSource.get(indexParent);
            boolean flag = !entity.getList().get(indexChild).isChannelsub();
            entity.getList().get(indexChild).setChannelsub(flag);
            mDataSource.remove(indexParent);
            mDataSource.add(indexParent, entity);
            notifyItemChanged(indexParent);
            // Clearing the pair means a repeated call with the same positions does nothing until a
            // new change is recorded.
            resetIndex();
        }
    }

    public void changeOnlineStatus(int indexParent, int indexChild) {
        if (parentIndex == indexParent && childIndex == indexChild) {
            AllChannels entity = mDataSource.get(indexParent);
            boolean flag = !entity.getList().get(indexChild).isOnlinestatus();
            entity.getList().get(indexChild).setOnlinestatus(flag);
            mDataSource.remove(indexParent);
            mDataSource.add(indexParent, entity);
            notifyItemChanged(indexParent);
            resetIndex();
        }
    }

    /**
     * Finds the first sub-channel with this id, skipping groups whose list is null, and toggles
     * its subscribe flag. An id that is not found changes nothing. The id must not be null once
     * any sub-channel is compared.
     */
    public void changeSubscribeStatus(String id) {
        for (AllChannels entity : mDataSource) {
            if (entity.getList() == null) {
                continue;
            }
            for (Subchannel channel : entity.getList()) {
                if (id.equals(channel.getId())) {
                    // Setting the fields before the call makes the index-based overload's match
                    // check pass.
                    parentIndex = mDataSource.indexOf(entity);
                    childIndex = entity.getList().indexOf(channel);
                    changeSubscribeStatus(parentIndex, childIndex);
                    return;
                }
            }
        }
    }

    /**
     * Returns the adapter to the no-pending-change state.
     */
    public void resetIndex() {
        parentIndex = -1;
        childIndex = -1;
        onlineChange = false;
        subscribeChange = false;
    }

    /**
     * Each group row owns one nested SubChannelAdapter, created empty and reused each time the
     * holder is bound to another group.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ListitemChannelAllBinding binding;
        private SubChannelAdapter adapter;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            binding.setClick(this);
            adapter = new SubChannelAdapter(context, null);
            // Four columns; reverseLayout is true, so grid items are laid out starting from the
            // bottom edge.
            binding.recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, true));
            binding.recyclerView.addItemDecoration(new DividerGridItemDecoration());
            binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
            binding.recyclerView.setAdapter(adapter);
            // Forwards nested taps to the outer listener. For subscribe and cleanStatus, the row's
            // layout position and the tapped sub-channel position are stored first, so the
            // listener's later change call with the same pair is accepted.
            adapter.setOnItemClickListener(new SubChannelAdapter.OnItemClickListener() {
                @Override
                public void detail(Subchannel entity) {
                    if (mItemClickListener != null) {
                        mItemClickListener.showChannelDetail(entity);
                    }
                }

                @Override
                public void subscribe(Subchannel entity, int position) {
                    if (mItemClickListener != null) {
                        // Recorded only when a listener is set; a later tap on any row overwrites
                        // this pair, because the fields belong to the adapter.
                        parentIndex = getLayoutPosition();
                        childIndex = position;
                        // isChannelsub() here is the current state, before any toggle.
                        mItemClickListener.subscribeChannel(entity.getId(), entity.isChannelsub(),
                                parentIndex, childIndex);
                    }
                }

                @Override
                public void cleanStatus(Subchannel entity, int position) {
                    if (mItemClickListener != null) {
                        parentIndex = getLayoutPosition();
                        childIndex = position;
                        mItemClickListener.removeOnlineStatus(entity.getId(), parentIndex, childIndex);
                    }
                }
            });
        }

        /**
         * Passes the whole group to the listener; the layout receives this holder through
         * setClick.
         */
        public void showMore(AllChannels entity) {
            if (mItemClickListener != null) {
                mItemClickListener.showMoreChannel(entity);
            }
        }

        public void bind(AllChannels entity) {
            binding.setEntity(entity);
            // A null or empty sub-channel list hides the grid, and the nested adapter then keeps
            // whatever data it had before.
            if (entity.getList() == null || entity.getList().isEmpty()) {
                binding.recyclerView.setVisibility(View.GONE);
            } else {
                binding.recyclerView.setVisibility(View.VISIBLE);
                adapter.updateSource(entity.getList());
            }
            // The more link appears only for more than four sub-channels, i.e. more than one grid
            // row; exactly four hides it.
            if (entity.getList() == null || entity.getList().size() <= 4) {
                binding.moreLayout.setVisibility(View.GONE);
            } else {
                binding.moreLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Needs parentIndex and childIndex to point at existing items, not -1. diffSource gets the
         * list before the flip, then the flipped subscribe value is written to the stored
         * Subchannel and pushed to the nested adapter by position before the pair is cleared.
         */
        public void updateSubscribeStatus() {
            binding.setEntity(mDataSource.get(parentIndex));
            adapter.diffSource(mDataSource.get(parentIndex).getList());
            boolean subscribeStatus = !mDataSource
                    .get(parentIndex)
                    .getList()
                    .get(childIndex)
                    .isChannelsub();
            mDataSource
                    .get(parentIndex)
                    .getList()
                    .get(childIndex)
                    .setChannelsub(subscribeStatus);
            adapter.updateSubscribeStatus(childIndex, subscribeStatus);
            resetIndex();
        }

        /**
         * Same order as updateSubscribeStatus, applied to the online-status flag.
         */
        public void updateOnlineStatus() {
            binding.setEntity(mDataSource.get(parentIndex));
            adapter.diffSource(mDataSource.get(parentIndex).getList());
            boolean onlineStatus = !mDataSource
                    .get(parentIndex)
                    .getList()
                    .get(childIndex)
                    .isOnlinestatus();
            mDataSource
                    .get(parentIndex)
                    .getList()
                    .get(childIndex)
                    .setOnlinestatus(onlineStatus);
            adapter.updateOnlineStatus(childIndex, onlineStatus);
            resetIndex();
        }
    }

    /**
     * subscribeChannel and removeOnlineStatus receive the pending position pair, which is the pair
     * the index-based change methods will accept.
     */
    public interface OnItemClickListener {

        void showChannelDetail(Subchannel entity);

        void showMoreChannel(AllChannels entity);

        void subscribeChannel(String id, boolean isSubscribe, int indexParent, int indexChild);

        void removeOnlineStatus(String id, int indexParent, int indexChild);
    }
}
