// Stand-in for the mPaaS dynamic release's StrategyFactory: a request's delay and resource types
// by its timing. The delay is the config service's "DR_DELAY_<when>" in seconds (none when
// unset, and none for the user's own requests); every type is asked for.
package com.alipay.android.phone.mobilecommon.dynamicrelease.strategy;

import android.content.Context;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceBizType;

import java.util.ArrayList;
import java.util.List;

public class StrategyFactory {
    private static final StrategyFactory INSTANCE = new StrategyFactory();

    private StrategyFactory() {
    }

    public static StrategyFactory getInstance(Context context) {
        return INSTANCE;
    }

    public long getDelay(int when) {
        if (when == StartTiming.WHEN_USER.getValue()) {
            return 0L;
        }
        ConfigService config = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        String delay = config == null ? null : config.getConfig("DR_DELAY_" + when);
        try {
            return delay == null ? 0L : Long.parseLong(delay.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public List<Integer> getTypes(int when) {
        List<Integer> types = new ArrayList<>();
        for (UnionResourceBizType type : UnionResourceBizType.values()) {
            types.add(type.getValue());
        }
        return types;
    }
}
