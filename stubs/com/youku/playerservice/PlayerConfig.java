// Stand-in for the Youku player SDK's PlayerConfig: the client's ccode, version and user agent
// that each UPS request carries.
package com.youku.playerservice;

import com.youku.playerservice.util.Callable;

public class PlayerConfig {
    String ccode;
    String verName;
    String userAgent;
    String osVersion;

    public PlayerConfig setCCode(String ccode) {
        this.ccode = ccode;
        return this;
    }

    public PlayerConfig setVerName(String verName) {
        this.verName = verName;
        return this;
    }

    public PlayerConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public PlayerConfig setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public PlayerConfig setDynamicProperties(Callable properties) {
        return this;
    }
}
