package com.alipay.mobile.beehive.video.h5;

/**
 * What a player tells its embed view. event: -1 error (code), 0 state (code: 0 stopped,
 * 1 playing, 2 paused, 3 loading, 4 loading end, 5 completed, 6 first frame, 7 video size with a
 * Bundle), 1 time update (a TimeStruct), 2 full screen changed (a Boolean, desc the direction),
 * 3 tool bar action (desc the action, a value), 5 view clicked (a Point).
 */
public class H5Event {
    public int event;
    public int code;
    public String desc;
    public Object extra;

    public H5Event(int event, int code, String desc, Object extra) {
        this.event = event;
        this.code = code;
        this.desc = desc;
        this.extra = extra;
    }

    /** Milliseconds: the position, the time played, the video's length. */
    public static class TimeStruct {
        public long curTime;
        public long curPlayTime;
        public long duration;

        public TimeStruct(long curTime, long curPlayTime, long duration) {
            this.curTime = curTime;
            this.curPlayTime = curPlayTime;
            this.duration = duration;
        }
    }

    @Override
    public String toString() {
        return "H5Event{event=" + event + ", code=" + code + ", desc=" + desc + ", extra=" + extra + "}";
    }
}
