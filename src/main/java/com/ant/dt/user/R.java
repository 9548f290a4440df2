package com.ant.dt.user;

public final class R {
    private R() {}
}
