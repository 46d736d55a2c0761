/*
 * Shows images full screen, one per page. The intent carries the list of image addresses and a
 * start index. A FragmentStatePagerAdapter builds one ImageDetailFragment per address, and a text
 * indicator shows "position of count". The current page is saved when the activity is recreated
 * and then replaces the intent's start index.
 */
package com.nortalin.isz.view.common.imagebrower;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.nortalin.isz.R;

import java.util.ArrayList;

/**
 * 全屏看图：image_urls 里的图片（网址或本地路径）逐页显示，从 image_index 页开始，
 * 可缩放，单击关闭，长按保存（见 ImageDetailFragment）。
 */
public class ImagePagerActivity extends AppCompatActivity {
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String STATE_POSITION = "STATE_POSITION";

    private ViewPager mPager;
    private TextView indicator;
    private int pagerPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<String> urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // With no list in the intent, the pager is empty and the indicator counts 0.
        if (urls == null) {
            urls = new ArrayList<>();
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), urls));
        indicator = (TextView) findViewById(R.id.indicator);
        // The list is not changed after this point, so the count taken here stays right for the
        // listener.
        final int count = urls.size();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText(getString(R.string.viewpager_indicator, position + 1, count));
            }
        });
        // A saved page number wins over the index from the intent.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // The listener only fires on a page change, so the first text is set here. min caps the
        // shown number: an empty list shows 0 of 0 rather than 1 of 0, and index 5 in a list of 3
        // shows 3 of 3.
        indicator.setText(getString(R.string.viewpager_indicator, Math.min(pagerPosition + 1, count), count));
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * The state adapter keeps only the saved state of pages out of view rather than their
     * fragments.
     */
    private static class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<String> fileList;

        ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(fileList.get(position));
        }
    }
}
