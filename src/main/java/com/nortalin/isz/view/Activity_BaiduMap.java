package com.nortalin.isz.view;

import android.support.v7.app.AppCompatActivity;

/**
 * 百度地图页面
 */
public class Activity_BaiduMap extends AppCompatActivity {
}
