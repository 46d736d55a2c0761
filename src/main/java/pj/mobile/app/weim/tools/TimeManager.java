/*
 * Gives a clock aligned to the server. initServerTime stores the offset between a server timestamp
 * and SystemClock.elapsedRealtime, and getServiceTime adds that offset back, so device clock
 * changes do not affect the result. Until then it returns System.currentTimeMillis.
 */
package pj.mobile.app.weim.tools;

import android.os.SystemClock;

import pj.mobile.app.weim.WeweAppData;

public class TimeManager {

    /**
     * 服务器与本地的时间差
     */
    private long differenceTime;

    /***
     * 是否已注册时间
     */
    private boolean isServerTime;

    private static TimeManager instance;


    private TimeManager() {
    }

    public static TimeManager getInstance() {
        if (instance == null) {
            synchronized (WeweAppData.class) {
                if (instance == null) {
                    instance = new TimeManager();
                }
            }
        }
        return instance;
    }

    public long getServiceTime() {
        if (!isServerTime) {
            return System.currentTimeMillis();
        } else {
            return differenceTime + SystemClock.elapsedRealtime();
        }
    }

    public synchronized long initServerTime(long initTime) {
        // For example, initTime 1,000,000 at elapsed time 4,000 stores 996,000; 500 ms later
        // getServiceTime returns 1,000,500.
        differenceTime = initTime - SystemClock.elapsedRealtime();
        isServerTime = true;
        return initTime;
    }
}
