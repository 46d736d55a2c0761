/*
 * Builds a title-less dialog around a caller-supplied view and pins it to the bottom of the screen
 * at full width, dismissible by back or outside touch, with the AnimBottom window animation.
 */
package pj.mobile.ui.xpopdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import pj.mobile.ui.R;

/**
 * 
 * 底部显示的Dialog
 * */
public class PopDialog extends Dialog {

	public PopDialog(Activity context, View view) {
		super(context);
		Window window = getWindow();
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		Window window1 = this.getWindow();
		WindowManager.LayoutParams wl = window1.getAttributes();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window1.setAttributes(wl);
		window1.getDecorView().setPadding(0, 0, 0, 0);
		window1.setGravity(Gravity.BOTTOM);
		window1.setWindowAnimations(R.style.AnimBottom);
	}
}
