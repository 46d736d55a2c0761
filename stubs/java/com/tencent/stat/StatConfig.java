package com.tencent.stat;

import android.content.Context;

/**
 * Stands in for Tencent MTA's StatConfig (usage analytics settings). The analytics host is not
 * rebuilt, so settings are dropped.
 */
public class StatConfig {
    public static void setCustomUserId(Context context, String userId) {
    }
}
