/*
 * Base activity for lifecycle-bound screens: it chooses the theme from the saved "theme"
 * preference before the activity is created, and reports resume and pause to StatService.
 */
package com.nortalin.isz.view;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.PreUtils;
import com.tencent.stat.StatService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 带生命周期绑定的基本活动：与 ActivityBase 一样按首选项 "theme" 设置主题，
 * 子类用 bindToLifecycle() 让订阅随活动结束。
 */
public class RxAppCompatActivityBase extends RxAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //获取首选项中保存的主题值,并设置
        switch (PreUtils.getInt(getApplicationContext(), "theme", 1)) {
            // Values 2 and 3 pick their themes; 1, the default when nothing is saved, and any
            // other value use AppTheme.
            case 2:
                setTheme(R.style.AppTheme_2);
                break;
            case 3:
                setTheme(R.style.AppTheme_3);
                break;
            default:
                setTheme(R.style.AppTheme);
                break;
        }
        // Runs after setTheme, so the chosen theme is in place before any view is inflated.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
