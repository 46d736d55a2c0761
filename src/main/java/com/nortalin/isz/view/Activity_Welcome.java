/*
 * Three-page welcome pager with a row of indicator dots and a separate focus dot that slides over
 * them as the user swipes. onCreate finds the views, inflates the pages, sets the adapter,
 * installs the layout and page listeners, and then adds the dots. Adding the dots after the
 * listeners still works, because the global-layout callback runs only after onCreate, once the
 * dots exist. The next button, shown only on the last page, opens the login page and closes this
 * screen.
 */
package com.nortalin.isz.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.WelcomeViewPager;

import java.util.ArrayList;
import java.util.List;

public class Activity_Welcome   extends ActivityBase {
    private ViewPager mViewPager;

    private List<View> mViewList;
    private LinearLayout ll_doc;
    private ImageView doc_1, doc_2, doc_3;
    private ImageView mFocusDoc;
    private TextView mButton;

    private LottieAnimationView animator1;
    private LottieAnimationView animator2;
    private LottieAnimationView animator3;

    /**
     * Distance in pixels between the left edges of two neighbouring dots; it is 0 until the first
     * layout pass measures it.
     */
    private int mDistance;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        initView();
        initData();

        mViewPager.setAdapter(new WelcomeViewPager(mViewList));
        // Must run before any swipe, and its layout listener needs at least two dots in ll_doc,
        // which addDocs supplies.
        moveDoc();
        addDocs();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Welcome.this, Activity_Login.class);
                // CLEAR_TOP and finish() keep the welcome screen off the back stack once login
                // opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Pages are inflated with a null parent, because the pager adapter attaches them. The list
     * order decides the pages: index 0 shows view_welcome_page2, index 1 shows page1 and index 2
     * shows page3.
     */
    private void initData() {
        mViewList = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(this);
        View viewMid =  lf.inflate(R.layout.view_welcome_page2, null);
        View viewLeft = lf.inflate(R.layout.view_welcome_page1, null);
        View viewRight = lf.inflate(R.layout.view_welcome_page3, null);

        mViewList.add(viewMid);
        mViewList.add(viewLeft);
        mViewList.add(viewRight);

    }

    /**
     * Creates three identical dots that share one LayoutParams, each with a 32 px right margin.
     * Their positions set mDistance, so changing the margin changes how far the focus dot moves.
     */
    private void addDocs() {
        doc_1 = new ImageView(this);
        doc_1.setImageResource(R.drawable.light_dot_short);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 32, 0);                  //间隔
        ll_doc.addView(doc_1, params);

        doc_2 = new ImageView(this);
        doc_2.setImageResource(R.drawable.light_dot_short);
        ll_doc.addView(doc_2, params);

        doc_3 = new ImageView(this);
        doc_3.setImageResource(R.drawable.light_dot_short);
        ll_doc.addView(doc_3, params);

        setClickListener();
    }

    /**
     * Each dot's index matches the pager page it selects: 0, 1 and 2.
     */
    private void setClickListener() {
        doc_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });

        doc_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });

        doc_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(2);
            }
        });
    }

    private void moveDoc() {
        //监听该方法来获取view的长宽以及其位置
        mFocusDoc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The step is measured from the first two dots, for example lefts of 0 and 52 give
                // 52. Removing the listener afterwards keeps it to a single measurement.
                mDistance = ll_doc.getChildAt(1).getLeft() - ll_doc.getChildAt(0).getLeft();
                mFocusDoc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                //positionOffset ：当前页面偏移量的百分比
                float leftMargin = mDistance * (position + positionOffset);
                // The cast requires the focus dot's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFocusDoc.getLayoutParams();
                params.leftMargin = (int) leftMargin;
                mFocusDoc.setLayoutParams(params);
                // The next button shows only while page index 2 is current and is hidden on every
                // other page.
                if (position == 2){
                    mButton.setVisibility(View.VISIBLE);
                }
                if(position != 2 && mButton.getVisibility() == View.VISIBLE){
                    mButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageSelected(int position) {
                // On selection the focus dot snaps to the exact multiple of mDistance, for example
                // page 2 at 104 px.
                float leftMargin = mDistance * position;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFocusDoc.getLayoutParams();
                params.leftMargin = (int) leftMargin;
                mFocusDoc.setLayoutParams(params);
                if (position == 2){
                    mButton.setVisibility(View.VISIBLE);
                }
                if(position != 2 && mButton.getVisibility() == View.VISIBLE){
                    mButton.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initView() {
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        ll_doc = (LinearLayout) findViewById(R.id.in_ll);
        mFocusDoc = (ImageView) findViewById(R.id.iv_light_dots);
        mButton = (TextView) findViewById(R.id.button_next);

    }
}
