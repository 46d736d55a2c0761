/*
 * Shows the user's video history as a paged list that can be filtered, and opens the player when
 * an entry is tapped. It follows the same flow as the all-videos list: setUpView builds the
 * adapter and swipe listener, setUpData creates the presenter and reloads, and onGetVideoList
 * drives paging through onGetDataComplete. setUpAction adds a subscription to HistoryVideoReload
 * events on RxBus that reloads the list. onDestroy releases the presenter and disposes that
 * subscription. reloadList swaps in new filters and reloads.
 */
package com.nortalin.isz.view.application;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.HistoryVideoAdapter;
import com.nortalin.isz.contract.IHistoryVideoContract;
import com.nortalin.isz.network.entity.AllVideoPostRequestBody;
import com.nortalin.isz.network.entity.HistoryVideoReload;
import com.nortalin.isz.network.entity.VideoResult;
import com.nortalin.isz.presenter.HistoryVideoPresenter;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Fragment_History_VideoBinding;
import pj.mobile.base.common.DialogUtils;

public class Fragment_History_Video extends FragmentBase implements IHistoryVideoContract.View, HistoryVideoAdapter.OnItemClickListener {
    private Fragment_History_VideoBinding binding;
    private HistoryVideoAdapter adapter;
    private HistoryVideoPresenter presenter;
    private Activity mActivity;
    /**
     * One-based page number. It is reset to 1 on refresh and advanced only after a full page.
     */
    private int index = 1;
    /**
     * Page size, and the threshold that decides whether more pages remain.
     */
    private int size = 10;
    /**
     * Login name read once in initView and sent with every request.
     */
    private String userId = "";
    /**
     * Filter values that stay empty until reloadList is called.
     */
    private String cname = "";
    private String category = "";
    private String businessType = "";
    /**
     * Disposed, not just cleared, in onDestroy, so any subscription added after that is disposed
     * at once.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static Fragment_History_Video newInstance() {
        Fragment_History_Video fragment = new Fragment_History_Video();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_history_video, container, false));
        return binding.getRoot();
    }

    private void initView() {
        adapter = new HistoryVideoAdapter(getActivity(), null);
        // Read once at view setup rather than per request.
        userId = UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount().getLoginName();
        binding.incidentList.setAdapter(adapter);
        // Load-more stays off until a full first page has arrived.
        binding.incidentList.setCanLoadMore(false);
        adapter.setOnItemClickListener(this);
        binding.incidentList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 so the adapter replaces its data.
                index = 1;
                AllVideoPostRequestBody requestBody = new AllVideoPostRequestBody(userId, index, size, cname, category, businessType );
                presenter.getHistoryVideoList(requestBody);
            }

            @Override
            public void onLoadMore() {
                // Uses the index that onGetDataComplete advanced, so this fetches the page after
                // the last full one.
                AllVideoPostRequestBody requestBody = new AllVideoPostRequestBody(userId, index, size, cname, category, businessType );
                presenter.getHistoryVideoList(requestBody);
            }
        });
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        initView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        initData();
    }

    private void initData() {
        // Created before reload because the swipe callbacks read this field.
        presenter = new HistoryVideoPresenter(this, this, mActivity);
        binding.incidentList.reload();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        // Every HistoryVideoReload posted on the bus refreshes the list until onDestroy disposes
        // the subscription.
        Disposable disposable = RxBus.getInstance().toObservable(HistoryVideoReload.class)
                .subscribe(event -> binding.incidentList.reload());
        disposables.add(disposable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * With size 10, a reply of 10 items moves index to 2 and enables load-more, while 4 items
     * stops paging. A refresh replaces the adapter data and a load-more appends to it. On failure
     * only the indicators are reset.
     */
    private void onGetDataComplete(boolean success, List<VideoResult> items) {
        if (success) {
            if (items.size() < size) {
                binding.incidentList.setCanLoadMore(false);
            } else {
                index++;
                binding.incidentList.setCanLoadMore(true);
            }
            if (binding.incidentList.isRefreshing()) {
                adapter.updateSource(items);
            } else {
                adapter.addData(items);
            }
        }
        // Both indicators are stopped whatever triggered the request, including failures.
        binding.incidentList.onRefreshComplete();
        binding.incidentList.onLoadComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        // Runs after super.onDestroy, unlike the application fragment, which clears its
        // subscriptions before calling super.
        disposables.dispose();
    }

    @Override
    public void onGetVideoList(boolean success, String error, List<VideoResult> result) {
        if (!success) {
            // After the toast, the failed result still reaches onGetDataComplete so the indicators
            // stop.
            DialogUtils.showToast(getActivity(), error);
        }
        onGetDataComplete(success, result);
    }

    @Override
    public void onItemClick(View view, VideoResult entity) {
        // Always passes true for the history flag, since every entry here comes from history.
        startActivity(Activity_Video_Play.getIntent(getActivity(), entity.getId(), entity.getUrl(), true, true));
    }
    /**
     * Stores the filters first so the refresh that reload leads to builds its request with them.
     */
    public void reloadList(String cname, String category, String businessType) {
        this.cname = cname;
        this.category = category;
        this.businessType = businessType;
        binding.incidentList.reload();
    }
}
