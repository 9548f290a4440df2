// Stand-in for the Ariver kernel's EventTrackStore: an app's attributes for its full-link trace.
package com.alibaba.ariver.kernel.api.track;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventTrackStore {
    public final Map<String, String> fullLinkAttrMap = new ConcurrentHashMap<>();
}
