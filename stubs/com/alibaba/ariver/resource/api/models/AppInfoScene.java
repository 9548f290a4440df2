// Stand-in for the Ariver resource module's AppInfoScene: where an app version is released.
package com.alibaba.ariver.resource.api.models;

public enum AppInfoScene {
    ONLINE, TRIAL, REVIEW, DEBUG
}
