package com.alipay.mobile.beehive.live.view;

/**
 * The state of one live push: -1 error, 1001 initialised, 1002 prepared, 1003 pushing,
 * 1004 paused, 1005 finished, 1006 stopped. A move to the current state, or one that the push
 * can't make from it, is refused.
 */
public class LiveStateUtils {
    private int state = 0;

    public synchronized boolean changeState(int newState) {
        if (newState == state) {
            return false;
        }
        boolean allowed;
        switch (newState) {
            case 1001:
                allowed = state == 0 || state == 1005 || state == 1006 || state == -1;
                break;
            case 1002:
                allowed = state == 1001;
                break;
            case 1003:
                allowed = state == 1002 || state == 1004 || state == 1005 || state == 1006;
                break;
            case 1004:
                allowed = state == 1003;
                break;
            case 1005:
            case 1006:
            case -1:
                allowed = state != 0;
                break;
            default:
                allowed = false;
        }
        if (allowed) {
            state = newState;
        }
        return allowed;
    }

    public synchronized boolean isPushing() {
        return state == 1003;
    }
}
