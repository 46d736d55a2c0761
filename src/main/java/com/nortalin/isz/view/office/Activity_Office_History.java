/*
 * Shows a paged, filterable list of past office items (reminders and notices) and opens the
 * matching detail screen, image viewer, chat, call or text message when a row is tapped. Three
 * selection views set the type, time-range and sender filter fields, and each change calls
 * onRefresh, which reloads page 1 and replaces the adapter's list. Scrolling to the bottom asks
 * the same manager for the next page and appends it. mRefreshGeneration, mLoadingMore and
 * mHasMorePages are shared between the two paths so that only one load-more runs at a time and an
 * answer from before a refresh is dropped. A broadcast receiver also triggers onRefresh while the
 * activity is alive.
 */
package com.nortalin.isz.view.office;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.OfficeHistoryAdapter;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.RegularUtils;
import com.nortalin.isz.tools.divider.SpaceItemDecoration;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.common.imagebrower.ImagePagerActivity;
import com.nortalin.isz.view.communication.Activity_Personal_Information;
import com.nortalin.isz.view.custom.view.SingleSelectionView;
import com.nortalin.isz.view.home.Activity_Home;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.entity.BizOfficeTaskInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.office.OfficeDataUtils;
import pj.mobile.app.weim.office.OfficeMgr;
import pj.mobile.app.weim.tools.Utils;
import pj.mobile.base.common.DialogUtils;

public class Activity_Office_History extends ActivityBase implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Rows per request, sent as a string with every page query; a load-more page that comes back
	 * empty ends paging until the next refresh.
	 */
	private static final int mPageSize = 10;
	private Toolbar mToolbar;
	private LinearLayout mLl_office_history;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private SingleSelectionView mTypeSelection;
	private SingleSelectionView mTimeSelection;
	private SingleSelectionView mSendSelection;
	private RecyclerView mRecyclerView;
	private OfficeMgr mOfficeMgr;
	private OfficeHistoryAdapter mOfficeAdapter;

	private Animation mShowAction;
	private Animation mHiddenAction;

	/**
	 * Label order must match the index cases in the listeners set up in initViewAction; index 0 in
	 * each array is the unfiltered choice.
	 */
	private String[] typeSelectText = { "全部", "提醒", "通知" };
	private String[] timeSelectionText = { "全部", "今天", "最近三天", "本周" };
	private String[] sendSelectionText = { "全部", "自己", "其他人" };

	/**
	 * Filter fields read by every request. The unfiltered choice leaves mType and mFrom as "" and
	 * both dates as 0.
	 */
	private String mType = "";
	private long mStartdate;
	private long mEndDate;
	private String mFrom = "";

	private MenuItem mResetItem;

	/**
	 * Page number of the last page shown, starting at 1. Load-more increments it before the
	 * request and decrements it again on an empty page or an error, so a failed attempt asks for
	 * the same page next time.
	 */
	private int mPageIndex;

	/**
	 * True while a load-more request is pending; only one is sent at a time.
	 */
	private boolean mLoadingMore;

	/**
	 * Cleared when a load-more page comes back empty, set again by onRefresh.
	 */
	private boolean mHasMorePages = true;

	/**
	 * Counts onRefresh calls, so a load-more answer that belongs to an older list is dropped.
	 */
	private int mRefreshGeneration;

	private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
			// canScrollVertically(1) is false once the list can't move further down, which is the
			// trigger for fetching the next page.
			if (!recyclerView.canScrollVertically(1)) {
				List<BizOfficeTaskInfo> dataSource = mOfficeAdapter
						.getDataSource();
				// Skips an empty list (nothing has loaded yet), a pull-to-refresh in progress, a
				// request already pending, or a list whose last page came back empty.
				if (dataSource == null || dataSource.size() == 0
						|| mSwipeRefreshLayout.isRefreshing() || mLoadingMore
						|| !mHasMorePages) {
					return;
				}

				mLoadingMore = true;
				// Captures the generation so the callbacks can tell whether onRefresh ran while
				// this page was in flight.
				final int generation = mRefreshGeneration;
				// Example: after a refresh mPageIndex is 1, so the first bottom-scroll requests
				// page "2" with size "10".
				mPageIndex++;
				mOfficeMgr.getHistoryTaskList(mType, mStartdate, mEndDate,
						mFrom, "" + mPageIndex, "" + mPageSize,
						new OfficeDataUtils.OnUpdateListener() {

							@Override
							public void onSuccess(Object dataList) {
								// A refresh has replaced the list since this request was sent, so
								// its rows and its mLoadingMore/mPageIndex changes would corrupt
								// the new state.
								if (generation != mRefreshGeneration) {
									return;
								}
								mLoadingMore = false;
								List<BizOfficeTaskInfo> officeTaskList = (List<BizOfficeTaskInfo>) dataList;
								if (officeTaskList == null || officeTaskList.isEmpty()) {
									// Example: page 3 comes back empty, so mPageIndex returns to 2
									// and no further load-more runs until onRefresh sets
									// mHasMorePages again.
									mPageIndex--;
									mHasMorePages = false;
									return;
								}
								mOfficeAdapter.addSource(officeTaskList);
							}

							@Override
							public void onError(Object e) {
								if (generation != mRefreshGeneration) {
									return;
								}
								mLoadingMore = false;
								// Rolls the index back so the same page is requested on the next
								// scroll to the bottom.
								mPageIndex--;
							}

							@Override
							public void onBegin() {

							}
						});
			}
		}
	};
	/**
	 * Any broadcast on the action registered in onCreate reloads the list from page 1 with the
	 * current filters.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_office_history);
		mOfficeMgr = WeweAppData.getWeweAppData().getOfficeClient();
		mOfficeMgr.init(this);
		// mOfficeMgr must be set first, because initViews ends by calling onRefresh, which uses
		// it.
		initViews();
		initViewAction();
		initData();
		// Registered here and removed in onDestroy, so the receiver only calls onRefresh between
		// the two.
		BroadCastUtils.registerBroadcase(this, "wewe.notify.remind.refresh",
				receiver);
		initAction();
	}

	private void initData() {

	}

	private void initViewAction() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mRecyclerView.addOnScrollListener(mOnScrollListener);

		mTypeSelection.setOnSelectedListener(new SingleSelectionView.OnSeletedListener() {

			@Override
			public void onSeleted(int index) {
				// Maps the label index to the type value sent to the server; an index outside 0–2
				// keeps the previous value but still refreshes.
				switch (index) {
				case 0:
					mType = "";
					break;
				case 1:
					mType = "remind";
					break;
				case 2:
					mType = "notice";
					break;
				}
				onRefresh();
			}
		});
		mTimeSelection.setOnSelectedListener(new SingleSelectionView.OnSeletedListener() {

			@Override
			public void onSeleted(int index) {
				switch (index) {
				case 0:
					mStartdate = 0;
					mEndDate = 0;
					break;
				case 1:
					mStartdate = Utils.getTimesMorning();
					mEndDate = Utils.getTimesNight();
					break;
				case 2:
					// Start of today minus two whole days, so the range covers today plus the two
					// days before it.
					mStartdate = Utils.getTimesMorning() - 2L
							* Utils.getOneDayTimeStamp();
					mEndDate = Utils.getTimesNight();
					break;
				case 3:
					mStartdate = Utils.getTimesWeekmorning();
					mEndDate = Utils.getTimesWeeknight();
					break;
				default:
					break;
				}
				onRefresh();
			}
		});
		mSendSelection.setOnSelectedListener(new SingleSelectionView.OnSeletedListener() {

			@Override
			public void onSeleted(int index) {
				switch (index) {
				case 0:
					mFrom = "";
					break;
				case 1:
					mFrom = "self";
					break;
				case 2:
					mFrom = "other";
					break;
				}
				onRefresh();
			}

		});
		mOfficeAdapter
				.setOnImageClickListener(new OfficeHistoryAdapter.OnItemImageClickListener() {

					@Override
					public void onClick(View view, List<BizImage> imageList,
							int position) {
						ArrayList<String> imageUrls = new ArrayList<String>();
						for (int i = 0; i < imageList.size(); i++) {
							BizImage bizImage = imageList.get(i);
							imageUrls
									.add(bizImage.getImagePath().startsWith(
											"/storage/") ? "file://"
											+ bizImage.getImagePath()
											: "http://203.0.113.10:7005/"
													+ bizImage.getImagePath());
						}
						// The image viewer receives the whole URL list plus the tapped position as
						// the page to show first.
						Intent intent = new Intent(Activity_Office_History.this,
								ImagePagerActivity.class);
						intent.putExtra("image_urls",
								imageUrls);
						intent.putExtra("image_index",
								position);
						startActivity(intent);
					}
				});
	}

	private void initViews() {
		initToolbar();
		mLl_office_history = (LinearLayout) findViewById(R.id.ll_office_history);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		mTypeSelection = (SingleSelectionView) findViewById(R.id.sv_type);
		mTimeSelection = (SingleSelectionView) findViewById(R.id.sv_time);
		mSendSelection = (SingleSelectionView) findViewById(R.id.sv_send);

		mTypeSelection.setSelectionText(typeSelectText);
		mTimeSelection.setSelectionText(timeSelectionText);
		mSendSelection.setSelectionText(sendSelectionText);

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new SpaceItemDecoration(
				getResources().getDimensionPixelOffset(R.dimen.margin_s)));
		mOfficeAdapter = new OfficeHistoryAdapter(this, null);
		mOfficeAdapter.setShowStatusTag(false);
		mRecyclerView.setAdapter(mOfficeAdapter);

		// Slides the filter panel down from one full height above its place to its resting
		// position over 250 ms.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setInterpolator(new AccelerateInterpolator());
		mShowAction.setDuration(250);

		// The reverse slide, ending one full height above its place.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		mHiddenAction.setInterpolator(new AccelerateInterpolator());
		mHiddenAction.setDuration(250);
		// First load of page 1; it runs before initViewAction attaches the scroll listener.
		onRefresh();
	}

	private void initToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar_office_history);
		mToolbar.setTitle("历史办公");
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a back key event so the toolbar arrow behaves like the hardware back
				// button.
				Utils.sendKey(KeyEvent.KEYCODE_BACK);
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_action_default_display:
			// The menu item toggles the filter panel; the panel is hidden without animation but
			// shown with mShowAction. The first menu item and the title follow the panel's state.
			if (mLl_office_history.getVisibility() == View.VISIBLE) {
				mLl_office_history.setVisibility(View.GONE);
				mResetItem.setVisible(false);
				item.setTitle("筛选");
			} else {
				mLl_office_history.startAnimation(mShowAction);
				mLl_office_history.setVisibility(View.VISIBLE);
				item.setTitle("收起");
				mResetItem.setVisible(true);
			}
			break;
		case R.id.menu_action_top:
			// Clears each selection view; whether this reloads the list depends on what
			// resetSelection does with the listeners.
			mTypeSelection.resetSelection();
			mTimeSelection.resetSelection();
			mSendSelection.resetSelection();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_office_history, menu);
		// Keeps the first menu item hidden until the filter panel is opened.
		mResetItem = menu.getItem(0);
		mResetItem.setVisible(false);
		return true;
	}

	@Override
	public void onRefresh() {
		// Bumping the generation makes any load-more still in flight ignore its answer, and the
		// flags are reset so paging can start again from page 1.
		mRefreshGeneration++;
		mLoadingMore = false;
		mHasMorePages = true;
		mPageIndex = 1;
		mOfficeMgr.getHistoryTaskList(mType, mStartdate, mEndDate, mFrom, ""
				+ mPageIndex, "" + mPageSize, new OfficeDataUtils.OnUpdateListener() {
			@Override
			public void onSuccess(Object dataList) {
				List<BizOfficeTaskInfo> officeTaskList = (List<BizOfficeTaskInfo>) dataList;
				// Replaces the whole list, unlike load-more, which appends with addSource.
				mOfficeAdapter.updateSource(officeTaskList);
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(Object e) {
				mSwipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onBegin() {

			}
		});
	}

	private void initAction() {
		/** 提醒点击更多监听 */
		mOfficeAdapter.setOnRemindClickListener(new OfficeHistoryAdapter.OnRemindClickListener() {

			@Override
			public void onRemindDetail(int position,
					BizOfficeTaskInfo officeTaskInfo) {
				Intent intent = new Intent(Activity_Office_History.this,
						Activity_Office_Remind_Details.class);
				// CLEAR_TOP removes any activities above an existing instance of the details
				// screen, so it is reused from the back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra(
						"key_remind_id",
						officeTaskInfo.getId());
				intent.putExtra(
						"key_remind_content",
						officeTaskInfo.getContent());
				startActivity(intent);
			}

			@Override
			public void personDetail(BizEnterpriseDirectory person) {
				Intent intent = new Intent();
				intent.setClass(Activity_Office_History.this,
						Activity_Personal_Information.class);
				intent.putExtra("BizEnterpriseDirectory", new Gson()
						.toJson(person));
				intent.putExtra("ActionKey", "Key_Contact_From_View");
				startActivity(intent);
			}

			@Override
			public void startChat(BizEnterpriseDirectory person) {
				Intent intent = new Intent();
				intent.setClass(Activity_Office_History.this,
						Activity_Home.class);
				// Returns to the home screen with chat extras for a one-to-one chat and that
				// contact's unread count. This history screen is then finished, so back does not
				// return to it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Flag_HomeToChat", "Flag_HomeToChat");
				intent.putExtra("LoginCompleteKey", true);
				intent.putExtra("BundleKey_IsGroupChat", false);
				intent.putExtra("BundleKey_SingleChat", person);
				intent.putExtra("BundleKey_UnReadCount", RecentContactDaoHelper
						.getInstance().getUnReadCount(person.getUid()));
				startActivity(intent);
				finish();
			}

			@Override
			public void sms(String phone) {
				sendmessage(phone);
			}

			@Override
			public void phone(String phone) {
				call(phone);
			}
		});
		/** 通知点击更多监听 */
		mOfficeAdapter.setOnNoticeClickListener(new OfficeHistoryAdapter.OnNoticeClickListener() {

			@Override
			public void onNoticeDetail(int position,
					BizOfficeTaskInfo officeTaskInfo) {
				Intent intent = new Intent(Activity_Office_History.this,
						Activity_Office_Inform.class);
				intent.putExtra(Activity_Office_Inform.KEY_OFFICE_TASK, new Gson().toJson(officeTaskInfo));
				startActivity(intent);
			}
		});
	}

	/**
	 * 打电话
	 * 
	 * @param mobile
	 */
	public void call(final String mobile) {
		// Calls need a non-empty number that passes either the mobile or the landline check, then
		// the CALL_PHONE permission; each failure shows a toast instead.
		if (!TextUtils.isEmpty(mobile)) {
			if (RegularUtils.isMobile(String.valueOf(mobile))
					|| RegularUtils.isPhone(String.valueOf(mobile))) {
				checkPermissions(Manifest.permission.CALL_PHONE,
						new ActivityBase.OnCheckPermissionsListener() {
							@Override
							public void onGranted(String[] permissions) {
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + mobile));
								startActivity(intent);
							}

							@Override
							public void onDenied(boolean forever,
									String[] permissions) {
								DialogUtils.showToast(
										Activity_Office_History.this, "请开启打电话权限！");
							}
						});
			} else {
				DialogUtils.showToast(Activity_Office_History.this, "号码格式不正确！");
			}
		} else {
			DialogUtils.showToast(Activity_Office_History.this, "号码为空！");
		}
	}

	/**
	 * 发短信
	 * 
	 * @param mobile
	 */
	public void sendmessage(final String mobile) {
		if (!TextUtils.isEmpty(mobile)) {
			// Only numbers that pass the mobile check can be texted; landlines are rejected here
			// although call accepts them.
			if (RegularUtils.isMobile(String.valueOf(mobile))) {
				// smsto: with an empty body opens the messaging app addressed to the number; it
				// needs no permission.
				Uri uri = Uri.parse("smsto:" + mobile);
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
				sendIntent.putExtra("sms_body", "");
				startActivity(sendIntent);
			} else {
				DialogUtils.showToast(Activity_Office_History.this, "号码格式不正确！");
			}
		} else {
			DialogUtils.showToast(Activity_Office_History.this, "号码为空！");
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters before the superclass teardown so no broadcast can reach onRefresh after the
		// activity is destroyed.
		BroadCastUtils.unRegisterBroadcase(this, receiver);
		super.onDestroy();
	}
}
