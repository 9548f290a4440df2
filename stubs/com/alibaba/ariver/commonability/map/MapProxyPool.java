// Stand-in for the Ariver map module's MapProxyPool: the services that the host app hands the map
// (the Google embed map service gives the Directions key); none until the host sets one.
package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService;

import java.util.concurrent.atomic.AtomicReference;

public class MapProxyPool {
    public static final MapProxyPool INSTANCE = new MapProxyPool();

    public final AtomicReference<IGoogleEmbedMapService> googleEmbedMapService = new AtomicReference<>();

    private MapProxyPool() {
    }
}
