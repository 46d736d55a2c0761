/*
 * Bottom-sheet dialog that lets the user pick the camera or the gallery as an image source. Its
 * layout is bound with this dialog as the view model, so the layout can call camera and gallery.
 * Each one forwards to the OnChooseImageAction set by setAction, if there is one, and then
 * dismisses.
 */
package com.nortalin.isz.tools.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import com.nortalin.isz.R;
import com.nortalin.isz.view.custom.CustomBottomSheetDialog;

import pj.mobile.app.wewe.databinding.DialogChooseImageBinding;

public class ChooseImageDialog extends CustomBottomSheetDialog {

    private OnChooseImageAction action;

    public ChooseImageDialog(@NonNull Context context) {
        this(context,0);
    }

    public ChooseImageDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        initView();
    }


    private void initView() {
        //加载视图
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_image, null);
        // bind attaches a binding to the view that is already inflated instead of inflating it
        // again.
        DialogChooseImageBinding binding = DataBindingUtil.bind(view);
        binding.setVm(this);
        setContentView(view);
    }

    public void camera(View view)
    {
        // With no action set, a tap only dismisses the dialog.
        if (action != null)
        {
            action.onCamera();
        }

        dismiss();
    }

    public void gallery(View view)
    {
        if (action != null)
        {
            action.onGallery();
        }

        dismiss();
    }

    public interface OnChooseImageAction
    {
        void onCamera();
        void onGallery();
    }

    public void setAction(OnChooseImageAction action)
    {
        this.action = action;
    }
}
