/*
 * A screen with three theme thumbnails. Tapping one stores 1, 2 or 3 under the "theme" preference
 * and recreates the activity. themeNum records the theme set by the last click that changed it,
 * survives recreate() through the saved instance state, and is sent to the home screen when the
 * toolbar's navigation button is tapped.
 */
package com.nortalin.isz.view.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.PreUtils;
import com.nortalin.isz.view.ActivityBase;
import com.nortalin.isz.view.home.Activity_Home;

public class Activity_ChangeTheme extends ActivityBase {

        private Toolbar toolbar;
        private ImageView view_1;
        private ImageView view_2;
        private ImageView view_3;
        /**
         * Stays 0 unless a click changed the theme. It is carried over to the new instance created
         * by recreate() through the saved instance state.
         */
        private int themeNum;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getInt returns 0 when the key is absent, and a missing bundle also gives 0.
            themeNum = savedInstanceState != null ? savedInstanceState.getInt("themeNum") : 0;
            setContentView(R.layout.activity_changtheme);
            initView();
            onClick();
            initToolbar();

        }

    @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved here so the instance built by recreate() reads it back in onCreate.
            outState.putInt("themeNum", themeNum);
        }

        private void initView() {


            view_1  = (ImageView) findViewById(R.id.theme_1);
            view_2 = (ImageView) findViewById(R.id.theme_2);
            view_3 = (ImageView) findViewById(R.id.theme_3);
            toolbar = (Toolbar) findViewById(R.id.toolbar_changetheme);
        }

        private void onClick() {
            view_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The default equals this thumbnail's own number, so an unset preference
                    // counts as already being theme 1. In that case setTheme is skipped and
                    // themeNum is not changed, but the activity is still recreated and 1 is
                    // stored.
                    int theme = PreUtils.getInt(getApplicationContext(), "theme", 1);

                    if(theme != 1){
                        setTheme(R.style.AppTheme);
                        themeNum = 1;

                    }
                    // recreate() returns to this handler, so the preference write below still runs
                    // during this click.
                    recreate();

                    PreUtils.putInt(getApplicationContext(), "theme", 1);
                }
            });

            view_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, if no theme was ever stored, the default 2 makes theme equal 2,
                    // and themeNum keeps its old value even though 2 is then stored.
                    int theme = PreUtils.getInt(getApplicationContext(), "theme", 2);

                    if(theme != 2){
                        setTheme(R.style.AppTheme_2);
                        themeNum = 2;
                    }
                    recreate();
                    PreUtils.putInt(getApplicationContext(), "theme", 2);
                }
            });

            view_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int theme = PreUtils.getInt(getApplicationContext(), "theme", 3);

                    if(theme != 3){
                        setTheme(R.style.AppTheme_3);
                        themeNum = 3;
                    }
                    recreate();
                    PreUtils.putInt(getApplicationContext(), "theme", 3);
                }
            });

        }

    private void initToolbar() {
        toolbar.setTitle("主题切换");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                Intent intent=new Intent();
                intent.putExtra("themeNum",themeNum);
                intent.setClass(Activity_ChangeTheme.this,Activity_Home.class);
                // themeNum serves as both the extra and the request code, so the code is 0, 1, 2
                // or 3.
                startActivityForResult(intent, themeNum);
            }
        });
    }

}
