/*
 * Records a start time at construction and reports whether more than a given number of whole
 * seconds has passed since then, by wall-clock time.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.TimeUnit;

@MpaasClassInfo(BundleName = "android-phone-mobilecommon-dynamicrelease", ExportJarName = "unknown", Level = "framework", Product = "Native框架")
class Delay {
    private final long mStart;
    private final long mDelay;

    public Delay(long delaySeconds) {
        mStart = System.currentTimeMillis();
        //unit is second
        mDelay = delaySeconds;
    }


    public boolean isTimeOut() {
        long now = System.currentTimeMillis();
        // Elapsed time is truncated to whole seconds before the comparison. With a delay of 5,
        // 5999 ms gives 5 - 5 = 0 (not timed out), while 6000 ms gives 6 - 5 = 1 (timed out).
        if (TimeUnit.MILLISECONDS.toSeconds(now - mStart) - mDelay > 0) {
            return true;
        }
        return false;
    }


    @Override
    public String toString() {
        long now = System.currentTimeMillis();
        return "Delay{" +
                "mStart=" + mStart +
                ", mDelay=" + mDelay +
                ", now=" + now +
                ", cost=" + TimeUnit.MILLISECONDS.toSeconds(now - mStart) +
                '}';
    }
}
