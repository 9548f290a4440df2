// Stand-in for the Youku player SDK's PlayTimeTrack: when a UPS request started and ended.
package com.youku.playerservice.statistics;

public class PlayTimeTrack {
    public long requestStart;
    public long requestEnd;
}
