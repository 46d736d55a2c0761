/*
 * Feeds a RecyclerView whose row 0 is a slide banner built from slideNews and whose later rows are
 * apps from mDataSource, so row p shows mDataSource index p-1. Both lists are copies owned by the
 * adapter: updateSource and updateSlideNews replace them and redraw everything, while addData
 * appends and notifies only the new rows. Each app row shows the app's entity, an image fetched
 * from a fixed server base URL and, for single-app entries, a label saying the app is not
 * installed or has a newer version. Row taps and detail taps go to an OnItemClickListener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.AppDetailInfo;
import com.nortalin.isz.network.entity.AppInfo;
import com.nortalin.isz.network.entity.AppSlideInfo;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.tools.Utils;
import pj.mobile.app.wewe.Fragment_ApplicationAdapterBinding;
import pj.mobile.app.wewe.databinding.ListitemSlideApplicationBinding;
import cn.bingoogolapple.bgabanner.BGABanner;

public class ApplicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_NEWS = 0;
    private static final int ITEM_TYPE_SLIDE_NEWS = 1;
    private OnItemClickListener mItemClickListener;
    private Context context;
    private List<AppInfo> mDataSource;
    private List<AppSlideInfo> slideNews;
    private LayoutInflater inflater;

    /**
     * Null lists are allowed and give empty lists, leaving just the banner row.
     */
    public ApplicationAdapter(Context ctx, List<AppSlideInfo> slides, List<AppInfo> datas) {
        this.context = ctx;
        this.mDataSource = new ArrayList<>();
        this.slideNews = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        if (slides != null) {
            this.slideNews.addAll(slides);
        }
        if (datas != null) {
            this.mDataSource.addAll(datas);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder finalHolder;
        switch (viewType) {
            case ITEM_TYPE_SLIDE_NEWS:
                finalHolder = new SlideHolder(inflater.inflate(R.layout.listitem_slide_application, parent, false));
                break;
            default:
                finalHolder = new ViewHolder(inflater.inflate(R.layout.listitem_application, parent, false));
        }
        return finalHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the position rather than read from the holder; it
        // depends only on whether the position is 0.
        int viewType = getItemViewType(position);
        if (viewType == ITEM_TYPE_SLIDE_NEWS) {
            SlideHolder gridHolder = (SlideHolder) holder;
            gridHolder.bind(slideNews);
        } else {
            ((ViewHolder) holder).bind(mDataSource.get(position - 1));
        }

    }

    @Override
    public int getItemCount() {
        // Adds the banner row, so with no apps the count is 1.
        return mDataSource.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // The default of 0 equals ITEM_TYPE_NEWS, so every position except 0 is an app row.
        int adType = 0;
        switch (position) {
            case 0:
                adType = ITEM_TYPE_SLIDE_NEWS;
                break;
            default:
                break;
        }
        return adType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public void updateSource(List<AppInfo> data) {
        if (data != null) {
            this.mDataSource.clear();
            this.mDataSource.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces every slide and redraws all rows, banner included; a null argument throws
     * NullPointerException from addAll.
     */
    public void updateSlideNews(List<AppSlideInfo> news) {
        this.slideNews.clear();
        this.slideNews.addAll(news);
        notifyDataSetChanged();

    }

    public void addData(List<AppInfo> data) {
        if (data != null) {
            // The offset of 1 accounts for the banner. Example: with 5 apps in rows 1 to 5, adding
            // 3 notifies rows 6 to 8.
            int oldSize = mDataSource.size();
            mDataSource.addAll(data);
            notifyItemRangeInserted(oldSize + 1, data.size());
        }
    }

    /**
     * Both callbacks get the clicked view and the entry at the row's layout position minus one.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, AppInfo item);

        void onAppDetailClick(View view, AppInfo item);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Fragment_ApplicationAdapterBinding binding;

        public ViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // Set once here, since the same holder handles whichever row it is later bound to.
            binding.setClick(this);

        }

        public void onClick(View view) {
            // The index is read before notifyItemChanged; the notify rebinds the row, which reruns
            // newVersionLabel so the label follows the current install state.
            int pos = getLayoutPosition() - 1;
            notifyItemChanged(getLayoutPosition());
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(view, mDataSource.get(pos));
            }
        }

        public void onAppDetail(View view) {
            if (mItemClickListener != null) {
                mItemClickListener.onAppDetailClick(view, mDataSource.get(getLayoutPosition() - 1));
            }
        }

        public void bind(AppInfo entity) {
            binding.setEntity(entity);
            newVersionLabel(entity);
            // The image path is appended to a fixed server base URL; icon_no_photo is used both
            // while loading and on failure.
            GlideUtils.getInstance().LoadContextBitmap(context, "http://203.0.113.10:7005/" + entity.getImage(), binding.imgApp, R.mipmap.icon_no_photo, R.mipmap.icon_no_photo, null);

        }

        //如果是单个APP，检测是否安装，是否有新版本
        private void newVersionLabel(AppInfo entity) {
            // Only entries whose type matches the single-app type name get a label; every branch
            // sets the visibility, so a recycled row never keeps a label from an earlier entry.
            if (entity.getType().equals(AppDetailInfo.TYPE.SINGLE_APP.getName())) {
                try {
                    // The app id is looked up as an installed package name; a missing package
                    // throws NameNotFoundException, handled below as not installed.
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(entity.getAppid(), 0);
                    String curVersionName = packageInfo.versionName;
                    // Utils.isNeedUpdate compares the installed version name with the entry's
                    // version; when it returns true the label reads "有新版本" (new version
                    // available).
                    if(Utils.isNeedUpdate(curVersionName, entity.getVersion())) {
                        binding.tvNewVersion.setText("有新版本");
                        binding.tvNewVersion.setVisibility(View.VISIBLE);
                    }else{
                        binding.tvNewVersion.setVisibility(View.GONE);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The label then reads "未安装" (not installed).
                    binding.tvNewVersion.setText("未安装");
                    binding.tvNewVersion.setVisibility(View.VISIBLE);
                }
            } else {
                binding.tvNewVersion.setVisibility(View.GONE);
            }
        }

    }

    public class SlideHolder extends RecyclerView.ViewHolder {
        private ListitemSlideApplicationBinding binding;

        public SlideHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(List<AppSlideInfo> news) {
            // With no slides the banner gets no adapter or data and only shows a fixed background
            // drawable.
            if (news != null && news.size() != 0) {
                binding.banner.setAdapter(new BGABanner.Adapter<RelativeLayout, AppSlideInfo>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, RelativeLayout view, AppSlideInfo model, int position) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
                        TextView tvTitle = (TextView) view.findViewById(R.id.title);
                        // An empty or null title leaves the title view untouched.
                        if (!TextUtils.isEmpty(model.getTitle())) {
                            tvTitle.setText(model.getTitle());
                        }
                        // The cover is loaded as given, without the base URL used for app images,
                        // with banner_application as placeholder and error image.
                        GlideUtils.getInstance().LoadContextBitmap(context, model.getCover(), imageView, R.mipmap.banner_application, R.mipmap.banner_application, null);
                    }
                });
                // Each slide inflates listitem_slide_pager_application and is filled by the
                // adapter set just above.
                binding.banner.setData(R.layout.listitem_slide_pager_application, news, null);
                binding.banner.setDelegate(new BGABanner.Delegate<RelativeLayout, AppSlideInfo>() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, RelativeLayout itemView, AppSlideInfo model, int position) {
                    }
                });
            } else {
                binding.banner.setBackgroundResource(R.drawable.banner_2);
            }

        }
    }

}
