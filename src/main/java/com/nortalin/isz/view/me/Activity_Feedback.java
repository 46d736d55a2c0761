/*
 * The help and feedback screen lists earlier feedback and submits new text through
 * FeedbackPresenter. onCreate binds the layout and calls initView, initData and initAction in that
 * order. initView sets up the toolbar, the themed submit button, the list and the emoji bar.
 * initData creates the presenter and the view model and requests the list. initAction copies each
 * edit into the view model and ties the emoji panel to the soft keyboard. The presenter answers
 * through onGetFeedBack and onAddFeedback; a successful add clears the input, reloads the list and
 * hides the panel and the keyboard.
 */
package com.nortalin.isz.view.me;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.FeedbackAdapter;
import com.nortalin.isz.contract.IFeedbackContract;
import com.nortalin.isz.network.entity.EmptyResult;
import com.nortalin.isz.network.entity.FeedbackInfo;
import com.nortalin.isz.presenter.FeedbackPresenter;
import com.nortalin.isz.tools.EmoticonsUtils;
import com.nortalin.isz.tools.SoftKeyboardStateHelper;
import com.nortalin.isz.view.RxAppCompatActivityBase;
import com.nortalin.isz.view.custom.Utils;
import com.nortalin.isz.vm.FeedbackViewModel;

import java.util.List;

import pj.mobile.app.wewe.ActivityFeedbackBinding;
import pj.mobile.base.common.DialogUtils;

//帮助与反馈页面
public class Activity_Feedback extends RxAppCompatActivityBase implements IFeedbackContract.View {

    private ActivityFeedbackBinding binding;
    private FeedbackViewModel viewModel;
    private FeedbackPresenter presenter;
    private FeedbackAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_feekback);
        // initView runs before initData so the adapter exists when the list request in initData is
        // answered.
        initView();
        initData();
        initAction();
    }

    private void initData() {
        presenter = new FeedbackPresenter(this, this);
        viewModel = new FeedbackViewModel(presenter);
        binding.setVm(viewModel);
        // Fills the list on open; onAddFeedback calls it again after each successful submit.
        presenter.getFeedbackInfo();
    }

    private void initAction() {
        // bindToLifecycle ends the subscription with the activity's lifecycle; each change copies
        // the full current text into the view model.
        RxTextView.afterTextChangeEvents(binding.editText)
                .compose(bindToLifecycle())
                .subscribe(event -> viewModel.setComment(String.valueOf(binding.editText.getText())));
        // Watches the emoji bar's layout to detect when the soft keyboard opens or closes.
        SoftKeyboardStateHelper  softKeyboardStateHelper = new SoftKeyboardStateHelper(binding.emojiBar);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                binding.emojiBar.showAutoView();
                binding.emojiBar.setSoftVisible(true);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // While the face button is checked, the emoji panel stays shown after the keyboard
                // closes.
                if(!binding.emojiBar.isBtnFaceChecked()) {
                    binding.emojiBar.hideAutoView();
                    binding.emojiBar.setSoftVisible(false);
                }
            }
        });
    }

    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Feedback.class);
        // With CLEAR_TOP, if this screen is already in the task, the activities above it are
        // removed instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void initView() {
        binding.toolbar.setTitle("帮助与反馈");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        // The button colours come from the current theme's attributes, so they follow whichever
        // theme is active.
        binding.button.setBackground(getSelectorDrawableAttr());
        // The adapter starts with no data; onGetFeedBack supplies the list later.
        adapter = new FeedbackAdapter(this, null);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.emojiBar.setBuilder(EmoticonsUtils.getBuilder(this));
        binding.emojiBar.setEditText(binding.editText);
        // The keyboard opens as soon as the screen is built.
        binding.emojiBar.openSoftKeyboard();
    }

    /**
     * Both theme colours are resolved on each call: colorPrimary when not pressed, color_remind
     * when pressed. The corner radius is in pixels.
     */
    private GradientDrawable getShapeDrawableAttr(boolean isPressed) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue checkValue = new TypedValue();
        TypedValue checkedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, checkValue, true);
        getTheme().resolveAttribute(R.attr.color_remind, checkedValue, true);
        if (isPressed) {
            gradientDrawable.setColor(checkedValue.data);
        } else {
            gradientDrawable.setColor(checkValue.data);
        }
        gradientDrawable.setCornerRadius(4);
        return gradientDrawable;
    }

    /**
     * The two state sets exclude each other, so whether the button is pressed alone picks the
     * drawable.
     */
    private StateListDrawable getSelectorDrawableAttr() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] notPressed = {-android.R.attr.state_pressed};
        int[] pressed = {android.R.attr.state_pressed};
        stateListDrawable.addState(notPressed, getShapeDrawableAttr(false));
        stateListDrawable.addState(pressed, getShapeDrawableAttr(true));
        return stateListDrawable;
    }

    /**
     * Sends the comment only when the view model enables the button; otherwise a toast asks for
     * content.
     */
    public void submit(View v) {
        if (viewModel.isBtnSubmitEnable()) {
            presenter.addFeedback(viewModel.getComment());
        } else {
            DialogUtils.showToast(this, "请输入建议内容");
        }
    }

    @Override
    public void onAddFeedback(boolean success, String message, EmptyResult result) {
        if (success) {
            DialogUtils.showToast(this, "感谢您的意见和建议");
            // Clearing the text also fires the afterTextChangeEvents subscription, so the view
            // model's comment becomes empty too.
            binding.editText.setText("");
            presenter.getFeedbackInfo();
            binding.emojiBar.hideAutoView();
            binding.emojiBar.setSoftVisible(false);
            Utils.closeSoftKeyboard(this);
        }
    }

    @Override
    public void onGetFeedBack(boolean success, String s, List<FeedbackInfo> result) {
        if (success) {
            // On success the adapter's data is replaced with the returned list.
            adapter.updateSource(result);
        }
    }
}
