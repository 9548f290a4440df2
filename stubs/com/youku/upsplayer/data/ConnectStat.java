// Stand-in for the Youku UPS SDK's ConnectStat: the connection facts of one UPS request.
package com.youku.upsplayer.data;

public class ConnectStat {
    public int responseCode;
    public long connectTimeMs;

    @Override
    public String toString() {
        return "ConnectStat{responseCode=" + responseCode + ", connectTimeMs=" + connectTimeMs + "}";
    }
}
