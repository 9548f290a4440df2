/*
 * Builds and sends the dynamic release's behaviour events: each public method fills one Behavor
 * made by newBehavor, which sets the product tag, seed and user case ids and the current value of
 * when, then hands it to the framework's behaviour logger. Events built before when is set carry
 * 0.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

import java.util.Map;

/**
 * Behaviour logs of the dynamic release, each tagged with the timing of the latest request.
 */
public class DynamicReleaseBehaveLogger {
    /** The StartTiming value of the latest request. */
    public static int when;

    private DynamicReleaseBehaveLogger() {
    }

    /** Which bundles (name to version) a scene found, and whether they were installed. */
    public static void writeCoverageLog(Map<String, String> bundles, boolean hit, String type, String scene) {
        Behavor behavor = newBehavor("DR_COVERAGE", type);
        // String.valueOf turns a null map into "null" instead of failing.
        behavor.setParam1(String.valueOf(bundles));
        behavor.setParam2(String.valueOf(hit));
        behavor.setParam3(scene);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    public static void writeExceptionLog(String step, String message, Throwable t) {
        // The error also goes to the trace log with its stack, since the behaviour event keeps
        // only the step and the message.
        LoggerFactory.getTraceLogger().error("DynamicRelease", step + ": " + message, t);
        Behavor behavor = newBehavor("DR_EXCEPTION", step);
        behavor.setParam1(message);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    public static void writeLog(String seedId, String userCaseId, String pro, int result, String message, String param2, String param3) {
        Behavor behavor = newBehavor(seedId, userCaseId);
        // Replaces the DynamicRelease product tag that newBehavor set with the caller's pro.
        behavor.setBehaviourPro(pro);
        // Result and message share param1, e.g. result 0 and message ok give "0:ok".
        behavor.setParam1(result + ":" + message);
        behavor.setParam2(param2);
        behavor.setParam3(param3);
        LoggerFactory.getBehavorLogger().event(null, behavor);
    }

    private static Behavor newBehavor(String seedId, String userCaseId) {
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("DynamicRelease");
        behavor.setSeedID(seedId);
        behavor.setUserCaseID(userCaseId);
        behavor.addExtParam("when", String.valueOf(when));
        return behavor;
    }
}
