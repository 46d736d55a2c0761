/*
 * Builds a channel's news list. Row 0 is always a channel header with a subscribe button; row 1 is
 * an image banner of slide news when shown; then comes one row per news item. The isSlideVisible
 * flag, set only by updateSlideNews, decides whether the banner row exists. getItemCount,
 * getItemViewType, onBindViewHolder, addData and the item click handler all shift news indexes by
 * 2 or 1 according to it, so they must stay in step. The header reads a Subchannel that
 * setChannelDetail and updateChannelStatus change before redrawing row 0. One listener receives
 * both news taps, with the item, and subscribe taps, with the current subscription state.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.News;
import com.nortalin.isz.network.entity.SlideNews;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.view.news.Activity_News_Detail;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.wewe.Activity_NewsAdapterBinding;
import pj.mobile.app.wewe.ListitemTopSubscribeBinding;
import pj.mobile.app.wewe.databinding.ListitemSlideNewsBinding;
import cn.bingoogolapple.bgabanner.BGABanner;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Subchannel channelDetail;
    private LayoutInflater inflater;
    /**
     * Starts false, so slides passed to the constructor are stored but not shown until
     * updateSlideNews receives a non-empty list.
     */
    private boolean isSlideVisible;

    private static final int ITEM_TYPE_SLIDE_NEWS = 1;
    private static final int ITEM_TYPE_NEWS = 0;
    private static final int ITEM_TYPE_SUBSCRIBE = -1;

    private List<News> mDataSource;
    private List<SlideNews> slideNews;
    private OnItemClickListener mItemClickListener;
    private final String newsTitle;

    /**
     * A null detail leaves channelDetail null. The header then skips its logo and channel binding
     * and ignores subscribe taps.
     */
    public NewsAdapter(Context ctx, Subchannel detail, List<SlideNews> slides, List<News> datas, String newsId, String title) {
        context = ctx;
        if (detail != null) {
            channelDetail = detail;
        }
        mDataSource = new ArrayList<>();
        slideNews = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        newsTitle = title;

        if (slides != null) {
            slideNews.addAll(slides);
        }

        if (datas != null) {
            mDataSource.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_SLIDE_NEWS:
                holder = new SlideHolder(inflater.inflate(R.layout.listitem_slide_news, parent, false));
                break;
            case ITEM_TYPE_SUBSCRIBE:
                holder = new SubscribeHolder(inflater.inflate(R.layout.listitem_top_subscribe, parent, false));
                break;
            default:
                // ITEM_TYPE_NEWS and any unknown type both get the news row layout.
                holder = new ViewHolder(inflater.inflate(R.layout.listitem_activity_news, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_TYPE_SLIDE_NEWS) {
            ((SlideHolder) holder).bind(slideNews);
        } else if (getItemViewType(position) == ITEM_TYPE_SUBSCRIBE) {
            ((SubscribeHolder) holder).bind();
        } else {
            // Header rows come first, so the list index is the position minus their count. With
            // the banner shown, position 2 is item 0; without it, position 1 is item 0.
            if (isSlideVisible) {
                ((ViewHolder) holder).bind(mDataSource.get(position - 2));
            } else {
                ((ViewHolder) holder).bind(mDataSource.get(position - 1));
            }
        }
    }

    @Override
    public int getItemCount() {
        // There is always one header row, plus one banner row when visible, so an empty news list
        // still gives 1 or 2 rows.
        return isSlideVisible ? mDataSource.size() + 2 : mDataSource.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (isSlideVisible) {
            switch (position) {
                case 0:
                    type = ITEM_TYPE_SUBSCRIBE;
                    break;
                case 1:
                    type = ITEM_TYPE_SLIDE_NEWS;
                    break;
                default:
                    type = ITEM_TYPE_NEWS;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    type = ITEM_TYPE_SUBSCRIBE;
                    break;
                default:
                    type = ITEM_TYPE_NEWS;
                    break;
            }
        }

        return type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, News data);

        void subscribeChannel(boolean isSubscribe);
    }

    public void setChannelDetail(Subchannel channelDetail) {
        if (channelDetail != null) {
            this.channelDetail = channelDetail;
            // Row 0 is always the header, so only that row is redrawn.
            notifyItemChanged(0);
        }
    }

    public void updateChannelStatus(boolean channelStatus) {
        if (channelDetail != null) {
            // Changes the held Subchannel in place, and does nothing until a detail has been set.
            channelDetail.setChannelsub(channelStatus);
            notifyItemChanged(0);
        }
    }

    public void updateSlideNews(List<SlideNews> news) {
        // A null or empty list hides the banner but keeps the old slides in slideNews. A full
        // refresh is needed because every news position shifts by one.
        if (news == null || news.isEmpty()) {
            isSlideVisible = false;
        } else {
            isSlideVisible = true;
            slideNews.clear();
            slideNews.addAll(news);
        }

        notifyDataSetChanged();
    }

    public void updateSource(List<News> data) {
        if (data != null) {
            mDataSource.clear();
            mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void addData(List<News> data) {
        if (data != null) {
            int position = mDataSource.size();
            mDataSource.addAll(data);
            // The inserted range starts after the old items and the header rows. For example, 10
            // items with the banner visible insert from position 12.
            notifyItemRangeInserted(position + (isSlideVisible ? 2 : 1), data.size());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Activity_NewsAdapterBinding binding;

        public ViewHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            binding.setClick(this);
            // The unread marker is hidden once, when the holder is created, not on each bind.
            binding.ivUnread.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position;
            if (isSlideVisible) {
                position = getLayoutPosition() - 2;
            } else {
                position = getLayoutPosition() - 1;
            }

            // The item is marked read and its row redrawn before the listener runs, so this
            // happens even when no listener is set.
            mDataSource.get(position).setRead(true);
            notifyItemChanged(getLayoutPosition());
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, mDataSource.get(position));
            }
        }

        public void bind(News entity) {
            binding.setEntity(entity);
            // The cover uses the same placeholder while loading and on failure.
            GlideUtils.getInstance().LoadContextBitmap(context, entity.getCover(), binding.pileNewsIvIcon,
                    R.mipmap.icon_no_photo,
                    R.mipmap.icon_no_photo, null);
        }
    }

    public class SlideHolder extends RecyclerView.ViewHolder {
        private ListitemSlideNewsBinding binding;

        public SlideHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
        }

        public void bind(List<SlideNews> news) {
            if (news == null || news.size() == 0) {
                // With no slides, only a static background is shown and the banner gets no adapter
                // or data.
                binding.banner.setBackgroundResource(R.drawable.banner_2);
            } else {
                // The banner calls fillBannerItem for each slide page, and this finds the image
                // and title views by id inside that page.
                binding.banner.setAdapter(new BGABanner.Adapter<RelativeLayout, SlideNews>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, RelativeLayout view, SlideNews model, int position) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                        TextView tvTitle = (TextView) view.findViewById(R.id.title);

                        // An empty title leaves the title view's current text unchanged.
                        if (!TextUtils.isEmpty(model.getTitle())) {
                            tvTitle.setText(model.getTitle());
                        }

                        GlideUtils.getInstance().LoadContextBitmap(context, model.getCover(), imageView, R.drawable.banner_2, R.drawable.banner_2,
                                null);
                    }
                });

                binding.banner.setData(R.layout.listitem_slide_pager, news, null);
                binding.banner.setDelegate(new BGABanner.Delegate<RelativeLayout, SlideNews>() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, RelativeLayout itemView, SlideNews model, int position) {
                        // Slides with a blank URL do nothing when tapped. Otherwise the detail
                        // screen opens with the slide's id, URL, titles, cover and comment count.
                        if (StringUtils.isNotBlank(model.getUrl())) {
                            context.startActivity(Activity_News_Detail.getIntent(context, model.getNewsid(), model.getUrl(),
                                    model.getTitle(), model.getSubtitle(), model.getCover(), model.getCommentnum()));
                        }
                    }
                });
            }
        }
    }

    public class SubscribeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ListitemTopSubscribeBinding binding;

        public SubscribeHolder(View view) {
            super(view);
            binding = DataBindingUtil.bind(view);
            binding.setClick(this);
        }

        @Override
        public void onClick(View v) {
            if (channelDetail != null && mItemClickListener != null) {
                // Passes the current subscription state, not a toggled one. The header changes
                // only when updateChannelStatus or setChannelDetail is called.
                mItemClickListener.subscribeChannel(channelDetail.isChannelsub());
            }
        }

        public void bind() {
            binding.text.setText(newsTitle);
            // A new selector drawable is built on every bind, with colours resolved from the
            // context's theme at that moment.
            binding.button.setBackground(getSelectorDrawableAttr());

            if (channelDetail != null) {
                binding.setChannel(channelDetail);
                GlideUtils.getInstance().LoadContextBitmap(context, channelDetail.getImage(), binding.logo,
                        R.mipmap.icon_no_photo,
                        R.mipmap.icon_no_photo, null);
            }
        }
    }

    /**
     * The unchecked state gets the theme's colorPrimary and the checked state gets
     * text_gray_deep_less. The two state sets are complementary, so exactly one entry matches any
     * state.
     */
    private StateListDrawable getSelectorDrawableAttr() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, getShapeDrawableAttr(false));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, getShapeDrawableAttr(true));
        return stateListDrawable;
    }

    /**
     * true picks the colour resolved from text_gray_deep_less and false picks colorPrimary. Both
     * attributes are resolved on every call, and the colour is read from TypedValue.data.
     */
    private GradientDrawable getShapeDrawableAttr(boolean isPressed) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        TypedValue unpressValue = new TypedValue();
        TypedValue pressedValue = new TypedValue();

        context.getTheme().resolveAttribute(R.attr.colorPrimary, unpressValue, true);
        context.getTheme().resolveAttribute(R.attr.text_gray_deep_less, pressedValue, true);
        if (isPressed) {
            gradientDrawable.setColor(pressedValue.data);
        } else {
            gradientDrawable.setColor(unpressValue.data);
        }

        // The radius is in pixels, not dp.
        gradientDrawable.setCornerRadius(5);
        return gradientDrawable;
    }
}
