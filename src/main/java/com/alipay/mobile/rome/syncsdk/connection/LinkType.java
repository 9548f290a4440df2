/*
 * Lists connection channels in priority order MMTP, SPDY, LONGLINK. chooseType returns the first
 * channel that is valid. chooseMaintainType skips channels maintained internally (only MMTP), so
 * it returns SPDY when SPDY is valid and LONGLINK otherwise. LONGLINK.isValid always returns true,
 * so with this list neither method reaches its throw.
 */
package com.alipay.mobile.rome.syncsdk.connection;

import com.alipay.mobile.rome.syncsdk.adapter.SyncMultiAppAdapter;
import com.alipay.mobile.rome.syncsdk.transport.SpdyState;
import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.zlink2.LongLinkManager2;

import java.util.ArrayList;
import java.util.List;

public enum LinkType {
    /**
     * 适用于MMTP长链接
     */
    MMTP {
        @Override
        public final boolean isValid() {
            // Valid only when the app supports MMTP and the long-link manager reports the MMTP
            // switch on.
            return SyncMultiAppAdapter.getAppDifference().supportsMmtp()
                    && LongLinkManager2.getInstance().isMmtpSwitchOn();
        }

        @Override
        public final boolean isMaintainByInternal() {
            return true;
        }
    },

    /**
     * 适用于spdy长链接
     */
    SPDY {
        @Override
        public final boolean isValid() {
            // Requires both the SPDY switch and the stability check, and logs both results on
            // every call.
            boolean availableToUse = SpdyState.isSpdySwitchOn();
            boolean stable = SpdyState.isStableToUseSpdy();
            boolean result = availableToUse && stable;
            LogUtils.i(LOGTAG, "isUseSpdy [ isStableToUseSpdy=" + stable + " ]" + "[spdySwitch=" + availableToUse + "]");
            return result;
        }

    },

    /**
     * 适用于longlink长链接
     */
    LONGLINK {
        @Override
        public final boolean isValid() {
            return true;
        }
    };

    static final String LOGTAG = "LinkType";
    /**
     * The order of this list sets the priority in both choose methods.
     */
    private static final List<LinkType> CANDIDATE_LIST = new ArrayList<>();

    static {
        CANDIDATE_LIST.add(0, MMTP);
        CANDIDATE_LIST.add(1, SPDY);
        CANDIDATE_LIST.add(2, LONGLINK);
    }

    /**
     * Returns the first channel that is not maintained internally and is valid.
     */
    public static LinkType chooseMaintainType() {
        for (LinkType type : CANDIDATE_LIST) {
            if (!type.isMaintainByInternal()) {
                if (type.isValid()) {
                    return type;
                }
            }
        }
        throw new IllegalAccessError("Can't find valid connection channel!");
    }

    /**
     * Returns the first valid channel, including internally maintained MMTP.
     */
    public static LinkType chooseType() {
        for (LinkType type : CANDIDATE_LIST) {
            if (type.isValid()) {
                return type;
            }
        }
        throw new IllegalAccessError("Can't find valid connection channel!");
    }

    /**
     * 判断当前channel是否有效
     *
     * @return 有效性
     */
    public boolean isValid() {
        // Default for constants that do not override isValid; all three constants here override
        // it.
        return false;
    }

    /**
     * 当前的link连接是否由内部维持（默认否）
     *
     * @return boolean
     */
    public boolean isMaintainByInternal() {
        // Only MMTP overrides this to return true.
        return false;
    }
}
