// Stand-in for the mPaaS scan engine's device state (com.alipay.ma): what the engine keeps of the
// camera between frames, the code flags of the last frame and the focus state that
// DecodingInfoHelper moves along. Only the members that DecodingInfoHelper and the stand-in engine
// (scan.ScanEngine) use.
package com.alipay.ma.common.result;

public class ScanDeviceInfo {

    public boolean hasCode;
    public boolean hasCodeArea;
    /** The focus position was reported and not yet lost. */
    public boolean focusing;
    public State curState = State.S_NORMAL;

    /**
     * A flag's key sets that flag to the value; a focus state's key (the value is not used) makes
     * it the current state, and the normal and canceling states end the focusing.
     */
    public void updateState(String key, Boolean value) {
        if (State.HAS_CODE.key.equals(key)) {
            hasCode = Boolean.TRUE.equals(value);
        } else if (State.HAS_CODE_AREA.key.equals(key)) {
            hasCodeArea = Boolean.TRUE.equals(value);
        } else if (State.FOCUSING.key.equals(key)) {
            focusing = Boolean.TRUE.equals(value);
        } else {
            for (State state : State.values()) {
                if (state.code >= 0 && state.key.equals(key)) {
                    curState = state;
                    if (state == State.S_NORMAL || state == State.S_CANCELING) {
                        focusing = false;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        return "ScanDeviceInfo{hasCode=" + hasCode + ", hasCodeArea=" + hasCodeArea
                + ", focusing=" + focusing + ", curState=" + curState.key + '}';
    }

    /** The flags (code -1) and the camera's focus states, numbered as DecodeInfo.focusState. */
    public enum State {
        HAS_CODE("has_code", -1),
        HAS_CODE_AREA("has_code_area", -1),
        FOCUSING("focusing", -1),
        S_NORMAL("s_normal", 0),
        S_FOCUSING("s_focusing", 1),
        S_FOCUSED("s_focused", 2),
        S_ANT_FOCUSING("s_ant_focusing", 3),
        S_CANCELING("s_canceling", 4);

        public final String key;
        public final int code;

        State(String key, int code) {
            this.key = key;
            this.code = code;
        }

        /** The key of the focus state numbered so, or null. */
        public static String int2String(int focusState) {
            for (State state : values()) {
                if (state.code >= 0 && state.code == focusState) {
                    return state.key;
                }
            }
            return null;
        }
    }
}
