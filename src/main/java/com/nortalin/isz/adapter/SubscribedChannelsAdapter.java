/*
 * Shows the subscribed channels in a RecyclerView, with a banner row at the top and an add row at
 * the bottom, and lets the user drag channels to reorder them or swipe them away. Adapter position
 * p maps to channel index p - 1: position 0 is the banner and the last position (channel count +
 * 1) is the add row, so every list access and every notify call shifts by one. Channel updates go
 * through DiffUtil, so a changed row receives a Bundle payload that ViewHolder.update applies key
 * by key instead of a full rebind. The touch helper calls onMove and onSwiped. getChannels writes
 * the current order back into each channel before returning the list.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.diff.SubscribChannelDiffCallBack;
import com.nortalin.isz.network.entity.SlideNews;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.network.entity.SubscribedChannel;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.custom.dragrecyclerview.MyItemTouchCallback;
import com.nortalin.isz.view.news.Activity_News_Detail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.wewe.databinding.ListitemAppMenuAddBinding;
import pj.mobile.app.wewe.databinding.ListitemBannerBinding;
import pj.mobile.app.wewe.databinding.ListitemSubscribedChannelsBinding;
import cn.bingoogolapple.bgabanner.BGABanner;

/**
 * Implementing the item-touch adapter contract is what routes drag and swipe gestures to onMove
 * and onSwiped below.
 */
public class SubscribedChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyItemTouchCallback.ItemTouchAdapter {
    /**
     * View type codes; their values only pick the holder class and layout in onCreateViewHolder.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_CHANNEL = 1;
    private static final int TYPE_AD = 2;

    /**
     * Used for inflation, and also by AdHolder to load banner images and start the detail
     * activity.
     */
    private Context context;
    /**
     * Adapter-owned list; the channel at adapter position p is mDataSource.get(p - 1).
     */
    private List<Subchannel> mDataSource;
    /**
     * Pages for the banner row at position 0.
     */
    private List<SlideNews> slideNews;
    private LayoutInflater inflater;
    private OnItemClickListener mItemClickListener;
    /**
     * Read only by AddHolder.bind, so it affects only the last row.
     */
    private boolean hasNewMsg = false;

    /**
     * Lists are copied into new ArrayLists and null lists leave them empty; with no channels the
     * adapter still shows two rows, the banner and the add row.
     */
    public SubscribedChannelsAdapter(Context context, List<Subchannel> data, List<SlideNews> slide, boolean hasNewMsg) {
        this.context = context;
        this.hasNewMsg = hasNewMsg;
        mDataSource = new ArrayList<>();
        slideNews = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        if (slide != null)
            slideNews.addAll(slide);
        if (data != null)
            mDataSource.addAll(data);
    }

    /**
     * The position 0 check runs first. With 3 channels the count is 5: position 0 gives TYPE_AD, 4
     * gives TYPE_ADD, and 1 to 3 give TYPE_CHANNEL. With no channels the count is 2, so 0 is the
     * banner and 1 is the add row.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_AD;
        if (position == getItemCount() - 1)
            return TYPE_ADD;
        return TYPE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD)
            return new AdHolder(inflater.inflate(R.layout.listitem_banner, parent, false));
        else if (viewType == TYPE_ADD)
            return new AddHolder(inflater.inflate(R.layout.listitem_app_menu_add, parent, false));
        else
            return new ViewHolder(inflater.inflate(R.layout.listitem_subscribed_channels, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            ((AddHolder) holder).bind();
        } else if (getItemViewType(position) == TYPE_CHANNEL) {
            ((ViewHolder) holder).bind(mDataSource.get(position - 1));
        } else if (getItemViewType(position) == TYPE_AD) {
            ((AdHolder) holder).bind(slideNews);
        }
    }

    /**
     * Partial rebind: only the first payload is used, and for channel rows it is cast to a Bundle
     * of changed fields. An empty or null payload list falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            if (getItemViewType(position) == TYPE_CHANNEL) {
                ((ViewHolder) holder).update((Bundle) payloads.get(0));
            } else if (getItemViewType(position) == TYPE_ADD) {
                ((AddHolder) holder).bind();
            } else if (getItemViewType(position) == TYPE_AD) {
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows: the banner at the front and the add row at the end.
        return mDataSource.size() + 2;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
        // Only the add row shows this flag, so only the last position is refreshed.
        notifyItemChanged(getItemCount() - 1);
    }

    public void updateChannel(final SubscribedChannel entity) {
        diffSource(entity.getList());
    }

    /**
     * Computes the difference with move detection turned on, and sends each list-index event to
     * the RecyclerView shifted by one past the banner. A null new list is ignored.
     */
    private void diffSource(List<Subchannel> newData) {
        if (mDataSource == null) {
            updateSource(newData);
        } else if (newData != null) {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SubscribChannelDiffCallBack(mDataSource, newData), true);
            result.dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    Log.i("ChangeTag", "Channel Insert " + position + " / " + count);
                    // An insert of 2 items at list index 0 becomes adapter positions 1 and 2, just
                    // after the banner.
                    notifyItemRangeInserted(position + 1, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    Log.i("ChangeTag", "Channel Remove " + position);
                    notifyItemRangeRemoved(position + 1, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    Log.i("ChangeTag", "Channel Moved " + fromPosition + " to " + toPosition);
                    // A move from list index 2 to 0 becomes adapter position 3 to 1.
                    notifyItemMoved(fromPosition + 1, toPosition + 1);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    Log.i("ChangeTag", "Channel Change " + position + " , " + payload);
                    // The payload comes back through the payload overload of onBindViewHolder.
                    notifyItemRangeChanged(position + 1, count, payload);
                }
            });

            // The contents are replaced only after calculateDiff has read the old list through the
            // callback; clear and addAll keep the same list object.
            mDataSource.clear();
            mDataSource.addAll(newData);
        }
    }

    /**
     * Full refresh. An empty list is allowed and leaves only the banner and add rows; null is
     * ignored.
     */
    public void updateSource(final List<Subchannel> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            // 刷新数据源适配器
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input is ignored, so the banner keeps its previous slides.
     */
    public void updateSlide(final List<SlideNews> data) {
        if (data != null && !data.isEmpty()) {
            this.slideNews.clear();
            this.slideNews.addAll(data);

            // 刷新数据源适配器
            notifyDataSetChanged();
        }
    }

    public void addData(List<Subchannel> data) {
        if (data != null) {
            mDataSource.addAll(data);
            // 刷新数据源适配器
            notifyDataSetChanged();
        }
    }

    /**
     * Positions are adapter positions. A target of 0 or maxPos is rejected so the banner and add
     * row stay at the ends. With 3 channels, maxPos is 4.
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        int maxPos = mDataSource.size() + 1;
        if (toPosition == maxPos || toPosition == 0) {
            return;
        } //nothing to do
        if (fromPosition != toPosition) {
            // 交换排序source indexOf(fromPosition - 1)
            if (fromPosition < toPosition) {
                // Moving down, for example from 1 to 3: this swaps list indices 0↔1 and then 1↔2,
                // so the first channel ends at index 2, which is adapter position 3, and the
                // others shift up.
                for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                    Collections.swap(mDataSource, i, i + 1);
                }
            } else {
                // Moving up, from 3 to 1, walks the other way with 2↔1 and then 1↔0.
                for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                    Collections.swap(mDataSource, i, i - 1);
                }
            }
            // 调用此方法进行数据源（集合）与界面绑定
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Removes the channel at the adapter position minus one, then removes the row at that adapter
     * position.
     */
    @Override
    public void onSwiped(int position) {
        // 数据源删除
        mDataSource.remove(position - 1);
        // 更新适配器数据
        notifyItemRemoved(position);
    }

    /**
     * Stamps each channel with its current index 0..n-1 so the dragged order is kept. It returns
     * the adapter's own list, not a copy.
     */
    public List<Subchannel> getChannels() {
        for (int i = 0; i < mDataSource.size(); i++) {
            mDataSource.get(i).setIndex(i);
        }
        return mDataSource;
    }

    /**
     * The holder registers itself as the click handler on the row binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ListitemSubscribedChannelsBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            this.binding = DataBindingUtil.bind(itemView);
            this.binding.setClick(this);
        }

        public void bind(Subchannel entity) {
            this.binding.setName(entity.getName());
            this.binding.setHasNewMsg(entity.isHasNewMsg());
            this.binding.setHttpUrl(entity.getImage());
            // The unread count is always bound as 0 here.
            this.binding.setUnread(0);// TODO 频道未读消息数
        }

        /**
         * Only the keys present in the Bundle are applied. KEY_LASTTIME and KEY_UPDATETIME both
         * set the new-message flag from the KEY_NEW_MSG entry.
         */
        public void update(Bundle bundle) {
            for (String key : bundle.keySet()) {
                switch (key) {
                    case "KEY_NAME":
                        this.binding.setName(bundle.getString("KEY_NAME"));
                        break;
                    case "KEY_LASTTIME":
                        this.binding.setHasNewMsg(bundle.getBoolean("KEY_NEW_MSG"));
                        break;
                    case "KEY_IMAGE":
                        this.binding.setHttpUrl(bundle.getString("KEY_IMAGE"));
                        break;
                    case "KEY_UPDATETIME":
                        this.binding.setHasNewMsg(bundle.getBoolean("KEY_NEW_MSG"));
                        break;
                }
            }
        }

        /**
         * Clears the channel's update time, then rebinds the row so the new-message mark
         * refreshes, then passes the same channel to the listener. All of it uses the row's
         * current layout position minus one.
         */
        @Override
        public void onClick(View v) {
            mDataSource.get(getLayoutPosition() - 1).resetUpdateTime();
            notifyItemChanged(getLayoutPosition());
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(mDataSource.get(getLayoutPosition() - 1));
            }
        }
    }

    /**
     * Fixed label; the new-message flag comes from the adapter-level hasNewMsg.
     */
    public class AddHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ListitemAppMenuAddBinding binding;

        public AddHolder(View itemView) {
            super(itemView);
            this.binding = DataBindingUtil.bind(itemView);
            this.binding.setClick(this);
        }

        public void bind() {
            this.binding.setName("更多资讯");//TODO 写入资源文件
            this.binding.setHasNewMsg(hasNewMsg);
            this.binding.setUnread(0);// TODO 频道未读消息数
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onMoreChannel();
            }
        }

    }

    /**
     * Banner row backed by BGABanner pages built from slideNews.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        private ListitemBannerBinding binding;

        public AdHolder(View itemView) {
            super(itemView);
            this.binding = DataBindingUtil.bind(itemView);
        }

        public void bind(List<SlideNews> ad) {
            // With no slides, only a background drawable is shown and no banner adapter is
            // installed.
            if (ad == null || ad.size() == 0) {
                this.binding.banner.setBackgroundResource(R.drawable.banner_2);
                return;
            }
            // Each page loads the slide cover into its image view through Glide, with banner_2 as
            // both the placeholder and the error image.
            this.binding.banner.setAdapter(new BGABanner.Adapter<RelativeLayout, SlideNews>() {
                @Override
                public void fillBannerItem(BGABanner banner, RelativeLayout itemView, SlideNews model, int position) {
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
                    TextView title = (TextView) itemView.findViewById(R.id.title);
                    GlideUtils.getInstance().LoadContextBitmap(context, model.getCover(), imageView,
                            R.drawable.banner_2, R.drawable.banner_2, null);
                }
            });

            // Pages are inflated from listitem_banner_pager, one for each slide.
            this.binding.banner.setData(R.layout.listitem_banner_pager, ad, null);
            this.binding.banner.setDelegate(new BGABanner.Delegate<RelativeLayout, SlideNews>() {
                @Override
                public void onBannerItemClick(BGABanner banner, RelativeLayout itemView, SlideNews model, int position) {
                    // A tap opens the news detail only when the slide has a non-blank URL.
                    if (StringUtils.isNotBlank(model.getUrl()))
                        context.startActivity(Activity_News_Detail.getIntent(context, model.getNewsid(), model.getUrl(), model.getTitle(), model.getSubtitle(),
                                model.getCover(), model.getCommentnum()));
                }
            });
        }
    }

    /**
     * Receives channel taps and taps on the add row.
     */
    public interface OnItemClickListener {
        void onItemClick(Subchannel entity);

        void onMoreChannel();
    }
}
