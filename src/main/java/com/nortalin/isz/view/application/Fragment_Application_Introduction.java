/*
 * Shows the details of one application through data binding. The entity is pushed in by updateData
 * and nothing is loaded here. The lifecycle hooks only pass through to the base class.
 */
package com.nortalin.isz.view.application;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.contract.IApplicationIntroductionContract;
import com.nortalin.isz.network.entity.AppDetailInfo;
import com.nortalin.isz.view.FragmentBase;

import pj.mobile.app.wewe.View_Application_DetailBinding;

public class Fragment_Application_Introduction extends FragmentBase implements IApplicationIntroductionContract.View {

    private View_Application_DetailBinding binding;

    public static Fragment_Application_Introduction newInstance() {
        Fragment_Application_Introduction fragment = new Fragment_Application_Introduction();
        return fragment;
    }

    private String url = "http://www.wandoujia.com/apps/com.UCMobile/binding?source=web_inner_referral_binded";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.bind(inflater.inflate(R.layout.view_application_detail, container, false));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Empty, so setUpView has no setup of its own to do.
     */
    private void initView() {

    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        initView();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
    }

    /**
     * Hands the entity to the binding, which renders it through the layout's expressions. The
     * binding is null until onCreateView has run.
     */
    public void updateData(AppDetailInfo result) {
        binding.setEntity(result);
    }
}
