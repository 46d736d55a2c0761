/*
 * Checks that DateFormatUtils.timestamp2Date formats epoch milliseconds with the given pattern in
 * the JVM's default zone, which is pinned to Shanghai for the test and restored afterwards.
 */
package com.nortalin.isz.tools;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class DateFormatUtilsTest {

    @Test
    public void formatsMillisecondsInTheDeviceTimeZone() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long stamp = 1500000000123L; // 2017-07-14 10:40:00.123 in UTC+8
            assertEquals("2017-07-14 10:40:00", DateFormatUtils.timestamp2Date(stamp, "yyyy-MM-dd HH:mm:ss"));
            assertEquals("2017-07-14 10:40", DateFormatUtils.timestamp2Date(stamp, "yyyy-MM-dd HH:mm"));
            // Epoch zero shows as 08:00, the eight-hour offset of the pinned zone.
            assertEquals("1970-01-01 08:00:00", DateFormatUtils.timestamp2Date(0, "yyyy-MM-dd HH:mm:ss"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
