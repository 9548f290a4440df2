// Stand-in for the mPaaS quinoxless framework: this app runs mPaaS through MP.init, the quinoxless
// mode.
package com.alipay.mobile.framework.quinoxless;

public class QuinoxlessFramework {
    private QuinoxlessFramework() {
    }

    public static boolean isQuinoxlessMode() {
        return true;
    }
}
