/*
 * Shows an auto-turning image banner over three bundled drawables and a grid of category tiles,
 * each of which opens Activity_News with a fixed category code and title. onViewCreated runs
 * initView, initData and initAction in that order, once the layout is inflated, so every
 * findViewById searches the fragment's own view tree. Banner pages come from LocalImageHolderView,
 * which builds one ImageView per page and then sets the drawable id for that page's position. Six
 * of the tiles show a toast instead of navigating.
 */
package com.nortalin.isz.view.news;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.base.common.DialogUtils;

/**
 * 资讯
 */

public class Fragment_News extends Fragment {
    /**
     * Assigned from the inflated layout in initView, so it is null until onViewCreated has run.
     */
    private ConvenientBanner banner;

    /**
     * Builds the fragment with no arguments Bundle; nothing here reads getArguments.
     */
    public static Fragment_News newInstance() {
        Fragment_News fragment = new Fragment_News();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here too would add it twice.
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first, since it binds the banner field from the view before anything else
        // touches it.
        initView(view);
        initData();
        initAction(view);
    }

    private void initView(View view) {
        banner = (ConvenientBanner) view.findViewById(R.id.banner);

        // Holds resource ids, not bitmaps: each Integer reaches UpdateUI as data and goes to
        // setImageResource, and the three entries give three pages.
        List<Integer> localImages = new ArrayList<>();
        localImages.add(R.drawable.banner_1);
        localImages.add(R.drawable.banner_2);
        localImages.add(R.drawable.banner_3);

        // The banner calls this creator whenever it needs a page view; each call returns a new
        // holder, so holders never share an ImageView.
        banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, localImages)
               //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

        // With looping on, moving past the third page wraps back to the first.
        banner.setCanLoop(true);

        // Interval in milliseconds, so the banner advances one page every 4 seconds.
        banner.startTurning(4000);

        // position is the page's index in localImages, so the first drawable logs "click 0";
        // clicks only log.
        banner.setOnItemClickListener(position -> Log.i("BannerTag", "click " + position));
    }

    private void initData() {

    }

    /**
     * Every navigating tile hands Activity_News.getIntent the host activity, a category code and
     * the tile title, each pair fixed in code; a new tile needs its id in the layout plus a
     * matching listener here.
     */
    private void initAction(View view) {
        view.findViewById(R.id.rebuild).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016106", "灾后重建"));
        });

        view.findViewById(R.id.leader_act).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016107", "领导活动"));
        });

        view.findViewById(R.id.enterprise).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016108", "企业动态"));
        });

        view.findViewById(R.id.headline).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016109", "市政头条"));
        });

        view.findViewById(R.id.group_news).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016110", "集团新闻"));
        });

        view.findViewById(R.id.move_out).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016111", "征拆动态"));
        });

        view.findViewById(R.id.brief).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016112", "项目简报"));
        });

        view.findViewById(R.id.industry_news).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016114", "行业新闻"));
        });

        view.findViewById(R.id.bike).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016115", "公共自行车"));
        });

        view.findViewById(R.id.depot).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016117", "公共停车场"));
        });

        view.findViewById(R.id.charge).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016116", "公共充电桩"));
        });

        view.findViewById(R.id.water).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016118", "智慧水务"));
        });

        view.findViewById(R.id.gas).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016119", "智慧燃气"));
        });

        view.findViewById(R.id.meet).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016121", "会议通知"));
        });

        view.findViewById(R.id.party).setOnClickListener(v -> {
            startActivity(Activity_News.getIntent(getActivity(), "NEWCATNO-2016122", "党群工作"));
        });

        // This tile and the five after it share one reaction: a toast with the come_soon string
        // resource, with no activity started.
        view.findViewById(R.id.question).setOnClickListener(v -> {
            DialogUtils.showToast(getActivity(), getString(R.string.come_soon));
        });

        view.findViewById(R.id.daily).setOnClickListener(v -> {
            DialogUtils.showToast(getActivity(), getString(R.string.come_soon));
        });

        view.findViewById(R.id.week).setOnClickListener(v -> {
            DialogUtils.showToast(getActivity(), getString(R.string.come_soon));
        });

        view.findViewById(R.id.month).setOnClickListener(v -> {
            DialogUtils.showToast(getActivity(), getString(R.string.come_soon));
        });

        view.findViewById(R.id.complain).setOnClickListener(v -> {
            DialogUtils.showToast(getActivity(), getString(R.string.come_soon));
        });

        view.findViewById(R.id.manage).setOnClickListener(v -> {
            DialogUtils.showToast(getActivity(), getString(R.string.come_soon));
        });

    }

    /**
     * A non-static inner class, so each holder keeps a reference to the enclosing fragment.
     * createView must run before UpdateUI, because UpdateUI writes to the ImageView that
     * createView stores.
     */
    public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // FIT_XY stretches the drawable to fill the whole page, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            // data is the drawable id at this position in localImages, e.g. position 1 shows
            // banner_2.
            imageView.setImageResource(data);
        }
    }
}
