/*
 * Shows the user's office tasks in a pull-to-refresh list with swipe menus, loading ten tasks per
 * page from the office manager and adding pages as the list is scrolled to its end. The paging
 * fields are shared by the first load, onRefresh, the scroll listener and their async callbacks. A
 * refresh resets them, a load-more moves them forward, and a failed load-more rolls them back.
 * Swipe menus turn a reminder's alarm on or off, open the reminder editor, or mark a task read on
 * the server and remove its row. A broadcast starts a refresh, and onAttach requires the host
 * activity or parent fragment to implement OfficeAction, which then receives the rows' phone and
 * SMS actions.
 */
package com.nortalin.isz.view.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.OfficeAdapter;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.divider.SpaceItemDecoration;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.nortalin.isz.view.home.Activity_Home;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.entity.BizOfficeRemindInfo;
import pj.mobile.app.weim.entity.BizOfficeTaskInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.office.OfficeDataUtils;
import pj.mobile.app.weim.office.OfficeMgr;
import pj.mobile.app.weim.tools.AlarmUtils;
import pj.mobile.base.common.DialogUtils;

/**
 * Implements OnRefreshListener so that the swipe layout's pull gesture calls onRefresh directly.
 */
public class Fragment_Office extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as a string with every request. Paging stops only when a page comes back empty, not
     * when it holds fewer than ten tasks.
     */
    private static final int mPageSize = 10;
    /**
     * The 1-based number of the last page requested. The first load and every refresh use page 1.
     */
    private int mPageIndex = 1;
    /**
     * True while a load-more request is pending, so further scroll events cannot start a second
     * one.
     */
    private boolean mLoadingMore = false;
    /**
     * Set once a load-more returns no tasks. After that, reaching the end of the list requests
     * nothing until onRefresh clears it.
     */
    private boolean mNoMorePages = false;

    // 刷新状态的Layout
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeMenuRecyclerView mSwipeRecyclerView;
    // 适配器
    private OfficeAdapter mOfficeAdapter;
    /**
     * Taken from the app-wide data object and initialised in onViewCreated. Every request in this
     * class depends on that having run first.
     */
    private OfficeMgr mOfficeMgr;
    /**
     * Used to find the locally stored remind event that matches a reminder task when its alarm is
     * toggled.
     */
    private OfficeRemindHelper officeRemindHelper = OfficeRemindHelper.getInstance();
    /**
     * Parses a reminder task's JSON content into BizOfficeRemindInfo.
     */
    private Gson gson = new Gson();
    // Snackbar 操作已读的提示
    private Snackbar snackbar;

    /**
     * Set in onAttach to the activity or parent fragment. The rows' SMS and phone actions are
     * passed on to it.
     */
    private OfficeAction officeAction;

    /**
     * No arguments are set. All state is built when the view is created.
     */
    public static Fragment_Office newInstance() {
        Fragment_Office fragmentInfo = new Fragment_Office();
        return fragmentInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_office, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The manager must exist before initViews, because initViews makes the first page request
        // through it.
        mOfficeMgr = WeweAppData.getWeweAppData().getOfficeClient();
        mOfficeMgr.init(getActivity());
        initViews(view);
        // Any broadcast with this action reloads the list through the receiver below. It is
        // unregistered in onDestroy.
        BroadCastUtils.registerBroadcase(getActivity(), "wewe.notify.remind.refresh", receiver);
        // Runs after initViews because it attaches listeners to the adapter created there.
        initAction();
    }

    private void initViews(View view) {

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mSwipeRecyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size is declared because the list's own size doesn't depend on its content.
        mSwipeRecyclerView.setHasFixedSize(true);
        mSwipeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Adds the same pixel gap between rows, taken from the margin_s dimension.
        mSwipeRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_s)));

        mSwipeRecyclerView.addOnScrollListener(mOnScrollListener);
        mSwipeRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        // The adapter starts with a null source. The first page replaces it through updateSource
        // when its callback succeeds.
        mOfficeAdapter = new OfficeAdapter(getActivity(), null);
        mOfficeAdapter.setShowStatusTag(false);
        mSwipeRecyclerView.setAdapter(mOfficeAdapter);
        // The first load asks for page "1" with size "10". Its errors are ignored, so on failure
        // the list stays empty until a pull-to-refresh.
        mOfficeMgr.getOfficeTaskList("" + mPageIndex, "" + mPageSize, new OfficeDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onError(Object msg) {
            }

            @Override
            public void onSuccess(Object msg) {
                List<BizOfficeTaskInfo> officeTaskList = (List<BizOfficeTaskInfo>) msg;
                mOfficeAdapter.updateSource(officeTaskList);
            }
        });

        // Built once and reused. It is shown after each successful mark-as-read.
        snackbar = Snackbar.make(view, "已经移到历史办公!", Snackbar.LENGTH_LONG);
        snackbar.getView().setMinimumHeight(getResources().getDimensionPixelOffset(R.dimen.height_2xm));
    }

    @Override
    public void onRefresh() {
        // Paging starts over, and a refresh can again allow load-more even after an earlier empty
        // page.
        mPageIndex = 1;
        mNoMorePages = false;
        // A load-more still in flight loses its listener to this request, so it never clears the
        // flag itself.
        mLoadingMore = false;
        // A page 1 result replaces the whole list rather than adding to it. Success and failure
        // both stop the refresh spinner.
        mOfficeMgr.getOfficeTaskList("" + mPageIndex, "" + mPageSize, new OfficeDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onError(Object msg) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object msg) {
                List<BizOfficeTaskInfo> officeTaskList = (List<BizOfficeTaskInfo>) msg;
                mOfficeAdapter.updateSource(officeTaskList);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once nothing is left below, so this runs only at the
            // bottom of the list.
            if (!recyclerView.canScrollVertically(1)) {
                List<BizOfficeTaskInfo> dataSource = mOfficeAdapter.getDataSource();
                // An empty list means the first load failed or returned nothing. In that case no
                // page 2 is requested.
                if (dataSource == null || dataSource.size() == 0) {
                    return;
                }
                // A load-more starts only when no refresh is showing, no load-more is pending and
                // no empty page has been seen.
                if (!mSwipeRefreshLayout.isRefreshing() && !mLoadingMore && !mNoMorePages) {
                    mLoadingMore = true;
                    mPageIndex++;
                    // Keeps the page this request asked for. For example, the index moves 1→2 and
                    // page 2 fails. If no refresh happened meanwhile, the index is still 2 and
                    // drops back to 1, so the next scroll asks for page 2 again. If a refresh
                    // reset it to 1, 2≠1, so nothing is rolled back.
                    final int requestedPage = mPageIndex;
                    mOfficeMgr.getOfficeTaskList("" + mPageIndex, "" + mPageSize, new OfficeDataUtils.OnUpdateListener() {
                        @Override
                        public void onBegin() {
                        }

                        @Override
                        public void onError(Object msg) {
                            mLoadingMore = false;
                            if (mPageIndex == requestedPage) {
                                mPageIndex--;
                            }
                        }

                        @Override
                        public void onSuccess(Object msg) {
                            mLoadingMore = false;
                            List<BizOfficeTaskInfo> officeTaskList = (List<BizOfficeTaskInfo>) msg;
                            // A null or empty page ends paging. It is still passed to addSource.
                            if (officeTaskList == null || officeTaskList.isEmpty()) {
                                mNoMorePages = true;
                            }
                            mOfficeAdapter.addSource(officeTaskList);
                        }
                    });
                }
            }
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // The menu closes before the action runs, whichever item was tapped.
            closeable.smoothCloseMenu();

            // adapterPosition indexes the adapter's current data source directly.
            final BizOfficeTaskInfo bizOfficeTaskInfo = mOfficeAdapter.getDataSource().get(adapterPosition);

            // Menus are split by direction. The first item with direction -1 handles reminder
            // alarms and the second opens the editor. The only item with direction 1 marks the
            // task read.
            if (direction == -1) {
                if (menuPosition == 0) {
                    // Only reminder tasks react to this item. Their content JSON gives the remind
                    // text, and the local event is matched by that text and the task id.
                    if (bizOfficeTaskInfo.getType().equals("remind")) {
                        BizOfficeRemindInfo remindInfo = gson.fromJson(bizOfficeTaskInfo.getContent(), BizOfficeRemindInfo.class);
                        BizOfficeRemind officeRemind = new BizOfficeRemind();
                        officeRemind.setContent(remindInfo.getRemind_content());
                        officeRemind.setRemindId(bizOfficeTaskInfo.getId());
                        BizOfficeRemind remindEvent = officeRemindHelper.findRemindEvent(officeRemind);
                        // With no stored event there is nothing to schedule, so only a toast is
                        // shown and the row is unchanged.
                        if (remindEvent == null) {
                            DialogUtils.showToast(getActivity(), "该提醒已过期，您可以重新设置提醒时间");
                        } else {
                            if (bizOfficeTaskInfo.isRemind()) {
                                // The alarm is keyed by the local event's id as an int, so
                                // cancelling and setting affect the same alarm. Rescheduling uses
                                // the event's stored remind time.
                                AlarmUtils.getInstance(getActivity()).cancelAlarmReceiver(remindEvent.getId().intValue());
                                bizOfficeTaskInfo.setRemind(false);
                                DialogUtils.showToast(getActivity(), "已将该提醒设置为免打扰");
                            } else {
                                AlarmUtils.getInstance(getActivity()).setAlarmReceiver(remindEvent.getId().intValue(), remindEvent.getRemindTime().longValue(), remindEvent.getRemindId(), remindEvent.getContent());
                                bizOfficeTaskInfo.setRemind(true);
                                DialogUtils.showToast(getActivity(), "设置成功，届时将响铃/震动提醒");
                            }
                            // Only this one row is redrawn, so it shows the new remind state.
                            mOfficeAdapter.updateSource(adapterPosition);
                        }
                    }
                } else if (menuPosition == 1) {
                    // Only reminder tasks open the editor. Notices and any other types do nothing
                    // here.
                    if (!bizOfficeTaskInfo.getType().equals("notice")) {
                        if (bizOfficeTaskInfo.getType().equals("remind")) {
                            Intent intent = new Intent(getActivity(), Activity_Office_Remind_Edit.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("key_remind_operation_type", "upd");
                            intent.putExtra("key_remind_id", bizOfficeTaskInfo.getId());
                            intent.putExtra("key_remind_platform", bizOfficeTaskInfo.getPlatform());
                            intent.putExtra("key_remind_content", bizOfficeTaskInfo.getContent());
                            // Started through the activity, so the result for
                            // RESULT_CODE_REMIND_EDIT goes to the activity's onActivityResult, not
                            // to this fragment's.
                            getActivity().startActivityForResult(intent, RESULT_CODE_REMIND_EDIT);
                        }
                    }
                }
            } else if (direction == 1) {
                if (menuPosition == 0) {
                    // The server call runs first. The row is removed and the snackbar shown only
                    // on success, at the task's current position in the list.
                    mOfficeMgr.setOfficeTaskRead(bizOfficeTaskInfo.getId(), bizOfficeTaskInfo.getType(), new OfficeDataUtils.OnUpdateListener() {
                        @Override
                        public void onBegin() {
                        }

                        @Override
                        public void onError(Object msg) {
                        }

                        @Override
                        public void onSuccess(Object msg) {
                            // The task is found by object, not by adapterPosition, because a
                            // refresh or load-more may have changed the list while the request
                            // ran. If the task is gone, nothing is removed, but the snackbar is
                            // still shown.
                            int currentPosition = mOfficeAdapter.getDataSource().indexOf(bizOfficeTaskInfo);
                            if (currentPosition >= 0) {
                                mOfficeAdapter.removeSource(currentPosition);
                            }
                            snackbar.show();
                        }
                    });
                }
            }
        }
    };

    /**
     * Builds each row's menus by view type. Types 10 and 20 get three right items and one left
     * item, type 11 gets one left item, and any other type gets none. menuPosition in the click
     * listener counts from 0 within one side.
     */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // Every item has the same width from width_2xm and fills the row's height.
        int width = getResources().getDimensionPixelSize(R.dimen.width_2xm);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        SwipeMenuItem downloadItem;
        switch (viewType) {
            case 10: {
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                rightMenu.addMenuItem(downloadItem);
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                rightMenu.addMenuItem(downloadItem);
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                rightMenu.addMenuItem(downloadItem);
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                leftMenu.addMenuItem(downloadItem);
                break;
            }
            case 11: {
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                leftMenu.addMenuItem(downloadItem);
                break;
            }
            case 20: {
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                rightMenu.addMenuItem(downloadItem);
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                rightMenu.addMenuItem(downloadItem);
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                rightMenu.addMenuItem(downloadItem);
                downloadItem = new SwipeMenuItem(getActivity()).setWidth(width).setHeight(height);
                leftMenu.addMenuItem(downloadItem);
                break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onViewCreated.
        BroadCastUtils.unRegisterBroadcase(getActivity(), receiver);
        super.onDestroy();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reloads from page 1 exactly as a pull-to-refresh does, but it doesn't
            // start the spinner itself.
            Fragment_Office.this.onRefresh();
        }
    };

    @Override
    public void onAttach(Context context) {

        // The activity is checked before the parent fragment. If neither implements OfficeAction,
        // attaching fails with an exception, so officeAction is set whenever the fragment is
        // attached.
        if (getActivity() instanceof OfficeAction) {
            officeAction = (OfficeAction) getActivity();
        } else if (getParentFragment() instanceof OfficeAction) {
            officeAction = (OfficeAction) getParentFragment();
        } else {
            throw new IllegalArgumentException(context + " must implement interface " + OfficeAction.class.getSimpleName());
        }

        // Called only after the check, so a host without OfficeAction fails before attachment goes
        // on.
        super.onAttach(context);
    }

    private void initAction() {

        // Callbacks from inside a row. Detail, profile and chat open screens, while SMS and phone
        // go to the host.
        mOfficeAdapter.setOnRemindClickListener(new OfficeAdapter.OnRemindClickListener() {
            @Override
            public void onRemindDetail(int pos, BizOfficeTaskInfo bizOfficeTaskInfo) {
                Intent intent = new Intent(getActivity(), Activity_Office_Remind_Details.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key_remind_id", bizOfficeTaskInfo.getId());
                intent.putExtra("key_remind_content", bizOfficeTaskInfo.getContent());
                startActivity(intent);
            }

            @Override
            public void personDetail(BizEnterpriseDirectory biz) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_Personal_Information.class);
                // The contact is passed to the profile screen as JSON, with an action key marking
                // where it was opened from.
                intent.putExtra("BizEnterpriseDirectory", new Gson().toJson(biz));
                intent.putExtra("ActionKey", "Key_Contact_From_View");
                startActivity(intent);
            }

            @Override
            public void startChat(BizEnterpriseDirectory biz) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), Activity_Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Flag_HomeToChat", "Flag_HomeToChat");
                intent.putExtra("LoginCompleteKey", true);
                intent.putExtra("BundleKey_IsGroupChat", false);
                // The contact object itself is passed as an extra, not as JSON as for the profile
                // screen.
                intent.putExtra("BundleKey_SingleChat", biz);
                // The unread count is read from the recent-contact store by uid when the row is
                // tapped, so the chat opens with the current count.
                intent.putExtra("BundleKey_UnReadCount", RecentContactDaoHelper.getInstance().getUnReadCount(biz.getUid()));
                startActivity(intent);
            }

            @Override
            public void sms(String phone) {
                officeAction.sms(phone);
            }

            @Override
            public void phone(String phone) {
                officeAction.phone(phone);
            }
        });

        // A notice tap passes the whole task as JSON to the inform screen.
        mOfficeAdapter.setOnNoticeClickListener((pos, officeTaskInfo) -> {
            Intent intent = new Intent(getActivity(), Activity_Office_Inform.class);
            intent.putExtra("key_office_task", new Gson().toJson(officeTaskInfo));
            getActivity().startActivity(intent);
        });

        mOfficeAdapter.setOnImageClickListener((view, imageList, pos) -> {
            ArrayList<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                BizImage bizImage = imageList.get(i);
                imageUrls.add(bizImage.getImagePath().startsWith("/storage/") ? "file://" + bizImage.getImagePath() : "http://203.0.113.10:7005/" + bizImage.getImagePath());
            }
            Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
            intent.putExtra("image_urls", imageUrls);
            // pos is the index of the tapped image, so the pager opens on that image out of the
            // whole list.
            intent.putExtra("image_index", pos);
            startActivity(intent);
        });
    }


    /**
     * Must be implemented by the host activity or parent fragment. onAttach enforces this.
     */
    public interface OfficeAction {
        void sms(String phone);
        void phone(String phone);
    }

    /**
     * Request code used when the reminder editor is opened from the swipe menu.
     */
    public static final int RESULT_CODE_REMIND_EDIT = 0x01;
}
