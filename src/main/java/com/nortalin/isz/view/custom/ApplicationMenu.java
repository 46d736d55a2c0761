package com.nortalin.isz.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nortalin.isz.R;

/**
 * A menu entry of the home grid: an icon loaded from a URL, a name, a dot when there is news and
 * a badge with the unread count (hidden at 0, "99+" above 99).
 */
public class ApplicationMenu extends LinearLayout {

    private final ImageView mIcon;
    private final TextView mName;
    private final View mNewMsg;
    private final TextView mUnread;

    public ApplicationMenu(Context context) {
        this(context, null);
    }

    public ApplicationMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_custom_application_menu, this, true);
        mIcon = findViewById(R.id.iv_menu_icon);
        mName = findViewById(R.id.tv_menu_name);
        mNewMsg = findViewById(R.id.v_menu_new_msg);
        mUnread = findViewById(R.id.tv_menu_unread);
    }

    public void setHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            mIcon.setImageResource(R.drawable.view_custom_placeholder);
        } else {
            Glide.with(getContext()).load(url).placeholder(R.drawable.view_custom_placeholder).into(mIcon);
        }
    }

    public void setName(String name) {
        mName.setText(name);
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        mNewMsg.setVisibility(hasNewMsg ? VISIBLE : GONE);
    }

    public void setUnread(int unread) {
        mUnread.setVisibility(unread > 0 ? VISIBLE : GONE);
        mUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }
}
