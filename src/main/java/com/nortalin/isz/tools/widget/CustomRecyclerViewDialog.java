/*
 * MaterialDialog that shows a title above a vertical list whose adapter the caller supplies. The
 * constructor stores the context, adapter and title before it calls initView. That order must
 * hold, because initView reads all three while it binds the builder's custom view.
 */
package com.nortalin.isz.tools.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import pj.mobile.app.wewe.Dialog_Choose_ListBinding;

public class CustomRecyclerViewDialog extends MaterialDialog {
    private Context context ;
    private RecyclerView.Adapter adapter;
    private Dialog_Choose_ListBinding binding;
    private OnSelectAction action;
    private String title = "请选择：";

    public CustomRecyclerViewDialog(Context context, String title, MaterialDialog.Builder builder, RecyclerView.Adapter adapter) {
        super(builder);
        this.context = context;
        this.adapter = adapter;
        // A null or empty title keeps the default prompt.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        initView();
    }

    private void initView() {
        // getCustomView must return a view inflated from the layout this binding class belongs to.
        binding = DataBindingUtil.bind(getCustomView());
        binding.setVm(this);
        binding.tvTitle.setText(title);
        // Vertical and not reversed, so items run top to bottom in adapter order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        binding.refreshLayout.setLayoutManager(linearLayoutManager);
        binding.refreshLayout.setItemAnimator(new DefaultItemAnimator());
        binding.refreshLayout.setAdapter(adapter);

        // A tap outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }

    public void onGetDataComplete(boolean isSuccess, List<String> info) {
    }

    public interface OnSelectAction {
    }

    public void setAction(OnSelectAction action) {
        this.action = action;
    }
}
