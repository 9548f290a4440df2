package com.ant.dt.network;

public final class R {
    private R() { }
}
