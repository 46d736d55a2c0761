/*
 * Home screen with three tabs, communication, contacts and me, in an XTab whose pager runs on the
 * child fragment manager. onViewCreated builds the tabs, and mTab is set only there, so the badge
 * and slide methods need the view to exist first. updateUnReadCount drives a number badge on tab
 * 0, and appUpdateOrAvatarEmptyRemind drives a dot on tab 2. Chat notifications are suppressed
 * while the fragment is resumed. closeAfterSwitch and checkAndUpdateStatus are forwarded to the
 * communication page.
 */
package com.nortalin.isz.view.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.view.communication.Fragment_Communication;
import com.nortalin.isz.view.communication.Fragment_Contacts;
import com.nortalin.isz.view.me.Fragment_Me;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import com.nortalin.isz.tools.widget.xtab.XTab;

public class Fragment_Home extends Fragment {

    private XTab mTab;
    /**
     * Matched with tabTitles by index. Their order fixes the tab positions that the badge methods
     * rely on: 0 is communication and 2 is me.
     */
    private List<Fragment> tabPages;
    private List<String> tabTitles;
    Fragment_Communication fragmentCommunication;
    /**
     * Held so the forwarding methods below can reach the communication page; set only in initTabs.
     */
    Fragment_Contacts fragmentContacts;

    public static Fragment_Home getInstance() {
        Fragment_Home fragment_home = new Fragment_Home();
        return fragment_home;
    }

    public Fragment_Home() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sets mTab, which setViewPageSlided and both badge methods dereference.
        initTabs(view);

    }

    private void initTabs(View view) {
        mTab = (XTab) view.findViewById(R.id.tab_home);
        tabPages = new ArrayList<>();
        fragmentCommunication = Fragment_Communication.newInstance();
        fragmentContacts = Fragment_Contacts.newInstance("Key_Contact_From_View");
        tabPages.add(fragmentCommunication);
        tabPages.add(fragmentContacts);
        tabPages.add(Fragment_Me.newInstance());

        tabTitles = new ArrayList<>();
        tabTitles.add(getResources().getString(R.string.home_communication));
        tabTitles.add(getResources().getString(R.string.home_contacts));
        tabTitles.add(getResources().getString(R.string.home_me));

        // The child fragment manager is used because the pages are nested inside this fragment.
        mTab.setViewPageAdapter(getChildFragmentManager(), tabTitles, tabPages);
        // With only three pages, a limit of 3 keeps every page alive, so fragmentCommunication
        // stays created while another tab is shown.
        mTab.getViewPager().setOffscreenPageLimit(3);

        mTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setViewPageSlided(boolean slideEnabled) {
        mTab.setViewPageSlided(slideEnabled);
    }

    //消息界面未读消息数
    public void updateUnReadCount(int count) {
        //消息界面徽章
        TextView txtRemind = mTab.getHeader().getRemindTextviewByIndex(0);
        // Examples: 150 shows "99+", 42 shows "42", and 0 or a negative count hides the badge
        // below.
        txtRemind.setText(count > 99 ? "99+" : String.valueOf(count));
        txtRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_s));
        if (count <= 0) {
            txtRemind.setVisibility(View.GONE);
        } else {
            txtRemind.setVisibility(View.VISIBLE);
        }
    }

    //我界面更新小红点
    public void appUpdateOrAvatarEmptyRemind(boolean remind) {
        //我界面更新小红点
        TextView txtRemind = mTab.getHeader().getRemindTextviewByIndex(2);
        // Each call reshapes the tab-2 badge into a dp10 square right of the tab title, with the
        // dot background and no text, then shows or hides it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getActivity().getResources().getDimensionPixelOffset(R.dimen.dp10), getActivity().getResources().getDimensionPixelOffset(R.dimen.dp10));
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tab_title_id);
        txtRemind.setLayoutParams(layoutParams);
        txtRemind.setBackgroundResource(R.drawable.xtab_remind_bg);
        txtRemind.setText("");

        if (remind) {
            txtRemind.setVisibility(View.VISIBLE);
        } else {
            txtRemind.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is in front, the chat client shows no notifications and notification 1
        // is cancelled; onPause turns showing back on.
        WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(false);
        WeweAppData.getWeweAppData().getChatClient().cancelNotify(1);
    }

    public void closeAfterSwitch() {
        // The call is skipped while the fragment is detached from an activity.
        if (getActivity() != null) {
            fragmentCommunication.closeAfterSwitch();
        }
    }

    public void checkAndUpdateStatus(String withId, String content) {
        if (getActivity() != null) {
            fragmentCommunication.checkAndUpdateStatus(withId, content);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
