package com.nortalin.isz.view.custom.location;

import com.nortalin.isz.view.ActivityBase;

/**
 * 定位(地图)
 */
public class Activity_Location extends ActivityBase {
}
