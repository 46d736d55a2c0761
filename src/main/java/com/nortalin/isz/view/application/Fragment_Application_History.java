/*
 * Shows a vertical list of app history entries that the hosting code supplies through updateData;
 * it loads nothing itself. The adapter and layout manager are set up in onViewCreated, so
 * updateData only works once the view exists.
 */
package com.nortalin.isz.view.application;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.AppHistoryAdapter;
import com.nortalin.isz.contract.IApplicationHistoryContract;
import com.nortalin.isz.network.entity.AppHistoryInfo;
import com.nortalin.isz.view.FragmentBase;

import java.util.List;

import pj.mobile.app.wewe.View_Application_HistoryBinding;

public class Fragment_Application_History extends FragmentBase implements IApplicationHistoryContract.View {
    private View_Application_HistoryBinding binding;
    private AppHistoryAdapter adapter;

    public static Fragment_Application_History newInstance() {
        Fragment_Application_History fragment = new Fragment_Application_History();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.view_application_history, container, false));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is set up here, not in setUpView, which only calls super.
        initView();
    }

    /**
     * Empty, so setUpData loads nothing.
     */
    private void initData(){

    }

    private void initView() {
        adapter = new AppHistoryAdapter(getActivity(), null);
        binding.historyList.setAdapter(adapter);
        binding.historyList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        binding.historyList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        initData();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
    }

    /**
     * Replaces the whole list. The adapter is null until onViewCreated has run.
     */
    public void updateData(List<AppHistoryInfo> result){
        adapter.updateSource(result);
    }

}
