package com.ant.dt.logger;

public final class R {
    private R() { }
}
