// Stand-in for mPaaS network SDK's SwitchGrayscaleUtil: whether this device falls inside a
// grayscale rollout. The rule is a share in percent (0 to 100); a device is inside when its
// id's bucket (0 to 99, from the id's hash) is below the share. A rule that is not a number
// leaves every device outside.
package com.alipay.mobile.common.transport.utils;

public class SwitchGrayscaleUtil {
    private SwitchGrayscaleUtil() {
    }

    public static boolean grayscaleUtdidForNegative(String utdid, String grayValue) {
        int share;
        try {
            share = Integer.parseInt(grayValue.trim());
        } catch (NumberFormatException e) {
            return false;
        }
        int bucket = Math.floorMod(String.valueOf(utdid).hashCode(), 100);
        return bucket < share;
    }
}
