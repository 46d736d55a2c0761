/*
 * Paged incident list with sticky section headers. A pull-to-refresh resets the page index to 1,
 * and load-more requests the page the index points to. The presenter answers through
 * onGetIncidentList with both the items and their headers. The index advances only after a full
 * page, and that also decides whether load-more stays on. An IncidentTransferReload event on the
 * RxBus, posted after a successful report, reloads the list from the start.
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
import com.nortalin.isz.adapter.IncidentAdapter;
import com.nortalin.isz.adapter.IncidentHeaderAdapter;
import com.nortalin.isz.contract.IAllIncidentContract;
import com.nortalin.isz.network.entity.Incident;
import com.nortalin.isz.network.entity.IncidentTransferReload;
import com.nortalin.isz.presenter.AllIncidentPresenter;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Fragment_All_IncidentBinding;
import pj.mobile.base.common.DialogUtils;

public class Fragment_All_Incident extends FragmentBase implements IAllIncidentContract.View, IncidentAdapter.OnItemClickListener {

    private Fragment_All_IncidentBinding binding;

    private AllIncidentPresenter presenter;
    private IncidentAdapter adapter;
    private IncidentHeaderAdapter headerAdapter;
    private Activity mActivity;

    /**
     * index is the 1-based number of the next page to request, and size is the page size sent with
     * it.
     */
    private int index = 1;
    private int size = 10;

    private CompositeDisposable disposables = new CompositeDisposable();

    public static Fragment_All_Incident newInstance() {
        Fragment_All_Incident fragment = new Fragment_All_Incident();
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
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_all_incident, container, false));
        return binding.getRoot();
    }

    private void initView() {
        adapter = new IncidentAdapter(getActivity(), null);
        headerAdapter = new IncidentHeaderAdapter(null);

        // The decoration draws headers from headerAdapter alongside the items in adapter. Both
        // adapters are replaced or appended together in onGetIncidentList so they stay aligned.
        StickyHeadersItemDecoration itemDecoration = new StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(binding.incidentList.getRecyclerView())
                .setStickyHeadersAdapter(headerAdapter)
                .build();
        binding.incidentList.getRecyclerView().addItemDecoration(itemDecoration);

        binding.incidentList.setAdapter(adapter);
        binding.incidentList.setCanLoadMore(false);  //刚开始不自动加载、等数据加载完毕再自动
        adapter.setOnItemClickListener(this);
        binding.incidentList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1. onGetDataComplete then replaces the data instead
                // of appending to it.
                index = 1;
                presenter.getAllIncidentList(size, index);
            }

            @Override
            public void onLoadMore() {
                // Uses the index that onGetDataComplete already advanced after the previous full
                // page.
                presenter.getAllIncidentList(size, index);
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
        // mActivity is set in onAttach, before this runs. reload() on the list starts the first
        // fetch.
        presenter = new AllIncidentPresenter(this, this, mActivity);
        binding.incidentList.reload();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        // Starts the list over whenever the report screen announces a successful submission.
        Disposable disposable = RxBus.getInstance().toObservable(IncidentTransferReload.class)
                .subscribe((value) -> {
                    binding.incidentList.reload();
                });
        disposables.add(disposable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onItemClick(View view, Incident result) {
        getActivity().startActivity(Activity_Incident.getIntent(getActivity(), result.getId()));
    }

    /**
     * Example with size 10: a full page of 10 moves index from 1 to 2 and enables load-more, while
     * a page of 7 disables it and leaves index unchanged. isRefreshing is read before
     * onRefreshComplete clears it, so a refresh replaces the items and a load-more appends them.
     */
    private void onGetDataComplete(boolean success, List<Incident> result) {
        if (success) {
            if (result.size() < size) {
                binding.incidentList.setCanLoadMore(false);
            } else {
                index++;
                binding.incidentList.setCanLoadMore(true);
            }

            if (binding.incidentList.isRefreshing()) {
                adapter.updateSource(result);
            } else {
                adapter.addData(result);
            }
        }
        // Both completion calls run on failure too, so neither the refresh spinner nor the
        // load-more footer stays active.
        binding.incidentList.onRefreshComplete();
        binding.incidentList.onLoadComplete();
    }

    @Override
    public void onGetIncidentList(boolean success, String desc, List<Incident> result, List<String> headers) {
        if (!success) {
            DialogUtils.showToast(getActivity(), desc);
        }

        if (success) {
            if (binding.incidentList.isRefreshing()) {
                headerAdapter.updateSource(headers);
            } else {
                headerAdapter.addData(headers);
            }
        }

        onGetDataComplete(success, result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        disposables.dispose();
    }
}
