package com.ant.dt.storage;

public final class R {
    private R() {}
}
