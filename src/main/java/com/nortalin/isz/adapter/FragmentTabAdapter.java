/*
 * Handles tab switching for the home activity's bottom navigation. Each menu position maps to one
 * fragment in the supplied list, and all of them share one container view. The constructor adds
 * the first fragment, which matches the default currentTab of 0. On each selection the current
 * fragment is paused and the target is resumed or added. Then showTab hides every other fragment
 * and records the new index.
 */
package com.nortalin.isz.adapter;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.nortalin.isz.R;
import com.nortalin.isz.view.home.Activity_Home;

import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.List;

public class FragmentTabAdapter implements BottomNavigation.OnMenuItemSelectionListener {
    /**
     * Index of the visible fragment. getCurrentFragment and obtainFragmentTransaction read it
     * before showTab overwrites it, so they still see the old tab.
     */
    private int currentTab;
    private List<Fragment> fragmentList;
    private Activity_Home activity_home;
    private int fragmentContentId;

    public FragmentTabAdapter(Activity_Home fragmentActivity, List<Fragment> fragmentList, int fragmentContentId) {
        this.fragmentList = fragmentList;
        this.activity_home = fragmentActivity;
        this.fragmentContentId = fragmentContentId;
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragmentList.get(0));
        ft.commit();
    }


    @Override
    public void onMenuItemSelect(@IdRes int itemId, int position) {
        // Switches to the fragment at the selected position, adding it the first time it is shown.
        Fragment fragment = fragmentList.get(position);
        // This is built before showTab runs, so the index comparison inside uses the previous tab.
        FragmentTransaction ft = obtainFragmentTransaction(position);
        getCurrentFragment().onPause(); //暂停当前的fragment
        if (fragment.isAdded()) {
            fragment.onResume();
        } else {
            ft.add(fragmentContentId, fragment);
        }
        showTab(position);
        ft.commit();
    }

    /**
     * Selecting the tab that is already shown does nothing.
     */
    @Override
    public void onMenuItemReselect(@IdRes int itemId, int position) {

    }


    private void showTab(int idx) {
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            // Each fragment gets its own transaction, committed at once. A list of four therefore
            // commits four transactions here, plus the one from onMenuItemSelect.
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = idx; //更新目标tab为当前tab
    }

    private Fragment getCurrentFragment() {
        return fragmentList.get(currentTab);
    }

    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = activity_home.getSupportFragmentManager()
                .beginTransaction();
// 设置切换动画
        if (index > currentTab) {
            ft.setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit);
        } else {
            ft.setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit);
        }
        return ft;
    }
}
