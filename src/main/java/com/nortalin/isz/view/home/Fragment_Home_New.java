/*
 * Home screen that swaps office, communication, contacts and me fragments into one container from
 * a bottom navigation bar. It also has a toolbar whose search item opens a SearchView and a
 * floating action menu for creating a group chat or adding a card. onViewCreated must call
 * initBottomNavigation before initializeBottomNavigation, and initFAB before addClickAction,
 * because each later step uses views the earlier one found. fragmentCommunication is set only when
 * tab 1 is chosen, so the forwarding methods check it. Chat notifications are suppressed while
 * resumed, as on the older home screen.
 */
package com.nortalin.isz.view.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueDialogAdapter;
import com.nortalin.isz.view.communication.Activity_ChatGroup_Information;
import com.nortalin.isz.view.communication.Activity_Create_DiscussionGroups;
import com.nortalin.isz.view.communication.Activity_Name_Card_Edit;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.nortalin.isz.view.communication.Fragment_Communication;
import com.nortalin.isz.view.communication.Fragment_Contacts;
import com.nortalin.isz.view.me.Fragment_Me;
import com.nortalin.isz.view.office.Fragment_Office;
import com.nortalin.isz.view.search.SearchView;

import it.sephiroth.android.library.bottomnavigation.BadgeProvider;
import it.sephiroth.android.library.bottomnavigation.BottomNavigation;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class Fragment_Home_New extends Fragment {

    /**
     * Shared serializer for the create-group extra; the search callbacks create their own Gson.
     */
    private Gson gson = new Gson();
    private Toolbar toolbar;
    private FloatingActionButton fbCreateGroup;
    private FloatingActionButton fbAddCard;
    private FloatingActionMenu floatingActionMenu;
    private android.support.design.widget.FloatingActionButton floatingActionButton;
    private BottomNavigation mBottomNavigation;
    SearchView mSearchView;
    /**
     * Last communication fragment created by the navigation bar; null until position 1 is first
     * selected.
     */
    Fragment_Communication fragmentCommunication;
    Fragment_Office fragmentOffice;

    public static Fragment_Home_New getInstance() {
        Fragment_Home_New fragment_home_new = new Fragment_Home_New();
        return fragment_home_new;
    }

    public Fragment_Home_New() {

    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An office fragment is added when the container holds none yet. It uses this fragment's
        // own fragment manager, not the child manager, and the transaction is not put on the back
        // stack. commit is
        // asynchronous, so the transaction runs after the layout below has been inflated and
        // returned.
        if (getFragmentManager().findFragmentById(R.id.fragment_home_new) == null) {
            Fragment fragment = new Fragment_Office();
            FragmentTransaction transactionDefult = getFragmentManager().beginTransaction();
            transactionDefult.add(R.id.fragment_home_new, fragment);
            transactionDefult.commit();
        }
        return inflater.inflate(R.layout.fragment_home_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, and the search item would not appear.
        setHasOptionsMenu(true);
        initBottomNavigation(view);
        initializeBottomNavigation(savedInstanceState);
        initFAB(view);
        addClickAction();
        initToolbar(view);
        initSearchView(view);
    }

    protected void initializeBottomNavigation(Bundle savedInstanceState) {
        // Selection and badges are set only on first creation, not when state is being restored.
        if (savedInstanceState == null) {
            mBottomNavigation.setDefaultSelectedIndex(0);

            final BadgeProvider provider = mBottomNavigation.getBadgeProvider();

            provider.show(R.id.bbn_item2);
            provider.show(R.id.bbn_item4);
        }
    }

    public void initBottomNavigation(View view) {

        mBottomNavigation = (BottomNavigation) view.findViewById(R.id.BottomNavigation);

        mBottomNavigation.setOnMenuItemClickListener(new BottomNavigation.OnMenuItemSelectionListener() {
            @Override
            public void onMenuItemSelect(@IdRes int itemId, int position) {
                // Selecting an item clears its badge, so the badges shown at startup on item2 and
                // item4 go away on first visit.
                mBottomNavigation.getBadgeProvider().remove(itemId);
                // Positions map 0 office, 1 communication, 2 contacts and 3 me. Each selection
                // builds a new fragment, replaces the container content and adds it to the back
                // stack, so Back returns to the earlier page and repeated taps keep growing the
                // stack. Reselecting does nothing.
                switch (position) {
                    case 0:
                        Fragment fragment = new Fragment_Office();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.home_anim_enter, R.anim.home_anim_exit);
                        transaction.replace(R.id.fragment_home_new, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        break;
                    case 1:
                        // Kept in the field so closeAfterSwitch and checkAndUpdateStatus can reach
                        // it; it keeps pointing at the latest instance after switching to another
                        // tab.
                        fragmentCommunication = new Fragment_Communication();
                        FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
                        transaction1.setCustomAnimations(R.anim.home_anim_enter, R.anim.home_anim_exit);
                        transaction1.replace(R.id.fragment_home_new, fragmentCommunication);
                        transaction1.addToBackStack(null);
                        transaction1.commit();
                        break;
                    case 2:
                        Fragment fragmentContacts = new Fragment_Contacts();
                        FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
                        transaction2.setCustomAnimations(R.anim.home_anim_enter, R.anim.home_anim_exit);
                        transaction2.replace(R.id.fragment_home_new, fragmentContacts);
                        transaction2.addToBackStack(null);
                        transaction2.commit();
                        break;
                    case 3:
                        Fragment fragmentMe = new Fragment_Me();
                        FragmentTransaction transaction3 = getFragmentManager().beginTransaction();
                        transaction3.setCustomAnimations(R.anim.home_anim_enter, R.anim.home_anim_exit);
                        transaction3.replace(R.id.fragment_home_new, fragmentMe);
                        transaction3.addToBackStack(null);
                        transaction3.commit();
                        break;
                }
            }

            @Override
            public void onMenuItemReselect(@IdRes int itemId, int position) {
            }
        });
    }

    private void initSearchView(View view) {
        mSearchView = (SearchView) view.findViewById(R.id.searchView);

        // The three callbacks cast their object to BizEnterpriseDirectory, BizGroup and
        // BizBusinessCard in that order, so the order must match the order in which SearchView
        // passes those result kinds, or the casts fail.
        mSearchView.setResultAction(new ColleagueDialogAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, Object obj) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_Personal_Information.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ActionKey", "Key_Contact_From_View");
                // The person goes as a JSON string, and ActionKey tells the activity which extra
                // to read.
                intent.putExtra("BizEnterpriseDirectory", new Gson().toJson((BizEnterpriseDirectory) obj));
                startActivity(intent);
            }
        }, new ColleagueDialogAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, Object obj) {
                Intent intent = new Intent(getActivity(), Activity_ChatGroup_Information.class);
                intent.putExtra("GroupId", ((BizGroup) obj).getUid());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }, new ColleagueDialogAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, Object obj) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(getActivity(), Activity_Personal_Information.class);
                // Same activity as a person result, but it gets a card extra and a different
                // ActionKey.
                intent.putExtra("BizBusinessCard", new Gson().toJson((BizBusinessCard) obj));
                intent.putExtra("ActionKey", "Key_PersonalCard_From_View");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; every other item is passed to the superclass and
        // its result returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_search:
                mSearchView.show(true);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_home);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(getResources().getColor((R.color.bg_white)));
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.bg_white));
    }

    // 初始化浮动按钮
    private void initFAB(View view) {
        floatingActionMenu = (FloatingActionMenu) view.findViewById(R.id.fam_home_menu);
        fbCreateGroup = (FloatingActionButton) view.findViewById(R.id.fab_home_create_group);
        fbAddCard = (FloatingActionButton) view.findViewById(R.id.fab_home_add_card);

        //点击屏幕隐藏FloatingActionMenu
        floatingActionMenu.setClosedOnTouchOutside(true);
    }

    private void addClickAction() {
        // 创建群聊
        fbCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Activity_Create_DiscussionGroups.class);
                List<String> strings = new ArrayList<>();
                // The logged-in user's id is passed as the only existing member, serialized as a
                // one-item JSON list.
                strings.add(WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getUserId());
                intent.putExtra("ExistsUserIds", gson.toJson(strings));
                intent.putExtra("ActionKey", "Key_Group_Create");
                startActivity(intent);
                // The menu is open when one of its buttons is tapped, so toggling with animation
                // collapses it after the launch.
                floatingActionMenu.toggle(true);
            }
        });

        // 添加名片
        fbAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAddCard = new Intent();
                intentAddCard.setClass(getActivity(), Activity_Name_Card_Edit.class);
                intentAddCard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentAddCard.putExtra("ActionKey", "Key_Card_Add");
                startActivity(intentAddCard);
                floatingActionMenu.toggle(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is in front, chat notifications are hidden and notification 1 is
        // cancelled; onPause turns showing back on.
        WeweAppData.getWeweAppData().getChatClient().setIsShowNotify(false);
        WeweAppData.getWeweAppData().getChatClient().cancelNotify(1);
    }

    public void closeAfterSwitch() {
        // The call is skipped when detached or before the communication tab has ever been
        // selected.
        if (getActivity() != null && fragmentCommunication != null) {
            fragmentCommunication.closeAfterSwitch();
        }
    }

    public void checkAndUpdateStatus(String currentChatId, String Uid) {
        if (getActivity() != null && fragmentCommunication != null) {
            fragmentCommunication.checkAndUpdateStatus(currentChatId, Uid);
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
