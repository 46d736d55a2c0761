/*
 * MaterialDialog offering three share targets. It binds the custom view supplied through the
 * builder, with this dialog as the view model. Each handler forwards to the OnShareAction, if one
 * is set, and then dismisses.
 */
package com.nortalin.isz.tools.widget;

import android.databinding.DataBindingUtil;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import pj.mobile.app.wewe.Dialog_CodeShareBinding;

public class CodeShareDialog extends MaterialDialog {

    private Dialog_CodeShareBinding binding;
    private OnShareAction action;

    public CodeShareDialog(Builder builder) {
        super(builder);
        initView();
    }

    private void initView()
    {
        // The builder must have set a custom view inflated from the layout that matches this
        // binding class.
        binding = DataBindingUtil.bind(getCustomView());
        binding.setVm(this);
    }

    public void onShareQQ(View v)
    {
        // The dialog is dismissed even when no action is set.
        if (action != null)
        {
            action.share2qq();
        }

        dismiss();
    }

    public void onShareWeFriend(View v)
    {
        if (action != null)
        {
            action.share2weFriend();
        }

        dismiss();
    }

    public void onWeCircle(View v)
    {
        if (action != null)
        {
            action.share2weCircle();
        }

        dismiss();
    }

    public interface OnShareAction
    {
        void share2qq();
        void share2weFriend();
        void share2weCircle();
    }

    public void  setAction(OnShareAction action)
    {
        this.action = action;
    }
}
