/*
 * Shows the to-do incidents as a paged list with sticky section headers. A swipe refresh restarts
 * at page 1, and a load-more asks the presenter for the current page. The presenter answers
 * through onGetIncidentList, which replaces headers and items while the list is refreshing and
 * appends them otherwise. The page index moves forward only when a full page arrives. Any
 * IncidentTransferReload event on RxBus reloads the list, and that subscription is disposed in
 * onDestroy.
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
import com.nortalin.isz.contract.ITodoIncidentContract;
import com.nortalin.isz.network.entity.Incident;
import com.nortalin.isz.network.entity.IncidentTransferReload;
import com.nortalin.isz.presenter.TodoIncidentPresenter;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;
import com.nortalin.isz.view.FragmentBase;
import com.nortalin.isz.view.custom.LoadMoreSwipeRefreshLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Fragment_Todo_IncidentBinding;
import pj.mobile.base.common.DialogUtils;

public class Fragment_Todo_Incident extends FragmentBase implements ITodoIncidentContract.View, IncidentAdapter.OnItemClickListener {
    private Fragment_Todo_IncidentBinding binding;

    /**
     * index is the next page to request and starts at 1, and size is the page size. For example, a
     * reply of 10 items moves index from 1 to 2 and turns load-more on, while a reply of 7 items
     * turns load-more off and leaves index as it is.
     */
    private int index = 1, size = 10;
    private IncidentAdapter adapter;
    private Activity mActivity;
    private TodoIncidentPresenter presenter;
    private CompositeDisposable disposables = new CompositeDisposable();
    
    public static Fragment_Todo_Incident newInstance() {
        Fragment_Todo_Incident fragment = new Fragment_Todo_Incident();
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
        // The view is inflated without attaching it to the container, because the fragment
        // framework adds the returned root itself.
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_todo_incident, container, false));
        return binding.getRoot();
    }

    private IncidentHeaderAdapter headerAdapter;
    /**
     * Both adapters start with null data. The sticky decoration links the item adapter, the header
     * adapter and the recycler view, so headers are drawn from headerAdapter above the items of
     * adapter. Load-more stays off until a full first page arrives.
     */
    private void initView() {
        adapter = new IncidentAdapter(getActivity(), null);
        headerAdapter = new IncidentHeaderAdapter(null);
        StickyHeadersItemDecoration itemDecoration = new StickyHeadersBuilder()
                .setAdapter(adapter)
                .setRecyclerView(binding.incidentList.getRecyclerView())
                .setStickyHeadersAdapter(headerAdapter)
                .build();
        binding.incidentList.getRecyclerView().addItemDecoration(itemDecoration);
        binding.incidentList.setAdapter(adapter);
        binding.incidentList.setCanLoadMore(false);
        adapter.setOnItemClickListener(this);
        binding.incidentList.setOnSwipeListener(new LoadMoreSwipeRefreshLayout.OnSwipeListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again at page 1, so the reply replaces the existing rows
                // instead of adding to them.
                index = 1;
                presenter.getTodoIncidentList(size, index);
            }

            @Override
            public void onLoadMore() {
                presenter.getTodoIncidentList(size, index);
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
        // The presenter is built here, and the swipe callbacks call it, so it must exist before
        // reload() starts the first request.
        presenter = new TodoIncidentPresenter(this, this, mActivity);
        binding.incidentList.reload();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        // Each IncidentTransferReload posted on RxBus triggers a full reload. The Disposable is
        // kept so that onDestroy can end the subscription.
        Disposable disposable = RxBus.getInstance().toObservable(IncidentTransferReload.class)
                .subscribe(event -> binding.incidentList.reload());
        disposables.add(disposable);
    }

    @Override
    public void onGetIncidentList(boolean success, String message, List<Incident> result, List<String> titles) {
        // A failure shows the message and leaves the headers alone. On success, headers are
        // replaced during a refresh and appended during a load-more.
        if (!success) DialogUtils.showToast(getActivity(), message);
        if (success) {
            if (binding.incidentList.isRefreshing()) headerAdapter.updateSource(titles);
            else headerAdapter.addData(titles);
        }

        onGetDataComplete(success, result);
    }

    /**
     * isRefreshing() is read before onRefreshComplete() clears it, so the replace-or-append choice
     * still sees the state of the current request.
     */
    private void onGetDataComplete(boolean success, List<Incident> items) {
        if (success) {
            if (items.size() < size) binding.incidentList.setCanLoadMore(false);
            else {
                index++;
                binding.incidentList.setCanLoadMore(true);
            }

            if (binding.incidentList.isRefreshing()) adapter.updateSource(items);
            else adapter.addData(items);
        }

        // Both completion calls run whatever the outcome, so the refresh and load-more indicators
        // stop even after a failed request.
        binding.incidentList.onRefreshComplete();
        binding.incidentList.onLoadComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onItemClick(View view, Incident entity) {
        getActivity().startActivity(Activity_Incident_Todo.getIntent(getActivity(), entity.getId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created only in setUpData, so it may still be null here.
        if (presenter != null)presenter.release();

        disposables.dispose();
    }
}
