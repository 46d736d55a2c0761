package com.tencent.mta.track;

import android.content.Context;

/**
 * Stands in for Tencent MTA's StatisticsDataAPI (visual event tracking). The analytics host is
 * not rebuilt, so it tracks nothing.
 */
public class StatisticsDataAPI {
    private static final StatisticsDataAPI INSTANCE = new StatisticsDataAPI();

    public static StatisticsDataAPI instance(Context context) {
        return INSTANCE;
    }
}
